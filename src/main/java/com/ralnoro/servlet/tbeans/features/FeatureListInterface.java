package com.ralnoro.servlet.tbeans.features;

/**
 * A component that takes features.
 */
public interface FeatureListInterface
{
    /**
     * Features are written in the order they are added.
     */
    void addFeature(Feature feature);

    /**
     * The list that holds the added features.
     */
    FeatureList getFeatures();
}

package com.ralnoro.servlet.tbeans.graphics.html.features;

import com.ralnoro.servlet.tbeans.features.Feature;

/**
 * A feature of a chart that works on the areas of its image map: it is given the image-map info
 * before the areas are written and the id of each area written.
 */
public interface MapFeatureInterface extends Feature
{
    /**
     * Untyped, so a feature can take either chart or plot image-map info.
     */
    void setImageMapInfo(Object imageMapInfo);

    void add(String areaId);
}

package com.ralnoro.servlet.tbeans.features;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * The features of a component, written in the order they were added.
 */
public class FeatureList extends ArrayList
{
    static final long serialVersionUID = 1L;

    /**
     * writeFeatures casts every entry to Feature, so only Feature objects may be put in this list.
     */
    public boolean add(Feature feature)
    {
        return super.add(feature);
    }

    /** The first feature that is an instance of the class, or null. */
    public Object find(Class featureClass)
    {
        // Checks entries in adding order, so the earliest match wins; subclasses of featureClass
        // match too. featureClass must not be null.
        for (Iterator it = iterator(); it.hasNext();)
        {
            Object feature = it.next();
            if (featureClass.isInstance(feature))
            {
                return feature;
            }
        }
        return null;
    }

    public void writeFeatures(HttpServletRequest request, PrintWriter out) throws IOException
    {
        // Features are written in adding order; an IOException from one stops the ones after it.
        for (Iterator it = iterator(); it.hasNext();)
        {
            ((Feature) it.next()).writeFeature(request, out);
        }
    }
}

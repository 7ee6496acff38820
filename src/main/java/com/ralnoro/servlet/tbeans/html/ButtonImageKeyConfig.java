/*
 * Stores the theme image keys of a button in one map, each under the area name followed by the
 * state name. The typed getters read fixed names, such as "BottomRightActive", and return null for
 * any name never written. Each edge and corner has a setter for its plain key only. Every state
 * key, and any Center key, is written through setImageKey, which builds the same names the getters
 * read.
 */
package com.ralnoro.servlet.tbeans.html;

import java.util.HashMap;
import java.util.Map;

/**
 * The theme image keys of a button's edge and center images. Each area (Left, Right, Top, Bottom,
 * TopLeft, TopRight, BottomLeft, BottomRight, Center) has a key for its plain image and for its
 * Disabled, Rollover and Active states; a key that is not set is null.
 */
public class ButtonImageKeyConfig
{
    /**
     * Raw map from area-plus-state name to image key. Every write goes through a String parameter,
     * so the getters' casts to String hold. An absent name and a stored null both read as null.
     */
    private final Map keys = new HashMap();

    /**
     * Sets the key of an area in a state, e.g. ("TopLeft", "Rollover"); the state "" is the plain
     * image.
     */
    public void setImageKey(String area, String state, String imageKey)
    {
        // The parts are joined with no separator, so one name can be reached more than one way:
        // ("Top", "Left") and ("TopLeft", "") both write "TopLeft". A later put for the same name
        // replaces the earlier key.
        keys.put(area + state, imageKey);
    }

    /**
     * Each area's four getters read its plain name and the names with Disabled, Rollover and
     * Active appended.
     */
    public String getLeftImageKey() { return (String)keys.get("Left"); }
    public String getLeftDisabledImageKey() { return (String)keys.get("LeftDisabled"); }
    public String getLeftRolloverImageKey() { return (String)keys.get("LeftRollover"); }
    public String getLeftActiveImageKey() { return (String)keys.get("LeftActive"); }
    /**
     * Same map entry as setImageKey("Left", "", imageKey); passing null makes getLeftImageKey read
     * null again.
     */
    public void setLeftImageKey(String imageKey) { keys.put("Left", imageKey); }

    public String getRightImageKey() { return (String)keys.get("Right"); }
    public String getRightDisabledImageKey() { return (String)keys.get("RightDisabled"); }
    public String getRightRolloverImageKey() { return (String)keys.get("RightRollover"); }
    public String getRightActiveImageKey() { return (String)keys.get("RightActive"); }
    public void setRightImageKey(String imageKey) { keys.put("Right", imageKey); }

    public String getTopImageKey() { return (String)keys.get("Top"); }
    public String getTopDisabledImageKey() { return (String)keys.get("TopDisabled"); }
    public String getTopRolloverImageKey() { return (String)keys.get("TopRollover"); }
    public String getTopActiveImageKey() { return (String)keys.get("TopActive"); }
    public void setTopImageKey(String imageKey) { keys.put("Top", imageKey); }

    public String getBottomImageKey() { return (String)keys.get("Bottom"); }
    public String getBottomDisabledImageKey() { return (String)keys.get("BottomDisabled"); }
    public String getBottomRolloverImageKey() { return (String)keys.get("BottomRollover"); }
    public String getBottomActiveImageKey() { return (String)keys.get("BottomActive"); }
    public void setBottomImageKey(String imageKey) { keys.put("Bottom", imageKey); }

    /**
     * With the state suffixes these getters use, a corner name such as TopLeftRollover never
     * equals an edge name such as TopRollover, so the two sets of entries stay apart.
     */
    public String getTopLeftImageKey() { return (String)keys.get("TopLeft"); }
    public String getTopLeftDisabledImageKey() { return (String)keys.get("TopLeftDisabled"); }
    public String getTopLeftRolloverImageKey() { return (String)keys.get("TopLeftRollover"); }
    public String getTopLeftActiveImageKey() { return (String)keys.get("TopLeftActive"); }
    public void setTopLeftImageKey(String imageKey) { keys.put("TopLeft", imageKey); }

    public String getTopRightImageKey() { return (String)keys.get("TopRight"); }
    public String getTopRightDisabledImageKey() { return (String)keys.get("TopRightDisabled"); }
    public String getTopRightRolloverImageKey() { return (String)keys.get("TopRightRollover"); }
    public String getTopRightActiveImageKey() { return (String)keys.get("TopRightActive"); }
    public void setTopRightImageKey(String imageKey) { keys.put("TopRight", imageKey); }

    public String getBottomLeftImageKey() { return (String)keys.get("BottomLeft"); }
    public String getBottomLeftDisabledImageKey() { return (String)keys.get("BottomLeftDisabled"); }
    public String getBottomLeftRolloverImageKey() { return (String)keys.get("BottomLeftRollover"); }
    public String getBottomLeftActiveImageKey() { return (String)keys.get("BottomLeftActive"); }
    public void setBottomLeftImageKey(String imageKey) { keys.put("BottomLeft", imageKey); }

    public String getBottomRightImageKey() { return (String)keys.get("BottomRight"); }
    public String getBottomRightDisabledImageKey() { return (String)keys.get("BottomRightDisabled"); }
    public String getBottomRightRolloverImageKey() { return (String)keys.get("BottomRightRollover"); }
    public String getBottomRightActiveImageKey() { return (String)keys.get("BottomRightActive"); }
    public void setBottomRightImageKey(String imageKey) { keys.put("BottomRight", imageKey); }

    /**
     * For example, after setImageKey("Center", "Rollover", k), getCenterRolloverImageKey returns
     * k, and the other three Center getters still return null until their names are written.
     */
    public String getCenterImageKey() { return (String)keys.get("Center"); }
    public String getCenterDisabledImageKey() { return (String)keys.get("CenterDisabled"); }
    public String getCenterRolloverImageKey() { return (String)keys.get("CenterRollover"); }
    public String getCenterActiveImageKey() { return (String)keys.get("CenterActive"); }
}

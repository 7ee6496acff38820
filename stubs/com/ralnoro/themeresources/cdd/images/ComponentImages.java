// Stand-in for the theme image resources: the image file of each component image key.
package com.ralnoro.themeresources.cdd.images;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The component images of the current theme, by image key: the file the web application put for
 * a key, else the theme's own file for it, named after the key (key "Calendar": "Calendar.gif").
 */
public class ComponentImages {

    private static final ComponentImages INSTANCE = new ComponentImages();

    private final Map<String, String> urls = new ConcurrentHashMap<String, String>();

    public static ComponentImages getInstance() {
        return INSTANCE;
    }

    /** The image file of the image key. */
    public String get(String imageKey) {
        String url = urls.get(imageKey);
        return url != null ? url : imageKey + ".gif";
    }

    public void put(String imageKey, String url) {
        urls.put(imageKey, url);
    }
}

// Stand-in for the theme image resources: the URL of each component image key the web application registers.
package com.ralnoro.themeresources.cdd.images;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The component images known to the current theme, by image key. Empty until images are put.
 */
public class ComponentImages {

    private static final ComponentImages INSTANCE = new ComponentImages();

    private final Map<String, String> urls = new ConcurrentHashMap<String, String>();

    public static ComponentImages getInstance() {
        return INSTANCE;
    }

    /** The URL of the image key, or null when the key is not known. */
    public String get(String imageKey) {
        return urls.get(imageKey);
    }

    public void put(String imageKey, String url) {
        urls.put(imageKey, url);
    }
}

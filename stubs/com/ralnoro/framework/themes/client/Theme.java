// Stand-in for the theme service: an in-memory theme of named style sheets and images.
package com.ralnoro.framework.themes.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A look for pages: style sheets, each with a name, a media type, a browser type (null for any
 * browser) and a URL, and images by name.
 */
public class Theme {

    private record StyleSheet(String name, MediaType mediaType, BrowserType browserType, String url) {
    }

    private final List<StyleSheet> styleSheets = new ArrayList<StyleSheet>();
    private final Map<String, Image> images = new HashMap<String, Image>();

    public void addStyleSheet(String name, MediaType mediaType, BrowserType browserType, String url) {
        styleSheets.add(new StyleSheet(name, mediaType, browserType, url));
    }

    public void addImage(String name, Image image) {
        images.put(name, image);
    }

    /** The image of that name, or null. */
    public Image getImage(String name) {
        return images.get(name);
    }

    /**
     * Returns the URLs, in the order added, of the style sheets for the media type and browser
     * type whose names are in the comma separated styleNames; all names when styleNames is null.
     */
    public Collection getStyleSheetsForNamedStyles(MediaType mediaType, BrowserType browserType, String styleNames) {
        List<String> names = styleNames == null ? null : Arrays.asList(styleNames.trim().split("\\s*,\\s*"));
        List<String> urls = new ArrayList<String>();
        for (StyleSheet sheet : styleSheets) {
            if (sheet.mediaType() == mediaType
                    && (sheet.browserType() == null || sheet.browserType().equals(browserType))
                    && (names == null || names.contains(sheet.name()))) {
                urls.add(sheet.url());
            }
        }
        return urls;
    }
}

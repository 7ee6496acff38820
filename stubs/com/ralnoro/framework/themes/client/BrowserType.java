// Stand-in for the theme service: the kind of browser a page is written for, named by the web application.
package com.ralnoro.framework.themes.client;

/**
 * A browser kind; two browser types are equal when their names are.
 */
public final class BrowserType {

    private final String name;

    public BrowserType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof BrowserType && ((BrowserType) o).name.equals(name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}

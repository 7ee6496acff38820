// Stand-in for the theme service: the media a style sheet is meant for.
package com.ralnoro.framework.themes.client;

public enum MediaType {
    SCREEN, PRINT
}

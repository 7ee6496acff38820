package com.ralnoro.dataselectors.export;

/**
 * A style sheet an HTML export links to. A value of "." means the attribute is not given.
 */
public interface HTMLExportCSSInfoInterface
{
    /**
     * The type attribute, such as text/css.
     */
    String getCSSMIMEType();

    /**
     * Where the style sheet is found.
     */
    String getCSSURL();

    /**
     * The media the style sheet applies to.
     */
    String getCSSMediaList();

    /**
     * The title of the style sheet.
     */
    String getCSSTitle();
}

package com.ralnoro.servlet.tbeans;

import com.ralnoro.codepolicy.SASScope;

/**
 * Base for labels: holds the text, the id of the element the label is for, whether the text is
 * encoded when written, the text written when there is none, and the style. The object data of a
 * label is its text.
 */
@SASScope("ALL")
public abstract class BaseLabel extends BaseTransformation implements StyleInterface
{
    private String text;
    private String forId;
    /**
     * On by default; turning it off writes the text into the page as markup.
     */
    private boolean encodeText = true;
    /**
     * Empty by default, so a null text writes nothing.
     */
    private String nullTextString = "";
    private StyleInfo styleInfo;

    public BaseLabel()
    {
        this(null);
    }

    public BaseLabel(String text)
    {
        this.text = text;
        // Names text as the object data property of every label, whichever constructor is used.
        setObjectDataProperty("text");
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    /** The id of the element this label is for. */
    public String getFor()
    {
        return forId;
    }

    public void setFor(String forId)
    {
        this.forId = forId;
    }

    /** Whether the text is written with its HTML special characters encoded (the default). */
    public boolean isEncodeText()
    {
        return encodeText;
    }

    public void setEncodeText(boolean encodeText)
    {
        this.encodeText = encodeText;
    }

    /** The markup written, as it is, when the text is null. */
    public String getNullTextString()
    {
        return nullTextString;
    }

    public void setNullTextString(String nullTextString)
    {
        this.nullTextString = nullTextString;
    }

    public StyleInfo getStyleInfo()
    {
        return styleInfo;
    }

    public void setStyleInfo(StyleInfo styleInfo)
    {
        this.styleInfo = styleInfo;
    }
}

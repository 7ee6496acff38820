/*
 * Renders a button as an HTML table followed by an optional script block, and writes both to a
 * PrintWriter in one println call. The constructor fills the class-wide default style map once and
 * wraps it in a per-instance map. write then reads that map by key for every cell's class and
 * inline style. write first decides whether the button is simple (no edge images, image keys or
 * dynamic area). It then emits an optional top row, a middle row of left, center and right cells,
 * and an optional bottom row, with getImageTag choosing each edge cell's image. The center text,
 * button properties and common properties come from HtmlUtil helpers that are all passed
 * isAnchorNeeded's result.
 */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * A Button creates a clickable button.
 * <p>
 * The most basic button consists of a flat rectangle containing plain text.
 * You can add color and textures to give your button a more 3 dimensional effect.
 */
@SASScope("ALL")
public class Button
        extends BaseButton
        implements ButtonStyleAreaKeysInterface, ComplexStyleInterface
{
    /**
     * BUTTON type.
     */
    public static final int BUTTON = 3;
    /**
     * ANCHOR type.
     */
    public static final int ANCHOR = 4;

    /**
     * Passed to HtmlUtil.generateCenterButtonText when the center text is built; defaults to
     * BUTTON, and setButtonType stores any int without checking it against BUTTON or ANCHOR.
     */
    private int buttonType = BUTTON;

    /**
     * Per-instance style map built over defaultStyleMap in the constructor; getStyleMap returns
     * it, so every style lookup in write and generateStyleAttribute goes through it.
     */
    private MapWithDefaults componentStyleMap;

    /**
     * Shared by every Button instance and filled once by setupDefaultStyleMap with the fourteen
     * BUTTON_* keys that write looks up.
     */
    private static final HashMap defaultStyleMap = new HashMap();
    /**
     * Default style entries, one per table part or state; each is stored in defaultStyleMap under
     * its own BUTTON_* key.
     */
    private static final ImmutableStyleInfo ButtonContainerStyle = new ImmutableStyleInfo("buttonContainer");
    private static final ImmutableStyleInfo ButtonTopStyle = new ImmutableStyleInfo("buttonTop");
    private static final ImmutableStyleInfo ButtonTopRightStyle = new ImmutableStyleInfo("buttonTopRight");
    private static final ImmutableStyleInfo ButtonTopLeftStyle = new ImmutableStyleInfo("buttonTopLeft");
    private static final ImmutableStyleInfo ButtonBottomStyle = new ImmutableStyleInfo("buttonBottom");
    private static final ImmutableStyleInfo ButtonBottomRightStyle = new ImmutableStyleInfo("buttonBottomRight");
    private static final ImmutableStyleInfo ButtonBottomLeftStyle = new ImmutableStyleInfo("buttonBottomLeft");
    private static final ImmutableStyleInfo ButtonLeftStyle = new ImmutableStyleInfo("buttonLeft");
    private static final ImmutableStyleInfo ButtonRightStyle = new ImmutableStyleInfo("buttonRight");
    private static final ImmutableStyleInfo ButtonCenterStyle = new ImmutableStyleInfo("buttonCenter");
    private static final ImmutableStyleInfo ButtonStyle = new ImmutableStyleInfo("button");

    private static final ImmutableStyleInfo ButtonRolloverStyle = new ImmutableStyleInfo("buttonRollover");

    private static final ImmutableStyleInfo ButtonCenterDisabledStyle = new ImmutableStyleInfo("buttonCenterDisabled");

    private static final ImmutableStyleInfo ButtonCenterActiveStyle = new ImmutableStyleInfo("buttonActive");

    /**
     * Fills the shared default style map once.
     */
    private static synchronized void setupDefaultStyleMap()
    {
        // The size check under the class lock makes every later call cheap and keeps concurrent
        // first calls from filling the shared map twice.
        if (defaultStyleMap.size() == 0)
        {
            defaultStyleMap.put("BUTTON_CONTAINER", ButtonContainerStyle);
            defaultStyleMap.put("BUTTON_STYLE", ButtonStyle);
            defaultStyleMap.put("BUTTON_ROLLOVER_STYLE", ButtonRolloverStyle);
            defaultStyleMap.put("BUTTON_TOP", ButtonTopStyle);
            defaultStyleMap.put("BUTTON_TOP_RIGHT", ButtonTopRightStyle);
            defaultStyleMap.put("BUTTON_TOP_LEFT", ButtonTopLeftStyle);
            defaultStyleMap.put("BUTTON_BOTTOM", ButtonBottomStyle);
            defaultStyleMap.put("BUTTON_BOTTOM_RIGHT", ButtonBottomRightStyle);
            defaultStyleMap.put("BUTTON_BOTTOM_LEFT", ButtonBottomLeftStyle);
            defaultStyleMap.put("BUTTON_LEFT", ButtonLeftStyle);
            defaultStyleMap.put("BUTTON_RIGHT", ButtonRightStyle);
            defaultStyleMap.put("BUTTON_CENTER", ButtonCenterStyle);
            defaultStyleMap.put("BUTTON_CENTER_DISABLED", ButtonCenterDisabledStyle);
            defaultStyleMap.put("BUTTON_CENTER_ACTIVE", ButtonCenterActiveStyle);
        }
    }

    static {
        // Registers this class under the same BUTTON name that write passes to
        // JavaScriptIncludeHandler.writeIncludes.
        JavaScriptIncludeHandler.addAlias(Button.class, "BUTTON");
    }    

    /**
     * Basic constructor for a Button object. The contents of the button
     * in this constructor is empty.
     */
    public Button()
    {
        // Delegates with no label and no image, so every default comes from the two-argument
        // constructor.
        this(null, null);
    }

    /**
     * This constructor for Button takes a string that
     * denotes the textual caption on the button.
     *
     * @param _label the caption on the button.
     */
    public Button(String _label)
    {
        this(_label, null);
    }

    /**
     * This constructor for Button takes a URI to an image, and
     * a textual caption on the button.
     *
     * @param _label the caption on the button.
     * @param _image the URI to the image on the button.
     */
    public Button(String _label, String _image)
    {
        // Must run before the next line, since the per-instance map is built over the shared
        // defaults.
        setupDefaultStyleMap();
        componentStyleMap = new MapWithDefaults(defaultStyleMap);

        // The id from Util.getName with the stem button becomes the table id and the prefix of
        // every cell, image and script id that write emits.
        setId(Util.getName("button"));

        // -2 is the value isAnchorNeeded treats as unset; any tab index above it, such as 0, makes
        // the center text need an anchor.
        setTabIndex(-2);

        // Zero sizes mean write emits no width or height attribute on the table, since it only
        // writes values above zero.
        setWidthPercentage(0);
        setHeightPercentage(0);

        setWidth(0);
        setHeight(0);

        setLabel(_label);
        setImage(_image);
        setWrap(false);

        setStyleClassPrefix("");

        setEnabled(true);

        setFocus(false);

        // With verification on by default, write emits the sas_Button_setEnabledStatus script
        // unless setVerifyEnabled(false) is called.
        setVerifyEnabled(true);

        // NONE keeps the button simple unless edge images or image keys are set later; any other
        // area forces the bordered table layout.
        setDynamicButtonArea(NONE);

        setActive(false);

        imageHeight = -1;
        imageWidth = -1;

    }

    /**
     * If the button is not visible, no html is written.
     *
     * @param out the stream where the html will be written
     * @throws IOException
     */
    @Override
    public void write(PrintWriter out) throws IOException
    {
        // A hidden button writes nothing, not even the script includes, but still calls
        // cleanUpResources just as the normal path does at the end.
        if (!isVisible())
        {
            cleanUpResources();
            return;
        }

        String button_id = getId();

        //button js
        JavaScriptIncludeHandler.writeIncludes(out, "BUTTON", getRequest());

        // All markup is gathered here and written with one println at the end, so a step that
        // throws before then leaves no partial table in the output.
        StringBuffer sb = new StringBuffer();
        ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());

        // Simple buttons use cellpadding 1 and get only a center cell; bordered buttons use
        // cellpadding 0 and surrounding edge cells.
        if (!isSimpleButton())
        {
            sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" id=\"");
        }
        else
        {
            sb.append("<table border=\"0\" cellspacing=\"0\" cellpadding=\"1\" id=\"");
        }
        sb.append(button_id).append("\" class=\"");
        // The container class is the prefix followed by the class id of the BUTTON_CONTAINER
        // entry; the constructor sets the prefix to an empty string.
        sb.append(getStyleClassPrefix()).append(((StyleInfo)getStyleMap().get("BUTTON_CONTAINER")).getClassid());
        sb.append("\"");
        // custom style
        sb.append(generateStyleAttribute("BUTTON_CONTAINER"));

        // A fixed width wins over a percentage: width 120 gives width="120", width 0 with
        // percentage 50 gives width="50%", and both zero give no attribute; height follows the
        // same rule.
        if (getWidth() > 0)
        {
            sb.append(" width=\"").append(getWidth()).append("\"");
        }
        else
        {
            if (getWidthPercentage() > 0)
            {
                sb.append(" width=\"").append(getWidthPercentage()).append("%\"");
            }
        }

        if (getHeight() > 0)
        {
            sb.append(" height=\"").append(getHeight()).append("\"");
        }
        else
        {
            if (getHeightPercentage() > 0)
            {
                sb.append(" height=\"").append(getHeightPercentage()).append("%\"");
            }
        }

        // Extra table attributes from HtmlUtil, built with the same anchor decision as the center
        // text.
        sb.append(getButtonProperties());
        sb.append(">\n<tr>\n");
        // top image row
        if (!isSimpleButton())
        {
            getImageKeyConfig();
            if (isTopRowNeeded())
            {
                // top left image
                String topLeftStyle = null;

                // With a dynamic area each top and left class gets the root name and a part suffix
                // appended: empty prefix, class id btl and root blue give btlblueTopLeft.
                if (getDynamicButtonArea() != NONE)
                {
                    topLeftStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_TOP_LEFT")).getClassid() + getDynamicRootName() + "TopLeft";
                }
                else
                {
                    topLeftStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_TOP_LEFT")).getClassid();
                }

                // Each edge cell's id is the button id plus a suffix such as _tl, and its image id
                // adds _img; getImageTag returns an empty string when this part has no image,
                // leaving the cell empty.
                sb.append("  <td id=\"").append(button_id).append("_tl\" valign=\"top\"").append(generateStyleAttribute("BUTTON_TOP_LEFT")).append(" class=\"").append(topLeftStyle).append("\">")
                        .append(getImageTag(getTopLeftImage(), "Top_Left", "_tl_img", TOP_LEFT, TOP_ALL)).append("</td>\n");

                // top middle image
                String topStyle = null;
                if (getDynamicButtonArea() != NONE)
                {
                    topStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_TOP")).getClassid() + getDynamicRootName() + "Top";
                }
                else
                {
                    topStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_TOP")).getClassid();
                }
                sb.append("  <td id=\"" + button_id + "_t\" align=\"center\"").append(generateStyleAttribute("BUTTON_TOP")).append(" class=\"" + topStyle + "\">" +
                                                                                                                                                            getImageTag(getTopImage(), "TOP", "_t_img", TOP, TOP_ALL) + "</td>\n");

                // top right image
                String topRightStyle = null;

                if (getDynamicButtonArea() != NONE)
                {
                    topRightStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_TOP_RIGHT")).getClassid() + getDynamicRootName() + "TopRight";
                }
                else
                {
                    topRightStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_TOP_RIGHT")).getClassid();
                }

                sb.append("  <td id=\"").append(button_id).append("_tr\" valign=\"top\"").append(generateStyleAttribute("BUTTON_TOP_RIGHT")).append(" class=\"").append(topRightStyle).append("\">")
                        .append(getImageTag(getTopRightImage(), "Top_Right", "_tr_img", TOP_RIGHT, TOP_ALL)).append("</td>\n");
                // Closes the top row and opens the middle row, so the left cell below always
                // starts a fresh row whether or not a top row was written.
                sb.append("</tr>\n");
                sb.append("<tr>\n");
            }

            // middle row

            // left image

            String leftStyle = null;
            // Left and right cells draw their dynamic image when the area is their own side or
            // CENTER_ALL.
            if (getDynamicButtonArea() != NONE)
            {
                leftStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_LEFT")).getClassid() + getDynamicRootName() + "Left";
            }
            else
            {
                leftStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_LEFT")).getClassid();
            }

            sb.append("  <td id=\"").append(button_id).append("_l\" valign=\"top\" align=\"left\"").append(generateStyleAttribute("BUTTON_LEFT")).append(" class=\"").append(leftStyle).
                    append("\">").append(getImageTag(getLeftImage(), "Left", "_l_img", LEFT, CENTER_ALL)).append("</td>\n");
        }

        // center
        if (isWrapped())
        {
            // Without wrapping the center cell gets nowrap, keeping the label on one line.
            sb.append("  <td");
        }
        else
        {
            sb.append("  <td nowrap=\"nowrap\"");
        }
        String centerId = button_id;
        sb.append(" id=\"").append(button_id).append("_c\"");
        // centerId is handed to the state script below; the center cell always carries the _c
        // suffix, simple or not.
        centerId = button_id + "_c";

        String centerStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_CENTER")).getClassid();
        String centerDisabledStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_CENTER_DISABLED")).getClassid();
        String centerActiveStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_CENTER_ACTIVE")).getClassid();

        // A dynamic area replaces the center and disabled classes with the root name plus Center
        // or Disabled, dropping prefix and class id; the active class keeps its normal form.
        if (getDynamicButtonArea() != NONE)
        {
            centerStyle = getDynamicRootName() + "Center";
            centerDisabledStyle = getDynamicRootName() + "Disabled";
        }

        // center style
        if (isEnabled())
        {
            // An enabled button always uses the center class, even when active; the active class
            // is used only for a button that is disabled and active, and one that is neither gets
            // the disabled class.
            sb.append(" class=\"").append(centerStyle).append("\"").append(generateStyleAttribute("BUTTON_CENTER"));
        }
        else
        {
            if (isActive())
            {
                sb.append(" class=\"").append(centerActiveStyle).append("\"").append(generateStyleAttribute("BUTTON_CENTER_ACTIVE"));
            }
            else
            {
                sb.append(" class=\"").append(centerDisabledStyle).append("\"").append(generateStyleAttribute("BUTTON_CENTER_DISABLED"));
            }
        }

        // custom style
        if (getStyle() != null)
        {
            sb.append(" style=\"").append(getStyle()).append("\"");
        }
        // a dynamic button with a width set fills that width
        if ((getWidth() > 0 || getWidthPercentage() > 0) &&
            (getDynamicButtonArea() != NONE))
        {
            sb.append(" width=\"100%\"");
        }
        sb.append(" align=\"center\"");
        sb.append(">");
        // Center content, possibly an anchor, is built by HtmlUtil from the id, button type, URL
        // and the anchor decision.
        sb.append(getCenterText());
        sb.append("</td>\n");

        if (!isSimpleButton())
        {
            getImageKeyConfig();
            // right image
            String rightStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_RIGHT")).getClassid();
            // In dynamic mode the right and bottom classes are only the root name plus a suffix,
            // unlike the top and left classes, which keep prefix and class id in front of the
            // root.
            if (getDynamicButtonArea() != NONE)
            {
                rightStyle = getDynamicRootName() + "Right";
            }
            sb.append("  <td id=\"").append(button_id).append("_r\" valign=\"top\" align=\"right\"").append(generateStyleAttribute("BUTTON_RIGHT")).append(" class=\"").append(rightStyle).append("\">").append(getImageTag(getRightImage(), "RIGHT", "_r_img", RIGHT, CENTER_ALL)).append("</td>\n");
            sb.append("</tr>\n");

            // The bottom row, like the top, is written only when some bottom image, bottom key or
            // bottom-facing dynamic area exists.
            if (isBottomRowNeeded())
            {
                sb.append("<tr>\n");

                // bottom left image
                String bottomLeftStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_BOTTOM_LEFT")).getClassid();
                if (getDynamicButtonArea() != NONE)
                {
                    bottomLeftStyle = getDynamicRootName() + "BottomLeft";
                }
                sb.append("  <td id=\"").append(button_id).append("_bl\"  valign=\"bottom\"").append(generateStyleAttribute("BUTTON_BOTTOM_LEFT")).append(" class=\"").append(bottomLeftStyle).append("\">").
                        append(getImageTag(getBottomLeftImage(), "Bottom_Left", "_bl_img", BOTTOM_LEFT, BOTTOM_ALL)).
                        append("</td>\n");

                // bottom center image
                String bottomStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_BOTTOM")).getClassid();
                if (getDynamicButtonArea() != NONE)
                {
                    bottomStyle = getDynamicRootName() + "Bottom";
                }
                sb.append("  <td id=\"").append(button_id).append("_b\" valign=\"top\" align=\"left\"").append(generateStyleAttribute("BUTTON_BOTTOM")).append(" class=\"").append(bottomStyle).append("\">").
                        append(getImageTag(getBottomImage(), "Bottom", "_b_img", BOTTOM, BOTTOM_ALL)).
                        append("</td>\n");

                // bottom right image
                String bottomRightStyle = getStyleClassPrefix() + ((StyleInfo)getStyleMap().get("BUTTON_BOTTOM_RIGHT")).getClassid();
                if (getDynamicButtonArea() != NONE)
                {
                    bottomRightStyle = getDynamicRootName() + "BottomRight";
                }
                sb.append("  <td id=\"").append(button_id).append("_br\" valign=\"bottom\" align=\"right\"").append(generateStyleAttribute("BUTTON_BOTTOM_RIGHT")).append(" class=\"").append(bottomRightStyle).append("\">" +
                                                                                                                                                                                                                                           getImageTag(getBottomRightImage(), "Bottom_Right", "_br_img", BOTTOM_RIGHT, BOTTOM_ALL)).
                        append("</td>\n");
                sb.append("</tr>");
            }
        }
        else
        {
            // A simple button only closes the single row that holds the center cell.
            sb.append("</tr>");
        }
        sb.append("</table>\n");

        // focus and state script after the button markup
        if (isFocused() || isVerifyEnabled())
        {
            // Start and end script markers use the same condition, so they always come as a pair
            // around the focus and state calls.
            sb.append(JavaScriptIncludeHandler.getStartScript());
        }

        if (isFocused())
        {
            sb.append(" sas_Button_focus(\"").append(button_id).append("\"); \n");
        }

        if (isVerifyEnabled())
        {
            // Example: a disabled, active, non-dynamic button sends status DISABLED, active true
            // and dynamicButton false.
            String enabledStatus = "sas_Button_setState.ENABLED";
            if (!isEnabled())
            {
                enabledStatus = "sas_Button_setState.DISABLED";
            }

            boolean activeStatus = false;
            if (isActive())
            {
                activeStatus = true;
            }

            boolean dynamic = false;
            if (getDynamicButtonArea() != NONE)
            {
                dynamic = true;
            }

            sb.append(" sas_Button_setEnabledStatus(");
            // The argument is a JavaScript object literal built one comma-led key at a time, so
            // the optional keys below can be appended or left out without breaking its syntax.
            sb.append("{name:'").append(button_id).append("'");
            sb.append(",id:'").append(button_id).append("'");
            sb.append(",status:").append(enabledStatus);
            sb.append(",style:'").append(getStyleClassPrefix()).append(((StyleInfo)getStyleMap().get("BUTTON_STYLE")).getClassid()).append("'");
            sb.append(",imageLocation:'").append(getImageLocation()).append("'");
            sb.append(",dynamicButton:").append(dynamic);
            sb.append(",centerStyle:'").append(getStyleClassPrefix()).append(centerStyle).append("'");
            sb.append(",centerDisabledStyle:'").append(getStyleClassPrefix()).append(centerDisabledStyle).append("'");
            sb.append(",centerId:'").append(centerId).append("'");
            sb.append(",dynamicRoot:'").append(getDynamicRootName()).append("'");

            // images
            if (getDynamicRootName() != null)
            {
                // When a root name exists, HtmlUtil appends its image-name properties to the same
                // object literal.
                HtmlUtil.addDynamicRootImageNameProperties(sb, this, cpm);
            }
            sb.append(",active:").append(activeStatus).append("");

            // For the image, disabled image and rollover image alike, an explicit name wins over a
            // key, a key is resolved through the request's ComponentPropertyManager, and with
            // neither the property is left out.
            if (getImage() != null)
            {
                sb.append(",image:'").append(getImage() + "'");
            }
            else if (getImageKey() != null)
            {
                sb.append(",image:'").append(cpm.getImageName(getImageKey()) + "'");
            }

            if (getDisabledImage() != null)
            {
                sb.append(",disabledImage:'").append(getDisabledImage()).append("'");
            }
            else if (getDisabledImageKey() != null)
            {
                sb.append(",disabledImage:'").append(cpm.getImageName(getDisabledImageKey()) + "'");
            }

            if (getRolloverImage() != null)
            {
                sb.append(",rolloverImage:'").append(getRolloverImage()).append("'");
            }
            else if (getRolloverImageKey() != null)
            {
                sb.append(",rolloverImage:'").append(cpm.getImageName(getRolloverImageKey()) + "'");
            }

            sb.append("});");
        }

        if (isFocused() || isVerifyEnabled())
        {
            sb.append(JavaScriptIncludeHandler.getEndScript(null));
        }

        // Table and script reach the writer together; cleanUpResources follows, as on the hidden
        // path.
        out.println(sb.toString());
        cleanUpResources();
    }

    /**
     * Returns ' style="..." ' with a trailing space for the entry under styleKey, or an empty
     * string when the key has no entry or the entry has no style.
     */
    private String generateStyleAttribute(String styleKey)
    {
        StyleInfo styleInfo = (StyleInfo)getStyleMap().get(styleKey);
        StringBuffer style = new StringBuffer();
        if (styleInfo != null && styleInfo.getStyle() != null)
        {
            style.append(" style=\"");
            style.append(styleInfo.getStyle());
            style.append("\" ");
        }
        return style.toString();
    }

    /**
     * @return <code>StringBuffer</code> with the common properties
     */
    @SASScope
    protected StringBuffer getCommonProperties()
    {
        // Delegates to HtmlUtil with the anchor decision, like getCenterText and
        // getButtonProperties.
        return HtmlUtil.generateCommonProperties(null, this, isAnchorNeeded());
    }

    /**
     * True when the button can take focus or act: a tab index above -2 (the constructor's value),
     * an access key, a URL, an onclick or an onkeydown handler. Example: tab index 0 alone returns
     * true; defaults with no URL or handlers return false.
     */
    private boolean isAnchorNeeded()
    {
        if ((getTabIndex() > -2) ||
            (getAccessKey() != null) ||
            (getURL() != null) ||
            (getOnClick() != null) ||
            (getOnKeyDown() != null))
        {
            return true;
        }

        return false;
    }

    /**
     * @return <code>StringBuffer</code> with center text
     */
    @SASScope
    public StringBuffer getCenterText()
    {
        return HtmlUtil.generateCenterButtonText(null, this, getId(), getButtonType(), getURL(), isAnchorNeeded());
    }


    /**
     * @return <code>StringBuffer</code> with the button properties
     */
    public StringBuffer getButtonProperties()
    {
        return HtmlUtil.generateButtonProperties(null, this, getId(), isAnchorNeeded());
    }

    private String getVerifiedFunction(String functionName)
    {
        // Wraps functionName so the script runs only while the element's disabled property is
        // falsy, and returns it unchanged with verification off. Example: f() becomes if
        // (!this.disabled) { f()}.
        if (isVerifyEnabled() == false)
        {
            return functionName;
        }

        return "if (!this.disabled) { " + functionName + "}";
    }

    /**
     * Sets the buttonType property.
     *
     * @param type integer BUTTON or ANCHOR
     */
    public void setButtonType(int type)
    {
        this.buttonType = type;
    }

    /**
     * Returns the value of the buttonType property.
     *
     * @return integer BUTTON or ANCHOR
     */
    public int getButtonType()
    {
        return this.buttonType;
    }

    /**
     * This method can be used to return the complex style map used by this component .
     *
     * @return Map
     */
    @Override
    public Map getStyleMap()
    {
        // Returns the per-instance map, not the shared defaults; write casts each looked-up value
        // to StyleInfo, so any entry replaced here must still be a StyleInfo.
        return this.componentStyleMap;
    }

    private boolean isSimpleButton()
    {
        // Simple means no explicit edge image, dynamic area NONE and no edge image key in the key
        // config; any one of these makes the table bordered. The key config is read only after the
        // cheaper checks pass.
        if (getLeftImage() == null &&
            getRightImage() == null &&
            getTopImage() == null &&
            getBottomImage() == null &&
            getTopRightImage() == null &&
            getTopLeftImage() == null &&
            getBottomLeftImage() == null &&
            getBottomRightImage() == null &&
            getDynamicButtonArea() == NONE)
        {
            ButtonImageKeyConfig config = getImageKeyConfig();

            if (config.getLeftImageKey() == null &&
                config.getRightImageKey() == null &&
                config.getTopImageKey() == null &&
                config.getBottomImageKey() == null &&
                config.getTopRightImageKey() == null &&
                config.getTopLeftImageKey() == null &&
                config.getBottomLeftImageKey() == null &&
                config.getBottomRightImageKey() == null)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean isBottomRowNeeded()
    {
        // Returns false only when all three bottom images and keys are null and the dynamic area
        // is none of the four bottom areas; for example a LEFT area with no bottom images gives
        // false.
        if (
                (getBottomImage() == null) &&
                (getBottomLeftImage() == null) &&
                (getBottomRightImage() == null) &&
                (getImageKeyConfig().getBottomImageKey() == null) &&
                (getImageKeyConfig().getBottomLeftImageKey() == null) &&
                (getImageKeyConfig().getBottomRightImageKey() == null) &&
                (getDynamicButtonArea() != BOTTOM_ALL) &&
                (getDynamicButtonArea() != BOTTOM_RIGHT) &&
                (getDynamicButtonArea() != BOTTOM_LEFT) &&
                (getDynamicButtonArea() != BOTTOM))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean isTopRowNeeded()
    {
        // Mirrors the bottom check for the top edge: a TOP_RIGHT dynamic area alone, with no top
        // images or keys, is enough to return true.
        if (
                (getTopImage() == null) &&
                (getTopRightImage() == null) &&
                (getTopLeftImage() == null) &&
                (getImageKeyConfig().getTopImageKey() == null) &&
                (getImageKeyConfig().getTopRightImageKey() == null) &&
                (getImageKeyConfig().getTopLeftImageKey() == null) &&
                (getDynamicButtonArea() != TOP_ALL) &&
                (getDynamicButtonArea() != TOP_RIGHT) &&
                (getDynamicButtonArea() != TOP_LEFT) &&
                (getDynamicButtonArea() != TOP))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Builds the img tag for one edge cell: imageKey names the part, such as Top_Left, for config
     * and partial-name lookups; id is the suffix added to the button id; area and areaAll are the
     * dynamic areas that draw this part.
     */
    private String getImageTag(String image, String imageKey, String id, int area, int areaAll)
    {
        String configKey = HtmlUtil.getConfigValueFromKey(this, imageKey);
        // Nothing can supply an image here: no explicit image, no configured key and no dynamic
        // area.
        if (image == null && configKey == null && getDynamicButtonArea() == NONE)
        {
            return "";
        }

        String imageName = null;

        // An explicit image wins and gets the image location in front when there is one: location
        // /img/ and image tl.gif give /img/tl.gif.
        if (image != null)
        {
            String location = getImageLocation();
            imageName = (location == null) ? image : location + image;
        }
        else if (getDynamicButtonArea() == area ||
                 getDynamicButtonArea() == areaAll)
        {
            // use button root
            String dynamicRootName = getDynamicRootName();
            // The root name button resolves through the property manager with a built key; any
            // other root is assembled as location, root, the part's partial name and .gif.
            if (dynamicRootName.equals("button"))
            {
                // An empty imageLocation is passed to getImageURI as null.
                imageName = ComponentPropertyManager.getInstance(getRequest()).getImageURI(HtmlUtil.buildButtonImageKey(this, imageKey), "".equals(imageLocation) ? null : imageLocation);
            }
            else
            {
                imageName = getImageLocation() + getDynamicRootName() + HtmlUtil.defaultButtonPartialImageNames.get(imageKey) + ".gif";
            }
        }
        else
        {
            // With a dynamic area that does not cover this part, only the configured key can
            // supply an image; if it is null the tag stays empty.
            if (configKey != null)
            {
                imageName = ComponentPropertyManager.getInstance(getRequest()).getImageURI(configKey, "".equals(imageLocation) ? null : imageLocation);
            }
        }

        if (imageName == null)
        {
            return "";
        }

        String button_id = getId();

        // The tag has an empty alt and zero border; its id is the button id plus the suffix, for
        // example the button id followed by _tl_img.
        return "<img id=\"" + button_id + id + "\" alt=\"\" src=\"" + imageName + "\" border=\"0\"/>";
    }
}

/*
 * Builds HTML and inline JavaScript for buttons and menu items in two parallel styles. The
 * generate* methods append to a StringBuffer and return it, creating one through getOutBuf when
 * handed null. The write* methods print straight to a PrintWriter. Center-button rendering picks
 * the image from literal names or image keys, opens an anchor or a button element depending on
 * buttonType, places the image and a span label in the order set by the image position, and closes
 * the element it opened. Dynamic buttons get onmouseover/onmouseout handlers calling
 * sas_Button_setState with an object literal holding an image name for each of nine areas in four
 * states. Those names come from getDynamicRootImageName, which consults the button's key config
 * and ComponentImages, falling back to the root name plus a segment from the shared static map.
 */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.menubar.html.MenuBarStyleAreaKeysInterface;
import com.ralnoro.servlet.tbeans.menubar.html.MenuItem;
import com.ralnoro.servlet.tbeans.menubar.html.SelectorMenuItem;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.themeresources.cdd.images.ComponentImages;

import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

@SASScope
public class HtmlUtil implements MenuBarStyleAreaKeysInterface, HTMLConstantsInterface
{
  static final String RB_KEY = "Util.";

  /**
   * Public string keys; the value of each of these constants is its own name.
   */
  public final static String BUTTON_TYPE = "BUTTON_TYPE";

  public final static String STYLE_CLASS = "STYLE_CLASS";

  public final static String DIVIDER_IMAGE = "DIVIDER_IMAGE";

  public final static String STYLE_CLASS_PREFIX = "STYLE_CLASS_PREFIX";

  public final static String CLASS_ID = "CLASS_ID";

  public final static String ID = "ID";

  public final static String URL = "URL";

  // Maps button area keys to image file name segments.
  // Example: "Left_Disabled" -> "LeftDisabled"
  public static Map defaultButtonPartialImageNames = new ConcurrentHashMap();

  /**
   * Fills the shared map with 36 entries, nine button areas times four states (plain, Rollover,
   * Disabled, Active). getDynamicRootImageName and getConfigValueFromKey look up exactly these key
   * spellings, including "RIGHT", "TOP" and "TopP_Left_Active", so a key renamed here must be
   * renamed in addDynamicRootImageNameProperties and getConfigValueFromKey too, or its lookup
   * returns null.
   */
  static
  {
    defaultButtonPartialImageNames.put("Left", "Left");
    defaultButtonPartialImageNames.put("Left_Rollover", "LeftRollover");
    defaultButtonPartialImageNames.put("Left_Disabled", "LeftDisabled");
    defaultButtonPartialImageNames.put("Left_Active", "LeftActive");

    defaultButtonPartialImageNames.put("Top_Left", "TopLeft");
    defaultButtonPartialImageNames.put("Top_Left_Rollover", "TopLeftRollover");
    defaultButtonPartialImageNames.put("Top_Left_Disabled", "TopLeftDisabled");
    defaultButtonPartialImageNames.put("TopP_Left_Active", "TopLeftActive");

    defaultButtonPartialImageNames.put("Bottom_Left", "BottomLeft");
    defaultButtonPartialImageNames.put("Bottom_Left_Rollover", "BottomLeftRollover");
    defaultButtonPartialImageNames.put("Bottom_Left_Disabled", "BottomLeftDisabled");
    defaultButtonPartialImageNames.put("Bottom_Left_Active", "BottomLeftActive");

    defaultButtonPartialImageNames.put("RIGHT", "Right");
    defaultButtonPartialImageNames.put("Right_Rollover", "RightRollover");
    defaultButtonPartialImageNames.put("Right_Disabled", "RightDisabled");
    defaultButtonPartialImageNames.put("Right_Active", "RightActive");

    defaultButtonPartialImageNames.put("Top_Right", "TopRight");
    defaultButtonPartialImageNames.put("Top_Right_Rollover", "TopRightRollover");
    defaultButtonPartialImageNames.put("Top_Right_Disabled", "TopRightDisabled");
    defaultButtonPartialImageNames.put("Top_Right_Active", "TopRightActive");

    defaultButtonPartialImageNames.put("Bottom_Right", "BottomRight");
    defaultButtonPartialImageNames.put("Bottom_Right_Rollover", "BottomRightRollover");
    defaultButtonPartialImageNames.put("Bottom_Right_Disabled", "BottomRightDisabled");
    defaultButtonPartialImageNames.put("Bottom_Right_Active", "BottomRightActive");

    defaultButtonPartialImageNames.put("TOP", "Top");
    defaultButtonPartialImageNames.put("Top_Rollover", "TopRollover");
    defaultButtonPartialImageNames.put("Top_Disabled", "TopDisabled");
    defaultButtonPartialImageNames.put("Top_Active", "TopActive");

    defaultButtonPartialImageNames.put("Center", "Center");
    defaultButtonPartialImageNames.put("Center_Rollover", "CenterRollover");
    defaultButtonPartialImageNames.put("Center_Disabled", "CenterDisabled");
    defaultButtonPartialImageNames.put("Center_Active", "CenterActive");

    defaultButtonPartialImageNames.put("Bottom", "Bottom");
    defaultButtonPartialImageNames.put("Bottom_Rollover", "BottomRollover");
    defaultButtonPartialImageNames.put("Bottom_Disabled", "BottomDisabled");
    defaultButtonPartialImageNames.put("Bottom_Active", "BottomActive");

  }

  /**
   * Generates the &lt;td> which renders the divider.
   * 
   * @param inBuf
   *          the buffer to append
   * @param dividerImage
   *          the image to use for the divider
   * @param imageLocation
   *          image location
   * @param styleClassPrefix
   *          a prefix to apply to any generated style classes
   * @param styleClass
   *          the style class to use for this divider
   * @param classId
   *          classId name
   * @return the inout buffer, or a new buffer
   */
  public static StringBuffer generateDivider(StringBuffer inBuf, String dividerImage, String imageLocation, String styleClassPrefix,
    String styleClass, String classId)
  {
    // Appends in place when inBuf is non-null, so the returned buffer is the caller's own; with
    // null the caller must keep the returned buffer.
    StringBuffer outBuf = getOutBuf(inBuf);
    outBuf.append("   <td class=\"").append(styleClass).append("\">");

    // A non-null divider image wins and is drawn as an img whose src is imageLocation joined with
    // the image name. For example, "/img/" and "div.gif" give src="/img/div.gif". Otherwise an hr
    // is drawn, with class styleClassPrefix + classId.
    if (dividerImage != null)
    {
      outBuf.append("<img alt=\"\" src=\"").append(imageLocation).append(dividerImage).append("\"></img>");
    }
    else
    {
      outBuf.append("<hr class=\"").append(styleClassPrefix).append(classId).append("\">");
    }

    return outBuf.append("</td>");
  }

  /**
   * Generates the custom and all JavaScript properties defined on the object
   * 
   * @param inBuf
   *          the buffer to append
   * @param baseButton
   *          the button object
   * @param id
   *          identifier for the related image
   * @param anchorNeeded
   *          should the anchor tag be generated
   * @return the buffer with the properties appended to it
   */
  public static StringBuffer generateButtonProperties(StringBuffer inBuf, BaseButton baseButton, String id, boolean anchorNeeded)
  {
    // Read once so that every handler below is wrapped, or not, in the same this.disabled guard by
    // generateVerifiedFunction.
    StringBuffer outBuf = getOutBuf(inBuf);
    boolean verifyEnabled = baseButton.isVerifyEnabled();

    // Each handler attribute is written only when the button has a value for it, in the fixed
    // order onclick, onkeypress, onmouseover, onmouseout, onmousedown, onmouseup, onkeydown,
    // onkeyup.
    if (baseButton.getOnClick() != null)
    {
      outBuf.append("   \n onclick=\"");
      generateVerifiedFunction(outBuf, baseButton.getOnClick(), verifyEnabled);
      outBuf.append("\"");
    }

    if (baseButton.getOnKeyPress() != null)
    {
      outBuf.append("   \n onkeypress=\"");
      generateVerifiedFunction(outBuf, baseButton.getOnKeyPress(), verifyEnabled);
      outBuf.append("\"");
    }

    if (baseButton.getOnMouseOver() != null)
    {
      outBuf.append("   \n onmouseover=\"");
      generateVerifiedFunction(outBuf, baseButton.getOnMouseOver(), verifyEnabled);
      outBuf.append("\"");
    }

    if (baseButton.getOnMouseOut() != null)
    {
      outBuf.append("   \n onmouseout=\"");
      generateVerifiedFunction(outBuf, baseButton.getOnMouseOut(), verifyEnabled);
      outBuf.append("\"");
    }

    if (baseButton.getOnMouseDown() != null)
    {
      outBuf.append("   \n onmousedown=\"");
      generateVerifiedFunction(outBuf, baseButton.getOnMouseDown(), verifyEnabled);
      outBuf.append("\"");
    }

    if (baseButton.getOnMouseUp() != null)
    {
      outBuf.append("   \n onmouseup=\"");
      generateVerifiedFunction(outBuf, baseButton.getOnMouseUp(), verifyEnabled);
      outBuf.append("\"");
    }

    if (baseButton.getOnKeyDown() != null)
    {
      outBuf.append("   \n onkeydown=\"");
      generateVerifiedFunction(outBuf, baseButton.getOnKeyDown(), verifyEnabled);
      outBuf.append("\"");
    }

    if (baseButton.getOnKeyUp() != null)
    {
      outBuf.append("   \n onkeyup=\"");
      // Unlike the other handlers, onkeyup always gets the this.disabled guard, because true is
      // passed here instead of verifyEnabled.
      generateVerifiedFunction(outBuf, baseButton.getOnKeyUp(), true);
      outBuf.append("\"");
    }

    // Static rollover swap, used only for an enabled, non-dynamic button with an id. The handlers
    // reset the src of the element id + "_img", which is the id generateCenterButtonText gives its
    // img. Literal image names take precedence over image keys.
    if ((baseButton.getRolloverImage() != null) && (baseButton.getImage() != null) && baseButton.isEnabled()
      && (baseButton.getDynamicButtonArea() == BaseButton.NONE) && (id != null))
    {
      // Use the following JavaScript when button has a rollover image
      outBuf.append("   \n onmouseover=\"").append("getElementById('").append(id).append("_img').src='")
        .append(baseButton.getImageLocation()).append(baseButton.getRolloverImage()).append("'\"");
      outBuf.append("   \n onmouseout=\"").append("getElementById('").append(id).append("_img').src='")
        .append(baseButton.getImageLocation()).append(baseButton.getImage()).append("'\"");
    }
    else if ((baseButton.getRolloverImageKey() != null) && (baseButton.getImageKey() != null) && baseButton.isEnabled()
      && (baseButton.getDynamicButtonArea() == BaseButton.NONE) && (id != null))
    {
      // Use the following JavaScript when button has a rollover image key
      outBuf.append("   \n onmouseover=\"").append("getElementById('").append(id).append("_img').src='")
        .append(ComponentPropertyManager.getInstance(baseButton.getRequest()).getImageURI(baseButton.getRolloverImageKey())).append("'\"");
      outBuf.append("   \n onmouseout=\"").append("getElementById('").append(id).append("_img').src='")
        .append(ComponentPropertyManager.getInstance(baseButton.getRequest()).getImageURI(baseButton.getImageKey())).append("'\"");
    }

    // Dynamic buttons need a root name and an area other than NONE. They get state-switching
    // handlers instead of the static swap above.
    if ((baseButton.getDynamicRootName() != null) && (baseButton.getDynamicButtonArea() != BaseButton.NONE))
    {
      String iroot = baseButton.getDynamicRootName();

      if (iroot != null)
        iroot = "'" + iroot + "'";

      String sroot = baseButton.getDynamicRootName();

      if (sroot != null)
        sroot = "'" + sroot + "'";

      String ilocation = baseButton.getImageLocation();

      if (ilocation != null)
        ilocation = "'" + ilocation + "'";

      String button_id = baseButton.getId();
      // Builds a JavaScript object literal that is deliberately left open. For id "b1", location
      // "/img/" and root "Blue" it starts
      // {name:'b1',event:event,id:'b1',imageLocation:'/img/',dynamicRoot:'Blue', and the "}"
      // closing it comes from the state suffix appended when the handler string is assembled
      // below.
      StringBuffer sb_parm = new StringBuffer();
      sb_parm.append("{name:'").append(button_id).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
      sb_parm.append(",event:event").append(",id:'").append(button_id).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      sb_parm.append(",imageLocation:'").append(baseButton.getImageLocation()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(baseButton.getRequest());
      sb_parm.append(",dynamicRoot:'").append(baseButton.getDynamicRootName()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      if (baseButton.getDynamicRootName() != null)
      {
        // Adds 36 per-area, per-state image name properties to the object literal.
        addDynamicRootImageNameProperties(sb_parm, baseButton, cpm);
      }

      // Each image property prefers the literal name and otherwise resolves the key through
      // getImageName, unlike the getImageURI call used by the static rollover above. When neither
      // is set, the property is left out of the object.
      if (baseButton.getImage() != null)
        sb_parm.append(",\n   image:'").append(baseButton.getImage()).append("'");
      else if (baseButton.getImageKey() != null)
        sb_parm.append(",\n   image:'").append(cpm.getImageName((baseButton.getImageKey())) + "'");

      if (baseButton.getDisabledImage() != null)
        sb_parm.append(",disabledImage:'").append(baseButton.getDisabledImage()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      else if (baseButton.getDisabledImageKey() != null)
        sb_parm.append(",disabledImage:'").append(cpm.getImageName((baseButton.getDisabledImageKey())) + "'");

      if (baseButton.getRolloverImage() != null)
        sb_parm.append(",rolloverImage:'").append(baseButton.getRolloverImage()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      else if (baseButton.getRolloverImageKey() != null)
        sb_parm.append(",rolloverImage:'").append(cpm.getImageName((baseButton.getRolloverImageKey())) + "'");

      // Use the following JavaScript for dynamic button properties
      outBuf.append("   \n onmouseover=\"");
      // Completes the call text, for example
      // sas_Button_setState({...,state:sas_Button_setState.ROLLOVER}). The rollout handler repeats
      // the same object with the ROLLOUT state.
      generateVerifiedFunction(outBuf, "sas_Button_setState(" + sb_parm + ",state:sas_Button_setState.ROLLOVER})", verifyEnabled);
      outBuf.append("\"");
      outBuf.append("   \n onmouseout=\"");
      generateVerifiedFunction(outBuf, "sas_Button_setState(" + sb_parm + ",state:sas_Button_setState.ROLLOUT})", verifyEnabled);
      outBuf.append("\"");
    }

    String customAttributes = baseButton.getCustomAttributes();

    // Custom attributes go here only when no anchor is generated. With an anchor,
    // generateCommonProperties writes them instead, so they appear once either way.
    if ((customAttributes != null) && !anchorNeeded)
      outBuf.append("   \n ").append(customAttributes);

    return outBuf;
  }

  /**
   * Generate an if statement for function verification
   * 
   * @param inBuf
   *          the buffer to modify
   * @param functionName
   *          the function name
   * @param verifyEnabled
   *          is verification required
   */
  public static StringBuffer generateVerifiedFunction(StringBuffer inBuf, String functionName, boolean verifyEnabled)
  {
    StringBuffer outBuf = getOutBuf(inBuf);

    // Without verification the script is copied as is. With it, "doIt()" becomes "if
    // (!this.disabled) { doIt()}", so a disabled element ignores the event.
    if (!verifyEnabled)
      return outBuf.append(functionName);

    return outBuf.append("if (!this.disabled) { ").append(functionName).append("}");
  }

  /**
   * Generate the html required for the the center button text
   * 
   * @param inBuf
   *          the buffer to modify
   * @param baseButton
   *          the button object
   * @param id
   *          the element id
   * @param buttonType
   *          the button type constant
   * @param url
   *          the applicable url
   * @param anchorNeeded
   *          should the anchor tag be generated
   */
  public static StringBuffer generateCenterButtonText(StringBuffer inBuf, BaseButton baseButton, String id, int buttonType, String url,
    boolean anchorNeeded)
  {
    String currentImage;
    StringBuffer centerText = getOutBuf(inBuf);
    // Resolves the image for the current enabled state, falling back from disabled to normal and
    // from literal names to image keys; see getWriteImage2.
    currentImage = getWriteImage2(baseButton);

    // With neither an image nor a non-empty label nothing is written, and the buffer comes back
    // unchanged (or new and empty when inBuf was null).
    if ((currentImage == null) && ((baseButton.getLabel() == null) || baseButton.getLabel().equals("")))
      return centerText;

    StringBuffer image_string = null;

    if (currentImage != null)
    {
      // The img markup is built in its own buffer so it can later be placed before or after the
      // label according to the image position.
      image_string = new StringBuffer();
      // Define the alt text:
      String altText = null;

      // Disabled buttons prefer their disabled alt text and fall back to the normal alt text;
      // enabled buttons use the normal one. A null result becomes alt="".
      if (!baseButton.isEnabled())
      {
        String disabledAltText = baseButton.getDisabledAlternateText();

        if (disabledAltText != null)
          altText = disabledAltText;
        else
          altText = baseButton.getAlternateText();
      }
      else
        altText = baseButton.getAlternateText();

      // The "_img" suffix matches the element id targeted by the rollover scripts in
      // generateButtonProperties.
      image_string.append("<img id=\"").append(id).append(
        "_img\" src=\"").append(baseButton.getImageLocation()).append(currentImage)
        .append("\"");

      image_string.append(" alt=\"").append(altText == null ? "" : altText).append("\"");

      String title = baseButton.getTitle();

      if (title != null)
        image_string.append(" title=\"").append(title).append("\"");

      image_string.append(" border=\"0\"/>");
    }

    // The anchor is opened only for an enabled button. A disabled one gets its image and label
    // with no surrounding anchor, and the closing test further down skips the </a> to match.
    if (((buttonType == 4) && anchorNeeded))
    {
      if (baseButton.isEnabled())
      {
        centerText.append("<a");

        if (id != null)
          centerText.append(" id=\"").append(id).append("_a\"");

        if (url != null)
        {
          // Script-activated buttons keep the URL out of href. For url "javascript:go()" this
          // writes href="#" and onclick="go();sas_preventDefault(event);", so the page does not
          // navigate to "#".
          if(baseButton.isScriptActivated())
          {
            centerText.append(" href=\"").append("#").append("\"");
            centerText.append(" onclick=\"");
            centerText.append(removeJavaScriptProtocol(url));
            centerText.append(getPreventDefaultCall(url));
            centerText.append("\"");
          }
          else
          {
            centerText.append(" href=\"").append(url).append("\"");
          }
        }
        else
        {
          // Without a URL the anchor gets a no-op href and a name of the button id plus "_a",
          // alongside the id attribute built from the id parameter.
          centerText.append(" href=\"javascript: void 0;\"");
          centerText.append(" name=\"").append(baseButton.getId()).append("_a\"");
        }

        String target = baseButton.getTarget();

        if (target != null)
          centerText.append(" target=\"").append(target).append("\"");

        // Adds tabindex, custom attributes, access key, title and focus/blur handlers to the
        // anchor before the tag is closed.
        generateCommonProperties(centerText, baseButton, anchorNeeded);
        centerText.append(">");
      }
    }
    else if (buttonType == 3 && baseButton instanceof Button)
    {
      centerText.append("   <button id=\"").append(id).append("_button\" type=\"button\"");

      String styleClassPrefix = baseButton.getStyleClassPrefix();
      StyleInfo si;

      // A dynamic button takes its inline style from the BUTTON_CENTER entry and gets no class
      // attribute. A static one takes its class from BUTTON_STYLE, which must then be present,
      // since its class id is read directly.
      if (baseButton.getDynamicButtonArea() != BaseButton.NONE)
      {
        si = (StyleInfo) ((Button) baseButton).getStyleMap().get("BUTTON_CENTER");
      }
      else
      {
        si = (StyleInfo) ((Button) baseButton).getStyleMap().get("BUTTON_STYLE");
        centerText.append(" class=\"").append(styleClassPrefix).append(si.getClassid()).append("\"");
      }

      StyleInfo si2 = (StyleInfo) ((Button) baseButton).getStyleMap().get("BUTTON_ROLLOVER_STYLE");

      if (baseButton.getDynamicButtonArea() != BaseButton.NONE)
      {
        // The dynamic button's own background and border are cleared, and the BUTTON_CENTER style
        // text, preceded by the prefix, is appended inside the same style attribute.
        centerText.append(" style=\"background-color: transparent;border-style: none;");

        if ((si != null) && (si.getStyle() != null))
        {
          centerText.append(styleClassPrefix).append(si.getStyle());
        }

        centerText.append("\"");
      }
      else
      {
        // Pixel sizes win over percentages on each axis. For example, width 80 with height
        // percentage 50 gives "width: 80px;height: 50%;". The style attribute is written only when
        // some size was set.
        String style = "";

        if (baseButton.getWidth() > 0)
          style = "width: " + baseButton.getWidth() + "px;";
        else if (baseButton.getWidthPercentage() > 0)
          style = "width: " + baseButton.getWidthPercentage() + "%;";

        if (baseButton.getHeight() > 0)
          style += "height: " + baseButton.getHeight() + "px;";
        else if (baseButton.getHeightPercentage() > 0)
          style += "height: " + baseButton.getHeightPercentage() + "%;";

        if (style.length() > 1)
          centerText.append(" style=\"" + style + "\"");

        // On mouse-over the element carries both the base class and the BUTTON_ROLLOVER_STYLE
        // class, and on mouse-out only the base class, so both style map entries must exist for a
        // static button.
        centerText.append(" onmouseover=\"this.className='").append(styleClassPrefix).append(si.getClassid()).append(" ").append(
          styleClassPrefix).append(si2.getClassid()).append("'\"");

        centerText.append(" onmouseout=\"this.className='").append(styleClassPrefix).append(si.getClassid()).append("'\"");
      }

      // Passes the caller's anchorNeeded through, so custom attributes and the disabled attribute
      // follow the same rule as for an anchor.
      generateCommonProperties(centerText, baseButton, anchorNeeded);
      centerText.append(">");
    }

    // With an image alone only the img is written. With both, BaseButton.LEFT puts the img before
    // the label span and any other position puts it after. A label alone gives just the span. An
    // empty label still produces an empty span when an image exists.
    String label = baseButton.getLabel();
    if ((label == null) && (image_string != null))
      centerText.append(image_string);
    else if ((image_string != null) && (label != null))
    {
      if (baseButton.getImagePosition() == BaseButton.LEFT)
      {
        centerText.append(image_string);
        generateSpanLabel(centerText, baseButton, anchorNeeded);
      }
      else
      {
        generateSpanLabel(centerText, baseButton, anchorNeeded);
        centerText.append(image_string);
      }
    }
    else if (label != null)
      generateSpanLabel(centerText, baseButton, anchorNeeded);

    // Repeats the opening tests so that exactly the element opened above is closed.
    if (((buttonType == 4) && anchorNeeded))
    {
      if (baseButton.isEnabled())
        centerText.append("</a>");
    }
    else if (buttonType == 3 && baseButton instanceof Button)
    {
      centerText.append("</button>");
    }

    return centerText;
  }
  
  private static String getPreventDefaultCall(String precedingScript)
  {
    // Joins the preventDefault call onto the preceding script. For "go()" it returns
    // ";sas_preventDefault(event);", and for "go();" it returns "sas_preventDefault(event);". The
    // test is on the string exactly as passed, before any trimming.
    if(precedingScript != null && !precedingScript.endsWith(";"))
    {
      return ";sas_preventDefault(event);";
    }
    
    return "sas_preventDefault(event);";
  }
  
  /**
   * Strips a leading, case-insensitive "javascript:" protocol after trimming. For example, "
   * JavaScript: go() " becomes "go()". A string where the protocol appears later, or not at all,
   * comes back trimmed but otherwise unchanged.
   */
  private static String removeJavaScriptProtocol(String s)
  {
    if(s == null)
      return null;
    
    s = s.trim();
    int jsProtocolIndex = getJavaScriptProtocolIndex(s);

    if(jsProtocolIndex != 0)
      return s;  
  
    return s.substring("javascript:".length()).trim();
  }

  /**
   * Returns the first index at which "javascript:" starts, matching letters in either case, or -1.
   * For example, "a javascript:x" gives 2.
   */
  private static int getJavaScriptProtocolIndex(String s)
  {
    if(s == null)
      return -1;
    
    char[] chars = s.toCharArray();
    
    int numChars = chars.length;

    for(int i = 0; i < numChars; i++)
    {
      // Stops once fewer than 11 characters remain from i, which keeps chars[i+10] inside the
      // array. For an 11-character string only i = 0 is tested.
      if(i+"javascript:".length() > numChars)
        break;
        
      char currentChar = chars[i];
      
      if((chars[i] == 'j' || chars[i] == 'J') &&
         (chars[i+1] == 'a' || chars[i+1] == 'A') &&
         (chars[i+2] == 'v' || chars[i+2] == 'V') &&
         (chars[i+3] == 'a' || chars[i+3] == 'A') &&
         (chars[i+4] == 's' || chars[i+4] == 'S') &&
         (chars[i+5] == 'c' || chars[i+5] == 'C') &&
         (chars[i+6] == 'r' || chars[i+6] == 'R') &&
         (chars[i+7] == 'i' || chars[i+7] == 'I') &&
         (chars[i+8] == 'p' || chars[i+8] == 'P') &&
         (chars[i+9] == 't' || chars[i+9] == 'T') &&
         (chars[i+10] == ':'))
      return i;            
    }

    return -1;
  }
  
  /**
   * Generates additional HTML for the anchor tag for MenuBar
   * 
   * @param inBuf
   *          the buffer that handles the individual button
   * @param baseButton
   *          the button object
   * @param anchorNeeded
   *          should the anchor tag be generated
   */
  public static StringBuffer generateCommonProperties(StringBuffer inBuf, BaseButton baseButton, boolean anchorNeeded)
  {
    // Shared attribute writer for anchors and button elements, returning the same buffer it
    // appended to.
    StringBuffer sb = getOutBuf(inBuf);

    boolean verifyEnabled = baseButton.isVerifyEnabled();
    int tabInt = baseButton.getTabIndex();

    // Menu items always get a tabindex, even 0 or negative, while other buttons get one only when
    // it is positive. For example, a MenuItem with tab index 0 gets tabindex="0", and a plain
    // button with 0 gets none.
    if (tabInt > 0 || baseButton instanceof MenuItem || baseButton instanceof SelectorMenuItem)
    {
      sb.append(" tabindex=\"").append(tabInt).append("\"");
    }

    String customAttributes = baseButton.getCustomAttributes();

    // Custom attributes are added here only for the anchor case and only when non-empty,
    // complementing the non-anchor path in generateButtonProperties.
    if (customAttributes != null)
      if ((customAttributes.length() > 0) && anchorNeeded)
        sb.append(" ").append(customAttributes);

    String accessKey = baseButton.getAccessKey();

    if (accessKey != null)
    {
      sb.append(" accesskey=\"").append(accessKey).append("\"");
    }

    String title = baseButton.getTitle();

    if (title != null)
    {
      sb.append(" title=\"").append(title).append("\"");
    }

    if (baseButton.getOnFocus() != null)
    {
      sb.append(" onfocus=\"");
      generateVerifiedFunction(sb, baseButton.getOnFocus(), verifyEnabled);
      sb.append("\"");
    }

    if (baseButton.getOnBlur() != null)
    {
      sb.append(" onblur=\"");
      generateVerifiedFunction(sb, baseButton.getOnBlur(), verifyEnabled);
      sb.append("\"");
    }

    // The disabled attribute is only written when no anchor is generated.
    if (!baseButton.isEnabled() && !anchorNeeded)
    {
      sb.append(" disabled=\"disabled\"");
    }

    return sb;
  }

  /**
   * Create the output buffer, return the incoming input buffer or a new one if incoming is null
   * 
   * @param inBuf
   *          the input buffer
   * @return the output buffer
   */
  private static StringBuffer getOutBuf(StringBuffer inBuf)
  {
    // Lets every generate* method accept null and still return a usable buffer. When a buffer is
    // given, output is appended to it, so callers can chain several generators on one buffer.
    if (inBuf == null)
      return new StringBuffer();

    return inBuf;
  }

  /**
   * Generate the span label
   * 
   * @param inBuf
   *          the buffer to modify
   * @param baseButton
   *          the button object
   * @param anchorNeeded
   *          should the anchor tag be generated
   */
  public static StringBuffer generateSpanLabel(StringBuffer inBuf, BaseButton baseButton, boolean anchorNeeded)
  {
    StringBuffer sb = getOutBuf(inBuf);
    // The span id is the button id plus "_label". The label text is appended as given.
    sb.append("<span id=\"").append(baseButton.getId()).append("_label\"");

    // The title goes on the span only when there is no anchor and no URL, the same rule
    // getWriteTitle applies on the writer path.
    if ((!anchorNeeded) && (baseButton.getURL() == null) && (baseButton.getTitle() != null))
      sb.append(" title=\"").append(baseButton.getTitle()).append("\"");

    sb.append(">");
    sb.append(baseButton.getLabel());
    sb.append("</span>");

    return sb;
  }

  /**
   * Write the html required for the center button text
   * 
   * @param out
   *          the writer
   * @param baseButton
   *          the button object
   * @param itemId
   *          the element id
   * @param buttonType
   *          the button type constant
   * @param url
   *          the applicable url
   * @param anchorNeeded
   *          should the anchor tag be generated
   */
  public static void writeCenterButtonText(PrintWriter out, BaseButton baseButton, String itemId, int buttonType, String url,
    boolean anchorNeeded)
  {
    // PrintWriter counterpart of generateCenterButtonText, following the same image resolution,
    // early return, opening tests, image/label ordering and closing tags.
    String currentImage = getWriteImage2(baseButton);

    if ((currentImage == null) && ((baseButton.getLabel() == null) || baseButton.getLabel().equals("")))
      return;

    if ((buttonType == 4) && anchorNeeded)
    {
      // As in the buffer version, a disabled button gets no anchor. Because only enabled buttons
      // reach this branch, the disabled attribute that writeCommonProperties adds for disabled
      // buttons never lands on the anchor.
      if (baseButton.isEnabled())
      {
        writeStartAnchorTag(out, itemId);
        // Uses the anchor attributes without script activation, so a URL is always written into
        // href, and a missing URL gives "javascript: void(0)".
        writeCommonAnchorAttributes(out, url, baseButton.getTarget());
        writeCommonProperties(out, baseButton, true);

        // Menu items get an onfocus that highlights the item. It is written after the common
        // properties, which on this path write no focus handlers of their own.
        if (baseButton instanceof MenuItem || baseButton instanceof SelectorMenuItem)
          writeSimpleAttribute(out, "onfocus", "sas_MenuBar_highlightMenuItem(this);");

        out.print(">");
      }
    }
    else if (buttonType == 3 && baseButton instanceof Button)
    {
      // Unlike the buffer version, the button element here gets no id attribute. The inner img
      // still uses itemId + "_img".
      out.print("   <button type=\"button\"");

      String styleClassPrefix = baseButton.getStyleClassPrefix();
      StyleInfo si;

      if (baseButton.getDynamicButtonArea() != BaseButton.NONE)
      {
        si = (StyleInfo) ((Button) baseButton).getStyleMap().get("BUTTON_CENTER");
      }
      else
      {
        si = (StyleInfo) ((Button) baseButton).getStyleMap().get("BUTTON_STYLE");
        out.print(" class=\"");
        // writeStyleClassPrefix prints nothing for a null prefix, so the class is then just the
        // class id.
        writeStyleClassPrefix(out, styleClassPrefix);
        out.print(si.getClassid());
        out.print("\"");
      }

      StyleInfo si2 = (StyleInfo) ((Button) baseButton).getStyleMap().get("BUTTON_ROLLOVER_STYLE");

      if (baseButton.getDynamicButtonArea() != BaseButton.NONE)
      {
        out.print(" style=\"background-color: transparent;border-style: none;");

        if ((si != null) && (si.getStyle() != null))
        {
          writeStyleClassPrefix(out, styleClassPrefix);
          out.print(si.getStyle());
        }

        out.print("\"");
      }
      else
      {
        String style = "";

        if (baseButton.getWidth() > 0)
          style = "width: " + baseButton.getWidth() + "px;";
        else if (baseButton.getWidthPercentage() > 0)
          style = "width: " + baseButton.getWidthPercentage() + "%;";

        if (baseButton.getHeight() > 0)
          style += "height: " + baseButton.getHeight() + "px;";
        else if (baseButton.getHeightPercentage() > 0)
          style += "height: " + baseButton.getHeightPercentage() + "%;";

        if (style.length() > 1)
          out.print(" style=\"" + style + "\"");

        // Same rollover class toggle as the buffer version, printed piece by piece. The
        // BUTTON_STYLE and BUTTON_ROLLOVER_STYLE entries must both exist here.
        out.print(" onmouseover=\"this.className='");
        writeStyleClassPrefix(out, styleClassPrefix);
        out.print(si.getClassid());
        out.print(" ");
        writeStyleClassPrefix(out, styleClassPrefix);
        out.print(si2.getClassid());
        out.print("'\" onmouseout=\"this.className='");
        writeStyleClassPrefix(out, styleClassPrefix);
        out.print(si.getClassid());
        out.print("'\"");
      }

      writeCommonProperties(out, baseButton, anchorNeeded);
      out.print(">");
    }

    String label = baseButton.getLabel();
    if ((label == null) && (currentImage != null))
    {
      // The image title is always the button title, while the label's title follows getWriteTitle,
      // which is null whenever an anchor or URL is involved.
      writeImageTag(out, baseButton.getImageLocation(), currentImage, getWriteAlternateText(baseButton), baseButton.getTitle(), itemId,
        " border=\"0\"");
    }
    else if ((currentImage != null) && (label != null))
    {
      if (baseButton.getImagePosition() == BaseButton.LEFT)
      {
        writeImageTag(out, baseButton.getImageLocation(), currentImage, getWriteAlternateText(baseButton), baseButton.getTitle(), itemId,
          " border=\"0\"");
        writeSpanLabel(out, baseButton.getId(), getWriteTitle(baseButton, anchorNeeded), label);
      }
      else
      {
        writeSpanLabel(out, baseButton.getId(), getWriteTitle(baseButton, anchorNeeded), label);
        writeImageTag(out, baseButton.getImageLocation(), currentImage, getWriteAlternateText(baseButton), baseButton.getTitle(), itemId,
          " border=\"0\"");
      }
    }
    else if (label != null)
      writeSpanLabel(out, baseButton.getId(), getWriteTitle(baseButton, anchorNeeded), label);

    if (((buttonType == 4) && anchorNeeded))
    {
      if (baseButton.isEnabled())
        out.print("</a>");
    }
    else if (buttonType == 3 && baseButton instanceof Button)
    {
      out.print("</button>");
    }
  }

  /**
   * Writes the simple image tag.
   * 
   * @param out
   *          the writer
   * @param image
   *          the image
   */
  public static void writeSimpleImageTag(PrintWriter out, String image)
  {
    out.print("<img src=\"");
    out.print(image);
    out.print("\" alt=\"\"></img>");
  }

  /**
   * Write the start anchor tag.
   * 
   * @param out
   *          the writer
   * @param itemId
   *          the element id
   */
  public static void writeStartAnchorTag(PrintWriter out, String itemId)
  {
    // Writes the opening of the tag and its id only. For itemId "m1" this prints `   <a
    // id="m1_a"`, and the caller must add its attributes and then ">".
    out.print("   <a");

    writeMultiPartId(out, itemId, "_a");
  }

  /**
   * Writes the common anchor attributes
   * 
   * @param out
   *          the writer
   * @param url
   *          the applicable url
   * @param target
   *          the target
   */
  public static void writeCommonAnchorAttributes(PrintWriter out, String url, String target)
  {
    // A null URL becomes a no-op javascript href. writeSimpleAttribute leaves out the target
    // attribute when target is null.
    if (url != null)
    {
      writeSimpleAttribute(out, "href", url);
    }
    else
    {
      writeSimpleAttribute(out, "href", "javascript: void(0)");
    }

    writeSimpleAttribute(out, "target", target);
  }

  @SASScope
  public static void writeCommonAnchorAttributes2(PrintWriter out, String url, String target, boolean scriptActivated)
  {
    // Same as writeCommonAnchorAttributes, except that a script-activated URL moves into onclick.
    // For "javascript:go();" this writes href="#" onclick="go();sas_preventDefault(event);".
    if (url != null)
    {
      if(scriptActivated)
      {
        writeSimpleAttribute(out, "href", "#");
        writeSimpleAttribute(out, "onclick", removeJavaScriptProtocol(url) + getPreventDefaultCall(url));
      }
      else
      {
        writeSimpleAttribute(out, "href", url);
      }
    }
    else
    {
      writeSimpleAttribute(out, "href", "javascript: void(0)");
    }

    writeSimpleAttribute(out, "target", target);
  }

  /**
   * Write the span label
   * 
   * @param out
   *          the writer
   * @param id
   *          the element id
   * @param title
   *          the title
   * @param label
   *          the label
   */
  public static void writeSpanLabel(PrintWriter out, String id, String title, String label)
  {
    // Delegates with no tab index, so no tabindex attribute is written.
    writeSpanLabel(out, id, title, label, null);
  }

  /**
   * Writes the common span attributes
   * 
   * @param out
   *          the writer
   * @param title
   *          the title
   * @param label
   *          the label
   */
  public static void writeCommonSpanAttributes(PrintWriter out, String title, String label)
  {
    // Delegates with no tab index. The caller must already have printed `<span id="` and the id,
    // as the four-argument form requires.
    writeCommonSpanAttributes(out, title, label, null);
  }

  /**
   * Write the span label
   * 
   * @param out
   *          the writer
   * @param id
   *          the element id
   * @param title
   *          the title
   * @param label
   *          the label
   * @param tabIndex
   *          the tab index
   */
  @SASScope
  public static void writeSpanLabel(PrintWriter out, String id, String title, String label, String tabIndex)
  {
    // Leaves the id value open, and writeCommonSpanAttributes completes it with the "_label"
    // suffix, so these calls must stay in this order. For id "b1", no title and label "OK" the
    // output is <span id="b1_label">OK</span>.
    out.print("<span id=\"");
    out.print(id);
    
    writeCommonSpanAttributes(out, title, label, tabIndex);
    
    out.print("</span>");
  }
  
  /**
   * Writes the common span attributes
   * 
   * @param out
   *          the out
   * @param title
   *          the title
   * @param label
   *          the label
   * @param tabIndex
   *          the tab index
   */
  @SASScope
  public static void writeCommonSpanAttributes(PrintWriter out, String title, String label, String tabIndex)
  {
    // Closes the id value opened by the caller, adds the optional title and tabindex, ends the
    // start tag and prints the label. The closing </span> is left to the caller.
    out.print("_label\"");
    writeSimpleAttribute(out, "title", title);

    if (tabIndex != null )
    {
      writeSimpleAttribute(out, "tabindex", tabIndex);
    }
            
    out.print(">");
    out.print(label);
  }

  
  /**
   * Write the image tag
   * 
   * @param out
   *          the writer
   * @param imageLocation
   *          the image location
   * @param image
   *          the image
   * @param altText
   *          the alt text
   * @param title
   *          the title
   * @param itemId
   *          the element id
   * @param additionalAttrs
   *          additional attributes
   */
  public static void writeImageTag(PrintWriter out, String imageLocation, String image, String altText, String title, String itemId,
    String additionalAttrs)
  {
    // Writes nothing for a null image. The src is the optional location followed by the image. alt
    // is always present (empty for null), title only when set, and additionalAttrs are printed raw
    // just before "/>".
    if (image != null)
    {
      out.print("<img id=\"");
      out.print(itemId);
      out.print("_img\" src=\"");

      if (imageLocation != null)
      {
        out.print(imageLocation);
      }
      out.print(image);
      out.print("\"");

      writeSimpleAttribute(out, "alt", altText == null ? "" : altText);

      writeSimpleAttribute(out, "title", title);

      if (additionalAttrs != null)
      {
        out.print(additionalAttrs);
      }
      out.print("/>");
    }
  }

  /**
   * Write a simple single attribute
   * 
   * @param out
   *          the writer
   * @param attrName
   *          the attribute name
   * @param attrValue
   *          the attribute value
   */
  public static void writeSimpleAttribute(PrintWriter out, String attrName, String attrValue)
  {
    // A null value writes nothing at all, which is what makes optional attributes such as title,
    // target and accesskey disappear. Each written attribute starts with a space, so calls can be
    // chained inside a tag.
    if (attrValue != null)
    {
      out.print(" ");
      out.print(attrName);
      out.print("=\"");
      out.print(attrValue);
      out.print("\"");
    }
  }

  /**
   * Write an attributes string.
   * 
   * @param out
   *          the writer
   * @param attributes
   *          the attributes string
   */
  public static void writeAttributes(PrintWriter out, String attributes)
  {
    // Prints unconditionally; callers such as writeCommonProperties check for null and empty
    // first.
    out.print(" ");
    out.print(attributes);
  }

  /**
   * Write the custom attributes
   * 
   * @param out
   *          the writer
   * @param customAttributes
   *          the attributes string
   */
  public static void writeCustomAttributes(PrintWriter out, String customAttributes)
  {
    // println ends the attributes with a line separator, which is harmless inside a tag.
    if (customAttributes != null)
    {
      out.print("   \n ");
      out.println(customAttributes);
    }

  }

  /**
   * Write a multipart id attribute.
   * 
   * @param out
   *          the writer
   * @param one
   *          first part
   * @param two
   *          second part
   */

  public static void writeMultiPartId(PrintWriter out, String one, String two)
  {
    // Either part may be null and is then skipped. ("m1", "_a") gives id="m1_a", and two nulls
    // give id="".
    out.print(" id=\"");

    if (one != null)
    {
      out.print(one);
    }
    if (two != null)
    {
      out.print(two);
    }

    out.print("\"");
  }

  /**
   * Write a style class
   * 
   * @param out
   *          the writer
   * @param styleClassPrefix
   *          the style class prefix
   * @param classId
   *          the style class id
   */
  public static void writeStyleClass(PrintWriter out, String styleClassPrefix, String classId)
  {
    // The class attribute is always written, even as class="" when both the prefix and the id are
    // null.
    out.print(" class=\"");

    writeStyleClassPrefix(out, styleClassPrefix);

    if (classId != null)
    {
      out.print(classId);
    }

    out.print("\"");
  }

  /**
   * Write a style
   * 
   * @param out
   *          the writer
   * @param style
   *          the style
   */
  public static void writeStyle(PrintWriter out, String style)
  {
    // Always writes the attribute, giving style="" for a null style.
    out.print(" style=\"");

    if (style != null)
    {
      out.print(style);
    }

    out.print("\"");
  }

  /**
   * Write an onMouseOver event
   * 
   * @param out
   *          the writer
   * @param itemId
   *          the element id
   * @param imageLocation
   *          the image location
   * @param image
   *          the image
   */
  public static void writeOnMouseOver(PrintWriter out, String itemId, String imageLocation, String image)
  {
    // With an image this writes getElementById('x_img').src='<location><image>'. Without one it
    // writes the bare call getElementById('x'), which changes nothing.
    out.print(" onmouseover=\"");
    out.print("getElementById('");
    out.print(itemId);

    if (image != null)
    {
      out.print("_img').src='");

      if (imageLocation != null)
      {
        out.print(imageLocation);
      }
      out.print(image);
      out.print("'");
    }
    else
      out.print("')");

    out.print("\"");
  }

  /**
   * Write an onMouseOut event
   * 
   * @param out
   *          the writer
   * @param itemId
   *          the element id
   * @param imageLocation
   *          the image location
   * @param image
   *          the image
   */
  public static void writeOnMouseOut(PrintWriter out, String itemId, String imageLocation, String image)
  {
    // Mirror of writeOnMouseOut's over counterpart, writing the image that applies once the
    // pointer leaves.
    out.print(" onmouseout=\"");
    out.print("getElementById('");
    out.print(itemId);

    if (image != null)
    {
      out.print("_img').src='");

      if (imageLocation != null)
      {
        out.print(imageLocation);
      }
      out.print(image);
      out.print("'");
    }
    else
      out.print("')");

    out.print("\"");
  }

  /**
   * Write the style class prefix
   * 
   * @param out
   *          the writer
   * @param styleClassPrefix
   *          the prefix
   */
  public static void writeStyleClassPrefix(PrintWriter out, String styleClassPrefix)
  {
    if (styleClassPrefix != null)
    {
      out.print(styleClassPrefix);
    }
  }

  /**
   * Writes common properties
   * 
   * @param out
   *          the writer
   * @param title
   *          the title
   * @param enabled
   *          the component is enabled
   */
  public static void writeSimpleCommonProperties(PrintWriter out, String title, boolean enabled)
  {
    // Title is optional. A disabled component always gets disabled="disabled" here, whether or not
    // it is an anchor.
    writeSimpleAttribute(out, "title", title);

    if (!enabled)
    {
      out.print(" disabled=\"disabled\"");
    }
  }

  /**
   * Write the verified function
   * 
   * @param out
   *          the writer
   * @param functionName
   *          the function name
   * @param verifyEnabled
   *          whether verification is required
   */
  public static void writeVerifiedFunction(PrintWriter out, String functionName, boolean verifyEnabled)
  {

    // Produces the same text as generateVerifiedFunction, but printed directly.
    if (!verifyEnabled)
    {
      out.print(functionName);
    }
    else
    {
      out.print("if (!this.disabled) { ");
      out.print(functionName);
      out.print("}");
    }
  }

  /**
   * Writes the target script attribute
   * 
   * @param out
   *          the writer
   * @param target
   *          the target
   * @param request
   *          the http servlet request
   */
  public static void writeTargetScriptAttr(PrintWriter out, String target, HttpServletRequest request)
  {

    // Prints a bare value, not an attribute. A null target becomes "opener" followed by the
    // session creation time in milliseconds, for example "opener12345".
    // HttpServletRequest.getSession() creates a session if none exists. Without a request the
    // value is just "opener".
    if (target == null)
    {
      out.print("opener");

      if (request != null)
        out.print(request.getSession().getCreationTime());
    }
    else
      out.print(target);
  }

  /**
   * Write the tab index
   * 
   * @param out
   *          the writer
   * @param baseButton
   *          the button object
   */
  public static void writeTabIndex(PrintWriter out, BaseButton baseButton)
  {
    // Same tab index rule as generateCommonProperties: positive values for any button, and any
    // value for menu items.
    int tabInt = baseButton.getTabIndex();

    if (tabInt > 0 || baseButton instanceof MenuItem || baseButton instanceof SelectorMenuItem)
    {
      out.print(" tabindex=\"");
      out.print(tabInt);
      out.print("\"");
    }

  }

  /**
   * Write the common properties
   * 
   * @param out
   *          the writer
   * @param baseButton
   *          the button object
   * @param anchorNeeded
   *          should the anchor tag be generated
   */
  public static void writeCommonProperties(PrintWriter out, BaseButton baseButton, boolean anchorNeeded)
  {
    // Writes, in order, tabindex, custom attributes (only when non-empty and an anchor is
    // generated), accesskey, title and disabled. Unlike generateCommonProperties it writes no
    // onfocus or onblur.
    writeTabIndex(out, baseButton);

    String customAttributes = baseButton.getCustomAttributes();

    if (customAttributes != null)
      if ((customAttributes.length() > 0) && anchorNeeded)
        writeAttributes(out, customAttributes);

    writeSimpleAttribute(out, "accesskey", baseButton.getAccessKey());

    writeSimpleCommonProperties(out, baseButton.getTitle(), baseButton.isEnabled());
  }

  /**
   * Return the applicable title.
   * 
   * @param baseButton
   *          the button object
   * @param anchorNeeded
   *          should the anchor tag be generated
   * @return the title
   */
  public static String getWriteTitle(BaseButton baseButton, boolean anchorNeeded)
  {

    // A title goes on the label only when there is no anchor and the button has no URL; otherwise
    // null is returned, and writeSimpleAttribute then leaves it out.
    if (!anchorNeeded && baseButton.getURL() == null)
    {
      return baseButton.getTitle();
    }
    return null;
  }

  /**
   * Return the image to use
   * 
   * @param baseButton
   *          the button object
   * @return the image
   */
  public static String getWriteImage(BaseButton baseButton)
  {

    // Considers only literal image names. A disabled button uses its disabled image if set and
    // otherwise its normal image.
    String currentImage = null;

    if (!baseButton.isEnabled())
    {
      String disabledImage = baseButton.getDisabledImage();

      if (disabledImage != null)
      {
        currentImage = disabledImage;
      }
      else
      {
        currentImage = baseButton.getImage();
      }
    }
    else
    {
      currentImage = baseButton.getImage();
    }

    return currentImage;
  }

  @SASScope
  public static String getWriteImage2(BaseButton baseButton)
  {
    // Resolution order for a disabled button is disabled image, image, disabled image key, image
    // key. For an enabled button it is image, then image key. Keys become names through
    // ComponentPropertyManager.getImageName. For example, a disabled button with only image key
    // "k" yields getImageName("k"), and with nothing set the result is null.
    if (!baseButton.isEnabled())
    {
      String disabledImage = baseButton.getDisabledImage() == null ? baseButton.getImage() : baseButton.getDisabledImage();
      
      if (disabledImage != null)
      {
        return disabledImage;
      }
      
      String disabledImageKey = baseButton.getDisabledImageKey() == null ? baseButton.getImageKey() : baseButton.getDisabledImageKey();
      
      if(disabledImageKey != null)
      {
        return ComponentPropertyManager.getInstance(baseButton.getRequest()).getImageName(disabledImageKey);
      }
    }
    else
    {
      String image = baseButton.getImage();
      
      if(image != null)
      {
        return image;
      }
      
      String imageKey = baseButton.getImageKey();
      
      if(imageKey != null)
      {
        return ComponentPropertyManager.getInstance(baseButton.getRequest()).getImageName(imageKey);
      }
    }

    return null;
  }

  /**
   * Return the most applicable alternate text
   * 
   * @param baseButton
   *          the button object
   * @return the alternate text
   */
  public static String getWriteAlternateText(BaseButton baseButton)
  {

    String altText = null;

    // Disabled buttons prefer the disabled alt text and fall back to the normal one. The result
    // may be null, and callers turn that into an empty alt.
    if (!baseButton.isEnabled())
    {
      String disabledAltText = baseButton.getDisabledAlternateText();

      if (disabledAltText != null)
        altText = disabledAltText;
      else
        altText = baseButton.getAlternateText();
    }
    else
      altText = baseButton.getAlternateText();

    return altText;
  }

  public static void writeButtonDynamicRootInfo(PrintWriter out, BaseButton baseButton)
  {
    // PrintWriter counterpart of the dynamic branch of generateButtonProperties. It builds the
    // same open object literal and prints both state handlers, ending with a line break.
    if (baseButton.getDynamicRootName() != null && baseButton.getDynamicButtonArea() != BaseButton.NONE)
    {
      String button_id = baseButton.getId();
      StringBuffer sb_parm = new StringBuffer();
      sb_parm.append("{name:'").append(button_id).append("'"); //$NON-NLS-1$ //$NON-NLS-2$
      sb_parm.append(",event:event").append(",id:'").append(button_id).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      sb_parm.append(",imageLocation:'").append(baseButton.getImageLocation()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(baseButton.getRequest());
      sb_parm.append(",dynamicRoot:'").append(baseButton.getDynamicRootName()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

      if (baseButton.getDynamicRootName() != null)
      {
        addDynamicRootImageNameProperties(sb_parm, baseButton, cpm);
      }

      if (baseButton.getImage() != null)
        sb_parm.append(",\n   image:'").append(baseButton.getImage()).append("'");
      else if (baseButton.getImageKey() != null)
        sb_parm.append(",\n   image:'").append(cpm.getImageName((baseButton.getImageKey())) + "'");

      if (baseButton.getDisabledImage() != null)
        sb_parm.append(",disabledImage:'").append(baseButton.getDisabledImage()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      else if (baseButton.getDisabledImageKey() != null)
        sb_parm.append(",disabledImage:'").append(cpm.getImageName((baseButton.getDisabledImageKey())) + "'");

      if (baseButton.getRolloverImage() != null)
        sb_parm.append(",rolloverImage:'").append(baseButton.getRolloverImage()).append("'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      else if (baseButton.getRolloverImageKey() != null)
        sb_parm.append(",rolloverImage:'").append(cpm.getImageName((baseButton.getRolloverImageKey())) + "'");

      // Use the following JavaScript for dynamic button properties
      out.print("   \n onmouseover=\"");
      writeVerifiedFunction(out, "sas_Button_setState(" + sb_parm + ",state:sas_Button_setState.ROLLOVER})", baseButton.isVerifyEnabled());
      out.print("\"");
      out.print("   \n onmouseout=\"");
      writeVerifiedFunction(out, "sas_Button_setState(" + sb_parm + ",state:sas_Button_setState.ROLLOUT})", baseButton.isVerifyEnabled());
      out.println("\"");
    }
  }

  /**
   * Write the on<other> attributes
   * 
   * @param out
   *          the writer
   * @param baseButton
   *          the button object
   */
  public static void writeOnAttributes(PrintWriter out, BaseButton baseButton)
  {
    // Writes every event handler the button has, each on its own line. Here onfocus and onblur are
    // interleaved with the mouse and key handlers, and all of them use the same verify setting.
    boolean verifyEnabled = baseButton.isVerifyEnabled();

    writeOnAttribute(out, baseButton.getOnClick(), " onclick=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnKeyPress(), " onkeypress=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnMouseOver(), " onmouseover=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnFocus(), " onfocus=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnMouseOut(), " onmouseout=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnBlur(), " onblur=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnMouseDown(), " onmousedown=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnMouseUp(), " onmouseup=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnKeyDown(), " onkeydown=\"", verifyEnabled);
    writeOnAttribute(out, baseButton.getOnKeyUp(), " onkeyup=\"", verifyEnabled);
  }

  /**
   * Writes the on<xxx> attribute
   * 
   * @param out
   *          the writer
   * @param function
   *          the function
   * @param onType
   *          the attribute name
   * @param verifyEnabled
   *          whether verification is required
   */
  public static void writeOnAttribute(PrintWriter out, String function, String onType, boolean verifyEnabled)
  {
    // onType must include the attribute's opening quote, for example " onclick=\"". The method
    // supplies the closing quote. With verification, function "go()" prints onclick="if
    // (!this.disabled) { go()}".
    if (function != null && onType != null)
    {
      out.print("   \n");
      out.print(onType);
      writeVerifiedFunction(out, function, verifyEnabled);
      out.println("\"");
    }

  }

  /**
   * Writes a hidden iframe
   * 
   * @param out
   *          the writer
   * @param name
   *          the name
   * @param request
   *          the http servlet request
   */
  public static void writeHiddenIFrame(PrintWriter out, String name, HttpServletRequest request)
  {
    // Uses the name as the element id as well.
    writeHiddenIFrame(out, name, name, request);
  }

  /**
   * Writes a hidden iframe
   * 
   * @param out
   *          the writer
   * @param name
   *          the name,
   * @param id
   *          the element id
   * @param request
   *          the http servlet request
   */
  public static void writeHiddenIFrame(PrintWriter out, String name, String id, HttpServletRequest request)
  {
    // The src is a javascript URL that yields an empty document, so the frame loads nothing from
    // the server. Zero size and display:none keep it invisible.
    out.print("<iframe id=\"" + id);
    out.print("\" src=\"javascript:\'<html></html>\';");
    out.print("\" name=\"" + name);
    out.print("\" style=\"display:none; width:0px; height:0px; border: 0px;\"></iframe>");
  }

  @SASScope
  public static void addDynamicRootImageNameProperties(StringBuffer sb, ComponentPropertyManager cpm) 
  {
    addDynamicRootImageNameProperties(sb, null, cpm);    
  }
  
  /**
   * Appends 36 properties in four blocks (disabled, rollover, active, default), each covering the
   * nine areas. Each property name is the map value for its key plus "ImageName". For example,
   * with root key "Button" and root name "Blue", the first one is
   * ,LeftDisabledImageName:'BlueLeftDisabled.gif'.
   */
  @SASScope
  public static void addDynamicRootImageNameProperties(StringBuffer sb, BaseButton button, ComponentPropertyManager cpm)
  {
    // Appends a JavaScript property holding the image name for each button area and state,
    // e.g. LeftDisabledImageName:'<image name>'

    sb.append(",LeftDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Left_Disabled", cpm)).append("'");
    sb.append(",RightDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Right_Disabled", cpm)).append("'");
    sb.append(",TopLeftDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Top_Left_Disabled", cpm)).append("'");
    sb.append(",TopRightDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Top_Right_Disabled", cpm)).append("'");
    sb.append(",BottomLeftDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Left_Disabled", cpm)).append(
      "'");
    sb.append(",BottomRightDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Right_Disabled", cpm)).append(
      "'");
    sb.append(",TopDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Top_Disabled", cpm)).append("'");
    sb.append(",BottomDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Disabled", cpm)).append("'");
    sb.append(",CenterDisabledImageName").append(":'").append(getDynamicRootImageName(button, "Center_Disabled", cpm)).append("'");

    sb.append(",LeftRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Left_Rollover", cpm)).append("'");
    sb.append(",RightRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Right_Rollover", cpm)).append("'");
    sb.append(",TopLeftRolloverImageName").append(":'").append(getDynamicRootImageName(button,"Top_Left_Rollover", cpm)).append("'");
    sb.append(",TopRightRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Top_Right_Rollover", cpm)).append("'");
    sb.append(",BottomLeftRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Left_Rollover", cpm)).append(
      "'");
    sb.append(",BottomRightRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Right_Rollover", cpm)).append(
      "'");
    sb.append(",TopRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Top_Rollover", cpm)).append("'");
    sb.append(",BottomRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Rollover", cpm)).append("'");
    sb.append(",CenterRolloverImageName").append(":'").append(getDynamicRootImageName(button, "Center_Rollover", cpm)).append("'");

    sb.append(",LeftActiveImageName").append(":'").append(getDynamicRootImageName(button, "Left_Active", cpm)).append("'");
    sb.append(",RightActiveImageName").append(":'").append(getDynamicRootImageName(button, "Right_Active", cpm)).append("'");
    // This property is looked up under the key "TopP_Left_Active", the spelling used in the static
    // map and in getConfigValueFromKey.
    sb.append(",TopLeftActiveImageName").append(":'").append(getDynamicRootImageName(button, "TopP_Left_Active", cpm)).append("'");
    sb.append(",TopRightActiveImageName").append(":'").append(getDynamicRootImageName(button, "Top_Right_Active", cpm)).append("'");
    sb.append(",BottomLeftActiveImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Left_Active", cpm)).append("'");
    sb.append(",BottomRightActiveImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Right_Active", cpm)).append("'");
    sb.append(",TopActiveImageName").append(":'").append(getDynamicRootImageName(button, "Top_Active", cpm)).append("'");
    sb.append(",BottomActiveImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Active", cpm)).append("'");
    sb.append(",CenterActiveImageName").append(":'").append(getDynamicRootImageName(button, "Center_Active", cpm)).append("'");

    sb.append(",LeftImageName").append(":'").append(getDynamicRootImageName(button, "Left", cpm)).append("'");
    sb.append(",RightImageName").append(":'").append(getDynamicRootImageName(button, "RIGHT", cpm)).append("'");
    sb.append(",TopLeftImageName").append(":'").append(getDynamicRootImageName(button, "Top_Left", cpm)).append("'");
    sb.append(",TopRightImageName").append(":'").append(getDynamicRootImageName(button, "Top_Right", cpm)).append("'");
    sb.append(",BottomLeftImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Left", cpm)).append("'");
    sb.append(",BottomRightImageName").append(":'").append(getDynamicRootImageName(button, "Bottom_Right", cpm)).append("'");
    sb.append(",TopImageName").append(":'").append(getDynamicRootImageName(button,  "TOP", cpm)).append("'");
    sb.append(",BottomImageName").append(":'").append(getDynamicRootImageName(button,  "Bottom", cpm)).append("'");
    sb.append(",CenterImageName").append(":'").append(getDynamicRootImageName(button, "Center", cpm)).append("'");

  }
  
  @SASScope
  public static String getDynamicRootImageName(BaseButton button, String key, ComponentPropertyManager cpm)
  {
    // The dynamic root key must be non-null, since equals is called on it. The root name is also
    // dereferenced when that key is "Button".
    String dynamicRootName = button.getDynamicRootName();
    String dynamicRootKey  = button.getDynamicRootKey();
    
    // A root key of "Button" with any root name other than "button" skips the image registry and
    // builds a file name directly. For example, name "Blue" and key "Left_Disabled" give
    // "BlueLeftDisabled.gif".
    if (dynamicRootKey.equals("Button") && !dynamicRootName.equals("button" ))
      return dynamicRootName + defaultButtonPartialImageNames.get(key) + ".gif";
    
    // Otherwise the registry key is built from the root key and the configured or default area
    // key. The registered image name is used if ComponentImages knows that key, and the same root
    // name + segment + ".gif" fallback is used if not.
    String imageKey = buildButtonImageKey(button, key);
    
    if(ComponentImages.getInstance().get(imageKey) != null)
      return cpm.getImageName(imageKey);
    
    return dynamicRootName + defaultButtonPartialImageNames.get(key) + ".gif";
  }
  
  @SASScope
  public static String buildButtonImageKey(BaseButton button, String imageKey)
  {
    ButtonImageKeyConfig config = button.getImageKeyConfig();    
    // The config's override for the area wins, and the area key itself is the default. For root
    // key "Btn" and area "Left_Disabled" with no override, the result is "Btn_Left_Disabled". With
    // an override "LD" it is "Btn_LD", and with an empty root key just "LD".
    String partialKey = getConfigValueFromKey(button, imageKey);
    
    if(partialKey == null)
      partialKey = imageKey;
    
    String rootKey = button.getDynamicRootKey();
      
    return "".equals(rootKey) ? partialKey : rootKey + "_" + partialKey;
  
  }
  
  @SASScope
  public static String getConfigValueFromKey(BaseButton button, String imageKey)
  {
    // Compares by reference (==), so only the same interned string instances match, such as the
    // literals passed from addDynamicRootImageNameProperties. Any other key, including an equal
    // string built at run time, reaches the final null.
    ButtonImageKeyConfig config = button.getImageKeyConfig();
    // find the config value that corresponds to the given button image key
    
    if(imageKey == "Left")
    { return config.getLeftImageKey();    
    }
    else if(imageKey == "Left_Disabled")
    { return config.getLeftDisabledImageKey();
    }
    else if(imageKey == "Left_Rollover")
    { return config.getLeftRolloverImageKey();
    }
    else if(imageKey == "Left_Active")
    { return config.getLeftActiveImageKey();
    }
    else if(imageKey == "Top_Left")
    { return config.getTopLeftImageKey();
    }
    else if(imageKey == "Top_Left_Disabled")
    { return config.getTopLeftDisabledImageKey();
    }
    else if(imageKey == "Top_Left_Rollover")
    { return config.getTopLeftRolloverImageKey();
    }
    else if(imageKey == "TopP_Left_Active")
    { return config.getTopLeftActiveImageKey();
    }
    else if(imageKey == "Bottom_Left")
    { return config.getBottomLeftImageKey();
    }
    else if(imageKey == "Bottom_Left_Disabled")
    { return config.getBottomLeftDisabledImageKey();
    }
    else if(imageKey == "Bottom_Left_Rollover")
    { return config.getBottomLeftRolloverImageKey();
    }
    else if(imageKey == "Bottom_Left_Active")
    { return config.getBottomLeftActiveImageKey();
    }
    else if(imageKey == "RIGHT")
    { return config.getRightImageKey();    
    }
    else if(imageKey == "Right_Disabled")
    { return config.getRightDisabledImageKey();    
    }
    else if(imageKey == "Right_Rollover")
    { return config.getRightRolloverImageKey();    
    }
    else if(imageKey == "Right_Active")
    { return config.getRightActiveImageKey();    
    }
    else if(imageKey == "Top_Right")
    { return config.getTopRightImageKey();
    }
    else if(imageKey == "Top_Right_Disabled")
    { return config.getTopRightDisabledImageKey();
    }
    else if(imageKey == "Top_Right_Rollover")
    { return config.getTopRightRolloverImageKey();
    }
    else if(imageKey == "Top_Right_Active")
    { return config.getTopRightActiveImageKey();
    }
    else if(imageKey == "Bottom_Right")
    {return config.getBottomRightImageKey();
    }
    else if(imageKey == "Bottom_Right_Disabled")
    { return config.getBottomRightDisabledImageKey();
    }
    else if(imageKey == "Bottom_Right_Rollover")
    { return config.getBottomRightRolloverImageKey();
    }
    else if(imageKey == "Bottom_Right_Active")
    { return config.getBottomRightActiveImageKey();
    }
    else if(imageKey == "Center")
    { return config.getCenterImageKey();
    }
    else if(imageKey == "Center_Disabled")
    { return config.getCenterDisabledImageKey();
    }
    else if(imageKey == "Center_Rollover")
    { return config.getCenterRolloverImageKey();
    }
    else if(imageKey == "Center_Active")
    { return config.getCenterActiveImageKey();
    }
    else if(imageKey == "TOP")
    { return config.getTopImageKey();
    }
    else if(imageKey == "Top_Disabled")
    { return config.getTopDisabledImageKey();
    }
    else if(imageKey == "Top_Rollover")
    { return config.getTopRolloverImageKey();
    }
    else if(imageKey == "Top_Active")
    { return config.getTopActiveImageKey();
    }
    else if(imageKey == "Bottom")
    { return config.getBottomImageKey();
    }
    else if(imageKey == "Bottom_Disabled")
    { return config.getBottomDisabledImageKey();
    }
    else if(imageKey == "Bottom_Rollover")
    { return config.getBottomRolloverImageKey();
    }
    else if(imageKey == "Bottom_Active")
    { return config.getBottomActiveImageKey();
    }
    
    // No matching area key, or no override configured for it. buildButtonImageKey then uses the
    // area key unchanged.
    return null;
    
  }
  
}

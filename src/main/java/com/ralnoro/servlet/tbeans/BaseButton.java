/*
 * Holds the settings for a button that is drawn elsewhere. These include an image for each of the
 * eight positions around the button, script handler strings for ten events, label, size, link
 * target and accessibility settings, and images or image keys for the normal, disabled and
 * rollover states. Almost every member is a plain accessor. A few getters fall back to defaults or
 * create values on first use: getDynamicRootName, getDynamicRootKey, getImageLocation and
 * getImageKeyConfig. The position constants are bit flags that can be combined with OR, and
 * imagePosition defaults to RIGHT.
 */
package com.ralnoro.servlet.tbeans;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.html.ButtonImageKeyConfig;
import com.ralnoro.servlet.util.ComponentPropertyManager;

@SASScope("ALL")
public abstract class BaseButton extends BaseTransformation implements
	AlternateTextInterface,
	LabelInterface,
    ImageInterface,
    ImageKeyInterface,
	DisabledImageInterface,
	DisabledImageKeyInterface,
    URLInterface,
    EnabledInterface,
    ImagePositionInterface,
    TitleInterface,
    ScriptActivatedInterface
{

    /**
     * One image for each edge and corner position named by the constants below; each is stored
     * exactly as given.
     */
    private String leftImage;
    private String rightImage;
    private String topLeftImage;
    private String topImage;
    private String bottomImage;
    private String topRightImage;
    private String bottomLeftImage;
    private String bottomRightImage;

    /**
     * Script source for the matching HTML event handler, stored exactly as given, with no checking
     * or escaping here.
     */
    private String onmouseover;
    private String onmouseout;
    private String onclick;
    private String onkeypress;
    private String onblur;
    private String onfocus;
    private String onmousedown;
    private String onmouseup;
    private String onkeydown;
    private String onkeyup;

	private String label;
    private String image;
    /**
     * Image keys are stored apart from the plain image file names, and nothing in this class
     * converts one into the other.
     */
    private String imageKey;
    private String disabledImage;
    private String disabledImageKey;
    private String rolloverImage;
    private String rolloverImageKey;
    private boolean scriptActivated;
    
    /**
     * Set only by the three-argument setImage in this class and kept apart from width and height;
     * they are protected so subclasses can read them when drawing.
     */
    @SASScope
    protected int imageHeight;
    @SASScope
    protected int imageWidth;

    /**
     * Absolute size and percentage size are separate fields, and no getter here chooses between
     * them.
     */
    private int width;
    private int height;
    private int widthPercentage;
    private int heightPercentage;

    private String target;
    private String URL;

    private int tabindex;
    private String accesskey;
    private String title;
    private String styleClassPrefix;
    private boolean wrap;
    /**
     * Not set by the constructor, so a new button reports isEnabled() as false until
     * setEnabled(true) is called.
     */
    private boolean enabled;
    private boolean verifyEnabled;
    private String alternateText;
    private String disabledAlternateText;
    private boolean focus;
    private String dynamicRootName;
    private String dynamicRootKey;

    /**
     * Protected, so subclasses can read the raw value without the fallbacks in getImageLocation.
     */
    protected String imageLocation;
    private boolean active;

	/**
	 * Created on first call to getImageKeyConfig when no configuration has been set.
	 */
	private ButtonImageKeyConfig imageKeyConfig;

    /**
     * Defaults to RIGHT (4096).
     */
    private int imagePosition = RIGHT;
    
    /**
     * DEFAULT_DYNAMIC_BUTTON_ROOT_KEY is the value getDynamicRootKey falls back to and stores when
     * no key is set.
     */
    public static final String DEFAULT_DYNAMIC_BUTTON_ROOT_KEY = "Button";
    public static final String DEFAULT_DYNAMIC_BUTTON_ROOT_NAME = "button";
    
    /**
     * Any int is accepted and returned unchanged; no getter here interprets it.
     */
    private int dynamicButtonArea;

    /**
     * Each position is a power of two, eight times the one before it, so no two positions share a
     * bit and any set of them can be combined with OR.
     */
    public static final int NONE                    =   0;
    public static final int TOP_RIGHT               =   1;
    public static final int TOP                     =   8;
    public static final int TOP_LEFT                =  64;
    public static final int LEFT                    = 512;
    public static final int RIGHT                   =4096;
    public static final int BOTTOM_LEFT             =32768;
    public static final int BOTTOM                  =262144;
    public static final int BOTTOM_RIGHT            =2097152;
    /**
     * TOP_ALL = 64 | 8 | 1 = 73.
     */
    public static final int TOP_ALL					=TOP_LEFT | TOP | TOP_RIGHT;
    /**
     * BOTTOM_ALL = 32768 | 262144 | 2097152 = 2392064.
     */
    public static final int BOTTOM_ALL				=BOTTOM_LEFT | BOTTOM | BOTTOM_RIGHT;
    /**
     * CENTER_ALL = 512 | 4096 = 4608.
     */
    public static final int CENTER_ALL				=LEFT | RIGHT;

    public BaseButton()
    {
        super();

    }

    /**
     * Implemented for convenience, for using sizing data together with image setting.
     */
    public void setImage( String newImage, int width, int height )
    {
        // The width and height parameters hide the fields of the same names; they set imageWidth
        // and imageHeight, while the button's own width and height stay unchanged.
        image = newImage;
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public void setLeftImage(String newLeft)
    {
        this.leftImage = newLeft;
    }

    public String getLeftImage()
    {
        return this.leftImage;
    }

    public void setRightImage(String newRight)
    {
        this.rightImage = newRight;
    }

    public String getRightImage()
    {
        return this.rightImage;
    }

    public void setTopLeftImage(String newTopLeft)
    {
        this.topLeftImage = newTopLeft;
    }

    public String getTopLeftImage()
    {
        return this.topLeftImage;
    }

    public void setTopRightImage(String newTopRight)
    {
        this.topRightImage = newTopRight;
    }

    public String getTopRightImage()
    {
        return this.topRightImage;
    }

    public void setBottomLeftImage(String newBottomLeft)
    {
        this.bottomLeftImage = newBottomLeft;
    }

    public String getBottomLeftImage()
    {
        return this.bottomLeftImage;
    }

    public void setBottomRightImage(String newBottomRight)
    {
        this.bottomRightImage = newBottomRight;
    }

    public String getBottomRightImage()
    {
        return this.bottomRightImage;
    }

    public void setTopImage(String newTop)
    {
        this.topImage = newTop;
    }

    public String getTopImage()
    {
        return this.topImage;
    }

    public void setBottomImage(String newBottom)
    {
        this.bottomImage = newBottom;
    }

    public String getBottomImage()
    {
        return this.bottomImage;
    }

    public void setOnMouseOver(String onmouseover)
    {
        this.onmouseover = onmouseover;
    }

    public String getOnMouseOver()
    {
        return this.onmouseover;
    }

    public void setOnMouseOut(String onmouseout)
    {
        this.onmouseout = onmouseout;
    }

    public String getOnMouseOut()
    {
        return this.onmouseout;
    }

    public void setOnClick(String onclick)
    {
        this.onclick = onclick;
    }

    public String getOnClick()
    {
        return this.onclick;
    }

    public void setOnKeyPress(String onkeypress)
    {
        this.onkeypress = onkeypress;
    }

    public String getOnKeyPress()
    {
        return this.onkeypress;
    }

    public void setOnBlur(String onblur)
    {
        this.onblur = onblur;
    }

    public String getOnBlur()
    {
        return this.onblur;
    }

    public void setOnFocus(String onfocus)
    {
        this.onfocus = onfocus;
    }

    public String getOnFocus()
    {
        return this.onfocus;
    }

    public void setOnMouseDown(String onmousedown)
    {
        this.onmousedown = onmousedown;
    }

    public String getOnMouseDown()
    {
        return this.onmousedown;
    }

    public void setOnMouseUp(String onmouseup)
    {
        this.onmouseup = onmouseup;
    }

    public String getOnMouseUp()
    {
        return this.onmouseup;
    }

    public void setOnKeyDown(String onkeydown)
    {
        this.onkeydown = onkeydown;
    }

    public String getOnKeyDown()
    {
        return this.onkeydown;
    }

    public void setOnKeyUp(String onkeyup)
    {
        this.onkeyup = onkeyup;
    }

    public String getOnKeyUp()
    {
        return this.onkeyup;
    }

    public void setLabel(String newLabel)
    {
        this.label = newLabel;
    }

    public String getLabel()
    {
        return this.label;
    }

    public void setWidth(int value)
    {
        this.width = value;
    }

    public int getWidth()
    {
        return this.width;
    }

    public void setWidthPercentage(int value)
    {
        this.widthPercentage = value;
    }

    public int getWidthPercentage()
    {
        return this.widthPercentage;
    }

    public void setHeight(int value)
    {
        this.height = value;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeightPercentage(int value)
    {
        this.heightPercentage = value;
    }

    public int getHeightPercentage()
    {
        return this.heightPercentage;
    }

    public String getURL()
    {
        return URL;
    }

    public void setURL(String uRL)
    {
        URL = uRL;
    }

    public String getTarget()
    {
        return this.target;
    }

    public void setTarget(String value)
    {
        this.target = value;
    }

    public void setTabIndex(int value)
    {
        this.tabindex = value;
    }

    public int getTabIndex()
    {
        return this.tabindex;
    }

    public void setAccessKey(String value)
    {
        this.accesskey = value;
    }

    public String getAccessKey()
    {
        return this.accesskey;
    }
    
    public void setTitle( String value )
    {
    	this.title = value;
    }
    
    public String getTitle( )
    {
    	return this.title;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String newImage)
    {
        // Replaces only the image name; any imageWidth and imageHeight set earlier with the
        // three-argument setImage are kept.
        image = newImage;
    }

    /**
     * Returns the flag set by setWrap; the getter and setter names differ.
     */
    public boolean isWrapped()
    {
        return wrap;
    }

    public void setRolloverImage(String newImage)
    {
        this.rolloverImage = newImage;
    }

    public String getRolloverImage()
    {
        return this.rolloverImage;
    }

    public void setWrap(boolean b)
    {
        wrap = b;
    }

	/**
	 * @return Returns the imagePosition.
	 */
	public int getImagePosition()
	{
		return imagePosition;
	}

	/**
	 * @param imagePosition The imagePosition to set.
	 */
	public void setImagePosition(int imagePosition)
	{
		// Any int is stored without checking it against the position constants.
		this.imagePosition = imagePosition;
	}

	/**
	 * Set the prefix that will be added to the front of the generated style classes
	 */
	@SASScope
	public void setStyleClassPrefix( String stylePrefix )
	{
		styleClassPrefix = stylePrefix;
	}
	/**
	 * Get the prefix that will be added to the front of the generated style classes
	 */
	@SASScope
	public String getStyleClassPrefix()
	{
		return styleClassPrefix;
	}

    /**
     * @return Returns the enabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }
    /**
     * @param enabled The enabled to set.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * @return Returns the alternateText.
     */
    public String getAlternateText()
    {
        return alternateText;
    }
    /**
     * @param altText The alternateText to set.
     */
    public void setAlternateText(String altText)
    {
        this.alternateText = altText;
    }

    /**
     * @return the disabled mode image filename.
     */
    public String getDisabledImage()
    {
        return this.disabledImage;
    }
    /**
     * @param image the disabled mode image filename.
     */
    public void setDisabledImage(String image)
    {
        this.disabledImage = image;
    }
    
    /**
     * @return Returns the disabledAlternateText.
     */
    public String getDisabledAlternateText()
    {
        return this.disabledAlternateText;
    }
    /**
     * @param altText The disabledAlternateText to set.
     */
    public void setDisabledAlternateText(String altText)
    {
        this.disabledAlternateText = altText;
    }

    /**
     * @param focus The focus to set.
     */
    public void setFocus(boolean focus)
    {
        // Stored here and read back through isFocused.
        this.focus = focus;
    }

    /**
     * @return Returns the focus.
     */
    public boolean isFocused()
    {
        return focus;
    }

    /**
     * @param verifyEnabled The verifyEnabled to set.
     */
    public void setVerifyEnabled(boolean verifyEnabled)
    {
        // Stored only; nothing in this class checks it.
        this.verifyEnabled = verifyEnabled;
    }

    /**
     * @return Returns the verifyEnabled.
     */
    public boolean isVerifyEnabled()
    {
        return verifyEnabled;
    }

    public void setDynamicRootName(String dynamicRootName)
    {
        this.dynamicRootName = dynamicRootName;
    }

    public String getDynamicRootName()
    {
        // An explicitly set name wins. Otherwise the name is looked up through
        // ComponentPropertyManager for the current request on every call and is never stored, so
        // it can change from one request to the next.
        if (dynamicRootName != null)
            return dynamicRootName;
        return ComponentPropertyManager.getInstance(getRequest( )).getDynamicButtonRootName();
    }

    @SASScope
    public void setDynamicRootKey(String dynamicRootKey)
    {
        this.dynamicRootKey = dynamicRootKey;
    }

    @SASScope
    public String getDynamicRootKey()
    {
        // Unlike getDynamicRootName, the default "Button" is written back into the field, so later
        // calls return it until setDynamicRootKey is called again; passing null restores the
        // default on the next read.
        if (this.dynamicRootKey == null)
            this.dynamicRootKey = DEFAULT_DYNAMIC_BUTTON_ROOT_KEY;
        return this.dynamicRootKey;
    }

    public void setImageLocation( String imageLocation )
    {
        this.imageLocation = imageLocation;
    }

    public String getImageLocation()
    {
        // An explicitly set location is returned as is, even an empty string.
        if (imageLocation != null)
        {
            return this.imageLocation;
        }
        else
        {
            // An image name that contains "/" or "\" is taken as carrying its own path, so the
            // location is "" and the image is not prefixed; with image "icons/ok.gif" the result
            // is "".
            if( getImage() != null && ( getImage().indexOf( "\\" ) > -1 || getImage().indexOf( "/" ) > -1 ) )
            {
                //Some fully qualified path
                return "";
            }
        }
        // A plain image name with no path, or no image at all, falls back to the image location
        // from ComponentPropertyManager for the current request.
        return ComponentPropertyManager.getInstance(getRequest( )).getImageLocation();
    }

    public void setDynamicButtonArea(int area)
    {
        // Any int is stored unchanged; nothing here checks it against the position bit flags.
        this.dynamicButtonArea = area;
    }

    public int getDynamicButtonArea()
    {
        return this.dynamicButtonArea;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    public boolean isActive()
    {
        return this.active;
    }

	
	@SASScope
	public String getDisabledImageKey()
	{
		return disabledImageKey;
	}

	@SASScope
	public void setDisabledImageKey(String disabledImageKey)
	{
		this.disabledImageKey = disabledImageKey;
	}

	@SASScope
	public String getImageKey()
	{
		return imageKey;
	}

	@SASScope
	public void setImageKey(String imageKey)
	{
		this.imageKey = imageKey;
	}
	
	@SASScope
	public String getRolloverImageKey()
	{
		return rolloverImageKey;
	}

	@SASScope
	public void setRolloverImageKey(String rolloverImageKey)
	{
		this.rolloverImageKey = rolloverImageKey;
	}

	@SASScope
	public ButtonImageKeyConfig getImageKeyConfig()
	{
		// Created on first read, so this getter never returns null; setting null makes the next
		// read create a new default configuration.
		if(imageKeyConfig == null)
		{
			imageKeyConfig = new ButtonImageKeyConfig();
		}
		return imageKeyConfig;
	}

	@SASScope
	public void setImageKeyConfig( ButtonImageKeyConfig imageConfig )
	{
		this.imageKeyConfig = imageConfig;
	}

	@SASScope
	public boolean isScriptActivated()
	{
		return scriptActivated;
	}

	@SASScope
	public void setScriptActivated(boolean scriptActivated)
	{
		// Stored only; how it affects the button depends on the code that draws it.
		this.scriptActivated = scriptActivated;
	}
}

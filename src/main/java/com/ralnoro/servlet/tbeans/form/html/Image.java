package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.ScriptActivatedInterface;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.form.BaseImage;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A image is an element that allows users to select an image that can launch a URL option or submission action.  This differs from
 * the Button in that one can use his/her own image and not just the standard model provided.
 */
@SASScope("ALL")
public class Image extends BaseImage implements StyleInterface,ScriptActivatedInterface {
    /**
     * Stored only by this class; write() here does not read it.
     */
    private boolean scriptActivated;

    public Image() {
        this(Util.getName("Image"));
    }
    
    public Image(String name) {
        this(name, null);
    }
    
    public Image(String name, String image) {
        // A width and height of -1 mean no explicit pixel size, so the percentage fields decide
        // the size.
        this(name, image, -1, -1);
    }
    
    private static String encodeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return Strings.replace(value, new char[] {'"', '>', '<'}, new String[] {"&quot;", "&gt;", "&lt;"});
    }

    public Image(String name, String image, int width, int height) {
        setName(name);
        setId(name);
        setImage(image);
        setWidth(width);
        setHeight(height);
        // Percentages start at 0, which writes no percentage attribute until one is set.
        setWidthPercentage(0);
        setHeightPercentage(0);
        // A border of 0 is written as border="0"; only -1 leaves the attribute out.
        setBorderWidth(0);
    }

    @Override
    public void write(PrintWriter out) throws IOException {
        //if the member variable visible is true, write out data
        if (!isVisible()) {
            cleanUpResources();
            return;
        }

        StringBuffer sb = new StringBuffer();
        boolean formElement      = getUseAsFormElement();
        boolean anchorTagUsed    = false;
        //check for prolog/epilog tags that should be added to output
        if (getTagProlog() != null) {
            sb.append(getTagProlog());
        }

        // As a form element the image is an input of type image and never gets an anchor, even
        // when a URL is set.
        if (formElement) {
            sb.append("<input type=\"image\"");
            // code to write out the name
            String name = getName();
            if (name != null && name.length() > 0) {
                sb.append(" name=\"");
                sb.append(encodeAttribute(name));
                sb.append("\"");
            }
            // code to write out the ID of the image input
            String id = getId();
            if (id != null && id.length() > 0) {
                sb.append(" id=\"");
                sb.append(encodeAttribute(id));
                sb.append("\"");
            }
        } else {
            String url = getURL();
            // An anchor wraps the image only when a URL is given; anchorTagUsed makes sure the
            // closing a tag is written.
            if (url != null && url.length() > 0) {
                sb.append("<a href=\"");
                sb.append(encodeAttribute(url));
                if (getTarget() != null) {
                    sb.append("\" TARGET=\"");
                    sb.append(encodeAttribute(getTarget()));
                }
                sb.append("\">");
                anchorTagUsed = true;
            }
          //code to write out the image tag and name/id
            sb.append("<img");
            // code to write out the name
            String name = getName();
            if (name != null && name.length() > 0) {
                sb.append(" name=\"");
                sb.append(encodeAttribute(name));
                sb.append("\"");
            }
            // code to write out the ID of the image
            String id = getId();
            if (id != null && id.length() > 0) {
                sb.append(" id=\"");
                sb.append(encodeAttribute(id));
                sb.append("\"");
            }
        }
        
        //Add image source
        String image = getImage();
        if (image != null && image.length() > 0) {
            sb.append(" src=\"");
            sb.append(encodeAttribute(image));
            sb.append("\"");
        }        

        //Add alternate text
        String altText = getAlternateText();
        char[] quote1 = new char[] {'"'};
        String[] quote2 = new String[] {"&quot;"};

        if (altText != null && altText.length() > 0) {
            sb.append(" alt=\"");
            // Only double quotes are escaped in alt text, unlike the other attributes, which also
            // escape angle brackets.
            altText = Strings.replace(altText, quote1, quote2);
            sb.append(altText);
            sb.append("\"");
        } else {
            // An empty alt attribute is always written when no alternate text is set.
            sb.append(" alt=\"\"");
        }        

        //Add alignment
        String align = getAlignment();
        if (align != null && align.length() > 0 ) {
            sb.append(" align=\"");
            sb.append(encodeAttribute(align));
            sb.append("\"");
        }
        
        //Add Size - if width or height is -1 then the percentage is used when it is positive
        if(getWidth() != -1) {
           sb.append(" width=\"");
           sb.append(getWidth());
           sb.append("\"");
        } else if(getWidthPercentage() > 0) {
           sb.append(" width=\"").append(getWidthPercentage()).append("%\"");
        }
        if(getHeight() != -1) {
            sb.append(" height=\"");
            sb.append(getHeight());
            sb.append("\"");
        } else if(getHeightPercentage() > 0) {
            sb.append(" height=\"").append(getHeightPercentage()).append("%\""); 
        }
        
        //Add spacing
        if(getVerticalSpace()!=-1) {
            sb.append(" vspace=\"");
            sb.append(getVerticalSpace());
            sb.append("\"");
        }
        
        if(getHorizontalSpace()!=-1) {
            sb.append(" hspace=\"");
            sb.append(getHorizontalSpace());
            sb.append("\"");
        }

        //Add border width
        if(getBorderWidth()!=-1) {
            sb.append(" border=\"");
            sb.append(getBorderWidth());
            sb.append("\"");
        }
        
        //Write out this much so far...
        out.print(sb.toString());
        
        //Write out standard style-related properties
        super.write(out);

        if (!isEnabled()) {
            out.print(" disabled=\"disabled\"");
        }

        // The tag is closed only after the style and disabled attributes are written, so they stay
        // inside it.
        if (anchorTagUsed) {
            out.println(" /></a>");
        } else {
            out.println(" />");
        }

        //check for prolog/epilog tags that should be added to output
        if (getTagEpilog() != null) {
            out.println(getTagEpilog());
        }

        //write out the JavaScript that will construct JavaScript object reflecting BaseImage on client-side and register it as a
        // RUNTIME element
        writeJavaScriptObject(out);
        
        //cleans resources from writes
        cleanUpResources();
    }
    
    /**
     * Gets the scriptActivated flag.
     *
     * @return the scriptActivated flag.
     */
    @Override
    @SASScope
    public boolean isScriptActivated() {
        return scriptActivated;
    }
    
    /**
     * Flag to indicate if listener script input tags will be written inline or not.
     *
     * @param scriptActivated scriptActivated flag.
     */
    @Override
    @SASScope
    public void setScriptActivated(boolean scriptActivated) {
        this.scriptActivated = scriptActivated;
    }
}

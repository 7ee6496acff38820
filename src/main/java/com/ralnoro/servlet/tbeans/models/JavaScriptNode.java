package com.ralnoro.servlet.tbeans.models;

import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An Item that list controls build on the page as a script node: <code>new sas_Node({...})</code>
 * with its text, value, image, launch URL, parent and event handlers, drawn by its render
 * function. Its style map holds the JAVASCRIPTNODE_IMAGE, _TEXT and _SELECTED_TEXT styles, whose
 * class names are written with the style class prefix.
 */
public class JavaScriptNode extends Item implements JavaScriptNodeInterface
  {
    private String image;
    private String disabledImage;
    private boolean noWrap;
    private String imageURI;
    private String imageLocation;
    private boolean imagesOnly;
    private String launchURL;
    private String parentId;
    private String renderNodeFunctionName = "sas_Node_nodeRender";
    /**
     * Never null, because the setter turns null into an empty prefix, so classOf can always
     * concatenate it.
     */
    private String styleClassPrefix = "";
    /**
     * Keyed by style key; classOf uses only StyleInfo values that have a class id.
     */
    private final Map styleMap = new HashMap();

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public void setDisabledImage(String image) { disabledImage = image; }
    public void setNoWrap(boolean noWrap) { this.noWrap = noWrap; }
    public String getImageURI() { return imageURI; }
    public void setImageURI(String uri) { imageURI = uri; }
    public String getImageLocation() { return imageLocation; }
    public void setImageLocation(String location) { imageLocation = location; }
    public boolean isImagesOnly() { return imagesOnly; }
    public void setImagesOnly(boolean imagesOnly) { this.imagesOnly = imagesOnly; }
    public String getLaunchURL() { return launchURL; }
    public void setLaunchURL(String url) { launchURL = url; }
    public String getParentId() { return parentId; }
    public void setParentId(String id) { parentId = id; }
    public String getRenderNodeFunctionName() { return renderNodeFunctionName; }
    public void setRenderNodeFunctionName(String name) { renderNodeFunctionName = name; }

    public String getStyleClassPrefix() { return styleClassPrefix; }
    public void setStyleClassPrefix(String prefix) { styleClassPrefix = prefix == null ? "" : prefix; }

    public Map getStyleMap()
      { return styleMap; }

    /** The page-script constructor of the node. */
    public String getNodeConstructorName()
      { return "sas_Node"; }

    /**
     * The node's constructor parameters: only the values that are set; the style classes come
     * from the style map and the event handlers are given as <code>on...FunctionName</code>.
     */
    public Map getNodeConstructorParameters()
      {
        // Linked so the parameters are written in the order they are put here. put skips null and
        // empty values, so the node carries only what is set.
        Map p = new LinkedHashMap();
        put(p, "name", getName());
        put(p, "text", getText());
        put(p, "value", getValue());
        put(p, "image", image);
        put(p, "imageURI", imageURI);
        put(p, "disabledImage", disabledImage);
        put(p, "imageLocation", imageLocation);
        put(p, "launchURL", launchURL);
        put(p, "parentId", parentId);
        if (noWrap)
          { p.put("noWrap", "true"); }
        if (imagesOnly)
          { p.put("imagesOnly", "true"); }
        // The indent is written only above zero, so a top-level node has no indent key.
        if (getIndentionLevel() > 0)
          { p.put("indent", String.valueOf(getIndentionLevel())); }
        put(p, "imageStyleClass", classOf("JAVASCRIPTNODE_IMAGE"));
        put(p, "textStyleClass", classOf("JAVASCRIPTNODE_TEXT"));
        put(p, "selectedTextStyleClass", classOf("JAVASCRIPTNODE_SELECTED_TEXT"));
        // Keys ending in FunctionName are written unquoted by createNodeParameterString, and the
        // on... ones become wrapped handlers.
        put(p, "nodeRendererFunctionName", renderNodeFunctionName);
        put(p, "onclickFunctionName", getOnClick());
        put(p, "onmouseoverFunctionName", getOnMouseOver());
        put(p, "onmouseoutFunctionName", getOnMouseOut());
        return p;
      }

    /**
     * The parameters as the body of a script object literal: <code>name:"value"</code> pairs, a
     * key ending in FunctionName written unquoted without that suffix, and a handler (a name
     * starting with "on") wrapped in <code>function(event){...}</code>.
     */
    public String createNodeParameterString(Map params)
      {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = params.entrySet().iterator(); it.hasNext();)
          {
            Map.Entry e = (Map.Entry)it.next();
            String name = (String)e.getKey();
            // Every value must be a String, or the cast fails; the maps built here hold only
            // non-empty strings.
            String value = (String)e.getValue();
            if (sb.length() > 0)
              { sb.append(","); }
            // For example, onclickFunctionName with doIt() becomes
            // onclick:function(event){doIt();}, and nodeRendererFunctionName becomes
            // nodeRenderer:sas_Node_nodeRender.
            if (name.toLowerCase().endsWith("functionname"))
              {
                name = name.substring(0, name.length() - "functionname".length());
                boolean event = name.toLowerCase().startsWith("on");
                sb.append(name).append(":");
                sb.append(event ? "function(event){" + value + (value.endsWith(";") ? "" : ";") + "}" : value);
              }
            else
              { sb.append(name).append(":\"").append(Strings.escapeForJavaScript(value)).append("\""); }
          }
        return sb.toString();
      }

    /**
     * The prefixed class name of a style. It is null when the style is missing, is not a StyleInfo
     * or has no class id, and put then leaves the parameter out.
     */
    private String classOf(String styleKey)
      {
        Object si = styleMap.get(styleKey);
        if (!(si instanceof StyleInfo) || ((StyleInfo)si).getClassid() == null)
          { return null; }
        return styleClassPrefix + ((StyleInfo)si).getClassid();
      }

    /**
     * Adds the parameter only when the value is non-empty.
     */
    private static void put(Map p, String name, String value)
      {
        if (value != null && value.length() > 0)
          { p.put(name, value); }
      }
  }

package com.ralnoro.servlet.util;

import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.themeresources.cdd.images.ComponentImages;

import javax.servlet.http.HttpServletRequest;

/**
 * The web application's settings for the components of one request: where images and scripts are
 * served from and which image file stands for an image key. Locations are under the request's
 * context path; an init parameter of the same name in the servlet context overrides each.
 */
public class ComponentPropertyManager
  {
    /**
     * The request attribute this request's manager is kept under. The class name keeps it apart
     * from other attributes.
     */
    private static final String REQUEST_KEY = ComponentPropertyManager.class.getName();

    private final String contextPath;
    private final HttpServletRequest request;
    private GraphStyle graphStyle;

    private ComponentPropertyManager(HttpServletRequest request)
      {
        this.request = request;
        // A missing context path counts as the root context "", so the defaults read "/images/"
        // and not "null/images/".
        this.contextPath = request == null || request.getContextPath() == null ? "" : request.getContextPath();
      }

    /** The manager of the request, made on first use; a null request gets a manager for the root context. */
    public static ComponentPropertyManager getInstance(HttpServletRequest request)
      {
        // Without a request there is nowhere to keep a manager, so each call makes a new one and a
        // graph style is never shared.
        if (request == null)
          { return new ComponentPropertyManager(null); }
        // One manager per request: later calls in the same request get the same object and so the
        // same graph style.
        ComponentPropertyManager cpm = (ComponentPropertyManager)request.getAttribute(REQUEST_KEY);
        if (cpm == null)
          {
            cpm = new ComponentPropertyManager(request);
            request.setAttribute(REQUEST_KEY, cpm);
          }
        return cpm;
      }

    /**
     * A servlet context init parameter of the name wins. Only a missing (null) parameter falls
     * back to the default, so an empty parameter is returned as "".
     */
    private String getSetting(String name, String defaultValue)
      {
        String value = null;
        if (request != null && request.getServletContext() != null)
          { value = request.getServletContext().getInitParameter(name); }
        return value == null ? defaultValue : value;
      }

    /** The URL folder of the component images, ending in '/'. */
    public String getImageLocation()
      { return getSetting("ImageLocation", contextPath + "/images/"); }

    /** The URL folder of the component scripts, ending in '/'. */
    public String getJavaScriptLocation()
      { return getSetting("JavaScriptLocation", contextPath + "/scripts/"); }

    /** The URL folder of the style sheets, ending in '/'. */
    public String getStyleLocation()
      { return getSetting("StyleLocation", contextPath + "/styles/"); }

    /** The URL folder of the page templates, ending in '/'. */
    public String getTemplateLocation()
      { return getSetting("TemplateLocation", contextPath + "/templates/"); }

    /** The character encoding of the requests the components read. */
    public String getInputCharacterEncoding()
      { return getSetting("InputCharacterEncoding", "UTF-8"); }

    /** The character encoding of the pages and answers the components write. */
    public String getOutputCharacterEncoding()
      { return getSetting("OutputCharacterEncoding", "UTF-8"); }

    /** The document type name the pages declare, such as "html". */
    public String getDocType()
      { return getSetting("DocType", "html"); }

    /** The URL a page goes to when its session times out, or null. */
    public String getRefreshURL()
      { return getSetting("RefreshURL", null); }

    /** The seconds after which a page's session times out: the session's own timeout when it has one. */
    public int getRefreshInterval()
      {
        // getSession(false) never creates a session. The session's timeout in seconds is used as
        // it is, e.g. 1800 for thirty minutes.
        if (request != null && request.getSession(false) != null)
          { return request.getSession(false).getMaxInactiveInterval(); }
        // A RefreshInterval parameter that is not a number throws NumberFormatException here.
        return Integer.parseInt(getSetting("RefreshInterval", "1800"));
      }

    /** The page event that opens the components' popup menus. */
    public String getContextMenuLaunchEvent()
      { return getSetting("ContextMenuLaunchEvent", "onclick"); }

    /** The root name of the dynamic buttons' images and style classes. */
    public String getDynamicButtonRootName()
      { return getSetting("DynamicButtonRootName", "button"); }

    /** The image file the theme names for an image key. */
    public String getImageName(String imageKey)
      { return imageKey == null ? null : ComponentImages.getInstance().get(imageKey); }

    /** The URL of the image for an image key. */
    public String getImageURI(String imageKey)
      { return getImageURI(imageKey, null); }

    /** The theme's graph style: the colours and fonts graphs and heat maps are drawn with. */
    public GraphStyle getGraphStyle()
      {
        // Made on first use and kept for the manager's life, which is the request's.
        if (graphStyle == null)
          { graphStyle = new GraphStyle(); }
        return graphStyle;
      }

    /** The URL of the image for an image key under the given folder, or the image location when null. */
    public String getImageURI(String imageKey, String imageLocation)
      {
        String name = getImageName(imageKey);
        // An unknown key gives null, not the folder followed by "null".
        if (name == null)
          { return null; }
        // The folder is joined as given, so an imageLocation passed in must end in '/'.
        return (imageLocation == null ? getImageLocation() : imageLocation) + name;
      }
  }

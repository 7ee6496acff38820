package com.ralnoro.servlet.tbeans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the components built from named child components laid out by a template. The template
 * (see TemplateSupport) is given as text, as a file name or as a layout key; its placeholders are
 * filled from the template dictionary, the rendered visible components and the class names of the
 * style map, in that order of precedence.
 */
@SASScope("ALL")
public abstract class BaseCompositeTransformation extends BaseTransformation implements CompositeComponentInterface
  {
    /**
     * Keeps insertion order, so components and visible components come back in the order they were
     * added, and a replaced key keeps its place. getComponents hands out this map itself, so
     * changes made through it skip setComponent and set no parent.
     */
    private final Map components = new LinkedHashMap();
    private HashMap templateDictionary;
    private String template;
    private String templateFileName;
    private String templateKey;
    private Map styleMap;
    private HttpActionProvider actionProvider;
    private boolean flushEnabled = true;
    private String ajaxControllerURL;
    private SimpleTemplate urlTemplate;

    /** Adds, replaces or (with null) removes the component under the key; returns the one it held. */
    public TransformationInterface setComponent(String key, TransformationInterface component)
      {
        // Null removes the key instead of storing it, so the map never holds null;
        // getVisibleComponents calls isVisible on every value and relies on that.
        if (component == null)
          { return (TransformationInterface)components.remove(key); }
        // Only a BaseTransformation child is given this composite as its parent; any other
        // component is stored as it is.
        if (component instanceof BaseTransformation)
          { ((BaseTransformation)component).setParentComposite(this); }
        return (TransformationInterface)components.put(key, component);
      }

    public TransformationInterface getComponent(String key)
      { return (TransformationInterface)components.get(key); }

    /** Removes the component under the key. */
    public void removeComponent(String key)
      { components.remove(key); }

    /** The components by key, in the order they were added. */
    public Map getComponents()
      { return components; }

    /** The components that are visible, by key. */
    public Map getVisibleComponents()
      {
        // A new map on each call, so it does not follow later changes in visibility.
        Map visible = new LinkedHashMap();
        for (Iterator it = components.entrySet().iterator(); it.hasNext();)
          {
            Map.Entry e = (Map.Entry)it.next();
            if (((TransformationInterface)e.getValue()).isVisible())
              { visible.put(e.getKey(), e.getValue()); }
          }
        return visible;
      }

    public HashMap getTemplateDictionary()
      { return templateDictionary; }

    public void setTemplateDictionary(HashMap dictionary)
      { templateDictionary = dictionary; }

    public String getTemplate()
      { return template; }

    public void setTemplate(String template)
      { this.template = template; }

    public String getTemplateFileName()
      { return templateFileName; }

    public void setTemplateFileName(String fileName)
      { templateFileName = fileName; }

    public String getTemplateKey()
      { return templateKey; }

    public void setTemplateKey(String key)
      { templateKey = key; }

    /** The style map, a MapWithDefaults made on first use. */
    public Map getStyleMap()
      {
        // Made on first use, so this never returns null, even after setStyleMap(null).
        if (styleMap == null)
          { styleMap = new MapWithDefaults(); }
        return styleMap;
      }

    public void setStyleMap(Map styleMap)
      { this.styleMap = styleMap; }

    /** The URL of the AJAX calls: the one set, else the request's MethodInvocationServlet. */
    public String getAJAXControllerURL()
      {
        // The default is worked out on each call and never stored. A context path of "/app" gives
        // "/app/MethodInvocationServlet". With no URL set and no request, this returns null.
        if (ajaxControllerURL == null && getRequest() != null)
          { return getRequest().getContextPath() + "/MethodInvocationServlet"; }
        return ajaxControllerURL;
      }

    public void setAJAXControllerURL(String url)
      { ajaxControllerURL = url; }

    /** The provider of the composite's actions. */
    public HttpActionProvider getActionProvider()
      { return actionProvider; }

    public void setActionProvider(HttpActionProvider actionProvider)
      { this.actionProvider = actionProvider; }

    /** Whether writing drops the commands the provider keeps for this composite; true by default. */
    public boolean isFlushEnabled()
      { return flushEnabled; }

    public void setFlushEnabled(boolean flushEnabled)
      { this.flushEnabled = flushEnabled; }

    /** The template of the URLs the composite writes. */
    public SimpleTemplate getURLTemplate()
      { return urlTemplate; }

    public void setURLTemplate(SimpleTemplate template)
      { urlTemplate = template; }

    /** The composite's template filled in, as text. */
    public String applyTemplate(BaseTransformation tbean)
      { return applyTemplate(tbean, null); }

    /** The given template, or the composite's own when null, filled in as text. */
    public String applyTemplate(BaseTransformation tbean, String _template)
      {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        writeTemplate(tbean, _template, out);
        // The flush makes sure everything written has reached the StringWriter before its text is
        // read.
        out.flush();
        return sw.toString();
      }

    /** Writes the given template, or the composite's own when null, filled in. */
    public void writeTemplate(BaseTransformation tbean, String _template, PrintWriter out)
      {
        // tbean must be a BaseCompositeTransformation or this throws ClassCastException. The
        // template and the fill come from tbean, which need not be this composite.
        BaseCompositeTransformation composite = (BaseCompositeTransformation)tbean;
        // A null template takes tbean's template through TemplateSupport.
        String text = _template != null ? _template : TemplateSupport.getTemplate(composite);
        out.print(TemplateSupport.fill(composite, text));
      }
  }

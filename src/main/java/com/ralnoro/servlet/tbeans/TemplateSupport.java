package com.ralnoro.servlet.tbeans;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.menubar.BaseMenu;
import com.ralnoro.util.SimpleTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Finds and fills the templates of composite components. Templates ship as class path resources in
 * the templates folder of this package: a layout key K names the file <code>K.html</code>, a file
 * name names itself. Placeholders follow SimpleTemplate.
 */
@SASScope("ALL")
public class TemplateSupport
  {
    private static final String FOLDER = "templates/";
    /**
     * Holds loaded texts by file name for the life of the class and is never emptied. A layout key
     * K is stored under K.html, so it shares that file name's entry.
     */
    private static final Map cache = new ConcurrentHashMap();

    /** Writes the composite's template filled in. */
    public static void writeTemplate(BaseCompositeTransformation composite, String template, PrintWriter out)
      { composite.writeTemplate(composite, template, out); }

    /** The composite's template filled in, as text. */
    public static String applyTemplate(BaseCompositeTransformation composite)
      { return composite.applyTemplate(composite); }

    /** The template text of a file name. */
    public static String getTemplate(HttpServletRequest request, String fileName)
      { return load(fileName); }

    /** Writes a menu's template filled from its template dictionary. */
    public static void writeTemplate(BaseMenu menu, String template, PrintWriter out)
      {
        // A template passed in is used as it is, and nothing is loaded.
        String text = template != null ? template : getTemplate(menu.getTemplate(), menu.getTemplateFileName(), menu.getTemplateKey());
        out.print(SimpleTemplate.format(text, menu.getTemplateDictionary()));
      }

    /** The composite's template text. */
    static String getTemplate(BaseCompositeTransformation composite)
      { return getTemplate(composite.getTemplate(), composite.getTemplateFileName(), composite.getTemplateKey()); }

    /** The template text given, else the file's, else the layout key's. */
    private static String getTemplate(String text, String fileName, String key)
      {
        // The order is the text given, then the file name, then the layout key; with all three
        // null the call fails.
        if (text != null)
          { return text; }
        if (fileName != null)
          { return load(fileName); }
        if (key != null)
          { return load(key + ".html"); }
        throw new IllegalStateException("No template");
      }

    /** Fills a template from the composite's style class names, visible components and dictionary. */
    static String fill(BaseCompositeTransformation composite, String template)
      {
        // Later puts win: style class names first, then rendered components, then the dictionary.
        // So a dictionary entry overrides a component or style of the same key.
        Map values = new HashMap();
        for (Iterator it = composite.getStyleMap().keySet().iterator(); it.hasNext();)
          {
            Object key = it.next();
            Object style = composite.getStyleMap().get(key);
            // Entries that are not StyleInfo add no value.
            if (style instanceof StyleInfo)
              { values.put(key, ((StyleInfo)style).getClassid()); }
          }
        Map components = composite.getVisibleComponents();
        for (Iterator it = components.entrySet().iterator(); it.hasNext();)
          {
            Map.Entry e = (Map.Entry)it.next();
            values.put(e.getKey(), render(composite, (TransformationInterface)e.getValue()));
          }
        if (composite.getTemplateDictionary() != null)
          { values.putAll(composite.getTemplateDictionary()); }
        return SimpleTemplate.format(template, values);
      }

    /** Writes a child with the composite's request and response and returns its markup. */
    private static String render(BaseCompositeTransformation composite, TransformationInterface child)
      {
        // Only non-null values are passed on, so a child keeps its own request or response when
        // the composite has none.
        if (composite.getRequest() != null)
          { child.setRequest(composite.getRequest()); }
        if (composite.getResponse() != null)
          { child.setResponse(composite.getResponse()); }
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        // A write failure surfaces as IllegalStateException, so fill throws no checked exception.
        try
          { child.write(out); }
        catch (IOException e)
          { throw new IllegalStateException(e.getMessage(), e); }
        out.flush();
        return sw.toString();
      }

    private static String load(String fileName)
      {
        String text = (String)cache.get(fileName);
        // Two threads may load the same file at once. Both store the same text, so the race only
        // costs a second read.
        if (text == null)
          {
            InputStream in = TemplateSupport.class.getResourceAsStream(FOLDER + fileName);
            if (in == null)
              { throw new IllegalArgumentException("No template " + fileName); }
            try
              {
                // Templates are read as UTF-8 whatever the platform charset.
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                in.close();
              }
            catch (IOException e)
              { throw new IllegalStateException(e.getMessage(), e); }
            cache.put(fileName, text);
          }
        return text;
      }
  }

package com.ralnoro.servlet.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * Writes script blocks and the script include tags a component needs, each include once per request.
 * A component class registers the alias of its script; the alias names the script file
 * <code>sas_&lt;Alias&gt;.js</code> under the script location, after the common library.
 */
public class JavaScriptIncludeHandler
  {
    /**
     * The request attribute holding the names of the script files already included in this
     * request.
     */
    private static final String WRITTEN_KEY = JavaScriptIncludeHandler.class.getName() + ".written";
    private static final String COMMON = "sas_Common.js";
    /**
     * Maps an alias to its class. It is shared by every request and thread, hence the concurrent
     * map.
     */
    private static final Map aliases = new ConcurrentHashMap();

    /** Registers the script alias of a component class. */
    public static void addAlias(Class componentClass, String alias)
      { aliases.put(alias, componentClass); }

    /** The URL folder of the scripts for the request. */
    public static String getPath(HttpServletRequest request)
      { return ComponentPropertyManager.getInstance(request).getJavaScriptLocation(); }

    public static String getStartScript()
      { return "<script type=\"text/javascript\">"; }

    public static String getEndScript()
      { return getEndScript(null); }

    /** Closes a script block; a comment, when given, is written before the end tag. */
    public static String getEndScript(String comment)
      { return comment == null ? "</script>" : "// " + comment + "\n</script>"; }

    /** Writes the include tags of the common library and of the script registered for the class. */
    public static void writeIncludes(PrintWriter out, Class componentClass, HttpServletRequest request) throws IOException
      {
        // A class with no alias gets "", which writes only the common library. If a class has
        // several aliases, the one kept is the last in the map's iteration order, which is
        // unspecified.
        String alias = "";
        for (Iterator it = aliases.entrySet().iterator(); it.hasNext();)
          {
            Map.Entry e = (Map.Entry)it.next();
            if (e.getValue() == componentClass)
              { alias = (String)e.getKey(); }
          }
        writeIncludes(out, alias, request);
      }

    /**
     * Writes the include tags of the common library and, for a non-empty alias, of its script,
     * leaving out those already written for this request.
     */
    public static void writeIncludes(PrintWriter out, String alias, HttpServletRequest request) throws IOException
      {
        Set written = null;
        // Without a request nothing is remembered, so every call writes its includes again.
        if (request != null)
          {
            written = (Set)request.getAttribute(WRITTEN_KEY);
            if (written == null)
              {
                written = new HashSet();
                request.setAttribute(WRITTEN_KEY, written);
              }
          }
        String path = getPath(request);
        // The common library comes first so that the component script can use it. For example, the
        // alias "Tree" gives sas_Common.js and then sas_Tree.js.
        String files[] = alias != null && alias.length() > 0 ? new String[] {COMMON, "sas_" + alias + ".js"} : new String[] {COMMON};
        for (int i = 0; i < files.length; i++)
          {
            // add returns false for a file already written in this request, so that file is
            // skipped.
            if (written == null || written.add(files[i]))
              { out.println("<script type=\"text/javascript\" src=\"" + path + files[i] + "\"></script>"); }
          }
      }
  }

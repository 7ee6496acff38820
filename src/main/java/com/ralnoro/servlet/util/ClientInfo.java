package com.ralnoro.servlet.util;

import javax.servlet.http.HttpServletRequest;

/**
 * The browser of a request, read from its User-Agent header.
 */
public class ClientInfo
  {
    private final String agent;

    public ClientInfo(HttpServletRequest request)
      {
        String ua = request == null ? null : request.getHeader("User-Agent");
        // A missing request or header becomes "", so every check is false, the type is "Other" and
        // the version is "".
        agent = ua == null ? "" : ua;
      }

    /**
     * "Trident/" also catches Internet Explorer 11, which no longer sends MSIE.
     */
    public boolean isInternetExplorer()
      { return agent.indexOf("MSIE") >= 0 || agent.indexOf("Trident/") >= 0; }

    /** Internet Explorer 11 or later, which no longer sends MSIE. */
    public boolean isIE11Plus()
      { return agent.indexOf("Trident/") >= 0 && agent.indexOf("MSIE") < 0; }

    public boolean isFirefox()
      { return agent.indexOf("Firefox/") >= 0; }

    /** Netscape-family browsers: Mozilla agents that are not IE, WebKit or Firefox. */
    public boolean isNetscape()
      { return agent.startsWith("Mozilla/") && !isInternetExplorer() && agent.indexOf("WebKit") < 0 && !isFirefox(); }

    public boolean isChrome()
      { return agent.indexOf("Chrome/") >= 0; }

    /**
     * Chrome agents also carry "Safari/", so Chrome has to be excluded here.
     */
    public boolean isSafari()
      { return agent.indexOf("Safari/") >= 0 && !isChrome(); }

    public String getBrowserType()
      {
        // The order matters: IE comes first, and Chrome is checked before Safari because its agent
        // also names Safari. Netscape is tried last, for the remaining Mozilla agents.
        if (isInternetExplorer()) { return "IE"; }
        if (isFirefox()) { return "Firefox"; }
        if (isChrome()) { return "Chrome"; }
        if (isSafari()) { return "Safari"; }
        return isNetscape() ? "Netscape" : "Other";
      }

    /** The version the agent reports for its browser, such as "6.0", or "". */
    public String getBrowserVersion()
      {
        // IE 11 reports its version after "rv:". Browsers other than IE, Firefox and Chrome are
        // read after "Version/". For example, "Firefox/115.0" gives "115.0".
        String marker = isInternetExplorer() ? (isIE11Plus() ? "rv:" : "MSIE ") : isFirefox() ? "Firefox/" : isChrome() ? "Chrome/" : "Version/";
        int i = agent.indexOf(marker);
        if (i < 0)
          { return ""; }
        int start = i + marker.length();
        int end = start;
        // Only digits and dots are read, up to the first other character, so a marker followed by
        // no digits gives "".
        while (end < agent.length() && (Character.isDigit(agent.charAt(end)) || agent.charAt(end) == '.'))
          { end++; }
        return agent.substring(start, end);
      }
  }

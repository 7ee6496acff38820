package com.ralnoro.servlet.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Keeps the components of a session by id, so that a later request (an AJAX call, a popup) can
 * find the component that wrote the page.
 */
public class ComponentSessionManager
  {
    private static final String SESSION_KEY = ComponentSessionManager.class.getName();

    /**
     * Creates the session when the request has none, so this form never returns null.
     */
    public static Map getSessionManager(HttpServletRequest request)
      { return getSessionManager(request.getSession(true)); }

    /** The session's component map, created on first use; null for no session. */
    public static Map getSessionManager(HttpSession session)
      {
        if (session == null)
          { return null; }
        // Locking the session object keeps two threads holding it from each storing their own map.
        synchronized (session)
          {
            Map map = (Map)session.getAttribute(SESSION_KEY);
            if (map == null)
              {
                // Synchronized because concurrent requests of one session read and write the same
                // map.
                map = Collections.synchronizedMap(new HashMap());
                session.setAttribute(SESSION_KEY, map);
              }
            return map;
          }
      }
  }

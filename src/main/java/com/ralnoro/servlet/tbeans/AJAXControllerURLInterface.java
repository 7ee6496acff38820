package com.ralnoro.servlet.tbeans;

/**
 * A component that sends AJAX requests to a controller URL (by default the context path followed
 * by "/MethodInvocationServlet").
 */
public interface AJAXControllerURLInterface
  {
    /**
     * The URL this component's AJAX requests go to.
     */
    String getAJAXControllerURL();

    void setAJAXControllerURL(String ajaxControllerURL);
  }

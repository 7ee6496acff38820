package com.ralnoro.actionprovider;

import javax.servlet.http.HttpServletRequest;

/**
 * A component that takes its actions from an HttpActionProvider.
 */
public interface HttpActionProviderInterface {

    /**
     * May return null; PartialRefreshActionHandler then runs no command.
     */
    HttpActionProvider getActionProvider();

    void setActionProvider(HttpActionProvider actionProvider);

    void setRequest(HttpServletRequest request);
}

package com.ralnoro.actionprovider;

import javax.servlet.http.HttpServletRequest;

/**
 * A view that shows actions of an HttpActionProvider. The provider keeps what it stores for the
 * view (commands, encoded values, references) under the view's unique id.
 */
public interface HttpActionProviderViewInterface extends HttpActionProviderInterface {

    HttpServletRequest getRequest();

    /**
     * The provider stores this view's commands and references under this id.
     */
    Object getUniqueId();
}

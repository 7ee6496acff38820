package com.ralnoro.actionprovider.refresh;

/**
 * A view whose actions can run through AJAX requests that rewrite only the view.
 */
public interface PartialRefreshActionsInterface {

    /**
     * When true, the view's action URLs call PartialRefreshActionHandler.
     */
    boolean isPartialRefreshActionsEnabled();

    void setPartialRefreshActionsEnabled(boolean enabled);
}

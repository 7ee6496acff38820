package com.ralnoro.servlet.tbeans;

import com.ralnoro.codepolicy.SASScope;

/**
 * Base of the tree views that load their nodes through AJAX calls: the tree view properties and
 * whether the page script that draws the tree waits until the page has loaded.
 */
@SASScope("ALL")
public abstract class BaseAjaxTreeView extends BaseTreeView
{
    /**
     * False by default, so the tree script does not wait for the page to load.
     */
    private boolean delayExecutionEnabled;

    public boolean isDelayExecutionEnabled() { return delayExecutionEnabled; }
    public void setDelayExecutionEnabled(boolean enabled) { delayExecutionEnabled = enabled; }
}

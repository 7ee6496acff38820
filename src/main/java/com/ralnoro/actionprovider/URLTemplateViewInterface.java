package com.ralnoro.actionprovider;

import com.ralnoro.util.SimpleTemplate;

/**
 * A view whose action URLs are built from a template (see HttpActionProvider.generateURL).
 */
public interface URLTemplateViewInterface {

    /**
     * HttpActionProvider.generateURL builds this view's action URLs from this template.
     */
    SimpleTemplate getURLTemplate();

    void setURLTemplate(SimpleTemplate URLTemplate);
}

package com.ralnoro.dataselectors;

import com.ralnoro.actionprovider.HttpActionProviderInterface;

/**
 * A data selector of a web page: it takes its actions and its request through an action provider.
 */
public interface HttpDataSelectorInterface extends DataSelectorInterface, HttpActionProviderInterface {
}

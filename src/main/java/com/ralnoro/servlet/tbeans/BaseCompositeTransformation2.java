package com.ralnoro.servlet.tbeans;

/**
 * A composite that is written inside its own container div, can be refreshed alone and takes
 * actions from an action provider.
 */
public abstract class BaseCompositeTransformation2 extends BaseActionCompositeTransformation2 {

    public void removeComponent(String key) {
        // Storing null under the key is how a part is dropped.
        setComponent(key, null);
    }
}

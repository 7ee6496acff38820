package com.ralnoro.dataselectors;

/**
 * A data selector: a dialog that works on a data-specific model object.
 */
public interface DataSelectorInterface {

    /**
     * Object because the model's type depends on the selector.
     */
    void setSelectorModel(Object selectorModel);
}

package com.ralnoro.dataselectors;

/**
 * A value with the label shown for it.
 */
public interface LabeledStringValueInterface {

    /**
     * The label is the text shown to users in place of the value.
     */
    String getLabel();

    String getValue();
}

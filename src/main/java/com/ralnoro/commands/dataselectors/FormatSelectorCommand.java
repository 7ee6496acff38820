package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.swing.visuals.dataselectors.format.FormatTypeAdapterInterface;

/**
 * The command of a format selector: run with the "format" attribute (the posted format), it sets
 * that format on its selector model, a FormatTypeAdapterInterface.
 */
public class FormatSelectorCommand extends BaseCommand {

    private boolean modal;
    /**
     * Set through its setter, not through the attributes map that "format" comes from.
     */
    private Object selectorModel;

    /** Whether the format selector opens as a modal dialog. */
    public boolean isModal() {
        return modal;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public Object getSelectorModel() {
        return selectorModel;
    }

    public void setSelectorModel(Object selectorModel) {
        this.selectorModel = selectorModel;
    }

    public void execute(Object destination) {
        Object format = getAttribute("format");
        // A missing or non-string format, or a model that is not a FormatTypeAdapterInterface,
        // makes this do nothing.
        if (format instanceof String && selectorModel instanceof FormatTypeAdapterInterface) {
            ((FormatTypeAdapterInterface) selectorModel).setFormat((String) format);
        }
    }
}

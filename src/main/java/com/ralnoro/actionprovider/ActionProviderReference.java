package com.ralnoro.actionprovider;

/**
 * A provider-held reference to an object of a view (its model, the view itself, ...) kept with
 * a stored command. The provider clears it when the view is flushed, so stored commands do not
 * keep the view's objects alive.
 */
public class ActionProviderReference {

    private Object referent;

    public ActionProviderReference(Object referent) {
        this.referent = referent;
    }

    /** The object, or null once cleared. */
    public Object get() {
        return referent;
    }

    /**
     * After this, get returns null, and executeCommand leaves the attribute out.
     */
    public void clear() {
        referent = null;
    }
}

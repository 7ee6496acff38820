package com.ralnoro.commands.olap;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPNavigationInterface;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * A drill or expand action of an OLAP view, run on its "model", a data set that can be navigated.
 * When the data set changes, the command sets "ROW" or "COLUMN" (the axis changed) to
 * "INITIALIZE", which the provider's event passes on so that the views showing the data set start
 * that axis again from its first page.
 */
public abstract class OLAPNavigationCommand extends BaseCommand {

    public void execute(Object destination) {
        Object model = getAttribute("model");
        // Without a navigable model the command does nothing and resets no axis.
        if (!(model instanceof OLAPNavigationInterface)) {
            return;
        }
        try {
            int axis = navigate((OLAPNavigationInterface) model);
            // Only a real change resets an axis, so the views keep their page when nothing moved.
            if (axis >= 0) {
                // Axis 0 is the column axis. Every other number is treated as the row axis.
                setAttribute(axis == 0 ? "COLUMN" : "ROW", "INITIALIZE");
            }
        } catch (OLAPException e) {
            // Checked failures are rethrown unchecked because execute declares none. The cause is
            // kept.
            throw new IllegalStateException(e.getMessage(), e);
        } catch (AttributeSetException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Changes the data set; returns the number of the axis changed, or -1 when nothing changed. */
    protected abstract int navigate(OLAPNavigationInterface model) throws OLAPException;

    /** The axis number of the "tupleElement" when the change succeeded, else -1. */
    protected int axisOf(boolean changed) throws OLAPException {
        // Needs the "tupleElement" attribute, whose tuple's axis is the one reported as changed.
        return changed ? element().getTuple().getAxis().getAxisNumber() : -1;
    }

    protected TupleElementInterface element() {
        return (TupleElementInterface) getAttribute("tupleElement");
    }

    /** Drills down on the member of the "tupleElement". */
    public static class DrillDown extends OLAPNavigationCommand {
        protected int navigate(OLAPNavigationInterface model) throws OLAPException {
            return axisOf(model.drillDown(element()));
        }
    }

    /** Drills up the level "uniqueLevelName" of the "axis". */
    public static class DrillUp extends OLAPNavigationCommand {
        protected int navigate(OLAPNavigationInterface model) throws OLAPException {
            // Works from a level title's attributes, "axis" and "uniqueLevelName", instead of a
            // tuple element. A missing "axis" throws.
            AxisInterface axis = (AxisInterface) getAttribute("axis");
            return model.drillUp(axis.getAxisNumber(), (String) getAttribute("uniqueLevelName")) ? axis.getAxisNumber() : -1;
        }
    }

    /** Expands the member of the "tupleElement". */
    public static class Expand extends OLAPNavigationCommand {
        protected int navigate(OLAPNavigationInterface model) throws OLAPException {
            return axisOf(model.expand(element()));
        }
    }

    /** Collapses the member of the "tupleElement". */
    public static class Collapse extends OLAPNavigationCommand {
        protected int navigate(OLAPNavigationInterface model) throws OLAPException {
            return axisOf(model.collapse(element()));
        }
    }
}

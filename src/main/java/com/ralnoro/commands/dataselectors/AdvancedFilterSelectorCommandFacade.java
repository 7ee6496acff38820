package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.dataselectors.filters.timebased.olap.OLAPTimeBasedFilterAdapter;
import com.ralnoro.swing.visuals.dataselectors.filters.PendingActionSelector;

/**
 * The command of an advanced filter selector over OLAP data. Run with a "mode" of COMMIT or
 * CANCEL it leaves that mode as the pending action of its "viewComponent" (a
 * PendingActionSelector); run with the "remoteAction" OTFSPERIODTYPECHANGED it sets the posted
 * "periodType" on its "model", an OLAPTimeBasedFilterAdapter, and on COMMIT the period count,
 * options and range posted.
 */
public class AdvancedFilterSelectorCommandFacade extends BaseCommand {

    public void execute(Object destination) {
        Object mode = getAttribute("mode");
        Object view = getAttribute("viewComponent");
        // Any other mode, or a view that is not a PendingActionSelector, leaves the view's pending
        // action unchanged.
        if (("COMMIT".equals(mode) || "CANCEL".equals(mode)) && view instanceof PendingActionSelector) {
            ((PendingActionSelector) view).setPendingAction((String) mode);
        }
        Object model = getAttribute("model");
        // This runs before the COMMIT block. A request that carries both therefore sets the period
        // type first and the other values after it.
        if ("OTFSPERIODTYPECHANGED".equals(getAttribute("remoteAction")) && model instanceof OLAPTimeBasedFilterAdapter) {
            ((OLAPTimeBasedFilterAdapter) model).setPeriodType((String) getAttribute("periodType"));
        }
        if ("COMMIT".equals(mode) && model instanceof OLAPTimeBasedFilterAdapter) {
            OLAPTimeBasedFilterAdapter adapter = (OLAPTimeBasedFilterAdapter) model;
            // Each attribute must be a String or be absent, or the cast throws. An absent
            // attribute is set as null.
            adapter.setNumberOfPeriods((String) getAttribute("numberOfPeriods"));
            adapter.setShowOption((String) getAttribute("showOption"));
            adapter.setSelectOption((String) getAttribute("selectOption"));
            adapter.setStartingPeriodOption((String) getAttribute("startingPeriodOption"));
            adapter.setEndingPeriodOption((String) getAttribute("endingPeriodOption"));
            adapter.setSelectedStartingPeriod((String) getAttribute("selectedStartingPeriod"));
            adapter.setSelectedEndingPeriod((String) getAttribute("selectedEndingPeriod"));
        }
    }
}

package com.ralnoro.commands.dataselectors;

import com.ralnoro.commands.BaseCommand;
import com.ralnoro.dataselectors.filters.timebased.olap.OLAPTimeBasedFilterAdapter;
import com.ralnoro.swing.visuals.dataselectors.filters.PendingActionSelector;

/**
 * The command of an advanced filter selector over OLAP data. Run with a "mode" of COMMIT or
 * CANCEL it leaves that mode as the pending action of its "viewComponent" (a
 * PendingActionSelector); run with the "remoteAction" OTFSPERIODTYPECHANGED it sets the posted
 * "periodType" on its "model", an OLAPTimeBasedFilterAdapter.
 */
public class AdvancedFilterSelectorCommandFacade extends BaseCommand {

    public void execute(Object destination) {
        Object mode = getAttribute("mode");
        Object view = getAttribute("viewComponent");
        if (("COMMIT".equals(mode) || "CANCEL".equals(mode)) && view instanceof PendingActionSelector) {
            ((PendingActionSelector) view).setPendingAction((String) mode);
        }
        Object model = getAttribute("model");
        if ("OTFSPERIODTYPECHANGED".equals(getAttribute("remoteAction")) && model instanceof OLAPTimeBasedFilterAdapter) {
            ((OLAPTimeBasedFilterAdapter) model).setPeriodType((String) getAttribute("periodType"));
        }
    }
}

package com.ralnoro.actionprovider.strategies.dataselector;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.SelectorAction;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The strategies of the actions that open a data selector. Such an action is a link to the web
 * application's selector servlet (URLBase "/SelectorServlet", made DYNAMIC so that the support
 * puts the context path before it) naming the selector to show ("selectorKey", the action type
 * without "_ACTION", ending in "_SELECTOR"), the mode ("SHOW") and the title. Its texts are the
 * resources DataSelectorStrategy.nameName.txt and nameShortDescription.txt.
 */
public class HttpSelectorActionStrategyFactory
{
    /**
     * Maps action type to its strategy. It is filled once in the static block and only read
     * afterwards.
     */
    private static final Map strategies = new HashMap();

    static
    {
        // Each pair is an action type and its resource prefix: "find" gives
        // DataSelectorStrategy.findName.txt.
        String[][] types = {{"SIMPLE_CALCULATED_ITEM_SELECTOR_ACTION", "calculatedItem"}, {"FIND_SELECTOR_ACTION", "find"},
            {"EXCEPTION_HIGHLIGHTING_SELECTOR_ACTION", "exceptionHighlighting"}, {"ADVANCED_FILTER_SELECTOR_ACTION", "advancedFilter"},
            {"RANKING_ACTION", "ranking"}, {"TOTALS_ACTION", "totals"}, {"DATAITEM_SELECTOR_ACTION", "dataItem"},
            {"EXPORT_TO_ACTION", "export"}, {"RESTRICTED_FILTER_SELECTOR_ACTION", "restrictedFilter"},
            {"PERCENT_CALCULATIONS_SELECTOR_ACTION", "percentCalculations"}, {"MEMBER_PROPERTIES_SELECTOR_ACTION", "memberProperties"},
            {"FILTER_AND_RANK_SELECTOR_ACTION", "filterAndRank"}, {"FORMAT_ACTION", "format"}};
        for (int i = 0; i < types.length; i++) {
            // One strategy per type, shared by every action of that type. It holds only its name,
            // so sharing is harmless.
            strategies.put(types[i][0], new SelectorStrategy(types[i][1]));
        }
    }

    /**
     * The strategy of a selector action type, the same in every area, or null for a type without one.
     *
     * @param html true for the strategies of HTML views, the only ones this library has
     */
    public static ActionStrategyInterface getActionStrategy(String areaType, String actionType, boolean html)
    {
        // The area type is ignored. Non-HTML requests and types missing from the table give null.
        return html ? (ActionStrategyInterface) strategies.get(actionType) : null;
    }

    /** Sets up the action that opens one selector. */
    private static class SelectorStrategy implements ActionStrategyInterface
    {
        private final String name;

        SelectorStrategy(String name)
        {
            this.name = name;
        }

        public void initializeAction(BaseAction action, String areaType, Locale locale)
        {
            // Strips "_ACTION": "FIND_SELECTOR_ACTION" gives "FIND_SELECTOR". A type shorter than
            // "_ACTION" would throw here.
            String key = action.getActionType().substring(0, action.getActionType().length() - "_ACTION".length());
            String description = RB.getStringResource("DataSelectorStrategy.", name + "ShortDescription.txt", locale);
            action.putValue("Name", RB.getStringResource("DataSelectorStrategy.", name + "Name.txt", locale));
            action.putValue("ShortDescription", description);
            action.putValue("URLBase", "/SelectorServlet");
            // DYNAMIC lets the support put the context path before the URL base.
            action.getAttributeDescriptor("URLBase").setSupplementalProperty("DYNAMIC", Boolean.TRUE);
            action.putValue("mode", "SHOW");
            action.getAttributeDescriptor("mode").setSupplementalProperty("EXTERNAL", Boolean.FALSE);
            // "RANKING_ACTION" gives "RANKING_SELECTOR", while "FIND_SELECTOR_ACTION" keeps
            // "FIND_SELECTOR".
            action.putValue("selectorKey", key.endsWith("_SELECTOR") ? key : key + "_SELECTOR");
            // The window title reuses the short description text.
            action.putValue("title", description);
            // Only a SelectorAction gets the 600 by 450 modal window; other actions get just the
            // values above.
            if (action instanceof SelectorAction) {
                ((SelectorAction) action).setSelectorWidth(600);
                ((SelectorAction) action).setSelectorHeight(450);
                ((SelectorAction) action).setModal(true);
            }
        }

        /** Nothing of a selector action depends on the filter but its URL base, which the support sets. */
        public boolean updateAction(BaseAction action, ActionSupportFilter filter)
        {
            return true;
        }
    }
}

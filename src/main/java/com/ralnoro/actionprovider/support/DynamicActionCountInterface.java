package com.ralnoro.actionprovider.support;

import com.ralnoro.actionprovider.ActionSupportFilter;

/**
 * A support whose cells offer a varying number of actions of some types, such as one per data item
 * a level can be changed to.
 */
public interface DynamicActionCountInterface {

    /** How many actions of the type the filter's cell offers; a type it offers none of is left out. */
    int getActionCount(ActionSupportFilter filter, String actionType);
}

// Stand-in for the business-query metadata service: an in-memory business query (selected items with roles, totals and options).
package com.ralnoro.iquery.metadata.business;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A query over one business model: the data items it returns, each placed in a role, the kind of
 * totals asked for per role, and its on/off properties.
 */
public class BusinessQuery {

    /** Total types returned by getTotalType. */
    public static final String NOTOTAL = "NoTotal";
    public static final String AXISTOTAL = "AxisTotal";
    public static final String GRANDTOTAL = "GrandTotal";

    private final BusinessModel businessModel;
    private final List selectedItems = new ArrayList();
    private final Map roles = new HashMap();
    private final Map totalTypes = new HashMap();
    private final Set properties = new HashSet();

    public BusinessQuery(BusinessModel businessModel) {
        this.businessModel = businessModel;
    }

    public BusinessModel getBusinessModel() {
        return businessModel;
    }

    /** Adds an item to the query's results, placed in the given role. */
    public void addResultItem(DataItem item, Role role) {
        selectedItems.add(new SelectedItem(item));
        roles.put(item, role);
    }

    /** The selected items, in the order they were added. */
    public List getSelectedItems() {
        return Collections.unmodifiableList(selectedItems);
    }

    /** The data items of the selected items, in the order they were added. */
    public List getResultItems() {
        List items = new ArrayList();
        for (Iterator i = selectedItems.iterator(); i.hasNext();) {
            items.add(((SelectedItem) i.next()).getItem());
        }
        return items;
    }

    /** The role of a result item, or null when the item is not in the query. */
    public Role getResultItemRole(DataItem item) {
        return (Role) roles.get(item);
    }

    public void setTotalType(Role role, String totalType) {
        totalTypes.put(role, totalType);
    }

    /** The total type set for the role, NOTOTAL when none was set. */
    public String getTotalType(Role role) {
        String totalType = (String) totalTypes.get(role);
        return totalType == null ? NOTOTAL : totalType;
    }

    public void setQueryProperty(BusinessQueryProperty property, boolean value) {
        if (value) {
            properties.add(property);
        } else {
            properties.remove(property);
        }
    }

    /** Whether the property is on; properties are off until set. */
    public boolean getQueryProperty(BusinessQueryProperty property) {
        return properties.contains(property);
    }
}

// Stand-in for the business-query metadata service: one item selected into a business query.
package com.ralnoro.iquery.metadata.business;

/**
 * Wraps the data item a business query selects.
 */
public class SelectedItem {

    private final DataItem item;

    public SelectedItem(DataItem item) {
        this.item = item;
    }

    public DataItem getItem() {
        return item;
    }
}

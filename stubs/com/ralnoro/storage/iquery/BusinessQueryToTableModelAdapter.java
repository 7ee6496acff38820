// Stand-in for the business-query data access layer: the table of rows a business query returns, here rows the caller adds, one column per result item of the query.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.swing.visuals.tableview.TableColumnUniqueIDInterface;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.text.SASFormat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The result table of a business query: one column per result item of the query (named by the
 * item's label), the rows added with addRow. A value is shown in its item's SAS format, in the
 * business model's data locale; a missing number is shown as ".". The model returns the formatted
 * values unless told otherwise.
 */
public class BusinessQueryToTableModelAdapter extends AbstractTableModel
    implements BusinessQueryProviderInterface, FormattedInterface, TableColumnUniqueIDInterface
{
    private final BusinessQuery businessQuery;
    private final List items;
    private final List rows = new ArrayList();
    private boolean formattedDataReturned = true;

    /** The connector and retrieval policy are what the query service would run the query with; the rows here are the ones added. */
    public BusinessQueryToTableModelAdapter(BusinessQuery businessQuery, QueryConnectorInterface queryConnector, RetrievalPolicy retrievalPolicy,
                                            boolean dualResultSets)
    {
        this.businessQuery = businessQuery;
        this.items = businessQuery.getResultItems();
    }

    /** Adds a row of raw values, one per result item. */
    public void addRow(Object[] values)
    {
        rows.add(values);
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public BusinessQuery getBusinessQuery()
    {
        return businessQuery;
    }

    public void setFormattedDataReturned(boolean formattedDataReturned)
    {
        this.formattedDataReturned = formattedDataReturned;
    }

    public boolean isFormattedDataUsed()
    {
        return formattedDataReturned;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    public int getColumnCount()
    {
        return items.size();
    }

    public String getColumnName(int column)
    {
        return ((DataItem)items.get(column)).getLabel();
    }

    public Class getColumnClass(int column)
    {
        return formattedDataReturned ? String.class : getUnformattedColumnClass(column);
    }

    public Object getValueAt(int row, int column)
    {
        return formattedDataReturned ? getFormattedValueAt(row, column) : getUnformattedValueAt(row, column);
    }

    public Object getUnformattedValueAt(int row, int column)
    {
        return ((Object[])rows.get(row))[column];
    }

    public String getFormattedValueAt(int row, int column)
    {
        Object value = getUnformattedValueAt(row, column);
        if (value == null)
            return Number.class.isAssignableFrom(getUnformattedColumnClass(column)) ? "." : "";
        SASFormat format = SASFormat.getInstance(getFormat(column), businessQuery.getBusinessModel().getDataLocale());
        return format != null && !(value instanceof String) ? format.format(value) : value.toString();
    }

    /** The class of the first value of the column that is not null. */
    public Class getUnformattedColumnClass(int column)
    {
        for (int i = 0; i < rows.size(); i++)
            if (getUnformattedValueAt(i, column) != null)
                return getUnformattedValueAt(i, column).getClass();
        return Object.class;
    }

    public String getFormat(int column)
    {
        return ((DataItem)items.get(column)).getFormat();
    }

    public Object getColumnUniqueID(int column)
    {
        return ((DataItem)items.get(column)).getID();
    }

    /**
     * Information on a column, numbered from 1: "NAME" its result set ID, "LABEL" its label,
     * "FORMAT" its format.
     */
    public Object getColumnInfo(int column, String key) throws TableException
    {
        if (column < 1 || column > items.size())
            throw new TableException("No column " + column);
        DataItem item = (DataItem)items.get(column - 1);
        if ("NAME".equals(key))
            return item.getResultSetID();
        if ("LABEL".equals(key))
            return item.getLabel();
        if ("FORMAT".equals(key))
            return item.getFormat();
        throw new TableException("No column information " + key);
    }
}

// Stand-in for the business-query data access layer: the OLAP data set that answers a business query, here a given data set paired with the query.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;

import java.util.Locale;

/**
 * An OLAP data set read through a business query: axes and cells come from the data set given
 * (such as an InMemoryOLAPDataSet), the data items of its members and measures from the query.
 */
public class BusinessQueryToOLAPDataSetAdapter implements OLAPDataSetInterface, BusinessQueryProviderInterface
{
    private final BusinessQuery businessQuery;
    private final OLAPDataSetInterface dataSet;

    public BusinessQueryToOLAPDataSetAdapter(BusinessQuery businessQuery, OLAPDataSetInterface dataSet)
    {
        this.businessQuery = businessQuery;
        this.dataSet = dataSet;
    }

    public BusinessQuery getBusinessQuery()
    {
        return businessQuery;
    }

    /** The business query the data set answers. */
    public BusinessQuery getModel()
    {
        return businessQuery;
    }

    public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException
    {
        return dataSet.getResultSetMetadata();
    }

    public Object[] getCells(int start, int end) throws OLAPException
    {
        return dataSet.getCells(start, end);
    }

    public String[] getFormattedCells(int start, int end) throws OLAPException
    {
        return dataSet.getFormattedCells(start, end);
    }

    public void setLocale(Locale locale) throws OLAPException
    {
        dataSet.setLocale(locale);
    }

    /**
     * The data item of a member or measure of the data set, found by name; the axis number the
     * element is on is not needed to find it.
     */
    public static DataItem findDataItem(BusinessQuery businessQuery, OLAPDataSetInterface dataSet, TupleElementInterface element, int axisNumber)
    {
        return OLAPCellRendererManager.findDataItem(businessQuery, element);
    }

    /** The format of the data item of a measure, or null. */
    public static String getFormat(BusinessQuery businessQuery, TupleElementInterface element) throws OLAPException
    {
        DataItem item = OLAPCellRendererManager.findDataItem(businessQuery, element);
        return item == null ? null : item.getFormat();
    }
}

// Stand-in for the business-query metadata service: OLAP lookups on business model items.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;

/**
 * OLAP metadata lookups for data items of a business model.
 */
public class BusinessQueryOLAPUtil {

    /**
     * Returns the unique name ("[dim].[hier]") of the hierarchy a hierarchy item stands for, which
     * is the item's expression. Fails when the model is not OLAP, the item is not from that model
     * or is not a hierarchy, or the item has no expression.
     */
    public static String getHierarchyName(BusinessModel businessModel, DataItem dataItem) throws MetadataException {
        if (businessModel == null || !businessModel.getStructure().isOLAP() || dataItem.getBusinessModel() != businessModel
                || dataItem.getStructure() != StructureOfDataItem.STRUCTURE_HIERARCHY || dataItem.getExpression() == null) {
            throw new MetadataException("Data item " + dataItem.getID() + " is not a hierarchy of an OLAP business model.");
        }
        return dataItem.getExpression();
    }
}

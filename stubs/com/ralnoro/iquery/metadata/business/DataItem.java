// Stand-in for the business-query metadata service: an in-memory data item (column, hierarchy or measure) of a business model.
package com.ralnoro.iquery.metadata.business;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a business model. The intra-model ID is the item's ID; the result set ID (the name
 * of the item's values in query results) is the ID unless set. Measures aggregate by default,
 * other items group.
 */
public class DataItem {

    private final BusinessModel businessModel;
    private final String id;
    private final String label;
    private final StructureOfDataItem structure;
    private String resultSetID;
    private String format;
    private String expression;
    private int expressionType;
    private DataItemActionType usage;
    private DataItemExtendedType extendedType;
    private final List steps = new ArrayList();

    public DataItem(BusinessModel businessModel, String id, String label, StructureOfDataItem structure) {
        this.businessModel = businessModel;
        this.id = id;
        this.label = label;
        this.structure = structure;
        this.resultSetID = id;
        this.usage = structure == StructureOfDataItem.STRUCTURE_MEASURE
            ? DataItemActionType.USAGE_AGGREGATE : DataItemActionType.USAGE_GROUP;
    }

    public BusinessModel getBusinessModel() {
        return businessModel;
    }

    public String getID() {
        return id;
    }

    public String getIntraModelID() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public StructureOfDataItem getStructure() {
        return structure;
    }

    public String getResultSetID() {
        return resultSetID;
    }

    public void setResultSetID(String resultSetID) {
        this.resultSetID = resultSetID;
    }

    /** The format name the item's values are shown with, e.g. "DOLLAR12.2"; null for none. */
    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** The item's source expression; for an OLAP hierarchy item, the hierarchy's unique name "[dim].[hier]". */
    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    /** The type code of the item's values as its expression gives them, whatever format is forced on it. */
    public int getExpressionTypeIgnoringFormattingForced() {
        return expressionType;
    }

    public void setExpressionType(int expressionType) {
        this.expressionType = expressionType;
    }

    public DataItemActionType getUsage() {
        return usage;
    }

    public void setUsage(DataItemActionType usage) {
        this.usage = usage;
    }

    public DataItemExtendedType getExtendedType() {
        return extendedType;
    }

    public void setExtendedType(DataItemExtendedType extendedType) {
        this.extendedType = extendedType;
    }

    /** The steps (filters, navigation) applied to this item, oldest first; add to this list to apply one. */
    public List getSteps() {
        return steps;
    }
}

// Stand-in for the chart renderer: what a chart drew, as zones for an HTML image map.
package com.ralnoro.graphics.components;

/**
 * What the last paint of a chart drew: for each role (category, subgroup, response, response2)
 * its variables, the titles drawn for it and the member labels or legend entries drawn for it;
 * and the drawn data elements with their values, in drawing order.
 */
public class ChartImageMapInfo {

    VariableList categoryVariables, subgroupVariables, responseVariables, response2Variables;
    LabelZoneList categoryLabels, subgroupLabels, responseLabels, response2Labels;
    DataZone[] categoryZones, subgroupZones;
    ChartValueZone[] dataElements = new ChartValueZone[0];

    public VariableList getCategoryVariableList() {
        return categoryVariables;
    }

    public VariableList getSubgroupVariableList() {
        return subgroupVariables;
    }

    public VariableList getResponseVariableList() {
        return responseVariables;
    }

    public VariableList getResponse2VariableList() {
        return response2Variables;
    }

    public LabelZoneList getCategoryLabelZoneList() {
        return categoryLabels;
    }

    public LabelZoneList getSubgroupLabelZoneList() {
        return subgroupLabels;
    }

    public LabelZoneList getResponseLabelZoneList() {
        return responseLabels;
    }

    public LabelZoneList getResponse2LabelZoneList() {
        return response2Labels;
    }

    public DataZone[] getCategoryValueZones() {
        return categoryZones;
    }

    public DataZone[] getSubgroupValueZones() {
        return subgroupZones;
    }

    public ChartValueZone[] getDataElementValueZones() {
        return dataElements;
    }

    /** The stand-in draws no notes on its charts. */
    public ChartValueZone[] getAnnotationValueZones() {
        return new ChartValueZone[0];
    }

    /** The stand-in draws one chart per image, never a grid of charts by column and row, and no data tips. */
    public VariableList getColumnVariableList() {
        return null;
    }

    public VariableList getRowVariableList() {
        return null;
    }

    public VariableList getDataTipVariableList() {
        return null;
    }

    public LabelZoneList getColumnLabelZoneList() {
        return null;
    }

    public LabelZoneList getRowLabelZoneList() {
        return null;
    }

    public DataZone[] getColumnValueZones() {
        return null;
    }

    public DataZone[] getRowValueZones() {
        return null;
    }
}

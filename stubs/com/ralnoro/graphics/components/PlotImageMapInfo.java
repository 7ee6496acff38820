// Stand-in for the chart renderer: what a plot drew, as zones for an HTML image map.
package com.ralnoro.graphics.components;

/**
 * What the last paint of a plot drew: for each role (x, group, y, y2, data tip) its variables,
 * the titles drawn for it and the member labels or legend entries drawn for it; and the drawn
 * markers with their values, in drawing order.
 */
public class PlotImageMapInfo {

    VariableList xVariables, groupVariables, yVariables, y2Variables, dataTipVariables;
    LabelZoneList xLabels, groupLabels, yLabels, y2Labels;
    DataZone[] xZones, groupZones;
    PlotValueZone[] dataElements = new PlotValueZone[0];

    public VariableList getXVariableList() {
        return xVariables;
    }

    public VariableList getGroupVariableList() {
        return groupVariables;
    }

    public VariableList getYVariableList() {
        return yVariables;
    }

    public VariableList getY2VariableList() {
        return y2Variables;
    }

    public VariableList getDataTipVariableList() {
        return dataTipVariables;
    }

    public LabelZoneList getXLabelZoneList() {
        return xLabels;
    }

    public LabelZoneList getGroupLabelZoneList() {
        return groupLabels;
    }

    public LabelZoneList getYLabelZoneList() {
        return yLabels;
    }

    public LabelZoneList getY2LabelZoneList() {
        return y2Labels;
    }

    public DataZone[] getXValueZones() {
        return xZones;
    }

    public DataZone[] getGroupValueZones() {
        return groupZones;
    }

    public PlotValueZone[] getDataElementValueZones() {
        return dataElements;
    }

    /** The stand-in draws one plot per image, never a grid of plots by column and row, and sizes no markers. */
    public VariableList getColumnVariableList() {
        return null;
    }

    public VariableList getRowVariableList() {
        return null;
    }

    public VariableList getSizeVariableList() {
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

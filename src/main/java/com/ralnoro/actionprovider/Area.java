package com.ralnoro.actionprovider;

/**
 * An area of a view in which actions are shown, named by its area type (such as
 * "DATA_CELL_AREA" or "COLUMN_HEADER_AREA").
 */
public class Area {

    private final String areaType;

    public Area(String areaType) {
        // The area type makes up the first part of the "areaType/actionType" key that setAction
        // stores templates under.
        this.areaType = areaType;
    }

    public String getAreaType() {
        return areaType;
    }
}

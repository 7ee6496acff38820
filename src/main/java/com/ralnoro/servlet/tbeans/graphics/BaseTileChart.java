/*
 * Keeps the tile chart's data model; the html TileChart, which adds a zoom path, sets it when
 * constructed.
 */
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.tilechart.TileChartDataModel;

/**
 * A tile chart drawn from its TileChartDataModel.
 */
@SASScope("ALL")
public abstract class BaseTileChart extends BaseGraph
{
    /**
     * Null until set; the setter does not check it.
     */
    private TileChartDataModel dataModel;

    public void setDataModel(TileChartDataModel dataModel)
    {
        this.dataModel = dataModel;
    }

    public TileChartDataModel getDataModel()
    {
        return dataModel;
    }
}

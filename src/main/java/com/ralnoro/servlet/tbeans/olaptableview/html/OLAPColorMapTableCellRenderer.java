package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.util.gtk.ContinuousRangeToColorMap;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.util.ComponentPropertyManager;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the data cells of a heat-map OLAP table: a cell holding a number gets the background
 * colour of its value on the colour ramp, which runs from the start through the neutral to the end
 * colour of the request's graph style as the value goes from the start through the neutral to the
 * end ramp value.
 */
@SASScope("ALL")
public class OLAPColorMapTableCellRenderer extends DefaultOLAPTableDataCellRenderer
{
    private double[] rampValues;

    public void setColorRampValues(double start, double neutral, double end)
    {
        rampValues = new double[] {start, neutral, end};
    }

    /** The start, neutral and end ramp values, or null when not set. */
    public double[] getColorRampValues()
    {
        return rampValues;
    }

    public void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException
    {
        // The colour follows the raw value, not the formatted text, so formatted cells still get a
        // colour.
        Object raw = table instanceof OLAPTableView ? ((OLAPTableView) table).getCurrentCellRawValue() : null;
        // Without ramp values or a numeric raw value, the cell is written with no colour.
        if (rampValues == null || !(raw instanceof Number))
        {
            super.write(out, table, value, name, actions);
            return;
        }
        GraphStyle style = ComponentPropertyManager.getInstance(table.getRequest()).getGraphStyle();
        // The ramp is built per cell from the current request's graph style.
        ContinuousRangeToColorMap ramp = new ContinuousRangeToColorMap();
        ramp.setColorSpectrumColors(new Color[] {style.getDataElementStyles().getContinuousFillThreeColorStartColor(),
            style.getDataElementStyles().getContinuousContrastThreeColorNeutralColor(), style.getDataElementStyles().getContinuousFillThreeColorEndColor()});
        ramp.setColorSpectrumValues(rampValues);
        Color color = ramp.getColor(((Number) raw).doubleValue());
        // The colour becomes a hex colour; for example, red 255, green 128 and blue 0 give
        // "#ff8000".
        setBgColor(String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue()));
        super.write(out, table, value, name, actions);
        // The colour is cleared so the next cell does not inherit it.
        setBgColor(null);
    }
}

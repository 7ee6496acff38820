// Stand-in for the chart renderer's colour ramp: maps a continuous range of values to colours.
package com.ralnoro.graphics.util.gtk;

import java.awt.Color;

/**
 * A colour ramp: the spectrum values (ascending) get the spectrum colours, and a value between two
 * of them gets the colour between theirs, in proportion. Its output ports give the spectrum colours
 * (uniqueValue, a Color[]) and the spectrum values formatted (label, a String[]).
 */
public class ContinuousRangeToColorMap {

    private Color[] colors = new Color[0];
    private double[] values = new double[0];
    private GTKFormat format;

    /** The spectrum colours. */
    public final ValuePort uniqueValue = new ValuePort(() -> colors);

    /** The spectrum values, formatted. */
    public final ValuePort label = new ValuePort(() -> labels());

    public void setColorSpectrumColors(Color[] colors) {
        this.colors = colors;
    }

    public void setColorSpectrumValues(double[] values) {
        this.values = values;
    }

    public void setFormat(GTKFormat format) {
        this.format = format;
    }

    /** The colour of a value; values outside the spectrum get the colour of its nearer end. */
    public Color getColor(double value) {
        int n = Math.min(colors.length, values.length);
        if (n == 0) {
            return null;
        }
        if (value <= values[0]) {
            return colors[0];
        }
        for (int i = 1; i < n; i++) {
            if (value <= values[i]) {
                double f = values[i] == values[i - 1] ? 1 : (value - values[i - 1]) / (values[i] - values[i - 1]);
                return new Color(mix(colors[i - 1].getRed(), colors[i].getRed(), f), mix(colors[i - 1].getGreen(), colors[i].getGreen(), f),
                                 mix(colors[i - 1].getBlue(), colors[i].getBlue(), f));
            }
        }
        return colors[n - 1];
    }

    private static int mix(int from, int to, double f) {
        return (int) Math.round(from + (to - from) * f);
    }

    private String[] labels() {
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = format != null ? format.format(values[i]) : String.valueOf(values[i]);
        }
        return labels;
    }
}

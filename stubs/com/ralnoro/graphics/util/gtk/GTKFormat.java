// Stand-in for the chart renderer's number format: formats the values graphs show with a SAS format.
package com.ralnoro.graphics.util.gtk;

import com.ralnoro.text.SASFormat;

/**
 * A number format for graph labels, made from a SAS format such as BEST12. or DOLLAR10.2.
 */
public class GTKFormat {

    private final SASFormat format;

    public GTKFormat(SASFormat format) {
        this.format = format;
    }

    public String format(double value) {
        return format.format(Double.valueOf(value)).trim();
    }
}

// Stand-in for the chart renderer's legend model: the colours, labels and title a legend shows, and its style.
package com.ralnoro.graphics.util.gtk.gl;

import com.ralnoro.graphics.util.gtk.ValuePort;

import java.awt.Color;
import java.awt.Font;

/**
 * What a legend shows, through its input ports: the colours (a Color[]), their labels (a String[])
 * and the title (a String). A continuous legend shows the colours as one ramp, shaded smoothly
 * between them or in blocks; with end labels only, just the first and last labels are shown.
 */
public class Legend {

    public final ValuePort colors = new ValuePort();
    public final ValuePort labels = new ValuePort();
    public final ValuePort title = new ValuePort();

    private final Style style = new Style();
    private boolean continuous;
    private boolean smoothShading;
    private boolean layoutByRow;
    private boolean endLabelsOnly;

    public Style getStyle() {
        return style;
    }

    public boolean isContinuous() {
        return continuous;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public boolean isSmoothShading() {
        return smoothShading;
    }

    public void setSmoothShading(boolean smoothShading) {
        this.smoothShading = smoothShading;
    }

    /** True to lay the entries out across; this stand-in draws every legend across. */
    public boolean isLayoutByRow() {
        return layoutByRow;
    }

    public void setLayoutByRow(boolean layoutByRow) {
        this.layoutByRow = layoutByRow;
    }

    public boolean isEndLabelsOnly() {
        return endLabelsOnly;
    }

    public void setEndLabelsOnly(boolean endLabelsOnly) {
        this.endLabelsOnly = endLabelsOnly;
    }

    /** The look of a legend: background, fonts and the shape of its entries. */
    public static class Style {
        private int shapePolicy;
        private boolean backgroundOn;
        private Color backgroundColor = Color.WHITE;
        private final TextStyle titleStyle = new TextStyle();
        private final TextStyle labelStyle = new TextStyle();

        public int getShapePolicy() {
            return shapePolicy;
        }

        /** How the entries are shaped; this stand-in draws a continuous legend as a bar whatever it is. */
        public void setShapePolicy(int shapePolicy) {
            this.shapePolicy = shapePolicy;
        }

        public boolean isBackgroundOn() {
            return backgroundOn;
        }

        public void setBackgroundOn(boolean backgroundOn) {
            this.backgroundOn = backgroundOn;
        }

        public Color getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(Color backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public TextStyle getTitleStyle() {
            return titleStyle;
        }

        public TextStyle getLabelStyle() {
            return labelStyle;
        }
    }

    /** The font of a kind of text. */
    public static class TextStyle {
        private Font font = new Font("SansSerif", Font.PLAIN, 10);

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }
    }
}

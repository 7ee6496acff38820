// Stand-in for the chart renderer's graph style: the colours and fonts of the theme's graphs.
package com.ralnoro.graphics.components;

import java.awt.Color;
import java.awt.Font;

/**
 * The look of graphs: the colours of the data elements (a three-colour ramp for continuous fills:
 * blue to white to red), the background fill, and the fonts of labels and values.
 */
public class GraphStyle {

    private final DataElementStyles dataElementStyles = new DataElementStyles();
    private final FillStyle backgroundFillStyle = new FillStyle(Color.WHITE);
    private final TextStyle labelTextStyle = new TextStyle(new Font("SansSerif", Font.BOLD, 12));
    private final TextStyle valueTextStyle = new TextStyle(new Font("SansSerif", Font.PLAIN, 10));

    public DataElementStyles getDataElementStyles() {
        return dataElementStyles;
    }

    public FillStyle getBackgroundFillStyle() {
        return backgroundFillStyle;
    }

    public TextStyle getLabelTextStyle() {
        return labelTextStyle;
    }

    public TextStyle getValueTextStyle() {
        return valueTextStyle;
    }

    /** The colours of data elements. */
    public static class DataElementStyles {

        public Color getContinuousFillThreeColorStartColor() {
            return new Color(0x33, 0x66, 0xCC);
        }

        public Color getContinuousContrastThreeColorNeutralColor() {
            return Color.WHITE;
        }

        public Color getContinuousFillThreeColorEndColor() {
            return new Color(0xCC, 0x33, 0x33);
        }
    }

    /** A solid fill. */
    public static class FillStyle {
        private final Color color;

        FillStyle(Color color) {
            this.color = color;
        }

        public Color getSolidFillColor() {
            return color;
        }
    }

    /** The font of a kind of text. */
    public static class TextStyle {
        private final Font font;

        TextStyle(Font font) {
            this.font = font;
        }

        public Font getFont() {
            return font;
        }
    }
}

// Stand-in for the chart renderer's legend component: draws a Legend as a simple picture with java.awt.
package com.ralnoro.graphics.util.gtk.gl;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws a legend across an image: its title at the top, a bar of its colours below it (a smooth
 * ramp through the colours, or one block per colour), and its labels under the bar, spread along
 * it or only at its ends.
 */
public class JLegend {

    public BufferedImage createImage(Legend legend, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Legend.Style style = legend.getStyle();
        g.setColor(style.isBackgroundOn() && style.getBackgroundColor() != null ? style.getBackgroundColor() : Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        int y = 2;
        Object title = legend.title.getValue();
        if (title != null) {
            g.setFont(style.getTitleStyle().getFont());
            y += g.getFontMetrics().getAscent();
            g.drawString(title.toString(), 4, y);
            y += 4;
        }
        Color[] colors = legend.colors.getValue() == null ? new Color[0] : (Color[]) legend.colors.getValue();
        int left = 4;
        int right = width - 5;
        int bar = Math.max(6, (height - y) / 2);
        for (int x = left; colors.length > 0 && x <= right; x++) {
            double f = right == left ? 0 : (double) (x - left) / (right - left);
            g.setColor(legend.isContinuous() && legend.isSmoothShading() ? shade(colors, f) : colors[Math.min(colors.length - 1, (int) (f * colors.length))]);
            g.drawLine(x, y, x, y + bar);
        }
        String[] labels = legend.labels.getValue() == null ? new String[0] : (String[]) legend.labels.getValue();
        g.setColor(Color.BLACK);
        g.setFont(style.getLabelStyle().getFont());
        FontMetrics fm = g.getFontMetrics();
        int base = y + bar + fm.getAscent() + 2;
        for (int i = 0; i < labels.length; i++) {
            if (legend.isEndLabelsOnly() && i > 0 && i < labels.length - 1) {
                continue;
            }
            double f = labels.length == 1 ? 0 : (double) i / (labels.length - 1);
            int x = left + (int) (f * (right - left)) - (int) (f * fm.stringWidth(labels[i]));
            g.drawString(labels[i], x, base);
        }
        g.dispose();
        return image;
    }

    // the colour at a fraction of a ramp through the colours, evenly spaced
    private static Color shade(Color[] colors, double f) {
        if (colors.length == 1) {
            return colors[0];
        }
        double p = f * (colors.length - 1);
        int i = Math.min(colors.length - 2, (int) p);
        double t = p - i;
        Color a = colors[i];
        Color b = colors[i + 1];
        return new Color((int) Math.round(a.getRed() + (b.getRed() - a.getRed()) * t), (int) Math.round(a.getGreen() + (b.getGreen() - a.getGreen()) * t),
                         (int) Math.round(a.getBlue() + (b.getBlue() - a.getBlue()) * t));
    }
}

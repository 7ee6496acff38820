package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPDrillState;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateInfo;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the drill state of an OLAP data set as a one-row table: the title (when displayed), then
 * one cell per dimension drilled into, its member labels joined by the separator (text, or the
 * separator image). Label type 0 shows the members drilled into, 1 puts the dimension before them
 * and 2 shows the innermost member only. With no drill state the cell holds the no-drill-state
 * text when that is displayed.
 */
@SASScope("ALL")
public class OLAPDrillState extends BaseOLAPDrillState {

    protected void writeContent(PrintWriter out) throws IOException {
        // The drill state is captured again before it is read whenever it is marked dirty.
        if (isDrillStateDirty()) {
            captureDrillState();
        }
        List items = new ArrayList();
        for (int i = 0; i < drillState.size(); i++) {
            DrillStateInfo info = (DrillStateInfo) drillState.get(i);
            List labels = info.getDrillStateLabels();
            // A dimension with no labels gets no cell.
            if (labels != null && !labels.isEmpty()) {
                items.add(text(info.getDimension(), labels));
            }
        }
        String prefix = getStyleClassPrefix() == null ? "" : getStyleClassPrefix();
        int align = getHorizontalAlignment();
        // Alignment 0 gives center, 2 left and 4 right; any other value writes no align attribute.
        out.print("<table id=\"" + getId() + "\" class=\"" + prefix + DRILLSTATE_CLASS_NAME + "\" cellspacing=\"" + getCellSpacing()
                + "\" cellpadding=\"" + getCellPadding() + "\"" + (align == 0 ? " align=\"center\"" : align == 2 ? " align=\"left\"" : align == 4 ? " align=\"right\"" : "") + "><tr>");
        boolean content = !items.isEmpty();
        // "When content" means at least one dimension has labels.
        if (getTitle() != null && (getTitleDisplayed() == TITLE_ALWAYS || getTitleDisplayed() == TITLE_WHEN_CONTENT && content)) {
            out.print("<td class=\"" + prefix + DRILLSTATE_LABEL + "\">" + Label.doEncodeText(getTitle()) + "</td>");
        }
        // The no-drill-state text is added after the title check, so it never counts as content.
        if (!content && isNoDrillStateTextDisplayed()) {
            items.add(Label.doEncodeText(getNoDrillStateText()));
        }
        for (int i = 0; i < items.size(); i++) {
            // Items are already encoded and are written as they stand.
            out.print("<td class=\"" + prefix + DRILLSTATE_ITEM + "\">" + items.get(i) + "</td>");
        }
        out.println("</tr></table>");
    }

    // the markup of one dimension's drill state
    private String text(String dimension, List labels) {
        if (getLabelType() == 2) {
            // The innermost member is the last label.
            return Label.doEncodeText(String.valueOf(labels.get(labels.size() - 1)));
        }
        // A separator image takes precedence over separator text. Text is padded with a space on
        // each side, so a null separator leaves two spaces.
        String separator = getSeparatorImage() != null ? "<img src=\"" + Label.doEncodeText(getSeparatorImage()) + "\" alt=\"\"/>"
                : " " + Label.doEncodeText(getSeparator() == null ? "" : getSeparator()) + " ";
        // With label type 1, dimension "Geography", labels "Europe" and "France" and separator
        // ">", the result is "Geography: Europe > France".
        StringBuffer sb = new StringBuffer(getLabelType() == 1 ? Label.doEncodeText(dimension) + ": " : "");
        for (int i = 0; i < labels.size(); i++) {
            sb.append(i > 0 ? separator : "").append(Label.doEncodeText(String.valueOf(labels.get(i))));
        }
        return sb.toString();
    }
}

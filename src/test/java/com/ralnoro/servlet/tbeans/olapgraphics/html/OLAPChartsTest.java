/*
 * Checks that each OLAP chart bean renders a PNG image into the session for the content servlet,
 * an img tag that fetches it, and an image map with one area per drawn element. sales builds the
 * data set, write renders a chart and checks the stored image, and assertMap adds an action
 * provider and checks the areas' texts and the drill popups of the labels. The last test takes a
 * drill down command id from the written popup, runs it through the same provider, and renders
 * again to see the drilled data.
 */
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.Pages;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.graphics.components.lineplot.LinePlotOLAPDataModel;
import com.ralnoro.graphics.components.mapchart.MapChartOLAPDataModel;
import com.ralnoro.graphics.components.piechart.PieChartOLAPDataModel;
import com.ralnoro.graphics.components.radarchart.RadarChartOLAPDataModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotOLAPDataModel;
import com.ralnoro.graphics.components.tilechart.TileChartOLAPDataModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartOLAPDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlGraphUtil;
import com.ralnoro.storage.olap.InMemoryOLAPDataSet;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.tree.MemberNode;

import java.io.IOException;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class OLAPChartsTest {

    /**
     * The products A1..A3 (drilled into from A) by the cities Boston and NYC (drilled into from
     * East), cells 10, 20, 30... row by row; Boston and A1 have children of their own.
     */
    static InMemoryOLAPDataSet sales(String... measures) throws OLAPException {
        // Axis 0 holds products and measures, axis 1 the geography; drilling into the first member
        // of each, A and East, leaves 3 products by 2 cities on show.
        InMemoryOLAPDataSet data = new InMemoryOLAPDataSet();
        MemberNode[] lines = data.addLevel(0, "Product", "Line", new String[] {"A", "B"});
        lines[0].addChildren("Product", new String[] {"A1", "A2", "A3"})[0].addChildren("Model", new String[] {"A1x"});
        data.addMeasures(0, measures);
        MemberNode[] regions = data.addLevel(1, "Geography", "Region", new String[] {"East", "West"});
        regions[0].addChildren("City", new String[] {"Boston", "NYC"})[0].addChildren("District", new String[] {"Back Bay"});
        data.drillDown(data.getAxes(0, 1)[0].getTuple(0).getElement(0));
        data.drillDown(data.getAxes(1, 1)[0].getTuple(0).getElement(0));
        // Six cells per measure, 3 products by 2 cities: one measure gives 10 to 60, two measures
        // give 12 cells, 10 to 120.
        double[] cells = new double[6 * measures.length];
        for (int i = 0; i < cells.length; i++)
            cells[i] = 10 * (i + 1);
        data.setCells(cells);
        // Cells outside the array, such as those reached by drilling into Boston in the last test,
        // take 5 from the cell function.
        data.setCellFunction(path -> Integer.valueOf(5));
        return data;
    }

    static HttpActionProvider provider() {
        HttpActionProvider provider = new HttpActionProvider("ap");
        provider.setControllerURL("/app/page");
        return provider;
    }

    /** Writes the chart as a page does and checks the image it stored in the session for the content servlet. */
    static String write(BaseGraph chart) throws IOException {
        // The id names the session keys, the img and the map alike.
        chart.setId("chart");
        MockHttpServletRequest request = Pages.request();
        String html = Pages.render(chart, request);
        byte[] png = (byte[])request.getSession().getAttribute("sas_StreamContentServlet_ContentBytes" + "chart");
        // A PNG file starts with one non-ASCII byte followed by the letters PNG, so bytes 1 to 3
        // are read.
        assertEquals("PNG", new String(png, 1, 3));
        assertEquals("image/png", request.getSession().getAttribute("sas_StreamContentServlet_ContentType" + "chart"));
        assertTrue(html.contains("<img id=\"chart\"") && html.contains("src=\"/app/StreamContentServlet?CONTENT_KEY=chart&amp;SRCID="), html);
        return html;
    }

    /**
     * The chart's map has an area per drawn element with its values as text, and the popups of its
     * label and value areas: a level title (the products' legend title) drills up, a member label
     * (the legend entry A1) drills down.
     */
    static void assertMap(BaseGraph chart, String firstElementText) throws IOException {
        chart.setActionProvider(provider());
        String html = write(chart);
        assertTrue(html.contains("usemap=\"#chart\"") && html.contains("<map id=\"chart_map\" name=\"chart\">"), html);
        // The limit of -1 keeps trailing empty parts, so the number of parts less one counts the
        // polygon areas: 6, one per cell.
        assertEquals(6, html.split("shape=\"polygon\"", -1).length - 1, html);
        assertTrue(html.contains(" alt=\"" + firstElementText) && html.contains(" title=\"" + firstElementText), html);
        // The products' level title drills up from A, and the legend entry A1, which has a child,
        // drills down.
        assertTrue(html.contains("addItem('Drill up from A','/app/page?CMDID="), html);
        assertTrue(html.contains("addItem('Drill down on A1','/app/page?CMDID="), html);
    }

    @Test
    void pieChart() throws Exception {
        assertMap(new OLAPPieChart(new PieChartOLAPDataModel(sales("Sales"))), "City: Boston\nProduct: A1\nSales: 10");
    }

    @Test
    void linePlot() throws Exception {
        InMemoryOLAPDataSet data = sales("Sales");
        OLAPLinePlot plot = new OLAPLinePlot(new LinePlotOLAPDataModel(data));
        assertMap(plot, "City: Boston\nProduct: A1\nSales: 10");
        // getModel returns the very data set the line plot's data model was built on.
        assertSame(data, HtmlGraphUtil.getModel(plot));
    }

    @Test
    void mapChart() throws Exception {
        assertMap(new OLAPMapChart(new MapChartOLAPDataModel(sales("Sales"))), "City: Boston\nProduct: A1\nSales: 10");
    }

    @Test
    void scatterPlotPlotsTheFirstMeasureAcrossAndTheSecondUp() throws Exception {
        // With two measures, each point's text leads with Sales, the measure plotted across, and
        // gives Cost, plotted up, after the product.
        assertMap(new OLAPScatterPlot(new ScatterPlotOLAPDataModel(sales("Sales", "Cost"))), "Sales: 10\nProduct: A1\nCost: 20\nCity: Boston");
    }

    @Test
    void tileChartTitlesItsLevelsByDimension() throws Exception {
        // The tile chart's texts name the geography by its dimension, not by the City level.
        assertMap(new OLAPTileChart(new TileChartOLAPDataModel(sales("Sales"))), "Geography: Boston\nProduct: A1\nSales: 10");
    }

    @Test
    void waterfallChart() throws Exception {
        assertMap(new OLAPWaterfallChart(new WaterfallChartOLAPDataModel(sales("Sales"))), "City: Boston\nProduct: A1\nSales: 10");
    }

    @Test
    void radarChartWritesItsEnabledFormAndMap() throws Exception {
        OLAPRadarChart chart = new OLAPRadarChart(new RadarChartOLAPDataModel(sales("Sales")));
        assertMap(chart, "City: Boston\nProduct: A1\nSales: 10");
        // Rendered again, the radar chart's output holds a form.
        assertTrue(Pages.render(chart, Pages.request()).contains("<form"));
    }

    @Test
    void popupActionsDrillTheDataSetAndTooltipsCanBeTurnedOff() throws Exception {
        HttpActionProvider provider = provider();
        OLAPPieChart chart = new OLAPPieChart(new PieChartOLAPDataModel(sales("Sales")));
        chart.setActionProvider(provider);
        String html = write(chart);
        // the label of Boston offers expand and drill down; NYC, without children, offers nothing
        assertTrue(html.contains("addItem('Expand Boston','/app/page?CMDID="), html);
        assertFalse(html.contains("NYC'"), html);
        // Boston's slices link to drilling down on it; without tooltips they keep the link and its text only
        assertTrue(html.contains("Sales: 10\n\nDrill down on Boston\""), html);
        chart.setToolTipEnabled(false);
        String plain = write(chart);
        assertFalse(plain.contains("City:") || plain.contains("Sales:"), plain);
        assertTrue(plain.contains("title=\"\n\nDrill down on Boston\""), plain);
        // The escaped ? makes the pattern literal; three areas, Boston's slices for the 3
        // products, keep a link to the controller.
        assertEquals(3, plain.split("shape=\"polygon\"  href=\"/app/page\\?CMDID=", -1).length - 1, plain);

        // Tooltips go back on before the drilled chart is written.
        chart.setToolTipEnabled(true);
        // The id runs from just after "CMDID=", six characters, to the next &, inside the link of
        // the Drill down on Boston popup entry.
        int at = plain.indexOf("CMDID=", plain.indexOf("addItem('Drill down on Boston'"));
        MockHttpServletRequest back = new MockHttpServletRequest("GET", "/app/page");
        back.addParameter("CMDID", plain.substring(at + 6, plain.indexOf('&', at)));
        back.addParameter("APNAME", "ap");
        // APNAME gives "ap", the name the provider was built with.
        assertTrue(provider.executeCommand(back, new MockHttpServletResponse(), null));
        html = write(chart);
        // The drilled chart shows Back Bay, whose value comes from the cell function.
        assertTrue(html.contains("title=\"District: Back Bay\nProduct: A1\nSales: 5"), html);
        assertTrue(html.contains("addItem('Drill up from Boston',"), html);
    }
}

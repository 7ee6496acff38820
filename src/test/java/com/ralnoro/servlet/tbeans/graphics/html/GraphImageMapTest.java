/*
 * Tests for the HTML image map written with a bar chart built from a table model. chart() makes a
 * three-row table with id "bars" in which some measure cells are null. The first test checks which
 * rows get an area and what their titles say. The second sets an image source and checks that it
 * is written directly, that nothing is stored in the session, and that the map is still drawn.
 */
package com.ralnoro.servlet.tbeans.graphics.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.Pages;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class GraphImageMapTest {

    static BarChart chart() {
        DefaultTableModel sales = new DefaultTableModel(new Object[] {"Region", "Sales", "Cost"}, 0);
        sales.addRow(new Object[] {"East", Integer.valueOf(10), Integer.valueOf(4)});
        // West has no Sales value but does have a Cost of 6. North lacks only its Cost.
        sales.addRow(new Object[] {"West", null, Integer.valueOf(6)});
        sales.addRow(new Object[] {"North", Integer.valueOf(30), null});
        BarChart chart = new BarChart(new BarChartTableDataModel(sales));
        chart.setId("bars");
        return chart;
    }

    @Test
    void aTableChartMapsEachDrawnBarWithItsValuesAndSkipsMissingOnes() throws Exception {
        String html = render(chart());
        // The limit -1 keeps trailing empty strings, so an "<area " at the very end of the output
        // is still counted. Only East and North give areas.
        assertEquals(2, html.split("<area ", -1).length - 1, html);
        // The title joins the category and each measure as "name: value" lines separated by
        // newlines.
        assertTrue(html.contains("title=\"Region: East\nSales: 10\nCost: 4\""), html);
        // a missing value of a later measure leaves out only that line
        assertTrue(html.contains("title=\"Region: North\nSales: 30\""), html);
        // West, whose Sales is null, gives no area, and its name appears nowhere in the output
        // despite its Cost.
        assertFalse(html.contains("West"), html);
        // areas without a link can take the focus
        assertTrue(html.contains("shape=\"polygon\"  tabindex=\"0\""), html);
    }

    @Test
    void aGivenImageSourceIsWrittenInsteadOfStoringTheImage() throws Exception {
        BarChart chart = chart();
        chart.setImage("/app/images/sales.png");
        chart.setWidth(200);
        MockHttpServletRequest request = Pages.request();
        String html = render(chart, request);
        // The set width of 200 is written with a height of 320.
        assertTrue(html.contains("src=\"/app/images/sales.png\"") && html.contains("width=\"200\" height=\"320\""), html);
        // The session key is a fixed prefix plus the chart id "bars". It stays unset because the
        // chart uses the given image instead of storing generated bytes.
        assertNull(request.getSession().getAttribute("sas_StreamContentServlet_ContentBytesbars"));
        // the map is still drawn for the given image
        assertEquals(2, html.split("<area ", -1).length - 1, html);
    }
}

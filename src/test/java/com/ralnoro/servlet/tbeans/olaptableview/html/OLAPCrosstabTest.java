/*
 * Tests the HTML of the OLAP table view and the beans around it: header rows and row headers,
 * formatted cells, paging, the message for a data set without rows, header menus and links,
 * drilling, expanding and collapsing, the drill state list, cell renderers, exception highlighting
 * and the heat map composite. sales builds a small data set, and view wraps it with an optional
 * action provider. click finds an action's command id in rendered HTML and runs it through the
 * provider as the browser's request would, so the next render shows the changed data set. Each
 * click reads its command id from the page rendered just before it.
 */
package com.ralnoro.servlet.tbeans.olaptableview.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.Pages;
import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.commands.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorToRulesContextAdapter;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.InMemoryOLAPDataSet;
import com.ralnoro.storage.olap.tree.MemberNode;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class OLAPCrosstabTest {

    /** Sales by year and quarter (columns) and region (rows); East holds Boston (with districts) and New York. */
    static InMemoryOLAPDataSet sales() {
        // Columns are Year by Quarter, 4 of them, and rows the regions East and West, so the 8
        // cells run row by row: East 1000, 2, 3, 4 and West 5, 6, 7, 8.
        InMemoryOLAPDataSet ds = new InMemoryOLAPDataSet();
        ds.addLevel(0, "Time", "Year", new String[] {"2023", "2024"});
        ds.addLevel(0, "Time", "Quarter", new String[] {"Q1", "Q2"});
        MemberNode[] regions = ds.addLevel(1, "Geography", "Region", new String[] {"East", "West"});
        regions[0].addChildren("City", new String[] {"Boston", "New York"})[0].addChildren("District", new String[] {"Fenway"});
        // With the US locale set in view, 1000 formats as 1,000.0 and 8 as 8.0.
        ds.setFormat("#,##0.0");
        ds.setCells(new double[] {1000, 2, 3, 4, 5, 6, 7, 8});
        // Cells outside the array, such as those of drilled members, get the length of the path's
        // last name: Boston gives 6 and New York 8.
        ds.setCellFunction(path -> Double.valueOf(path[path.length - 1].length()));
        return ds;
    }

    static OLAPTableView view(InMemoryOLAPDataSet ds, HttpActionProvider ap) {
        OLAPTableView view = new OLAPTableView("otv", ds);
        // The locale is set on the data set after the view is built; the provider is null in the
        // tests that need no actions.
        ds.setLocale(Locale.US);
        view.setActionProvider(ap);
        return view;
    }

    /** Runs the action whose link shows the text, as the browser's request would. */
    static void click(HttpActionProvider ap, String html, String text) {
        // a link of the cell (its URL before the text), or an entry of its menu (the URL after it)
        int link = html.indexOf(">" + text + "<");
        int entry = html.indexOf("'" + text + "'");
        assertTrue(link > 0 || entry > 0, text + " in " + html);
        // A link's text follows its URL, so the nearest CMDID before it is taken; a menu entry's
        // URL follows its text, so the next one after it is taken. The id ends at the next &, and
        // 6 skips "CMDID=".
        int cmd = link > 0 ? html.lastIndexOf("CMDID=", link) : html.indexOf("CMDID=", entry);
        MockHttpServletRequest back = Pages.request();
        back.addParameter("CMDID", html.substring(cmd + 6, html.indexOf('&', cmd)));
        back.addParameter("APNAME", ap.getName());
        assertTrue(ap.executeCommand(back, new MockHttpServletResponse(), null));
    }

    @Test
    void writesHeaderRowsRowHeadersAndFormattedCellsAndPagesThroughThem() throws IOException {
        OLAPTableView view = view(sales(), null);
        String html = render(view);
        // 2023 spans its two quarters.
        assertTrue(html.contains("colspan=\"2\" class=\"OLAPTableColumnHeader\"><label>2023</label>"), html);
        assertTrue(html.contains("<label>Quarter</label>") && html.contains("<label>Q2</label>"), html);
        assertTrue(html.contains("<label>Region</label>") && html.contains("<label>West</label>"), html);
        assertTrue(html.contains("<label>1,000.0</label>") && html.contains("<label>8.0</label>"), html);

        // One row and two columns per page; paging forward once each way shows West against 2024's
        // Q1 and Q2, cells 7 and 8, and nothing of East or 2023.
        view.setRowPageSize(1);
        view.setColumnPageSize(2);
        view.initialize();
        view.pageForwardRows();
        view.pageForwardColumns();
        html = render(view);
        assertTrue(html.contains("<label>West</label>") && html.contains("<label>2024</label>"), html);
        assertFalse(html.contains("<label>East</label>") || html.contains("<label>2023</label>"), html);
        assertTrue(html.contains("<label>7.0</label>") && html.contains("<label>8.0</label>"), html);
        assertFalse(html.contains("<label>6.0</label>"), html);
    }

    @Test
    void aDataSetWithoutRowsWritesWhyInTheEmptyTable() throws IOException {
        InMemoryOLAPDataSet ds = new InMemoryOLAPDataSet();
        ds.addLevel(0, "Time", "Year", new String[] {"2023"});
        // An empty region level leaves the data set with no rows.
        ds.addLevel(1, "Geography", "Region", new String[0]);
        String html = render(view(ds, null));
        assertTrue(html.contains("The data set has no rows."), html);
    }

    @Test
    void headersOfferTheNavigationActionsAndDrillingDownShowsTheChildren() throws IOException {
        HttpActionProvider ap = new HttpActionProvider("ap");
        ap.setControllerURL("/app/page");
        OLAPTableView view = view(sales(), ap);
        String html = render(view);
        // East, the first row header, gets both the expand and the collapse element.
        assertTrue(html.contains("id=\"otv_r0_0_EXP\"") && html.contains("id=\"otv_r0_0_COL\""), html);
        assertTrue(html.contains(">Drill down on East<") && html.contains(">Expand Q1<"), html);
        // West has no children: its drill down is there, but no link
        assertTrue(html.contains("id=\"otv_r0_1_DD_img\" src=\"/app/images/Blank_12.gif\""), html);
        assertFalse(html.contains("id=\"otv_r0_1_DD_a\""), html);

        // Drilling down on East replaces the regions by its cities and the level title by City;
        // Boston's cells come from the cell function as 6.0.
        click(ap, html, "Drill down on East");
        html = render(view);
        assertTrue(html.contains(">Boston<") && html.contains(">New York<") && html.contains("<label>6.0</label>"), html);
        assertFalse(html.contains(">East<") || html.contains(">West<"), html);
        assertTrue(html.contains(">City<"), html);
    }

    @Test
    void eachHeaderGetsTheMenuOfItsKind() throws IOException {
        InMemoryOLAPDataSet ds = new InMemoryOLAPDataSet();
        ds.addLevel(0, "Time", "Year", new String[] {"2023"});
        ds.addLevel(0, "Time", "Quarter", new String[] {"Q1"});
        ds.addLevel(1, "Geography", "Region", new String[] {"East"});
        // The measures form the innermost row level, below Region.
        ds.addMeasures(1, new String[] {"Sales"});
        ds.setCells(new double[] {1});
        String html = render(view(ds, new HttpActionProvider("ap")));
        // outer levels, the innermost level and measures
        assertTrue(html.contains("id=\"otv_c0_0_HL\"") && html.contains("id=\"otv_r0_0_HL\""), html);
        // Level headers carry HL on outer levels, LHL on the innermost column level and ML on the
        // measure level.
        assertTrue(html.contains("id=\"otv_c1_0_LHL\"") && html.contains("id=\"otv_r1_0_ML\""), html);
        assertFalse(html.contains("id=\"otv_r0_0_LHL\"") || html.contains("id=\"otv_r0_0_ML\"") || html.contains("id=\"otv_r1_0_LHL\""), html);
        // operations the data set cannot perform are not offered
        assertFalse(html.contains("Isolate") || html.contains("Show detail data"), html);
    }

    @Test
    void expandShowsTheChildrenAfterTheMemberAndCollapseAndDrillUpUndoTheSteps() throws IOException {
        HttpActionProvider ap = new HttpActionProvider("ap");
        ap.setControllerURL("/app/page");
        OLAPTableView view = view(sales(), ap);
        click(ap, render(view), "Drill down on East");
        String html = render(view);
        // Collapse is offered for Boston only once Boston has been expanded.
        assertFalse(html.contains(">Collapse Boston<"), html);
        click(ap, html, "Expand Boston");
        html = render(view);
        // Expanding puts Fenway right after Boston and before New York, and the expand entry is
        // gone.
        assertTrue(html.indexOf(">Boston<") < html.indexOf(">Fenway<") && html.indexOf(">Fenway<") < html.indexOf(">New York<"), html);
        assertFalse(html.contains(">Expand Boston<"), html);
        click(ap, html, "Collapse Boston");
        html = render(view);
        assertFalse(html.contains(">Fenway<"), html);
        // Drilling up from East returns to the regions, where no drill up is offered.
        click(ap, html, "Drill up from East");
        html = render(view);
        assertTrue(html.contains(">East<") && html.contains(">West<") && !html.contains(">Boston<"), html);
        assertFalse(html.contains("Drill up from"), html);
    }

    @Test
    void drillStateListsTheDrillPathAfterADrill() throws IOException {
        HttpActionProvider ap = new HttpActionProvider("ap");
        ap.setControllerURL("/app/page");
        InMemoryOLAPDataSet ds = sales();
        OLAPTableView view = view(ds, ap);
        OLAPDrillState drillState = new OLAPDrillState();
        drillState.setModel(ds);
        drillState.setActionProvider(ap);
        drillState.setSeparator(">");
        // Before any drill the drill state writes nothing.
        assertEquals("", render(drillState));

        click(ap, render(view), "Drill down on East");
        click(ap, render(view), "Drill down on Boston");
        String html = render(drillState);
        // The path lists the members drilled into, joined by the separator, which is written as
        // &gt;.
        assertTrue(html.contains("<td class=\"olapDrillStateItem\">East &gt; Boston</td>"), html);
    }

    @Test
    void aRendererSetAgainForTheSameLevelsAndMeasureReplacesTheFirst() throws IOException {
        OLAPTableView view = view(sales(), null);
        // Both calls name the same empty level path and null measure, so the second renderer takes
        // the first one's place.
        view.setCellRenderer(new String[0][], null, writing("first:"));
        view.setCellRenderer(new String[0][], null, writing("second:"));
        String html = render(view);
        assertTrue(html.contains("second:") && !html.contains("first:"), html);
    }

    static TableCellRenderer writing(String text) {
        return new DefaultTableCellRenderer() {
            // The text goes out just before the default cell output, so it marks each cell this
            // renderer wrote.
            public void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException {
                out.print(text);
                super.write(out, table, value, name, actions);
            }
        };
    }

    @Test
    void aHighlightingRuleOnAMeasureColoursTheCellsItHoldsFor() throws IOException {
        InMemoryOLAPDataSet ds = new InMemoryOLAPDataSet();
        ds.addLevel(0, "Time", "Year", new String[] {"2023", "2024"});
        ds.addMeasures(0, new String[] {"Sales"});
        ds.addLevel(1, "Geography", "Region", new String[] {"East", "West"});
        // Year by Sales on columns and East and West on rows; of the four cells only 200 is
        // greater than 100.
        ds.setCells(new double[] {1, 200, 3, 4});
        BusinessModel business = new BusinessModel(StructureOfData.OLAP, Locale.US);
        BusinessQuery query = new BusinessQuery(business);
        query.addResultItem(new DataItem(business, "Sales", "Sales", StructureOfDataItem.STRUCTURE_MEASURE), Role.COLUMN);
        // The view reads the data set through an adapter for a business query holding Sales as a
        // column measure.
        OLAPTableView view = new OLAPTableView("otv", new BusinessQueryToOLAPDataSetAdapter(query, ds));
        ds.setLocale(Locale.US);
        ExceptionHighlightingOLAPRule high = new ExceptionHighlightingOLAPRule();
        high.setMeasure("Sales");
        high.setMeasureRule(true);
        high.setCondition("GT");
        high.setValue("100");
        high.setFillColor("#ff0000");
        // the page's selector model, as the exception highlighting selector edits it
        ExceptionHighlightingSelectorInterface selector = (ExceptionHighlightingSelectorInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[] {ExceptionHighlightingSelectorInterface.class}, (p, m, a) -> Collections.singletonMap("high", high));
        // The proxy answers any method of the selector with the one-rule map, so whatever
        // getRulesContext asks for, it finds the rule high.
        Context context = ExceptionHighlightingSelectorToRulesContextAdapter.getRulesContext(selector);
        view.setRulesContext(context);
        ExceptionHighlightingSelectorToRulesContextAdapter.attachTargetsToViewer(context, view);
        String html = render(view);
        assertTrue(html.contains("BACKGROUND-COLOR: #ff0000;\"><label>200</label>"), html);
        // Exactly one cell is coloured.
        assertEquals(1, html.split("BACKGROUND-COLOR").length - 1, html);
    }

    @Test
    void heatMapCompositeColoursTheCellsFromMinToMaxAndWritesDrillStateAndLegend() throws Exception {
        InMemoryOLAPDataSet ds = sales();
        // East is drilled into on the row axis first, so the rows are Boston and New York.
        ds.drillDown(ds.getResultSetMetadata().getAxes(1, 1)[0].getTuple(0).getElement(0));
        GraphOLAPTableViewComposite composite = new GraphOLAPTableViewComposite(ds);
        String html = render(composite);
        assertTrue(html.startsWith("<div class=\"GraphOLAPTableContainer\">"), html);
        assertTrue(html.contains("class=\"GraphOLAPTableContent\"><div id=\"" + composite.getId() + "_otv_ComponentContainer\""), html);
        // Boston (6) is the smallest value, New York (8) the largest
        assertTrue(html.contains(composite.getId() + "_otv_r0_c0_cr\" rowspan=\"2\" bgcolor=\"#3366cc\""), html);
        assertTrue(html.contains(composite.getId() + "_otv_r1_c0_cr\" bgcolor=\"#cc3333\""), html);
        // The composite also writes the drill state, naming East.
        assertTrue(html.contains("<td class=\"olapDrillStateItem\">East</td>"), html);
        // The legend's alt text gives the minimum, midpoint and maximum: 6, 7 and 8.
        assertTrue(html.contains("class=\"GraphOLAPTableLegend\"><img id=\"" + composite.getId() + "_tl\"") && html.contains("alt=\"6 - 7 - 8\""), html);

        // another data set gets the colours and legend of its own values
        InMemoryOLAPDataSet other = new InMemoryOLAPDataSet();
        other.addLevel(0, "Time", "Year", new String[] {"2023"});
        other.addLevel(1, "Geography", "Region", new String[] {"East", "West"});
        other.setCells(new double[] {10, 30});
        // After setModel the colours come from the new data set's values, and its legend runs from
        // 10 through the midpoint 20 to 30.
        composite.setModel(other);
        html = render(composite);
        assertTrue(html.contains(composite.getId() + "_otv_r0_c0_cr\" rowspan=\"2\" bgcolor=\"#3366cc\""), html);
        assertTrue(html.contains("alt=\"10 - 20 - 30\""), html);
    }
}

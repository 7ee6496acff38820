/*
 * Tests render a paged HTML table view over a Swing table model and check which rows appear as the
 * view pages forward, jumps to a row, or holds no rows. The helpers build a three-column model of
 * numbered people and a view that shows ten rows per page. Each test renders through the shared
 * render helper and searches the markup text. The navigation test registers its own action support
 * under the table-view support key and sends the rendered command id back in a mock request to
 * move the view, then puts the earlier support back in the finally block.
 */
package com.ralnoro.servlet.tbeans.tableview.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.support.HttpActionSupport;
import com.ralnoro.commands.BaseCommand;

import java.io.IOException;

import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class TableViewTest {

    /**
     * Row i, counting from 1, holds "name"+i, the age 20+i and "city"+i, so people(3) ends with
     * name3, 23 and city3. With zero rows the model has only its three column names.
     */
    static DefaultTableModel people(int rows) {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Age", "City"}, 0);
        for (int i = 1; i <= rows; i++) {
            model.addRow(new Object[] {"name" + i, Integer.valueOf(20 + i), "city" + i});
        }
        return model;
    }

    static TableView view(int rows) {
        TableView view = new TableView(people(rows));
        view.setId("tv");
        // With ten rows per page, 25 rows split into name1..name10, name11..name20 and
        // name21..name25, which are the three pages the first test checks.
        view.setRowPageSize(10);
        view.setTitle("People");
        view.setTitleRenderer(new DefaultTableHeaderRenderer());
        return view;
    }

    @Test
    void writesTitleHeadersAndOnePageOfRowsThenPagesForward() throws IOException {
        TableView view = view(25);
        String first = render(view);
        assertTrue(first.contains("People"), first);
        assertTrue(first.contains("Name") && first.contains("Age") && first.contains("City"), first);
        // The angle brackets make each match a whole cell text, so ">name1<" cannot also hit
        // name10 through name19 and ">name11<" cannot hit name1.
        assertTrue(first.contains(">name1<") && first.contains(">name10<"), first);
        assertFalse(first.contains(">name11<"), first);

        view.pageForwardRows();
        String second = render(view);
        assertTrue(second.contains(">name11<") && second.contains(">name20<"), second);
        assertFalse(second.contains(">name10<") || second.contains(">name21<"), second);

        // After gotoRow(21) the page starts at name21 and holds only the five remaining rows,
        // because the model ends at name25.
        view.gotoRow(21);
        String last = render(view);
        assertTrue(last.contains(">name21<") && last.contains(">name25<"), last);
        assertFalse(last.contains(">name20<"), last);
    }

    @Test
    void anEmptyModelWritesTheEmptyTable() throws IOException {
        String html = render(view(0));
        assertTrue(html.contains("Name"), html);
        assertTrue(html.contains("There are no rows to display."), html);
    }

    /** Moves the table it is given to the row it is given. */
    public static class GotoRowCommand extends BaseCommand {
        /**
         * Both attributes are read on each run: "table" must hold the TableView and "gotoRow" a
         * numeric string, or the cast or Integer.parseInt throws.
         */
        public void execute(Object destination) {
            ((TableView)getAttribute("table")).gotoRow(Integer.parseInt((String)getAttribute("gotoRow")));
        }
    }

    @Test
    void navigationGoesThroughTheActionProvider() throws IOException {
        HttpActionSupport support = new HttpActionSupport(HttpAction.class);
        HttpAction go = (HttpAction)support.createAndRegisterAction("DATA_CELL_AREA", "GOTO_ROW_ACTION");
        go.putValue("Name", "Go");
        go.setCommandClass(GotoRowCommand.class);
        // Declares "table" as a dynamic value of the DATA_CELL_AREA actions, which is the name the
        // command reads the view under.
        support.addDynamicValueInfo("DATA_CELL_AREA", "table", null, null, null, false);
        // Keeps the support already registered under this key so the finally block can restore it;
        // otherwise later tests would render with this test's single GOTO_ROW action.
        HttpActionSupport tableSupport = HttpActionProvider.getActionSupport("TABLEVIEW_SUPPORT");
        HttpActionProvider.registerActionSupport("TABLEVIEW_SUPPORT", support);
        try {
            HttpActionProvider provider = new HttpActionProvider("ap");
            provider.setControllerURL("/app/page");
            TableView view = view(25);
            view.setActionProvider(provider);
            String html = render(view);
            assertTrue(html.contains("name=\"ap_gotoRow\""), html);
            assertTrue(html.contains("name=\"ap_gotoColumn\""), html);
            int cmd = html.indexOf("CMDID=");
            assertTrue(cmd > 0, html);
            // The command id runs from just past "CMDID=", which is six characters, up to the next
            // '&'; if no '&' follows, indexOf gives -1 and substring throws.
            String cmdId = html.substring(cmd + 6, html.indexOf('&', cmd));

            MockHttpServletRequest back = new MockHttpServletRequest("GET", "/app/page");
            back.addParameter("CMDID", cmdId);
            back.addParameter("APNAME", "ap");
            // Request parameters carry the provider name "ap" as a prefix, matching the ap_gotoRow
            // field checked above; the value 11 makes name11 the first row of the next render.
            back.addParameter("ap_gotoRow", "11");
            assertTrue(provider.executeCommand(back, new MockHttpServletResponse(), null));
            String next = render(view);
            // the cells of a data area with actions show the actions
            assertTrue(next.contains("id=\"tv_r11_c1_GOTO_ROW_ACTION_a\""), next);
            assertFalse(next.contains("tv_r10_c1"), next);
        } finally {
            HttpActionProvider.registerActionSupport("TABLEVIEW_SUPPORT", tableSupport);
        }
    }
}

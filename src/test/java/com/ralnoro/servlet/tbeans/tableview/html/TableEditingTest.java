/*
 * Checks that a TableView renders editable HTML tables and that posting its forms back through an
 * HttpActionProvider changes the underlying model. Each test builds a model, wraps it with view(),
 * renders it with Pages.render, and then post() reads a command id out of that HTML after a marker
 * and executes it with form fields as request parameters. The command ids come from the latest
 * render, so each post follows a render of the current state. Cell fields are named tv_row_column
 * with 0-based indexes, while row checkboxes and row edit controls use 1-based row numbers.
 */
package com.ralnoro.servlet.tbeans.tableview.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.Pages;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.dataselectors.export.HTMLExportCSSInfoInterface;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.servlet.commands.jdbc.export.Util;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.table.SortableInterface;

import java.io.IOException;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class TableEditingTest {

    /** People with a name (String) and an age (Integer), sorted by one column on request. */
    static class People extends DefaultTableModel implements SortableInterface {
        /**
         * Last sort request, returned by the getters; both stay null until sort() is first called.
         */
        private String[] sortedColumns;
        private int[] sortedDirections;

        /**
         * Rows in insertion order: 0 is ann 30, 1 is cy 50, 2 is bob 40, so field tv_2_1 holds
         * bob's age.
         */
        People() {
            super(new Object[] {"Name", "Age"}, 0);
            addRow(new Object[] {"ann", Integer.valueOf(30)});
            addRow(new Object[] {"cy", Integer.valueOf(50)});
            addRow(new Object[] {"bob", Integer.valueOf(40)});
        }

        /**
         * Age is declared Integer, and the commit test expects the posted text "42" to arrive as
         * Integer 42.
         */
        public Class getColumnClass(int column) {
            return column == 1 ? Integer.class : String.class;
        }

        /**
         * Only the first named column is used; a direction of 1 reverses the order (descending)
         * and any other value sorts ascending. For example, Age with 1 gives cy 50, bob 40, ann
         * 30. The rows are the model's Vectors, compared by the cell in that column, and
         * fireTableDataChanged lets listeners re-read the reordered data.
         */
        public void sort(String[] columnNames, int[] directions) {
            int column = findColumn(columnNames[0]);
            Comparator order = Comparator.comparing(row -> (Comparable) ((Vector) row).get(column));
            getDataVector().sort(directions[0] == 1 ? order.reversed() : order);
            sortedColumns = columnNames;
            sortedDirections = directions;
            fireTableDataChanged();
        }

        public String[] getSortedColumns() {
            return sortedColumns;
        }

        public int[] getSortedDirections() {
            return sortedDirections;
        }
    }

    /**
     * Gives every view the id "tv", which prefixes all generated names, and points its actions at
     * /app/page.
     */
    static TableView view(TableModel model, HttpActionProvider provider) {
        TableView view = new TableView(model);
        view.setId("tv");
        provider.setControllerURL("/app/page");
        view.setActionProvider(provider);
        return view;
    }

    /** Posts the form back through the first action written after the marker. */
    static void post(HttpActionProvider provider, String html, String marker, String... parameters) {
        // Finds the marker first and then the next "CMDID=" after it; the id runs from just past
        // those six characters up to the next '&'.
        int at = html.indexOf("CMDID=", html.indexOf(marker));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/page");
        request.addParameter("CMDID", html.substring(at + 6, html.indexOf('&', at)));
        // APNAME must match the name the provider was built with, "ap".
        request.addParameter("APNAME", "ap");
        // The trailing arguments are name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        // executeCommand must report that it handled the command, or the test fails here.
        assertTrue(provider.executeCommand(request, new MockHttpServletResponse(), null));
    }

    /** The items of the menu of a column header. */
    static String menu(String html, String header) {
        // The slice runs from the menu's script object to its attachTo call, so it holds only that
        // header's addItem entries.
        int start = html.indexOf("window." + header + "_menu_ContextMenu");
        return html.substring(start, html.indexOf(".attachTo(", start));
    }

    @Test
    void commitWritesTheChangedCellsAndDeletesTheSelectedRowsInsertAddsARowAndCancelDropsTheChanges() throws IOException {
        People model = new People();
        HttpActionProvider provider = new HttpActionProvider("ap");
        TableView view = view(model, provider);
        view.getEditController().setEditEnabled(true);
        view.getEditController().setSingleRowEditingEnabled(false);
        String html = render(view);
        assertTrue(html.contains("name=\"tv_2_1\" value=\"40\""), html);
        // Checkbox numbers are 1-based, so tvSELECTION_2 belongs to cy at index 1, not to bob.
        assertTrue(html.contains("name=\"tvSELECTION_2\""), html);
        // the commit submits the table's form, with the edits, to its URL
        assertTrue(html.contains("id=\"tv_er_COMMIT_DELETE_ACTION_a\" href=\"#\" onclick=\"var f=document.forms['tv_Form'];f.action='/app/page?CMDID="), html);

        // tv_0_1 is posted too, but it is not among the changed cells
        post(provider, html, "tv_er_COMMIT_DELETE_ACTION", "ap_changedCells", "tv_0_0,tv_2_1", "tv_0_0", "abc", "tv_2_1", "42",
                "tv_0_1", "99", "tvSELECTION_2", "on");
        // Ticking 1-based row 2 removes cy; bob keeps his new age 42 and moves to index 1, and ann
        // stays 30 because tv_0_1 was left out of ap_changedCells.
        assertEquals(2, model.getRowCount());
        assertEquals("abc", model.getValueAt(0, 0));
        assertEquals(Integer.valueOf(30), model.getValueAt(0, 1));
        assertEquals(Integer.valueOf(42), model.getValueAt(1, 1));

        // The marker selects the insert action, which adds one blank row.
        post(provider, render(view), "tv_er_INSERT_ACTION");
        assertEquals(3, model.getRowCount());
        // Cancel discards both the inserted row and the uncommitted "zed" edit, leaving the
        // committed "abc".
        post(provider, render(view), "tv_er_CANCEL_ACTION", "ap_changedCells", "tv_0_0", "tv_0_0", "zed");
        assertEquals(2, model.getRowCount());
        assertEquals("abc", model.getValueAt(0, 0));
    }

    @Test
    void theTickedRowsAreDeletedPastTheNinthRow() throws IOException {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name"}, 0);
        for (int i = 1; i <= 12; i++) {
            model.addRow(new Object[] {"p" + i});
        }
        HttpActionProvider provider = new HttpActionProvider("ap");
        TableView view = view(model, provider);
        view.getEditController().setEditEnabled(true);
        view.getEditController().setSingleRowEditingEnabled(false);
        // Ticks 1-based rows 9 and 10, that is p9 and p10, so two-digit row numbers must map to
        // indexes 8 and 9.
        post(provider, render(view), "tv_er_COMMIT_DELETE_ACTION", "tvSELECTION_9", "on", "tvSELECTION_10", "on");
        assertEquals("[[p1], [p2], [p3], [p4], [p5], [p6], [p7], [p8], [p11], [p12]]", model.getDataVector().toString());
    }

    @Test
    void aGermanPageCommitsDecimalCommasAndThePickersDatesInTheServersZone() throws IOException {
        // The default zone is saved and restored in finally so that switching it does not leak
        // into other tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Oslo"));
        try {
            DefaultTableModel model = new DefaultTableModel(new Object[] {"Price", "Day"}, 0) {
                public Class getColumnClass(int column) {
                    return column == 0 ? Double.class : Date.class;
                }
            };
            // GregorianCalendar months are 0-based, so 6 is July; the date is midnight in the Oslo
            // default zone.
            model.addRow(new Object[] {Double.valueOf(2.5), new GregorianCalendar(2024, 6, 1).getTime()});
            HttpActionProvider provider = new HttpActionProvider("ap");
            TableView view = view(model, provider);
            view.setCellEditor(-1, 2, new DefaultTableCellEditor(new CellContentsDateEditor()));
            view.getEditController().setEditEnabled(true);
            view.getEditController().setSingleRowEditingEnabled(false);
            MockHttpServletRequest page = Pages.request();
            // The German locale sets how numbers and dates are written into the page and parsed
            // back on commit.
            page.addPreferredLocale(Locale.GERMANY);
            String html = render(view, page);
            // 2.5 is written with a decimal comma, and the date picker starts from the German long
            // form of 1 July.
            assertTrue(html.contains("name=\"tv_0_0\" value=\"2,5\"") && html.contains("tv_0_1_Obj.setInitialDate(\"1. Juli 2024\");"), html);
            assertTrue(html.contains("tv_0_1_Obj.element=document.getElementById('tv_0_1');"), html);

            // "1,5" must parse to 1.5 and "20. Juli 2024" to midnight of 20 July in the default
            // zone, matching the calendar built below.
            post(provider, html, "tv_er_COMMIT_DELETE_ACTION", "ap_changedCells", "tv_0_0,tv_0_1", "tv_0_0", "1,5", "tv_0_1", "20. Juli 2024");
            assertEquals(Double.valueOf(1.5), model.getValueAt(0, 0));
            assertEquals(new GregorianCalendar(2024, 6, 20).getTime(), model.getValueAt(0, 1));
            assertTrue(render(view, page).contains("tv_0_1_Obj.setInitialDate(\"20. Juli 2024\");"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void editingOneRowOffersCommitAndCancelOnlyOnThatRow() throws IOException {
        People model = new People();
        HttpActionProvider provider = new HttpActionProvider("ap");
        TableView view = view(model, provider);
        // Single-row editing is left at its default here, so every row gets its own update action,
        // and ec2 is cy.
        view.getEditController().setEditEnabled(true);
        String html = render(view);
        assertTrue(html.contains("id=\"tv_ec2_UPDATE_ACTION\""), html);
        // Before a row is chosen, the page has no commit action and no text inputs.
        assertFalse(html.contains("COMMIT_ACTION") || html.contains("<input type=\"text\" id=\"tv_"), html);

        post(provider, html, "tv_ec2_UPDATE_ACTION");
        html = render(view);
        assertTrue(html.contains("id=\"tv_ec2_COMMIT_ACTION\"") && html.contains("id=\"tv_ec2_CANCEL_ACTION\""), html);
        assertFalse(html.contains("tv_ec2_UPDATE_ACTION") || html.contains("tv_ec1_COMMIT_ACTION"), html);
        // Only the chosen row (index 1) becomes input fields; the other rows stay plain text.
        assertTrue(html.contains("name=\"tv_1_0\" value=\"cy\"") && !html.contains("name=\"tv_0_0\""), html);

        post(provider, html, "tv_ec2_COMMIT_ACTION", "ap_changedCells", "tv_1_0", "tv_1_0", "dee");
        assertEquals("dee", model.getValueAt(1, 0));
        // After the commit, the row leaves edit mode and its commit action disappears.
        assertFalse(render(view).contains("tv_ec2_COMMIT_ACTION"));
    }

    @Test
    void sortingAColumnReordersTheRowsAndMovingAColumnReordersTheColumns() throws IOException {
        HttpActionProvider provider = new HttpActionProvider("ap");
        TableView view = view(new People(), provider);
        String html = render(view);
        // The first column offers no Move left and the last offers no Move right.
        assertFalse(menu(html, "tv_c1").contains("'Move left'") || menu(html, "tv_c2").contains("'Move right'"), html);

        // The marker is the Sort descending entry of column 2 (Age), and post uses the command id
        // that follows it.
        post(provider, html, "tv_c2_menu_ContextMenu.addItem('Sort descending'");
        html = render(view);
        assertTrue(html.indexOf(">cy<") < html.indexOf(">bob<") && html.indexOf(">bob<") < html.indexOf(">ann<"), html);
        // Once Age is sorted descending, its menu offers only the opposite direction.
        assertTrue(menu(html, "tv_c2").contains("'Sort ascending'") && !menu(html, "tv_c2").contains("'Sort descending'"), html);

        // Moving column 1 right swaps Name and Age in the headers and in every row, so 50 precedes
        // cy.
        post(provider, html, "tv_c1_menu_ContextMenu.addItem('Move right'");
        html = render(view);
        assertTrue(html.contains("<span id=\"tv_c1_menu_label\">Age</span>") && html.contains("<span id=\"tv_c2_menu_label\">Name</span>"), html);
        assertTrue(html.indexOf(">50<") < html.indexOf(">cy<"), html);
    }

    @Test
    void excelMarkupHasNoScriptsAndGivesNumbersAndDatesTheirExcelFormats() throws IOException {
        BusinessModel business = new BusinessModel(StructureOfData.RELATIONAL, Locale.US);
        BusinessQuery query = new BusinessQuery(business);
        DataItem product = new DataItem(business, "Product", "Product", StructureOfDataItem.STRUCTURE_COLUMN);
        DataItem sales = new DataItem(business, "Sales", "Sales", StructureOfDataItem.STRUCTURE_MEASURE);
        DataItem day = new DataItem(business, "Day", "Day", StructureOfDataItem.STRUCTURE_COLUMN);
        // These formats decide the mso-number-format and the x:num values checked below.
        sales.setFormat("DOLLAR12.2");
        day.setFormat("DATE9.");
        query.addResultItem(product, Role.ROW);
        query.addResultItem(sales, Role.COLUMN);
        query.addResultItem(day, Role.ROW);
        BusinessQueryToTableModelAdapter model = new BusinessQueryToTableModelAdapter(query, null, null, false);
        // 2 January 2024, Excel day 45293
        model.addRow(new Object[] {"pens", Double.valueOf(1234.5), new Date(19724L * 86400000)});
        model.addRow(new Object[] {"Nuts & Bolts <M6>", null, null});
        model.addRow(new Object[] {"ink", null, new Date(19725L * 86400000)});
        TableView view = new TableView(model);
        view.setExportToExcel(true);
        HTMLExportCSSInfoInterface css = new HTMLExportCSSInfoInterface() {
            public String getCSSMIMEType() { return "text/css"; }
            public String getCSSURL() { return "/app/styles/export.css"; }
            public String getCSSMediaList() { return "."; }
            public String getCSSTitle() { return "."; }
        };
        // The rendered table is wrapped in the export header, which links the given stylesheet,
        // and in the footer.
        String page = Util.getHTMLHeader(new HTMLExportCSSInfoInterface[] {css}, null) + render(view) + Util.getHTMLFooter();

        assertTrue(page.startsWith("\n<html>\n<head>\n<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">"
                + "\n<link rel=\"stylesheet\" type=\"text/css\" href=\"/app/styles/export.css\" />\n</head>\n<body>"), page);
        assertTrue(page.endsWith("</div>\n\n</body>\n</html>"), page);
        assertFalse(page.contains("<script"), page);
        // Currency cells carry the raw value in x:num for the spreadsheet and the formatted text
        // in the label.
        assertTrue(page.contains("mso-number-format:'\\$#,##0.00'\"  x:num=\"1234.5\"><label>$1,234.50</label>"), page);
        // DATE9. maps to ddmmmyyyy, and the date is exported as its day serial 45293.
        assertTrue(page.contains("mso-number-format:'ddmmmyyyy'") && page.contains("x:num=\"45293.0\""), page);
        // Text cells are HTML-escaped, so ampersands and angle brackets survive as entities.
        assertTrue(page.contains("<label>Nuts &amp; Bolts &lt;M6&gt;</label>"), page);
        // A null Sales value still gets a numeric cell, with an empty label and no x:num.
        assertTrue(page.contains("x:str><label>ink</label></td>\n<td class=\"tableDataNumeric\" style=\"border-bottom: none\"><label></label></td>"), page);
    }
}

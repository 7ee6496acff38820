/*
 * Tests how TableView writes cells through per-column contents renderers and editors, and how
 * exception highlighting rules style its cells. In the editor test the page is rendered into a
 * session. The dual choice box editor's second list is then fetched through
 * MethodInvocationServlet in that same session, as the editor's script would fetch it. The
 * highlighting tests build a three-row sales table over a business query and feed it rules through
 * a proxy selector whose every method answers the test's rule map.
 * ExceptionHighlightingSelectorToRulesContextAdapter turns that map into the table's rules
 * context. The last test checks how RulesUtil picks the whole-row rule out of a context.
 */
package com.ralnoro.servlet.tbeans.tableview.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.Pages;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.commands.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorToRulesContextAdapter;
import com.ralnoro.commands.dataselectors.exceptionhighlighting.RuleExtension;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.tableview.rpf.RulesUtil;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class CellContentsHighlightingTest {

    /**
     * Two groups for the first list, Paper with A4 and A3 and Book with B5; cells hold the
     * lowercase values such as a4 and b5.
     */
    static CellContentsDualChoiceBoxEditor parts() {
        CellContentsDualChoiceBoxEditor parts = new CellContentsDualChoiceBoxEditor();
        parts.addItem(new Item("Paper", "paper"), Arrays.asList(new Item("A4", "a4"), new Item("A3", "a3")));
        parts.addItem(new Item("Book", "book"), Arrays.asList(new Item("B5", "b5")));
        return parts;
    }

    /** Asks the dual choice box editor for the second list of a first list value, as its script does. */
    static String secondList(MockHttpSession session, String editorId, String objectId) throws Exception {
        MockHttpServletRequest call = new MockHttpServletRequest("GET", "/app/MethodInvocationServlet");
        call.setSession(session);
        call.addParameter("CLASS_PARAMETER", CellContentsDualChoiceBoxEditor.class.getName());
        call.addParameter("METHOD", "ajax_onChangeChoiceBox1");
        call.addParameter("editorId", editorId);
        call.addParameter("selectedItem", "paper");
        call.addParameter("javascriptObjectId", objectId);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(call, response);
        return response.getContentAsString().trim();
    }

    @Test
    void eachCellOfAColumnIsWrittenByTheColumnsContentsRendererOrEditor() throws Exception {
        // The second row holds a null name and a null day, to show how empty cells are written.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Name", "Icon", "Size", "Day", "Part"}, 0);
        model.addRow(new Object[] {"pens", "pen.gif", "M", new GregorianCalendar(2024, 2, 5).getTime(), "a4"});
        model.addRow(new Object[] {null, "ink.gif", "L", null, "b5"});
        TableView view = new TableView(model);
        view.setId("tv");
        view.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer(new CellContentsLabelRenderer()));
        view.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer(new CellContentsImageRenderer()));
        CellContentsListBoxEditor sizes = new CellContentsListBoxEditor();
        DefaultListModel sizeModel = new DefaultListModel();
        sizeModel.addElement("S");
        sizeModel.addElement("M");
        sizeModel.addElement("L");
        sizes.setModel(sizeModel);
        // The column's cell editor wraps the contents editor, just as the cell renderers above
        // wrap the contents renderers.
        view.getColumnModel().getColumn(2).setCellEditor(new DefaultTableCellEditor(sizes));
        view.getColumnModel().getColumn(3).setCellEditor(new DefaultTableCellEditor(new CellContentsDateEditor()));
        CellContentsDualChoiceBoxEditor parts = parts();
        view.getColumnModel().getColumn(4).setCellEditor(new DefaultTableCellEditor(parts));
        view.getEditController().setEditEnabled(true);
        // With single-row editing off, every row gets editors, but only in the three columns named
        // editable.
        view.getEditController().setSingleRowEditingEnabled(false);
        view.getEditController().setEditableColumns(new String[] {"Size", "Day", "Part"});
        view.setActionProvider(new HttpActionProvider("ap"));
        MockHttpSession session = new MockHttpSession();
        MockHttpServletRequest page = Pages.request();
        page.setSession(session);
        String html = render(view, page);

        // A null name is written as a non-breaking space label.
        assertTrue(html.contains("<label>pens</label>") && html.contains("<label>&#160;</label>"), html);
        // Renderer ids count rows and columns from one, so tv_r1_c2 is the icon of the first row.
        // Editor ids count from zero, so tv_0_2 is the size of the first row.
        assertTrue(html.contains("id=\"tv_r1_c2_ccr\" src=\"pen.gif\"") && html.contains("id=\"tv_r2_c2_ccr\" src=\"ink.gif\""), html);
        // The cell value L is found among S, M and L and written as the selected option.
        assertTrue(html.contains("<select id=\"tv_0_2\" name=\"tv_0_2\"") && html.contains("<option selected=\"selected\" value=\"L\">L</option>"), html);
        // The first row's date gets a date picker with its script object, while the second row's
        // null date is written as a plain text field.
        assertTrue(html.contains("tv_0_3_Obj = new sas_DatePicker('tv_0_3');") && html.contains("<input type=\"text\" id=\"tv_1_3\" name=\"tv_1_3\""), html);
        // the first list selects the group of the value, the second (named by the cell) the value
        assertTrue(html.contains("<option selected=\"selected\"  value=\"book\">Book</option>"), html);
        // b5 belongs to the Book group, so Book is chosen in the first list and B5 in the second.
        assertTrue(html.contains("<select id=\"tv_1_4\" name=\"tv_1_4\"") && html.contains("<option selected=\"selected\"  value=\"b5\">B5</option>"), html);
        assertTrue(html.contains("window.tv_1_4_Obj= new sas_CellContentsEditor_DualChoiceBox("), html);

        // The answer builds the second list for paper, A4 then A3, and hands it to the object
        // named in the request.
        assertEquals("var cb2_Values = new Array(); \n   cb2_Values[0] = {text: 'A4', value: 'a4'};\n   cb2_Values[1] = {text: 'A3', value: 'a3'};\n"
                + "tv_1_4_Obj.setChoiceBox2Values(cb2_Values);", secondList(session, parts.getId(), "tv_1_4_Obj"));
        // the object name goes into the script as it is, so anything but a name is refused
        assertEquals("", secondList(session, parts.getId(), "alert(1)"));
    }

    @Test
    void theDualChoiceBoxEditorSelectsTheNumberOfEachCellOfItsColumn() throws Exception {
        // The cells hold Integer numbers while the items hold text, yet 3 and 5 are still found in
        // their groups.
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Size"}, 0);
        model.addRow(new Object[] {Integer.valueOf(3)});
        model.addRow(new Object[] {Integer.valueOf(5)});
        TableView view = new TableView(model);
        view.setId("tv");
        CellContentsDualChoiceBoxEditor sizes = new CellContentsDualChoiceBoxEditor();
        sizes.addItem(new Item("Small", "small"), Arrays.asList(new Item("3", "3"), new Item("4", "4")));
        sizes.addItem(new Item("Big", "big"), Arrays.asList(new Item("5", "5")));
        view.getColumnModel().getColumn(0).setCellEditor(new DefaultTableCellEditor(sizes));
        view.getEditController().setEditEnabled(true);
        view.getEditController().setSingleRowEditingEnabled(false);
        view.setActionProvider(new HttpActionProvider("ap"));
        String html = render(view);

        // the editor serves both cells; the second, 5, is found as the first was
        String second = html.substring(html.indexOf("<select id=\"tv_1_0\""));
        // The second cell's list holds only the Big group's items, so 4 from the Small group is
        // absent.
        assertTrue(second.contains("<option selected=\"selected\"  value=\"5\">5</option>") && !second.contains("value=\"4\""), html);
        assertTrue(html.contains("<option selected=\"selected\"  value=\"big\">Big</option>"), html);
    }

    /** A table of the sales of products, over a business query. */
    static TableView sales(Map rules) {
        BusinessModel business = new BusinessModel(StructureOfData.RELATIONAL, Locale.US);
        BusinessQuery query = new BusinessQuery(business);
        query.addResultItem(new DataItem(business, "Product", "Product", StructureOfDataItem.STRUCTURE_COLUMN), Role.ROW);
        query.addResultItem(new DataItem(business, "Sales", "Sales", StructureOfDataItem.STRUCTURE_MEASURE), Role.COLUMN);
        query.addResultItem(new DataItem(business, "Units", "Units", StructureOfDataItem.STRUCTURE_MEASURE), Role.COLUMN);
        // Rows are product, sales and units: pens 150 and 7, ink 5 and 6, paper 50 and 1.
        BusinessQueryToTableModelAdapter model = new BusinessQueryToTableModelAdapter(query, null, null, false);
        model.addRow(new Object[] {"pens", Double.valueOf(150), Double.valueOf(7)});
        model.addRow(new Object[] {"ink", Double.valueOf(5), Double.valueOf(6)});
        model.addRow(new Object[] {"paper", Double.valueOf(50), Double.valueOf(1)});
        TableView view = new TableView(model);
        view.setId("tv");
        // the page's selector model, as the exception highlighting selector edits it
        ExceptionHighlightingSelectorInterface selector = (ExceptionHighlightingSelectorInterface) Proxy.newProxyInstance(
                CellContentsHighlightingTest.class.getClassLoader(), new Class[] {ExceptionHighlightingSelectorInterface.class}, (p, m, a) -> rules);
        // The view's rules context is built from the selector's rules and the view itself.
        view.setRulesContext(ExceptionHighlightingSelectorToRulesContextAdapter.getRulesContext(selector, view));
        return view;
    }

    /**
     * A cell rule comparing one measure with a single value by a named condition such as GT or LT.
     */
    static ExceptionHighlightingRule rule(String measure, String condition, String value) {
        ExceptionHighlightingRule rule = new ExceptionHighlightingRule();
        rule.setMeasure(measure);
        rule.setCondition(condition);
        rule.setValue(value);
        return rule;
    }

    /** A row-based rule writing in blue the rows whose sales lie between 100 and 200. */
    static ExceptionHighlightingRule blueRowsOfSalesBetween100And200() {
        ExceptionHighlightingRule between = new ExceptionHighlightingRule();
        between.setMeasure("Sales");
        between.setCondition("BETWEEN");
        between.setMinValue("100");
        between.setMaxValue("200");
        between.setFontColor("blue");
        between.setAssignment("rowBased");
        return between;
    }

    /** The cells of the table row holding the text. */
    static String row(String html, String text) {
        // Cuts from the last row start before the first place the text appears up to that row's
        // end; the text must be on the page.
        int start = html.lastIndexOf("<tr", html.indexOf(text));
        return html.substring(start, html.indexOf("</tr>", start));
    }

    @Test
    void highlightingRulesStyleOrMarkTheCellsTheyHoldForAndLeaveTheOthersPlain() throws Exception {
        // pens at 150 is over 100 and gets the red fill, ink at 5 is under 10 and gets the image,
        // and paper at 50 meets neither rule.
        ExceptionHighlightingRule high = rule("Sales", "GT", "100");
        high.setFillColor("#ff0000");
        ExceptionHighlightingRule low = rule("Sales", "LT", "10");
        low.setAddImage(true);
        low.setImage("low.gif");
        low.setImageTextPosition("LEFT");
        Map rules = new LinkedHashMap();
        rules.put("high", high);
        rules.put("low", low);
        String html = render(sales(rules));

        // the image goes in a cell of its own left of the value, so the header spans three
        assertTrue(html.contains("<th id=\"tv_c2\" colspan=\"3\""), html);
        // A fill is written as a BACKGROUND-COLOR style on the cell, and the image as an img tag.
        assertTrue(row(html, ">pens<").contains("BACKGROUND-COLOR: #ff0000;") && !row(html, ">pens<").contains("<img"), html);
        assertTrue(row(html, ">ink<").contains("<img src=\"low.gif\"") && !row(html, ">ink<").contains("BACKGROUND-COLOR"), html);
        assertFalse(row(html, ">paper<").contains("BACKGROUND-COLOR") || row(html, ">paper<").contains("<img"), html);
    }

    @Test
    void aRowBasedRuleStylesTheWholeRowAndARuleOnAnItemOutsideTheQueryIsDropped() throws Exception {
        // Between 100 and 200 holds only for pens at 150, so both its name cell and its sales cell
        // are blue.
        ExceptionHighlightingRule between = blueRowsOfSalesBetween100And200();
        // Cost is not an item of the query, so this rule is dropped and one rule is left in the
        // context.
        ExceptionHighlightingRule cost = rule("Cost", "LT", "10");
        cost.setFillColor("green");
        Map rules = new LinkedHashMap();
        rules.put("between", between);
        rules.put("cost", cost);
        TableView view = sales(rules);
        String html = render(view);

        assertTrue(row(html, ">pens<").contains("<td class=\"tableData\" style=\"COLOR: blue;\"><label>pens</label>"), html);
        assertTrue(row(html, ">pens<").contains("COLOR: blue;\"><label>150.0</label>"), html);
        assertFalse(html.contains("COLOR: blue;\"><label>ink") || html.contains("green"), html);
        assertEquals(1, view.getRulesContext().getRules().size());
    }

    @Test
    void eachOfTwoRowBasedRulesStylesTheRowsItHoldsFor() throws Exception {
        ExceptionHighlightingRule between = blueRowsOfSalesBetween100And200();
        // Units below 2 holds only for paper at 1, whose row is filled green; ink, with sales 5
        // and units 6, meets neither rule.
        ExceptionHighlightingRule few = rule("Units", "LT", "2");
        few.setFillColor("green");
        few.setAssignment("rowBased");
        Map rules = new LinkedHashMap();
        rules.put("between", between);
        rules.put("few", few);
        String html = render(sales(rules));

        assertTrue(row(html, ">pens<").contains("style=\"COLOR: blue;\"><label>pens</label>"), html);
        // A row rule's fill also comes out as a background color on the row's name cell.
        assertTrue(row(html, ">paper<").contains("BACKGROUND-COLOR: green;\"><label>paper</label>"), html);
        assertFalse(row(html, ">ink<").contains("COLOR"), html);
    }

    @Test
    void aRowBasedRuleSetBeforeTheTableHasItsModelLeavesThePageWhole() throws Exception {
        ExceptionHighlightingRule high = rule("Sales", "GT", "100");
        high.setFontColor("blue");
        high.setAssignment("rowBased");
        Map rules = new LinkedHashMap();
        rules.put("high", high);
        ExceptionHighlightingSelectorInterface selector = (ExceptionHighlightingSelectorInterface) Proxy.newProxyInstance(
                CellContentsHighlightingTest.class.getClassLoader(), new Class[] {ExceptionHighlightingSelectorInterface.class}, (p, m, a) -> rules);
        TableView view = new TableView();
        view.setId("tv");
        // The rules context is set while the table has no model; the model is borrowed from a
        // rule-free sales table afterwards.
        view.setRulesContext(ExceptionHighlightingSelectorToRulesContextAdapter.getRulesContext(selector, view));
        view.setModel(sales(new LinkedHashMap()).getModel());
        String html = render(view);

        // Both rows come out with their sales values, showing the render completes.
        assertTrue(row(html, ">pens<").contains("<label>150.0</label>") && row(html, ">paper<").contains("<label>50.0</label>"), html);
    }

    @Test
    void aCellShowsTheCellRulesAndTheWholeRowRuleThatHoldForIt() throws Exception {
        ExceptionHighlightingRule high = rule("Sales", "GT", "100");
        high.setFillColor("#ffcc00");
        high.setBold(true);
        ExceptionHighlightingRule low = rule("Sales", "LT", "10");
        low.setAddImage(true);
        low.setImage("low.gif");
        low.setImageTextPosition("LEFT");
        ExceptionHighlightingRule units = new ExceptionHighlightingRule();
        units.setMeasure("Units");
        units.setCondition("BETWEEN");
        units.setMinValue("5");
        units.setMaxValue("9");
        units.setFontColor("blue");
        units.setAssignment("rowBased");
        Map rules = new LinkedHashMap();
        rules.put("high", high);
        rules.put("low", low);
        rules.put("units", units);
        String html = render(sales(rules));

        // For pens, sales 150 over 100 gives the fill and bold, and units 7 between 5 and 9 gives
        // blue. For ink, sales 5 under 10 gives the image and units 6 gives blue. For paper, sales
        // 50 and units 1 meet no rule.
        String pens = row(html, ">pens<");
        assertTrue(pens.contains("BACKGROUND-COLOR: #ffcc00;") && pens.contains("FONT-WEIGHT: bold;") && pens.contains("COLOR: blue;"), html);
        String ink = row(html, ">ink<");
        // The row's blue is carried into the image cell's style, ahead of the styles that keep
        // that cell narrow.
        assertTrue(ink.contains("COLOR: blue;; BORDER-RIGHT: none; PADDING-RIGHT: 0px;width: 0%; padding: 0px;\"><img src=\"low.gif\""), html);
        assertFalse(row(html, ">paper<").contains("COLOR") || row(html, ">paper<").contains("<img"), html);
    }

    @Test
    void theWholeRowRuleIsTheRuleMarkedWholeRow() throws Exception {
        // Two rules with condition texts, each given a renderer and no actions; only the second is
        // marked whole row.
        RuleExtension measure = new RuleExtension("Sales > 1");
        measure.add(new ConditionTableCellRenderer(), new ActionInterface[0]);
        RuleExtension row = new RuleExtension("Sales > 2");
        row.setWholeRow(true);
        row.add(new ConditionTableCellRenderer(), new ActionInterface[0]);
        Context context = new Context();
        context.addRule(measure);
        context.addRule(row);
        // The marked rule is returned even though it was added after the other.
        assertSame(row, RulesUtil.findWholeRowRule(context));
    }
}

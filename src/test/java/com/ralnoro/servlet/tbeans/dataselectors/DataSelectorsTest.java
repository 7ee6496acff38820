/*
 * Renders each data selector bean from hand-built models and checks the HTML and script text it
 * writes. The beans cover calculated items, data items, exception highlighting for tables and
 * charts, export, the time-based filter, the advanced filter and qualifiers. A test gives the bean
 * an HttpActionProvider and a model, renders it, then drives it as the page would: a command
 * stored on the provider and posted back, an ActionProviderEvent passed to contentsChanged, or a
 * bean method called through MethodInvocationServlet. The bean's answer is read from the response
 * or, through remote, from writeRemoteScriptCommands. The static helpers and fixture models are
 * also used by DataSelectorRulesTest.
 */
package com.ralnoro.servlet.tbeans.dataselectors;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.dataselectors.AdvancedFilterSelectorCommandFacade;
import com.ralnoro.commands.dataselectors.FormatSelectorCommand;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemInterface;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemListInterface;
import com.ralnoro.dataselectors.dataitems.DataItemSelectorInterface;
import com.ralnoro.dataselectors.dataitems.DataItemTreeNodeInfo;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.dataselectors.export.BaseExportSelectorAdapter;
import com.ralnoro.dataselectors.export.OLAPExportSelectorInterface;
import com.ralnoro.dataselectors.filters.OLAPMemberTreeNode;
import com.ralnoro.dataselectors.filters.timebased.olap.OLAPTimeBasedFilterAdapter;
import com.ralnoro.dataselectors.qualifiers.QualifiersSelectorAdapter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.servlet.tbeans.dataselectors.calculateditems.html.SimpleCalculatedItemSelector;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.DataItemSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingChartSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.export.html.ExportSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.html.AbstractSelectorContainer;
import com.ralnoro.servlet.tbeans.dataselectors.filters.html.AdvancedFilterSelector;
import com.ralnoro.servlet.tbeans.dataselectors.filters.timebased.olap.html.OLAPTimeBasedFilterSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.qualifiers.html.QualifiersSelector;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.swing.visuals.dataselectors.format.FormatTypeAdapterInterface;
import com.ralnoro.util.RoleInterface;
import com.ralnoro.util.transforms.SwingNodeToTbeanNodeTransform;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class DataSelectorsTest {

    /** Runs a request naming the stored command through the provider, as the selector servlet does. */
    static MockHttpServletResponse post(HttpActionProvider ap, String cmdId, String... params) {
        MockHttpServletRequest req = request();
        req.addParameter("CMDID", cmdId);
        req.addParameter("APNAME", ap.getName());
        // The params are read as name and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse resp = new MockHttpServletResponse();
        // The test fails here unless the provider reports that it ran the command named by CMDID
        // and APNAME.
        assertTrue(ap.executeCommand(req, resp, null));
        return resp;
    }

    /**
     * Stores a command with viewer as its viewer and returns the id the provider gives it. The
     * command's execute does nothing, so only the provider's handling of a later post can have an
     * effect. A null key stores a null map; any other key stores a one-entry map of key to value.
     */
    static String store(HttpActionProvider ap, Object viewer, String key, Object value) {
        BaseCommand command = new BaseCommand() {
            public void execute(Object destination) { }
        };
        return ap.storeCommand(command, viewer, key == null ? null : Collections.singletonMap(key, value));
    }

    static String remote(SelectorPanel panel) throws Exception {
        // Collects whatever the panel writes as remote script commands into one string.
        StringWriter sw = new StringWriter();
        panel.writeRemoteScriptCommands(new PrintWriter(sw, true));
        return sw.toString();
    }

    /** The one form of the id in the page, from its start tag to its end tag. */
    static String form(String html, String id) {
        int start = html.indexOf("<form id=\"" + id + "\"");
        // The start tag must be present, and only once: its first and last positions must be the
        // same.
        assertTrue(start >= 0 && start == html.lastIndexOf("<form id=\"" + id + "\""), html);
        // The text runs up to the first </form> after the start tag, without that end tag. A form
        // nested inside would end it early, and a missing end tag makes substring throw.
        return html.substring(start, html.indexOf("</form>", start));
    }

    /**
     * Builds a list holding one calculated item, Margin with id c1, expression Profit / Sales and
     * format PERCENT8.1, over the measures Sales (m1) and Profit (m2). Items cannot all be
     * removed. The given formats object is returned as the format adapter, so a format set on it
     * is seen through the list.
     */
    static CalculatedItemListInterface calculatedItems(final FormatTypeAdapterInterface formats) {
        final CalculatedItemInterface margin = new CalculatedItemInterface() {
            public String getId() { return "c1"; }
            public String getLabel() { return "Margin"; }
            public String getDescription() { return "Profit share"; }
            public String getExpression() { return "Profit / Sales"; }
            public String getFormat() { return "PERCENT8.1"; }
        };
        return new CalculatedItemListInterface() {
            public List getCalculatedItemList() { return Collections.singletonList(margin); }
            public Map getMeasureNameMap() { Map m = new HashMap(); m.put("Sales", "m1"); m.put("Profit", "m2"); return m; }
            public boolean getLevelHasMembers() { return true; }
            public boolean canRemoveAllCalculatedItems() { return false; }
            public Object getFormatAdapter() { return formats; }
        };
    }

    /**
     * A plain holder for the format that the format command sets; it starts as null.
     */
    static class Formats implements FormatTypeAdapterInterface {
        String format;
        public String getFormat() { return format; }
        public void setFormat(String format) { this.format = format; }
    }

    @Test
    void calculatedItemSelectorWritesMeasuresItemsFieldsAndButtonsAndAnswersFormatAndInvalidItems() throws Exception {
        HttpActionProvider ap = new HttpActionProvider("ap");
        Formats formats = new Formats();
        SimpleCalculatedItemSelector selector = new SimpleCalculatedItemSelector("ci");
        selector.setActionProvider(ap);
        selector.setSelectorModel(calculatedItems(formats));
        String html = render(selector);
        // The panel's script object takes the selector id plus _panel as its name and gets the
        // provider's field prefix ap_.
        assertTrue(html.contains("ci_panel = new sas_SimpleCalculatedItemSelector('ci_panel', 'ap_');"), html);
        assertTrue(html.contains("measureNames[0] = \"Profit\";") && html.contains("measureIds[\"Sales\"] = \"m1\";"), html);
        assertTrue(html.contains("<option value=\"Sales\">Sales</option>"), html);
        // Option value 0 is Margin's index in the item list, and row 0 of calculatedItemArray
        // holds its expression at position 2.
        assertTrue(html.contains("<option value=\"0\">Margin</option>") && html.contains("calculatedItemArray[0][2] = \"Profit / Sales\";"), html);
        assertTrue(html.contains("name=\"ap_name\"") && html.contains("name=\"ap_description\"") && html.contains("id=\"ci_panel_formatEntry\""), html);
        assertTrue(html.contains("sas_SimpleCalculatedItemSelectorPanel_commitAction('ci_Form', '', 'ap_' );"), html);
        assertTrue(html.contains("sas_SimpleCalculatedItemSelectorPanel_cancelAction('ci_Form', '', 'ap_' );"), html);
        // Both the name field and CMDID must be inside the single ci_Form form.
        assertTrue(form(html, "ci_Form").contains("name=\"ap_name\"") && form(html, "ci_Form").contains("name=\"CMDID\""), html);
        assertTrue(html.contains("sas_SimpleCalculatedItemSelector_initialize();"), html);

        // a format posted to the format command reaches the panel through the provider
        FormatSelectorCommand command = new FormatSelectorCommand();
        // The command works on the same Formats object that the list returns as its format
        // adapter.
        command.setSelectorModel(formats);
        // The command is stored with the selector as viewer, takes ap_format from the post and
        // sets it on formats. The panel then scripts the new value into its format field.
        post(ap, ap.storeCommand(command, selector, null), "ap_format", "DOLLAR12.2");
        assertEquals("DOLLAR12.2", formats.getFormat());
        assertTrue(remote(selector.getDataSelectorPanel()).contains("parent.ci_panel.setFormatValue('DOLLAR12.2');"));

        // The event's map gives contentsChanged the response to write into and the names of the
        // invalid items. The answer is an alert script that lists each item followed by an escaped
        // newline and re-enables the OK button.
        Map info = new HashMap();
        MockHttpServletResponse resp = new MockHttpServletResponse();
        info.put("response", resp);
        info.put("invalidItem", Arrays.asList("Margin"));
        selector.getDataSelectorPanel().contentsChanged(new ActionProviderEvent(this, info));
        String alert = resp.getContentAsString();
        assertTrue(alert.contains("\"Margin\\n\"") && alert.contains("alert(message);"), alert);
        assertTrue(alert.contains("getElementById(\"ci_okButton\").setEnabled(true);"), alert);
        // an item whose text holds quotes keeps the message's script string whole
        resp = new MockHttpServletResponse();
        info.put("response", resp);
        info.put("invalidItem", Arrays.asList("Sales \"net\""));
        selector.getDataSelectorPanel().contentsChanged(new ActionProviderEvent(this, info));
        alert = resp.getContentAsString();
        // In the script the item reads "Sales \"net\"\n": each quote inside the name is
        // backslash-escaped, so the JavaScript string does not close early.
        assertTrue(alert.contains("\"Sales \\\"net\\\"\\n\""), alert);
    }

    /**
     * A role whose label is its name plus " role" and which has no closed icon.
     */
    static RoleInterface role(final String name) {
        return new RoleInterface() {
            public String getRoleName() { return name; }
            public String getRoleLabel() { return name + " role"; }
            public String getRoleClosedIcon() { return null; }
        };
    }

    /** A query with a hierarchy and a measure; the first role holds the measure. */
    static class Roles implements DataItemSelectorInterface {
        /**
         * One role per constructor name, in the order given.
         */
        final RoleInterface[] roles;
        /**
         * Geography is a hierarchy and Sales is a measure; both are shared by the available and
         * selected lists below.
         */
        final List items = Arrays.asList(new DataItemTreeNodeInfo("geo", "Geography", "hierarchy", "Hierarchies", true, null, null),
            new DataItemTreeNodeInfo("sales", "Sales", "measure", "Measures", true, null, null));

        Roles(String... names) {
            roles = new RoleInterface[names.length];
            for (int i = 0; i < names.length; i++) {
                roles[i] = role(names[i]);
            }
        }

        public void setLocale(Locale locale) { }
        public RoleInterface[] getRoles() { return roles; }
        public List getRoleItems() { return items; }
        /**
         * Only the first role is offered as a move target.
         */
        public List getMoveTargetRoles() { return Arrays.asList(roles[0]); }
        public void setQueryType(String type) { }
        public boolean queryItemsSupportDetailUsage() { return true; }
        public boolean allQueryItemsAreDetailUsage() { return false; }
        /**
         * The available tree has one child per item under a root named available. It is passed
         * through the caller's transform, whose result must be a TreeNode for the cast to hold.
         */
        public TreeModel getAvailableTreeModel(SwingNodeToTbeanNodeTransform transform, String role) {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("available");
            for (int i = 0; i < items.size(); i++) {
                root.add(new DefaultMutableTreeNode(items.get(i)));
            }
            return new DefaultTreeModel((javax.swing.tree.TreeNode) transform.transform(root));
        }
        /**
         * The selected tree has one child per role name under a root named selected, transformed
         * in the same way.
         */
        public TreeModel getSelectedTreeModel(SwingNodeToTbeanNodeTransform transform, String role) {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("selected");
            for (int i = 0; i < roles.length; i++) {
                root.add(new DefaultMutableTreeNode(roles[i].getRoleName()));
            }
            return new DefaultTreeModel((javax.swing.tree.TreeNode) transform.transform(root));
        }
        public List getAvailableItemInfoList(String role) { return items; }
        /**
         * Only the first role holds a selected item, the Sales measure, as a subList view; every
         * other role gets a fresh empty list.
         */
        public List getSelectedItemInfoList(String role) { return role.equals(roles[0].getRoleName()) ? items.subList(1, 2) : new ArrayList(); }
        public List getAllAvailableNodeIds(boolean categories) { return Arrays.asList("geo", "sales"); }
        /**
         * Both item ids are known but only geo is enabled, so a move script marks geo true and
         * sales false.
         */
        public List getAvailableEnabledNodeIds(String role) { return Arrays.asList("geo"); }
    }

    @Test
    void dataItemPanelLaysOutRoleMenusForOlapAndQueryTypeForOneRoleAndAnswersAMove() throws Exception {
        HttpActionProvider ap = new HttpActionProvider("ap");
        DataItemSelectorPanel olap = new DataItemSelectorPanel("di");
        olap.setActionProvider(ap);
        olap.setSelectorModel(new Roles("rows", "columns", "measures"));
        // With three roles, the panel writes the role menus and marks the query as OLAP, with no
        // query type choice.
        String html = render(olap);
        assertTrue(html.contains("<form id=\"di_RSForm\"") && html.contains("name=\"ap_action\""), html);
        assertTrue(html.contains("text:\"Geography\"") && html.contains("name:\"measures\",text:\"measures\""), html);
        assertTrue(html.contains("Add to columns role") && html.contains("Move to measures role") && html.contains("di_MoveButtonMenuBar"), html);
        assertTrue(html.contains("di.isThisOlap=\"true\";") && !html.contains("ap_queryType0"), html);

        DataItemSelectorPanel relational = new DataItemSelectorPanel("dr");
        relational.setActionProvider(ap);
        relational.setSelectorModel(new Roles("columns"));
        // With a single role, the relational layout is written: isThisOlap is false, there is a
        // detail query type, and a plain right button replaces the menus.
        html = render(relational);
        assertTrue(html.contains("dr.isThisOlap=\"false\";") && html.contains("value=\"detail\""), html);
        assertTrue(html.contains("_rightButton") && !html.contains("MoveButtonMenuBar") && !html.contains("Add to"), html);

        // A no-op command stored with the OLAP panel as viewer carries the moveitems action for
        // the rows role. The remote script then lists the enabled state of both items and the
        // Sales item selected in the first role, and asks the page to refresh di's selected tree.
        post(ap, store(ap, olap, null, null), "ap_action", "moveitems", "ap_data", "rows");
        String script = remote(olap);
        assertTrue(script.contains("Enabledids[0]=new Array(\"geo\",true);") && script.contains("Enabledids[1]=new Array(\"sales\",false);"), script);
        assertTrue(script.contains("selecteditems[0][2][0]=new Array(\"sales\",\"Sales\",true"), script);
        assertTrue(script.contains("parent.di.updateSelectedTree('OLAP','rows',selecteditems,'di_DualTreeSelector');"), script);
    }

    /**
     * A key-value item whose display value is its key.
     */
    static class KeyValue implements ExceptionHighlightingSelectorInterface.KeyValueItemInterface {
        final String key;
        KeyValue(String key) { this.key = key; }
        public String getKey() { return key; }
        public String getDisplayValue() { return key; }
    }

    /**
     * Builds a rule with the given id and label that highlights sales with condition GT and value
     * 100, using fill #FF0000.
     */
    static ExceptionHighlightingRule rule(String id, String label) {
        ExceptionHighlightingRule rule = new ExceptionHighlightingRule();
        rule.setId(id);
        rule.setLabel(label);
        rule.setMeasure("sales");
        rule.setCondition("GT");
        rule.setValue("100");
        rule.setFillColor("#FF0000");
        return rule;
    }

    /** Relational data with the measures Sales and Cost and the rule "Sales > 100". */
    static class Highlighting implements ExceptionHighlightingSelectorInterface {
        final Map rules = new LinkedHashMap();
        final Map items = new LinkedHashMap();

        /**
         * One rule, r1, and one result item, the Sales measure, mapped to Boolean.FALSE.
         */
        Highlighting() {
            rules.put("r1", rule("r1", "Sales > 100"));
            items.put(new DataItem(null, "sales", "Sales", StructureOfDataItem.STRUCTURE_MEASURE), Boolean.FALSE);
        }

        public Map getRules() { return rules; }
        public boolean isOLAP() { return false; }
        /**
         * No underlying model, no level tree and no default font are offered, so the panel renders
         * from the maps and lists alone.
         */
        public Object getModel() { return null; }
        public List getResultItems() { return new ArrayList(items.keySet()); }
        public Map getResultItemMap() { return items; }
        public Map getMeasureNames() { Map m = new LinkedHashMap(); m.put("sales", "Sales"); m.put("cost", "Cost"); return m; }
        public Map getSupportedConditions() { Map m = new LinkedHashMap(); m.put("EQ", "equal to"); m.put("GT", "greater than"); return m; }
        public TreeModel getLevelTreeModel() { return null; }
        public List getColors() { return Arrays.asList("#FF0000", "#00FF00"); }
        public List getFonts() { return Arrays.asList(new KeyValue("Arial")); }
        public List getFontSizes() { return Arrays.asList(new KeyValue("10pt"), new KeyValue("12pt")); }
        public String getDefaultFont() { return null; }
        public String getDefaultFontSize() { return "10pt"; }
        public List getImages() { return Arrays.asList("up.gif"); }
        public boolean isCompleteImagePath() { return false; }
        public void setLocale(Locale locale) { }
    }

    /**
     * Calls a bean method the way the page does: the class goes in CLASS_PARAMETER and the method
     * in METHOD, and params are name and value pairs as in post.
     */
    static MockHttpServletResponse invoke(Class control, String method, String... params) throws Exception {
        MockHttpServletRequest req = request();
        req.addParameter("CLASS_PARAMETER", control.getName());
        req.addParameter("METHOD", method);
        for (int i = 0; i < params.length; i += 2) {
            req.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse resp = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(req, resp);
        return resp;
    }

    @Test
    void highlightingPanelWritesRulesTabsAndPickersValidatesValuesAndAnswersRuleListChanges() throws Exception {
        ExceptionHighlightingSelectorPanel panel = new ExceptionHighlightingSelectorPanel("eh");
        panel.setActionProvider(new HttpActionProvider("ap"));
        panel.setSelectorModel(new Highlighting());
        String html = render(panel);
        // The relational panel writes both its remote script form and its main form, plus a list
        // editor for the rules.
        assertTrue(html.contains("<form id=\"eh_RSForm\"") && html.contains("name=\"ap_remoteAction\"") && html.contains("<form id=\"eh_Form\""), html);
        assertTrue(html.contains("<select id=\"eh_RulesListEditor_list\"") && html.contains("eh_RulesListEditor = new sas_ListEditor("), html);
        assertTrue(html.contains("eh_RuleTab_Obj = new sas_TabButton") && html.contains("eh_ImageTextTab"), html);
        assertTrue(html.contains("<div id=\"eh_FontPicker\">") && html.contains("<div id=\"eh_TextFontPicker\">"), html);
        assertFalse(html.contains("</td>\""), html);
        assertTrue(html.contains("var eh_ImagePicker_Obj = new sas_ImagePicker('eh_ImagePicker');"), html);
        assertTrue(html.contains("selectLevelsButtonId = 'eh_SelectLevelsButton';") && html.contains("selectValuesButtonId = 'eh_SelectValuesButton';"), html);
        // Rule r1 from the model is added to the list on load, and its fill color reaches the
        // written rule data.
        assertTrue(html.contains("parent.sas_exceptionHighlightingSelector_addRuleToList('r1','Sales > 100');"), html);
        assertTrue(html.contains("fillColor:'#FF0000'"), html);

        // abc is not a number, so only value1 is reported.
        String answer = invoke(ExceptionHighlightingSelectorPanel.class, "validateValue", "value1", "abc").getContentAsString();
        assertEquals("var return_Obj = {value1Error : \"error\"}", answer);

        // The same map is reused for all three actions, so UPDATERULE and DELETERULE still carry a
        // rule with id r2. Each action yields its own page call.
        Map info = new HashMap();
        info.put("remoteAction", "ADDRULE");
        info.put("remoteRule", rule("r2", "Cost < 5"));
        panel.contentsChanged(new ActionProviderEvent(this, info));
        assertTrue(remote(panel).contains("parent.sas_exceptionHighlightingSelector_addRuleToList('r2','Cost < 5');"));
        info.put("remoteAction", "UPDATERULE");
        info.put("remoteRule", rule("r2", "Cost < 6"));
        panel.contentsChanged(new ActionProviderEvent(this, info));
        assertTrue(remote(panel).contains("parent.sas_exceptionHighlightingSelector_updateRuleInList('r2','Cost < 6');"));
        info.put("remoteAction", "DELETERULE");
        panel.contentsChanged(new ActionProviderEvent(this, info));
        assertTrue(remote(panel).contains("parent.sas_exceptionHighlightingSelector_clearRule();"));
    }

    @Test
    void chartHighlightingPanelWritesTheSingleRuleForm() throws Exception {
        ExceptionHighlightingChartSelectorPanel panel = new ExceptionHighlightingChartSelectorPanel("ec");
        panel.setActionProvider(new HttpActionProvider("ap"));
        panel.setSelectorModel(new Highlighting());
        String html = render(panel);
        // The chart variant writes one rule's fields directly: a measure choice, the condition
        // options and a value combo, with no list editor.
        assertTrue(html.contains(">Exception rule</label>") && html.contains("<select id=\"ec_MeasureChoice\""), html);
        assertTrue(html.contains("value=\"GT\">greater than</option>") && html.contains("<select id='ec_ValueCombo_Select'"), html);
        assertFalse(html.contains("sas_ListEditor"), html);
        // The fields are filled from the single rule r1: measure sales, condition GT and value
        // 100.
        assertTrue(html.contains("populateRule({measure:'sales',condition:'GT',value:'100'"), html);
        // the script finds the value combos and the buttons by their ids
        assertTrue(html.contains("valueComboId = 'ec_ValueCombo';") && html.contains("maxValueComboId = 'ec_MaxValueCombo';"), html);
        assertTrue(html.contains("selectLevelsButtonId = 'ec_SelectLevelsButton';") && html.contains("clearRuleButtonId = 'ec_ClearRuleButton';"), html);
        assertTrue(html.contains("id=\"ec_SelectLevelsButton_c\"") && html.contains("id=\"ec_ClearRuleButton_c\""), html);
    }

    @Test
    void exportPanelOffersOutputsRowsAndColumnsAndTheOlapVariantRowOptions() throws Exception {
        // One row of four columns; every column name must appear as a tree node text.
        DefaultTableModel table = new DefaultTableModel(new Object[][] {{"a", 1, 2.0, "x"}}, new Object[] {"Name", "Qty", "Price", "Code"});
        ExportSelectorPanel panel = new ExportSelectorPanel("ex");
        panel.setActionProvider(new HttpActionProvider("ap"));
        panel.setSelectorModel(new BaseExportSelectorAdapter(table, null));
        String html = render(panel);
        // Export formats and save-as formats each get a list box named with the provider prefix.
        assertTrue(html.contains("<select id=\"ap_exportToListBox\"") && html.contains("value=\"HTML\">Excel (HTML)"), html);
        assertTrue(html.contains("<select id=\"ap_saveAsListBox\"") && html.contains("value=\"CSV\">Comma separated values"), html);
        assertTrue(html.contains("/sas_EXPORTSELECTOR.js\"") && html.contains("exportSaveRadioName = 'ap_exp_save';"), html);
        // the export and save-as radios are one group: one name, their own ids
        assertTrue(html.contains("id=\"ap_exp_saveE0\" name=\"ap_exp_save\" value=\"E\"") && html.contains("id=\"ap_exp_saveS0\" name=\"ap_exp_save\" value=\"S\""), html);
        assertTrue(html.contains("name=\"ap_rows\" value=\"R\"") && html.contains("name=\"ap_whichColumns\" value=\"S\""), html);
        for (String column : new String[] {"Name", "Qty", "Price", "Code"}) {
            assertTrue(html.contains("text:\"" + column + "\""), html);
        }
        // For this table model, the row holding ex_optionsLabel is written hidden.
        assertTrue(html.contains("<tr style=\"display:none;\"><td><fieldset><legend><label id=\"ex_optionsLabel\""), html);

        ExportSelectorPanel olap = new ExportSelectorPanel("eo");
        olap.setActionProvider(new HttpActionProvider("ap"));
        // The OLAP model allows 1 to 40 rows, so the page states the upper bound of 40 and offers
        // repeat labels. Here the column row is the hidden one.
        olap.setSelectorModel(new OLAPExportSelectorInterface() {
            public int getMinNrows() { return 1; }
            public int getMaxNrows() { return 40; }
        });
        html = render(olap);
        assertTrue(html.contains("name=\"ap_repeatLabels\"") && html.contains("must be at most 40"), html);
        assertTrue(html.contains("<tr style=\"display:none;\"><td><fieldset><legend><label id=\"eo_columnLabel\""), html);
    }

    static OLAPTimeBasedFilterAdapter years() {
        // Builds the Time hierarchy All, then 2023 with Q1 and Q2 and 2024 with Q1. Each quarter
        // is labelled like Q1 2023, and its value appends the quarter to the year's value, as in
        // [Time].[2023].[Q1].
        OLAPMemberTreeNode all = new OLAPMemberTreeNode("All", "[Time].[All]");
        String[][] quarters = {{"2023", "Q1", "Q2"}, {"2024", "Q1"}};
        for (int i = 0; i < quarters.length; i++) {
            OLAPMemberTreeNode year = new OLAPMemberTreeNode(quarters[i][0], "[Time].[" + quarters[i][0] + "]");
            all.add(year);
            for (int j = 1; j < quarters[i].length; j++) {
                year.add(new OLAPMemberTreeNode(quarters[i][j] + " " + quarters[i][0], year.getValue() + ".[" + quarters[i][j] + "]"));
            }
        }
        // The adapter gets two period types, Year then Quarter, each as a label and level pair,
        // plus the tree root.
        return new OLAPTimeBasedFilterAdapter(Arrays.asList(new String[] {"Year", "[Time].[Year]"}, new String[] {"Quarter", "[Time].[Quarter]"}), all);
    }

    @Test
    void timeBasedFilterPanelWritesPeriodChoicesAndTreesAndRebuildsThemForAnotherPeriodType() throws Exception {
        HttpActionProvider ap = new HttpActionProvider("ap");
        OLAPTimeBasedFilterAdapter adapter = years();
        OLAPTimeBasedFilterSelectorPanel panel = new OLAPTimeBasedFilterSelectorPanel("tf");
        panel.setActionProvider(ap);
        panel.setSelectorModel(adapter);
        // The first render uses the first period type, Year, with three periods by default, the
        // NPERIODS choice checked and the years in both trees.
        String html = render(panel);
        assertTrue(html.contains("<form id=\"tf_RSForm\"") && html.contains("value=\"[Time].[Quarter]\">Quarter</option>"), html);
        assertTrue(html.contains("id=\"ap_numberOfPeriods\" name=\"ap_numberOfPeriods\" value=\"3\""), html);
        assertTrue(html.contains("value=\"NPERIODS\" checked=\"checked\"") && html.contains("value=\"RANGE\""), html);
        assertTrue(html.contains("text:\"2023\",value:\"[Time].[2023]\"") && html.contains("text:\"2024\""), html);
        assertTrue(html.contains("tf_startTree = new sas_TreeView") && html.contains("tf_endTree = new sas_TreeView"), html);
        assertTrue(html.contains(">Starting Year:</label>") && html.contains(">(2023)</label>"), html);
        assertTrue(html.contains("tfOLAPTimeBasedFilterSelector = new sas_OLAPTimeBasedFilterSelector();"), html);
        assertTrue(html.contains("/sas_FASTCLICKPROTECTION.js\"") && html.contains("/sas_VALIDATOR.js\""), html);

        // The facade is stored with the panel as viewer and the adapter as its model, so later
        // posts through this id act on the adapter.
        String cmd = ap.storeCommand(new AdvancedFilterSelectorCommandFacade(), panel, Collections.singletonMap("model", adapter));
        // Switching to Quarter, index 1 of the period types, makes the remote script select it and
        // relabel the start as Starting Quarter. It also shows Q1 2024, the last quarter node, and
        // moves the start tree to the first quarter, Q1 2023.
        post(ap, cmd, "ap_remoteAction", "OTFSPERIODTYPECHANGED", "ap_periodType", "[Time].[Quarter]");
        panel.setRequest(request());
        String script = remote(panel);
        assertTrue(script.contains("parent.document.getElementById('ap_periodType').selectedIndex = 1;"), script);
        assertTrue(script.contains("setLabelText('tf_startingLabel','Starting Quarter:');"), script);
        assertTrue(script.contains("setLabelText('tf_currentLastPeriodLabel','(Q1 2024)');"), script);
        assertTrue(script.contains("selectTreeViewNode('tf_startTree','[Time].[2023].[Q1]');"), script);

        // the last 2 quarters from Q2 2023 committed are shown when the panel is written next
        post(ap, cmd, "ap_mode", "COMMIT", "ap_numberOfPeriods", "2", "ap_selectedStartingPeriod", "[Time].[2023].[Q2]");
        html = render(panel);
        // After the commit, the next render keeps 2 periods and Quarter as the selected period
        // type, and the start tree moves to Q2 2023.
        assertTrue(html.contains("name=\"ap_numberOfPeriods\" value=\"2\"") && html.contains("selected=\"selected\"  value=\"[Time].[Quarter]\""), html);
        assertTrue(remote(panel).contains("selectTreeViewNode('tf_startTree','[Time].[2023].[Q2]');"));
    }

    static QualifiersSelectorAdapter qualifiers() {
        // Time has All Years over 2023 and 2024 and starts with 2023 chosen. Region is a single
        // All Regions node with nothing chosen, which the page shows as [no selection].
        OLAPMemberTreeNode all = new OLAPMemberTreeNode("All Years", "[Time].[All]");
        all.add(new OLAPMemberTreeNode("2023", "[Time].[2023]"));
        all.add(new OLAPMemberTreeNode("2024", "[Time].[2024]"));
        QualifiersSelectorAdapter model = new QualifiersSelectorAdapter();
        model.addItem("Time", "[Time]", new DefaultTreeModel(all));
        model.addItem("Region", "[Region]", new DefaultTreeModel(new OLAPMemberTreeNode("All Regions", "[Region].[All]")));
        model.setSelectedValue(0, "[Time].[2023]");
        return model;
    }

    @Test
    void advancedFilterWritesItsPanelTheQualifiersAndButtonsSubmittingCommitAndCancel() throws Exception {
        HttpActionProvider ap = new HttpActionProvider("ap");
        AdvancedFilterSelector selector = new AdvancedFilterSelector("af");
        selector.setActionProvider(ap);
        // The facade is stored with the selector as its viewComponent. The id is both set on the
        // selector and sent as CMDID, which the selector needs before it creates its time-based
        // component.
        String cmd = ap.storeCommand(new AdvancedFilterSelectorCommandFacade(), selector, Collections.singletonMap("viewComponent", selector));
        selector.setCommandId(cmd);
        MockHttpServletRequest page = request();
        page.addParameter("CMDID", cmd);
        selector.setRequest(page);
        selector.setSelectorModel(qualifiers());
        // The component is cast to AbstractSelectorContainer to reach its panel, and it is given
        // years() so that it writes its script.
        AbstractSelectorContainer timeBased = (AbstractSelectorContainer) selector.getComponentSelector("OLAP_TIME_BASED_FILTER_SELECTOR");
        timeBased.setSelectorModel(years());
        String html = render(selector);
        // The embedded time-based panel is told to process selections through the container's form
        // af_Form.
        assertTrue(remote(timeBased.getDataSelectorPanel()).contains(".setProcessSelectionsFormName('af_Form');"));
        assertTrue(html.contains(">Filter</label>") && html.contains("name=\"ap_pendingAction\""), html);
        assertTrue(html.contains("af_panel_qualifier = new sas_QS(") && html.contains("text:\"Time\""), html);
        assertTrue(html.contains("af_panel = new sas_AdvancedFilterSelectorPanel('af_panel', 'af_Form', 'af_RSIFrame');"), html);
        // OK and Cancel submit the panel with COMMIT and CANCEL under the ap_ prefix.
        assertTrue(html.contains("af_panel.submit( '', '', 'COMMIT', 'ap_');") && html.contains("af_panel.submit( '', '', 'CANCEL', 'ap_');"), html);

        // OK posts the form af_Form, which holds the panel's fields and none of the qualifier's forms
        String form = form(html, "af_Form");
        // No second start tag follows the form's own at index 0.
        assertEquals(-1, form.indexOf("<form", 1), form);
        assertTrue(form.contains("name=\"ap_numberOfPeriods\""), form);
        MockHttpServletRequest commit = request();
        // Every name="..." value="..." pair in the form, in that attribute order, becomes a
        // request parameter, as a submit of the form would send it. Inputs written with another
        // attribute order are not copied.
        for (Matcher m = Pattern.compile("name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(form); m.find();) {
            commit.addParameter(m.group(1), m.group(2));
        }
        // This request carries only the form's own fields, including its CMDID, yet it is enough
        // for the provider to run the command and leave COMMIT pending.
        assertTrue(ap.executeCommand(commit, new MockHttpServletResponse(), null));
        assertEquals("COMMIT", selector.getPendingAction());
    }

    @Test
    void qualifiersSelectorWritesItemsTreeButtonsAndFormAndAnswersTheTreeCall() throws Exception {
        QualifiersSelector selector = new QualifiersSelector("qs");
        selector.setSelectorModel(qualifiers());
        MockHttpServletRequest page = request();
        String html = render(selector, page);
        // Each item is written with its label and value and a description of its chosen member,
        // which is 2023 for Time.
        assertTrue(html.contains("text:\"Time\",value:\"[Time]\"") && html.contains("description:\"2023\""), html);
        assertTrue(html.contains("description:\"[no selection]\""), html);
        assertTrue(html.contains("qs_TreeView = new sas_TreeView") && html.contains("qs.clickOK()") && html.contains("qs.clickClear()"), html);
        assertTrue(html.contains("<form id=\"qs_RSForm\"") && html.contains("qs = new sas_QS(qs_Table_ListBox, qs_TreeView);"), html);

        // The tree call reuses the page session and asks for tree 0, the Time hierarchy. The
        // answer adds a div for that tree and registers the built tree view with the page's qs
        // object.
        MockHttpServletRequest call = request();
        call.setSession(page.getSession());
        call.addParameter("CLASS_PARAMETER", QualifiersSelector.class.getName());
        call.addParameter("METHOD", "qsTreeCommand");
        call.addParameter("qs", "qs");
        call.addParameter("treenum", "0");
        MockHttpServletResponse resp = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(call, resp);
        String tree = resp.getContentAsString();
        assertTrue(tree.contains("parent.sas_QS_addDiv( parent.qs, \"qs_TreeView0\", 0);"), tree);
        assertTrue(tree.contains("text:\"2023\"") && tree.contains("text:\"2024\"") && tree.contains("parent.qs.trees[0] = qs_TreeView0;"), tree);
    }
}

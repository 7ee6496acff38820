/*
 * Drives the prompt properties panel as a page would: setup builds a tree with groups General
 * (name, age, region) and Dates (start) and writes the panel. The tests then send actions through
 * MethodInvocationServlet and check both the shared PromptValues and the script and HTML answered.
 * Every page and action request uses the test's one session. Element ids are built from the id of
 * the last panel opened, as <id>_PG<group index>_PC<prompt index>.
 */
package com.ralnoro.prompts.components.webapp.visuals;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.Pages;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.datatypes.IntegerType;
import com.ralnoro.datatypes.StringType;
import com.ralnoro.prompts.DynamicPromptValueContext;
import com.ralnoro.prompts.PromptValues;
import com.ralnoro.prompts.components.webapp.visuals.model.DefaultPromptPropertiesPanelModel;
import com.ralnoro.prompts.definitions.BaseDefinitionRange;
import com.ralnoro.prompts.definitions.HyperlinkDefinition;
import com.ralnoro.prompts.definitions.PromptDefinition;
import com.ralnoro.prompts.definitions.SelectableDefinition;
import com.ralnoro.prompts.definitions.TextDefinition;
import com.ralnoro.prompts.groups.ModalChoiceGroup;
import com.ralnoro.prompts.groups.ModalGroup;
import com.ralnoro.prompts.groups.PromptGroup;
import com.ralnoro.prompts.groups.TransparentGroup;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.storage.valueprovider.ListValueProvider;
import com.ralnoro.util.ValueItem;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

class PromptPanelsTest {

    /**
     * JUnit creates a new test object per method, so each test starts with a fresh session and
     * empty values.
     */
    private final MockHttpSession session = new MockHttpSession();
    /**
     * The model reads these values and the actions store into them, so tests assert on it
     * directly.
     */
    private final PromptValues values = new PromptValues();
    private TextDefinition name;
    private TextDefinition age;
    private SelectableDefinition region;
    private PromptDefinition start;
    /**
     * Set by open; call and setValue address the last panel opened through its id.
     */
    private PromptPropertiesPanel panel;
    private String page;

    @BeforeEach
    void twoGroups() throws Exception {
        name = new TextDefinition("name", "Name", StringType.DEFAULT_INSTANCE);
        // Name is required with default Smith: the page shows Smith with no value set, and reset
        // or clearing falls back to it.
        name.setDefaultValue("Smith");
        name.setRequired(true);
        // IntegerType makes "42" stored as Integer 42 and "abc" rejected.
        age = new TextDefinition("age", "Age", IntegerType.DEFAULT_INSTANCE);
        region = new SelectableDefinition("region", "Region",
                new ListValueProvider(Arrays.asList(new ValueItem("Europe", "EU"), new ValueItem("Asia", "AS"))), 300);
        start = new PromptDefinition("start", "Start", DateType.DEFAULT_INSTANCE);
        start.setRequired(true);
        // Only region gets a value here, so AS is written selected and start is the one required
        // prompt left empty.
        values.setPromptValue(region, "AS", Locale.US);
        // Indices follow add order: General is PG0 and Dates PG1; name, age and region are PC0 to
        // PC2.
        PromptGroup root = new PromptGroup("All")
                .add(new PromptGroup("General").add(name).add(age).add(region))
                .add(new PromptGroup("Dates").add(start));
        page = open(root);
    }

    /** Writes a panel over the root group for a page request of the test's session. */
    private String open(PromptGroup root) throws Exception {
        panel = new PromptPropertiesPanel(new DefaultPromptPropertiesPanelModel(root, values, new DynamicPromptValueContext(), Locale.US));
        MockHttpServletRequest request = Pages.request();
        // The shared session links this page request with the later action requests.
        request.setSession(session);
        return render(panel, request);
    }

    /** Runs an action of the panel through MethodInvocationServlet, as the panel's script does. */
    private String call(String action, String... parameters) throws Exception {
        // The parameters repeat the query string of the script url asserted in the first test,
        // adding the action to run.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/MethodInvocationServlet");
        request.setSession(session);
        request.addParameter("CLASS_PARAMETER", PromptPropertiesPanel.class.getName());
        request.addParameter("METHOD", "processRequest");
        request.addParameter("promptPropertyId", panel.getId());
        request.addParameter("ajaxAction", action);
        // Extra parameters come as name, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The servlet runs in-process; its response body is the answer the test inspects.
        new MethodInvocationServlet().service(request, response);
        return response.getContentAsString();
    }

    /** Sets a prompt of the first group, given by its place there, as the page's script does. */
    private String setValue(int prompt, String value) throws Exception {
        // E.g. prompt 1 gives <id>_PG0_PC1, the age prompt, with group name <id>_PG0; only the
        // first group can be addressed this way.
        return call("setPromptValues", "sas_promptName", panel.getId() + "_PG0_PC" + prompt, "sas_groupName", panel.getId() + "_PG0",
                "sas_promptValue", value);
    }

    @Test
    void panelWritesGroupListActiveGroupWithCurrentValuesAndScripts() {
        String id = panel.getId();
        // The two contains checks are independent: the switchGroupPanel(1) handler need not be the
        // General entry's, as General is group 0.
        assertTrue(page.contains("text:\"General\"") && page.contains("onclick:function(event){" + id + "_Obj.switchGroupPanel(1);}"), page);
        assertTrue(page.contains("<input type=\"text\" id=\"" + id + "_PG0_PC0_pv\" name=\"" + id + "_PG0_PC0_pv\" value=\"Smith\""), page);
        assertTrue(page.contains("<option selected=\"selected\"  value=\"AS\">Asia</option>"), page);
        assertTrue(page.contains("<input type=\"checkbox\" id=\"" + id + "_requiredCheckBox\""), page);
        assertTrue(page.contains(id + "_PG0_PC0_Obj= new sas_PromptComponent({promptName:'name', promptType:sas_PromptComponent.SINGLE, componentId: '"
                + id + "_PG0_PC0_pv'"), page);
        assertTrue(page.contains(id + "_Obj= new sas_PromptPropertiesPanel(\"" + id + "\""), page);
        assertTrue(page.contains(".url = \"/app/MethodInvocationServlet?CLASS_PARAMETER=" + PromptPropertiesPanel.class.getName()
                + "&METHOD=processRequest&promptPropertyId=" + id + "\""), page);
        // Start belongs to the Dates group, so its absence shows that only the active group is
        // written.
        assertFalse(page.contains("Start"), page);
    }

    @Test
    void switchGroupPanelAnswersTheOtherGroupWithItsDatePicker() throws Exception {
        // GregorianCalendar months start at 0, so 2 is March and the picker starts on March 5,
        // 2024.
        values.setPromptValue(start, new GregorianCalendar(2024, 2, 5).getTime(), Locale.US);
        // Index 1 selects Dates, so its prompt ids carry _PG1.
        String answer = call("switchGroupPanel", "sas_selectedGroupIndex", "1");
        assertTrue(answer.contains("<label>Dates</label>"), answer);
        assertTrue(answer.contains(panel.getId() + "_PG1_PC0_pv_Obj = new sas_DatePicker('" + panel.getId() + "_PG1_PC0_pv');"), answer);
        assertTrue(answer.contains("_pv_Obj.setInitialDate(\"March 5, 2024\");"), answer);
        assertFalse(answer.contains("Region"), answer);
    }

    @Test
    void setPromptValuesStoresTheValueAndAnswersItsUpdate() throws Exception {
        String answer = setValue(0, "Jones");
        assertEquals("Jones", values.getPromptValue(name));
        assertTrue(answer.contains(panel.getId() + "_PG0_PC0_Obj.updateValue(\"Jones\");"), answer);
        assertTrue(answer.contains(panel.getId() + "_Obj.updateGroupLabel(0, \"PG"), answer);
        // a quote in the value reaches the script escaped once
        answer = setValue(0, "O'Brien");
        assertEquals("O'Brien", values.getPromptValue(name));
        assertTrue(answer.contains(panel.getId() + "_PG0_PC0_Obj.updateValue(\"O\\'Brien\");"), answer);

        setValue(1, "42");
        // Text for the IntegerType prompt is stored as Integer 42, not as the string.
        assertEquals(Integer.valueOf(42), values.getPromptValue(age));
    }

    @Test
    void aValueFailingThePromptTypeAnswersTheErrorAndKeepsTheValue() throws Exception {
        // A valid value goes first, so the failing one has an old value to keep.
        setValue(1, "42");
        String answer = setValue(1, "abc");
        assertEquals(Integer.valueOf(42), values.getPromptValue(age));
        // The dialog gets the message, the prompt name, the kept value 42 and the prompt's id
        // ending _PG0_PC1.
        assertTrue(answer.contains(panel.getId() + "_Obj.displayErrorDialog(\"abc is not a whole number.\",\"age\", \"42\",\""
                + panel.getId() + "_PG0_PC1\");"), answer);
        assertTrue(answer.contains("value=\"42\""), answer);
    }

    @Test
    void resetToDefaultRestoresTheDefaults() throws Exception {
        // A value is set first, so reset has something to undo.
        setValue(0, "Jones");
        String answer = call("resetToDefault", "sas_selectedGroupName", panel.getId() + "_PG0");
        // Reset unsets the value rather than storing the default, yet the input still shows Smith
        // from the default.
        assertFalse(values.isPromptValueSet(name));
        assertTrue(answer.contains("id=\"" + panel.getId() + "_PG0_PC0_pv\" name=\"" + panel.getId() + "_PG0_PC0_pv\" value=\"Smith\""), answer);
        assertTrue(answer.contains(panel.getId() + "_PG0_PC0_Obj.setEnabled(true);"), answer);
        // the region prompt has no default: its old choice is cleared
        assertTrue(answer.contains("<option  value=\"AS\">Asia</option>") && !answer.contains("selected=\"selected\""), answer);
    }

    @Test
    void getRequiredPromptsWithoutValuesListsTheEmptyRequiredPrompts() throws Exception {
        // Only Start, by its label, is listed: name is required too but has a default; trim drops
        // the whitespace around the script.
        assertEquals("var requiredPromptNames =  new Array();\nrequiredPromptNames.push(\"Start\");",
                call("getRequiredPromptsWithoutValues").trim());
        values.setPromptValue(start, new GregorianCalendar(2024, 2, 5).getTime(), Locale.US);
        // Once start has a value, the array stays empty.
        assertEquals("var requiredPromptNames =  new Array();", call("getRequiredPromptsWithoutValues").trim());
    }

    @Test
    void modalGroupShowsItsChoicesAndChoosingOneShowsThatGroupsPrompts() throws Exception {
        ModalGroup mode = new ModalGroup("Mode", "mode", "Transport");
        mode.add(new ModalChoiceGroup("By air", "air").add(new TextDefinition("airline", "Airline", StringType.DEFAULT_INSTANCE)));
        mode.add(new ModalChoiceGroup("By sea", "sea").add(new TextDefinition("port", "Port", StringType.DEFAULT_INSTANCE)));
        // Shipping holds only the mode group, so setValue(0, …) addresses its choice; open
        // replaces the panel and its id.
        String html = open(new PromptGroup("All").add(new PromptGroup("Shipping").add(mode)));
        assertTrue(html.contains("<option  value=\"air\">By air</option>") && html.contains("<option  value=\"sea\">By sea</option>"), html);
        // Splitting on the hidden container markup and subtracting one counts its matches, since
        // the markup has no regex metacharacters: both choices start hidden and empty.
        assertEquals(2, html.split("_PMG_container\" style=\"display:none;\"></div>").length - 1, html);
        assertFalse(html.contains("Port"), html);

        // Choosing sea stores it under the mode's choice definition and answers with the sea
        // group's prompts.
        String answer = setValue(0, "sea");
        assertEquals("sea", values.getPromptValue(mode.getChoiceDefinition()));
        assertTrue(answer.contains("<label>Port</label>") && answer.contains("_PMG_container\" class=\"promptGroup\">"), answer);
        assertFalse(answer.contains("Airline"), answer);
    }

    @Test
    void aValueAgainstThePromptRulesIsRejectedAndAClearedRequiredValueFallsBackToItsDefault() throws Exception {
        // XX is neither EU nor AS, so it is rejected and AS is kept.
        String rejected = setValue(2, "XX");
        assertEquals("AS", values.getPromptValue(region));
        // In the Java literal, \\n is the two characters backslash and n in the script string,
        // between the label and the reason.
        assertTrue(rejected.contains("_Obj.displayErrorDialog(\"Region: XX\\nXX is not one of the choices.\",\"region\", \"AS\""), rejected);

        // Clearing a required prompt unsets its value and restores the shown default with an
        // alert.
        String cleared = setValue(0, "");
        assertFalse(values.isPromptValueSet(name));
        assertTrue(cleared.contains("alert(\"Name needs a value; its default value is set again.\");"), cleared);
        assertTrue(cleared.contains("_PG0_PC0_pv\" value=\"Smith\""), cleared);
    }

    @Test
    void eachKindOfPromptGetsItsWidgetAndHiddenOnesNone() throws Exception {
        TextDefinition fixed = new TextDefinition("fixed", "Fixed", StringType.DEFAULT_INSTANCE);
        fixed.setFixed(true);
        fixed.setDefaultValue("Set by admin");
        BaseDefinitionRange size = new BaseDefinitionRange("size", "Size", IntegerType.DEFAULT_INSTANCE);
        // A range takes a two-element array, written as the min and max inputs.
        values.setPromptValue(size, new Integer[] {1, 5}, Locale.US);
        SelectableDefinition regions = new SelectableDefinition("regions", "Regions", new ListValueProvider(Arrays.asList(new ValueItem("Europe", "EU"))), 301);
        TextDefinition hidden = new TextDefinition("secret", "Secret", StringType.DEFAULT_INSTANCE);
        hidden.setHidden(true);
        // Name sits inside the transparent group yet gets PC3 right after regions: the hidden
        // prompt and the link take no index, and the group adds no label.
        String html = open(new PromptGroup("All").add(new PromptGroup("More").add(fixed).add(size).add(regions).add(hidden)
                .add(new HyperlinkDefinition("link", "Link")).add(new TransparentGroup("Inline").add(name))));
        String pc = panel.getId() + "_PG0_PC";
        // A fixed prompt is a read-only textarea whose id has no _pv suffix.
        assertTrue(html.contains("<textarea id=\"" + pc + "0\" name=\"" + pc + "0\" readonly=\"readonly\" class=\"promptTextArea\">Set by admin</textarea>"), html);
        assertTrue(html.contains(pc + "1_pv_min\" value=\"1\"") && html.contains(pc + "1_pv_max\" value=\"5\""), html);
        assertTrue(html.contains(pc + "1_pv_Obj.apply();") && html.contains("promptName:'size', promptType:sas_PromptComponent.RANGE"), html);
        assertTrue(html.contains(pc + "2_pv_Obj.add();") && html.contains("promptName:'regions', promptType:sas_PromptComponent.MULTIPLE"), html);
        assertTrue(html.contains(pc + "3_pv\" name=\"" + pc + "3_pv\" value=\"Smith\""), html);
        assertFalse(html.contains("Secret") || html.contains("Link") || html.contains("Inline"), html);
    }
}

/*
 * Tests a value picker with combo, table, tree and search sources. Each test renders the picker's
 * markup and script, then drives its AJAX handler the way the page's script object would, and
 * checks both the returned markup and the picker's selected values. The call helper sends the
 * handler class, method name and picker id to the method invocation servlet, reusing the session
 * of the request the picker was rendered with. Picks accumulate across calls, so rows added from
 * the source or from later searches join the earlier ones, and a value added twice is kept once.
 */
package com.ralnoro.servlet.tbeans.valuepicker;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.tree.MemberNode;
import com.ralnoro.storage.valueprovider.ListValueProvider;
import com.ralnoro.storage.valueprovider.olap.MemberValueProvider;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ValuePickerTest {

    /**
     * Each item has a capitalised label and a lower-case value, such as label Blue with value
     * blue. The list order Red, Green, Blue, Cyan, Black fixes the source row indices 0 to 4 used
     * by the add calls.
     */
    static ListValueProvider colors() {
        List items = new ArrayList();
        String[] names = {"Red", "Green", "Blue", "Cyan", "Black"};
        for (int i = 0; i < names.length; i++) {
            items.add(new ValueItem(names[i], names[i].toLowerCase()));
        }
        return new ListValueProvider(items);
    }

    /** A call of the picker's script object to its AJAX handler. */
    static String call(HttpSession session, ValuePicker picker, String method, String... parameters) throws Exception {
        MockHttpServletRequest call = request();
        call.setSession(session);
        call.addParameter("CLASS_PARAMETER", ValuePickerActionUtil.class.getName());
        call.addParameter("METHOD", method);
        call.addParameter("vpId", picker.getId());
        for (int i = 0; i < parameters.length; i += 2) {
            call.addParameter(parameters[i], parameters[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(call, response);
        return response.getContentAsString();
    }

    /**
     * The AJAX answers carry label markup with the angle brackets written as the numeric character
     * references &#60; and &#62;, so the expected text is built in that form.
     */
    static String label(String text) {
        return "&#60;label&#62;" + text + "&#60;/label&#62;";
    }

    @Test
    void writesComboTableAndTreeSourcesWithTheSelectedValuesAndAnswersTheAddCalls() throws Exception {
        ValuePicker combo = new ValuePicker(colors(), ValuePicker.BROWSE_MODE, ValuePicker.SINGLE_SELECTION, Locale.US);
        // Single selection writes a select as the source, and the value "blue" marks the Blue
        // option as selected.
        combo.setSelectedValue("blue");
        String html = render(combo);
        String id = combo.getId();
        assertTrue(html.contains("<div id=\"" + id + "_container\""), html);
        assertTrue(html.contains("<select id=\"" + id + "_source\""), html);
        assertTrue(html.contains("value=\"red\">Red</option>") && html.contains("value=\"black\">Black</option>"), html);
        // The two spaces between the attributes belong to the expected markup, so the match is
        // exact.
        assertTrue(html.contains("<option selected=\"selected\"  value=\"blue\">Blue</option>"), html);
        assertTrue(html.contains(id + "_Obj = new sas_ValuePicker({id:\"" + id + "\", sourceId:\"" + id + "_source_Obj\", sourceType:\"COMBO\""), html);
        assertTrue(html.contains(id + "_Obj.remoteUrl = \"/app/MethodInvocationServlet?CLASS_PARAMETER=" + ValuePickerActionUtil.class.getName() + "\";"), html);

        ValuePicker table = new ValuePicker(colors(), ValuePicker.BROWSE_MODE, ValuePicker.MULTIPLE_SELECTION, Locale.US);
        // With multiple selection the source is a table, and the one preselected item gives the
        // target table a row count of 1.
        table.setSelectedValue(Arrays.asList(new ValueItem("Blue", "blue")));
        MockHttpServletRequest page = request();
        html = render(table, page);
        id = table.getId();
        assertTrue(html.contains("<table id=\"" + id + "source\""), html);
        assertTrue(html.contains("<label>Red</label>") && html.contains("<label>Black</label>"), html);
        assertTrue(html.contains("onDblClick='" + id + "_Obj.add();'"), html);
        assertTrue(html.contains("<a id=\"" + id + "_add_button\" href=\"#\" onclick=\"" + id + "_Obj.add(); return false;\">"), html);
        assertTrue(html.contains("<div id=\"tableDIV_" + id + "_target\">"), html);
        assertTrue(html.contains(id + "_target.rowCount=1;"), html);
        assertTrue(html.contains("sourceType:\"TABLE\", enableLostFocusEvent:true, multiSelect: true"), html);
        assertTrue(html.contains(id + "_Obj.srcRowCount=5;"), html);
        // The rows parameter lists source row indices, where 0 is Red and 3 is Cyan. Added to the
        // preselected Blue, they make three target rows and three selected values.
        String added = call(page.getSession(), table, "add", "rows", "0,3");
        assertTrue(added.contains(label("Blue")) && added.contains(label("Red")) && added.contains(label("Cyan")), added);
        assertTrue(added.contains(id + "_target.rowCount=3;"), added);
        assertEquals(3, ((List) table.getSelectedValue()).size());

        MemberNode root = new MemberNode("Geo", null, null, TupleElementType.MEMBER);
        // The tree is Geo with East and West below it, and Boston and NYC below East, which makes
        // four members under the root.
        MemberNode[] regions = root.addChildren("Region", new String[] {"East", "West"});
        regions[0].addChildren("City", new String[] {"Boston", "NYC"});
        ValuePicker tree = new ValuePicker(new MemberValueProvider(root), ValuePicker.BROWSE_MODE, ValuePicker.MULTIPLE_SELECTION, Locale.US);
        page = request();
        html = render(tree, page);
        id = tree.getId();
        // Tree nodes are named by their bracketed member path, such as [Geo].[East], and show only
        // the member's own caption as text.
        assertTrue(html.contains("name:\"[Geo].[East]\",text:\"East\"") && html.contains("text:\"West\""), html);
        assertTrue(html.contains("sourceId:\"" + id + "_valuePickerTree_Obj\", sourceType:\"TREE\""), html);
        assertTrue(html.contains(id + "_addMenu.addItem('Add item and children',null,'" + id + "_Obj.add(\\'ITEM_AND_CHILDREN\\')'"), html);
        // the add menu opens from the add arrow's link
        assertTrue(html.contains("<a id=\"" + id + "_add_button\"") && html.contains(id + "_addMenu.attachTo('" + id + "_add_button',"), html);
        assertTrue(html.contains("<label>Parent Path</label>"), html);
        // The ITEM_AND_CHILDREN scope adds East together with its children Boston and NYC, so West
        // is still absent from the answer.
        added = call(page.getSession(), tree, "add", "node", "[Geo].[East]", "scope", "ITEM_AND_CHILDREN");
        assertTrue(added.contains(label("East")) && added.contains(label("[Geo].[East].[Boston]")) && added.contains(label("NYC")), added);
        assertFalse(added.contains(label("West")), added);
        // addAll then brings in West as well, for four target rows: East, Boston, NYC and West.
        added = call(page.getSession(), tree, "addAll");
        assertTrue(added.contains(label("West")) && added.contains(id + "_target.rowCount=4;"), added);
    }

    @Test
    void aTreePickerWrittenAgainAttachesItsAddMenuOnce() throws Exception {
        MemberNode root = new MemberNode("Geo", null, null, TupleElementType.MEMBER);
        root.addChildren("Region", new String[] {"East", "West"});
        ValuePicker tree = new ValuePicker(new MemberValueProvider(root), ValuePicker.BROWSE_MODE, ValuePicker.MULTIPLE_SELECTION, Locale.US);
        render(tree);
        String again = render(tree);
        // Splitting on the attach call and subtracting one counts its occurrences. The bracket is
        // escaped because String.split takes a regular expression, and the picker id is used in
        // the pattern as it stands.
        assertEquals(1, again.split(tree.getId() + "_addMenu.attachTo\\(").length - 1, again);
    }

    @Test
    void anEditorSetAfterTheConstructorGetsItsAddImage() throws Exception {
        ValuePicker picker = new ValuePicker(colors(), ValuePicker.BROWSE_MODE, ValuePicker.MULTIPLE_SELECTION, Locale.US);
        // The editor is set only after the constructor has run, and the rendered markup must still
        // contain its add link and add image.
        picker.setEditorComponent(new TextEntry("color"));
        String html = render(picker);
        assertTrue(html.contains("onclick=\"" + picker.getId() + "_Obj.addEditorValue(); return false;\""), html);
        assertTrue(html.contains("src=\"/app/images/Arrow_Right_Add.gif\" alt=\"Add the entered value\""), html);
    }

    @Test
    void searchModeAnswersTheMatchingValuesAndAddsFromThemOnlyOnce() throws Exception {
        ValuePicker picker = new ValuePicker(colors(), ValuePicker.SEARCH_MODE, ValuePicker.MULTIPLE_SELECTION, Locale.US);
        MockHttpServletRequest page = request();
        String html = render(picker, page);
        assertTrue(html.contains(picker.getId() + "_Obj.search()"), html);
        // the results are headed by the column's text
        assertTrue(html.contains("<label>Label</label></th>"), html);
        // The search text BL in upper case matches Blue and Black but not Red.
        String found = call(page.getSession(), picker, "search", "searchText", "BL");
        assertTrue(found.contains("<label>Blue</label>") && found.contains("<label>Black</label>"), found);
        assertFalse(found.contains("<label>Red</label>"), found);
        // Row 1 of the search results adds Black. The next call asks for rows 1 and 0 and adds
        // Blue, while Black is kept once, so the selection reads [Black, Blue].
        call(page.getSession(), picker, "add", "rows", "1");
        String added = call(page.getSession(), picker, "add", "rows", "1,0");
        assertEquals("[Black, Blue]", picker.getSelectedValue().toString());
        assertTrue(added.contains(label("Black")) && added.contains(label("Blue")), added);
        // a pick from a later search joins the earlier ones
        call(page.getSession(), picker, "search", "searchText", "re");
        // Row 0 of the results of the new search is Red, which joins the earlier picks and makes
        // three target rows.
        added = call(page.getSession(), picker, "add", "rows", "0");
        assertEquals("[Black, Blue, Red]", picker.getSelectedValue().toString());
        assertTrue(added.contains(label("Blue")) && added.contains(label("Red")) && added.contains(picker.getId() + "_target.rowCount=3;"), added);
    }
}

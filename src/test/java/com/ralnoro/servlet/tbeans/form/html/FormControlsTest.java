/*
 * Tests for the form controls: choice box, combo box view, list box view, radio, image and text
 * entry. Each test fills a Swing list or combo model with Item, ValueItem, JavaScriptNode or plain
 * string entries. It wraps the model in a control, renders it to HTML with Pages.render, and
 * checks exact fragments. Counts are taken as split(fragment).length - 1, the number of times a
 * fragment occurs. Several tests render the same control twice to check that a second rendering
 * gives identical output. The last test covers converting object data into a typed property and
 * writing the custom attribute, style and class settings.
 */
package com.ralnoro.servlet.tbeans.form.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.ValueItem;

import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;

import org.junit.jupiter.api.Test;

class FormControlsTest {


    /**
     * Builds a JavaScriptNode with only its display text and submitted value set. The list and
     * combo tests use it as a plain model entry.
     */
    static JavaScriptNode node(String text, String value) {
        JavaScriptNode n = new JavaScriptNode();
        n.setText(text);
        n.setValue(value);
        return n;
    }

    @Test
    void choiceBoxWritesOneOptionPerItemWithSelectionIndentAndSeparator() throws IOException {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new Item("Apple", "a"));
        Item banana = new Item("Banana", "b");
        // An indention level of 2 becomes two "&#160;" entities before the label, as the Banana
        // option shows.
        banana.setIndentionLevel(2);
        model.addElement(banana);
        Item separator = new Item();
        // A separator item is written as an empty optgroup rather than an option.
        separator.setUseAsSeparator(true);
        model.addElement(separator);
        model.addElement(new Item("Cherry", "c"));
        ChoiceBox box = new ChoiceBox("fruit", model);
        // The index is zero-based, so index 1 selects Banana.
        box.setSelectedIndex(1);

        String html = render(box);
        assertTrue(html.contains("<select id=\"fruit\" name=\"fruit\" size=\"1\""), html);
        // An unselected option keeps a blank slot where "selected" would go, which is why two
        // spaces come before value.
        assertTrue(html.contains("<option  value=\"a\">Apple</option>"), html);
        assertTrue(html.contains("<option selected=\"selected\"  value=\"b\">&#160;&#160;Banana</option>"), html);
        // the divider is five dashes plus one per character of the longest label ("Banana", "Cherry")
        assertTrue(html.contains("<optgroup label='-----------'></optgroup>"), html);
        // "<optgroup" does not contain "<option", so only Apple, Banana and Cherry are counted.
        // Splitting on "<option" yields four pieces, giving 3.
        assertEquals(3, html.split("<option").length - 1);
    }

    @Test
    void choiceBoxSelectsByValueAndSubmitsLabelForEmptyValue() throws IOException {
        // North has an empty value, and South has the value "S".
        DefaultComboBoxModel model = new DefaultComboBoxModel(new Object[] {new Item("North", ""), new Item("South", "S")});
        ChoiceBox box = new ChoiceBox("dir", model);
        // Selection is matched against the item's value "S", not its label.
        box.setSelectedItem("S");
        String html = render(box);
        // An item with an empty value submits its label instead, so North's option value is
        // "North".
        assertTrue(html.contains("value=\"North\">North</option>"), html);
        assertTrue(html.contains("selected=\"selected\"  value=\"S\">South"), html);
    }

    @Test
    void aChoiceBoxMixingPlainItemsWithALaunchNodeWritesItsLaunchScript() throws IOException {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(new Item("Home", "h"));
        JavaScriptNode docs = node("Docs", "d");
        // A launch URL makes this node also register a script node and a launch handler. It still
        // gets a plain option like the Item beside it.
        docs.setLaunchURL("docs.jsp");
        model.addElement(docs);
        String html = render(new ChoiceBox("nav", model));
        assertTrue(html.contains("value=\"h\">Home</option>") && html.contains("value=\"d\">Docs</option>"), html);
        // The script node is appended at the end of the select object's node array, which is named
        // with the control id plus "_selObj".
        assertTrue(html.contains("nav_selObj.nodes[nav_selObj.nodes.length] = new sas_Node({text:\"Docs\""), html);
        assertTrue(html.contains("sas_FormBean_choiceBoxLaunch('nav')"), html);
    }

    @Test
    void comboBoxViewWritesTextEntryHiddenFieldListAndScript() throws IOException {
        DefaultComboBoxModel values = new DefaultComboBoxModel(new Object[] {new ValueItem("Red", "r"), new ValueItem("Blue", "b")});
        ComboBoxView editable = new ComboBoxView("color", values);
        // The editable form writes a text entry and a hidden field. The selected entry's text and
        // value go into the script.
        editable.setEditable(true);
        // Index 1 selects Blue, so its text "Blue" and value "b" appear in the node script.
        editable.setSelectedIndex(1);
        editable.setValidator(new com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator());
        String html = render(editable);
        // the validator is registered under the id of the text entry that holds the value
        assertTrue(html.contains("sas_addValidator('color_LabelNode'") && !html.contains("sas_addValidator('color'"), html);
        assertTrue(html.contains("<input type=\"text\""), html);
        assertTrue(html.contains("type=\"hidden\""), html);
        assertTrue(html.contains("text:\"Blue\""), html);
        assertTrue(html.contains("value:\"b\""), html);

        DefaultComboBoxModel model = new DefaultComboBoxModel();
        model.addElement(node("One", "1"));
        model.addElement(node("Two", "2"));
        ComboBoxView readOnly = new ComboBoxView("num", model);
        // Without editing, no text input is written, and the entries become script nodes only.
        readOnly.setEditable(false);
        readOnly.setSelectedIndex(1);
        String list = render(readOnly);
        assertFalse(list.contains("<input type=\"text\""), list);
        assertTrue(list.contains("new sas_Node({"), list);
        assertTrue(list.contains("text:\"Two\""), list);
        // A new view over the same ValueItem model, left at its default editable setting, fails to
        // render with IllegalArgumentException. The editable view above renders fine.
        assertThrows(IllegalArgumentException.class, () -> render(new ComboBoxView("bad", values)));
    }

    @Test
    void listBoxViewInsertsOneNodePerItemAndSetsSelection() throws IOException {
        DefaultListModel model = new DefaultListModel();
        model.addElement(node("A", "a"));
        model.addElement(node("B", "b"));
        model.addElement(node("C", "c"));
        ListBoxView list = new ListBoxView("lb", model);
        // Multiple selection must be allowed for the two indexes below to be written as they are.
        // The output carries "allowMultiple=true".
        list.setMultipleSelections(true);
        list.setSelectedIndexes(new int[] {0, 2});
        String html = render(list);
        assertTrue(html.contains("<table"), html);
        assertTrue(html.contains("<div"), html);
        // The parenthesis is escaped because split takes a regular expression. One insertNode call
        // per model entry gives 3.
        assertEquals(3, html.split("_Obj.insertNode\\(").length - 1, html);
        assertTrue(html.contains("allowMultiple=true"), html);
        assertTrue(html.contains("new Array(0,2)"), html);
        assertTrue(html.contains("lb_Obj.nodeRendererFunction=sas_Node_nodeRender;"), html);

        // one selected index is handed over as an array holding it
        list.setSelectedIndexes(new int[] {2});
        html = render(list);
        // A single index is written as the literal array "[2]" rather than through the Array
        // constructor used for 0 and 2.
        assertTrue(html.contains("var selectedIndexes= [2];"), html);
    }

    @Test
    void listBoxViewOverAMixedModelLeavesTheModelsNodesAsTheyAre() throws IOException {
        DefaultListModel model = new DefaultListModel();
        JavaScriptNode blue = node("Blue", "b");
        model.addElement(blue);
        // A ValueItem beside a JavaScriptNode is still written as a node with its own text.
        model.addElement(new ValueItem("Black Tie", "bt"));
        String html = render(new ListBoxView("lb", model));
        assertTrue(html.contains("text:\"Blue\"") && html.contains("text:\"Black Tie\""), html);
        // Rendering must not overwrite the text or value of a node taken from the model.
        assertEquals("Blue", blue.getText());
        assertEquals("b", blue.getValue());
    }

    @Test
    void radioWritesOneButtonPerItemWithTheSelectedOneChecked() throws IOException {
        DefaultListModel model = new DefaultListModel();
        model.addElement(new Item("Small", "s"));
        model.addElement(new Item("Large", "l"));
        Radio radio = new Radio("size", model);
        // The selection is matched by value, so "l" checks Large. The count of "checked=" is then
        // exactly 1.
        radio.setSelectedItem("l");
        String vertical = render(radio);
        assertEquals(2, vertical.split("<input type=\"radio\"").length - 1, vertical);
        assertTrue(vertical.contains("Small") && vertical.contains("Large"), vertical);
        assertTrue(vertical.contains("value=\"l\" checked=\"checked\">"), vertical);
        assertEquals(1, vertical.split("checked=").length - 1, vertical);
        // The default vertical layout separates buttons with line breaks.
        assertTrue(vertical.contains("<br"), vertical);

        radio.setHorizontalAlignment(true);
        // Horizontal alignment alone is not asserted here. Both settings together leave no "<br"
        // at all.
        radio.setBreak(false);
        String horizontal = render(radio);
        assertFalse(horizontal.contains("<br"), horizontal);
    }

    @Test
    void aRadioWrittenAgainGivesEachButtonOnlyItsOwnHandlers() throws IOException {
        DefaultListModel model = new DefaultListModel();
        model.addElement(new Item("Small", "s"));
        model.addElement(new Item("Large", "l"));
        Radio radio = new Radio("size", model);
        radio.setLabelBolding(true);
        radio.setOnClick("picked()");
        String first = render(radio);
        // Identical output on a second render shows that handlers added while writing do not pile
        // up on the buttons.
        assertEquals(first, render(radio));
        // With label bolding, each button's onclick calls the bolding helper with the button id,
        // its label id and the group name. Here the button id is the group name plus its index,
        // "size0".
        assertTrue(first.contains("sas_RadioBox_checkLabelBolding('size0', 'size0_label', 'size'); "), first);

        // plain values: the component's onclick once per button, in either layout
        DefaultListModel values = new DefaultListModel();
        values.addElement("s");
        values.addElement("l");
        Radio plain = new Radio("size", values);
        plain.setLabelBolding(true);
        plain.setOnClick("picked();");
        String vertical = render(plain);
        // With plain string values and label bolding, "picked()" occurs once per button, giving
        // two occurrences.
        assertEquals(2, vertical.split("picked\\(\\)").length - 1, vertical);
        plain.setHorizontalAlignment(true);
        String horizontal = render(plain);
        assertEquals(2, horizontal.split("picked\\(\\)").length - 1, horizontal);

        // without label bolding an item's own onclick is still written on its button
        DefaultListModel items = new DefaultListModel();
        Item small = new Item("Small", "s");
        small.setOnClick("small();");
        items.addElement(small);
        items.addElement(new Item("Large", "l"));
        Radio own = new Radio("size", items);
        vertical = render(own);
        assertTrue(vertical.contains("id=\"size0\" name=\"size\" value=\"s\" onclick=\"small();\""), vertical);
        own.setHorizontalAlignment(true);
        horizontal = render(own);
        assertTrue(horizontal.contains("id=\"size0\" name=\"size\" value=\"s\" onclick=\"small();\""), horizontal);
        // In the horizontal layout, Small's onclick occurs only once. It is written on Small's
        // button and on nothing else.
        assertEquals(1, horizontal.split("small\\(\\)").length - 1, horizontal);
    }

    @Test
    void imageIsLinkedWhenAUrlIsSetAndAnInputAsFormElement() throws IOException {
        // The two numbers are the width and height, written as width="20" height="10".
        Image image = new Image("logo", "logo.png", 20, 10);
        image.setURL("home.jsp");
        image.setTarget("_top");
        image.setAlternateText("Home");
        String linked = render(image);
        // A URL wraps the img in an anchor, and the target is written in upper case as TARGET.
        assertTrue(linked.startsWith("<a href=\"home.jsp\" TARGET=\"_top\"><img name=\"logo\" id=\"logo\" src=\"logo.png\" alt=\"Home\" width=\"20\" height=\"10\""), linked);
        assertTrue(linked.contains("/></a>"), linked);

        // As a form element, the image becomes an input of type image and the anchor is dropped.
        image.setUseAsFormElement(true);
        String input = render(image);
        assertTrue(input.startsWith("<input type=\"image\" name=\"logo\" id=\"logo\" src=\"logo.png\""), input);
        assertFalse(input.contains("<a href"), input);
    }

    @Test
    void textEntryValidatesOnTheChosenEventsAndWritesEachHandlerOnce() throws IOException {
        TextEntry entry = new TextEntry();
        entry.setId("qty");
        entry.setName("qty");
        entry.setText("5");
        entry.setOnKeyDown("k()");
        entry.setOnChange("changed()");
        entry.setValidator(new com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator());
        String html = render(entry);
        // The key-down handler is written once even though a validator is set.
        assertEquals(1, html.split("onkeydown=").length - 1, html);
        // The numeric validator adds a validate call on blur and puts one ahead of the user's
        // onchange code, separated by "; ".
        assertTrue(html.contains("onblur=\"sas_validate('qty');\""), html);
        assertTrue(html.contains("onchange=\"sas_validate('qty'); changed()\""), html);
        // No key-press handler is written for this validator.
        assertFalse(html.contains("onkeypress"), html);
        assertTrue(html.contains("sas_addValidator('qty'"), html);
    }

    @Test
    void setObjectDataStoresTheValueThroughTheTransforms() throws IOException {
        Image image = new Image("pic", "a.png");
        // The data property names the control property that setObjectData and getObjectData go
        // through, here the image width.
        image.setObjectDataProperty("width");
        // The string "120" is converted to the int width 120, and getObjectData then returns it as
        // an Integer.
        image.setObjectData("120");
        assertEquals(120, image.getWidth());
        assertEquals(Integer.valueOf(120), image.getObjectData());
        assertEquals("A value of this type cannot be converted to the type of the control's data property.",
                assertThrows(IllegalArgumentException.class, () -> image.setObjectData(new Object())).getMessage());

        image.setCustomAttributes("data-x=\"1\"");
        image.setStyle("color:red");
        image.setStyleClass("pic");
        String html = render(image);
        // Custom attributes come first, then style, then class, each preceded by a single space.
        assertTrue(html.contains(" data-x=\"1\" style=\"color:red\" class=\"pic\""), html);
    }
}

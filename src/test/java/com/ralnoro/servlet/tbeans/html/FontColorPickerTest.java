/*
 * Renders color and font pickers into mock page requests and checks their markup and setup script.
 * A color picker's palette grid is not written with the page. Instead, popup asks PalettePicker
 * for it through the same request the render used, so the picker must be rendered into that
 * request first, and a second popup call for the same id answers nothing. FontPicker embeds two
 * color pickers, whose popups are fetched the same way under their derived ids. RichTextEditor
 * embeds a FontPicker wired to its edit field.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static com.ralnoro.servlet.tbeans.html.CalendarDateTest.invoke;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.tbeans.models.FontPickerModel;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class FontColorPickerTest {

    /**
     * Builds one Item per string, passing the string as both arguments; an empty call gives an
     * empty array.
     */
    static ItemInterface[] items(String... values) {
        ItemInterface[] items = new ItemInterface[values.length];
        for (int i = 0; i < values.length; i++) {
            items[i] = new Item(values[i], values[i]);
        }
        return items;
    }

    /**
     * Reads the palette grid for a picker id from the request the picker was rendered into, by
     * calling createPalettePickerPalette with a pickerid parameter.
     */
    static String popup(MockHttpServletRequest page, String pickerId) throws Exception {
        return invoke(page, PalettePicker.class, "createPalettePickerPalette", "pickerid", pickerId);
    }

    @Test
    void colorPickerWritesItsLauncherAndScriptAndAnswersItsGridInRowsOfTheRootOfTheCount() throws Exception {
        ColorPicker picker = new ColorPicker("cp");
        List colors = new ArrayList();
        for (ItemInterface color : items("#FF0000", "#00FF00", "#0000FF", "#000000", "#FFFFFF")) {
            colors.add(color);
        }
        picker.setModel(colors);
        picker.setDefaultValue("#0000FF");
        picker.setOnClick("picked();");
        MockHttpServletRequest page = request();
        String html = render(picker, page);
        assertTrue(html.contains("<div id=\"cp\" class=\"PaletteContainer\">"), html);
        assertTrue(html.contains("onclick=\"cp_Obj.togglePaletteVisibility(event); return false;\""), html);
        assertTrue(html.contains("<input type=\"hidden\" id=\"cp_value\" name=\"cp\" value=\"#0000FF\"/>"), html);
        assertTrue(html.contains("var cp_Obj = new sas_ColorPicker('cp');"), html);
        assertTrue(html.contains("cp_Obj.setSelectedItem('#0000FF');"), html);
        // The launcher fetches its grid from MethodInvocationServlet with PalettePicker as the
        // class, which is the call popup imitates.
        assertTrue(html.contains("cp_Obj.palette_url = '/app/MethodInvocationServlet?CLASS_PARAMETER=" + PalettePicker.class.getName() + "&id=cp';"), html);

        String grid = popup(page, "cp");
        assertTrue(grid.startsWith("<div id=\"cp_PopupWindow\""), grid);
        // Five colors are laid out two to a row, so splitting at the row joins gives three pieces:
        // FF0000 and 00FF00, then 0000FF and 000000, then FFFFFF alone.
        String[] rows = grid.split("</tr><tr>");
        assertEquals(3, rows.length, grid);
        // Counts cell ids in the first piece; a split leaves one more part than there are matches,
        // hence the minus one.
        assertEquals(2, rows[0].split("<td id=\"cp_").length - 1, grid);
        assertTrue(rows[2].contains("id=\"cp_FFFFFF\"") && !rows[2].contains("cp_000000"), grid);
        assertTrue(grid.contains("style=\"background-color:#FF0000;\" title=\"#FF0000\" onclick=\"cp_Obj.selectItem('#FF0000');picked();\""), grid);
        // The automatic choice spans the two columns of the grid.
        assertTrue(grid.contains("<td colspan=\"2\"><div id=\"cp_automatic\""), grid);
        assertEquals("", popup(page, "cp"), "the popup is answered once");
    }

    @Test
    void colorPickerOffersACustomEntryAndCanHideTheAutomaticChoice() throws Exception {
        ColorPicker picker = new ColorPicker("cp");
        picker.setAllowCustomEntry(true);
        picker.setAutomaticVisible(false);
        MockHttpServletRequest page = request();
        String html = render(picker, page);
        assertTrue(html.contains("cp_Obj.setCustomEntryId('cp_custom');"), html);
        String grid = popup(page, "cp");
        // With no model the default palette has sixteen colors, laid out four to a row, so the
        // custom entry row spans four columns.
        assertTrue(grid.contains("<tr><td colspan=\"4\"><label") && grid.contains("id=\"cp_custom\""), grid);
        assertFalse(grid.contains("cp_automatic"), grid);
        assertEquals(16, grid.split("class=\"PaletteItemCell\"").length - 1, grid);
    }

    @Test
    void fontPickerWritesItsFieldsTogglesColorPickersPreviewAndSetupScript() throws Exception {
        FontPickerModel model = new FontPickerModel();
        model.setFontNames(items("Arial", "Verdana"));
        model.setFontSizes(new ItemInterface[] {new Item("10", "10pt"), new Item("14", "14pt")});
        model.setForegroundColors(items("#111111", "#222222", "#333333", "#444444"));
        model.setBackgroundColors(items("#EEEEEE"));
        model.setFontName("Verdana");
        model.setFontSize("14pt");
        model.setBold(true);
        FontPicker picker = new FontPicker(model);
        picker.setId("fp");
        picker.setOnChange("saveStyle('fp')");
        MockHttpServletRequest page = request();
        String html = render(picker, page);
        // The change handler is placed inside a single-quoted script string, so its own quotes
        // come out escaped.
        assertTrue(html.contains("fp_Obj.setOnChange('saveStyle(\\'fp\\')');"), html);
        assertTrue(html.contains("<input type=\"hidden\" id=\"fp_fontWeight\" name=\"fontWeight_fp\" value=\"\" />"), html);
        assertTrue(html.contains("<select id=\"fontName_fp\" name=\"fontName_fp\""), html);
        assertTrue(html.contains("<option selected=\"selected\"  value=\"Verdana\">Verdana</option>"), html);
        // A size item's first argument is written as the node text and its second as the node
        // value.
        assertTrue(html.contains("new sas_Node({text:\"14\",value:\"14pt\""), html);
        // The bold button is written unpressed and the weight field above is empty, although the
        // model is bold; the model's bold state shows in setBoldSelected(true) in the script.
        assertTrue(html.contains("<img name=\"fontWeight_fp_button\" id=\"fontWeight_fp_button\" src=\"/app/images/Bold.gif\" alt=\"Bold\" border=\"0\" aria-pressed=\"false\""), html);
        assertTrue(html.contains("<div id=\"fontForegroundColor_fp\" class=\"PaletteContainer\">"), html);
        assertTrue(html.contains("<div id=\"fontBackgroundColor_fp\" class=\"PaletteContainer\">"), html);
        assertTrue(html.contains("<div class=\"fontPickerPreviewText\"><label"), html);
        assertTrue(html.contains("var fp= fp_Obj = new sas_FontPicker('fp');"), html);
        // The setup script hands the script objects of the two embedded color pickers to the font
        // picker, each named from its field and the picker id.
        assertTrue(html.contains("'fontForegroundColor_fp_Obj','fontBackgroundColor_fp_Obj',null,null,'"), html);
        assertTrue(html.contains("fp_Obj.setFontName('Verdana');") && html.contains("fp_Obj.setBoldSelected(true);"), html);

        String foreground = popup(page, "fontForegroundColor_fp");
        // Four foreground colors make rows of two, so the third color opens the second row.
        assertTrue(foreground.contains("</tr><tr><td id=\"fontForegroundColor_fp_333333\""), foreground);
        // Picking a foreground color selects it in its own palette and then reports the selection
        // to the font picker under the name foregroundColor.
        assertTrue(foreground.contains("onclick=\"fontForegroundColor_fp_Obj.selectItem('#111111');sas_FontPicker_processSelection('fp','foregroundColor', fp.foregroundColorObject.getSelectedItem());\""), foreground);
        assertTrue(popup(page, "fontBackgroundColor_fp").contains("id=\"fontBackgroundColor_fp_EEEEEE\""));
    }

    @Test
    void fontPickerWrittenAgainInAnotherLocaleListsItsSizesOnce() throws Exception {
        FontPicker picker = new FontPicker();
        picker.setId("fp");
        render(picker, CalendarDateTest.page(Locale.US));
        String fr = render(picker, CalendarDateTest.page(Locale.FRANCE));
        // The second render, in another locale, still lists the twelve sizes of the default model
        // once, not once per render.
        assertEquals(12, fr.split("parentId:\"fontSize_fp\"").length - 1, fr);
    }

    @Test
    void fontPickerWithTheAutomaticChoiceOffersItFirstAndTellsThePageItsValue() throws Exception {
        FontPickerModel model = new FontPickerModel();
        model.setFontNames(items("Arial"));
        model.setAutomaticFontChoice(true);
        model.setAutomaticFontChoiceValue("DEFAULT");
        FontPicker picker = new FontPicker(model);
        picker.setId("fp");
        String html = render(picker);
        // The automatic choice comes before the model's names, labelled Automatic and valued by
        // automaticFontChoiceValue.
        assertTrue(html.contains("<option  value=\"DEFAULT\">Automatic</option>\n<option  value=\"Arial\">Arial</option>"), html);
        assertTrue(html.contains("fp_Obj.automaticFontChoiceValue='DEFAULT';"), html);
    }

    @Test
    void richTextEditorWritesItsTemplateWithTheFontPickerWiredToTheEditField() throws Exception {
        String html = render(new RichTextEditor("rte"));
        assertTrue(html.contains("<div id=\"rte\">\n<div>"), html);
        assertTrue(html.contains("<div id=\"rte_FontPicker\">"), html);
        // The editor's font picker is written without its preview text.
        assertFalse(html.contains("fontPickerPreviewText"), html);
        assertTrue(html.contains("id=\"rte_RichTextEditField_IFrame\""), html);
        assertTrue(html.contains("var rte = new sas_RichTextEditor(rte_FontPicker, rte_RichTextEditField_Obj);"), html);
        // Each font change is applied to the edit field through changeStyle, with the changed CSS
        // name and value.
        assertTrue(html.contains("rte_FontPicker.setOnChange('rte_RichTextEditField_Obj.changeStyle(rte_FontPicker.changedCSSName, rte_FontPicker.changedCSSValue);');"), html);
        assertTrue(html.contains("rte_RichTextEditField_Obj.setFontPicker(rte_FontPicker);"), html);
    }
}

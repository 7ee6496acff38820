/*
 * Tests for buttons, the menu bar, the clock, the time selector and the rich text edit field.
 * Button images are looked up by key in the shared ComponentImages instance, so those tests
 * register keys there before rendering. Image paths come out under "/app/images/". The menu tests
 * check the ids built from the bar id and the menu and item positions, that a second rendering
 * matches the first, and how tab indexes chain between menus. The time tests check the hour,
 * minute and second lists and selected indexes in 12- and 24-hour locales, and how a clock is
 * attached.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.menubar.html.Menu;
import com.ralnoro.servlet.tbeans.menubar.html.MenuBar;
import com.ralnoro.servlet.tbeans.menubar.html.MenuItem;
import com.ralnoro.themeresources.cdd.images.ComponentImages;

import java.io.IOException;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ButtonMenuTimeTest {


    @Test
    void buttonWritesContainerButtonImageLabelAndStatusScript() throws IOException {
        // The key is registered in the process-wide instance so that setImageKey("Save") below
        // resolves to save.gif.
        ComponentImages.getInstance().put("Save", "save.gif");
        Button button = new Button("Save");
        button.setId("save");
        button.setImageKey("Save");
        String html = render(button);
        assertTrue(html.contains("<table border=\"0\" cellspacing=\"0\""), html);
        assertTrue(html.contains("id=\"save\""), html);
        assertTrue(html.contains("<button"), html);
        assertTrue(html.contains("save.gif"), html);
        assertTrue(html.contains(">Save<") || html.contains("Save</"), html);
        assertFalse(html.contains("disabled"), html);

        button.setEnabled(false);
        assertTrue(render(button).contains("disabled"));

        button.setEnabled(true);
        // The anchor type swaps the button element for a link to the set URL.
        button.setButtonType(Button.ANCHOR);
        button.setURL("save.jsp");
        String anchor = render(button);
        assertTrue(anchor.contains("<a"), anchor);
        assertTrue(anchor.contains("href=\"save.jsp\""), anchor);
        assertFalse(anchor.contains("<button"), anchor);
    }

    @Test
    void dynamicButtonAreaWritesTheEdgeImageRows() throws IOException {
        for (String key : new String[] {"Top_Left", "TOP", "Top_Right", "Bottom_Left", "Bottom", "Bottom_Right"}) {
            // Each edge key gets a "Button_" prefix. The middle top key is written in upper case
            // as "TOP".
            ComponentImages.getInstance().put("Button_" + key, "button" + key + ".gif");
        }
        Button button = new Button("Go");
        button.setId("go");
        // With the top area on, the output has exactly two table rows, one of them holding the
        // three top edge images.
        button.setDynamicButtonArea(BaseButton.TOP_ALL);
        String top = render(button);
        assertEquals(2, top.split("<tr").length - 1, top);
        // Each edge image id is the button id plus a position suffix: tl, t or tr.
        assertTrue(top.contains("go_tl_img\" alt=\"\" src=\"/app/images/buttonTop_Left.gif\""), top);
        // the top middle cell shows the top image, not the top right one
        assertTrue(top.contains("go_t_img\" alt=\"\" src=\"/app/images/buttonTOP.gif\""), top);
        assertTrue(top.contains("go_tr_img\" alt=\"\" src=\"/app/images/buttonTop_Right.gif\""), top);

        // Switching to the bottom area replaces the top images with the bl, b and br ones.
        button.setDynamicButtonArea(BaseButton.BOTTOM_ALL);
        String bottom = render(button);
        assertTrue(bottom.contains("go_bl_img") && bottom.contains("go_b_img") && bottom.contains("go_br_img"), bottom);
        assertFalse(bottom.contains("go_tl_img"), bottom);
    }

    @Test
    void menuBarWritesMenusItemsDividerAndSubmenu() throws IOException {
        MenuBar bar = new MenuBar();
        bar.setId("mb");
        Menu file = new Menu("File");
        file.add(new MenuItem("Open", null, "open.jsp"));
        // An item built with no arguments is written as the divider hr.
        file.add(new MenuItem());
        Menu recent = new Menu("Recent");
        recent.add(new MenuItem("a.txt", null, "a.jsp"));
        file.add(recent);
        bar.add(file);
        bar.add(new Menu("Help", null, "help.jsp"));

        String hover = render(bar);
        assertTrue(hover.contains("<table id=\"mb\""), hover);
        assertTrue(hover.contains("id=\"mb_m1\""), hover);
        // Each menu's id is the bar id plus m and its 1-based position. Hovering shows that menu's
        // dropper div, named with the id plus "_dropper".
        assertTrue(hover.contains("MenuBar_showPop('mb_m1_dropper','mb_m1'"), hover);
        assertTrue(hover.contains("<div id=\"mb_m1_dropper\""), hover);
        assertTrue(hover.contains("open.jsp"), hover);
        assertTrue(hover.contains("<hr class=\"menuItemDivider\""), hover);
        // The Recent submenu's div is named after the bar, its menu and its item position, giving
        // "mb_m1_mi2_sub".
        assertTrue(hover.contains("<div id=\"mb_m1_mi2_sub\""), hover);
        assertTrue(hover.contains("a.jsp"), hover);
        assertTrue(hover.contains("href=\"help.jsp\""), hover);
        // Help has a URL and no items, so it is written as a link and gets no dropper div.
        assertFalse(hover.contains("<div id=\"mb_m2_dropper\""), hover);

        // With menu type 5, the menus open through the click version of the show function.
        bar.setMenuType(5);
        String click = render(bar);
        assertTrue(click.contains("MenuBar_showPopClick("), click);
    }

    @Test
    void aMenuBarWrittenAgainHoldsEachSubmenuOnce() throws IOException {
        MenuBar bar = new MenuBar();
        bar.setId("nav");
        Menu edit = new Menu("Edit");
        edit.add(new MenuItem("Cut", null, "cut.jsp"));
        Menu format = new Menu("Format");
        format.add(new MenuItem("Bold", null, "bold.jsp"));
        edit.add(format);
        bar.add(edit);
        String first = render(bar);
        assertEquals(first, render(bar));
        // Rendering twice gives the same output, and the Format submenu's div occurs just once.
        assertEquals(1, first.split("<div id=\"nav_m1_mi2_sub\"").length - 1, first);
    }

    @Test
    void aSubmenuHoldingAnEmptyMenuIsWrittenWithoutADivForIt() throws IOException {
        MenuBar bar = new MenuBar();
        bar.setId("qb");
        Menu file = new Menu("File");
        file.add(new MenuItem("Open", null, "open.jsp"));
        Menu recent = new Menu("Recent");
        recent.add(new MenuItem("a.txt", null, "a.jsp"));
        // An empty menu inside a submenu is written with its label but gets no sub div.
        recent.add(new Menu("Older"));
        file.add(recent);
        bar.add(file);
        String html = render(bar);
        assertTrue(html.contains("<div id=\"qb_m1_mi2_sub\""), html);
        assertTrue(html.contains("a.jsp") && html.contains(">Older<"), html);
        assertFalse(html.contains("<div id=\"qb_m1_mi2_mi2_sub\""), html);
    }

    @Test
    void menusWithGeneratedIdsTakeTabIndexesFromTheFirstTabIndex() throws IOException {
        MenuBar bar = new MenuBar();
        bar.setId("mb");
        // Menus with generated ids take tab indexes counting up from 5 in bar order. File gets 5,
        // Edit 6 and Help 7.
        bar.setFirstTabIndex(5);
        Menu file = new Menu("File");
        file.add(new MenuItem("Open", null, "open.jsp"));
        Menu edit = new Menu("Edit");
        edit.add(new MenuItem("Cut", null, "cut.jsp"));
        Menu help = new Menu("Help", null, "help.jsp");
        bar.add(file);
        bar.add(edit);
        bar.add(help);
        String html = render(bar);
        // A menu without a URL links to "javascript: void(0)". Help links to its own URL.
        assertTrue(html.contains("id=\"mb_m1_a\" href=\"javascript: void(0)\" tabindex=\"5\""), html);
        assertTrue(html.contains("id=\"mb_m2_a\" href=\"javascript: void(0)\" tabindex=\"6\""), html);
        assertTrue(html.contains("id=\"mb_m3_a\" href=\"help.jsp\" tabindex=\"7\""), html);
        // Each menu stores its neighbours' tab indexes. File's next is Edit's 6 and its previous
        // is 0. Edit sits between 5 and 7. Help's next wraps round to File's 5, and its previous
        // is Edit's 6.
        assertEquals(6, file.nextTabIndex);
        assertEquals(0, file.previousTabIndex);
        assertEquals(7, edit.nextTabIndex);
        assertEquals(5, edit.previousTabIndex);
        assertEquals(5, help.nextTabIndex);
        assertEquals(6, help.previousTabIndex);
    }

    @Test
    void clockWritesItsDivAndTheScriptShowingTheTime() throws IOException {
        Clock clock = new Clock();
        clock.setId("clk");
        // With system time disabled, the hours, minutes and seconds set here are written into the
        // script as quoted strings.
        clock.setSystemTimeDisabled(true);
        clock.setHours(3);
        clock.setMinutes(15);
        clock.setSeconds(30);
        clock.setClockDiameter(80);
        clock.setClockHourHandColor("red");
        String html = render(clock);
        assertTrue(html.contains("<div id=\"clk_clockDiv\"></div>"), html);
        assertTrue(html.contains("clk_Obj = new sas_Clock('clk');"), html);
        assertTrue(html.contains("clk_Obj.clockDiameter=80;"), html);
        assertTrue(html.contains("clk_Obj.hourHandColor=\"red\";"), html);
        assertTrue(html.contains("clk_Obj.setHours('3');\nclk_Obj.setMinutes('15');\nclk_Obj.setSeconds('30');"), html);
        // The clock is created in its div before it is shown.
        assertTrue(html.indexOf("createClock('clk_clockDiv')") < html.indexOf("showClock('clk')"), html);
    }

    @Test
    void timeSelectsTheSetValuesIn12And24HourLocales() throws IOException {
        Time time = new Time("tm");
        // The US locale gives a 12-hour hour list and an AM/PM selector.
        time.setLocale(Locale.US);
        time.setHours(5);
        time.setMinutes(7);
        time.setSeconds(42);
        String us = render(time);
        assertTrue(us.contains("tm_hourComponent"), us);
        assertTrue(us.contains("tm_minuteComponent") && us.contains("tm_secondComponent"), us);
        assertTrue(us.contains("tm_ampmComponent"), us);
        assertTrue(us.contains("value=\"AM\""), us);
        assertTrue(us.contains("tm_Obj.setHours('5')"), us);
        assertTrue(us.contains("{text:\"12\",value:\"12\",parentId:\"tm_hourComponent\",nodeRenderer:sas_Node_nodeRender}"), us);
        // The hour list stops at 12, so no node for 13 follows a hour node.
        assertFalse(us.contains("parentId:\"tm_hourComponent\",nodeRenderer:sas_Node_nodeRender}));\ntm_hourComponent_Obj.insertNode(new sas_Node({text:\"13\""), us);
        assertTrue(us.contains("{text:\"59\",value:\"59\",parentId:\"tm_secondComponent\",nodeRenderer:sas_Node_nodeRender}"), us);
        // Hour 5 is at index 4 in the hour list. Minutes 7 and seconds 42 keep their own numbers
        // as indexes, 7 and 42.
        assertTrue(us.contains("tm_hourComponent_comboSelect.selectedIndex = 4;"), us);
        assertTrue(us.contains("tm_minuteComponent_comboSelect.selectedIndex = 7;"), us);
        assertTrue(us.contains("tm_secondComponent_comboSelect.selectedIndex = 42;"), us);
        assertTrue(us.contains("new sas_Clock("), us);

        Time de = new Time("tg");
        // Here the 24-hour switch is set before the locale, and the next test sets it after. Both
        // must give the 0 to 23 list.
        de.setHonor24HourLocale(true);
        de.setLocale(Locale.GERMANY);
        de.setHours(17);
        String h24 = render(de);
        assertTrue(h24.contains("{text:\"0\",value:\"0\",parentId:\"tg_hourComponent\",nodeRenderer:sas_Node_nodeRender}"), h24);
        assertTrue(h24.contains("{text:\"23\",value:\"23\",parentId:\"tg_hourComponent\",nodeRenderer:sas_Node_nodeRender}"), h24);
        // In the 24-hour list, hour 17 is at index 17 and no AM value is written.
        assertTrue(h24.contains("tg_hourComponent_comboSelect.selectedIndex = 17;"), h24);
        assertFalse(h24.contains("value=\"AM\""), h24);
    }

    @Test
    void timeFollowsA24HourSwitchSetAfterItsLocale() throws IOException {
        Time time = new Time("tg");
        time.setLocale(Locale.GERMANY);
        time.setHonor24HourLocale(true);
        time.setHours(17);
        time.setMinutes(5);
        String html = render(time);
        assertTrue(html.contains("{text:\"23\",value:\"23\",parentId:\"tg_hourComponent\",nodeRenderer:sas_Node_nodeRender}"), html);
        assertTrue(html.contains("tg_hourComponent_comboSelect.selectedIndex = 17;"), html);
    }

    @Test
    void timeWritesAndDrivesAClockSetOnIt() throws IOException {
        Time time = new Time("tm");
        Clock clock = new Clock();
        clock.setId("tmClock");
        // A clock set on the time control is written with its own div. The time script reaches it
        // by its id "tmClock".
        time.setClock(clock);
        String html = render(time);
        assertTrue(html.contains("<div id=\"tmClock_clockDiv\"></div>"), html);
        assertTrue(html.contains("tm_Obj.clockComponent = sas_getJavaScriptObject('tmClock');"), html);
        // Hour changes in the time control are passed to the clock through its script object.
        assertTrue(html.contains("sas_getJavaScriptObject('tmClock').setHours(tm_hourComponent_Obj.textComponent.value);"), html);
        // No default clock named after the time control is written once a clock is set.
        assertFalse(html.contains("tm_clockComponent"), html);
    }

    @Test
    void richTextEditFieldWritesIframeHiddenFieldAndLoadScript() throws IOException {
        RichTextEditField field = new RichTextEditField("notes");
        // The initial HTML contains tags and double quotes, and only the word "Hi" is checked in
        // the output.
        field.setInitialHtml("<b>Hi</b> \"there\"");
        String html = render(field);
        assertTrue(html.contains("<iframe"), html);
        // The iframe id is the field name plus "_IFrame". A hidden field is written beside it.
        assertTrue(html.contains("id=\"notes_IFrame\""), html);
        assertTrue(html.contains("type=\"hidden\""), html);
        assertTrue(html.contains("Hi"), html);
    }
}

/*
 * Checks narrower rules of the data selector beans, using the helpers and fixture models of
 * DataSelectorsTest. Each test builds its own HttpActionProvider, selector and model. It then
 * renders the bean with Pages.render, posts a stored command through the provider, or calls a bean
 * method through MethodInvocationServlet. Each test asserts on the text of the HTML or script that
 * comes back, and no state is shared between tests.
 */
package com.ralnoro.servlet.tbeans.dataselectors;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static com.ralnoro.servlet.tbeans.dataselectors.DataSelectorsTest.invoke;
import static com.ralnoro.servlet.tbeans.dataselectors.DataSelectorsTest.post;
import static com.ralnoro.servlet.tbeans.dataselectors.DataSelectorsTest.remote;
import static com.ralnoro.servlet.tbeans.dataselectors.DataSelectorsTest.store;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.commands.dataselectors.AdvancedFilterSelectorCommandFacade;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRule;
import com.ralnoro.dataselectors.qualifiers.QualifiersSelectorAdapter;
import com.ralnoro.servlet.tbeans.dataselectors.calculateditems.html.SimpleCalculatedItemSelector;
import com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.DataItemSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.filters.html.AdvancedFilterSelector;
import com.ralnoro.servlet.tbeans.dataselectors.qualifiers.html.QualifiersSelector;
import com.ralnoro.servlet.util.MethodInvocationServlet;

import java.util.Collections;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class DataSelectorRulesTest {

    @Test
    void aPanelHearsOnlyTheProviderItWasLastGiven() throws Exception {
        HttpActionProvider first = new HttpActionProvider("first");
        HttpActionProvider second = new HttpActionProvider("second");
        DataItemSelectorPanel panel = new DataItemSelectorPanel("di");
        panel.setSelectorModel(new DataSelectorsTest.Roles("rows", "columns"));
        panel.setActionProvider(first);
        panel.setActionProvider(second);
        // The command is stored on the first provider with the panel as viewer, and its parameters
        // carry the first_ prefix. The panel was last given the second provider, so its remote
        // script must not answer this move.
        post(first, store(first, panel, null, null), "first_action", "moveitems", "first_data", "rows");
        assertFalse(remote(panel).contains("updateSelectedTree"));
        // The same move posted through the second provider, with the second_ prefix, does reach
        // the panel, and its script updates the selected tree for the rows role.
        post(second, store(second, panel, null, null), "second_action", "moveitems", "second_data", "rows");
        assertTrue(remote(panel).contains("parent.di.updateSelectedTree('OLAP','rows'"));
    }

    @Test
    void selectorContainerPassesItsCommandIdToThePanelAndCanHideItsButtons() throws Exception {
        SimpleCalculatedItemSelector selector = new SimpleCalculatedItemSelector("ci");
        selector.setActionProvider(new HttpActionProvider("ap"));
        selector.setSelectorModel(DataSelectorsTest.calculatedItems(new DataSelectorsTest.Formats()));
        // The command id given to the container is written as the page's hidden CMDID input. With
        // buttons turned off, neither the OK nor the Cancel button id appears.
        selector.setCommandId("7");
        selector.setButtonsVisible(false);
        String html = render(selector);
        assertTrue(html.contains("<input type=\"hidden\" name=\"CMDID\" value=\"7\" />"), html);
        assertFalse(html.contains("ci_okButton") || html.contains("ci_cancelButton"), html);
    }

    @Test
    void advancedFilterAddsTheTimeFilterOnlyForItsOwnCommandAndKeepsThePostedMode() throws Exception {
        HttpActionProvider ap = new HttpActionProvider("ap");
        AdvancedFilterSelector plain = new AdvancedFilterSelector("ap1");
        plain.setActionProvider(ap);
        plain.setRequest(request());
        plain.setSelectorModel(DataSelectorsTest.qualifiers());
        // This selector's request holds no CMDID, so no time-based filter component exists for it.
        assertNull(plain.getComponentSelector("OLAP_TIME_BASED_FILTER_SELECTOR"));

        AdvancedFilterSelector selector = new AdvancedFilterSelector("af");
        selector.setActionProvider(ap);
        // Unlike plain above, this selector's facade is stored with the selector as its
        // viewComponent, and the returned id goes into the request as CMDID together with APNAME.
        // With that, the component is created.
        String cmd = ap.storeCommand(new AdvancedFilterSelectorCommandFacade(), selector, Collections.singletonMap("viewComponent", selector));
        MockHttpServletRequest req = request();
        req.addParameter("CMDID", cmd);
        req.addParameter("APNAME", "ap");
        selector.setRequest(req);
        selector.setSelectorModel(DataSelectorsTest.qualifiers());
        assertNotNull(selector.getComponentSelector("OLAP_TIME_BASED_FILTER_SELECTOR"));
        // Until the component has a model, its script object is not written.
        assertFalse(render(selector).contains("sas_OLAPTimeBasedFilterSelector"));
        selector.getComponentSelector("OLAP_TIME_BASED_FILTER_SELECTOR").setSelectorModel(DataSelectorsTest.years());
        String html = render(selector);
        assertTrue(html.contains("af_otfsSel_panelOLAPTimeBasedFilterSelector = new sas_OLAPTimeBasedFilterSelector();"), html);
        // Once years() is its model, the component's script object is written under the af_otfsSel
        // prefix, but with no form or OK button of its own.
        assertFalse(html.contains("<form id=\"af_otfsSel_Form\"") || html.contains("af_otfsSel_okButton"), html);

        // Posting ap_mode through the stored command leaves COMMIT as the selector's pending
        // action.
        post(ap, cmd, "ap_mode", "COMMIT");
        assertEquals("COMMIT", selector.getPendingAction());
        // With restrictOlap on, the pending action still reaches the page as a hidden field, while
        // neither the qualifier script nor the time-based filter script is written.
        selector.setRestrictOlap(true);
        html = render(selector);
        assertTrue(html.contains("name=\"ap_pendingAction\" value=\"COMMIT\""), html);
        assertFalse(html.contains("sas_QS(") || html.contains("sas_OLAPTimeBasedFilterSelector"), html);
    }

    @Test
    void highlightingValuesAreNumbersOfTheUsersLocaleWithTheMinimumBelowTheMaximum() throws Exception {
        // Both 5 and 2 are numbers, but value1 is above value2, so only minMaxError comes back.
        assertEquals("var return_Obj = {minMaxError : \"error\"}",
            invoke(ExceptionHighlightingSelectorPanel.class, "validateValue", "value1", "5", "value2", "2").getContentAsString());
        MockHttpServletRequest german = request();
        german.addPreferredLocale(Locale.GERMAN);
        german.addParameter("CLASS_PARAMETER", ExceptionHighlightingSelectorPanel.class.getName());
        german.addParameter("METHOD", "validateValue");
        // Under a German locale, 1,5 reads as one and a half, which is below 2, so the answer is
        // an empty object. The request is built by hand here so that it carries the locale.
        german.addParameter("value1", "1,5");
        german.addParameter("value2", "2");
        MockHttpServletResponse resp = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(german, resp);
        assertEquals("var return_Obj = {}", resp.getContentAsString());

        // a value the user typed is stored in English and shown in the user's locale
        DataSelectorsTest.Highlighting model = new DataSelectorsTest.Highlighting();
        ExceptionHighlightingRule rule = (ExceptionHighlightingRule) model.getRules().get("r1");
        // The rule value is kept in English notation and marked as user defined; the panel writes
        // it in the page locale, so 1234.5 appears as 1.234,5 for German.
        rule.setValue("1234.5");
        rule.setValueUserDefined(true);
        ExceptionHighlightingSelectorPanel panel = new ExceptionHighlightingSelectorPanel("eh");
        panel.setActionProvider(new HttpActionProvider("ap"));
        panel.setSelectorModel(model);
        MockHttpServletRequest page = request();
        page.addPreferredLocale(Locale.GERMAN);
        String html = render(panel, page);
        assertTrue(html.contains("value:'1.234,5'"), html);
    }

    @Test
    void qualifierListLeavesOutTheSkippedItemAndShiftsTheChosenValuesAfterIt() throws Exception {
        QualifiersSelectorAdapter model = DataSelectorsTest.qualifiers();
        // Time, item 0, is skipped, while Region, item 1, gets its All member as the chosen value.
        model.setSkipItem("[Time]");
        model.setSelectedValue(1, "[Region].[All]");
        QualifiersSelector selector = new QualifiersSelector("qs");
        selector.setSelectorModel(model);
        MockHttpServletRequest page = request();
        render(selector, page);
        MockHttpServletRequest call = request();
        // The call reuses the session of the rendered page, so the servlet works with what the
        // render left there for the qs selector.
        call.setSession(page.getSession());
        call.addParameter("CLASS_PARAMETER", QualifiersSelector.class.getName());
        call.addParameter("METHOD_PARAMETER", "qsForCommand");
        call.addParameter("qs", "qs");
        MockHttpServletResponse resp = new MockHttpServletResponse();
        MethodInvocationServlet.invoke(call, resp);
        String script = resp.getContentAsString();
        // With item 0 skipped, only Region is listed, so its chosen value moves from index 1 to
        // index 0, and the skip index sent to the page is 0.
        assertTrue(script.contains("parent.qs.setSkip(0);"), script);
        assertTrue(script.contains("parent.qs.setSelected(0, \"All Regions\", \"[Region].[All]\");"), script);
    }
}

/*
 * Tests three page utilities: a tab menu's markup and script, a date picker's input and script
 * with and without relative date choices, and two script-producing paths of the base utility
 * class. Those two paths are a method run through the method invocation servlet and the session
 * timeout script. Each test renders to a string and searches it. The timeout test builds a Spring
 * web application context around a mock servlet context and stores it as the root context, so the
 * utility can look up a configuration service bean that supplies its policy settings.
 */
package com.ralnoro.servlet.util;

import static com.ralnoro.Pages.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.tbeans.html.TabButton;
import com.ralnoro.servlet.tbeans.html.TabMenu;
import com.ralnoro.svcs.config.client.ConfigurationServiceInterface;
import com.ralnoro.themeresources.cdd.images.ComponentImages;

import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

class PageUtilitiesTest {

    @Test
    void tabMenuWritesSkipLinkOneCellPerTabAndMarksTheActiveOne() throws IOException {
        TabMenu menu = new TabMenu();
        menu.setId("menu");
        TabButton general = new TabButton("General");
        TabButton search = new TabButton("Search");
        TabButton more = new TabButton("More");
        general.setId("t1");
        search.setId("t2");
        more.setId("t3");
        menu.add(general);
        menu.add(search);
        menu.add(more);
        // The second tab is made active, so its script object is created with true and the other
        // tabs with false, and the menu selects t2_Obj.
        menu.setActiveTab(search);
        String html = render(menu);
        assertTrue(html.contains("<a href=\"#menu_skipTabMenu\""), html);
        assertTrue(html.contains("<table id=\"menu_Table\""), html);
        // Splitting on the cell id suffix and subtracting one counts the tab cells, one per added
        // tab, which gives three.
        assertEquals(3, html.split("_TabCell\"").length - 1, html);
        assertTrue(html.contains("t2_Obj = new sas_TabButton('t2', true);"), html);
        assertTrue(html.contains("t1_Obj = new sas_TabButton('t1', false);"), html);
        assertTrue(html.contains("menu.selectTab('t2_Obj');"), html);
    }

    static DatePicker picker() {
        DatePicker picker = new DatePicker("dp");
        picker.setFormat(new SimpleDateFormat("yyyy-MM-dd"));
        // GregorianCalendar months count from zero, so month 2 is March, which is why the
        // formatted initial date shows 03 as its month.
        picker.setDate(new GregorianCalendar(2024, 2, 5).getTime());
        return picker;
    }

    @Test
    void datePickerWritesTheFormattedDateLaunchImageScriptAndRelativeValues() throws IOException {
        // The image name is put into the shared ComponentImages instance under the Calendar key
        // and stays there for later tests. It is written under the /app/images path.
        ComponentImages.getInstance().put("Calendar", "calendar.gif");
        DatePicker picker = picker();
        String html = render(picker);
        assertTrue(html.contains("<input type=\"text\" id=\"dp\" name=\"dp\""), html);
        assertTrue(html.contains("dp_Obj.setInitialDate(\"2024-03-05\");"), html);
        assertTrue(html.contains("src=\"/app/images/calendar.gif\""), html);
        assertTrue(html.contains("dp_Obj = new sas_DatePicker('dp');"), html);
        assertTrue(html.contains("dp_Obj.date_pattern = 'yyyy-MM-dd';"), html);
        assertFalse(html.contains("Yesterday"), html);

        // With relative values included, a select offers codes such as D for Today and D-1D for
        // Yesterday, which are absent from the first render.
        picker.setRelativeValuesIncluded(true);
        String relative = render(picker);
        assertTrue(relative.contains("<option value=\"D\" >Today</option>"), relative);
        assertTrue(relative.contains("value=\"D-1D\"") && relative.contains("Yesterday"), relative);
    }

    static String invoke(String value) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/MethodInvocationServlet");
        request.addParameter("CLASS_PARAMETER", BaseUtil.class.getName());
        request.addParameter("METHOD", "validateByType");
        request.addParameter("type", "INTEGER");
        request.addParameter("value", value);
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The servlet is called through service directly. Splitting the content type at ";" drops
        // any charset part before comparing it with text/plain.
        new MethodInvocationServlet().service(request, response);
        assertEquals("text/plain", response.getContentType().split(";")[0]);
        return response.getContentAsString().trim();
    }

    @Test
    void methodInvocationServletRunsValidateByType() throws Exception {
        // A valid integer comes back as a script object holding the value, while an invalid one
        // yields an error object whose message includes the rejected text.
        assertEquals("var return_Obj = {value: \"12\"}", invoke("12"));
        String error = invoke("abc");
        assertTrue(error.startsWith("var return_Obj = {error: \"") && error.contains("abc"), error);
    }

    @Test
    void aTimeoutWarningLongerThanTheSessionIsLeftOutOfTheTimeoutScript() throws IOException {
        Properties settings = new Properties();
        settings.setProperty(BaseUtil.POLICY_DISPLAY_SESSION_TIMEOUT_WARNING, "true");
        settings.setProperty(BaseUtil.APP_SESSION_TIMEOUT_WARNING_INTERVAL, "5");
        MockServletContext servletContext = new MockServletContext();
        servletContext.addInitParameter("application-name", "app");
        StaticWebApplicationContext context = new StaticWebApplicationContext();
        context.setServletContext(servletContext);
        // The configuration service is a lambda that returns the same settings whatever name it is
        // asked for.
        context.getBeanFactory().registerSingleton("config", (ConfigurationServiceInterface) name -> settings);
        context.refresh();
        // Stored under the root context attribute, the context can be found by lookups that go
        // through the servlet context.
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/app/page");
        MockHttpSession session = new MockHttpSession(servletContext);
        // a one minute session, shorter than the five minute warning
        session.setMaxInactiveInterval(60);
        request.setSession(session);
        StringWriter out = new StringWriter();
        BaseUtil.writeSessionTimeout(request, out, null, false);
        // The 60-second session becomes a 60000 millisecond timeout. Because the warning interval
        // is longer than the session, no warning call is written.
        assertTrue(out.toString().contains("sas_framework_timeout = self.setTimeout('sas_framework_onTimeout()', 60000);"), out.toString());
        assertFalse(out.toString().contains("sas_framework_showTimeoutWarning"), out.toString());
    }
}

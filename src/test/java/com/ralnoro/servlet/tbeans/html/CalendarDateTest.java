/*
 * Tests the calendar, date picker and DateUtil answers. render writes a component into a page
 * request with a chosen locale. invoke then replays a later AJAX call through
 * MethodInvocationServlet with that page's session and locale, so the answer is formatted in the
 * same locale and can reach the component the render left in the session. Answers are JavaScript
 * object literals assigned to return_Obj and are compared as text. Months sent to and answered by
 * the servlet are zero-based, as in java.util.Calendar, so "2" is March. Calendar here is the
 * component in this package, and java.util.Calendar is always written in full.
 */
package com.ralnoro.servlet.tbeans.html;

import static com.ralnoro.Pages.render;
import static com.ralnoro.Pages.request;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.util.DateUtil;
import com.ralnoro.servlet.util.MethodInvocationServlet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class CalendarDateTest {

    /** The answer of an AJAX call made from the page of the given request (same session and locale). */
    static String invoke(MockHttpServletRequest page, Class type, String method, String... params) throws Exception {
        // The URI and /app context match the servlet url the components write into their pages.
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/MethodInvocationServlet");
        request.setContextPath("/app");
        // Sharing the session lets the servlet find a component rendered earlier, such as the
        // picker "dp".
        request.setSession(page.getSession());
        // Copying the page's locale makes, for example, a German page get German day names and
        // 24-hour times.
        request.addPreferredLocale(page.getLocale());
        request.addParameter("CLASS_PARAMETER", type.getName());
        request.addParameter("METHOD", method);
        // Parameters come as name, value pairs, and an odd count throws on params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            request.addParameter(params[i], params[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        new MethodInvocationServlet().service(request, response);
        // The answer must be text/plain. Any charset after the semicolon is ignored.
        assertEquals("text/plain", response.getContentType().split(";")[0]);
        // The body is trimmed so that assertEquals can compare the object literal exactly.
        return response.getContentAsString().trim();
    }

    static MockHttpServletRequest page(Locale locale) {
        MockHttpServletRequest page = request();
        page.addPreferredLocale(locale);
        return page;
    }

    /**
     * GregorianCalendar months are zero-based, so day(2024, 2, 5) is 5 March 2024 at local
     * midnight.
     */
    static Date day(int year, int month, int date) {
        return new GregorianCalendar(year, month, date).getTime();
    }

    static Calendar calendar(int weekStart) {
        // The calendar shows 5 March 2024, with all of March, the 1st to the 31st, as its
        // selectable range.
        Calendar calendar = new Calendar("cal");
        calendar.setDate(day(2024, 2, 5));
        calendar.setSelectionDateRange(day(2024, 2, 1), day(2024, 2, 31));
        calendar.setWeekStartingDay(weekStart);
        return calendar;
    }

    @Test
    void calendarWritesItsTemplateAndSetupScriptInTheRequestLocale() throws Exception {
        String us = render(calendar(Calendar.START_ON_SUNDAY), page(Locale.US));
        assertTrue(us.contains("<table id=\"cal\" class=\"CalendarContainer\" width=\"250\""), us);
        assertTrue(us.contains("onclick=\"cal.scrollNextMonth(); return false;\""), us);
        assertTrue(us.contains("cal = cal_Obj = new sas_Calendar('cal',"), us);
        // With a Sunday week start the US day names begin with Sunday and the call ends with
        // false. The German Monday-start render below begins with Montag and ends with true.
        assertTrue(us.contains("cal_Obj.setDayNames(Array('Sunday','Monday',") && us.contains("'Saturday'),false);"), us);
        assertTrue(us.contains("'January'") && us.contains("cal_Obj.setDateFormat('M/d/yyyy');"), us);
        // Dates are written as epoch milliseconds, so the expected values are built with the same
        // day helper in the same time zone.
        assertTrue(us.contains("cal_Obj.setDate(new Date(" + day(2024, 2, 5).getTime() + "));"), us);
        assertTrue(us.contains("cal_Obj.setSelectionStartDate(new Date(" + day(2024, 2, 1).getTime() + "));"), us);
        assertTrue(us.contains("cal_Obj.setSelectionEndDate(new Date(" + day(2024, 2, 31).getTime() + "));"), us);

        String de = render(calendar(Calendar.START_ON_MONDAY), page(Locale.GERMANY));
        assertTrue(de.contains("cal_Obj.setDayNames(Array('Montag','Dienstag',") && de.contains("'Sonntag'),true);"), de);
        assertTrue(de.contains("'Januar'") && de.contains("'März'"), de);
        // The date format follows the locale: M/d/yyyy for the US and dd.MM.yyyy for Germany.
        assertTrue(de.contains("cal_Obj.setDateFormat('dd.MM.yyyy');"), de);
    }

    @Test
    void datePickerAnswersItsPopupCalendarAndTheFieldsOfADate() throws Exception {
        DatePicker picker = new DatePicker("dp");
        picker.setFormat(new SimpleDateFormat("yyyy-MM-dd"));
        // The handler's quotes are backslash-escaped when it is written inside a JavaScript
        // string, as asserted on the next line.
        picker.setOnChange("dateChanged(\"dp\")");
        MockHttpServletRequest page = page(Locale.US);
        String html = render(picker, page);
        assertTrue(html.contains("dp_Obj.onChange=\"dateChanged(\\\"dp\\\")\";"), html);

        // The popup for zero-based month 2 answers today's date in the US long form, 'March 5,
        // 2024'.
        String popup = invoke(page, DatePicker.class, "createDatePickerPalette", "pickerid", "dp", "day", "5", "month", "2", "year", "2024");
        assertTrue(popup.startsWith("<div id=\"dp_PopupWindow\""), popup);
        assertTrue(popup.contains("dp_Calendar = dp_Calendar_Obj = new sas_Calendar('dp_Calendar',"), popup);
        assertTrue(popup.contains("dp_Calendar_Obj.setSelectDateCallBack('dp_Obj.setTextEntryToCalendarDate();');"), popup);
        assertTrue(popup.contains("dp_Calendar_Obj.todayFormattedDate='March 5, 2024';"), popup);

        // The date is parsed with the picker's yyyy-MM-dd format. The answer gives month 2
        // (zero-based) and the long form as relativeString.
        String value = invoke(page, DatePicker.class, "servletInvocationMethod", "pickerid", "dp", "date", "2024-03-05");
        assertTrue(value.contains("var return_Obj = {month : \"2\",date : \"5\",year : \"2024\",relativeString : \"March 5, 2024\"}"), value);
    }

    @Test
    void dateUtilParsesAnAbsoluteDateInTheFormatAndARelativeValue() throws Exception {
        MockHttpServletRequest page = page(Locale.US);
        assertEquals("var return_Obj = {month : \"2\",date : \"5\",year : \"2024\"}",
            invoke(page, DateUtil.class, "parseDate", "value", "2024-03-05", "type", "DATE", "format", "yyyy-MM-dd", "isRelative", "false"));
        // With type WEEKDAY and no format, the long US form "March 5, 2024" parses to the same
        // fields.
        assertEquals("var return_Obj = {month : \"2\",date : \"5\",year : \"2024\"}",
            invoke(page, DateUtil.class, "parseDate", "value", "March 5, 2024", "type", "WEEKDAY", "isRelative", "false"));

        // The expected answer is computed from the current clock, because D-1D is relative: one
        // day before today.
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        String relative = invoke(page, DateUtil.class, "parseDate", "value", "D-1D", "type", "DATE", "isRelative", "true");
        // The month is read from java.util.Calendar.MONTH, which is zero-based like the servlet's
        // answer.
        assertEquals("var return_Obj = {month : \"" + yesterday.get(java.util.Calendar.MONTH) + "\",date : \"" + yesterday.get(java.util.Calendar.DATE)
            + "\",year : \"" + yesterday.get(java.util.Calendar.YEAR) + "\",relativeString : \""
            + new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(yesterday.getTime()) + "\"}", relative);
    }

    @Test
    void dateUtilAnswersTodayWeekTimeAndTimeStampForTheRequestLocale() throws Exception {
        MockHttpServletRequest de = page(Locale.GERMANY);
        // 5 March 2024 is a Tuesday, so the German long form starts with Dienstag.
        assertEquals("var return_Obj = {todayLocaleString : \"Dienstag, 5. März 2024\"}",
            invoke(de, DateUtil.class, "getTodayFormattedDate", "day", "5", "month", "2", "year", "2024"));
        // With startWeekOn 1, the week value comes back as sent for the German locale.
        assertEquals("var return_Obj = {relativeString : \"2024W10\"}", invoke(de, DateUtil.class, "getLocalizedWeek", "value", "2024W10", "startWeekOn", "1"));
        // The same 12-hour input answers as 13:30:15 in German and stays 1:30:15 PM in US English.
        assertEquals("var return_Obj = {relativeString : \"13:30:15\"}", invoke(de, DateUtil.class, "getLocalizedTime", "value", "1:30:15 PM"));
        assertEquals("var return_Obj = {relativeString : \"1:30:15 PM\"}", invoke(page(Locale.US), DateUtil.class, "getLocalizedTime", "value", "1:30:15 PM"));

        TimeStampPicker stamp = new TimeStampPicker();
        stamp.setHonor24HourLocale(true);
        // The render stores the stamp in the German page's session, so the call below can name it
        // by id.
        render(stamp, de);
        String localized = invoke(de, DateUtil.class, "getLocalizedTimeStamp", "id", stamp.getId(), "value", "03/05/2024 13:30:15");
        // The US-style input 03/05/2024 is answered in German day-month order as 05.03.2024.
        assertTrue(localized.equals("var return_Obj = {relativeString : \"05.03.2024, 13:30:15\"}"), localized);
    }

    @Test
    void dateUtilAnswersTheWeekSentWhenItsWeekStartIsNotTheLocales() throws Exception {
        // For the UK with startWeekOn 0, the week text comes back unchanged.
        assertEquals("var return_Obj = {relativeString : \"2023W46\"}",
            invoke(page(Locale.UK), DateUtil.class, "getLocalizedWeek", "value", "2023W46", "startWeekOn", "0"));
    }

    @Test
    void unparseableValuesAnswerAClosedErrorObject() throws Exception {
        DatePicker picker = new DatePicker("dp");
        picker.setFormat(new SimpleDateFormat("yyyy-MM-dd"));
        MockHttpServletRequest page = page(Locale.US);
        render(picker, page);
        String value = invoke(page, DatePicker.class, "servletInvocationMethod", "pickerid", "dp", "date", "someday");
        // The picker's answer contains the error object followed by the closing script tag, with
        // the quotes of the message escaped.
        assertTrue(value.contains("var return_Obj = {error : \"Unparseable date: \\\"someday\\\"\"}</script>"), value);
        assertEquals("var return_Obj = {error : \"Unparseable date: \\\"someday\\\"\"}",
            invoke(page, DateUtil.class, "parseDate", "value", "someday", "type", "DATE", "format", "yyyy-MM-dd", "isRelative", "false"));
        // DateUtil's timestamp call answers the same bare error object without a component id.
        assertEquals("var return_Obj = {error : \"Unparseable date: \\\"someday\\\"\"}",
            invoke(page, DateUtil.class, "getLocalizedTimeStamp", "value", "someday"));
    }
}

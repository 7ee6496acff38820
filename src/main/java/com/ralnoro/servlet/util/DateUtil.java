/*
 * Answers calendar and time-picker Ajax requests by printing a JavaScript object literal, "var
 * return_Obj = {...}", as plain text. parseDate splits a typed value into parts such as month,
 * date, year and hour. getTodayFormattedDate renders a full-style localized date. The
 * getLocalized* methods read a value in a fixed US pattern and write it back in the request
 * locale. When an "id" parameter names a TimeStampPicker or TimePicker in the session's
 * ComponentSessionManager, that picker's 24-hour flag and format decide which patterns are used. A
 * parse failure ends the object with an "error" member in place of the values.
 */
package com.ralnoro.servlet.util;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.datatypes.BaseDateType;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.datatypes.MonthType;
import com.ralnoro.datatypes.QuarterType;
import com.ralnoro.datatypes.TimeStampType;
import com.ralnoro.datatypes.TimeType;
import com.ralnoro.datatypes.WeekType;
import com.ralnoro.datatypes.YearType;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.TimePicker;
import com.ralnoro.servlet.tbeans.html.TimeStampPicker;
import com.ralnoro.swing.visuals.DateFormatter;
import com.ralnoro.text.NLFormats;
import com.ralnoro.text.NLInformats;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Class: DateUtil
 * Descripton: 
 * This class services requests for calendar based Ajax calls.
 * It is not thread safe!!!  
 */

@SASScope
public class DateUtil {

    /**
     * This is the template of the Ajax calendar URL.
     * <br>
     * The parameters are as follows:
     * <br>
     * CLASS_PARAMETER - This indicates the class that services this request.<br>
     * id - This is a variable that indicates which ID is being called<br>
     * 
     */
    public static final String DEFAULT_AJAX_URL_RELATIVE_VALUE_TEMPLATE = 
        "%BASE_AJAX_URL(%BASE_AJAX_URL)%AJAX_URL_SUFFIX(%AJAX_URL_SUFFIX)CLASS_PARAMETER=" + DateUtil.class.getName() + "&id=%id";

        
    /**
     * hh takes hours 1-12 and aaa the AM/PM marker, so a time part reads like "01:05:09 PM". The
     * 24-hour pattern below uses HH (0-23) and has no marker.
     */
    public static final String TIMESTAMP_PATTERN        = "MM/dd/yyyy hh:mm:ss aaa";
    public static final String TIMESTAMP_24_HOUR_PATTERN= "MM/dd/yyyy HH:mm:ss";

    /**
     * SimpleDateFormat is not thread safe and these parsers are shared statics, so each request
     * works on its own copy of them; Locale.US fixes the month and
     * AM/PM text these patterns accept.
     */
    private static DateFormat TIMESTAMP_PARSER       = new SimpleDateFormat(TIMESTAMP_PATTERN,Locale.US);
    /**
     * getLocalizedTimeStamp parses with this, through a clone, only when the picker honors 24-hour
     * locales and the request locale has no AM/PM marker in its time pattern.
     */
    private static DateFormat TIMESTAMP_24_HOUR_PARSER       = new SimpleDateFormat(TIMESTAMP_24_HOUR_PATTERN,Locale.US);
    
    /**
     * Built from TimeType's default format name, looked up for Locale.US, so the accepted input
     * does not depend on the request locale.
     */
    public static final String TIME_PATTERN        = NLFormats.getPattern(TimeType.DEFAULT_INSTANCE.getDefaultFormatName(), Locale.US);
    public static final String TIME_24_HOUR_PATTERN= "HH:mm:ss";
    /**
     * getLocalizedTime clones this parser on its 12-hour path. Its 24-hour path builds its own
     * parser instead.
     */
    private static DateFormat TIME_PARSER       = new SimpleDateFormat(TIME_PATTERN,Locale.US);
    /**
     * Created once at class load with the JVM default time zone. It is handed to every time
     * request as it is, and only its getDisplayString is called with the request locale.
     */
    private static DataTypeInterface TIME_FORMATTER       = getDataTypeFromDateString(DateTypes.TIME.toString(), TimeZone.getDefault());

    /**
     * getLocalizedWeek builds a new parser from this pattern on every call, so it can attach a
     * calendar with that request's week start.
     */
    public static final String WEEK_PATTERN    = NLFormats.getPattern(WeekType.DEFAULT_INSTANCE.getDefaultFormatName(), Locale.US );
    /**
     * Cast to WeekType in getLocalizedWeek, whose getDateFormatter supplies the locale-specific
     * output format.
     */
    private static DataTypeInterface WEEK_FORMATTER       = getDataTypeFromDateString(DateTypes.WEEK.toString(), TimeZone.getDefault());

    /**
     * getTodayFormattedDate
     * <br> 
     * <p> <b>Method Level Description:</b><br>
     * writes the full localized string for the date based on the parameters passed in.
     * <br>
     * </p>
     * <p> <b>Assumptions:</b><br>
     * None
     * </p>
     * 
     * @param java.servlet.http.HttpServletRequest request
     * @param java.servlet.http.HttpServletResponse response
     *
     */
    public static void getTodayFormattedDate(HttpServletRequest request,
    			                             HttpServletResponse response) throws IOException
    {	response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
        PrintWriter out =  response.getWriter();
        // The month goes straight into Calendar.set, so it is zero-based: 0 is January. A missing
        // or non-numeric parameter throws NumberFormatException before anything is printed.
        final int monthValue = Integer.parseInt(request.getParameter("month"));
        final int dayValue = Integer.parseInt(request.getParameter("day"));
        final int yearValue = Integer.parseInt(request.getParameter("year"));
        TimeZone tz = TimeZone.getDefault();
        out.print("var return_Obj = {");
        Calendar cal = Calendar.getInstance(tz,request.getLocale());
        // Calendar is lenient by default, so out-of-range days roll over: month 1 with day 30
        // becomes a day early in March. Hour, minute and second keep the current time, which the
        // date-only FULL format does not show.
        cal.set(yearValue,monthValue,dayValue);
        Date d1 = cal.getTime(); 
        // Escaped so the localized text can sit inside the double-quoted script string printed
        // next.
        String todaysLocalizedString = Strings.escapeForJavaScript(DateFormat.getDateInstance(DateFormat.FULL, request.getLocale()).format(d1));
        out.print("todayLocaleString : "+"\""+ todaysLocalizedString + "\"");
        out.print("}");
    }
    
    /**
     * A WEEKDAY value is a date. Returns null when type matches none of the eight names; callers
     * must handle that. A null tz selects the no-argument constructors instead of a zone-specific one.
     * A null type throws NullPointerException.
     */
    public static DataTypeInterface getDataTypeFromDateString(String type, TimeZone tz) {
        DataTypeInterface dataType = null;
        if (tz != null) {
            if (type.equals(DateTypes.DATE.toString()) || type.equals(DateTypes.WEEKDAY.toString())) {
                dataType = new DateType(tz);
            } else if (type.equals(DateTypes.TIME.toString())) {
                dataType = new TimeType(tz);
            } else if (type.equals(DateTypes.TIMESTAMP.toString())) {
                dataType = new TimeStampType(tz);
            } else if (type.equals(DateTypes.YEAR.toString())) {
                dataType = new YearType(tz);
            } else if (type.equals(DateTypes.QUARTER.toString())) {
                dataType = new QuarterType(tz);
            } else if (type.equals(DateTypes.MONTH.toString())) {
                dataType = new MonthType(tz);
            } else if (type.equals(DateTypes.WEEK.toString())) {
                dataType = new WeekType(tz);
            }
        } else {
            if (type.equals(DateTypes.DATE.toString()) || type.equals(DateTypes.WEEKDAY.toString())) {
                dataType = new DateType(); 
            } else if (type.equals(DateTypes.TIME.toString())) {
                dataType = new TimeType();
            } else if (type.equals(DateTypes.TIMESTAMP.toString())) {
                dataType = new TimeStampType();
            } else if (type.equals(DateTypes.YEAR.toString())) {
                dataType = new YearType();
            } else if (type.equals(DateTypes.QUARTER.toString())) {
                dataType = new QuarterType();
            } else if (type.equals(DateTypes.MONTH.toString())) {
            	dataType = new MonthType();
            } else if (type.equals(DateTypes.WEEK.toString())) {
                dataType = new WeekType();
            }
        }
        return dataType;
    }
    /**
     * parseDate
     * <br> 
     * <p> <b>Method Level Description:</b><br>
     * writes one or more of the date parts string based on the relative value passed in and the input format.
     * </p>
     * <p> <b>Assumptions:</b><br>
     * follow against the rules setup in DateTypes class and signatures for DatePeriod class.
     * </p>
     * 
     * @param java.servlet.http.HttpServletRequest request
     * @param java.servlet.http.HttpServletResponse response
     * 
     * <br><b>parameters being passed in request</b> 
     * <br>"value" 
     * <br>"type"
     * <br> "format"
     * <br> "isRelative"
     *
     */
    
    public static void parseDate(HttpServletRequest request ,
                                 HttpServletResponse response) throws IOException
    {  
    	response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
        PrintWriter out =  response.getWriter();
        //get the string that represents a Relative date or non date (day month andd year).
        String value = request.getParameter("value");     
        // type must be non-null and name a DateTypes constant. It is compared with equals below
        // and passed to DateTypes.valueOf, which throws IllegalArgumentException for any other
        // name.
        final String type = request.getParameter("type");
         
        final String isRelativeString = request.getParameter("isRelative");
        // Only "true", in any case, gives true; null or any other text gives false, and the
        // relativeString member is then left out.
        boolean isRelative =Boolean.parseBoolean(isRelativeString);
        
        //get the date formatting string to apply to format the value.
        String format = request.getParameter("format");
        Locale locale = request.getLocale();
        
        TimeZone tz = TimeZone.getDefault();
        // Picks DateType, TimeType and so on by name. It returns null when type matches none of
        // them, and then no parts are printed.
        DataTypeInterface dataType = getDataTypeFromDateString(type, tz);
        
        DatePeriod dateTime = null;
        DateFormat dateFormat = null;
        
        //Base24 implementation for SAS
        boolean honor24Hour = false;
        // True when the locale's long time pattern carries an AM/PM marker. It decides, together
        // with the picker's flag, whether hours are printed as 1-12 or 0-23.
        boolean use12Hour = use12Hour(locale);
      //Check for id to possibly get the TimeStampPicker
        String pickerID = request.getParameter("id");
        // Without an id, or when the id maps to neither picker class, honor24Hour stays false and
        // only the request's own "format" is used.
        if(pickerID!=null)
        {
            TransformationInterface component = (TransformationInterface)ComponentSessionManager.getSessionManager(request).get(pickerID);
            if(component instanceof TimeStampPicker)
            {
                TimeStampPicker tsp = (TimeStampPicker)component;
                honor24Hour = tsp.isHonor24HourLocale();
                // A picker's own formatter takes priority over any request format: it becomes the
                // parser outright. Its localized pattern is kept in format so that the relative
                // string is also printed with it.
                SimpleDateFormat localizedFormat = tsp.getFormat();
                if(localizedFormat!=null)
                {
                    dateFormat = localizedFormat;
                    format = localizedFormat.toLocalizedPattern();
                }
            }
            else if(component instanceof TimePicker)
            {
                TimePicker tsp = (TimePicker)component;
                honor24Hour = tsp.isHonor24HourLocale();
            }
        }
        
        
        // For these types, value is trimmed to null and format is read again from the request,
        // both with bidi marks removed. A pattern copied from a picker above is therefore
        // replaced, while dateFormat keeps the picker's formatter.
        if (type.equals(DateTypes.DATE.toString()) || type.equals(DateTypes.TIMESTAMP.toString()) ||  type.equals(DateTypes.DATE.toString())) {
            //remove all lrm and rlm from date input string.
            value = DateUtil.removeBiDiCharacters(StringUtils.trimToNull(request.getParameter("value")));
            format = DateUtil.removeBiDiCharacters(request.getParameter("format"));
        }
        // Only a 24-hour locale with a picker that honors it gets a fixed pattern here: "HH:mm:ss"
        // for TIME, the NLDATML informat pattern for TIMESTAMP. Otherwise format stays null and
        // the data type's own formatter is used.
        if(format==null)
        {
            
            //if the user and locale  does not expect to receive a 12 hour time format
            //we do not have to use parse a String.
            //just use the number in the String
            if(!use12Hour(locale)&&honor24Hour)
            {
                 if(type.equals(DateTypes.TIME.toString()))
                 {
                      format = "HH:mm:ss";
                 }
                 else if(type.equals(DateTypes.TIMESTAMP.toString()))
                 {
                      format = com.ralnoro.text.NLInformats.getPattern("NLDATML",locale);
                 }
            }
       }

       
        //send data back to client (javascript) in JSON format.
        out.print("var return_Obj = {");
        
        // Parser precedence: the picker's formatter, then a SimpleDateFormat built from format in
        // the request locale, then the formatter of the BaseDateType chosen above.
        if(dateFormat == null)
        {
            if(format != null) {
                dateFormat = new SimpleDateFormat(format, request.getLocale());
            } else {
                dateFormat = ((BaseDateType)dataType).getDateFormatter(null, request.getLocale());
            }
        }
        // Wraps the chosen DateFormat with the type and the default zone. stringToValue may return
        // a DatePeriod, used as it is, or a Date, wrapped in a DatePeriod of the requested type.
        // Any other result leaves dateTime null, and only the closing brace follows.
        DateFormatter sasDateFormat = new DateFormatter(dateFormat,  DateTypes.valueOf(type), null, tz, request.getLocale());
        Object d = null; 
        try {
            if(d == null) {
                d = sasDateFormat.stringToValue(value);
            }
            if(d instanceof DatePeriod) { 
                dateTime = (DatePeriod)d;
            } else if(d instanceof Date) {
                dateTime = new DatePeriod((Date)d, DateTypes.valueOf(type), request.getLocale());
            }
        } catch (Exception e) {
            out.print("error : "+"\""+ Strings.escapeForJavaScript(e.getLocalizedMessage(),true) + "\"" + "}");
            return;
        }
        if (dataType != null && dateTime != null) {
            // DatePeriod's year is offset from 1900, as in java.util.Date, so 100 is printed as
            // 2000.
            int year = dateTime.getYear()+ 1900 ;
            if (type.equals(DateTypes.DATE.toString()) || type.equals(DateTypes.WEEKDAY.toString())) {
                out.print("month : "+"\""+ dateTime.getMonth() + "\""+",");
                out.print("date : "+"\""+ dateTime.getDate() + "\""+ ",");
                out.print("year : "+"\""+ year + "\"");
            } else if (type.equals(DateTypes.TIME.toString())) {
            	
                int hour = 0;
            	// On the 12-hour path, and always for relative values, a 0 from getHour is printed
            	// as 12. AM or PM is sent separately below.
            	if(use12Hour||!honor24Hour||dateTime.isRelativeDate())
            	{
                    hour = dateTime.getHour() == 0?12:dateTime.getHour();
            	}
            	else
            	{
            	    // On the 24-hour path, value is parsed again to read HOUR_OF_DAY (0-23) from a
            	    // default Calendar. If dateFormat rejects the value, the DateFormatter's
            	    // result is used instead.
            	    try
            	    {
                        d = dateFormat.parse(value);
                    }
            	    catch(java.text.ParseException e)
            	    {
                        try {
                            d = sasDateFormat.stringToValue(value);
                        } catch (ParseException e1) {
                        }
                    }
            	    Calendar cal = Calendar.getInstance();
            	    cal.setTime((Date)d);
            	    hour=cal.get(Calendar.HOUR_OF_DAY);
            	}
                out.print("hour : "+"\""+ hour + "\""+",");
                out.print("minute : "+"\""+ dateTime.getMinutes() + "\""+",");
                out.print("seconds : "+"\""+ dateTime.getSeconds() + "\""+",");
                // An empty marker tells the client that the hour is already 0-23. Otherwise
                // getAMPM gives 0 for AM and any other value for PM.
                String am_pm = (honor24Hour&&!use12Hour)?"":(dateTime.getAMPM() == 0 ? "AM" : "PM");
                out.print("am_pm : "+"\""+ am_pm + "\"");
                
            } else if (type.equals(DateTypes.TIMESTAMP.toString())) {
                int hour = 0;
                if(use12Hour||!honor24Hour||dateTime.isRelativeDate())
                {
                    hour = dateTime.getHour() == 0?12:dateTime.getHour();
                }
                else
                {
                    try
                    {
                        // dateFormat is replaced by an NLDATML parser before parsing again. It
                        // stays replaced, so a relative string later in the method is also
                        // formatted with NLDATML.
                        dateFormat = new SimpleDateFormat( com.ralnoro.text.NLInformats.getPattern("NLDATML",request.getLocale()),request.getLocale());
                        d = dateFormat.parse(value);
                    }
                    catch(java.text.ParseException e)
                    {
                        try {
                            d = sasDateFormat.stringToValue(value);
                        } catch (ParseException e1) {
                        }
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime((Date)d);
                    hour=cal.get(Calendar.HOUR_OF_DAY);
                }                
                out.print("month : "+"\""+ dateTime.getMonth() + "\""+",");
                out.print("date : "+"\""+ dateTime.getDate() + "\""+",");
                out.print("year : "+"\""+ year + "\""+",");
                out.print("hour : "+"\""+ hour + "\""+",");
                out.print("minute : "+"\""+ dateTime.getMinutes() + "\""+",");
                out.print("seconds : "+"\""+ dateTime.getSeconds() + "\""+",");
                String am_pm = (honor24Hour&&!use12Hour)?"":(dateTime.getAMPM() == 0 ? "AM" : "PM");
                out.print("am_pm : "+"\""+ am_pm + "\"");
            } else if (type.equals(DateTypes.YEAR.toString())) {
                out.print("year : "+"\""+ year + "\""); 
            } else if (type.equals(DateTypes.QUARTER.toString())) {
                out.print("quarter : "+"\""+ dateTime.getQuarter() + "\""+",");
                out.print("year : "+"\""+ year + "\"");
            } else if (type.equals(DateTypes.MONTH.toString())) {
            	out.print("month : "+"\""+ dateTime.getMonth() + "\""+",");
                out.print("year : "+"\""+ year + "\"");
            } else if (type.equals(DateTypes.WEEK.toString())) {
                out.print("month : "+"\""+ dateTime.getMonth() + "\""+",");
                out.print("week : "+"\""+ dateTime.getWeek() + "\""+",");
            	out.print("year : "+"\""+ year + "\"");
            }else {
                out.print("}");
                return;
            }
            // With a known pattern, the period itself is formatted by dateFormat. Without one, the
            // data type renders the start of the period in the request locale.
            if(isRelative)
            {
                String relativeString = "";
                if(format != null) {
                    relativeString=dateFormat.format(dateTime);
                } else {
                    relativeString=dataType.getDisplayString(dateTime.getStartOfPeriod(), request.getLocale());
                }
                // the format may come from the request, so quote the result for the script response
                if(relativeString != null) {
                    relativeString=Strings.escapeForJavaScript(relativeString);
                }
                // Every branch above prints its last member without a trailing comma, so the
                // separator is added here.
                out.print(",");
                out.print("relativeString : "+"\"" + relativeString +"\"");
            }
           
        } 
        out.print("}"); //close off the JSON response
    }
    
    
    /**
     * removeBiDiCharacters
     * <br> 
     * <p> <b>Method Level Description:</b><br>
     * utility method to remove any lrm, rlm, lre or rlo char from string being passed.
     * 
     * <br> 
     * </p>
     * <p> <b>Assumptions:</b><br>
     * None
     * </p>
     * @param String value string being parsed
     *  
     * @return String String representing removed bidi control characters.
     *
     */
    
    public static String removeBiDiCharacters(String value)
    {
        // null in, null out, so callers can pass request parameters straight through.
        if(value==null)
        {
            return null;
        }
        StringBuilder newValue = new StringBuilder(value.length());
        
        final int len = value.length();
        for(int i = 0; i<len;i++)
        {
            char c = value.charAt(i);
            switch(c)
            {
                case '\u200e'://LRM
                case '\u200f'://RLM
                case '\u202A'://LRE
                case '\u202E'://RLO
                    break;
                default:newValue.append(c);
            }
        }
        return newValue.toString();
    }

    /**
     * Reads a week value in the US week pattern and answers with the same week written in the
     * request locale, or with an error member.
     */
    public static void getLocalizedWeek(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);

        String startWeekOn = request.getParameter("startWeekOn");
        int start = Calendar.SUNDAY;
        // Only "1", after trimming, selects Monday. Null or any other text keeps Sunday.
        if(startWeekOn != null && "1".equals(startWeekOn.trim())) {
            start = Calendar.MONDAY;
        }

        Calendar usCal = Calendar.getInstance(Locale.US);
        usCal.setFirstDayOfWeek(start);// Sunday or Monday is the start of a week
        // A first week needs at least four days of the new year. With a Monday start this gives
        // ISO-8601 week numbers.
        usCal.setMinimalDaysInFirstWeek(4); // minimal days in the first week of the year

        // A new parser on each call, since setCalendar changes its state.
        DateFormat parser = new SimpleDateFormat(WEEK_PATTERN, Locale.US);
        parser.setCalendar(usCal);
        // The week is shown in the locale but with the week start it was read with, so the same
        // week comes back.
        DateFormat formatter = ((WeekType)WEEK_FORMATTER).getDateFormatter(null, request.getLocale());
        formatter.getCalendar().setFirstDayOfWeek(start);
        writeLocalizedDateTimeValue(request.getParameter("value"), response.getWriter(), parser, formatter);
    }
    /**
     * Reads a timestamp in a US pattern and answers with it reformatted. The format comes from the
     * picker named by "id" when there is one, and otherwise the US 12-hour pattern is echoed back.
     */
    public static void getLocalizedTimeStamp(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);

        String pickerID = request.getParameter("id");
        SimpleDateFormat formatter = null;
        boolean honor24Hour = false;
        if(pickerID!=null)
        {
            TransformationInterface component = (TransformationInterface)ComponentSessionManager.getSessionManager(request).get(pickerID);
            if(component instanceof TimeStampPicker)
            {
                TimeStampPicker tsp = (TimeStampPicker)component;
                honor24Hour = tsp.isHonor24HourLocale();
                formatter = tsp.getFormat();
                // A picker with no format of its own, honoring 24-hour locales in a locale without
                // AM/PM, is given the NLDATML pattern.
                if(tsp.isHonor24HourLocale()&&formatter==null)
                {
                    if(!use12Hour(request.getLocale()))
                    {
                        formatter = new SimpleDateFormat( NLInformats.getPattern( "NLDATML", request.getLocale()), request.getLocale() );
                    }
               }
                if(formatter!=null)
                {
                    // Input in the 24-hour US pattern is expected only in that same 24-hour case.
                    // Every other picker format reads the 12-hour US pattern.
                    boolean is24HourFormat = !use12Hour(request.getLocale())&&tsp.isHonor24HourLocale();
                    if(is24HourFormat)
                    {
                        writeLocalizedDateTimeValue(request.getParameter("value"), response.getWriter(), (DateFormat)TIMESTAMP_24_HOUR_PARSER.clone(), formatter);
                    }
                    else
                    {
                        writeLocalizedDateTimeValue(request.getParameter("value"), response.getWriter(), (DateFormat)TIMESTAMP_PARSER.clone(), formatter);
                    }
                    // Returning here keeps the fallback below from writing a second object.
                    return;
                }
             }
         }
        if(honor24Hour&&!use12Hour(request.getLocale()))
        {
            formatter = new SimpleDateFormat( NLInformats.getPattern( "NLDATML", request.getLocale()), request.getLocale() );

            writeLocalizedDateTimeValue(request.getParameter("value"), response.getWriter(), (DateFormat)TIMESTAMP_PARSER.clone(), formatter);
        }
        else {
            // The same clone parses and formats, so the value comes back in the US 12-hour
            // pattern, normalized: a time part "1:05:09 PM" is rewritten as "01:05:09 PM".
            DateFormat parser = (DateFormat)TIMESTAMP_PARSER.clone();
            writeLocalizedDateTimeValue(request.getParameter("value"), response.getWriter(), parser, parser);
        }
        
    }
    
    /**
     * Tests whether the locale's LONG time pattern contains an AM/PM marker: a pattern such as
     * "h:mm:ss a z" gives true, "HH:mm:ss z" gives false. The cast assumes the JDK returns a
     * SimpleDateFormat.
     */
    private static boolean use12Hour(Locale locale)
    {
        DateFormat instance = DateFormat.getTimeInstance(DateFormat.LONG,locale);
        String pattern = ((SimpleDateFormat)instance).toPattern();
        return pattern.indexOf("a")>=0;
    }
    
    /**
     * Reads a time value and answers with its display string. A 24-hour picker in a 24-hour locale
     * gets a 24-hour parser in the request locale; every other case gets the US TIME_PATTERN
     * parser.
     */
    public static void getLocalizedTime(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
        String pickerID = request.getParameter("id");
        boolean honor24Hour = false;
        if(pickerID!=null)
        {
            TransformationInterface component = (TransformationInterface)ComponentSessionManager.getSessionManager(request).get(pickerID);
            if(component instanceof TimeStampPicker)
            {
                TimeStampPicker tsp = (TimeStampPicker)component;
                honor24Hour = tsp.isHonor24HourLocale();
             }
             else if(component instanceof TimePicker)
             {
                 TimePicker tsp = (TimePicker)component;
                 honor24Hour = tsp.isHonor24HourLocale();
             }
        }
        Locale locale = request.getLocale();
        if(honor24Hour&&!use12Hour(request.getLocale()))
        {
            // This branch runs only when use12Hour is false, so TIME_24_HOUR_PATTERN is the
            // pattern chosen.
            String pattern = use12Hour(request.getLocale())?TIME_PATTERN:DateUtil.TIME_24_HOUR_PATTERN;
            SimpleDateFormat sm = new SimpleDateFormat(pattern,locale);
            writeLocalizedDateTimeValue(request.getParameter("value"), request, response.getWriter(), sm, TIME_FORMATTER);
        }
        else {
            writeLocalizedDateTimeValue(request.getParameter("value"), request, response.getWriter(), (DateFormat)TIME_PARSER.clone(), TIME_FORMATTER);
        }
    }
        
    /**
     * Parses the value, then looks up the picker again to pick the display. In the 24-hour case
     * the parsed Date is formatted by the parser's own pattern; otherwise TIME_FORMATTER renders
     * it in the request locale.
     */
    private static void writeLocalizedDateTimeValue(String value, HttpServletRequest request,  PrintWriter writer, DateFormat parser, DataTypeInterface formatter) {
        writer.print("var return_Obj = {");

        Date parsed = parseDateTimeValue(value, parser, writer);
            // A null result means parseDateTimeValue has already written the error member and the
            // closing brace.
            if (parsed == null)
                return;
            
        String relativeString = "";
        boolean honor24Hour = false;
        String pickerID = request.getParameter("id");
        if(pickerID!=null)
        {
            TransformationInterface component = (TransformationInterface)ComponentSessionManager.getSessionManager(request).get(pickerID);
            if(component instanceof TimeStampPicker)
            {
                TimeStampPicker tsp = (TimeStampPicker)component;
                honor24Hour = tsp.isHonor24HourLocale();
             }
             else if(component instanceof TimePicker)
             {
                 TimePicker tsp = (TimePicker)component;
                 honor24Hour = tsp.isHonor24HourLocale();
             }
        }
        Locale locale = request.getLocale();
        if(honor24Hour&&!use12Hour(locale))
        {
            // Inside this branch use12Hour is false, so getDisplayTimeString is the call made.
            relativeString=use12Hour(locale)?formatter.getDisplayString(parsed, locale):getDisplayTimeString(parsed, locale, formatter, parser);
        }
        else
        {
            relativeString=formatter.getDisplayString(parsed, locale);
        }
            writer.print("relativeString : "+"\"" + relativeString +"\"");
            writer.print("}");
            
        }
    
    /**
     * Special values, namely DatePeriod, MissingValues, SpecialValues and Calendar, go to the data
     * type's display string. null and blank strings give null. Anything else, such as the Date
     * passed here, is formatted by parser: with "HH:mm:ss", 1:05:09 in the afternoon becomes
     * "13:05:09".
     */
    private static String getDisplayTimeString(Object value, Locale locale, DataTypeInterface formatter, DateFormat parser)
    {
        if(value instanceof DatePeriod||value instanceof MissingValues||value instanceof SpecialValues||value instanceof Calendar)
        {
            return formatter.getDisplayString(value, locale);
        }
        if(value==null)
        {
            return null;
        }
        if(value instanceof String&&((String)value).trim().length()==0)
        {
            return null;
        }
        if(value instanceof MissingValues)
        {
            return MissingValues.toQueryString((MissingValues)value);
        }
        return parser.format(value);
    }
    
    /**
     * Overload for two DateFormats: the value is parsed with one and printed with the other, so
     * the formatter alone decides the output pattern and locale.
     */
    private static void writeLocalizedDateTimeValue(String value, PrintWriter writer, DateFormat parser, DateFormat formatter) {
        writer.print("var return_Obj = {");

            Date parsed = parseDateTimeValue(value, parser, writer);
            if (parsed == null)
                return;

            String relativeString = formatter.format(parsed);
            writer.print("relativeString : "+"\"" + relativeString +"\"");
            writer.print("}");
            
        }

    /**
     * DateFormat.parse(String) can stop before the end of the text, so trailing characters after a
     * valid value are ignored. On ParseException the error member and closing brace are written
     * and null is returned, which tells callers to stop.
     */
    private static Date parseDateTimeValue(String value, DateFormat parser, PrintWriter writer) {
        Date parsed = null;
        try {
            parsed = parser.parse(value);
        } catch (java.text.ParseException e) {
            writer.print("error : "+"\""+ Strings.escapeForJavaScript(e.getLocalizedMessage(),true) + "\"" + "}");
        }
        return parsed;
    }
 }

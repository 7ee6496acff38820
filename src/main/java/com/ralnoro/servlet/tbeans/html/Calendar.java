/*
 * Renders a calendar control for a web page as an HTML template followed by a script block that
 * builds and configures a client-side sas_Calendar object. The constructor sets the id, template
 * key, AJAX URL template, per-instance style map and selection mode. Setters then record display
 * options, dates, format and callbacks. write emits the script includes, fills the template
 * dictionary with localized labels, image URIs and scroll calls, and writes the template. It then
 * calls writeJavaScript, which turns the stored options into calls on the object named after the
 * id.
 */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.DateUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.text.NLInformats;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The class that renders calendar JavaScript web control.
 */
@SASScope
public class Calendar extends BaseCompositeTransformation implements JavaScriptEventHandlerInterface
{
	static
	{
		// Registers the alias that write later passes to JavaScriptIncludeHandler.writeIncludes,
		// so the calendar's script files are emitted under the "CALENDAR" name.
		JavaScriptIncludeHandler.addAlias(Calendar.class, "CALENDAR");
	}
	
	/**
	 * Prefix passed with every resource key to RB.getStringResource, so "today.txt" is looked up
	 * in the Calendar group.
	 */
	private static final String RB_KEY = "Calendar.";

	/**
	 * Shared by every instance and built once on first use by getDefaultStyleMap; instances read
	 * it through componentStyleMap.
	 */
	private static HashMap defaultStyleMap;
	/**
	 * Per-instance style map built over the shared defaults; getJavascriptStylesParm reads class
	 * ids from it by the key constants below.
	 */
	private MapWithDefaults componentStyleMap;
	
	/**
	 * Placeholder template whose %id slot and the calendar class name identify this control in an
	 * AJAX request; it is assembled once when the class loads.
	 */
	public static final String DEFAULT_AJAX_PALETTE_URL_TEMPLATE ="%BASE_AJAX_URL"
		+ "(%BASE_AJAX_URL)"
		+ "%AJAX_URL_SUFFIX"
		+ "(%AJAX_URL_SUFFIX)"
		+ "CLASS_PARAMETER=" 
		+ Calendar.class.getName() 
		+ "&id=%id";
	
	/*---------------------------------------------------------------------------
	 * Keys of the style map and their default StyleInfo objects
	 *---------------------------------------------------------------------------*/
	public static final String CALENDAR_CONTAINER_STYLE = "CALENDAR_CONTAINER_STYLE";
	public static final String CALENDAR_CONTAINER_DISABLED_STYLE = "CALENDAR_CONTAINER_DISABLED_STYLE";
	public static final String CALENDAR_HEADER_STYLE = "CALENDAR_HEADER_STYLE";
	public static final String CALENDAR_HEADER_CONTENT_STYLE = "CALENDAR_HEADER_CONTENT_STYLE";
	public static final String CALENDAR_NAVIGATION_STYLE = "CALENDAR_NAVIGATION_STYLE";
	public static final String CALENDAR_NAVIGATION_ROLLOVER_STYLE = "CALENDAR_NAVIGATION_ROLLOVER_STYLE";
	public static final String CALENDAR_MONTH_LIST_STYLE = "CALENDAR_MONTH_LIST_STYLE";
	public static final String CALENDAR_YEAR_LIST_STYLE = "CALENDAR_YEAR_LIST_STYLE";
	public static final String CALENDAR_YEARMONTH_LIST_ROLLOVER_STYLE = "CALENDAR_YEARMONTH_LIST_ROLLOVER_STYLE";
	public static final String CALENDAR_CONTENT_STYLE = "CALENDAR_CONTENT_STYLE";
	public static final String CALENDAR_DAY_HEADER_STYLE = "CALENDAR_DAY_HEADER_STYLE";
	public static final String CALENDAR_WEEK_HEADER_SEPARATOR_STYLE = "CALENDAR_WEEK_HEADER_SEPARATOR_STYLE";
	public static final String CALENDAR_CURRENT_DAY_STYLE = "CALENDAR_CURRENT_DAY_STYLE";
	public static final String CALENDAR_DAY_STYLE = "CALENDAR_DAY_STYLE";
	public static final String CALENDAR_SELECTED_DAY_STYLE = "CALENDAR_SELECTED_DAY_STYLE";
	public static final String CALENDAR_FOOTER_STYLE = "CALENDAR_FOOTER_STYLE";
	public static final String CALENDAR_DAY_SPAN_STYLE = "CALENDAR_DAY_SPAN_STYLE";
	public static final String CALENDAR_DAY_ANCHOR_STYLE = "CALENDAR_DAY_ANCHOR_STYLE";
	public static final String CALENDAR_DAY_DISABLED_STYLE = "CALENDAR_DAY_DISABLED_STYLE";
	
	/**
	 * Selection mode constants.
	 * Allowed values: DAYS, WEEKDAYS, WEEKENDS, WEEKS
	 */
	public static final int DAYS = 0;
	/**
	 * Read only by writeJavaScript, which turns each mode into one flag on the client object;
	 * values outside 0 to 3 set no flag.
	 */
	public static final int WEEKDAYS = 1;
	public static final int WEEKENDS = 2;
	public static final int WEEKS = 3;
	
	
	private static final String DEFAULT_TEMPLATE_FILE_NAME = "Calendar.html";

  /**
   * Values accepted by setWeekStartingDay; writeJavaScript and getJavascriptDayNamesArray treat
   * anything other than START_ON_MONDAY as a Sunday start.
   */
  public static final int START_ON_SUNDAY= 1;
  public static final int START_ON_MONDAY= 2;

  /**
   * Defines the day to start the week with in the calendar.
   * By default START_ON_MONDAY.
   */
  protected int weekStartingDay= START_ON_MONDAY;

  /**  A flag that determines if the today line should be displayed.*/
  protected boolean  displayToday  = true;

  /**  A flag that determines if the week numbers should be displayed in the calendar */
  protected boolean displayWeekNumbers = true;
  
  /**
   * The name of the function to call when a date is selected in the 
   * calendar. 
   * No default value (i.e., does nothing when the date is selected).
   */
  protected String  selectDateCallBack  = null;
  
  private boolean enabled = true;
  /**
   * Initial date shown; when null the client object is only refreshed instead of being given a
   * date.
   */
  private Date date = null; // the date of the calender
  private String onChange = null;
  private String onFocus = null;
  private String onBlur = null;
  /**
   * Explicit display format; when null writeJavaScript derives one from defaultDateStylePattern
   * and the locale.
   */
  private SimpleDateFormat dateFormat = null;
  /**
   * A java.text.DateFormat style constant; SHORT also triggers the four-digit year conversion in
   * writeJavaScript.
   */
  private int defaultDateStylePattern = DateFormat.SHORT;
  private int selectionMode;
  /**
   * Filled with BASE_AJAX_URL, AJAX_URL_SUFFIX and id just before each render, then formatted into
   * the client object's url property.
   */
  private SimpleTemplate ajaxURLTemplate; 
  /**
   * Bounds of the selectable range; each stays null until set and is only emitted when non-null.
   */
  private Date selectionStartDate = null;
  private Date selectionEndDate   = null;


	/**
	 * Constructs a new default Calendar object using a default id.
	 */
	public Calendar()
	{
		// Passing null makes the other constructor generate an id.
		this(null);
	}

	/**
	 * Constructs a new default Calendar object using the specified id.
	 * @param id the property id
	 */
	public Calendar(String id)
	{
		super();
		
		if (id == null)
		{
			// The id becomes a global JavaScript variable name in writeJavaScript, so a generated
			// one must also be a valid identifier.
			setId(Util.getName("calendar"));
		}
		else
		{
			setId(id);
		}

		setTemplateKey("Calendar");

		// The template text comes from DateUtil, with an empty dictionary that writeJavaScript
		// fills on every render.
		ajaxURLTemplate = new SimpleTemplate();
		ajaxURLTemplate.setTemplate(DateUtil.DEFAULT_AJAX_URL_RELATIVE_VALUE_TEMPLATE);
		ajaxURLTemplate.setValueDictionary(new HashMap());
		
    // Built after getDefaultStyleMap has filled the shared map, so each lookup by a style key has
    // a default StyleInfo.
    componentStyleMap = new MapWithDefaults(getDefaultStyleMap());
    
    setSelectionMode(DAYS); // Default SelectionMode to DAYS
	}

	/**
	 * Lazily fills the shared map with a StyleInfo for each of the nineteen style keys, each
	 * holding its own class name such as "CalendarDay"; later calls return the same map unchanged.
	 */
	private static Map getDefaultStyleMap()
	{
		if (defaultStyleMap == null)
		{
			defaultStyleMap = new HashMap();
			
	    StyleInfo calendarContainerStyle = new StyleInfo("CalendarContainer");
	    defaultStyleMap.put(CALENDAR_CONTAINER_STYLE, calendarContainerStyle);
	    
	    StyleInfo calendarContainerDisabledStyle = new StyleInfo("CalendarContainerDisabled");
	    defaultStyleMap.put(CALENDAR_CONTAINER_DISABLED_STYLE, calendarContainerDisabledStyle);
	    
	    StyleInfo calendarHeaderStyle = new StyleInfo("CalendarHeader");
	    defaultStyleMap.put(CALENDAR_HEADER_STYLE, calendarHeaderStyle);
	    
	    StyleInfo calendarHeaderContentStyle = new StyleInfo("CalendarHeaderContent");
	    defaultStyleMap.put(CALENDAR_HEADER_CONTENT_STYLE, calendarHeaderContentStyle);
	    
	    StyleInfo calendarNavigationStyle = new StyleInfo("CalendarNavigation");
	    defaultStyleMap.put(CALENDAR_NAVIGATION_STYLE, calendarNavigationStyle);
	    
	    StyleInfo calendarNavigationRolloverStyle = new StyleInfo("CalendarNavigationRollover");
	    defaultStyleMap.put(CALENDAR_NAVIGATION_ROLLOVER_STYLE, calendarNavigationRolloverStyle);
	    
	    StyleInfo calendarMonthListStyle = new StyleInfo("CalendarMonthList");
	    defaultStyleMap.put(CALENDAR_MONTH_LIST_STYLE, calendarMonthListStyle);
	    
	    StyleInfo calendarYearListStyle = new StyleInfo("CalendarYearList");
	    defaultStyleMap.put(CALENDAR_YEAR_LIST_STYLE, calendarYearListStyle);
	    
	    StyleInfo calendarYearMonthListRolloverStyle = new StyleInfo("CalendarYearMonthListRollover");
	    defaultStyleMap.put(CALENDAR_YEARMONTH_LIST_ROLLOVER_STYLE, calendarYearMonthListRolloverStyle);
	    
	    StyleInfo calendarContentStyle = new StyleInfo("CalendarContent");
	    defaultStyleMap.put(CALENDAR_CONTENT_STYLE, calendarContentStyle);
	    
	    StyleInfo calendarDayHeaderStyle = new StyleInfo("CalendarDayHeader");
	    defaultStyleMap.put(CALENDAR_DAY_HEADER_STYLE, calendarDayHeaderStyle);
	    
	    StyleInfo calendarWeekHeaderSeparatorStyle = new StyleInfo("CalendarWeekHeaderSeparator");
	    defaultStyleMap.put(CALENDAR_WEEK_HEADER_SEPARATOR_STYLE, calendarWeekHeaderSeparatorStyle);
	    
	    StyleInfo calendarCurrentDayStyle = new StyleInfo("CalendarCurrentDay");
	    defaultStyleMap.put(CALENDAR_CURRENT_DAY_STYLE, calendarCurrentDayStyle);
	    
	    StyleInfo calendarDayStyle = new StyleInfo("CalendarDay");
	    defaultStyleMap.put(CALENDAR_DAY_STYLE, calendarDayStyle);
	    
	    StyleInfo calendarSelectedDayStyle = new StyleInfo("CalendarSelectedDay");
	    defaultStyleMap.put(CALENDAR_SELECTED_DAY_STYLE, calendarSelectedDayStyle);
	    
	    StyleInfo calendarFooterStyle = new StyleInfo("CalendarFooter");
	    defaultStyleMap.put(CALENDAR_FOOTER_STYLE, calendarFooterStyle);
	    
	    StyleInfo calendarDaySpanStyle = new StyleInfo("CalendarDaySpan");
	    defaultStyleMap.put(CALENDAR_DAY_SPAN_STYLE, calendarDaySpanStyle);
	    
	    StyleInfo calendarDayAnchorStyle = new StyleInfo("CalendarDayAnchor");
	    defaultStyleMap.put(CALENDAR_DAY_ANCHOR_STYLE, calendarDayAnchorStyle);
	    
	    StyleInfo calendarDayDisabledStyle = new StyleInfo("CalendarDayDisabled");
	    defaultStyleMap.put(CALENDAR_DAY_DISABLED_STYLE, calendarDayDisabledStyle);
		}
		
		return defaultStyleMap;
	}
	
	/**
	 * Returns the per-instance map, so entries put here change the class ids written by
	 * getJavascriptStylesParm for this calendar only.
	 */
	public Map getStyleMap()
	{
		return (Map)componentStyleMap;
	}

  /**
   * Generates the web control using the specified PrintWriter.
   * @param out A PrintWriter.
   * @exception IOException Thrown when PrintWriter encounters an error.
   */
  public void write(PrintWriter out)  throws IOException
  {
  	// The base class writes its output first, then the script includes, so the calendar scripts
  	// come before the template and the inline script that use them.
  	super.write(out);

  	JavaScriptIncludeHandler.writeIncludes(out, "CALENDAR", getRequest());
  	
  	ComponentPropertyManager cpm = 
  		ComponentPropertyManager.getInstance(getRequest());
  	
  	// Reuses any dictionary already set on the component and only creates one when missing, so
  	// entries added earlier by the caller are kept and then overwritten for these keys.
  	HashMap dictionary = getTemplateDictionary();
		if (dictionary == null)
		{
			dictionary = new HashMap();
			setTemplateDictionary(dictionary);
		}
		
		dictionary.put("CALENDAR_ID", getId());
		// Extra width leaves room for the week-number column: 250 with week numbers, 220 without.
		dictionary.put("CALENDAR_WIDTH", isDisplayWeekNumbers() ? "250" : "220");
		// Each label is escaped for JavaScript because the template places it inside script string
		// literals.
		dictionary.put("PREVIOUS_MONTH_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "previous.month.txt", getLocale())));
		dictionary.put("NEXT_MONTH_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "next.month.txt", getLocale())));
		dictionary.put("SELECT_MONTH_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "select.month.txt", getLocale())));
		dictionary.put("SELECT_YEAR_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "select.year.txt", getLocale())));
		dictionary.put("PREVIOUS_MONTH_ALT_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "previous.month.alt.txt", getLocale())));
		dictionary.put("NEXT_MONTH_ALT_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "next.month.alt.txt", getLocale())));
		dictionary.put("SELECT_MONTH_ALT_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "select.month.txt", getLocale())));
		dictionary.put("SELECT_YEAR_ALT_TEXT",
			Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "select.year.txt", getLocale())));
		
		dictionary.put("LEFT_IMAGE", cpm.getImageURI("Calendar_Left"));
		dictionary.put("RIGHT_IMAGE", cpm.getImageURI("Calendar_Right"));
		dictionary.put("DOWN_IMAGE", cpm.getImageURI("Calendar_Down"));

  	// Both call methods on the global variable named after the id, which writeJavaScript defines
  	// after the template is written.
  	dictionary.put("JS_SCROLL_NEXT_MONTH", getId() + ".scrollNextMonth();");
  	dictionary.put("JS_SCROLL_PREVIOUS_MONTH", getId() + ".scrollPreviousMonth();");

		// When the locale's date style string has 'Y' before 'M', e.g. a year-month-day style, the
		// key is added so the template can switch its layout; otherwise the key stays absent.
		String dateStyle = NLInformats.getDateStyle(getLocale());
    if (dateStyle != null && dateStyle.indexOf('Y') < dateStyle.indexOf('M'))
    {
      dictionary.put("IS_YMD_DATESTYLE", dateStyle);
    }

  	// The dictionary has to be complete at this point, because the template is rendered here from
  	// its current entries.
  	TemplateSupport.writeTemplate(this, null, out);

  	// Runs last because the generated script configures the object that the template's markup
  	// relies on.
  	writeJavaScript(out);
  }

  private void writeJavaScript(PrintWriter out)
  {
		// The dictionary is the one created in the constructor, so values from the previous render
		// are overwritten each time.
		Map map = ajaxURLTemplate.getValueDictionary();
		map.put("BASE_AJAX_URL", getAJAXControllerURL());
    
    // Picks the separator for appending parameters: "/ajax" gets "?", while "/ajax?x=1" already
    // has a query and gets "&".
    if(getAJAXControllerURL().indexOf("?") == -1)
      map.put("AJAX_URL_SUFFIX", "?");
    else
      map.put("AJAX_URL_SUFFIX", "&");
		
		map.put("id", getId());

		out.println(JavaScriptIncludeHandler.getStartScript());

		// Stores the new object under both the id and id + "_Obj", so the template's scroll calls
		// and the later _Obj calls reach the same object.
		out.println(getId() + " = " + getId() + "_Obj = new sas_Calendar('" 
			+ getId() + "'," 
			+ getLocalizedJavascriptStringsParm() + ","
			+ getJavascriptImagesParm() + ","
			+ getJavascriptStylesParm() + ");");

		// Formatting happens only after all three dictionary values are in place.
		out.println(getId() + "_Obj.url = '" + ajaxURLTemplate.format() + "';\n");
	
  	if (selectionEndDate != null)
  	{
  		out.println(getId() + "_Obj.setSelectionEndDate(new Date(" + selectionEndDate.getTime() + "));");
  	}
  	if (selectionStartDate != null)
  	{
  		out.println(getId() + "_Obj.setSelectionStartDate(new Date(" + selectionStartDate.getTime() + "));");
  	}

  	// Only START_ON_MONDAY gives true, matching the order that getJavascriptDayNamesArray uses.
  	String startOnMonday = "true";
  	if (getWeekStartingDay() != START_ON_MONDAY)
  	{
  		startOnMonday = "false";
  	}
  	out.println(getId() + "_Obj.setDayNames(" + getJavascriptDayNamesArray(false) + "," + startOnMonday + ");");
  	out.println(getId() + "_Obj.setDayAbbreviations(" + getJavascriptDayNamesArray(true) + ");");
  	// getMonths may return thirteen entries, so both loops take only the first twelve and put a
  	// comma after each one but the last.
  	DateFormatSymbols dfs = new DateFormatSymbols(getLocale());
  	out.println(getId() + "_Obj.setMonthNames(Array (");
  	for (int m = 0; m < 12; m++)
  	{
  		out.println("'" + Strings.escapeForJavaScript(dfs.getMonths()[m]) + "'");
  		if (m < 11)
  			out.println(",");
  	}
  	out.println("));");
  	
  	out.println(getId() + "_Obj.setMonthAbbreviations(Array (");
  	for (int m = 0; m < 12; m++)
  	{
  		
  		out.println("'" + Strings.escapeForJavaScript(dfs.getShortMonths()[m]) + "'");
  		if (m < 11)
  			out.println(",");
  	}
  	out.println("));");
  	
  	// Exactly one mode flag is set for modes 0 to 3; the client object is left alone for other
  	// values.
  	if(getSelectionMode() == Calendar.DAYS)
  	{
  		out.println(getId() + "_Obj.isDaysSelectionMode = true;");
  	} else if(getSelectionMode() == Calendar.WEEKDAYS)
  	{
  		out.println(getId() + "_Obj.isWeekdaysSelectionMode = true;");
  	} else if(getSelectionMode() == Calendar.WEEKENDS)
  	{
  		out.println(getId() + "_Obj.isWeekendsSelectionMode = true;");
  	} else if (getSelectionMode() == Calendar.WEEKS)
  	{
  		out.println(getId() + "_Obj.isWeeksSelectionMode = true;");
  	}

  	// The client methods take 1 or 0 rather than booleans.
  	if (isDisplayToday())
  	{
      out.println(getId() + "_Obj.showTodayLine(1);");
  	}
  	else
  	{
      out.println(getId() + "_Obj.showTodayLine(0);");
  	}
  	if (isDisplayWeekNumbers())
  	{
  		out.println(getId() + "_Obj.showWeekNumbers(1);");
  	}
  	else
  	{
  		out.println(getId() + "_Obj.showWeekNumbers(0);");
  	}
  	
  	if (getSelectDateCallBack() != null)
  	{
  		// The callback is passed as a name in single quotes, not as a function reference.
  		out.println(getId() + "_Obj.setSelectDateCallBack('" + getSelectDateCallBack() + "');");
  	}
  	
  	if (getOnChange() != null)
  	{
  		// The onChange value is escaped, so its quotes stay inside the double-quoted literal.
  		out.println(getId() + "_Obj.onChange = \"" + Strings.escapeForJavaScript(getOnChange()) + "\";");
  	}
  	
  	if (!isEnabled())
  	{
  		// Disabling is put off until the window load event, by attachEvent when xIE is true and by
  		// addEventListener otherwise.
  		String function = "function(){" + getId() + "_Obj.disable();}";
  		out.println("if(xIE){ window.attachEvent('onload', " + function + "); }");
  		out.println("else { window.addEventListener('load'," + function + ", false); }");
  	}

  	String formatString;
  	// An explicit format wins; otherwise the locale's date pattern for the default style is used,
  	// e.g. a SHORT "M/d/yy" becomes "M/d/yyyy" before being sent.
  	if (getFormat() != null)
  	{
  		formatString = getFormat().toPattern();
  	}
  	else
  	{
			SimpleDateFormat tempFormat = (SimpleDateFormat)DateFormat.getDateInstance(getDefaultDateStylePattern(), getLocale());
			if (getDefaultDateStylePattern() == DateFormat.SHORT)
			{
				convertShortDateFormatTo4DigitYear(tempFormat);
			}
  		formatString = tempFormat.toPattern();
  	}
  	out.println(getId() + "_Obj.setDateFormat('" +
  		Strings.escapeForJavaScript(formatString) + "');");
  	
  	// Setting a date shows that month; without one the object just redraws its current state.
  	if (getDate() != null)
  	{
  		out.println(getId() + "_Obj.setDate(new Date(" + getDate().getTime() + "));");
  	}
  	else
  	{
  		out.println(getId() + "_Obj.refresh();");
  	}
  	
  	// An explicitly set value replaces the todayFormattedDate that
  	// getLocalizedJavascriptStringsParm computed when the object was built.
  	if(getTodayFormattedDate() != null)
  	{
  		out.println(getId() + "_Obj.todayFormattedDate='" + getTodayFormattedDate() + "';");
  	}

  	out.println(JavaScriptIncludeHandler.getEndScript(null));
  }

  /**
   * Builds a JavaScript object literal of single-quoted, escaped labels, plus today's date in the
   * locale's FULL style, taken at render time.
   */
  private String getLocalizedJavascriptStringsParm()
  {
  	StringBuffer localizedStrings = new StringBuffer("{");
  	localizedStrings.append("gotoString:'")
  	  .append(Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "goto.today.txt", getLocale())))
  	  .append("'");
  	
  	localizedStrings.append(", weekString:'")  	 
  	  .append(Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "week.abbrev.txt", getLocale()))) 
  	  .append("'");
  	
  	localizedStrings.append(", todayString:'")  	 
  	  .append(Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "today.txt", getLocale()))) 
  	  .append("'");
  	
  	localizedStrings.append(", todayFormattedDate:'")
      .append(Strings.escapeForJavaScript(DateFormat.getDateInstance(DateFormat.FULL, getLocale()).format(new Date()))).append("'");
  	
  	localizedStrings.append("}");
  	return localizedStrings.toString();
  }

  /**
   * Sends the class id of ten of the style entries as an object literal keyed by the client-side
   * style names; an entry missing from the map would fail on the cast result.
   */
  private String getJavascriptStylesParm()
  {
  	StringBuffer images = new StringBuffer("{");
  	images.append("CalendarDay:'").append(((StyleInfo)getStyleMap().get(CALENDAR_DAY_STYLE)).getClassid()).append("'");
  	images.append(", CalendarDayHeader:'").append(((StyleInfo)getStyleMap().get(CALENDAR_DAY_HEADER_STYLE)).getClassid()).append("'");
  	images.append(", CalendarDaySpan:'").append(((StyleInfo)getStyleMap().get(CALENDAR_DAY_SPAN_STYLE)).getClassid()).append("'");
  	images.append(", CalendarDayAnchor:'").append(((StyleInfo)getStyleMap().get(CALENDAR_DAY_ANCHOR_STYLE)).getClassid()).append("'");
  	images.append(", CalendarWeekHeaderSeparator:'").append(((StyleInfo)getStyleMap().get(CALENDAR_WEEK_HEADER_SEPARATOR_STYLE)).getClassid()).append("'");
  	images.append(", CalendarSelectedDay:'").append(((StyleInfo)getStyleMap().get(CALENDAR_SELECTED_DAY_STYLE)).getClassid()).append("'");
  	images.append(", CalendarCurrentDay:'").append(((StyleInfo)getStyleMap().get(CALENDAR_CURRENT_DAY_STYLE)).getClassid()).append("'");
  	images.append(", CalendarContainer:'").append(((StyleInfo)getStyleMap().get(CALENDAR_CONTAINER_STYLE)).getClassid()).append("'");
  	images.append(", CalendarContainerDisabled:'").append(((StyleInfo)getStyleMap().get(CALENDAR_CONTAINER_DISABLED_STYLE)).getClassid()).append("'");
  	images.append(", CalendarDayDisabled:'").append(((StyleInfo)getStyleMap().get(CALENDAR_DAY_DISABLED_STYLE)).getClassid()).append("'");
  	images.append("}");
  	return images.toString();
  }

  /**
   * Only the spacer image is passed; the arrow images reach the template through the dictionary
   * instead.
   */
  private String getJavascriptImagesParm()
  {
  	ComponentPropertyManager cpm = 
  		ComponentPropertyManager.getInstance(getRequest());
  	StringBuffer images = new StringBuffer("{");
  	images.append("spacer:'").append(cpm.getImageURI("Spacer")).append("'");
  	images.append("}");
  	return images.toString();
  }
  
  /**
   * DateFormatSymbols weekday arrays are indexed by the java.util.Calendar day constants (SUNDAY
   * is 1, SATURDAY is 7), so each name is picked by constant rather than by position.
   */
  private String getJavascriptDayNamesArray(boolean abbreviations)
  {
  	DateFormatSymbols dfs = new DateFormatSymbols(getLocale());
  	String[] days;
  	if (abbreviations)
  	{
  		days = dfs.getShortWeekdays();
  	}
  	else
  	{
  		days = dfs.getWeekdays();
  	}
  	StringBuffer dayNames = new StringBuffer("Array(");
  	// Sunday-start lists Sunday to Saturday; any other setting lists Monday to Sunday, which
  	// matches the startOnMonday flag sent with the full names.
  	if (getWeekStartingDay() == START_ON_SUNDAY)
  	{
  		dayNames.append("'").append(Strings.escapeForJavaScript(days[java.util.Calendar.SUNDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.MONDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.TUESDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.WEDNESDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.THURSDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.FRIDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.SATURDAY])).append("'");
  	}
  	else // START_ON_MONDAY
  	{
  		dayNames.append("'").append(Strings.escapeForJavaScript(days[java.util.Calendar.MONDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.TUESDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.WEDNESDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.THURSDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.FRIDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.SATURDAY])).append("'");
  		dayNames.append(",'").append(Strings.escapeForJavaScript(days[java.util.Calendar.SUNDAY])).append("'");
  	}
  	dayNames.append(")");
  	return dayNames.toString();
  }

  public int getWeekStartingDay()
  {
    return weekStartingDay;
  }

  /**
   * Defines the day to start the week with in the calendar. By default START_ON_MONDAY
   * @param startOn START_ON_MONDAY, START_ON_SUNDAY
   */
  public void setWeekStartingDay(int  startOn )
  {
  	// Values other than the two constants fall back to START_ON_SUNDAY, not to the field's Monday
  	// default.
  	if (startOn != START_ON_SUNDAY && startOn != START_ON_MONDAY)
  	{
    	startOn = START_ON_SUNDAY;
  	}
    weekStartingDay = startOn;
  }

  /**
   * @return true if today line display
   */
  public boolean isDisplayToday()
  {
    return  displayToday;
  }
  /**
   * Configures whether to display today line
   * @param displayTodayLine true display today line, false otherwise
   */
  public void setDisplayToday(boolean displayTodayLine )
  {
    displayToday = displayTodayLine;
  }

  public boolean isDisplayWeekNumbers()
  {
  	return displayWeekNumbers;
  }
  
  public void setDisplayWeekNumbers(boolean displayWeekNumbers)
  {
  	this.displayWeekNumbers = displayWeekNumbers;
  }

	public String getSelectDateCallBack()
	{
		return selectDateCallBack;
	}
	
	public void setSelectDateCallBack(String selectDateCallBack)
	{
		this.selectDateCallBack = selectDateCallBack;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

  @com.ralnoro.codepolicy.SASScope
  public void setFormat(SimpleDateFormat newFormat) {
    dateFormat = newFormat;
  }

  @com.ralnoro.codepolicy.SASScope
  public SimpleDateFormat getFormat() {
    return dateFormat;
  }

	/**
	 * Widens the year field of the pattern to four digits unless it already has them.
	 */
	public static void convertShortDateFormatTo4DigitYear(SimpleDateFormat sdf)
	{
		String sTemp = sdf.toPattern();
		
		if (sTemp.indexOf("yyyy") != -1)
		{
			return;
		}
		
		int iLen = sTemp.length();
		int i = sTemp.lastIndexOf('y') + 1;
		// When the last 'y' ends the pattern, i equals iLen and nothing follows the inserted "yy".
		sTemp = sTemp.substring(0,i) + "yy" + (i < iLen ? sTemp.substring(i,iLen) : "");
		sdf.applyPattern(sTemp);
	}

  @com.ralnoro.codepolicy.SASScope
  public void setOnChange(String value) {
    onChange = value;
  }

  @com.ralnoro.codepolicy.SASScope
  public String getOnChange() {
    return onChange;
  }

  @com.ralnoro.codepolicy.SASScope
  public void setOnFocus(String value) {
    onFocus = value;
  }

  @com.ralnoro.codepolicy.SASScope
  public String getOnFocus()
  {
    return onFocus;
  }

  @com.ralnoro.codepolicy.SASScope
  public void setOnBlur(String value)
  {
    onBlur = value;
  }

  @com.ralnoro.codepolicy.SASScope
  public String getOnBlur()
  {
    return onBlur;
  }



  /**
   * Not checked against the mode constants; an unknown value is stored and then ignored by
   * writeJavaScript.
   */
  @com.ralnoro.codepolicy.SASScope
  public void setSelectionMode(int selectionMode)
  {
    this.selectionMode = selectionMode;
  }
  
  @com.ralnoro.codepolicy.SASScope
  public int getSelectionMode()
  {
  	return selectionMode;
  }

  @com.ralnoro.codepolicy.SASScope
  public int getDefaultDateStylePattern()
  {
    return defaultDateStylePattern;
  }

  @com.ralnoro.codepolicy.SASScope
  public void setDefaultDateStylePattern(int defaultDateStylePattern)
  {
  	this.defaultDateStylePattern = defaultDateStylePattern;
  }

  /**
   * Returns a new Date each time, so callers changing it do not change the stored bound.
   */
  @com.ralnoro.codepolicy.SASScope
  public Date getSelectionStartDate()
  {
    if (selectionStartDate != null)
      return new Date(selectionStartDate.getTime());
    
    return null;
  }           

  @com.ralnoro.codepolicy.SASScope
  public Date getSelectionEndDate()
  {
    if (selectionEndDate != null)
      return new Date(selectionEndDate.getTime());

    return null;
  }           


  @com.ralnoro.codepolicy.SASScope
  public void setSelectionDateRange(Date selectionStartDate, Date selectionEndDate)
  {
    // A null argument fails the instanceof test and leaves that bound as it was, so one side can
    // be changed alone; non-null values are copied.
    if (selectionStartDate instanceof Date)
    {    
      this.selectionStartDate = new Date(selectionStartDate.getTime());
    }
    
    if (selectionEndDate instanceof Date)
    {    
      this.selectionEndDate = new Date(selectionEndDate.getTime());
    }
  }           

  /**
   * Set only through the setter and written into the script without escaping, so it must already
   * be valid inside a single-quoted literal.
   */
  private String todayFormattedDate;
  public String getTodayFormattedDate() {
    return todayFormattedDate;
  }
  public void setTodayFormattedDate(String value) {
    this.todayFormattedDate = value;
  }
}

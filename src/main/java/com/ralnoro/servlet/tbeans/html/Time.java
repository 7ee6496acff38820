package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.util.validators.MaximumValueValidator;
import com.ralnoro.servlet.tbeans.util.validators.MinimumValueValidator;
import com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.text.NLInformats;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.validators.CompositeValidator;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 *
 * A Time template bean. Labels and layout can be changed.
 *
 */
@SASScope
public class Time extends BaseCompositeTransformation implements JavaScriptEventHandlerInterface {
	private static final String RB_KEY = "Time.";
	private static final HashMap defaultStyleMap = new HashMap();
	static
	{
		JavaScriptIncludeHandler.addAlias(Time.class,"TIME");
	}

	private static synchronized void setupDefaultStyleMap()
	{
		// The default style map is static and shared by all instances. It is filled only once, on
		// first construction, and the method is synchronized so concurrent constructors do not
		// fill it twice.
		if ( defaultStyleMap.size() == 0 )
		{
			Object o = defaultStyleMap.put(TIME_CONTAINER_STYLE,timeContainerStyle);
			o = defaultStyleMap.put(TIME_CONTAINER_DISABLED_STYLE,timeContainerDisabledStyle);
			o = defaultStyleMap.put(TIME_LABEL_STYLE,timeLabelStyle);
			o = defaultStyleMap.put(TIME_CHOICE_COMPONENT_STYLE,timeChoiceStyle);
		}
	}

	private String parameterPrefix;
	private ResourceBundle bundle;

	////////////////////////////////////////////////////////////////
	// Componet names //////////////////////////////////////////////

	/** component name for the hour label. */
	public static final String TIME_HOUR_LABEL = "TIME_HOUR_LABEL";
	/** component name for the minute label. */
	public static final String TIME_MINUTE_LABEL = "TIME_MINUTE_LABEL";
	/** component name for the second label. */
	public static final String TIME_SECOND_LABEL = "TIME_SECOND_LABEL";
	/** component name for the time hour component. */
	public static final String TIME_HOUR_COMPONENT = "TIME_HOUR_COMPONENT";
	/** component name for the time minute component. */
	public static final String TIME_MINUTE_COMPONENT = "TIME_MINUTE_COMPONENT";
	/** component name for the time second component. */
	public static final String TIME_SECOND_COMPONENT = "TIME_SECOND_COMPONENT";
	/** component name for AM/PM option. */
	public static final String TIME_AMPM_COMPONENT = "TIME_AMPM_COMPONENT";
	/** component name for the clock component. */
	public static final String TIME_CLOCK = "TIME_CLOCK";
	/** component name for the title label. */
	public static final String TIME_LABEL = "TIME_LABEL";

	////////////////////////////////////////////////////////////////
	// Style names /////////////////////////////////////////////////

	/** style name for the overall time container.*/
	public static final String TIME_CONTAINER_STYLE = "TIME_CONTAINER_STYLE";
	/** style name for the overall time container when disabled. */
	public static final String TIME_CONTAINER_DISABLED_STYLE = "TIME_CONTAINER_DISABLED_STYLE";
	/** style name for the time label.*/
	public static final String TIME_LABEL_STYLE = "TIME_LABEL_STYLE";
	/** style name for the choice box used by hour, minute, second and ampm.*/
	public static final String TIME_CHOICE_COMPONENT_STYLE = "TIME_CHOICE_COMPONENT_STYLE";

	// default empty styles

	private static final ImmutableStyleInfo timeLabelStyle = new ImmutableStyleInfo("timeLabel");
	private static final ImmutableStyleInfo timeChoiceStyle = new ImmutableStyleInfo("timeChoiceBox");
	private static final ImmutableStyleInfo timeContainerStyle = new ImmutableStyleInfo("timeContainer");
	private static final ImmutableStyleInfo timeContainerDisabledStyle = new ImmutableStyleInfo("timeContainerDisabled");

	////////////////////////////////////////////////////////////////
	// Template ////////////////////////////////////////////////////

	private static final String DEFAULT_TEMPLATE_FILE_NAME = "Time.html";

	////////////////////////////////////////////////////////////////
	// Component instance variables ////////////////////////////////

	private boolean enabled = true;
	private boolean honor24HourLocale;
	private Date date = null;
	private int hours = 0;
	private int minutes = 0;
	private int seconds = 0;
	private String onChange = null;
	private String onFocus = null;
	private String onBlur = null;

	// session data ////////////////////////////////////////////////
	private Label hourLabel;
	private Label minuteLabel;
	private Label secondLabel;
	private ComboBoxView hourComponent;
	private ComboBoxView minuteComponent;
	private ComboBoxView secondComponent;
	private ChoiceBox ampmComponent;
	private Clock clockComponent;

	private String amString = AM;
	private String pmString = PM;

	/** value of the AM option. */
	public static final String AM = "AM";
	/** value of the PM option. */
	public static final String PM = "PM";

	/**
	 * Default constructor. The transformation's ID will automatically be created.
	 */
	public Time()
	{
		this(null);
	}

	/**
	 * Construct a Time transformation specifying the transformation's ID name.
	 * @param id The name to identify the transformation in a web page.
	 * If <code>null</code> the ID will automatically be created.
	 */
	public Time(String id)
	{
		super();
		if ( id == null )
			setId(Util.getName("time"));
		else
			setId(id);
		setTemplateKey("Time");
		setHours(12);
		addComponents();
		setupDefaultStyleMap();
		((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
		// With the flag false, updateHourComponent always installs the 1 to 12 hour model and
		// validator, whatever the locale.
		this.setHonor24HourLocale(false);
		// Order matters here. addComponents must run first because _setLocaleDependentProperties
		// calls ampmComponent.setModel without a null check. setHours(12) must run before
		// addComponents so the initial hour selection is "12".
		_setLocaleDependentProperties(getLocale());
	}

	/**
	 * Sets locale-dependent properties based on the provided
	 * locale. <em>Note that this method is intended to be used
	 * internally and should not be called by the programmer.</em>
	 * @param locale Locale.
	 */
	protected void setLocaleDependentProperties(Locale locale)
	{
		super.setLocaleDependentProperties(locale);
		_setLocaleDependentProperties(locale);
	}

	private void _setLocaleDependentProperties(Locale locale)
	{
		// The bundle is reloaded for each locale, so label texts follow locale changes.
		bundle =  ResourceBundle.getBundle("com.ralnoro.servlet.tbeans.html.Resources",locale);

		//set the default labels
		Label hourLabel = (Label)getComponent(TIME_HOUR_LABEL);
		if(hourLabel != null)
		{
			hourLabel.setText(bundle.getString(RB_KEY+"hour.txt"));
		}
		Label secondLabel = (Label)getComponent(TIME_SECOND_LABEL);
		if(secondLabel != null)
		{
			secondLabel.setText(bundle.getString(RB_KEY+"second.txt"));
		}
		Label minuteLabel = (Label)getComponent(TIME_MINUTE_LABEL);
		if(minuteLabel != null)
		{
			minuteLabel.setText(bundle.getString(RB_KEY+"minute.txt"));
		}
		Label timeLabel = (Label)getComponent(TIME_LABEL);
		if(timeLabel != null)
		{
			timeLabel.setText(bundle.getString(RB_KEY+"timeLabel.txt"));
		}
		// The AM/PM model is rebuilt per locale so its display texts are localized. The submitted
		// values stay AM and PM.
		ampmComponent.setModel(getAmPmModel(locale));
		updateHourComponent(locale);
	}

	//creates the componets for Time
	protected void addComponents()
	{
		// Components are built only when none exist yet, so a second call does not replace or
		// duplicate them.
		if (getComponents().isEmpty())
		{
			hourLabel = new Label();
			hourLabel.setId(getId() + "_hourLabel");
			// The label's "for" target must equal the id given to hourComponent below.
			hourLabel.setFor(getId() + "_hourComponent");
			hourLabel.setStyleInfo(timeLabelStyle);
			setComponent(TIME_HOUR_LABEL,hourLabel);

			minuteLabel = new Label();
			minuteLabel.setId(getId() + "_minuteLabel");
			minuteLabel.setFor(getId() + "_minuteComponent");
			minuteLabel.setStyleInfo(timeLabelStyle);
			setComponent(TIME_MINUTE_LABEL,minuteLabel);

			secondLabel = new Label();
			secondLabel.setId(getId() + "_secondLabel");
			secondLabel.setFor(getId() + "_secondComponent");
			secondLabel.setStyleInfo(timeLabelStyle);
			setComponent(TIME_SECOND_LABEL,secondLabel);

			NumericInputValidator hourNumValidator = new NumericInputValidator();
			MinimumValueValidator hourMinValidator = new MinimumValueValidator();
			MaximumValueValidator hourMaxValidator = new MaximumValueValidator();
			// The initial hour range follows the locale alone. The constructor later replaces it
			// through updateHourComponent.
			if (is24hrLocale(getLocale())) {
				hourMinValidator.setMinValue(0);
				hourMaxValidator.setMaxValue(23);
			}else{
				hourMinValidator.setMinValue(1);
				hourMaxValidator.setMaxValue(12);
			}
			CompositeValidator hourValidator = new CompositeValidator();

			hourValidator.addValidator(hourNumValidator);
			hourValidator.addValidator(hourMinValidator);
			hourValidator.addValidator(hourMaxValidator);

			hourComponent = new ComboBoxView();
			hourComponent.setId(getId() + "_hourComponent");
			hourComponent.setEditable(true);
			hourComponent.setRenderUsingIFrame(true);
			hourComponent.setDescription(RB.getStringResource(RB_KEY,"hourDescription.txt",getLocale()));
			hourComponent.setValidator(hourValidator);
			hourComponent.getStyleMap().put("COMBOBOXVIEW_FRAME_SELECT",timeChoiceStyle);
			hourComponent.setModel(getHourModel());
			// Index 11 in the 1 to 12 model is the entry "12", matching the hours set by the
			// constructor.
			hourComponent.setSelectedItem( "" + getHours() + "", 11 );
			setComponent(TIME_HOUR_COMPONENT,hourComponent);

			NumericInputValidator minuteNumValidator = new NumericInputValidator();
			MinimumValueValidator minuteMinValidator = new MinimumValueValidator();
			minuteMinValidator.setMinValue(0);
			MaximumValueValidator minuteMaxValidator = new MaximumValueValidator();
			minuteMaxValidator.setMaxValue(59);
			CompositeValidator minuteValidator = new CompositeValidator();

			minuteValidator.addValidator(minuteNumValidator);
			minuteValidator.addValidator(minuteMinValidator);
			minuteValidator.addValidator(minuteMaxValidator);

			minuteComponent = new ComboBoxView();
			minuteComponent.setId(getId() + "_minuteComponent");
			minuteComponent.setEditable(true);
			minuteComponent.setRenderUsingIFrame(true);
			minuteComponent.setDescription(RB.getStringResource(RB_KEY,"minuteDescription.txt",getLocale()));
			minuteComponent.setValidator(minuteValidator);
			minuteComponent.getStyleMap().put("COMBOBOXVIEW_FRAME_SELECT",timeChoiceStyle);
			minuteComponent.setModel(getMinuteSecondModel());
			setComponent(TIME_MINUTE_COMPONENT,minuteComponent);

			NumericInputValidator secondNumValidator = new NumericInputValidator();
			MinimumValueValidator secondMinValidator = new MinimumValueValidator();
			secondMinValidator.setMinValue(0);
			MaximumValueValidator secondMaxValidator = new MaximumValueValidator();
			secondMaxValidator.setMaxValue(59);
			CompositeValidator secondValidator = new CompositeValidator();

			secondValidator.addValidator(secondNumValidator);
			secondValidator.addValidator(secondMinValidator);
			secondValidator.addValidator(secondMaxValidator);

			secondComponent = new ComboBoxView();
			secondComponent.setId(getId() + "_secondComponent");
			secondComponent.setEditable(true);
			secondComponent.setRenderUsingIFrame(true);
			secondComponent.setDescription(RB.getStringResource(RB_KEY,"secondDescription.txt",getLocale()));
			secondComponent.setValidator(secondValidator);
			secondComponent.getStyleMap().put("COMBOBOXVIEW_FRAME_SELECT",timeChoiceStyle);
			secondComponent.setModel(getMinuteSecondModel());
			setComponent(TIME_SECOND_COMPONENT,secondComponent);

			ampmComponent = new ChoiceBox();
			ampmComponent.setId(getId() + "_ampmComponent");
			// Unlike the hour, minute and second boxes, this box gets a fresh StyleInfo instance
			// rather than the shared immutable style.
			ampmComponent.setStyleInfo(new StyleInfo("timeChoiceStyle"));
			setComponent(TIME_AMPM_COMPONENT,ampmComponent);

			clockComponent = new Clock();
			clockComponent.setId(getId() + "_clockComponent");
			// These are fixed pixel coordinates for the clock face.
			clockComponent.setClockXPosition(110);
			clockComponent.setClockYPosition(90);
			// With system time disabled, the clock shows the bean's values, not the current time.
			clockComponent.setSystemTimeDisabled(true);
			setComponent(TIME_CLOCK,clockComponent);

			//create the title label
			setComponent(TIME_LABEL,new Label());
		}
	}

	private void updateHourComponent(Locale locale)
	{
		// 24-hour mode needs both the honor flag and a 24-hour locale. If either is false, the
		// hour range is 1 to 12.
		boolean is24Hour = isHonor24HourLocale() && is24hrLocale(locale);
		NumericInputValidator hourNumValidator = new NumericInputValidator();
		MinimumValueValidator hourMinValidator = new MinimumValueValidator();
		MaximumValueValidator hourMaxValidator = new MaximumValueValidator();
		if ( is24Hour ) {
			hourMinValidator.setMinValue(0);
			hourMaxValidator.setMaxValue(23);
		}
		else {
			hourMinValidator.setMinValue(1);
			hourMaxValidator.setMaxValue(12);
		}
		CompositeValidator hourValidator = new CompositeValidator();

		hourValidator.addValidator(hourNumValidator);
		hourValidator.addValidator(hourMinValidator);
		hourValidator.addValidator(hourMaxValidator);

		// the hour component may not exist
		if ( hourComponent != null ) {
			hourComponent.setValidator(hourValidator);
			hourComponent.setModel(is24Hour ? get24HourModel() : getHourModel());
		}
	}

	private boolean is24hrLocale( Locale locale )
	{
		DateFormat instance = DateFormat.getTimeInstance(DateFormat.LONG, locale);
		String pattern = ((SimpleDateFormat)instance).toPattern();

		// In a SimpleDateFormat pattern, "a" is the AM/PM marker. A long time pattern without it
		// is treated as a 24-hour locale. The cast assumes the JDK returns a SimpleDateFormat for
		// this locale.
		return pattern.indexOf("a") < 0;
	}

	public ComboBoxModel getAmPmModel(Locale locale) {
		// This replaces the bean's bundle field with the one for the given locale, even when the
		// method is called from outside.
		bundle =  ResourceBundle.getBundle("com.ralnoro.servlet.tbeans.html.Resources",locale);
		DefaultComboBoxModel ampmComboModel = new DefaultComboBoxModel();

		// The value is the fixed constant, and only the text is localized. Code reading the
		// selection compares against AM and PM.
		Item amNode = new Item();
		amNode.setValue(AM);
		amNode.setText(bundle.getString(RB_KEY+"am.txt"));

		Item pmNode = new Item();
		pmNode.setValue(PM);
		pmNode.setText(bundle.getString(RB_KEY+"pm.txt"));

		ampmComboModel.addElement(amNode);
		ampmComboModel.addElement(pmNode);

		return ampmComboModel;
	}

	public ComboBoxModel get24HourModel() {

		DefaultComboBoxModel hourComboModel = new DefaultComboBoxModel();

		// Produces values "0" through "23". Value and text are identical, with no zero padding.
		for(int i=0; i<24; i++) {

			JavaScriptNode hourNode = new JavaScriptNode();
			hourNode.setValue("" + i + "");
			hourNode.setText("" + i + "");

			hourComboModel.addElement(hourNode);

		}

		return hourComboModel;
	}

	public ComboBoxModel getHourModel() {

		DefaultComboBoxModel hourComboModel = new DefaultComboBoxModel();

		// Produces values "1" through "12", the same range the 12-hour validator enforces.
		for(int i=1; i<13; i++) {

			JavaScriptNode hourNode = new JavaScriptNode();
			hourNode.setValue("" + i + "");
			hourNode.setText("" + i + "");

			hourComboModel.addElement(hourNode);

		}

		return hourComboModel;
	}

	public ComboBoxModel getMinuteSecondModel() {

		DefaultComboBoxModel minSecComboModel = new DefaultComboBoxModel();

		for(int i=0; i<60; i++) {

			JavaScriptNode minSecNode = new JavaScriptNode();
			minSecNode.setValue("" + i + "");
			// Only the display text is padded. For i = 5 the value is "5" and the text is "05", so
			// submitted values stay unpadded.
			if(i<10)
			   minSecNode.setText("0" + i + "");
			else
				minSecNode.setText("" + i + "");

		    minSecComboModel.addElement(minSecNode);

		 }

		 return minSecComboModel;
	}

	/**
	 * Writes out the transformation to the page.
	 * @param out PrintWriter
	 * @throws IOException Exception creating template.
	 */
	public void write(PrintWriter out) throws IOException
	{
		// An invisible bean writes nothing but still releases its resources, just as a normal
		// write does at the end.
		if (!this.isVisible()) {
			cleanUpResources();
			return;
		}

		try
		{
			JavaScriptIncludeHandler.writeIncludes(out,"TIME",getRequest());
		}
		catch(IOException ex)
		{
			// A failure to write the script includes is only logged. The template and inline
			// script are still written.
			LoggerRepository.getLogger(Time.class.getPackage().getName(),null).error(ex.getMessage(),ex);
		}

		ComponentPropertyManager.getInstance(getRequest());

		// The dictionary is created on demand and stored back on the bean, so the template writer
		// sees TIME_ID and the format keys put below.
		HashMap dictionary = getTemplateDictionary();
		if ( dictionary == null ) {
			dictionary = new HashMap();
			setTemplateDictionary( dictionary );
		}

		//set the time id for templates
		dictionary.put("TIME_ID", getId());

		//choose the time format pattern
		Locale locale = getLocale();
		// This uses the same rule as updateHourComponent, so the chosen pattern matches the hour
		// model installed for this locale.
		boolean is24Hours = isHonor24HourLocale() && is24hrLocale(locale);
		String pattern = NLInformats.getPattern(is24Hours ? "NLTIMENS" : "NLTIMNAP");

		// Index 0 means the AM/PM marker leads the pattern. The template uses this key to place
		// the AM/PM choice before the hour fields.
		if (pattern!= null && pattern.indexOf('a') == 0)
			dictionary.put("IS_AHHMMSS_FORMAT", pattern);
		// The AM/PM choice is shown only in 12-hour mode and only when the chosen pattern has a
		// marker at all.
		if (!is24Hours && pattern!= null && pattern.indexOf('a') != -1)
			dictionary.put("SHOW_AMPM", pattern);

		// Add onchange events to the combo boxes so that the clock
		// is updated when a combo box is edited.
		hourComponent.setOnChange("sas_getJavaScriptObject('" + clockComponent.getId() + "').setHours(" + getId() + "_hourComponent_Obj.textComponent.value); sas_getJavaScriptObject('" + clockComponent.getId() + "').showClock('" + clockComponent.getId() + "');");
		minuteComponent.setOnChange("sas_getJavaScriptObject('" + clockComponent.getId() + "').setMinutes(" + getId() + "_minuteComponent_Obj.textComponent.value); sas_getJavaScriptObject('" + clockComponent.getId() + "').showClock('" + clockComponent.getId() + "');");
		secondComponent.setOnChange("sas_getJavaScriptObject('" + clockComponent.getId() + "').setSeconds(" + getId() + "_secondComponent_Obj.textComponent.value); sas_getJavaScriptObject('" + clockComponent.getId() + "').showClock('" + clockComponent.getId() + "');");
		ampmComponent.setOnChange("sas_getJavaScriptObject('" + clockComponent.getId() + "').setAMPM(this.value); sas_getJavaScriptObject('" + clockComponent.getId() + "').showClock('" + clockComponent.getId() + "');");

		// The hour list follows the locale and 24-hour flag in force now; the set time selects the
		// combo entries and sets the clock.
		updateHourComponent(locale);
		hourComponent.setSelectedItem("" + getHours());
		minuteComponent.setSelectedItem("" + getMinutes());
		secondComponent.setSelectedItem("" + getSeconds());
		clockComponent.setHours(getHours());
		clockComponent.setMinutes(getMinutes());
		clockComponent.setSeconds(getSeconds());

		//writes the html template
		TemplateSupport.writeTemplate(this,null,out);

		//writes the core javascript
		writeJavaScript(out);

		cleanUpResources();
	}

	private void writeJavaScript(PrintWriter out)
	{
		out.println(JavaScriptIncludeHandler.getStartScript());

		//object creation used by onclick defaults and js refs
		out.println("" + getId() + "_Obj = new sas_Time('" + getId() + "');" );

		// Hours, minutes and seconds are emitted as JavaScript string literals, not numbers.
		out.println("" + getId() + "_Obj.setHours('" + getHours() + "');"  );
		out.println(   getId() + "_Obj.setMinutes('" + getMinutes() + "');"  );
		out.println(   getId() + "_Obj.setSeconds('" + getSeconds() + "');"  );
		// amString and pmString are written inside double quotes exactly as stored.
		out.println(   getId() + "_Obj." + "amString = " + "\"" +  amString + "\"" + ";" );
		out.println(   getId() + "_Obj." + "pmString = " + "\"" +  pmString + "\"" + ";" );

		// These lookups use each child's current id, so they stay consistent with the handlers set
		// in write.
		out.println( getId() + "_Obj.clockComponent = sas_getJavaScriptObject('" + clockComponent.getId() + "');");
		out.println( getId() + "_Obj.hourComponent = sas_getJavaScriptObject('" + hourComponent.getId() + "');");
		out.println( getId() + "_Obj.minuteComponent = sas_getJavaScriptObject('" + minuteComponent.getId() + "');");
		out.println( getId() + "_Obj.secondComponent = sas_getJavaScriptObject('" + secondComponent.getId() + "');");

		HashMap dictionary = getTemplateDictionary();
		// The script references the AM/PM element when the flag is off, or when a 12-hour locale's
		// template actually showed the choice. This reads SHOW_AMPM, so it must run after write
		// has filled the dictionary.
		if ( isHonor24HourLocale() == false || (is24hrLocale(getLocale()) == false &&
											dictionary != null &&
											dictionary.containsKey("SHOW_AMPM") == true)) {
			out.println(   getId() + "_Obj.ampmComponent = document.getElementById('" + ampmComponent.getId() + "');");
		}

		out.println(JavaScriptIncludeHandler.getEndScript(null));
	}

	/**
	 * Renders the javascript for the clock into the template dictionary.
	 * @param dictionary TemplateDictionary
	 */
	private void writeJavaScriptClock(HashMap dictionary)
	{
		StringBuffer clockOutput = new StringBuffer();
		clockOutput.append(JavaScriptIncludeHandler.getStartScript());

		// This writes 60 face dots, with a larger, colored dot every fifth position (i mod 5 ==
		// 0), which gives 12 hour marks.
		clockOutput.append("for(i=0;i<60;i++) //the face of the clock - circle around the clock" + "\n");
		clockOutput.append("{" + "\n");
		clockOutput.append("\t" + "if ( sas_mod(i,5) == 0 )" + "\n");
		clockOutput.append("\t\t" + "document.write('<div style=\"position:absolute;z-index:100;font-family:arial;font-size:18;font-weight:bold\" id=\"f'+i+'\"><font color=\"#008080\">.</font></div>');" + "\n");
		clockOutput.append("\t" + "else" + "\n");
		clockOutput.append("\t\t" + "document.write('<div style=\"position:absolute;z-index:100;font-family:arial;font-size:16;font-weight:bold\" id=\"f'+i+'\"><font color=\"#D4D0C8\">.</font></div>');" + "\n");
		clockOutput.append("}" + "\n");

		// The second and minute hands are each drawn with 44 dots (ids s1 to s44 and m1 to m44).
		// The hour hand uses 35 dots. Z-order puts the second hand above the minute hand, and the
		// minute hand above the hour hand.
		clockOutput.append("for(i=1;i<45;i++) //the second hand\t" + "\n");
		clockOutput.append("{" + "\n");
		clockOutput.append("\t" + "document.write('<div style=\"position:absolute;z-index:500;font-family:arial;font-size:10;font-weight:bold\" id=\"s'+i+'\"><font color=\"#000000\">.</font></div>');" + "\n");
		clockOutput.append("}" + "\n");

		clockOutput.append("for(i=1;i<45;i++) //the minute hand" + "\n");
		clockOutput.append("{" + "\n");
		clockOutput.append("\t" + "document.write('<div style=\"position:absolute;z-index:400;font-family:arial;font-size:16;font-weight:bold\" id=\"m'+i+'\"><font color=\"#008080\">.</font></div>');" + "\n");
		clockOutput.append("}"  + "\n");

		clockOutput.append("for(i=1;i<36;i++) //the hour hand" + "\n");
		clockOutput.append("{" + "\n");
		clockOutput.append("\t" + "document.write('<div style=\"position:absolute;z-index:300;font-family:arial;font-size:16;font-weight:bold\" id=\"h'+i+'\"><font color=\"#008080\">.</font></div>');" + "\n");
		clockOutput.append("}" + "\n");

		clockOutput.append(JavaScriptIncludeHandler.getEndScript(null));

		//used as a template value, NOT rtn value or output.
		dictionary.put("TIME_CLOCK", clockOutput);
	}

	/**
	 * Returns whether the component is enabled.
	 * @return <code>true</code> if the component is enabled, <code>false</code> otherwise.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	/**
	 * Public method, sets the enabled property.
	 * @param enabled <code>true</code> to enable the component, <code>false</code> to disable the component.
	 */
        public void setEnabled(boolean enabled) {
	    this.enabled = enabled;
        }


	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * There is no range check here. The value is written to the script as is, and only the combo
	 * box validators limit user edits.
	 */
	public void setHours(int hours)
	{
		this.hours = hours;
	}
	public int getHours()
	{
		return hours;
	}
	public void setMinutes(int minutes)
	{
		this.minutes = minutes;
	}
	public int getMinutes()
	{
		return minutes;
	}
	public void setSeconds(int seconds)
	{
		this.seconds = seconds;
	}
	public int getSeconds()
	{
		return seconds;
	}
	public void setClock(Clock c)
	{
		// This replaces the field and the component registered under TIME_CLOCK. The handlers set
		// in write use the id of this clock.
		clockComponent = c;
		setComponent(TIME_CLOCK,c);
	}
	public Clock getClock()
	{
		return clockComponent;
	}

	/**
	 * Sets the JavaScript code to be executed when the value changes (onChange).
	 * @param value String
	 */
	public void setOnChange( String value )
	{
		onChange = value;
	}

	/**
		 * Gets the JavaScript code to be executed when the value changes (onChange).
		 */
	public String getOnChange()
	{
		return onChange;
	}

	/**
		 * Sets the JavaScript to handle the onFocus event.
		 * @param value The JavaScript to handle the event.
		 */
	public void setOnFocus( String value )
	{
		onFocus = value;
	}

	/**
		 * Gets the JavaScript code to be executed when the field on Focus
		 */
	public String getOnFocus()
	{
		return onFocus;
	}

	/**
		 * Sets the JavaScript to handle the onBlur event.
		 * @param value The JavaScript to handle the event.
		 */
	public void setOnBlur( String value )
	{
		onBlur = value;
	}

	/**
		 * Gets the JavaScript code for the onBlur event
		 * @return String - The JavaScript to handle the event
		 */
	public String getOnBlur()
	{
		return onBlur;
	}

	/**
	 * The hour model follows this flag when the control is written.
	 */
	public void setHonor24HourLocale(boolean honor24HourLocale)
	{
		this.honor24HourLocale = honor24HourLocale;
	}

	public boolean isHonor24HourLocale()
	{
		return this.honor24HourLocale;
	}
}

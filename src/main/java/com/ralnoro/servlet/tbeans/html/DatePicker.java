/*
 * Renders a date entry field with a pop-up calendar and serves the two AJAX requests that field
 * makes back to the server. At render time, write chooses a plain text entry or an editable combo
 * box, fills the page template's dictionary, and emits the markup followed by a script that builds
 * a client object named after the picker id. write also stores the picker in the session under its
 * id. The static handlers find it there by the "pickerid" request parameter, so a page must be
 * rendered before either handler can use that picker's format, style or calendar. The handlers
 * then parse typed text into date fields or return the calendar palette markup.
 */
package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.datatypes.BaseDateType;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.util.validators.DateStringValidator;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.DateUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.text.Message;
import com.ralnoro.text.NLFormats;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.validators.ValidationInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.MutableComboBoxModel;

/**
 * Composite component whose children (calendar, launch image, text entry, combo and optional
 * labels) are kept under the component-name constants below and laid out by the page template.
 */
@SASScope
public class DatePicker extends BaseCompositeTransformation implements JavaScriptEventHandlerInterface
{

  private final static String RB_KEY = "DatePicker.";

  private static final String DEFAULT_TEMPLATE_FILE_NAME = "DatePicker.html";

  /**
   * The %id placeholder and the two URL placeholders are filled per render in writeJavaScript; the
   * class name parameter routes the request back to this class.
   */
  public static final String DEFAULT_AJAX_PALETTE_URL_TEMPLATE = "%BASE_AJAX_URL(%BASE_AJAX_URL)%AJAX_URL_SUFFIX(%AJAX_URL_SUFFIX)CLASS_PARAMETER=" + DatePicker.class.getName() + "&id=%id";

  // Style constants
  public static final String DATEPICKER_CONTAINER_STYLE = "DATEPICKER_CONTAINER";
  public static final String DATEPICKER_TEXTENTRY_STYLE = "DATEPICKER_TEXTENTRY";
  public static final String DATEPICKER_TEXTENTRY_TD_STYLE = "DATEPICKER_TEXTENTRY_TD";
  public static final String DATEPICKER_NDATELABEL_STYLE = "DATEPICKER_NDATELABEL";
  public static final String DATEPICKER_N_TEXTENTRY_STYLE = "DATEPICKER_N_TEXTENTRY";
  public static final String DATEPICKER_HINT_LABEL_STYLE = "DATEPICKER_HINT_LABEL";
  public static final String DATEPICKER_COMBO_STYLE = "DATEPICKER_COMBO";
  public static final String DATEPICKER_LAST_ACCESS_LABEL_STYLE = "DATEPICKER_LAST_ACCESS_LABEL";
  public static final String DATEPICKER_LAUNCH_IMAGE_CELL_STYLE = "DATEPICKER_LAUNCH_IMAGE_CELL";

  // Components Names
  public static final String CALENDAR_COMPONENT = "CALENDAR_COMPONENT";
  public static final String LAUNCH_CALENDAR_COMPONENT = "LAUNCH_CALENDAR_COMPONENT";
  public static final String TEXT_ENTRY_COMPONENT = "TEXT_ENTRY_COMPONENT";
  public static final String COMBO_COMPONENT = "COMBO_COMPONENT";
  public static final String N_DATE_LABEL_COMPONENT = "N_DATE_LABEL_COMPONENT";
  public static final String N_TEXTENTRY_COMPONENT = "N_TEXTENTRY_COMPONENT";
  public static final String HINT_LABEL_COMPONENT = "HINT_LABEL_COMPONENT";
  public static final String LAST_ACCESS_LABEL_COMPONENT = "LAST_ACCESS_LABEL_COMPONENT";

  /**
   * Built lazily by getDefaultStyleMap and shared by every instance as the fallback layer of each
   * instance's componentStyleMap.
   */
  private static HashMap defaultStyleMap;

  /**
   * Per-instance style map layered over the shared defaults; callers change styles through
   * getStyleMap() rather than touching the shared map.
   */
  private MapWithDefaults componentStyleMap;
  private boolean enabled = true;
  private boolean relativeValuesIncluded = false;
  private boolean labelsVisible = false;
  private String title;
  private String onChange = null;
  private String onFocus = null;
  private String onBlur = null;

  private Calendar calendar = null;
  private com.ralnoro.servlet.tbeans.form.html.Image launchImage = null;
  private TextEntry textEntry;
  private Date date = null;
  private TimeZone timezone = null;
  private ComboBoxView combo;
  private Label nDateLabel;
  private Label hintLabel;
  private Label lastAccessLabel;
  private TextEntry nTextEntry = null;
  /**
   * Also returned by getModel, so once getComboModel has created it lazily, getModel is no longer
   * null.
   */
  private ComboBoxModel comboModel = null;
  private Object initialValue;

  private SimpleDateFormat dateFormat = null;
  private int defaultDateStylePattern = DateFormat.LONG;
  private boolean validationEnabled = false;

  private DateStringValidator validator = null;
  /**
   * Guards getComboModel against inserting the seven relative-date entries into the same model
   * twice; setModel clears it so a newly supplied model gets them too.
   */
  private boolean isRelativeValuesAddedToModel = false;

  /**
   * Each template keeps its own value dictionary, which writeJavaScript refills on every render
   * before formatting the URL.
   */
  private SimpleTemplate ajaxURLTemplate;
  private SimpleTemplate ajaxPaletteURLTemplate;

  static {
    // Registers the "DATEPICKER" alias that write later passes to writeIncludes to emit this
    // component's script includes.
    JavaScriptIncludeHandler.addAlias(DatePicker.class, "DATEPICKER");
  }

  public DatePicker() {
    this(null);
  }

  /**
   * A null id is replaced by a generated name, so every picker has an id to prefix its child ids
   * and its client object name.
   */
  public DatePicker(String Id) {
    if (Id == null)
      setId(Util.getName("date_picker"));
    else
      setId(Id);

    setTemplateKey("Date_Picker");
    setObjectDataProperty("initialValue");
    // Wrapping the shared default map here lets this instance change styles without changing other
    // pickers.
    this.componentStyleMap = new MapWithDefaults(getDefaultStyleMap());

    ajaxURLTemplate = new SimpleTemplate();
    ajaxURLTemplate.setTemplate(DateUtil.DEFAULT_AJAX_URL_RELATIVE_VALUE_TEMPLATE);
    ajaxURLTemplate.setValueDictionary(new HashMap());

    ajaxPaletteURLTemplate = new SimpleTemplate();
    ajaxPaletteURLTemplate.setTemplate(DEFAULT_AJAX_PALETTE_URL_TEMPLATE);
    ajaxPaletteURLTemplate.setValueDictionary(new HashMap());

    // Runs last so the children can read the id and styles that were set above.
    addComponents();
  }

  protected void setLocaleDependentProperties(Locale locale) {
    setDescription(RB.getStringResource(RB_KEY + "description.txt", locale));
  }

  private static Map getDefaultStyleMap() {

    // Filled only on the first call; later calls return the same map, so changing an entry here
    // affects all pickers that have not overridden it.
    if (defaultStyleMap == null) {
      defaultStyleMap = new HashMap();
      StyleInfo datePickerContainerStyle = new StyleInfo("DatePickerContainer");
      defaultStyleMap.put(DATEPICKER_CONTAINER_STYLE, datePickerContainerStyle);

      StyleInfo datePickerTextEntryStyle = new StyleInfo("DatePickerTextEntry");
      defaultStyleMap.put(DATEPICKER_TEXTENTRY_STYLE, datePickerTextEntryStyle);

      StyleInfo datePickerComboStyle = new StyleInfo("datePickerCombo");
      defaultStyleMap.put(DATEPICKER_COMBO_STYLE, datePickerComboStyle);

      StyleInfo datePickerHintLabelStyle = new StyleInfo("datePickerHintLabel");
      defaultStyleMap.put(DATEPICKER_HINT_LABEL_STYLE, datePickerHintLabelStyle);

      StyleInfo datePickerDateLabelStyle = new StyleInfo("datePickerDateLabel");
      defaultStyleMap.put(DATEPICKER_NDATELABEL_STYLE, datePickerDateLabelStyle);

      StyleInfo datePickerNTextEntryStyle = new StyleInfo("datePickerNTextEntry");
      defaultStyleMap.put(DATEPICKER_N_TEXTENTRY_STYLE, datePickerNTextEntryStyle);

      StyleInfo datePickerLastAccessLabelStyle = new StyleInfo("datePickerLastAccessLabel");
      defaultStyleMap.put(DATEPICKER_LAST_ACCESS_LABEL_STYLE, datePickerLastAccessLabelStyle);

      // The launch image cell style is stored as an ImmutableStyleInfo, and write casts it back to
      // that type.
      ImmutableStyleInfo datePickerLaunchImageCellStyle = new ImmutableStyleInfo("datePickerLaunchImageCell");
      defaultStyleMap.put(DATEPICKER_LAUNCH_IMAGE_CELL_STYLE, datePickerLaunchImageCellStyle);
    }

    return defaultStyleMap;
  }

  public Map getStyleMap() {
    return componentStyleMap;
  }

  protected void addComponents() {
    // Builds the fixed children only when none exist yet, so a second call does not replace
    // components already configured.
    if (getComponents().isEmpty()) {
      // Calendar is the component class from this package; the JDK calendar elsewhere in this
      // class is always written fully qualified.
      calendar = new Calendar(getId() + "_Calendar");
      setComponent(CALENDAR_COMPONENT, calendar);

      launchImage = new com.ralnoro.servlet.tbeans.form.html.Image();
      launchImage.setId(getId() + "_LaunchImage");
      // The launch image is a clickable icon only and is not submitted as a form field.
      launchImage.setUseAsFormElement(false);
      launchImage.setTabIndex("0");
      setComponent(LAUNCH_CALENDAR_COMPONENT, launchImage);

      validator = new DateStringValidator();

      textEntry = new TextEntry();
      // The text entry takes the picker's own id, so in text mode the submitted field and the
      // client lookup both use that id.
      textEntry.setId(getId());
      textEntry.setStyleInfo((StyleInfo) getStyleMap().get(DATEPICKER_TEXTENTRY_STYLE));
      setComponent(TEXT_ENTRY_COMPONENT, textEntry);

      combo = new ComboBoxView();
      combo.setId(getId() + "_combo");
      combo.setStyleInfo((StyleInfo) getStyleMap().get(DATEPICKER_COMBO_STYLE));
      combo.setEditable(true);
      // The combo is editable so users can type a date as well as pick a listed entry.
      combo.setRenderUsingIFrame(true);
      combo.setRequest(getRequest());
      // The combo's drop-down frame reuses the combo style instead of a separate default.
      combo.getStyleMap().put("COMBOBOXVIEW_FRAME_SELECT", (StyleInfo) getStyleMap().get(DATEPICKER_COMBO_STYLE));
      setComponent(COMBO_COMPONENT, combo);
    }
  }

  @SASScope
  public void enableValidation() {
    this.validationEnabled = true;
  }

  @SASScope
  public ValidationInterface getValidator() {
    return validator;
  }

  /**
   * Builds the label and text field used to enter a day count N for the "N days ago" and "N days
   * from now" entries; write calls this on each render when relative values are on.
   */
  protected void addNComponents() {
    nDateLabel = new Label();
    nDateLabel.setId(getId() + "_nDateLabel");
    nDateLabel.setStyleInfo((StyleInfo) getStyleMap().get(DATEPICKER_NDATELABEL_STYLE));
    nDateLabel.setRequest(getRequest());
    setComponent(N_DATE_LABEL_COMPONENT, nDateLabel);

    nTextEntry = new TextEntry();
    nTextEntry.setId(getId() + "_nte");
    nTextEntry.setStyleInfo((StyleInfo) getStyleMap().get(DATEPICKER_N_TEXTENTRY_STYLE));
    nTextEntry.setRequest(getRequest());
    // Browser autocomplete is switched off so suggestions do not cover the day-count field.
    nTextEntry.setCustomAttributes("autocomplete=\"OFF\"");
    setComponent(N_TEXTENTRY_COMPONENT, nTextEntry);
  }

  /**
   * Texts come from the resource bundle in the current locale, so this runs at write time when the
   * locale is known.
   */
  protected void addLabelComponents() {
    lastAccessLabel = new Label();
    lastAccessLabel.setId(getId() + "_lastAccessLabel");
    lastAccessLabel.setText(RB.getStringResource(RB_KEY, "lastAccessLabel.txt", getLocale()));
    lastAccessLabel.setStyleInfo((StyleInfo) getStyleMap().get(DATEPICKER_LAST_ACCESS_LABEL_STYLE));
    lastAccessLabel.setRequest(getRequest());
    setComponent(LAST_ACCESS_LABEL_COMPONENT, lastAccessLabel);

    hintLabel = new Label();
    hintLabel.setId(getId() + "_hintLabel");
    hintLabel.setText(RB.getStringResource(RB_KEY, "hintLabel.txt", getLocale()));
    hintLabel.setStyleInfo((StyleInfo) getStyleMap().get(DATEPICKER_HINT_LABEL_STYLE));
    hintLabel.setRequest(getRequest());
    setComponent(HINT_LABEL_COMPONENT, hintLabel);
  }

  @SASScope
  public ComboBoxModel getComboModel() {
    Locale locale = getLocale();
    if (comboModel == null)
      comboModel = new DefaultComboBoxModel();

    if (isRelativeValuesIncluded() && !isRelativeValuesAddedToModel) {
      JavaScriptNode todayNode = new JavaScriptNode();
      todayNode.setValue(new DatePeriod(DateTypes.DATE, locale).toString());
      todayNode.setText(RB.getStringResource(RB_KEY, "today.txt", getLocale()));

      JavaScriptNode yesterdayNode = new JavaScriptNode();
      yesterdayNode.setValue(new DatePeriod(DateTypes.DATE, 0, 0, 0, 0, -1, 0, 0, locale).toString());
      yesterdayNode.setText(RB.getStringResource(RB_KEY, "yesterday.txt", getLocale()));

      JavaScriptNode tomorrowNode = new JavaScriptNode();
      tomorrowNode.setValue(new DatePeriod(DateTypes.DATE, 0, 0, 0, 0, 1, 0, 0, locale).toString());
      tomorrowNode.setText(RB.getStringResource(RB_KEY, "tomorrow.txt", getLocale()));

      JavaScriptNode currDayLastYearNode = new JavaScriptNode();
      currDayLastYearNode.setValue(new DatePeriod(DateTypes.DATE, -1, 0, 0, 0, 0, 0, 0, locale).toString());
      currDayLastYearNode.setText(RB.getStringResource(RB_KEY, "currentDayLastYear.txt", getLocale()));

      JavaScriptNode currDayLastMonthNode = new JavaScriptNode();
      currDayLastMonthNode.setValue(new DatePeriod(DateTypes.DATE, 0, 0, -1, 0, 0, 0, 0, locale).toString());
      currDayLastMonthNode.setText(RB.getStringResource(RB_KEY, "currentDayLastMonth.txt", getLocale()));

      JavaScriptNode nDaysAgoNode = new JavaScriptNode();
      // Fixed values mark the two entries whose day count the user types into the N text entry,
      // unlike the entries above whose value is a computed period string.
      nDaysAgoNode.setValue("D-ND");
      nDaysAgoNode.setText(RB.getStringResource(RB_KEY, "nDaysAgo.txt", getLocale()));

      JavaScriptNode nDaysFromNowNode = new JavaScriptNode();
      nDaysFromNowNode.setValue("DND");
      nDaysFromNowNode.setText(RB.getStringResource(RB_KEY, "nDaysFromNow.txt", getLocale()));

      ((MutableComboBoxModel) comboModel).insertElementAt(todayNode, 0);
      ((MutableComboBoxModel) comboModel).insertElementAt(yesterdayNode, 1);
      ((MutableComboBoxModel) comboModel).insertElementAt(tomorrowNode, 2);
      ((MutableComboBoxModel) comboModel).insertElementAt(currDayLastYearNode, 3);
      ((MutableComboBoxModel) comboModel).insertElementAt(currDayLastMonthNode, 4);
      ((MutableComboBoxModel) comboModel).insertElementAt(nDaysAgoNode, 5);
      ((MutableComboBoxModel) comboModel).insertElementAt(nDaysFromNowNode, 6);

      // Set only after all seven inserts so that repeated calls during one or more renders add
      // nothing.
      isRelativeValuesAddedToModel = true;
    }

    return comboModel;
  }

  /**
   * Rendering order matters: includes first, then the session registration, then child
   * configuration, then the template markup, and finally the script, which looks up by id the
   * elements the template has just emitted.
   */
  public void write(PrintWriter out) throws IOException {

    super.write(out);

    JavaScriptIncludeHandler.writeIncludes(out, "DATEPICKER", getRequest());

    // The AJAX handlers below find this picker under its id, so they only see pickers that have
    // been written in this session.
    ComponentSessionManager.getSessionManager(getRequest()).put(getId(), this);
    SimpleDateFormat tempFormat;
    // Uses the configured format, or else the locale's default date pattern, for validating typed
    // text.
    if (getFormat() != null)
      tempFormat = getFormat();
    else
      tempFormat = new SimpleDateFormat(NLFormats.getPattern(DateType.DEFAULT_INSTANCE.getDefaultFormatName(), getLocale()), getLocale());

    validator.setFormat(tempFormat);
    // Text mode is used only when no model exists and relative values are off. Because
    // getComboModel stores the model it creates, a picker once rendered with relative values keeps
    // the combo on later renders even if they are switched off.
    if (getModel() == null && !isRelativeValuesIncluded()) {
      combo.setVisible(false);
      textEntry.setVisible(true);
      if (validationEnabled) {
        // In text mode the validator runs on every change of the text entry; in combo mode it is
        // just attached to the combo.
        validator.setValidationOnChange(true);
        textEntry.setValidator(validator);
      }
    }
    else {
      combo.setModel(getComboModel());
      combo.setVisible(true);
      textEntry.setVisible(false);
      if (validationEnabled) {
        combo.setValidator(validator);
      }
    }

    if (validator instanceof DateStringValidator)
      validator.setContainerId("container_" + getId());

    // If labels are visible, create them.
    if (isLabelsVisible()) {
      // Label and N components are created here on each render rather than in the constructor, so
      // their texts and request match the current locale and request.
      addLabelComponents();
    }

    // If relative values are allowed, create the appropriate components.
    if (isRelativeValuesIncluded()) {
      addNComponents();
    }

    HashMap dictionary = getTemplateDictionary();
    if (dictionary == null) {
      dictionary = new HashMap();
      setTemplateDictionary(dictionary);
    }

    // These keys are the placeholders the page template fills; a class entry is added only when
    // its style has a class id.
    dictionary.put("DATEPICKER_ID", getId());
    StyleInfo containerStyle = (StyleInfo) getStyleMap().get(DATEPICKER_CONTAINER_STYLE);
    if (containerStyle.getClassid() != null)
      dictionary.put("DATEPICKER_CONTAINER_CLASS", containerStyle.getClassid());

    // The text entry cell style has no default entry, so it is null unless a caller puts one into
    // the style map.
    StyleInfo textEntryContainerStyle = (StyleInfo) getStyleMap().get(DATEPICKER_TEXTENTRY_TD_STYLE);
    if (textEntryContainerStyle != null ){
        if ( textEntryContainerStyle.getClassid() != null )
            dictionary.put("DATEPICKER_TEXTENTRY_TD_CLASS", textEntryContainerStyle.getClassid());
    }

    ImmutableStyleInfo launchImageCellStyle = (ImmutableStyleInfo) getStyleMap().get(DATEPICKER_LAUNCH_IMAGE_CELL_STYLE);
    if (launchImageCellStyle.getClassid() != null )
        dictionary.put("DATEPICKER_LAUNCH_IMAGE_CELL_CLASS", launchImageCellStyle.getClassid());

    ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());

    // A disabled picker shows the disabled calendar icon; the script later switches between both
    // icons as the client object is enabled or disabled.
    if (isEnabled())
      launchImage.setImage(cpm.getImageURI("Calendar"));
    else
      launchImage.setImage(cpm.getImageURI("Calendar_Disabled"));

    if (getTitle() != null)
      dictionary.put("DATEPICKER_TITLE", getTitle());

    // These handlers call the client object named <id>_Obj, which is only defined by the script
    // written after the template, so they work once the page has loaded.
    launchImage.setOnClick("if(" + getId() + "_Obj.enabled==true) {" + getId() + "_Obj.toggleCalendarVisibility(event);}");
    launchImage.setOnKeyDown("if((" + getId() + "_Obj.enabled==true) && event.keyCode==13){" + getId() + "_Obj.toggleCalendarVisibility(event);}");
    textEntry.setId(getId());
    // Pressing the alt and down-arrow keys in the text entry opens the calendar when the picker is
    // enabled.
    textEntry.setOnKeyDown("if(" + getId() + "_Obj.enabled==true) {sas_DatePicker_checkAltDownArrow(event, '" + getId() + "_Obj.toggleCalendarVisibility(event);');}");

    if (getOnChange() != null) {
      textEntry.setOnChange(getOnChange());
      // The caller's onChange runs when no N text field exists, or when the selected index is
      // outside 5 and 6. For example, picking "yesterday" at index 1 fires it at once, while
      // picking index 5 waits until a day count is entered. An index of -1, meaning typed text,
      // hides the N selection.
      combo.setOnChange("sas_DatePicker_checkForNSelection(event, '" + getId() + "', '" + combo.getId() + "'); if(" + getId() + "_Obj.comboComponent.getSelectedIndex()==-1){" + getId() +
        "_Obj.hideNSelection();} " + "if(document.getElementById('" + getId() + "_nte')==null){" + getOnChange() + ";} " + "else if(" + getId() +
        "_Obj.comboComponent.getSelectedIndex()< 5 || " + getId() + "_Obj.comboComponent.getSelectedIndex() > 6){" + getOnChange() + ";}");
    }
    else
      combo.setOnChange("sas_DatePicker_checkForNSelection(event, '" + getId() + "', '" + combo.getId() + "'); " + "if(" + getId() + "_Obj.comboComponent.getSelectedIndex()==-1){" +
        getId() + "_Obj.hideNSelection();}");

    if (getOnFocus() != null) {
      textEntry.setOnFocus(getOnFocus());
      combo.setOnFocus(getOnFocus());
      launchImage.setOnFocus(getOnFocus());
      // The launch image is kept in the tab order so the focus and blur handlers can fire on it
      // from the keyboard.
      launchImage.setTabIndex("0");
    }

    if (getOnBlur() != null) {
      textEntry.setOnBlur(getOnBlur());
      combo.setOnBlur(getOnBlur());
      launchImage.setOnBlur(getOnBlur());
      launchImage.setTabIndex("0");
    }

    // Template markup is written before the script so the element lookups in writeJavaScript find
    // existing elements.
    TemplateSupport.writeTemplate(this, null, out);

    writeJavaScript(out);
  }

  /**
   * Writes the script that creates and configures the client object <id>_Obj: icons, AJAX URLs,
   * date patterns, the linked entry component, messages, the enabled state and the initial value.
   */
  private void writeJavaScript(PrintWriter out) {

    Map map = ajaxURLTemplate.getValueDictionary();
    map.put("BASE_AJAX_URL", getAJAXControllerURL());
    // The separator depends on whether the controller URL already has a query: "/ctl" gets "?" so
    // the URL reads "/ctl?...", while "/ctl?a=1" gets "&".
    if (getAJAXControllerURL().indexOf("?") == -1)
      map.put("AJAX_URL_SUFFIX", "?");
    else
      map.put("AJAX_URL_SUFFIX", "&");

    map.put("id", getId());

    Map paletteMap = ajaxPaletteURLTemplate.getValueDictionary();
    paletteMap.put("BASE_AJAX_URL", getAJAXControllerURL());
    if (getAJAXControllerURL().indexOf("?") == -1)
      paletteMap.put("AJAX_URL_SUFFIX", "?");
    else
      paletteMap.put("AJAX_URL_SUFFIX", "&");

    paletteMap.put("id", getId());

    ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());

    out.println(JavaScriptIncludeHandler.getStartScript());

    out.println(getId() + "_Obj = new sas_DatePicker('" + getId() + "');");
    out.println(getId() + "_Obj.setLaunchImage('" + cpm.getImageURI("Calendar") + "');\n");
    out.println(getId() + "_Obj.setLaunchImageDisabled('" + cpm.getImageURI("Calendar_Disabled") + "');\n");
    // The relative-value URL and the palette URL are formatted from the dictionaries filled above
    // with the current id and controller URL.
    out.println(getId() + "_Obj.url = '" + ajaxURLTemplate.format() + "';\n");
    out.println(getId() + "_Obj.paletteCreated = false;\n");
    out.println(getId() + "_Obj.palette_url = '" + ajaxPaletteURLTemplate.format() + "';\n");
    if (getFormat() != null) {
      out.println(getId() + "_Obj.date_pattern = '" + Strings.escapeForJavaScript(getFormat().toPattern()) + "';\n");
    }
    else {
      SimpleDateFormat tempFormat = new SimpleDateFormat(NLFormats.getPattern(DateType.DEFAULT_INSTANCE.getDefaultFormatName(), getLocale()), getLocale());
      out.println(getId() + "_Obj.date_pattern= '" + Strings.escapeForJavaScript(tempFormat.toPattern()) + "';\n");
    }
    // A null time zone is passed through when none was set; this pattern comes from the date
    // type's own formatter, separately from date_pattern above.
    DataTypeInterface dataType = new DateType(timezone);
    java.text.DateFormat dateFormat = ((BaseDateType) dataType).getDateFormatter(null, getLocale());
    out.println(getId() + "_Obj.date_patternString = \"" + Strings.escapeForJavaScript(((SimpleDateFormat) dateFormat).toPattern()) + "\";\n");

    if (getOnChange() != null) {
      out.println(getId() + "_Obj.onChange=\"" + Strings.escapeForJavaScript(getOnChange()) + "\";");
    }
    out.println(getId() + "_Obj.isValidationEnabled=" + validationEnabled + ";");

    // The client object must use the same element that write made visible: the text entry by id in
    // text mode, otherwise the combo's script object.
    if (getModel() == null && !isRelativeValuesIncluded())
      out.println(getId() + "_Obj.setComboComponent(document.getElementById('" + textEntry.getId() + "'));");
    else {
      out.println(getId() + "_Obj.setComboComponent(sas_getJavaScriptObject('" + combo.getId() + "'));");
      // Naming the combo's hidden field after the picker id makes the combo submit its value under
      // the same name the text entry would use.
      out.println(getId() + "_Obj.comboComponent.hiddenComponent.name=\"" + getId() + "\";");
      if (isRelativeValuesIncluded()) {
        // The combo's server-side selected index is passed so the client can decide whether to
        // show the N label at startup.
        out.println(getId() + "_Obj.setNDateLabel(document.getElementById('" + nDateLabel.getId() + "'), " + combo.getSelectedIndex() + ", null, '" + getId() + "');");
        out.println(getId() + "_Obj.setNComponent(document.getElementById('" + nTextEntry.getId() + "'));");
        out.println(getId() + "_Obj.invalidValueMessage = \"" + Message.format(RB.getStringResource(RB_KEY, "invalidValue.txt", getLocale()), getDescription()) + "\";");
        out.println(getId() + "_Obj.yearsAgoErrorMessage = \"" + RB.getStringResource(RB_KEY, "yearsAgoError.txt", getLocale()) + "\";");
        out.println(getId() + "_Obj.yearsFromNowErrorMessage = \"" + RB.getStringResource(RB_KEY, "yearsFromNowError.txt", getLocale()) + "\";");
      }
    }
    out.println(getId() + "_Obj.initialNValue = \"" + RB.getStringResource(RB_KEY, "initialNValue.txt", getLocale()) + "\";");

    if (isLabelsVisible()) {
      out.println(getId() + "_Obj.setLastAccessLabel(document.getElementById('" + lastAccessLabel.getId() + "'));");
      out.println(getId() + "_Obj.setHintLabel(document.getElementById('" + hintLabel.getId() + "'));");
    }

    if (isEnabled())
      out.println(getId() + "_Obj.enable();\n");
    else
      out.println(getId() + "_Obj.disable();\n");

    // An explicit date takes priority over initialValue; with neither set, no initial value is
    // written.
    if (getDate() != null || getInitialValue() != null) {
      SimpleDateFormat tempFormat;
      if (getFormat() != null)
        tempFormat = getFormat();
      else
        tempFormat = new SimpleDateFormat(NLFormats.getPattern(DateType.DEFAULT_INSTANCE.getDefaultFormatName(), getLocale()), getLocale());

      // When a configured format is used, setting the zone changes that format object itself, so
      // it keeps this zone after rendering.
      if (timezone != null)
        tempFormat.setTimeZone(timezone);

      if (getDate() != null) {
        out.println(getId() + "_Obj.setInitialDate(\"" + DateUtil.removeBiDiCharacters(tempFormat.format(getDate())) + "\");\n");
      }
      else {
        Object initVal = getInitialValue();
        if (initVal instanceof DatePeriod) {
          String initValueString = ((DatePeriod) initVal).toString(null, getLocale());
          int nvalue = ((DatePeriod) initVal).getNDays();
          // Day offsets of -1, 0 and 1 are shown as the period text itself; any larger offset goes
          // into the N selection instead.
          if (nvalue >= -1 && nvalue <= 1) {
            out.println(getId() + "_Obj.setInitialDate(\"" + DateUtil.removeBiDiCharacters(initValueString) + "\");\n");
            out
              .println("sas_DatePicker_checkForNSelection(null, " + getId() + "_Obj.id, " + getId() + "_Obj.comboComponent.id)");

          }
          else {
            try {
              String replacementValue = "N";
              // Each run of digits becomes a single "N", so text containing "12" shows "N" while
              // Math.abs passes 12 as the day count; for an offset of -12 the count is also 12.
              String patternStr = "[0-9]{1,}";
              Pattern pattern = Pattern.compile(patternStr);
              Matcher matcher = pattern.matcher(initValueString);
              initValueString = matcher.replaceAll(replacementValue);
            }
            catch (PatternSyntaxException pse) {
            }
            out.println(getId() + "_Obj.showNSelection(\"" + initValueString + "\", \"" + Math.abs(nvalue) + "\");\n");
          }
        }
        else if (initVal instanceof SpecialValues) {
          String initValueString = ((SpecialValues) initVal).getName();
          out.println(getId() + "_Obj.setInitialDate(\"" + DateUtil.removeBiDiCharacters(initValueString) + "\");\n");
        }
        else if (initVal instanceof MissingValues) {
          String initValueString = MissingValues.toQueryString((MissingValues) initVal);
          out.println(getId() + "_Obj.setInitialDate(\"" + DateUtil.removeBiDiCharacters(initValueString) + "\");\n");
        }
        else if (initVal instanceof Date) {
          out.println(getId() + "_Obj.setInitialDate(\"" + DateUtil.removeBiDiCharacters(tempFormat.format(initVal)) + "\");\n");
        }
        else {
          // Any other type is shown through its toString text.
          out.println(getId() + "_Obj.setInitialDate(\"" + DateUtil.removeBiDiCharacters(initVal.toString()) + "\");\n");
        }
      }
    }

    out.println(JavaScriptIncludeHandler.getEndScript(null));
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @SASScope
  public boolean isRelativeValuesIncluded() {
    return relativeValuesIncluded;
  }

  @SASScope
  public void setRelativeValuesIncluded(boolean b) {
    this.relativeValuesIncluded = b;
  }

  @SASScope
  public boolean isLabelsVisible() {
    return labelsVisible;
  }

  @SASScope
  public void setLabelsVisible(boolean b) {
    this.labelsVisible = b;
  }

  /**
   * Holds a concrete date that, when set, is written as the initial value in place of
   * initialValue.
   */
  public Date getDate() {
    return date;
  }

  public void setDate(Date newDate) {
    this.date = newDate;
  }

  @SASScope
  public void setTimeZone(TimeZone tz) {
    this.timezone = tz;
  }

  /**
   * A format set here drives validation, the client date pattern, the initial value text and the
   * AJAX parse in servletInvocationMethod.
   */
  @SASScope
  public void setFormat(SimpleDateFormat newFormat) {
    this.dateFormat = newFormat;
  }

  @SASScope
  public SimpleDateFormat getFormat() {
    return dateFormat;
  }

  /**
   * AJAX handler that parses the "date" parameter and writes a script defining return_Obj with
   * month, date, year and relativeString, or with a single error member. It parses with the stored
   * picker's format when one was set; otherwise it uses a date instance in the picker's default
   * style, or LONG when the picker is not in the session, and always in the request locale.
   */
  public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
    String pickerID = request.getParameter("pickerid");
    String date = request.getParameter("date");
    DateFormat dateFormat = null;
    DatePeriod datePeriod = null;
    // The relative display string uses the server's default time zone, not the picker's zone.
    TimeZone tz = TimeZone.getDefault();
    DataTypeInterface dataType = new DateType(tz);
    int dateStylePattern = DateFormat.LONG;

    ServletOutputStream out = response.getOutputStream();
    PrintWriter writer = new PrintWriter(out);
    writer.println(JavaScriptIncludeHandler.getStartScript());
    writer.print("var return_Obj = {");

    TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(pickerID);
    if (ti != null && ti instanceof DatePicker) {
      DatePicker picker = (DatePicker) ti;
      dateFormat = picker.getFormat();
      dateStylePattern = picker.getDefaultDateStylePattern();
    }
    if (dateFormat == null)
      dateFormat = DateFormat.getDateInstance(dateStylePattern, request.getLocale());
    Date parsedDate = null;
    try {
      // An unparsable "date" parameter is reported as an error member of the returned object.
      parsedDate = dateFormat.parse(date);
      // A parsed value that is already a DatePeriod is used as is; a plain Date is wrapped as a
      // date period in the request locale.
      if (parsedDate instanceof DatePeriod)
        datePeriod = (DatePeriod) parsedDate;
      else if (parsedDate instanceof Date)
        datePeriod = new DatePeriod(parsedDate, DateTypes.DATE, request.getLocale());
    }
    catch (ParseException e) {
      LoggerRepository.getLogger(DatePicker.class.getPackage().getName(), null).error(e.getMessage(), e);
      writer.print("error : \"" + Strings.escapeForJavaScript(e.getLocalizedMessage(), true) + "\"");
    }

    // After a parse error datePeriod stays null, so only the closing brace is added here.
    if (dataType != null && datePeriod != null) {
      // getYear counts years from 1900, so 1900 is added to give the full year, while month is
      // sent zero-based as getMonth returns it.
      int year = datePeriod.getYear() + 1900;
      writer.print("month : \"" + datePeriod.getMonth() + "\",");
      writer.print("date : \"" + datePeriod.getDate() + "\",");
      writer.print("year : \"" + year + "\"");
      String relativeString = "";
      // The display string is built from the start of the parsed period in the request locale.
      relativeString = dataType.getDisplayString(datePeriod.getStartOfPeriod(), request.getLocale());
      writer.print(",");
      writer.print("relativeString : \"" + relativeString + "\"");
    }
    writer.print("}");
    writer.println(JavaScriptIncludeHandler.getEndScript(null));
    writer.flush();
  }

  @SASScope
  public ComboBoxModel getModel() {
    return comboModel;
  }

  @SASScope
  public void setModel(ComboBoxModel comboBoxModel) {
    // Replacing the model resets the flag, so the next getComboModel call inserts the relative
    // entries into the new model when they are enabled.
    this.comboModel = comboBoxModel;
    isRelativeValuesAddedToModel = false;
  }

  @SASScope
  public void setOnChange(String value) {
    onChange = value;
  }

  @SASScope
  public String getOnChange() {
    return onChange;
  }

  @SASScope
  public void setOnFocus(String value) {
    onFocus = value;
  }

  @SASScope
  public String getOnFocus() {
    return onFocus;
  }

  @SASScope
  public void setOnBlur(String value) {
    onBlur = value;
  }

  @SASScope
  public String getOnBlur() {
    return onBlur;
  }

  @SASScope
  public Object getInitialValue() {
    return initialValue;
  }

  @SASScope
  public void setInitialValue(Object initialValue) {
    this.initialValue = initialValue;
  }

  @SASScope
  public int getDefaultDateStylePattern() {
    return defaultDateStylePattern;
  }

  /**
   * Also forwards the style to the calendar child, which addComponents creates in the constructor.
   */
  @SASScope
  public void setDefaultDateStylePattern(int defaultDateStylePattern) {
    this.defaultDateStylePattern = defaultDateStylePattern;
    calendar.setDefaultDateStylePattern(defaultDateStylePattern);
  }
  @SASScope
  public static void createDatePickerPalette(HttpServletRequest request, HttpServletResponse response) throws IOException{

    response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
    PrintWriter out =response.getWriter();

    // get parameters
    String pickerID = request.getParameter("pickerid");
    int day = Integer.parseInt(request.getParameter("day"));
    int month = Integer.parseInt(request.getParameter("month"));
    int year = Integer.parseInt(request.getParameter("year"));

    // get Dialog view and calendar view
    TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(pickerID);
    if (ti instanceof DatePicker) {
      DatePicker picker = (DatePicker) ti;

      // create popupwindow
      DatePickerPopupWindow popDialog = new DatePickerPopupWindow(picker.getId());
      popDialog.setRequest(request);

      Calendar cal = (Calendar) picker.getComponent(CALENDAR_COMPONENT);
      cal.setRequest(request);
      // Selecting a day in the calendar calls back into the client object so it copies the chosen
      // date into the picker's entry field.
      cal.setSelectDateCallBack(pickerID + "_Obj.setTextEntryToCalendarDate();");

      // The today text always uses the request locale's default date pattern, even when the picker
      // has its own format.
      SimpleDateFormat tempFormat = new SimpleDateFormat(NLFormats.getPattern(DateType.DEFAULT_INSTANCE.getDefaultFormatName(), request
        .getLocale()), request.getLocale());

      // set date into calendar
      java.util.Calendar calendar = java.util.Calendar.getInstance();
      calendar.set(year, month, day); // month is zero-based
      Date d = calendar.getTime();

      // The formatted date is escaped because the calendar embeds it in script.
      cal.setTodayFormattedDate(Strings.escapeForJavaScript(tempFormat.format(d)));

      // The picker's own calendar child is placed into the pop-up under the same component name,
      // with this request and callback set on it.
      popDialog.setComponent(CALENDAR_COMPONENT, cal);

      // write popup window
      popDialog.write(out);
    }
  }
}

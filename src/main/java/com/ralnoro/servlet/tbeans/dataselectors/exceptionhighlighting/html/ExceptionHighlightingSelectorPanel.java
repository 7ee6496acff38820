/*
 * Builds and renders the server-side HTML panel for listing, creating and editing
 * cell-highlighting rules, and answers the browser's follow-up requests for it. The constructor
 * creates every widget once and registers each under a template key. write() fills their models
 * from the adapter, registers the panel on the session, and emits a hidden remote-script form, the
 * templated markup and a script block that seeds client variables and replays the rule list.
 * contentsChanged records a remote action and rule, which writeRemoteScriptCommands turns into
 * parent-frame calls. Static entry points validate typed values and, by finding the
 * session-registered panel, return a value picker over AJAX.
 */
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.commands.CancelInterface;
import com.ralnoro.commands.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorToRulesContextAdapter;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRemoteScriptingHandler;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.dataselectors.filters.FilterBaseModelData;
import com.ralnoro.dataselectors.filters.FilterException;
import com.ralnoro.datatypes.DoubleType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.valueprovider.dynamic.iq.IQRelationalDataItemValueProvider;
import com.ralnoro.prompts.valueprovider.dynamic.iq.OLAPDataItemValueProvider;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.ColorPicker;
import com.ralnoro.servlet.tbeans.html.FontPicker;
import com.ralnoro.servlet.tbeans.html.ImagePicker;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.ListEditor;
import com.ralnoro.servlet.tbeans.html.TabButton;
import com.ralnoro.servlet.tbeans.html.TabMenu;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.menubar.html.MenuBar;
import com.ralnoro.servlet.tbeans.models.FontPickerModel;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.tbeans.tableview.ajax.AJAXPacket;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.servlet.util.URLEncoder;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * This class contains all UI components that are used by the
 * ExceptionHighlightingSelector
 * <p>
 * A multitude of UI components can exist on the Exception Highlighting
 * Selector. Component visibility states change depending on which items are
 * selected by the user. Each enabled/disabled set of components represent a
 * certain state of a rule, or the overall state of the rules list. Here is a
 * list of the different screen states in the order they appear in the panel:
 * </p>
 * State 1. No Rules (Rules List is empty) Status - Editing Rule List State 2.
 * No Rules selected (List is populated, but a row hasn't been selected)
 * Actions:Status - Editting Rule List State 3. Rule Selected Actions: HiLow
 * Status - Setting rule values State 4. Rule Selected Actions: ConstantValue
 * Status - Setting rule values State 5. Rule Selected Actions: Define
 * Levels/Members Status - Editting Color/Font for current rule
 * 
 */
@SASScope("ALL")
public class ExceptionHighlightingSelectorPanel extends SelectorPanel
		implements CancelInterface,
		ExceptionHighlightingSelectorKeysInterface,
		ExceptionHighlightingSelectorStyleKeysInterface {
	/**
	 * Captured by write() from the request. close() needs it to unregister this panel, so it stays
	 * null and close() skips that step when the panel was never written.
	 */
	private HttpSession _session = null;
	/**
	 * When null, getValuePickerAJAXControllerURL builds the URL from the request's context path
	 * instead of using this value.
	 */
	private String valuePickerAjaxControllerURL = null;
	/**
	 * Assigned from getFormObject() on each write and bound to that request's request, response
	 * and locale before the template is applied.
	 */
	protected Form form;

	/**
	 * When non-null, initJavaScriptVariables publishes this as the client formName in place of the
	 * form object's own name.
	 */
	protected String overrideFormName = null;
	/**
	 * Holds the adapter only. setSelectorModel stores an argument here just when it implements
	 * ExceptionHighlightingSelectorInterface, and getAdapter() casts this field, so it must be set
	 * before anything that reads the adapter runs.
	 */
	protected Object selectorModel;
	/**
	 * Prefix for every remote-script field name. The constructor seeds it, and write() replaces it
	 * with the action provider's prefix when one is attached.
	 */
	protected String parameterPrefix;
	protected boolean locateImages = false;
	/**
	 * Recreated by each writeRemoteScriptForm call. initJavaScriptVariables reads its name, so the
	 * form must already have been written in the same render.
	 */
	protected Form remoteScriptForm;
	/**
	 * Explicit handler URL. Null means getRemoteScriptURL falls back to DEFAULT_REMOTE_SCRIPT_URL
	 * under the context path.
	 */
	protected String remoteScriptURL;
	/**
	 * Set by contentsChanged from the event's "remoteAction" entry. writeRemoteScriptCommands
	 * compares it without regard to case and dereferences it, so it must be non-null by then.
	 */
	protected String remoteAction;
	/**
	 * The rule that the last remote action concerns, taken from the event's "remoteRule" entry.
	 * Its id, label and properties are used when the reply script is written.
	 */
	protected ExceptionHighlightingRuleInterface remoteRule;
	/**
	 * Filled by LevelsTreeNodeTransform with tree nodes whose data marks them as default. For OLAP
	 * adapters it is written to the client's defaultLevels array.
	 */
	protected DefaultListModel defaultLevels = new DefaultListModel();
	/**
	 * Read by initJavaScriptVariables, which writes each node's name into the client's
	 * defaultValues array for OLAP adapters.
	 */
	protected DefaultListModel defaultValues = new DefaultListModel();
	/**
	 * Used by getRemoteScriptURL when no URL has been set, prefixed with the request's context
	 * path when a request is available.
	 */
	public static String DEFAULT_REMOTE_SCRIPT_URL = "/SelectorServlet";

	/**
	 * Resource bundle key prefix
	 */
	protected String RB_KEY = "ExceptionHighlighting.";
	/**
	 * Derived from the locale's ComponentOrientation each time the locale-dependent properties are
	 * applied.
	 */
	protected boolean isLeftToRight;
	protected boolean isHorizontal;
	public static final String DEFAULT_TEMPLATE_FILE_NAME = "ExceptionHighlightingSelectorPanel.html";

	/**
	 * The following components appear most likely in all screens to form the
	 * list-management portion of the selector
	 */
	protected Label rulesListLabel;
	/**
	 * Its add, update and delete actions call client-side functions first, and its select action
	 * calls one afterwards. Its id also names the client object that initJavaScriptVariables
	 * configures.
	 */
	protected ListEditor rulesListEditor;
	protected Label contextLabel;
	protected Label previewLabel;

	/**
	 * Components in the "Edit Rule" dialog
	 */
	protected Label measureLabel;
	protected Label conditionLabel;
	protected Label valueLabel;
	protected Label minValueLabel;
	protected Label maxValueLabel;
	protected Label applyToLabel;

	/**
	 * Its model is rebuilt on every setComponentValues call: three highlight scopes for OLAP
	 * adapters, two otherwise.
	 */
	protected ChoiceBox rulesChoice;
	protected ChoiceBox measureChoice;
	protected ChoiceBox conditionChoice;
	/**
	 * Editable, so the user can type a constant or pick a measure. The min and max combos take the
	 * model this combo returns.
	 */
	protected ComboBoxView valueCombo;
	/**
	 * Rendered read-only through custom attributes, so the user cannot type into it.
	 */
	protected TextEntry valueTextEntry;
	protected ComboBoxView minValueCombo;
	protected ComboBoxView maxValueCombo;
	/**
	 * Holds two options from getLocalizedApplyToRadioModel, and the first is reselected on every
	 * render.
	 */
	protected Radio applyToRadio;
	protected Button selectLevelsButton;
	protected Button selectValuesButton;
	protected Button resetDefaultLevelsButton;
	protected Button resetDefaultValuesButton;

	/**
	 * Menu bar
	 */
	protected MenuBar menuBar;

	/**
	 * Components for the Color/Font tabbed dialog
	 */
	protected Label fillColorLabel;
	protected Label fontLabel;
	protected Label fontStyleLabel;
	protected FontPicker fontPicker;

	/**
	 * Components for the Image/Text tabbed dialog
	 */
	protected CheckBox imageTextCheck;
	protected Label addImageTextLabel;
	protected Radio addImageTextRadio;
	protected Label positionLabel;
	protected ChoiceBox positionChoice;
	protected Label textLabel;
	protected TextEntry textEntry;
	protected Label textFontLabel;
	protected Label textFontStyleLabel;
	protected FontPicker textFontPicker;
	protected Label imageLabel;
	protected ImagePicker imagePicker;

	/**
	 * Components contained by tabs
	 */
	protected TabMenu tabMenu;
	protected TabButton ruleTab;
	protected TabButton colorFontTab;
	protected TabButton imageTextTab;

	/**
	 * Select Levels/Members components
	 */
	protected TreeView selectLevelsTree;
	/**
	 * Created lazily by the static getValuePicker on the first AJAX refresh and stored back here.
	 * Later refreshes only swap its value provider.
	 */
	protected ValuePicker valuePicker;
	protected Label selectLevelsLabel;
	protected Label selectValuesLabel;

	/**
	 * Built by setValuePickerValues from the first category data item in the adapter's result map.
	 */
	protected ValueProviderInterface valueProvider;

	/**
	 * Style Maps for Selector Components
	 */
	protected static final HashMap defaultStyleMap = new HashMap();
	protected static final ImmutableStyleInfo EHSLabelStyle = new ImmutableStyleInfo(
			"selectorLabel");
	protected static final ImmutableStyleInfo EHSTextEntryStyle = new ImmutableStyleInfo(
			"selectorTextEntry exceptionHighlightingSelectorTextEntry");
	protected static final ImmutableStyleInfo EHSListStyle = new ImmutableStyleInfo(
			"selectorList");
	protected static final ImmutableStyleInfo EHSChoiceBoxStyle = new ImmutableStyleInfo(
			"selectorChoice exceptionHighlightingSelectorChoiceBox");
	protected static final ImmutableStyleInfo EHSFontSizeChoiceBoxStyle = new ImmutableStyleInfo(
			"selectorChoice exceptionHighlightingSelectorFontSizeChoiceBox");
	protected static final ImmutableStyleInfo EHSFontChoiceBoxStyle = new ImmutableStyleInfo(
			"selectorChoice exceptionHighlightingSelectorFontFamilyChoiceBox");
	protected static final ImmutableStyleInfo EHSColorChoiceBoxStyle = new ImmutableStyleInfo(
			"selectorChoice exceptionHighlightingSelectorColorChoiceBox");
	protected static final ImmutableStyleInfo EHSComboBoxStyle = new ImmutableStyleInfo(
			"exceptionHighlightingSelectorChoiceBox");
	protected static final ImmutableStyleInfo EHSRadioStyle = new ImmutableStyleInfo(
			"selectorRadioLabel");
	protected static final ImmutableStyleInfo EHSCheckStyle = new ImmutableStyleInfo(
			"selectorCheckBoxLabel");
	/**
	 * Combines the list style class with an extra class, giving "selectorList
	 * exceptionHighlightingSelectorListEditorComponent". EHSListStyle is declared above it, so it
	 * is already initialized when this expression runs.
	 */
	protected static final ImmutableStyleInfo EHSListEditorStyle = new ImmutableStyleInfo(
			EHSListStyle.getClassid() + " "
					+ "exceptionHighlightingSelectorListEditorComponent");

	/** Synchronized method to set up MapWithDefaults. */
	protected static synchronized void setupDefaultStyleMap() {
		// Fills the static defaultStyleMap, shared by every panel instance, only while it is
		// empty, so the entries are put just once. The method is synchronized so two panels
		// constructed at the same moment cannot both fill it. The constructor installs this map as
		// the fallback behind each panel's own style map, so any key a panel does not override
		// resolves to these styles.
		if (defaultStyleMap.size() == 0) {
			defaultStyleMap.put("EHS_LABEL_STYLE", EHSLabelStyle);
			defaultStyleMap.put("EHS_LIST_STYLE", EHSListStyle);
			defaultStyleMap.put("EHS_LIST_EDITOR_STYLE", EHSListEditorStyle);
			defaultStyleMap.put("EHS_CHOICEBOX_STYLE", EHSChoiceBoxStyle);
			defaultStyleMap.put("EHS_COLOR_CHOICEBOX_STYLE", EHSColorChoiceBoxStyle);			
			defaultStyleMap.put("EHS_FONT_SIZE_CHOICEBOX_STYLE",
					EHSFontSizeChoiceBoxStyle);
			defaultStyleMap.put("EHS_FONT_CHOICEBOX_STYLE", EHSFontChoiceBoxStyle);
			defaultStyleMap.put("EHS_COMBO_STYLE", EHSComboBoxStyle);
			defaultStyleMap.put("EHS_RADIO_STYLE", EHSRadioStyle);
			defaultStyleMap.put("EHS_CHECK_STYLE", EHSCheckStyle);
			defaultStyleMap.put("EHS_TEXT_ENTRY_STYLE", EHSTextEntryStyle);
		}
	}

	/** Constructor */
	public ExceptionHighlightingSelectorPanel() {
		// Derives a generated id from the "ehSel_panel" prefix via Util.getName and delegates to
		// the id constructor.
		this(Util.getName("ehSel_panel"));
	}

	/**
	 * Constructor for component id.
	 * 
	 * @param id
	 *            The String for the component id.
	 */
	public ExceptionHighlightingSelectorPanel(String id) {
		// Order matters below: components must exist before their texts are localized, and the
		// shared style map must be filled before it is installed as the defaults.
		super();
		setId(id);
		// Initial prefix for remote-script field names. write() overrides it when an action
		// provider is attached.
		setRemoteScriptParameterPrefix("ExceptionHiglightingSelectorPanel_");
		setTemplateKey("Exception_Highlighting_Selector_Panel");
		// Creates the widgets. The localization below dereferences labels and buttons, so this
		// call has to come first.
		addComponents();
		// Filled before the cast on the next line installs it as the fallback map. That cast
		// requires the inherited style map to be a MapWithDefaults.
		setupDefaultStyleMap();
		((MapWithDefaults) getStyleMap()).setDefaultMap(defaultStyleMap);
		// Calls the superclass version and the helper directly. This gives the same result as this
		// class's override, but does not dispatch to a subclass override of
		// setLocaleDependentProperties while construction is under way.
		super.setLocaleDependentProperties(getLocale());
		_setLocaleDependentProperties(getLocale());
	}

	/**
	 * Sets the locale-dependent properties.
	 * 
	 * @param locale
	 *            Locale for the HTML.
	 */
	protected void setLocaleDependentProperties(Locale locale) {
		// Runs the inherited localization, then re-reads this panel's texts, so a locale change
		// after construction reaches every label and button.
		super.setLocaleDependentProperties(locale);
		_setLocaleDependentProperties(locale);
	}

	/**
	 * Looks up each text as RB_KEY plus a key, for example prefix "ExceptionHighlighting." with
	 * "rulesListLabel.txt", in the given locale. Every component it touches must already exist, so
	 * addComponents has to run first.
	 */
	protected void _setLocaleDependentProperties(Locale locale) {
		ComponentOrientation orientation = ComponentOrientation
				.getOrientation(locale);
		isLeftToRight = orientation.isLeftToRight();
		isHorizontal = orientation.isHorizontal();

		rulesListLabel.setText(RB.getStringResource(RB_KEY,
				"rulesListLabel.txt", locale));
		contextLabel.setText(RB.getStringResource(RB_KEY, "contextLabel.txt",
				locale));
		previewLabel.setText(RB.getStringResource(RB_KEY, "previewLabel.txt",
				locale));

		// Edit Rule dialog
		measureLabel.setText(RB.getStringResource(RB_KEY, "dataItemLabel.txt",
				locale));
		conditionLabel.setText(RB.getStringResource(RB_KEY,
				"conditionLabel.txt", locale));
		valueLabel.setText(RB.getStringResource(RB_KEY, "valueLabel.txt",
				locale));
		minValueLabel.setText(RB.getStringResource(RB_KEY, "minValueLabel.txt",
				locale));
		maxValueLabel.setText(RB.getStringResource(RB_KEY, "maxValueLabel.txt",
				locale));
		applyToLabel.setText(RB.getStringResource(RB_KEY, "applyToLabel.txt",
				locale));
		// Replaces the list editor's default button captions. setComponentValues sets them again
		// at render time using the panel's current locale.
		rulesListEditor.getAddButton().setLabel(
				RB.getStringResource(RB_KEY, "newRule.txt", locale));
		rulesListEditor.getUpdateButton().setLabel(
				RB.getStringResource(RB_KEY, "editRule.txt", locale));

		// Color/Font dialog
		fillColorLabel.setText(RB.getStringResource(RB_KEY, "fillColorLabel.txt", locale));
		fontLabel.setText(RB.getStringResource(RB_KEY, "fontLabel.txt", locale));
		fontStyleLabel.setText(RB.getStringResource(RB_KEY,
				"fontStyleLabel.txt", locale));

		// Image Text dialog
		imageTextCheck.setText(RB.getStringResource(RB_KEY,
				"ImageText.imageTextCheck.txt", locale));
		addImageTextLabel.setText(RB.getStringResource(RB_KEY,
				"ImageText.addLabel.txt", locale));
		positionLabel.setText(RB.getStringResource(RB_KEY,
				"ImageText.positionLabel.txt", locale));
		textLabel.setText(RB.getStringResource(RB_KEY,
				"ImageText.textLabel.txt", locale));
		// The text-font labels reuse the same resource keys as the fill-font labels.
		textFontLabel.setText(RB.getStringResource(RB_KEY,
				"fontLabel.txt", locale));
		textFontStyleLabel.setText(RB.getStringResource(RB_KEY,
				"fontStyleLabel.txt", locale));
		imageLabel.setText(RB.getStringResource(RB_KEY,
				"ImageText.imageLabel.txt", locale));

		// Choose Level/Members dialog
		selectLevelsLabel.setText(RB.getStringResource(RB_KEY,
				"selectLevelsLabel.txt", locale));
		selectLevelsButton.setLabel(RB.getStringResource(RB_KEY,
				"selectLevels.txt", locale));
		resetDefaultLevelsButton.setLabel(RB.getStringResource(RB_KEY,
				"resetLevels.txt", locale));
		selectValuesLabel.setText(RB.getStringResource(RB_KEY,
				"selectValuesLabel.txt", locale));
		// The values button shares its caption key with the levels button.
		selectValuesButton.setLabel(RB.getStringResource(RB_KEY,
				"selectLevels.txt", locale));
		resetDefaultValuesButton.setLabel(RB.getStringResource(RB_KEY,
				"resetValues.txt", locale));

		// Tabs
		ruleTab.setLabel(RB.getStringResource(RB_KEY, "ruleTab.txt", locale));
		colorFontTab.setLabel(RB.getStringResource(RB_KEY, "colorFontTab.txt",
				locale));
		imageTextTab.setLabel(RB.getStringResource(RB_KEY, "imageTextTab.txt",
				locale));
	}

	/**
	 * @return ListModel The new Localized Radio Dialog for Apply-To section
	 */
	protected ListModel getLocalizedApplyToRadioModel() {
		// Option order is significant. Index 0 is any level and index 1 is selected levels, and
		// updateRuleContext builds a level context only for rules whose apply-to index is "1".
		ListModel listModel = new DefaultListModel();
		((DefaultListModel) listModel).addElement(RB.getStringResource(RB_KEY,
				"anyLevel.txt", getLocale()));
		((DefaultListModel) listModel).addElement(RB.getStringResource(RB_KEY,
				"selectedLevels.txt", getLocale()));
		return listModel;
	}

	/**
	 * @return ListModel The new Localized Radio Dialog for Image/Text section
	 */
	protected ListModel getLocalizedAddImageTextRadioModel() {
		// Index 0 is text and index 1 is image. This matches the "0"/"1" that
		// writeLoadRuleJavascriptCommand sends as addImageTextSelectedIndex.
		ListModel listModel = new DefaultListModel();
		((DefaultListModel) listModel).addElement(RB.getStringResource(RB_KEY,
				"ImageText.text.txt", getLocale()));
		((DefaultListModel) listModel).addElement(RB.getStringResource(RB_KEY,
				"ImageText.image.txt", getLocale()));
		return listModel;
	}

	/**
	 * @return ComboBoxModel The new Image/Text Position combo
	 */
	protected DefaultComboBoxModel getLocalizedImageTextPositionModel() {
		// Each entry shows localized text but carries a fixed value (RIGHT, LEFT or REPLACEMENT),
		// so the submitted position does not depend on the locale.
		DefaultComboBoxModel positionModel = new DefaultComboBoxModel();

		JavaScriptNode item = new JavaScriptNode();
		item.setText(RB.getStringResource(RB_KEY, "ImageText.rightof.txt",
				getLocale()));
		item.setValue("RIGHT");
		positionModel.addElement(item);

		item = new JavaScriptNode();
		item.setText(RB.getStringResource(RB_KEY, "ImageText.leftof.txt",
				getLocale()));
		item.setValue("LEFT");
		positionModel.addElement(item);

		item = new JavaScriptNode();
		item.setText(RB.getStringResource(RB_KEY, "ImageText.inplaceof.txt",
				getLocale()));
		item.setValue("REPLACEMENT");
		positionModel.addElement(item);

		return positionModel;
	}

	/**
	 * Writes this component out.
	 * 
	 * @param pw
	 *            The PrintWriter to write to.
	 */
	public void write(PrintWriter pw) {
		// A hidden panel writes nothing, but it still releases its resources.
		if (!isVisible()) {
			cleanUpResources();
			return;
		}
		HashMap templateDictionary;

		// register the component on the session to handle post-back from
		// value-picker callbacks.
		HttpServletRequest request = getRequest();
		// Creates the session if needed and keeps it, so close() can later unregister this panel
		// from the same session.
		_session = request.getSession(true);
		// Registers the panel under its id. getSelectorPanel can then find this instance on later
		// AJAX requests that name it through SELECTOR_PANEL_ID.
		ComponentSessionManager.getSessionManager(request).put(getId(), this);

		// The action provider's prefix replaces the constructor's, so the hidden field names match
		// the prefix that provider reports.
		if (getActionProvider() != null) {
			setRemoteScriptParameterPrefix(getActionProvider()
					.getParameterPrefix());
		}

		// Creates and installs an empty dictionary when none exists, so the PreviewText put below
		// cannot hit null.
		templateDictionary = getTemplateDictionary();
		if (templateDictionary == null) {
			templateDictionary = new HashMap();
			setTemplateDictionary(templateDictionary);
		}

		// Load localized text into template
		getTemplateDictionary().put("PreviewText",
				RB.getStringResource(RB_KEY, "previewText.txt", getLocale()));

		// Failures while writing the includes or the remote form are logged, and rendering
		// continues with the main form.
		try {
			writeJSIncludes(pw);
			writeRemoteScriptForm(pw);
		} catch (IOException ioe) {
			LoggerRepository.getLogger(
					ExceptionHighlightingSelectorPanel.class.getPackage()
							.getName(), null).error(ioe.getMessage(), ioe);
		}

		// Binds the host form to this request's request, response and locale before components are
		// rendered into it.
		form = getFormObject();
		form.setRequest(getRequest());
		form.setResponse(getResponse());
		form.setLocale(getLocale());

		try {
			writeSelectorPanelHeader(pw);

			// Without an action provider, both hidden values are written as empty strings.
			String apName = "";
			String commandId = "";
			if (getActionProvider() != null) {
				apName = getActionProvider().getName();
				commandId = getCommandId();
			}

			// The main form posts mode COMMIT, while the remote-script form written earlier posts
			// mode PROCESS.
			com.ralnoro.servlet.tbeans.form.html.Hidden.writeElement(pw, null,
					"APNAME", apName, true);
			getCommandId();
			com.ralnoro.servlet.tbeans.form.html.Hidden.writeElement(pw, null,
					"CMDID", commandId, true);
			com.ralnoro.servlet.tbeans.form.html.Hidden.writeElement(pw, null,
					getRemoteScriptParameterPrefix() + "mode", "COMMIT", true);

			// Models must be loaded into the components before applyTemplate renders them.
			setComponentValues();

			// Renders the template with every registered component substituted, then the footer.
			// initJavaScriptVariables follows because its script reads the value of the rendered
			// measure choice by element id.
			String formattedSelector = applyTemplate(this);
			pw.println(formattedSelector);
			writeSelectorPanelFooter(pw);

			// set up the client-side variables, including the value picker
			// refresh URL for this panel
			initJavaScriptVariables(pw);

		} catch (IOException e) {
			LoggerRepository.getLogger(
					ExceptionHighlightingChartSelectorPanel.class.getPackage()
							.getName(), null).error(e.getMessage(), e);
		}
		// Runs after the normal path and after a logged IOException alike.
		cleanUpResources();
	}

	/**
	 * Writes out the JavaScript includes.
	 * 
	 * @param out
	 *            The PrintWriter to use to write out HTML.
	 */
	protected void writeJSIncludes(PrintWriter out) throws IOException {
		// Emits four script groups: the selector's own, tree view, AJAX and value picker.
		JavaScriptIncludeHandler.writeIncludes(out,
				"EXCEPTIONHIGHLIGHTINGSELECTOR",
				getRequest());
		JavaScriptIncludeHandler.writeIncludes(out,
				"TREEVIEW", getRequest());
		JavaScriptIncludeHandler.writeIncludes(out,
				"AJAX", getRequest());
		JavaScriptIncludeHandler.writeIncludes(out,
				"VALUEPICKER", getRequest());

	}

	/**
	 * Add all components.
	 */
	protected void addComponents() {
		// Runs only while the panel has no components, so calling it again does not create
		// duplicate widgets.
		if (getComponents().isEmpty()) {
			createRulesListDialogComponents();
			createEditRuleComponents();
			createEditRuleColorFontComponents();
			createEditRuleImageTextComponents();
			createSelectLevelsComponents();
			createSelectValuesComponents();
			createTabComponents();
		}
	}

	/**
	 * Chooses the first data item that the adapter's result map flags as a category (map value
	 * true). For {A:false, B:true, C:true} it picks B. If none is flagged, the loop ends on the
	 * last item examined, and with an empty map the provider receives null.
	 */
	protected void setValuePickerValues() {
		if (getAdapter().isOLAP()) {
			DataItem dataItem = null;
			Map resultMap = getAdapter().getResultItemMap();
			Iterator iterator = resultMap.keySet().iterator();
			boolean isCategory = false;
			int i = 0;
			while (iterator.hasNext()) {
				dataItem = (DataItem) iterator.next();
				isCategory = ((Boolean) resultMap.get(dataItem)).booleanValue();
				if (isCategory) {
					break;
				}
			}
			// For the OLAP provider, metadata created from a FilterBaseModelData over the
			// adapter's model is attached as user metadata. A FilterException is only logged, and
			// the provider is used without that metadata.
			valueProvider = new OLAPDataItemValueProvider(dataItem);
			try{
				FilterBaseModelData bmData = new FilterBaseModelData(getAdapter().getModel());
				MetadataInterface metadata = bmData.createMetadata();
				((OLAPDataItemValueProvider) valueProvider).setUserMetadata(metadata);
				}catch(FilterException e){
					LoggerRepository.getLogger(getClass().getName(), null).error(e.getMessage(), e);
				}
			
			((OLAPDataItemValueProvider) valueProvider).setThreshold(-1);
		} else {
			DataItem dataItem = null;
			Map resultMap = getAdapter().getResultItemMap();
			Iterator iterator = resultMap.keySet().iterator();
			boolean isCategory = false;
			int i = 0;
			while (iterator.hasNext()) {
				dataItem = (DataItem) iterator.next();
				isCategory = ((Boolean) resultMap.get(dataItem)).booleanValue();
				if (isCategory) {
					break;
				}
			}
			// Relational provider, configured to display values, trim labels and honor filters.
			valueProvider = new IQRelationalDataItemValueProvider(dataItem);
			((IQRelationalDataItemValueProvider) valueProvider).setValueDisplayed(true);
			((IQRelationalDataItemValueProvider) valueProvider).setTrimLabels(true);
			((IQRelationalDataItemValueProvider) valueProvider).setHonorFilters(true);
			((IQRelationalDataItemValueProvider) valueProvider).setThreshold(-1);
		}
		// Registers whatever picker is currently stored in the valuePicker field under the
		// select-values template key.
		setComponent("EHS_SELECT_VALUES_TREE", valuePicker);
	}

	/**
	 * Sets Values on each component contained by this object.
	 */
	protected void setComponentValues() {

		// Subclass hook; it does nothing here.
		initializeMenuBar();

		// set locale on adapter
		getAdapter().setLocale(getLocale());

		// Set up the Apply To radio list
		if (applyToRadio != null) {
			// The adapter's locale is set just above, so the names, conditions and fonts read
			// below match the panel. The radio is rebuilt with localized labels and its first
			// option is selected. setSelectedIndex can throw IOException, which is only logged.
			applyToRadio.setModel(getLocalizedApplyToRadioModel());
			try {
				applyToRadio.setSelectedIndex(0);
			} catch (IOException e) {
				LoggerRepository
						.getLogger(
								ExceptionHighlightingChartSelectorPanel.class
										.getPackage().getName(), null).error(
								e.getMessage(), e);
			}
		}

		rulesListEditor.getAddButton().setLabel(
				RB.getStringResource(RB_KEY, "newRule.txt", getLocale()));
		rulesListEditor.getUpdateButton().setLabel(
				RB.getStringResource(RB_KEY, "editRule.txt", getLocale()));

		// Setup the 'Edit Rule' components

		// Data (Measure) choice list
		measureChoice
				.setModel(MapToComboModel(
						addCategoriesToMeasureMap(getAdapter()
								.getMeasureNames()), RB.getStringResource(
								RB_KEY, "selectDataItem.txt", getLocale())));
		// The measure choice lists an instruction entry with an empty value, then the adapter's
		// measures and the type-3 categories added by addCategoriesToMeasureMap. Changing it calls
		// the client's setRulesChoices function.
		measureChoice
				.setOnChange("sas_exceptionHighlightingSelector_setRulesChoices();");

		// Only the OLAP test decides which options appear: OLAP adapters get cellBased, rowBased
		// and columnBased, others get cellBased and rowBased. The entries come from a HashMap, so
		// their order in the choice follows hashing, not the order of the puts.
		Map items = new HashMap();

		if (getAdapter().isOLAP()) {
			if (getAdapter().isOLAP()) {
				// cross-tab
				items = new HashMap();
				items.put("cellBased", RB.getStringResource(RB_KEY,
						"highlightIndividualCells.txt", getLocale()));
				items.put("rowBased", RB.getStringResource(RB_KEY,
						"highlightEntireRow.txt", getLocale()));
				items.put("columnBased", RB.getStringResource(RB_KEY,
						"highlightEntireColumn.txt", getLocale()));
				rulesChoice.setModel(MapToComboModel(items, null));
			} else {
				items = new HashMap();
				items.put("cellBased", RB.getStringResource(RB_KEY,
						"highlightIndividualCells.txt", getLocale()));
				items.put("rowBased", RB.getStringResource(RB_KEY,
						"highlightEntireRowOrColumn.txt", getLocale()));
				rulesChoice.setModel(MapToComboModel(items, null));
			}
		} else {
			if (!getAdapter().isOLAP()) {
				// flat table
				items = new HashMap();
				items.put("cellBased", RB.getStringResource(RB_KEY,
						"highlightIndividualCells.txt", getLocale()));
				items.put("rowBased", RB.getStringResource(RB_KEY,
						"highlightEntireRow.txt", getLocale()));
				rulesChoice.setModel(MapToComboModel(items, null));
			} else {
				items = new HashMap();
				items.put("cellBased", RB.getStringResource(RB_KEY,
						"highlightIndividualCells.txt", getLocale()));
				items.put("rowBased", RB.getStringResource(RB_KEY,
						"highlightEntireRow.txt", getLocale()));
				rulesChoice.setModel(MapToComboModel(items, null));
			}
		}
		// The value, min and max combos are editable and seeded with the measure names behind an
		// instruction entry. The min and max combos take whatever model valueCombo returns.
		valueCombo.setEditable(true);
		valueCombo.setModel(MapToComboModel(getAdapter().getMeasureNames(),
				RB.getStringResource(RB_KEY, "selectValue.txt", getLocale())));
		minValueCombo.setEditable(true);
		minValueCombo.setModel(valueCombo.getModel());
		maxValueCombo.setEditable(true);
		maxValueCombo.setModel(valueCombo.getModel());

		// Condition choice list
		conditionChoice
				.setModel(MapToComboModel(
						getAdapter().getSupportedConditions(),
						RB.getStringResource(RB_KEY, "selectCondition.txt",
								getLocale())));

		// Set the flyout values specify automatic font value, as well as the
		// components to be displayed
		FontPickerModel fontPickerModel = (FontPickerModel) fontPicker
				.getModel();
		// Both pickers offer an automatic font whose value "DEFAULT" matches the automaticValue
		// given to the client script. getFontModel and getFontSizeModel are called once per
		// picker, so each picker receives its own array.
		fontPickerModel.setAutomaticFontChoice(true);
		fontPickerModel.setAutomaticFontChoiceValue("DEFAULT");

		FontPickerModel textFontPickerModel = (FontPickerModel) textFontPicker
				.getModel();
		textFontPickerModel.setAutomaticFontChoice(true);
		textFontPickerModel.setAutomaticFontChoiceValue("DEFAULT");

		fontPickerModel.setFontNames(getFontModel());
		textFontPickerModel.setFontNames(getFontModel());

		fontPickerModel.setFontSizes(getFontSizeModel());
		textFontPickerModel.setFontSizes(getFontSizeModel());

		// Set the flyout color choices
		ItemInterface[] colorModel = getColorsModel();
		// Colors are applied only when the adapter supplies at least one; otherwise the pickers
		// keep their own palettes. The text picker gets foreground colors only, since its
		// background component is removed when it is created.
		if (colorModel.length > 0) {
			((FontPickerModel) fontPicker.getModel())
					.setForegroundColors(colorModel);
			((FontPickerModel) fontPicker.getModel())
			.setBackgroundColors(colorModel);			
			((FontPickerModel) textFontPicker.getModel())
					.setForegroundColors(colorModel);
		}

		// Set up the Add Image/Text radio list
		if (addImageTextRadio != null) {
			// Same pattern as the apply-to radio: localized labels, first option selected,
			// IOException logged.
			addImageTextRadio.setModel(getLocalizedAddImageTextRadioModel());
			try {
				addImageTextRadio.setSelectedIndex(0);
			} catch (IOException e) {
				LoggerRepository
						.getLogger(
								ExceptionHighlightingChartSelectorPanel.class
										.getPackage().getName(), null).error(
								e.getMessage(), e);
			}
		}

		// Choose Image component
		imagePicker.setModel(getImagesModel());

		// Choose Levels Tree
		if (getAdapter().isOLAP()) {
			// OLAP adapters supply the level tree, and other adapters get an empty tree with a
			// blank root. The tree converts each node through LevelsTreeNodeTransform, which
			// records default levels as it goes.
			selectLevelsTree.setModel(getAdapter().getLevelTreeModel());
		} else {
			selectLevelsTree.setModel(new DefaultTreeModel(
					new DefaultMutableTreeNode()));
		}

		// The position model is rebuilt on each render, so its texts follow the current locale.
		positionChoice.setModel(getLocalizedImageTextPositionModel());

	}

	/**
	 * Pulls the categories of expression type 3 from the result items and
	 * puts them at the end of the measures map.
	 * 
	 * @return the measure map with the categories added
	 */

	protected Map addCategoriesToMeasureMap(Map measureMap) {

		// Mutates and returns the map it receives. For each result item flagged as a category
		// whose forced expression type is 3, it adds resultSetID mapped to label. With measures
		// {m1:Sales} and a type-3 category c1 labelled Region, the result is {m1:Sales,
		// c1:Region}. Categories of other types and non-category items are skipped.
		DataItem dataItem = null;
		Map resultMap = getAdapter().getResultItemMap();
		Iterator iterator = resultMap.keySet().iterator();
		boolean isCategory = false;
		int i = 0;
		while (iterator.hasNext()) {
			dataItem = (DataItem) iterator.next();
			isCategory = ((Boolean) resultMap.get(dataItem)).booleanValue();
			if (isCategory) {
				if (dataItem.getExpressionTypeIgnoringFormattingForced() == 3) {
					measureMap.put(dataItem.getResultSetID(), dataItem
							.getLabel());
				}
			}
		}

		return measureMap;
	}

	/**
	 * Hook for setting up a menu bar; does nothing by default.
	 */
	protected void initializeMenuBar() {
	}

	/**
	 * Retrieves the ExceptionHighlightingSelectorInterface adapter for this
	 * selector panel.
	 * 
	 * @return ExceptionHighlightingSelectorInterface The adapter implementation
	 */
	protected ExceptionHighlightingSelectorInterface getAdapter() {
		// Casts the stored model. It returns null when no adapter has been set, and callers
		// dereference the result without checking.
		return (ExceptionHighlightingSelectorInterface) getSelectorModel();
	}

	/**
	 * Retrieves the images the user can choose from and adds them to a list.
	 * 
	 * @return List - Images to choose from
	 */
	protected List getImagesModel() {
		// Prefixes each adapter image with the configured image location, unless the adapter
		// reports complete paths, then escapes the result for JavaScript. With location "/images/"
		// and image "up.gif", the item value is "/images/up.gif" before escaping. Only the value
		// is set on each item, not its text.
		ComponentPropertyManager cpm = ComponentPropertyManager
				.getInstance(getRequest());
		ArrayList imageModel = new ArrayList();
		Iterator imageIterator = ((ExceptionHighlightingSelectorInterface) getSelectorModel())
				.getImages().iterator();
		while (imageIterator.hasNext()) {
			String image = (String) imageIterator.next();
			Item imageNode = new Item();
			if (!((ExceptionHighlightingSelectorInterface) getSelectorModel())
					.isCompleteImagePath()) {
				imageNode.setValue(cpm.getImageLocation() + image);
			} else {
				imageNode.setValue(image);
			}
			imageNode.setValue(Strings.escapeForJavaScript(imageNode.getValue()));
			imageModel.add(imageNode);
		}
		return imageModel;
	}

	/**
	 * Gets the colors model
	 * 
	 * @return the color items
	 */
	protected ItemInterface[] getColorsModel() {
		// Sizes the array from getColors().size() and fills it from a second getColors() call, so
		// both calls must return the same number of entries. Each item uses the color string as
		// both text and value.
		ItemInterface[] colorNodes = new ItemInterface[getAdapter()
				.getColors().size()];
		Iterator colorIterator = ((ExceptionHighlightingSelectorInterface) getSelectorModel())
				.getColors().iterator();
		// Starts at -1 and is incremented before each store, so the first color lands at index 0.
		int count = -1;
		while (colorIterator.hasNext()) {
			String color = (String) colorIterator.next();
			ItemInterface colorNode = new Item();
			colorNode.setText(color);
			colorNode.setValue(color);
			count ++;
			colorNodes[count] = colorNode;
		}
		return colorNodes;
	}

	/**
	 * Gets the Fonts Model
	 * 
	 * @return the font name items
	 */
	protected ItemInterface[] getFontModel() {
		// Returns the adapter's fonts as items, with the display value as text and the key as
		// value. initJavaScriptVariables reads index 0 of this result when the adapter has no
		// default font, so the result needs at least one entry.
		List fonts = getAdapter().getFonts();
		ItemInterface[] fontNameNodes;
		if (fonts != null) {
			getAdapter().setLocale(getLocale());
			fontNameNodes = new ItemInterface[fonts.size()];
			Iterator iterator = fonts.iterator();
			ExceptionHighlightingSelectorInterface.KeyValueItemInterface keyValue = null;
			int index = -1;
			ItemInterface fontNameNode = null;
			while (iterator.hasNext()) {
				index++;
				keyValue = (ExceptionHighlightingSelectorInterface.KeyValueItemInterface) iterator.next();
				fontNameNode = new Item();
				fontNameNode.setText(keyValue.getDisplayValue());
				fontNameNode.setValue(keyValue.getKey());
				fontNameNodes[index] = fontNameNode;
			}
		} else {
			// When the adapter returns null, the fill font picker's default names are used, for
			// the text picker too.
			FontPickerModel fpm = (FontPickerModel) fontPicker.getModel();
			fontNameNodes = fpm.getDefaultFontNames();
		}
		return fontNameNodes;
	}

	/**
	 * Gets the Font Size Model
	 * 
	 * @return the font size items
	 */
	protected ItemInterface[] getFontSizeModel() {
		// Sets the adapter locale before reading display values. As in getColorsModel, the array
		// length and the entries come from separate getFontSizes() calls. Items take the display
		// value as text and the key as value, indexed from 0.
		getAdapter().setLocale(getLocale());
		ItemInterface[] fontSizeNodes = new ItemInterface[getAdapter()
				.getFontSizes().size()];
		Iterator iterator = getAdapter().getFontSizes().iterator();
		ExceptionHighlightingSelectorInterface.KeyValueItemInterface keyValue = null;
		int index = -1;
		ItemInterface fontSizeNode = null;
		while (iterator.hasNext()) {
			index++;
			keyValue = (ExceptionHighlightingSelectorInterface.KeyValueItemInterface) iterator.next();
			fontSizeNode = new Item();
			fontSizeNode.setText(keyValue.getDisplayValue());
			fontSizeNode.setValue(keyValue.getKey());
			fontSizeNodes[index] = fontSizeNode;
		}
		return fontSizeNodes;
	}

	/**
	 * Converts lists to JavaScriptNode combo models
	 * 
	 * @param list
	 * @return DefaultComboBoxModel
	 */
	protected ComboBoxModel ListToComboModel(List list) {
		// Each string becomes an item with identical text and value. A null list gives an empty
		// model rather than null.
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
		if (list != null) {
			JavaScriptNode item = null;
			String key = null;
			String value = null;
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				value = key;
				item = new JavaScriptNode();
				item.setText(key);
				item.setValue(value);
				comboModel.addElement(item);
			}
		}
		return comboModel;
	}

	/**
	 * Converts maps to JavaScriptNode combo models
	 * 
	 * @param map
	 * @return DefaultComboBoxModel
	 */
	protected ComboBoxModel MapToComboModel(Map map, String instructions) {
		// When instructions is non-empty, it becomes the first item with value "", ahead of the
		// real entries. Each map entry becomes an item whose value is the key and whose text is
		// the mapped string. For map {gt:"Greater"} and instructions "Pick", the model is Pick/""
		// then Greater/gt. A null map yields only the instruction, if any.
		DefaultComboBoxModel comboModel = new DefaultComboBoxModel();

		// Add the instructions
		if (instructions != null && !instructions.equals("")) {
			JavaScriptNode instructionItem = new JavaScriptNode();
			instructionItem.setText(instructions);
			instructionItem.setValue("");
			comboModel.addElement(instructionItem);
		}

		// add the rest of the map elements
		if (map != null) {
			JavaScriptNode item = null;
			String key = null;
			String value = null;
			Iterator iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				value = (String) map.get(key);
				item = new JavaScriptNode();
				item.setText(value);
				item.setValue(key);
				comboModel.addElement(item);
			}
		}
		return comboModel;
	}

	/** ********************************************************************* */
	/*
	 * CreateComponents NOTE: Component ids need to be unique, but also need to
	 * be recognizable if the user would like to cutomize. So the ids will take
	 * the form: <panel id>_<component>
	 */
	/** ********************************************************************* */

	/**
	 * Create the TabButtons and TabMenu
	 */
	protected void createTabComponents() {

		// Ids follow the pattern <panel id>_<component>, so panel "p1" gives "p1_TabMenu".
		// initJavaScriptVariables publishes these ids, and each button switches tabs through a
		// client function.
		StringBuffer name = null;

		tabMenu = new TabMenu();
		name = new StringBuffer(getId()).append("_").append("TabMenu");
		tabMenu.setId(name.toString());

		ruleTab = new TabButton();
		name = new StringBuffer(getId()).append("_").append("RuleTab");
		ruleTab.setId(name.toString());
		ruleTab
				.setOnClick("sas_exceptionHighlightingSelector_showRuleTab();");
		tabMenu.add(ruleTab);

		colorFontTab = new TabButton();
		name = new StringBuffer(getId()).append("_").append("ColorFontTab");
		colorFontTab.setId(name.toString());
		colorFontTab
				.setOnClick("sas_exceptionHighlightingSelector_showColorFontTab();");
		tabMenu.add(colorFontTab);

		imageTextTab = new TabButton();
		name = new StringBuffer(getId()).append("_").append("ImageTextTab");
		imageTextTab.setId(name.toString());
		imageTextTab
				.setOnClick("sas_exceptionHighlightingSelector_showImageTextTab();");
		tabMenu.add(imageTextTab);

		// The rule tab is active on first render.
		tabMenu.setActiveTab(ruleTab);
		setComponent("EHS_TAB_MENU", tabMenu);
	}

	/**
	 * Create Select List Dialog components
	 */
	protected void createRulesListDialogComponents() {
		// Creates the rule list editor and its surrounding labels, and registers each under its
		// template key.
		StringBuffer name = null;
		/** Rules List components */
		rulesListLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("RulesListLabel");
		rulesListLabel.setId(name.toString());
		rulesListLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_RULES_LIST_LABEL", rulesListLabel);

		rulesListEditor = new ListEditor();
		name = new StringBuffer(getId()).append("_").append("RulesListEditor");
		rulesListEditor.setId(name.toString());
		// Delete-all is hidden and only Add starts enabled; Update and Delete start disabled.
		rulesListEditor.setDeleteAllButtonVisible(false);
		rulesListEditor.getAddButton().setEnabled(true);
		rulesListEditor.getUpdateButton().setEnabled(false);
		rulesListEditor.getDeleteButton().setEnabled(false);
		rulesListEditor.getDeleteAllButton().setEnabled(false);
		// The three buttons get width percentage 0. A client sizeButtons call, registered for the
		// window load event in initJavaScriptVariables, later handles their sizing.
		rulesListEditor.getAddButton().setWidthPercentage(0);
		rulesListEditor.getUpdateButton().setWidthPercentage(0);
		rulesListEditor.getDeleteButton().setWidthPercentage(0);
		rulesListEditor.getListComponent().setStyleInfo(EHSListEditorStyle);
		
		// The new, edit and delete client functions run before add, update and delete. The load
		// function runs after a row is selected.
		rulesListEditor
				.setPreAddTrigger("sas_exceptionHighlightingSelector_newRule()");
		rulesListEditor
				.setPreUpdateTrigger("sas_exceptionHighlightingSelector_editRule()");
		rulesListEditor
				.setPreDeleteTrigger("sas_exceptionHighlightingSelector_deleteRule()");
		rulesListEditor
				.setPostSelectTrigger("sas_exceptionHighlightingSelector_loadRule()");
		setComponent("EHS_RULES_LIST_EDITOR", rulesListEditor);

		/** Context components */
		contextLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("ContextLabel");
		contextLabel.setId(name.toString());
		contextLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_CONTEXT_LABEL", contextLabel);

		/** Preview components */
		previewLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("PreviewLabel");
		previewLabel.setId(name.toString());
		previewLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_PREVIEW_LABEL", previewLabel);
	}

	/**
	 * Create Edit rule dialog components
	 */
	protected void createEditRuleComponents() {
		// Creates the Rule-tab widgets. Ids follow <panel id>_<component>, and each widget is
		// registered under an EHS_ key that the panel template refers to.
		StringBuffer name = null;

		measureLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("MeasureLabel");
		measureLabel.setId(name.toString());
		measureLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_MEASURE_LABEL", measureLabel);

		measureChoice = new ChoiceBox();
		name = new StringBuffer(getId()).append("_").append("MeasureChoice");
		measureChoice.setId(name.toString());
		measureChoice.setStyleInfo(EHSChoiceBoxStyle);
		setComponent("EHS_MEASURE_CHOICE", measureChoice);

		conditionLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("ConditionLabel");
		conditionLabel.setId(name.toString());
		conditionLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_CONDITION_LABEL", conditionLabel);

		conditionChoice = new ChoiceBox();
		name = new StringBuffer(getId()).append("_").append("ConditionChoice");
		conditionChoice.setId(name.toString());
		conditionChoice.setStyleInfo(EHSChoiceBoxStyle);
		// On change, the client checks for the missing-value and between conditions, then
		// refocuses this choice. name is the StringBuffer holding this choice's id, so panel "p1"
		// yields setFocus('p1_ConditionChoice').
		conditionChoice
				.setOnChange("sas_exceptionHighlightingSelector_checkMissingValueCondition();"
						+ "sas_exceptionHighlightingSelector_checkBetweenCondition(); "
						+ "setFocus('" + name + "');");

		setComponent("EHS_CONDITION_CHOICE", conditionChoice);

		valueLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("ValueLabel");
		valueLabel.setId(name.toString());
		valueLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_VALUE_LABEL", valueLabel);

		minValueLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("MinValueLabel");
		minValueLabel.setId(name.toString());
		minValueLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_MIN_VALUE_LABEL", minValueLabel);

		maxValueLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("MaxValueLabel");
		maxValueLabel.setId(name.toString());
		maxValueLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_MAX_VALUE_LABEL", maxValueLabel);

		valueCombo = new ComboBoxView();
		name = new StringBuffer(getId()).append("_").append("ValueCombo");
		valueCombo.setRenderUsingIFrame(true);
		valueCombo.setId(name.toString());
		styleCombo(valueCombo);

		setComponent("EHS_VALUE_COMBO", valueCombo);

		valueTextEntry = new TextEntry();
		name = new StringBuffer(getId()).append("_").append("ValueTE");
		valueTextEntry.setId(name.toString());
		// A fixed size and a readonly attribute are written straight into the element's markup.
		valueTextEntry.setCustomAttributes("style='width:170px;height:17px;' readonly='readonly'");
		setComponent("EHS_VALUE_TE", valueTextEntry);
		
		minValueCombo = new ComboBoxView();
		name = new StringBuffer(getId()).append("_").append("MinValueCombo");
		minValueCombo.setId(name.toString());
		styleCombo(minValueCombo);
		minValueCombo.setRenderUsingIFrame(true);
		setComponent("EHS_MIN_VALUE_COMBO", minValueCombo);

		maxValueCombo = new ComboBoxView();
		name = new StringBuffer(getId()).append("_").append("MaxValueCombo");
		maxValueCombo.setId(name.toString());
		styleCombo(maxValueCombo);
		maxValueCombo.setRenderUsingIFrame(true);
		setComponent("EHS_MAX_VALUE_COMBO", maxValueCombo);

		rulesChoice = new ChoiceBox();
		name = new StringBuffer(getId()).append("_").append("RulesChoice");
		rulesChoice.setId(name.toString());
		rulesChoice.setStyleInfo(EHSChoiceBoxStyle);
		setComponent("EHS_RULES_CHOICE", rulesChoice);

		applyToLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("ApplyToLabel");
		applyToLabel.setId(name.toString());
		applyToLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_APPLY_TO_LABEL", applyToLabel);

		applyToRadio = new Radio();
		name = new StringBuffer(getId()).append("_").append("ApplyToRadio");
		applyToRadio.setId(name.toString());
		// Using the id as the name groups both options into one radio set. A click updates the
		// select-levels button state on the client.
		applyToRadio.setName(name.toString());
		applyToRadio.getStyleMap().put("RADIO_LABEL", EHSRadioStyle);
		applyToRadio
				.setOnClick("sas_exceptionHighlightingSelector_setSelectLevelsButtonState()");
		setComponent("EHS_APPLY_TO_RADIO", applyToRadio);

		selectLevelsButton = new Button();
		name = new StringBuffer(getId()).append("_").append("SelectLevelsButton");
		selectLevelsButton.setId(name.toString());
		selectLevelsButton.setOnClick("sas_exceptionHighlightingSelector_showSelectLevels()");
		
		
		setComponent("EHS_SELECT_LEVELS_BUTTON", selectLevelsButton);

		selectValuesButton = new Button();
		name = new StringBuffer(getId()).append("_").append(
				"SelectValuesButton");
		selectValuesButton.setId(name.toString());
		// Passes the client object name "<id>_obj", which initJavaScriptVariables creates.
		selectValuesButton
				.setOnClick("sas_exceptionHighlightingSelector_showSelectValues('"+ getId() + "_obj')");
		setComponent("EHS_SELECT_VALUES_BUTTON", selectValuesButton);

	}

	/**
	 * Replaces the combo's COMBOBOXVIEW_FRAME_SELECT style. The combo's style map must already
	 * hold a StyleInfo under that key, or reading its class id fails.
	 */
	protected void styleCombo(ComboBoxView combo) {
		String defaultStyleClass = ((StyleInfo) combo.getStyleMap().get("COMBOBOXVIEW_FRAME_SELECT")).getClassid();
		StyleInfo overrideDefaultStyle = new StyleInfo(defaultStyleClass + EHSChoiceBoxStyle.getClassid());
		combo.getStyleMap().put("COMBOBOXVIEW_FRAME_SELECT", overrideDefaultStyle);
		combo.getStyleMap().put("COMBOBOXVIEW_FRAME_SELECT", EHSChoiceBoxStyle);
		
	}
	
	/**
	 * Create Color/Font dialog components
	 */
	protected void createEditRuleColorFontComponents() {
		// Builds the fill font picker. Both its color pickers accept custom entries whose text
		// fields refresh the preview, unused parts are removed, and a custom template lays out
		// name, size, bold, italic and both colors beside the panel's labels.
		StringBuffer name = null;

		fontLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("FontLabel");
		fontLabel.setId(name.toString());
		fontLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_FONT_LABEL", fontLabel);

		fontStyleLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("FontStyleLabel");
		fontStyleLabel.setId(name.toString());
		fontStyleLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_FONT_STYLE_LABEL", fontStyleLabel);

		fontPicker = new FontPicker();
		name = new StringBuffer(getId()).append("_").append("FontPicker");
		fontPicker.setId(name.toString());
		fontPicker.setRequest(getRequest());

		ColorPicker fontCP = (ColorPicker) fontPicker
				.getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");
		fontCP.setAllowCustomEntry(true);
		TextEntry fontCPTe = (TextEntry) fontCP
				.getComponent("PALETTE_CUSTOM_COMPONENT");
		fontCPTe.setOnChange("sas_exceptionHighlightingSelector_updatePreview()");

		fontCPTe.setOnBlur("sas_exceptionHighlightingSelector_updatePreview()");

		fontCP = (ColorPicker) fontPicker
				.getComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");
		fontCP.setAllowCustomEntry(true);
		fontCPTe = (TextEntry) fontCP
		.getComponent("PALETTE_CUSTOM_COMPONENT");
		fontCPTe.setCustomAttributes("onchange=sas_exceptionHighlightingSelector_updatePreview()");

		fontCPTe.setOnBlur("sas_exceptionHighlightingSelector_updatePreview()");

		// The Font Picker's components are trimmed to
		// support the EHS use-cases.
		fontPicker.setOnChange("sas_exceptionHighlightingSelector_updatePreview()");
		// Alignment, underline and preview text are removed, leaving name, size, bold, italic and
		// the two colors that the template below lays out.
		fontPicker.removeComponent("FONTPICKER_ALIGN_CENTER_COMPONENT");
		fontPicker.removeComponent("FONTPICKER_ALIGN_LEFT_COMPONENT");
		fontPicker.removeComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT");
		fontPicker.removeComponent("FONTPICKER_UNDERLINE_COMPONENT");
		fontPicker.removeComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT");
		
		// Placeholders start with %. EHS_FONT_LABEL and EHS_FONT_STYLE_LABEL are supplied by the
		// setComponent calls after setTemplate; the other placeholders name the picker's own
		// components and styles.
		StringBuffer fpTemplate = new StringBuffer("<table><tbody>");
		fpTemplate.append("<tr>");
		fpTemplate.append("<td nowrap=\"nowrap\">");
		fpTemplate.append("%EHS_FONT_LABEL");
		fpTemplate.append("</td>");
		fpTemplate.append("<td>");
		fpTemplate
				.append("<table class=\"%FONTPICKER_CONTAINER_STYLE\" cellpadding=\"0\" cellspacing=\"0\" >");
		fpTemplate.append("<tr class=\"%FONTPICKER_TOOLBAR_STYLE\">");
		fpTemplate
				.append("     %FONTPICKER_FONTNAME_COMPONENT(\"<td class=\"%FONTPICKER_FONTNAME_STYLE\">%FONTPICKER_FONTNAME_COMPONENT</td>\")");
		fpTemplate
				.append("     %FONTPICKER_FONTSIZE_COMPONENT(\"<td class=\"%FONTPICKER_FONTSIZE_STYLE\" >%FONTPICKER_FONTSIZE_COMPONENT</td>\")");
		fpTemplate.append("</tr>");
		fpTemplate.append("</table>");
		fpTemplate.append("</td>");
		fpTemplate.append("</tr>");
		fpTemplate.append("<tr>");
		fpTemplate.append("<td nowrap=\"nowrap\">");
		fpTemplate.append("%EHS_FONT_STYLE_LABEL");
		fpTemplate.append("</td>");
		fpTemplate.append("<td>");
		fpTemplate
				.append("<table class=\"%FONTPICKER_CONTAINER_STYLE\" cellpadding=\"0\" cellspacing=\"0\" >");
		fpTemplate.append("<tr>");
		fpTemplate
				.append("     %FONTPICKER_BOLD_COMPONENT(\"<td class=\"%FONTPICKER_BOLD_STYLE\">%FONTPICKER_BOLD_COMPONENT</td>\")");
		fpTemplate
				.append("     %FONTPICKER_ITALIC_COMPONENT(\"<td class=\"%FONTPICKER_ITALIC_STYLE\">%FONTPICKER_ITALIC_COMPONENT</td>\")");
		fpTemplate.append("     <td><span class=\"fontPickerButtonSpacer\"></span></td>");
		fpTemplate
				.append("     %FONTPICKER_FOREGROUND_COLOR_COMPONENT(\"<td class=\"%FONTPICKER_FOREGROUND_COLOR_STYLE\">%FONTPICKER_FOREGROUND_COLOR_COMPONENT</td>\")");
		fpTemplate.append("     <td><span class=\"fontPickerButtonSpacer\"></span></td>");
		fpTemplate
		.append("     %FONTPICKER_BACKGROUND_COLOR_COMPONENT(\"<td class=\"%FONTPICKER_BACKGROUND_COLOR_STYLE\">%FONTPICKER_BACKGROUND_COLOR_COMPONENT</td>\")");
		fpTemplate.append("</tr>");
		fpTemplate.append("</table>");
		fpTemplate.append("</td>");
		fpTemplate.append("</tr>");
		fpTemplate.append("</tbody>");
		fpTemplate.append("</table>");

		fontPicker.setTemplate(fpTemplate.toString());
		// The same label objects are registered on both the picker and the panel.
		fontPicker.setComponent("EHS_FONT_LABEL", fontLabel);
		fontPicker.setComponent("EHS_FONT_STYLE_LABEL", fontStyleLabel);
		setComponent("EHS_FONT_PICKER", fontPicker);

		fillColorLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("FillColorLabel");
		fillColorLabel.setId(name.toString());
		fillColorLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_FILL_COLOR_LABEL", fillColorLabel);

	}

	/**
	 * Create Select Levels dialog components
	 */
	protected void createSelectLevelsComponents() {
		// Creates the level-selection label, a reset button and the level tree.
		StringBuffer name = null;

		selectLevelsLabel = new Label();
		name = new StringBuffer(getId()).append("_").append(
				"SelectLevelsLabel");
		selectLevelsLabel.setId(name.toString());
		selectLevelsLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_SELECT_LEVELS_LABEL", selectLevelsLabel);

		resetDefaultLevelsButton = new Button();
		name = new StringBuffer(getId()).append("_").append(
				"ResetDefaultLevelsButton");
		resetDefaultLevelsButton.setId(name.toString());
		// The reset button passes the client variable defaultLevels, which initJavaScriptVariables
		// declares and fills.
		resetDefaultLevelsButton
				.setOnClick("sas_exceptionHighlightingSelector_setSelectedLevels(defaultLevels)");
		setComponent("EHS_SELECT_LEVELS_RESET_BUTTON", resetDefaultLevelsButton);

		selectLevelsTree = new TreeView();
		name = new StringBuffer(getId()).append("_").append(
				"SelectLevelsTreeView");
		selectLevelsTree.setId(name.toString());
		selectLevelsTree.setImageVisible(false);
		// Converts each model node through LevelsTreeNodeTransform, which also collects default
		// levels. The tree is shown fully expanded, with no images, no URL links and no root node,
		// using selection mode 7.
		selectLevelsTree.setTransform(new LevelsTreeNodeTransform());
		selectLevelsTree.setUsingURLLinks(false);
		selectLevelsTree.setExpansionLevel(TreeView.FULLYEXPANDED);
		selectLevelsTree.setSelectionMode(7);
		selectLevelsTree.setRootNodeVisible(false);
		setComponent("EHS_SELECT_LEVELS_TREE", selectLevelsTree);

	}
	
	/**
	 * Create list for select values
	 */
	protected void createSelectValuesComponents() {
		// Creates the value-selection label and reset button. The value picker itself is built
		// later by getValuePicker.
		StringBuffer name = null;

		selectValuesLabel = new Label();
		name = new StringBuffer(getId()).append("_").append(
				"SelectValuesLabel");
		selectValuesLabel.setId(name.toString());
		selectValuesLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_SELECT_VALUES_LABEL", selectValuesLabel);

		resetDefaultValuesButton = new Button();
		name = new StringBuffer(getId()).append("_").append(
				"ResetDefaultValuesButton");
		resetDefaultValuesButton.setId(name.toString());
		// Resets to the client variable defaultValues, which initJavaScriptVariables declares.
		resetDefaultValuesButton
				.setOnClick("sas_exceptionHighlightingSelector_setSelectedValues(defaultValues)");
		setComponent("EHS_SELECT_VALUES_RESET_BUTTON", resetDefaultValuesButton);
	}

	/**
	 * Transform for the Select Levels/Members Tree
	 */
	
	@com.ralnoro.codepolicy.SASScope()
	public class LevelsTreeNodeTransform implements TreeView.TreeNodeTransform {
		/**
		 * Called for each tree node. A node whose user object is a map takes its text from "Text"
		 * and its name and URL from "Value". When "Default" is true, the node is added to
		 * defaultLevels and the tree's selection is reset to that whole list, so map nodes must
		 * carry a non-null "Default". Any other node, such as the root, is disabled and shows its
		 * toString text.
		 */
		public void transform(TreeNodeInterface node, Object obj) {
			DefaultMutableTreeNode origNode = (DefaultMutableTreeNode) obj;

			if (origNode.getUserObject() instanceof Map) {
				HashMap map = (HashMap) origNode.getUserObject();

				node.setText((String) map.get("Text"));
				node.setName((String) map.get("Value"));
				node.setURL((String) map.get("Value"));

				Boolean def = (Boolean) map.get("Default");
				if (def.booleanValue()) {
					defaultLevels.addElement(node);
					selectLevelsTree.setSelectedNodes(defaultLevels);
				}
			} else {
				// this would be the root node...
				// so disable this node...
				node.setEnabled(false);
				node.setText(origNode.toString());
			}

		}
	}

	/**
	 * Create Edit Image/Text rule components
	 */
	protected void createEditRuleImageTextComponents() {
		// Creates the Image/Text tab: a check box that enables the feature, a text/image radio, a
		// position choice, a text field with its own font picker, and an image picker. Most
		// changes refresh the client preview.
		StringBuffer name = null;

		imageTextCheck = new CheckBox();
		name = new StringBuffer(getId()).append("_").append("ImageTextCheck");
		imageTextCheck.setId(name.toString());
		imageTextCheck.getStyleMap().put("CHECKBOX_LABEL", EHSCheckStyle);
		imageTextCheck
				.setOnClick("sas_exceptionHighlightingSelector_setImageTextState(); "
						+ "sas_exceptionHighlightingSelector_updatePreview()");
		setComponent("EHS_IMAGETEXT_CHECK", imageTextCheck);

		addImageTextLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("AddImageTextLabel");
		addImageTextLabel.setId(name.toString());
		addImageTextLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_IMAGETEXT_ADD_LABEL", addImageTextLabel);

		addImageTextRadio = new Radio();
		// Options are laid out horizontally without line breaks, with label orientation 4. The
		// name equals the id, so both options form one group.
		addImageTextRadio.setHorizontalAlignment(true);
		addImageTextRadio.setLabelOrientation(4);
		name = new StringBuffer(getId()).append("_").append("AddImageTextRadio");
		addImageTextRadio.setId(name.toString());
		addImageTextRadio.setName(name.toString());
		addImageTextRadio.getStyleMap().put("RADIO_LABEL", EHSRadioStyle);
		addImageTextRadio.setBreak(false);
		addImageTextRadio
				.setOnClick("sas_exceptionHighlightingSelector_showImageTextBlob(); "
						+ "sas_exceptionHighlightingSelector_updatePreview(); this.focus();");
		setComponent("EHS_IMAGETEXT_ADD_RADIO", addImageTextRadio);

		positionLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("PositionLabel");
		positionLabel.setId(name.toString());
		positionLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_IMAGETEXT_POSITION_LABEL", positionLabel);

		positionChoice = new ChoiceBox();
		name = new StringBuffer(getId()).append("_").append("PositionChoice");
		positionChoice.setId(name.toString());
		positionChoice.setStyleInfo(EHSChoiceBoxStyle);
		positionChoice
				.setOnChange("sas_exceptionHighlightingSelector_updatePreview()");
		setComponent("EHS_IMAGETEXT_POSITION_CHOICE", positionChoice);

		textLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("TextLabel");
		textLabel.setId(name.toString());
		textLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_TEXT_LABEL", textLabel);

		imageLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("ImageLabel");
		imageLabel.setId(name.toString());
		imageLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_IMAGE_LABEL", imageLabel);

		textEntry = new TextEntry();
		name = new StringBuffer(getId()).append("_").append("TextEntry");
		textEntry.setId(name.toString());
		textEntry.setStyleInfo(EHSTextEntryStyle);
		// Swallows Enter (key code 13), so pressing it in the text field does not submit the form.
		// The handler falls back to window.event when no event argument is passed.
		textEntry
				.setOnKeyPress("if (!event) event=window.event; if (event.keyCode==13){event.keyCode=0; return false;}");
		textEntry
				.setOnChange("sas_exceptionHighlightingSelector_updatePreview()");
		setComponent("EHS_TEXT_INPUT", textEntry);

		textFontLabel = new Label();
		name = new StringBuffer(getId()).append("_").append("TextFontLabel");
		textFontLabel.setId(name.toString());
		textFontLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_TEXT_FONT_LABEL", textFontLabel);

		// Only the text font picker's foreground color accepts custom entry. Beyond the parts the
		// fill picker drops, it also loses the background color, keeping name, size, bold, italic
		// and foreground color.
		textFontPicker = new FontPicker();
		name = new StringBuffer(getId()).append("_").append("TextFontPicker");
		textFontPicker.setId(name.toString());
		ColorPicker fontCP = ((ColorPicker) textFontPicker
				.getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT"));
		fontCP.setAllowCustomEntry(true);
		TextEntry fontCPTe = (TextEntry) fontCP
				.getComponent("PALETTE_CUSTOM_COMPONENT");
		textFontPicker.setRequest(getRequest());

		// Set the flyout values
		textFontPicker.setOnChange("sas_exceptionHighlightingSelector_updatePreview()");
		fontCPTe.setOnChange("sas_exceptionHighlightingSelector_updatePreview()");

		// The Font Picker's components are trimmed to
		// support the EHS use-cases.
		textFontPicker.removeComponent("FONTPICKER_ALIGN_CENTER_COMPONENT");
		textFontPicker.removeComponent("FONTPICKER_ALIGN_LEFT_COMPONENT");
		textFontPicker.removeComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT");
		textFontPicker.removeComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT");
		textFontPicker.removeComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");
		textFontPicker.removeComponent("FONTPICKER_UNDERLINE_COMPONENT");
		setComponent("EHS_TEXT_FONT_PICKER", textFontPicker);
		
		textFontStyleLabel = new Label();
		name = new StringBuffer(getId()).append("_").append(
				"TextFontStyleLabel");
		textFontStyleLabel.setId(name.toString());
		textFontStyleLabel.setStyleInfo(EHSLabelStyle);
		setComponent("EHS_TEXT_FONT_STYLE_LABEL", textFontStyleLabel);

		// The image picker receives the request current at construction and refreshes the preview
		// on click. Its items come from getImagesModel at render.
		imagePicker = new ImagePicker();
		name = new StringBuffer(getId()).append("_").append("ImagePicker");
		imagePicker.setId(name.toString());
		imagePicker.setRequest(getRequest());
		imagePicker
				.setOnClick("sas_exceptionHighlightingSelector_updatePreview()");
		setComponent("EHS_IMAGE_SELECTOR", imagePicker);
	}

	/** ********************************************************************* */
	/*
	 * ACTION PROVIDEr CALLBACKS
	 */
	/** ********************************************************************* */

	/**
	 * Cancels this Selector panel.
	 */
	public void cancel() {
	}

	/**
	 * Sets the action provider associated with this panel.
	 * 
	 * @param actionProvider
	 *            The HttpActionProvider that the Exception Highlighting Panel
	 *            uses for initial setup.
	 */
	public void setActionProvider(HttpActionProvider actionProvider) {
		super.setActionProvider(actionProvider);
	}

	/** ********************************************************************* */
	/*
	 * PUBLIC METHODS
	 */
	/** ********************************************************************* */

	/**
	 * Sets the adapter object for this object to communicate with the view
	 * model.
	 * 
	 * @param selectorModel
	 *            The Exception Highlighting Selector adapter
	 */
	public void setSelectorModel(Object selectorModel) {
		// The superclass always receives the argument. This class's own field changes only when
		// the argument implements ExceptionHighlightingSelectorInterface and differs by reference,
		// so any other object leaves getSelectorModel returning the previous adapter.
		super.setSelectorModel(selectorModel);
		if (selectorModel instanceof ExceptionHighlightingSelectorInterface) {
			if (this.selectorModel != selectorModel) {
				super.setSelectorModel(selectorModel);
				this.selectorModel = selectorModel;
			}
		}
	}

	/**
	 * Retrieves the ExceptionHighlightingSelectorInterface model for this panel
	 * 
	 * @return Object The selector model of this panel
	 */
	public Object getSelectorModel() {
		// Returns this class's field rather than the superclass value, so only an accepted adapter
		// is visible here.
		return selectorModel;
	}
	
	

	/** ********************************************************************* */
	/*
	 * End of Public methods
	 */
	/** ********************************************************************* */

	/**
	 * Writes the common remote script utilities for this panel.
	 * 
	 * @param out
	 *            The output PrintWriter
	 * @throws IOException
	 *             An exception associated with writing the remoteScriptForm.
	 */
	protected void writeRemoteScriptForm(PrintWriter out) throws IOException {
		// Builds a separate form that posts to the remote-script URL, targeting the iframe named
		// by getIframeName, so its submissions load into that frame. All rule fields are written
		// empty under the parameter prefix; prefix "ap_" gives "ap_remoteMeasure".
		remoteScriptForm = new Form();
		remoteScriptForm.setAction(getRemoteScriptURL());
		remoteScriptForm.setName(getId() + "_RSForm");
		remoteScriptForm.setId(remoteScriptForm.getName());
		remoteScriptForm.setTarget(getIframeName());
		remoteScriptForm.setRequest(getRequest());
		remoteScriptForm.setResponse(getResponse());
		remoteScriptForm.setLocale(getLocale());
		remoteScriptForm.writeHeader(out);

		String apName = "";
		if (getActionProvider() != null) {
			apName = getActionProvider().getName();
		}

		Hidden.writeElement(out, null, "APNAME", apName, true);
        String cmdId = getCommandId();
		// A null command id becomes an empty value; otherwise the id is escaped for JavaScript.
		Hidden.writeElement(out, null, "CMDID", (cmdId == null) ? "" : Strings.escapeForJavaScript(cmdId), true);
        String prefix = Strings.escapeForJavaScript(getRemoteScriptParameterPrefix());
		// Mode PROCESS marks this form's posts, as opposed to COMMIT in the main form written by
		// write().
		Hidden.writeElement(out, null, prefix + "mode", "PROCESS", true);
		Hidden.writeElement(out, null, prefix + "remoteAction", "", true);
		Hidden.writeElement(out, null, prefix + "remoteMeasure", "", true);
		Hidden.writeElement(out, null, prefix + "remoteMeasureText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteCondition", "", true);
		Hidden.writeElement(out, null, prefix + "remoteConditionText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteValue", "", true);
		Hidden.writeElement(out, null, prefix + "remoteValueText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteAssignment", "", true);
		Hidden.writeElement(out, null, prefix + "remoteAssignmentText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteMinValue", "", true);
		Hidden.writeElement(out, null, prefix + "remoteMinValueText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteMaxValue", "", true);
		Hidden.writeElement(out, null, prefix + "remoteMaxValueText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteIsMeasure", "", true);
		Hidden.writeElement(out, null, prefix + "remoteIsMeasureText", "", true);

		Hidden.writeElement(out, null, prefix + "remoteRuleId", "", true);
		Hidden.writeElement(out, null, prefix + "remoteApplyToSelectedIndex", "", true);

		Hidden.writeElement(out, null, prefix + "remoteOutlineColor", "", true);
		Hidden.writeElement(out, null, prefix + "remoteFillColor", "", true);
		Hidden.writeElement(out, null, prefix + "remoteFontColor", "", true);
		Hidden.writeElement(out, null, prefix + "remoteFont", "", true);
		Hidden.writeElement(out, null, prefix + "remoteFontSize", "", true);
		Hidden.writeElement(out, null, prefix + "remoteBold", "", true);
		Hidden.writeElement(out, null, prefix + "remoteItalic", "", true);
		Hidden.writeElement(out, null, prefix + "remoteUnderline", "", true);

		Hidden.writeElement(out, null, prefix + "remoteAddImageText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteAddImageTextSelectedIndex", "", true);
		Hidden.writeElement(out, null, prefix + "remoteImageTextPosition", "", true);
		Hidden.writeElement(out, null, prefix + "remoteImage", "", true);
		Hidden.writeElement(out, null, prefix + "remoteText", "", true);
		Hidden.writeElement(out, null, prefix + "remoteTextFontColor", "", true);
		Hidden.writeElement(out, null, prefix + "remoteTextFont", "", true);
		Hidden.writeElement(out, null, prefix + "remoteTextFontSize", "", true);
		Hidden.writeElement(out, null, prefix + "remoteTextBold", "", true);
		Hidden.writeElement(out, null, prefix + "remoteTextItalic", "", true);
		Hidden.writeElement(out, null, prefix + "remoteTextUnderline", "", true);

		remoteScriptForm.writeFooter(out);
	}

	/**
	 * Writes the javascript commands answering the last remote action.
	 * 
	 * @param out
	 *            The output PrintWriter for building the UI view
	 */
	public void writeRemoteScriptCommands(PrintWriter out) throws IOException {
		// Writes the inherited commands first, then buffers this panel's script in a StringWriter
		// and prints it in one piece between the start and end script tags.
		super.writeRemoteScriptCommands(out);

		StringWriter sw = new StringWriter();
		PrintWriter myOut = new PrintWriter(sw);

		/*
		 * The line below starts the remoteScript command scripting...
		 */
		myOut.println(JavaScriptIncludeHandler.getStartScript());

		// Add and update send the rule id and escaped label to the parent page's list, then
		// refresh the rule context. Delete only clears the editor, and load repopulates it. Any
		// other action produces an empty script block.
		if (remoteAction.equalsIgnoreCase("ADDRULE")) {
			String escapedRuleText = Strings.escapeForJavaScript(remoteRule.getLabel());
			myOut.println("parent.sas_exceptionHighlightingSelector_addRuleToList"
					+ "('" + remoteRule.getId() + "'" + ",'" + escapedRuleText + "');");
			updateRuleContext(myOut, remoteRule);
		} else if (remoteAction.equalsIgnoreCase("UPDATERULE")) {
			String escapedRuleText = Strings.escapeForJavaScript(remoteRule.getLabel());
			myOut.println("parent.sas_exceptionHighlightingSelector_updateRuleInList"
					+ "('" + remoteRule.getId() + "'" + ",'" + escapedRuleText + "');");
			updateRuleContext(myOut, remoteRule);
		} else if (remoteAction.equalsIgnoreCase("DELETERULE")) {
			// fire the clear rule on the client
			myOut.println("parent.sas_exceptionHighlightingSelector_clearRule();");
		} else if (remoteAction.equalsIgnoreCase("LOADRULE")) {
			writeLoadRuleJavascriptCommand(myOut, remoteRule);
		}

		/*
		 * The line below ends the remoteScript command scripting
		 */
		myOut.println(JavaScriptIncludeHandler.getEndScript(null));

		out.print(sw.toString());
		out.flush();

	}

	/**
	 * Writes the command that models the rule.
	 * 
	 * @param out
	 *            The PrintWriter for this panel's rendering
	 * @param rule
	 *            The ExceptionHighlightingRule to represent
	 */
	private void writeLoadRuleJavascriptCommand(PrintWriter out,
			ExceptionHighlightingRuleInterface rule) {
		// A null rule writes nothing. Otherwise it builds three object literals (rule, color/font
		// and image/text) plus a selectedLevels array, and passes them to the parent page's
		// populateRule function.
		if (rule != null) {

			Strings.escapeForJavaScript(rule.getLabel());
			String applyToSelectedIndex = "0";

			// Non-OLAP rules use apply-to index "0". OLAP rules must implement
			// ExceptionHighlightingOLAPRuleInterface for this cast.
			if (getAdapter().isOLAP()) {
				applyToSelectedIndex = ((ExceptionHighlightingOLAPRuleInterface) rule)
						.getApplyToSelectedIndex();
			}

			StringBuffer ruleProps = new StringBuffer("{");
			// String properties are quoted and escaped by addJSProp, while booleans are written
			// bare.
			addJSProp(ruleProps, "", "measure", rule.getMeasure());
			addJSProp(ruleProps, ",", "condition", rule.getCondition());
			addJSProp(ruleProps, ",", "assignment", rule.getAssignment());
			addJSProp(ruleProps, ",", "isMeasure", rule.isMeasure());

			// check to see if the value was user-defined. If so...then set
			// localized version
			if (rule.isValueUserDefined() && rule.getValue() != null) {
				// A user-typed value is converted from English form to the panel locale for
				// display. A value chosen from the list is sent unchanged, and null becomes an
				// empty string. Min and max values follow the same rule below.
				String localizedValue = ExceptionHighlightingRemoteScriptingHandler
						.convertLocaleValue(rule.getValue(), Locale.ENGLISH,
								getLocale());
				addJSProp(ruleProps, ",", "value", localizedValue);
			} else {
				addJSProp(ruleProps, ",", "value",
						rule.getValue() == null ? "" : rule.getValue());
			}

			// check to see if the min value was user-defined. If so...then set
			// localized version
			if (rule.isMinValueUserDefined() && rule.getMinValue() != null) {
				String localizedValue = ExceptionHighlightingRemoteScriptingHandler
						.convertLocaleValue(rule.getMinValue(), Locale.ENGLISH,
								getLocale());
				addJSProp(ruleProps, ",", "minValue", localizedValue);
			} else {
				addJSProp(ruleProps, ",", "minValue",
						rule.getMinValue() == null ? "" : rule.getMinValue());
			}

			// check to see if the max value was user-defined. If so...then set
			// localized version
			if (rule.isMaxValueUserDefined() && rule.getMaxValue() != null) {
				String localizedValue = ExceptionHighlightingRemoteScriptingHandler
						.convertLocaleValue(rule.getMaxValue(), Locale.ENGLISH,
								getLocale());
				addJSProp(ruleProps, ",", "maxValue", localizedValue);
			} else {
				addJSProp(ruleProps, ",", "maxValue",
						rule.getMaxValue() == null ? "" : rule.getMaxValue());
			}

			addJSProp(ruleProps, ",", "applyToSelectedIndex",
					applyToSelectedIndex);
			ruleProps.append("}");

			StringBuffer colorFontProps = new StringBuffer("{");
			addJSProp(colorFontProps, "", "outlineColor", rule
					.getOutlineColor());
			addJSProp(colorFontProps, ",", "fillColor", rule.getFillColor());
			addJSProp(colorFontProps, ",", "fontColor", rule.getFontColor());
			addJSProp(colorFontProps, ",", "font", rule.getFont());
			addJSProp(colorFontProps, ",", "fontSize", rule.getFontSize());
			addJSProp(colorFontProps, ",", "bold", rule.isBold());
			addJSProp(colorFontProps, ",", "italic", rule.isItalic());
			addJSProp(colorFontProps, ",", "underline", rule.isUnderline());

			colorFontProps.append("}");

			StringBuffer imageTextProps = new StringBuffer("{");

			// The check box is on when the rule adds either an image or text. The radio index is
			// "1" for an image and "0" otherwise, matching the add image/text radio order.
			boolean addImageText = false;
			if (rule.isAddImage() || rule.isAddText()) {
				addImageText = true;
			} else {
				addImageText = false;
			}
			addJSProp(imageTextProps, "", "addImageText", new Boolean(
					addImageText).toString());

			if (rule.isAddImage()) {
				addJSProp(imageTextProps, ",", "addImageTextSelectedIndex", "1");
			} else {
				addJSProp(imageTextProps, ",", "addImageTextSelectedIndex", "0");
			}

			addJSProp(imageTextProps, ",", "position", rule
					.getImageTextPosition());
			addJSProp(imageTextProps, ",", "image",
					Strings.escapeForJavaScript(rule.getImage()));
			addJSProp(imageTextProps, ",", "text", rule.getText());
			addJSProp(imageTextProps, ",", "fontColor", rule
					.getTextFontColor());
			addJSProp(imageTextProps, ",", "font", rule.getTextFont());
			addJSProp(imageTextProps, ",", "fontSize", rule.getTextFontSize());
			addJSProp(imageTextProps, ",", "bold", rule.isTextBold());
			addJSProp(imageTextProps, ",", "italic", rule.isTextItalic());
			addJSProp(imageTextProps, ",", "underline", rule.isTextUnderline());
			imageTextProps.append("}");

			// The array is declared for non-OLAP rules too, so the populate call below has an
			// argument to pass. Only OLAP rules fill it, with one escaped level name per index.
			out.println("var selectedLevels=new Array();");
			if (getAdapter().isOLAP()) {
				String[] selectedLevels = ((ExceptionHighlightingOLAPRuleInterface) rule)
						.getSelectedLevels();
				if (selectedLevels != null) {
					for (int j = 0; j < selectedLevels.length; j++) {
						String level = selectedLevels[j];
						out.println("selectedLevels[" + j + "]='"
								+ Strings.escapeForJavaScript(level) + "';");
					}
				}
			}
			// The context line is written before the populate call.
			updateRuleContext(out, rule);

			// Produces, for example,
			// parent.…populateRule({measure:'m',…},{outlineColor:'…',…},{addImageText:'true',…},selectedLevels);
			// addImageText arrives as a quoted string because it goes through the string overload.
			out.println("parent.sas_exceptionHighlightingSelector_populateRule"
					+ "(" + ruleProps.toString() + "," + colorFontProps.toString()
					+ "," + imageTextProps.toString() + "," + "selectedLevels"
					+ ");");
		}
	}

	/**
	 * Builds a list of levels grouped by dimension and sends it to the browser
	 * to update the UI.
	 * 
	 * @param out
	 *            output writer stream
	 * @param rule
	 *            rule being customized
	 */
	protected void updateRuleContext(PrintWriter out,
			ExceptionHighlightingRuleInterface rule) {
		// Only OLAP adapters get a context update, and the rule must then be an
		// ExceptionHighlightingOLAPRule with a non-null apply-to index. With index "1", levels are
		// grouped by dimension: L1 and L2 of D plus L3 of E give "D=(L1, L2);E=(L3);", in HashMap
		// order, with names XML-quoted and the whole string JS-escaped. Any other index sends the
		// entity &#160;.
		if (getAdapter().isOLAP()) {
			ExceptionHighlightingOLAPRule olapRule = (ExceptionHighlightingOLAPRule) rule;
			StringBuffer context = new StringBuffer();
			// for cross tabs...add context
			if (olapRule.getApplyToSelectedIndex().equals("1")) {
				HashMap contextDimensions = new HashMap();

				if (rule instanceof ExceptionHighlightingOLAPRuleInterface) {
					String[] selectedLevels = ((ExceptionHighlightingOLAPRuleInterface) rule)
							.getSelectedLevels();
					if (selectedLevels != null) {
						for (int j = 0; j < selectedLevels.length; j++) {
							String dimension = ExceptionHighlightingSelectorToRulesContextAdapter
									.getDimensionName(selectedLevels[j]);
							String dimensionLevels = (String) contextDimensions
									.get(dimension);
							// The first level of a dimension starts its entry; later ones are
							// appended after a comma and a space.
							if (dimensionLevels == null) {
								dimensionLevels = ExceptionHighlightingSelectorToRulesContextAdapter
										.getLevelName(selectedLevels[j]);
							} else {
								dimensionLevels += ", "
										+ ExceptionHighlightingSelectorToRulesContextAdapter
												.getLevelName(selectedLevels[j]);
							}
							contextDimensions.put(dimension, dimensionLevels);
						}

						// Now write to the UI (dimension(level1, level2,
						// etc..))
						Iterator dimIterator = contextDimensions.keySet()
								.iterator();
						while (dimIterator.hasNext()) {
							String dimName = (String) dimIterator.next();
							String dimensionLevels = (String) contextDimensions
									.get(dimName);
							context.append(Strings.quoteForXML(dimName)).append("=").append("(")
									.append(Strings.quoteForXML(dimensionLevels)).append(");");
						}
					}
				}
			}
			else {
				context.append("&#160;");
			}
			out.println(" parent.sas_exceptionHighlightingSelector_updateContext"
					+ "('" + Strings.escapeForJavaScript(context.toString()) + "');");
		}
	}

	/**
	 * With prefix ",", name "font" and value "Arial", it appends ,font:'Arial', with the value
	 * escaped for JavaScript inside the single quotes.
	 */
	protected void addJSProp(StringBuffer props, String prefix,
			String propName, String propValue) {
		props.append(prefix).append(propName).append(":'").append(
				Strings.escapeForJavaScript(propValue)).append("'");
	}

	/**
	 * Writes the boolean unquoted, for example ,bold:true.
	 */
	protected void addJSProp(StringBuffer props, String prefix,
			String propName, boolean propValue) {
		props.append(prefix).append(propName).append(":").append(propValue)
				.append("");
	}

	/**
	 * Receives action provider events and passes their event info on.
	 * 
	 * @param event
	 *            The ContentsChangedEvent that triggered this method call.
	 */
	public void contentsChanged(ContentsChangedEvent event) {
		// Only an ActionProviderEvent carries the info map; other events are ignored.
		if (event instanceof ActionProviderEvent) {
			Map info = ((ActionProviderEvent) event).getEventInfo();
			contentsChanged(info);
		}
	}

	/**
	 * Records the remote rule and remote action of a data change.
	 * 
	 * @param info
	 *            Contextual information associated with the data change.
	 */
	public void contentsChanged(Map info) {
		// Both fields are overwritten on every call, so a map without these keys sets them to
		// null.
		remoteRule = (ExceptionHighlightingRuleInterface) info.get("remoteRule");
		remoteAction = (String) info.get("remoteAction");
	}

	/**
	 * Sets the URL used to handle Javascript and template commands from the
	 * remote Exception Highlighting Selector.
	 * 
	 * @param url
	 *            The String value of the URL
	 */
	public void setRemoteScriptURL(String url) {
		remoteScriptURL = url;
	}

	/**
	 * Gets handler URL used to handle Javascript and template commands from the
	 * remote ExceptionHighlightingSelector.
	 * 
	 * @return String containing the URL.
	 */
	protected String getRemoteScriptURL() {
		// With no explicit URL and context path "/app", this returns "/app/SelectorServlet".
		// Without a request, it returns "/SelectorServlet".
		String value = remoteScriptURL;
		if (remoteScriptURL == null) {
			value = DEFAULT_REMOTE_SCRIPT_URL;
			if (getRequest() != null) {
				String contextPath = getRequest().getContextPath();
				if (contextPath != null) {
					value = contextPath + DEFAULT_REMOTE_SCRIPT_URL;
				}
			}
		}
		return value;
	}

	public void setFormName(String formName) {
		overrideFormName = formName;
	}
	
	
	/**
	 * Writes the array elements to initialize JavaScript variables
	 * 
	 * @param out
	 *            the output PrintWriter
	 */
	protected void initJavaScriptVariables(PrintWriter out) {
		// Writes one script block that gives the client every element id, default, message and
		// rule it needs, then creates the client selector object. It reads remoteScriptForm, so
		// writeRemoteScriptForm must have run earlier in the same render.
		out.println(JavaScriptIncludeHandler.getStartScript());

        String parmPrefix = Strings.escapeForJavaScript(getRemoteScriptParameterPrefix());

		// The escaped prefix lets client code build the same field names that the hidden forms
		// use.
		out.println("apPrefix = '" + parmPrefix + "';");
		if (overrideFormName == null) {
            out.println("formName = '" + Strings.escapeForJavaScript(getFormObject().getName()) + "';");
		} else {
            out.println("formName = '" + Strings.escapeForJavaScript(overrideFormName) + "';");
		}
		out.println("remoteScriptFormName = '" + Strings.escapeForJavaScript(remoteScriptForm.getName()) + "';");

		// Written as a bare true or false literal.
		out.println("isOLAP = " + getAdapter().isOLAP() + ";");
		out.println("measureComboId = '"
                + Strings.escapeForJavaScript(measureChoice.getId()) + "';");
		out.println("conditionComboId = '"
                + Strings.escapeForJavaScript(conditionChoice.getId()) + "';");
		out.println("rulesComboId = '"
                + Strings.escapeForJavaScript(rulesChoice.getId()) + "';");
		// These two condition strings let the client's condition checks, wired to the condition
		// choice, recognize the missing-value and between choices.
		out.println("missingValueCondition = '"
				+ Strings.escapeForJavaScript("==missing") + "';");
		out.println("betweenCondition = '" + Strings.escapeForJavaScript("between")
				+ "';");
		out.println("chPanelId = '" + Strings.escapeForJavaScript(getId()) + "';");
		out.println("valueComboId = '"
                + Strings.escapeForJavaScript(valueCombo.getId()) + "';");
		out
				.println("minValueComboId = '"
                        + Strings.escapeForJavaScript(minValueCombo.getId()) + "';");
		out
				.println("maxValueComboId = '"
                        + Strings.escapeForJavaScript(maxValueCombo.getId()) + "';");

		out.println("valueTextEntryId = '"
                + Strings.escapeForJavaScript(valueTextEntry.getId()) + "';");
		
		out.println("fontPickerId = '"
                + Strings.escapeForJavaScript(fontPicker.getId()) + "';");
		out.println("applyToRadioId = '"
                + Strings.escapeForJavaScript(applyToRadio.getId()) + "';");
		out.println("selectLevelsTreeId = '"
                + Strings.escapeForJavaScript(selectLevelsTree.getId()) + "';");
		out
				.println("selectLevelsButtonId = '"
                        + Strings.escapeForJavaScript(selectLevelsButton.getId()) + "';");
		out
				.println("selectValuesButtonId = '"
                        + Strings.escapeForJavaScript(selectValuesButton.getId()) + "';");
		// Matches the id that getValuePicker gives a newly created picker: the panel id plus
		// "_valuePicker".
		out.println("valuePickerId = '" + Strings.escapeForJavaScript(getId()) + "_valuePicker';");

		out.println("imageTextCheckId = '"
                + Strings.escapeForJavaScript(imageTextCheck.getId()) + "';");
		out
				.println("addImageTextLabelId = '"
                        + Strings.escapeForJavaScript(addImageTextLabel.getId()) + "';");
		out
				.println("addImageTextRadioId = '"
                        + Strings.escapeForJavaScript(addImageTextRadio.getId()) + "';");
		out.println("positionLabelId = '"
                + Strings.escapeForJavaScript(positionLabel.getId()) + "';");
		out.println("positionComboId = '"
                + Strings.escapeForJavaScript(positionChoice.getId()) + "';");
		out.println("textLabelId = '"
                + Strings.escapeForJavaScript(textLabel.getId()) + "';");
		out.println("textEntryId = '"
                + Strings.escapeForJavaScript(textEntry.getId()) + "';");
		out
				.println("textFontLabelId = '"
                        + Strings.escapeForJavaScript(textFontLabel.getId()) + "';");
		out.println("textFontStyleLabelId = '"
                + Strings.escapeForJavaScript(textFontStyleLabel.getId()) + "';");
		// The image picker and tab buttons are addressed through client objects whose names add
		// "_Obj" to the element id. The tabs are published under both forms.
		out.println("imagePickerId = '"
                + Strings.escapeForJavaScript(imagePicker.getId())
                + "_Obj';");

		out.println("textFontPickerId = '"
                + Strings.escapeForJavaScript(textFontPicker.getId()) + "';");

		out.println("tabMenuId = '" + Strings.escapeForJavaScript(tabMenu.getId())
				+ "';");
		out.println("ruleTabJSId = '"
                + Strings.escapeForJavaScript(ruleTab.getId())+ "_Obj';");
		out.println("colorFontTabJSId = '"
                + Strings.escapeForJavaScript(colorFontTab.getId()) + "_Obj';");
		out.println("imageTextTabJSId = '"
                + Strings.escapeForJavaScript(imageTextTab.getId())+ "_Obj';");

		out.println("ruleTabId = '" + Strings.escapeForJavaScript(ruleTab.getId())
				+ "';");
		out.println("colorFontTabId = '"
                + Strings.escapeForJavaScript(colorFontTab.getId()) + "';");
		out.println("imageTextTabId = '"
                + Strings.escapeForJavaScript(imageTextTab.getId()) + "';");

		out.println("rulesListEditorId = '"
                + Strings.escapeForJavaScript(rulesListEditor.getId()) + "';");

		// ensure the Add/Update buttons are visible
		out.println(Strings.escapeForJavaScript(rulesListEditor.getId()) + ".allowAddUpdate(true);");
		// Just before this, the list editor's client object, named by its id, is told to allow add
		// and update. Just after it, automaticValue is set to "DEFAULT", the same automatic font
		// value both pickers use.
		out.println("sas_exceptionHighlightingSelector_showRuleListManagementDivs();");

		// setup automatic value
		out.println("automaticValue='DEFAULT';");

		// setup default font
		if (getAdapter().getDefaultFont() == null) {
			// With no adapter default, the first font item's value is used, so the font model must
			// hold at least one entry.
			out.println("defaultFont='" + getFontModel()[0].getValue() + "';");
		} else {
			out.println("defaultFont='" + getAdapter().getDefaultFont() + "';");
		}

		// setup default font size
		out.println("defaultFontSize='" + getAdapter().getDefaultFontSize() + "';");
		
		// setup default background color
		String defaultColor = ((ColorPicker) fontPicker
				.getComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT"))
				.getDefaultColor();
		// A picker without a default color is reported as 'Automatic'. The same rule applies to
		// the foreground and text foreground colors below.
		if (defaultColor == null) {
			out.println("defaultBackgroundColor='Automatic';");
		} else {
			out.println("defaultBackgroundColor='" + defaultColor + "';");
		}

		// setup default foreground color
		defaultColor = ((ColorPicker) fontPicker.getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT")).getDefaultColor();
		if (defaultColor == null) {
			out.println("defaultForegroundColor='Automatic';");
		} else {
			out.println("defaultForegroundColor='" + defaultColor + "';");
		}

		// setup default text foreground color
		defaultColor = ((ColorPicker) textFontPicker
				.getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT"))
				.getDefaultColor();
		if (defaultColor == null) {
			out.println("defaultTextForegroundColor='Automatic';");
		} else {
			out.println("defaultTextForegroundColor='" + defaultColor + "';");
		}

		// add the localized PreviewText
		out.println("msgPreviewText='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "previewText.txt", getLocale())) + "';");

		// add localized validation errors
		out.println("msgValueNumeric='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.valueNumeric.txt", getLocale())) + "';");
		// Each validation message is looked up for the panel locale and escaped, so quotes in a
		// translation cannot end the string literal early.
		out.println("msgMinValueNumeric='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.minValueNumeric.txt",
				getLocale())) + "';");
		out.println("msgMaxValueNumeric='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.maxValueNumeric.txt",
				getLocale())) + "';");
		out.println("msgValueRequired='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.valueRequired.txt", getLocale())) + "';");
		out.println("msgMinMaxValueRequired='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.minMaxValueRequired.txt",
				getLocale())) + "';");
		out.println("msgConditionRequired='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.conditionRequired.txt", getLocale())) + "';");
		out.println("msgMeasureRequired='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.measureRequired.txt", getLocale())) + "';");
		out.println("msgMinMaxFlipped='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.minMaxFlipped.txt",getLocale())) + "';");

		out.println("msgImageRequired='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.imageRequired.txt",
				getLocale())) + "';");
		out.println("msgTextRequired='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.textRequired.txt",
				getLocale())) + "';");

		// define the Ajax controller URL
		String ajaxControllerURL = getAJAXControllerURL();
		// Appends CLASS_PARAMETER with ? or &, depending on whether the base URL already has a
		// query. "/app/ctl" becomes "/app/ctl?CLASS_PARAMETER=<class>", and "/app/ctl?a=1" becomes
		// "/app/ctl?a=1&CLASS_PARAMETER=<class>". The name is the runtime class, so a subclass
		// names itself.
		out.println("ajaxUrl='" + ajaxControllerURL
                + (ajaxControllerURL.indexOf("?") == -1 ? "?" : "&")
                + "CLASS_PARAMETER="                
                + this.getClass().getName()
				+ "';");

		// re-set the rules state on the client
		Map rules = getAdapter().getRules();
		// An empty rule map clears the editor and refreshes the preview. Otherwise each rule is
		// added to the client list in the map's iteration order, and only the last one is loaded
		// into the editor.
		if (rules.size() == 0) {
			out.println("parent.sas_exceptionHighlightingSelector_clearRule();sas_exceptionHighlightingSelector_updatePreview();");
		}
		Iterator rulesIterator = rules.keySet().iterator();
		while (rulesIterator.hasNext()) {
			String key = (String) rulesIterator.next();
			ExceptionHighlightingRuleInterface rule = (ExceptionHighlightingRuleInterface) rules
					.get(key);
			out.println("parent.sas_exceptionHighlightingSelector_addRuleToList"
					+ "('" + rule.getId() + "'" + ",'"
                    + Strings.escapeForJavaScript(rule.getLabel())
                    + "');");
			if (!rulesIterator.hasNext()) {
				// only set the rule and fire preview off the last rule
				writeLoadRuleJavascriptCommand(out, rule);
			}
		}

		// Setup default levels
		out.println("var defaultLevels=new Array();");
		// The array is declared in every case but filled only for OLAP adapters, from the nodes
		// the tree transform collected.
		if (getAdapter().isOLAP()) {
			if (defaultLevels != null) {
				for (int i = 0; i < defaultLevels.size(); i++) {
					TreeNodeInterface node = (TreeNodeInterface) defaultLevels
							.get(i);
					String level = node.getName();
					out.println("defaultLevels[" + i + "]='"
							+ Strings.escapeForJavaScript(level) + "';");
				}
			}
		}

		// Setup default values
		out.println("var defaultValues=new Array();");
		// Default values follow the same pattern as default levels.
		if (getAdapter().isOLAP()) {
			if (defaultValues != null) {
				for (int i = 0; i < defaultValues.size(); i++) {
					TreeNodeInterface node = (TreeNodeInterface) defaultValues
							.get(i);
					String value = node.getName();
					out.println("defaultValues[" + i + "]='"
							+ Strings.escapeForJavaScript(value) + "';");
				}
			}
		}

		// Setup rules textual context
		out.println("var highlightIndCells='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "highlightIndividualCells.txt",
				getLocale())) + "';");
		out.println("var highlightEntRow='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "highlightEntireRow.txt", getLocale())) + "';");
		out.println("var highlightEntColumn='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "highlightEntireColumn.txt",
				getLocale())) + "';");
		out.println("var highlightEntRowOrColumn='"
                + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "highlightEntireRowOrColumn.txt", getLocale())) + "';");

		// setup the conditions
		out.println("var selectConditionText='"
                + Strings.escapeForJavaScript(Strings.quoteForXML(RB.getStringResource(RB_KEY, "selectCondition.txt",
                                getLocale()))) + "';");
		// Client variable names come from each entry's position in the adapter's condition map:
		// equal, notEqual, lessThan, lessThanEqual, greaterThan, greaterThanEqual, between, then
		// missing. The third entry yields lessThanText and lessThanValue, so the map must iterate
		// in that order. After eight entries, the name stays missing.
		Map conditionsMap = getAdapter().getSupportedConditions();
		Iterator iterator = conditionsMap.keySet().iterator();
		String key = null;
		String value = null;
		int z = 0;
		String varName = null;
		while (iterator.hasNext()) {
			if (z == 0) {
				varName = "equal";
			} else if (z == 1) {
				varName = "notEqual";
			} else if (z == 2) {
				varName = "lessThan";
			} else if (z == 3) {
				varName = "lessThanEqual";
			} else if (z == 4) {
				varName = "greaterThan";
			} else if (z == 5) {
				varName = "greaterThanEqual";
			} else if (z == 6) {
				varName = "between";
			} else if (z == 7) {
				varName = "missing";
			}
			key = (String) iterator.next();
			value = (String) conditionsMap.get(key);
			out.println("var " + varName + "Text=\"" + value + "\";");
			out.println("var " + varName + "Value=\"" + key + "\";");
			z++;
		}

		// setup the measures names
		out.println("var measuresArray=new Array();");
		// Non-category result items become measuresArray entries with consecutive indexes. For
		// items A (measure), B (category) and C (measure), the array holds A at 0 and C at 1.
		DataItem dataItem = null;
		Map resultMap = getAdapter().getResultItemMap();
		Iterator dataItemIterator = resultMap.keySet().iterator();
		boolean isCategory = false;
		int i = 0;
		while (dataItemIterator.hasNext()) {
			dataItem = (DataItem) dataItemIterator.next();
			isCategory = ((Boolean) resultMap.get(dataItem)).booleanValue();
			if (!isCategory) {
				out.println("measuresArray[" + i + "]='"
						+ Strings.escapeForJavaScript(dataItem.getLabel()) + "';");
				i++;
			}
		}

		// setup the categories names
		out.println("var categoriesArray=new Array();");
		// Categories use the same filter as addCategoriesToMeasureMap (forced expression type 3),
		// so this list matches the categories offered in the measure choice.
		dataItemIterator = resultMap.keySet().iterator();
		i = 0;
		while (dataItemIterator.hasNext()) {
			dataItem = (DataItem) dataItemIterator.next();
			isCategory = ((Boolean) resultMap.get(dataItem)).booleanValue();
			if (isCategory) {
				if (dataItem.getExpressionTypeIgnoringFormattingForced() == 3) {
					out.println("categoriesArray[" + i + "]='"
							+ Strings.escapeForJavaScript(dataItem.getLabel()) + "';");
					i++;
				}
			}
		}

		// attach the new component
		String name = getId();
		out.println("var " + name + "_obj" + " = " + "new " + "sas_ExceptionHighlightingSelector" + "('" + name + "');\n");
		StringBuffer sb = new StringBuffer();
		out.println(writeValuePickerRefreshURLVar(sb, name));		
		out.println(name + "_obj" + "." + SELECTOR_PANEL_ID + "=" + "'" + getId() + "';");
		out.println(name + "_obj" + ".CLASS_PARAMETER" + "="
				+ "'com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html.ExceptionHighlightingSelectorPanel';");
		out.println(name + "_obj" + ".METHOD_PARAMETER" + "=" + "'refreshValuePicker';");

		// force rules update if needed
		out.println("var selectedDataItemName=document.getElementById('" + measureChoice.getId() + "').value;");

		// Alert the user if no measures exist
		if (getAdapter().getMeasureNames().size() == 0) {
			// With no measures, the user is alerted and the selector is cancelled on the client.
			// After this, a handler is registered to size the list editor's buttons when the
			// window loads.
			out.println("alert('"
                    + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "noMeasures.txt",getLocale()))+"');");
			out.println("sas_exceptionHighlightingSelector_cancel();");
		}

		// setup sizing based on onload event
		out
				.println("sas_registerEventHandler(window,'load', "
						+ "function(evt){ "
						+ "sas_exceptionHighlightingSelector_sizeButtons('"
						+ rulesListEditor.getId() + "');}, false);");

		out.println(JavaScriptIncludeHandler.getEndScript(null));
	}

		
	public void setRemoteScriptParameterPrefix(String remoteScriptParameterPrefix) {
		parameterPrefix = remoteScriptParameterPrefix;
	}

	public String getRemoteScriptParameterPrefix() {
		return parameterPrefix;
	}

	/**
	 * Validates Ex.Hi Add/Update rule input value.
	 * 
	 * @param request
	 *            The HttpServletRequest.
	 * @param response
	 *            The HttpServletResponse.
	 * @exception IOException
	 *                An exception that occurred during setup.
	 */
	@SASScope
	public static void validateValue(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// we are going to send back text/plain
		response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
		// Static AJAX check for typed rule values. value1 and value2 are parsed as doubles in the
		// request's locale, and a value that fails to parse or yields a non-Double is flagged. The
		// reply is a plain-text object literal; for "5" and "5" it is {minMaxError : "error"}. An
		// absent parameter is neither flagged nor compared.
		PrintWriter out = response.getWriter();
		String value1 = request.getParameter("value1");
		String value2 = request.getParameter("value2");
		Locale locale = request.getLocale();
		
		boolean isValue1Invalid = false;
		boolean isValue2Invalid = false;
		boolean isMinMaxInvalid = false;
		
		Double doubleValue1 = null;
		Double doubleValue2 = null;
		
		if (value1 != null) {
			try {
				Object obj = DoubleType.DEFAULT_INSTANCE_TRUNCATE_NO_ERROR.coerceValue(value1, locale); 
				if (obj instanceof Double){
					doubleValue1 = (Double)obj;
				}
				else {
					isValue1Invalid = true;
				}

			}

			catch (IllegalArgumentException e) { 
				// Invalid format
				isValue1Invalid = true;
			}

		}
		
		if (value2 != null) {
			try {
				Object obj = DoubleType.DEFAULT_INSTANCE_TRUNCATE_NO_ERROR.coerceValue(value2, locale); 
				if (obj instanceof Double){
					doubleValue2 = (Double)obj;
				}
				else {
					isValue2Invalid = true;
				}

			}

			catch (IllegalArgumentException e) { 
				// Invalid format
				isValue2Invalid = true;
			}
		}
		
		if (doubleValue1 != null && doubleValue2 != null) {
			// compareTo >= 0, so an equal min and max count as an error, not only a reversed pair.
			if (doubleValue1.compareTo(doubleValue2) >= 0) {
				isMinMaxInvalid = true;
			}
		}
		
			out.print("var return_Obj = {");
			if (isValue1Invalid)
				out.print("value1Error : \"error\"");
			
			if (isValue2Invalid){
				if (isValue1Invalid) 
					out.print(", ");
				out.print("value2Error : \"error\""); 
			}
			if (isMinMaxInvalid){
				out.print("minMaxError : \"error\"");
			}
			out.print("}");

	}
		
	/**
	 * Close must be called to flush any internal resources held by this
	 * component.
	 */
	public void close() {
		// Unregisters the panel from the session registry that write() added it to. Without a
		// stored session, or without an id, only the inherited close runs.
		super.close();

		if (_session == null) {
			return;
		}

		if (getId() != null) {
			ComponentSessionManager.getSessionManager(_session).remove(getId());
		}

	}
	
	
	// -------------------for Select Values -----------------
	  
		// request parameter carrying the id of the selector panel
		private static String SELECTOR_PANEL_ID        =  "SELECTOR_PANEL_ID";

		// use to construct the valuePicker test container itself.
		private static String CONTAINER_ID_PARM        =  "containerId";
		/**
		 * Container id that sendAJAXResponse pairs with CONTAINER_ID_PARM in every value-picker
		 * reply.
		 */
		private static String VALUE_PICKER_CONTAINER_ID    = "chValuePickerContainer";

		/**
		 * Encodes the input for a URL with the request's input character encoding; any exception
		 * yields null.
		 */
		private String getRequestReadyValue(String input)
			  {
					// one last and thorough encoding before trying
					// to send it to the server
				  String encodedValue = null;
				  try {
					  encodedValue = URLEncoder.encodeURL(input, BaseUtil
								.getInputCharacterEncoding(getRequest()));
				  }				  
				catch (Exception e) {
					// since no encoding no value
				}				  
				  return encodedValue;
			  }

	  	/**
	  	 * Appends to sb and returns the buffer's whole content. For panel p1 and the default
	  	 * controller URL, that is "p1_obj.valuePickerRefreshURL = '/app/MethodInvocationServlet';"
	  	 * followed by a newline.
	  	 */
	  	private String writeValuePickerRefreshURLVar(StringBuffer sb, String remoteObject)
	  	  {
	      sb.append(remoteObject + "_obj" + ".").append("valuePickerRefreshURL = '");
	      sb.append(getValuePickerAJAXControllerURL());
	      sb.append("';\n");
	      return sb.toString();
	  	  }
	  
	  /**
	   * Static entry point that delegates to the two-argument refreshValuePicker, which locates
	   * the panel from the request.
	   */
	  public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response) throws IOException {
		  refreshValuePicker(request, response);
	  }
	  
	  /**
	    * Writes the value picker of the given panel as an AJAX response.
	    * @param request the current HttpServletRequest
	    * @param response the current HttpServletResponse
	    * @param ehPanel the panel whose value picker is written
	    */
	   public static void refreshValuePicker(HttpServletRequest request, 
	                                   HttpServletResponse response,
	                                   ExceptionHighlightingSelectorPanel ehPanel)
	   {
	      // we are sending back a string.        
	      String charset = BaseUtil.getOutputCharacterEncoding(request);
	      // A null panel still gets the content type, but no body is written.
	      response.setContentType("text/html; charset="+charset);
	      if (ehPanel != null) {
	    	  ehPanel.getValuePickerDialog(request, response, ehPanel);  
	      }
	  }

	  
	  /**
	   * Looks up the panel registered on the session and writes its value
	   * picker as an AJAX response.
	   * @param request the current HttpServletRequest
	   * @param response the current HttpServletResponse
	   */
	  public static void refreshValuePicker(HttpServletRequest request, 
	                                        HttpServletResponse response)
	  {
	     // getSelectorPanel throws IllegalStateException when no panel with the requested id is
	     // registered on the session. The panel found serves as both receiver and argument.
	     ExceptionHighlightingSelectorPanel panel =
	      getSelectorPanel(request, response);
	     panel.getValuePickerDialog(request, response, panel);     
	  }
	  	  
	  /**
	   * Writes the ValuePicker of the panel and sends it in an AJAX response.
	   * @param request the current request
	   * @param response the current response
	   * @param panel the panel for which the value picker is needed
	   */
	  public void getValuePickerDialog(HttpServletRequest request, 
              HttpServletResponse response,
              ExceptionHighlightingSelectorPanel panel )
	  {
	     // Renders the picker into a buffer, appends a script that applies the selected values,
	     // and sends the buffer as one AJAX packet, even when no picker was produced.
	     StringWriter sw = new StringWriter();
	     PrintWriter pw = new PrintWriter(sw);
	     request.getParameter("_selNode");
	     ValuePicker valuePicker = getValuePicker(panel, request, response);
	     if (valuePicker != null) {
	    	 valuePicker.setRequest(request);
	    	 valuePicker.setResponse(response);
	    	 writeValuePicker(pw, sw, valuePicker);    
	         pw.println(JavaScriptIncludeHandler.getStartScript());
	         pw.println("sas_exceptionHighlightingSelector_setSelectedValues();");
	         pw.println(JavaScriptIncludeHandler.getEndScript());
	     }     
	     sendAJAXResponse(sw.toString(), request, response);
	  }
	  

	  /**
	   * Finds the selector panel named by the request on the session.
	   *
	   * @param request the current request
	   * @param response the current response
	   * @return the panel found on the session
	   */
	  
	  private static ExceptionHighlightingSelectorPanel getSelectorPanel(HttpServletRequest request,
			  HttpServletResponse response) {		  
		     // Reads SELECTOR_PANEL_ID and looks the panel up in the session registry that write()
		     // filled.
		     String selectorPanelId = request.getParameter(SELECTOR_PANEL_ID);

		     ExceptionHighlightingSelectorPanel panel = 
		      (ExceptionHighlightingSelectorPanel) ComponentSessionManager.getSessionManager(request).get(selectorPanelId);

		     if (panel == null) throw
		      new IllegalStateException("ExceptionHighlightingSelectorPanel: Could not find the "
		                                + "ExceptionHighlightingSelectorPanel on the session.");
		     // The stored panel still holds the request and response from its render, so they are
		     // replaced with the current AJAX ones before use.
		     panel.setRequest(request);
		     panel.setResponse(response);
		     return panel;
		 }

	  /**
	   * Sends the content in an AJAX response
	   *
	   * @param content to send
	   * @param request the current request
	   * @param response the current response
	   */
	  private static void sendAJAXResponse(String content, HttpServletRequest request, HttpServletResponse response)
	  {
	      // Wraps the markup in an AJAX packet keyed by containerId = chValuePickerContainer. A
	      // send failure is only logged.
	      try
	      {
	         (new AJAXPacket()).
	         add(content, CONTAINER_ID_PARM, VALUE_PICKER_CONTAINER_ID).
	         send(response);
	      }
	      catch (IOException ioe )
	      {
			  LoggerRepository.getLogger(
						ExceptionHighlightingChartSelectorPanel.class
								.getPackage().getName(), null).error(
						ioe.getMessage(), ioe);
	      } 
	  } 
	  
	  /**
	   * This writes out the valuePicker
	   * @param pw
	   * @param sw
	   * @param valuePicker
	   */
	  private static void writeValuePicker(PrintWriter pw, StringWriter sw, ValuePicker valuePicker)
	  {
		  // Write failures are logged and do not propagate to the caller.
		  try {
             valuePicker.write(pw);                
	
		  } catch (IOException ioe) {
			  LoggerRepository.getLogger(
						ExceptionHighlightingChartSelectorPanel.class
								.getPackage().getName(), null).error(
						ioe.getMessage(), ioe);
		}
	  }
	  
	  private static ValuePicker getValuePicker(ExceptionHighlightingSelectorPanel panel,HttpServletRequest request, 
              HttpServletResponse response)
	  {
		 // Picks the data item whose resultSetID occurs within the _dataItemChoice parameter,
		 // which must be present. If none matches, the last item iterated is used. OLAP adapters
		 // search the result map's keys and skip null items; relational adapters search
		 // getResultItems().
		 ValuePicker valuePicker = null;
		 ValueProviderInterface valueProvider = null;
		 String dataItemChoice = request.getParameter("_dataItemChoice");
		 
		 if (panel.getAdapter().isOLAP()) { 
			 DataItem dataItem = null;
			 Map resultMap = panel.getAdapter().getResultItemMap();
			 Iterator dataItemIterator = resultMap.keySet().iterator();
			 while (dataItemIterator.hasNext()) {
				dataItem = (DataItem) dataItemIterator.next();
				if (dataItem != null && dataItemChoice.indexOf(dataItem.getResultSetID()) != -1) { 
					    break;
					} 
			 }
			 // The providers are configured as in setValuePickerValues, except that no user
			 // metadata is attached to the OLAP one.
			 valueProvider = new OLAPDataItemValueProvider(dataItem);
			 ((OLAPDataItemValueProvider) valueProvider).setThreshold(-1);
		 } else {
			 DataItem dataItem = null;
			 Iterator dataItemIterator = panel.getAdapter().getResultItems().iterator();
			 while (dataItemIterator.hasNext()) {
				dataItem = (DataItem) dataItemIterator.next();
				if (dataItemChoice.indexOf(dataItem.getResultSetID()) != -1) { 
					    break;
					} 
			 }
			 valueProvider = new IQRelationalDataItemValueProvider(dataItem);
			 ((IQRelationalDataItemValueProvider) valueProvider).setValueDisplayed(true);
			 ((IQRelationalDataItemValueProvider) valueProvider).setTrimLabels(true);
			 ((IQRelationalDataItemValueProvider) valueProvider).setHonorFilters(true);
			 ((IQRelationalDataItemValueProvider) valueProvider).setThreshold(-1);
		 }	 
		 // The first call creates a browse-mode, single-selection picker with id "<panel
		 // id>_valuePicker", wires it to the panel's form, action provider and AJAX URL, and
		 // stores it on the panel. Later calls keep that picker and only swap in the new provider.
		 valuePicker = panel.getValuePicker();
		 if (valuePicker == null) {
			 valuePicker = new ValuePicker(valueProvider, ValuePicker.BROWSE_MODE, ValuePicker.SINGLE_SELECTION, null);
		     valuePicker.setId(panel.getId() + "_valuePicker");
		     valuePicker.setVisible(true);
		     valuePicker.setFormObject(panel.getFormObject());
		     valuePicker.setActionProvider(panel.getActionProvider());
		     valuePicker.setAJAXControllerURL(panel.getValuePickerAJAXControllerURL());
		     panel.setValuePicker(valuePicker);
		 } else {
			 valuePicker.setValueProvider(valueProvider);
		 }
		return valuePicker; 
	  }
			  
		public String getValuePickerAJAXControllerURL() {
		      // With no explicit URL and a request present, this returns the context path plus
		      // "/MethodInvocationServlet". Otherwise it returns the stored value, which is null
		      // when nothing was set.
		      if(valuePickerAjaxControllerURL == null && getRequest() != null){
		    	  return getRequest().getContextPath() + "/MethodInvocationServlet";}
		      return valuePickerAjaxControllerURL;
		    }
				  
		/**
		 * Sets the AJAX controller URL used by the value picker.
		 */    
		public void setValuePickerAJAXControllerURL(String ajaxControllerURL) {
		      valuePickerAjaxControllerURL = ajaxControllerURL;
		    }
		
		@com.ralnoro.codepolicy.SASScope()
		public ValuePicker getValuePicker() {
			return valuePicker;
		}
		
		@com.ralnoro.codepolicy.SASScope()
		public void setValuePicker(ValuePicker valuePicker) {
			this.valuePicker = valuePicker;
		}
}

/*
 * Renders a chart exception-highlighting rule editor as HTML plus JavaScript. The editor has
 * measure, condition and value pickers, an apply-to radio and a level tree, alongside a hidden
 * remote-scripting form. The constructor builds the child components once, installs shared default
 * styles and applies localized labels. `write` then runs a fixed sequence: script includes, the
 * hidden form, the main form header, `setComponentValues` filling models from the selector model,
 * the template, the footer, and finally `initJavaScriptVariables`, which emits client state and
 * the first stored rule. Rendering depends on `setSelectorModel` having stored an
 * `ExceptionHighlightingSelectorInterface`, since every adapter call reads that field.
 */
package com.ralnoro.servlet.tbeans.dataselectors.exceptionhighlighting.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.CancelInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRemoteScriptingHandler;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Generates HTML for an exception highlighting selector.
 */
@SASScope("ALL")
public class ExceptionHighlightingChartSelectorPanel extends SelectorPanel implements 
CancelInterface, ExceptionHighlightingChartSelectorKeysInterface, ExceptionHighlightingSelectorStyleKeysInterface {
    
    //Remote Scripting
    protected Form form;
    /**
     * When non-null, `setFormName` has set this, and it replaces the form object's name in the
     * emitted JavaScript `formName` variable.
     */
    protected String overrideFormName = null;
    /**
     * Set only by `setSelectorModel`, and only to models implementing
     * `ExceptionHighlightingSelectorInterface`; `getSelectorModel` and `getAdapter` return this
     * field rather than the superclass value.
     */
    protected Object selectorModel;
    // this is for tree view default node selection
    protected DefaultListModel defaultLevels = new DefaultListModel();
    /**
     * Prepended to every hidden remote-scripting field name and emitted as the JavaScript
     * `apPrefix`; the constructor sets a default and `write` replaces it with the action
     * provider's prefix when one exists.
     */
    protected String parameterPrefix;
    /**
     * Recreated on each `writeRemoteScriptForm` call; `initJavaScriptVariables` reads its name, so
     * the form must be written first in the same render.
     */
    protected Form remoteScriptForm;
    /**
     * Null means `getRemoteScriptURL` derives the action URL from `DEFAULT_REMOTE_SCRIPT_URL` and
     * the request context path.
     */
    protected String remoteScriptURL;
    public static String DEFAULT_REMOTE_SCRIPT_URL = "/SelectorServlet";

    /**
     * First argument of every `getStringResource` call in this class, paired with a key such as
     * `exceptionRuleLabel.txt`.
     */
    protected String RB_KEY = "ExceptionHighlighting.";
    /**
     * Both flags are recomputed from the locale's `ComponentOrientation` whenever
     * `_setLocaleDependentProperties` runs.
     */
    protected boolean isLeftToRight;
    protected boolean isHorizontal;
    
    public static final String DEFAULT_TEMPLATE_FILE_NAME = "ExceptionHighlightingChartSelectorPanel.html";

    protected Label ruleLabel;
    protected Label previewLabel;
    protected Label measureLabel;
    protected Label conditionLabel;
    protected Label valueLabel;
    protected Label minValueLabel;
    protected Label maxValueLabel;
    protected Label applyToLabel;
    protected Label exceptionRuleLabel;
    protected ChoiceBox measureChoice;
    protected ChoiceBox conditionChoice;
    protected ComboBoxView valueCombo;
    protected ComboBoxView minValueCombo;
    protected ComboBoxView maxValueCombo;
    protected Radio applyToRadio; 
    protected Button selectLevelsButton;
    protected Button resetDefaultLevelsButton;
    protected Button clearRuleButton;
    protected TreeView selectLevelsTree;
    protected Label selectLevelsLabel;
    
    /**
     * Shared across all instances and filled lazily by `setupDefaultStyleMap`; each constructor
     * installs it through `setDefaultMap` on the instance style map.
     */
    protected static final HashMap defaultStyleMap;
    protected static final ImmutableStyleInfo EHSLabelStyle;
	protected static final ImmutableStyleInfo EHSTextEntryStyle;
	protected static final ImmutableStyleInfo EHSListStyle;
	protected static final ImmutableStyleInfo EHSChoiceBoxStyle;
	protected static final ImmutableStyleInfo EHSComboBoxStyle;
	protected static final ImmutableStyleInfo EHSRadioStyle;
	
	/** 
	 * defines the default style info objects for the components of this Selector.
	 */
	static{
		// The map starts empty here; its entries are added by `setupDefaultStyleMap`, whose size
		// check depends on this empty start.
		defaultStyleMap = new HashMap();
		
		//Define ImmutableStyleInfo objects
		EHSLabelStyle        = new ImmutableStyleInfo ("selectorLabel");
		EHSTextEntryStyle    = new ImmutableStyleInfo ("selectorTextEntry");
		EHSListStyle         = new ImmutableStyleInfo ("selectorList");
		// The choice-box style carries two space-separated class names, while the combo style
		// below carries only the second of them.
		EHSChoiceBoxStyle    = new ImmutableStyleInfo ("selectorChoice exceptionHighlightingSelectorChoiceBox");
		EHSComboBoxStyle    = new ImmutableStyleInfo ("exceptionHighlightingSelectorChoiceBox");
		EHSRadioStyle        = new ImmutableStyleInfo ("selectorRadio");
	}
	
	/**
	 * populate the default style map from the public style keys and the <code>ImmutableStyleInfo</code>
	 * objects defined above
	 */
	protected static synchronized void setupDefaultStyleMap (){
		// The size check fills the map only on the first call. The method is synchronized because
		// every constructor calls it and the shared `HashMap` has no locking of its own.
		if (ExceptionHighlightingChartSelectorPanel.defaultStyleMap.size() == 0){
			ExceptionHighlightingChartSelectorPanel.defaultStyleMap.put ("EHS_LABEL_STYLE", EHSLabelStyle);
			ExceptionHighlightingChartSelectorPanel.defaultStyleMap.put ("EHS_LIST_STYLE", EHSListStyle);
			ExceptionHighlightingChartSelectorPanel.defaultStyleMap.put ("EHS_CHOICEBOX_STYLE", EHSChoiceBoxStyle);
			ExceptionHighlightingChartSelectorPanel.defaultStyleMap.put ("EHS_COMBO_STYLE", EHSComboBoxStyle);
			ExceptionHighlightingChartSelectorPanel.defaultStyleMap.put ("EHS_RADIO_STYLE", EHSRadioStyle);
			ExceptionHighlightingChartSelectorPanel.defaultStyleMap.put ("EHS_TEXT_ENTRY_STYLE", EHSTextEntryStyle);		
		}
	}
	    
    /** Creates new selector panel */
	public ExceptionHighlightingChartSelectorPanel(){
		// Delegates with an id produced by `Util.getName` from the fixed base `ehSel_panel`.
		this(Util.getName ("ehSel_panel"));
	}
	
    /**
     * The order matters here. The id comes first because `addComponents` builds every child id
     * from `getId()`. The components must exist before `_setLocaleDependentProperties` sets their
     * texts. The style default map must be installed before rendering reads styles.
     */
    public ExceptionHighlightingChartSelectorPanel(String name){
        setId (name);
        this.setParameterPrefix ("ExceptionHighlightingChartSelectorPanel_");
        setTemplateKey("Exception_Highlighting_Chart_Selector_Panel");
        addComponents();
        setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap (ExceptionHighlightingChartSelectorPanel.defaultStyleMap);
        // These two calls perform the same steps as the overridden `setLocaleDependentProperties`
        // below.
        super.setLocaleDependentProperties(getLocale());
        _setLocaleDependentProperties(getLocale());
        
    }
    
    /** 
     * Override super implementation.  Also sets labels from the resource bundle.
     * @param newLocale
     */
    @Override
    protected void setLocaleDependentProperties(Locale newLocale){
        super.setLocaleDependentProperties(newLocale);
        
        _setLocaleDependentProperties(newLocale);
    }
    
    /**
     * Every label and button referenced here must already exist, so this relies on `addComponents`
     * having run. It is reached from the constructor and from each locale change through the
     * override above.
     */
    protected void _setLocaleDependentProperties(Locale newLocale){
        ComponentOrientation componentOrientation = ComponentOrientation.getOrientation(newLocale);
        isLeftToRight = componentOrientation.isLeftToRight();
        isHorizontal = componentOrientation.isHorizontal();
        
        ruleLabel.setText(RB.getStringResource(RB_KEY,"exceptionRuleLabel.txt", newLocale));
        previewLabel.setText(RB.getStringResource(RB_KEY,"previewLabel.txt", newLocale));
        measureLabel.setText(RB.getStringResource(RB_KEY,"measureLabel.txt", newLocale));
        conditionLabel.setText(RB.getStringResource(RB_KEY,"conditionLabel.txt", newLocale));
        valueLabel.setText(RB.getStringResource(RB_KEY,"valueLabel.txt", newLocale));
        minValueLabel.setText(RB.getStringResource(RB_KEY,"minValueLabel.txt", newLocale));
        maxValueLabel.setText(RB.getStringResource(RB_KEY,"maxValueLabel.txt", newLocale));
        applyToLabel.setText(RB.getStringResource(RB_KEY,"applyToLabel.txt", newLocale));
        selectLevelsButton.setLabel(RB.getStringResource(RB_KEY,"selectLevels.txt", newLocale));
        clearRuleButton.setLabel(RB.getStringResource(RB_KEY,"clearRule.txt", newLocale));
        selectLevelsLabel.setText(RB.getStringResource(RB_KEY,"selectLevelsLabel.txt", newLocale));
        resetDefaultLevelsButton.setLabel(RB.getStringResource(RB_KEY,"resetLevels.txt", newLocale));
    }
    
    /**
     * @return a <code>DefaultListModel</code> containing the localized choices for the 
     * apply to rule radio control.
     */
    protected ListModel getLocalizedApplyToRadioModel(){
        // Index 0 holds the any-level text and index 1 the selected-levels text;
        // `setComponentValues` selects index 0, and the non-OLAP default `applyToSelectedIndex` of
        // "0" in `initJavaScriptVariables` refers to the same first entry.
        ListModel ret = new DefaultListModel();
        ((DefaultListModel)ret).addElement(RB.getStringResource(RB_KEY, "anyLevel.txt", getLocale()));
        ((DefaultListModel)ret).addElement(RB.getStringResource(RB_KEY, "selectedLevels.txt", getLocale()));
		return ret;
    }    
        
    @Override
    public void write(java.io.PrintWriter out)
    {
        // An invisible panel writes nothing but still releases its resources before returning.
        if (!isVisible())
        {
            //we cleanup resources
            cleanUpResources();
            return;
        }
        
        // The parameter prefix is taken from the action provider before anything is written.
        if (getActionProvider() != null)
            this.setParameterPrefix (getActionProvider().getParameterPrefix ());
        
        // A dictionary is created when missing, so the `PreviewText` entry below always has a map
        // to go into.
        HashMap map = getTemplateDictionary ();
        if (map == null){
            map = new HashMap();
            this.setTemplateDictionary (map);
        }
        getTemplateDictionary ().put("PreviewText", RB.getStringResource(RB_KEY, "previewText.txt", getLocale()));
        // An `IOException` from the includes or the hidden form is only logged, and rendering
        // continues with the main form.
        try {
            // Include JS resources for behavior modules
            writeJSIncludes(out);
            
            //Write remote scripting form
            writeRemoteScriptForm (out);
        } catch (IOException e) {
            LoggerRepository.getLogger (ExceptionHighlightingChartSelectorPanel.class.getPackage().getName(), null).error(e.getMessage(),e);
        }
        
		// The form object gets the current request, response and locale before its header is
		// written in `writeSelectorPanelHeader`.
		form = getFormObject ();
		form.setRequest(this.getRequest());
		form.setResponse (this.getResponse());
		form.setLocale(this.getLocale());
		

		// Models are set before `applyTemplate` so the template renders current choices.
		// `initJavaScriptVariables` runs last because it reads the hidden form name, the component
		// ids and `defaultLevels`. An `IOException` anywhere in this block skips the remaining
		// steps and is logged.
		try{
            //Write form header, styles
            writeSelectorPanelHeader (out);
            
            setComponentValues();
            
			String formattedSelector = applyTemplate(this);
            

			//write the form
			out.println (formattedSelector);
			
			// Form footer
			writeSelectorPanelFooter (out);
			
            // Initialize javascript state
            initJavaScriptVariables (out);
		}
		catch (IOException e){
		    LoggerRepository.getLogger (ExceptionHighlightingChartSelectorPanel.class.getPackage().getName(), null).error(e.getMessage(),e);
		}

        // Resources are released after both a completed render and a logged failure.
        cleanUpResources();
    }
    
	/**
	 * Writes a separate form whose name and id are the panel id plus `_RSForm`. For example, panel
	 * id `ehSel1` gives `ehSel1_RSForm`. Its action comes from `getRemoteScriptURL`.
	 */
	protected void writeRemoteScriptForm (PrintWriter out) throws IOException{
	    // Associate the form, with the current page.
	    remoteScriptForm = new Form ();
	    this.remoteScriptForm.setAction(getRemoteScriptURL ());
	    this.remoteScriptForm.setName(getId() + "_RSForm");
	    this.remoteScriptForm.setId(remoteScriptForm.getName());
	    this.remoteScriptForm.setRequest(getRequest());
	    this.remoteScriptForm.setResponse (getResponse());
	    this.remoteScriptForm.setLocale (getLocale());
	    remoteScriptForm.writeHeader(out);
	    
	    //write out the remote control commands
	    String apName = "";
	    if (getActionProvider () != null)
	        apName = getActionProvider ().getName ();
	    Hidden.writeElement(out, null, "APNAME",  apName, true);
	    
	    // CMDID Hidden
	    String cmdId = getCommandId();
	    // A null command id is sent as an empty value; otherwise it is escaped for JavaScript.
	    Hidden.writeElement(out, null, "CMDID",  (cmdId == null)?"":Strings.escapeForJavaScript(cmdId), true);
	    
	    String apPrefix = getParameterPrefix();
	    //write out command specific parameters
	    Hidden.writeElement (out, null, apPrefix+"mode", "COMMIT", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteAction", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteMeasure", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteMeasureText", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteCondition", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteConditionText", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteValue", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteValueText", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteMinValue", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteMinValueText", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteMaxValue", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteMaxValueText", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteApplyToSelectedIndex", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteIsMeasure", "", true);
	    Hidden.writeElement (out, null, apPrefix+"remoteIsMeasureText", "", true);
	    
	    //write the control form footer
	    remoteScriptForm.writeFooter (out);
	}
	
	protected void writeJSIncludes (PrintWriter out) throws IOException{
	    // The fixed key selects which registered script set `JavaScriptIncludeHandler` writes for
	    // this panel.
	    JavaScriptIncludeHandler.writeIncludes (out, "EXCEPTIONHIGHLIGHTINGCHARTSELECTOR", getRequest());
	}
	
	protected void addComponents(){
		// Components are built only when none are registered yet. If any already exist, none of
		// the fields below are assigned and they keep their current values.
		if (getComponents().isEmpty()){
			StringBuffer id = null;
				   
			ruleLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("RuleLabel");
			ruleLabel.setId(id.toString());
			ruleLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_EXCEPTION_RULE_LABEL", ruleLabel);
			
			previewLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("PreviewLabel");
			previewLabel.setId(id.toString());
			previewLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_PREVIEW_LABEL", previewLabel);
			
			measureLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("MeasureLabel");
			measureLabel.setId(id.toString());
			measureLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_MEASURE_LABEL", measureLabel);
			
			measureChoice = new ChoiceBox();
			id = new StringBuffer (getId()).append ("_").append ("MeasureChoice");
			measureChoice.setId(id.toString());
			measureChoice.setStyleInfo(EHSChoiceBoxStyle);
			setComponent ("EHS_MEASURE_CHOICE", measureChoice);
			
			conditionLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("ConditionLabel");
			conditionLabel.setId(id.toString());
			conditionLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_CONDITION_LABEL", conditionLabel);
			
			conditionChoice = new ChoiceBox();
			id = new StringBuffer (getId()).append ("_").append ("ConditionChoice");
			conditionChoice.setId(id.toString());
			conditionChoice.setStyleInfo(EHSChoiceBoxStyle);
			// `id` still holds the condition choice's own id here, so the generated `setFocus`
			// call refers back to this control. For example, panel `p` gives
			// `setFocus('p_ConditionChoice')`.
			conditionChoice.setOnChange("sas_exceptionHighlightingSelector_checkMissingValueCondition();"+
					"sas_exceptionHighlightingSelector_checkBetweenCondition(); setFocus('"+id+"'); "
			);
			setComponent ("EHS_CONDITION_CHOICE", conditionChoice);
			
			valueLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("ValueLabel");
			valueLabel.setId(id.toString());
			valueLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_VALUE_LABEL", valueLabel);
			
			minValueLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("MinValueLabel");
			minValueLabel.setId(id.toString());
			minValueLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_MIN_VALUE_LABEL", minValueLabel);
			
			maxValueLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("MaxValueLabel");
			maxValueLabel.setId(id.toString());
			maxValueLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_MAX_VALUE_LABEL", maxValueLabel);
			
			valueCombo = new ComboBoxView();
			id = new StringBuffer (getId()).append ("_").append ("ValueCombo");
			valueCombo.setId(id.toString());
			// All three value combos render inside an iframe and are restyled by `styleCombo`
			// before registration.
			valueCombo.setRenderUsingIFrame (true);
			styleCombo(valueCombo);
			setComponent ("EHS_VALUE_COMBO", valueCombo);
			
			minValueCombo = new ComboBoxView();
			id = new StringBuffer (getId()).append ("_").append ("MinValueCombo");
			minValueCombo.setId(id.toString());
			minValueCombo.setRenderUsingIFrame (true);
			styleCombo(minValueCombo);
			setComponent ("EHS_MIN_VALUE_COMBO", minValueCombo);
			
			maxValueCombo = new ComboBoxView();
			id = new StringBuffer (getId()).append ("_").append ("MaxValueCombo");
			maxValueCombo.setId(id.toString());
			maxValueCombo.setRenderUsingIFrame (true);
			styleCombo(maxValueCombo);
			setComponent ("EHS_MAX_VALUE_COMBO", maxValueCombo);
			
			applyToLabel = new Label();
			id = new StringBuffer (getId()).append ("_").append ("ApplyToLabel");
			applyToLabel.setId(id.toString());
			applyToLabel.setStyleInfo(EHSLabelStyle);
			setComponent ("EHS_APPLY_TO_LABEL", applyToLabel);
			
			applyToRadio = new Radio();
			id = new StringBuffer (getId()).append ("_").append ("ApplyToRadio");
			applyToRadio.setId(id.toString());
			// The radio's name equals its id, so both options of the apply-to model belong to one
			// radio group.
			applyToRadio.setName(id.toString());
			applyToRadio.setStyleInfo(EHSRadioStyle);
			applyToRadio.setOnClick("sas_exceptionHighlightingSelector_setSelectLevelsButtonState()");
			setComponent ("EHS_APPLY_TO_RADIO", applyToRadio);
			
			selectLevelsButton = new Button();
			id = new StringBuffer (getId()).append ("_").append ("SelectLevelsButton");
			selectLevelsButton.setId(id.toString());
			selectLevelsButton.setOnClick("sas_exceptionHighlightingSelector_showSelectLevels()");
			setComponent ("EHS_SELECT_LEVELS_BUTTON", selectLevelsButton);
			
			clearRuleButton = new Button();
			id = new StringBuffer (getId()).append ("_").append ("ClearRuleButton");
			clearRuleButton.setId(id.toString());
			clearRuleButton.setOnClick("sas_exceptionHighlightingSelector_clearRule()");
			setComponent ("EHS_CLEAR_RULE_BUTTON", clearRuleButton);
			
			// The level-selection label, reset button and tree are created in the same one-time
			// pass.
			createSelectLevelsComponents ();
		}
	}
	
	protected void setComponentValues(){
	    // The adapter receives the locale before its measure names and conditions are read below.
	    getAdapter().setLocale (getLocale());
		if (applyToRadio != null){
			applyToRadio.setModel(getLocalizedApplyToRadioModel());
			// `setSelectedIndex` declares `IOException`; a failure is logged and the remaining
			// models are still set.
			try{applyToRadio.setSelectedIndex(0);}catch (IOException ioexception){LoggerRepository.getLogger (ExceptionHighlightingChartSelectorPanel.class.getPackage().getName(), null).error(ioexception.getMessage(),ioexception);}
		}
		
		// The measure choice and value combo are both built from the adapter's measure names, each
		// with its own instruction line. The min and max combos share the value combo's model
		// object, so all three value combos list the same entries.
		measureChoice.setModel (MapToComboModel (getAdapter().getMeasureNames(),
				RB.getStringResource(RB_KEY,"selectMeasure.txt", this.getLocale())));
		
		valueCombo.setEditable(true);
		valueCombo.setModel (MapToComboModel (getAdapter().getMeasureNames(),
				RB.getStringResource(RB_KEY,"selectValue.txt", this.getLocale())));
		
		minValueCombo.setEditable(true);
		minValueCombo.setModel (valueCombo.getModel());
		
		maxValueCombo.setEditable(true);
		maxValueCombo.setModel (valueCombo.getModel());
		
	    // the model starts with the locale specific instructional text
        conditionChoice.setModel (MapToComboModel(getAdapter().getSupportedConditions(),
                RB.getStringResource(RB_KEY, "selectCondition.txt", this.getLocale())));
		
		// Only OLAP adapters provide a level tree. Otherwise the tree gets a lone empty root,
		// which it does not show because `setRootNodeVisible(false)` is applied in
		// `createSelectLevelsComponents`.
		if(getAdapter().isOLAP()){
			selectLevelsTree.setModel(getAdapter().getLevelTreeModel());
		}else{
			//Set empty model
		    selectLevelsTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode()));
		}
	}
	
	protected ExceptionHighlightingSelectorInterface getAdapter(){
		// Returns null until a matching model has been set, and every caller in this class
		// dereferences the result.
		return (ExceptionHighlightingSelectorInterface)getSelectorModel();
	}
	
	/**
	 * Builds a combo model: an optional instruction item with an empty value, then one item per
	 * map entry with text from the map value and value from the key. For example, the instruction
	 * "Select a measure" with `{SALES=Sales}` yields ("Select a measure", "") then ("Sales",
	 * "SALES"). A null or empty instruction is omitted, a null map yields only the instruction,
	 * and entry order follows the map's iteration order.
	 */
	protected ComboBoxModel MapToComboModel(Map map, String instructions){
        DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
        if(instructions != null && !instructions.equals("")){
            JavaScriptNode instructionItem = new JavaScriptNode();
            instructionItem.setText (instructions);
            instructionItem.setValue ("");
            comboModel.addElement (instructionItem);
        }
        if(map != null){
            JavaScriptNode item = null;
            String key = null;
            String value = null;
            for (Iterator i = map.keySet().iterator(); i.hasNext(); ) {
			    // Keys and values are cast to `String`, so any other type in the map throws
			    // `ClassCastException`.
			    key = (String) i.next();
			    value = (String) map.get(key);
			    item = new JavaScriptNode();
			    item.setText (value);
			    item.setValue (key);
			    comboModel.addElement (item);
		    }
        }
		return comboModel;
	}
	
	protected void styleCombo(ComboBoxView combo){
		// Reads the combo's existing class id for `COMBOBOXVIEW_FRAME_SELECT`; the lookup must
		// find a `StyleInfo` under that key or this line throws.
		String defaultStyleClass = ((StyleInfo)combo.getStyleMap().get ("COMBOBOXVIEW_FRAME_SELECT")).getClassid();
		StyleInfo overrideDefaultStyle = new StyleInfo(defaultStyleClass + EHSChoiceBoxStyle.getClassid ());
		combo.getStyleMap().put ("COMBOBOXVIEW_FRAME_SELECT", overrideDefaultStyle);
		combo.getStyleMap().put ("COMBOBOXVIEW_FRAME_SELECT", EHSChoiceBoxStyle);
	}
		
	protected void createSelectLevelsComponents (){
		StringBuffer id = null;
		selectLevelsLabel = new Label();
		id = new StringBuffer (getId()).append ("_").append ("SelectLevelsLabel");
		selectLevelsLabel.setId(id.toString());
		selectLevelsLabel.setStyleInfo(EHSLabelStyle);
		setComponent ("EHS_SELECT_LEVELS_LABEL", selectLevelsLabel);
		
		resetDefaultLevelsButton = new Button();
		id = new StringBuffer (getId()).append ("_").append ("ResetDefaultLevelsButton");
		resetDefaultLevelsButton.setId(id.toString());
		// The click handler passes the client variable `defaultLevels`, which
		// `initJavaScriptVariables` declares in the page script.
		resetDefaultLevelsButton.setOnClick("sas_exceptionHighlightingSelector_setSelectedLevels(defaultLevels)");
		setComponent ("EHS_SELECT_LEVELS_RESET_BUTTON", resetDefaultLevelsButton);
		
		selectLevelsTree = new TreeView();
		id = new StringBuffer (getId()).append ("_").append ("SelectLevelsTreeView");
		selectLevelsTree.setId(id.toString());
		// The tree shows no images, no URL links and no root, and is fully expanded.
		selectLevelsTree.setImageVisible(false);
		selectLevelsTree.setTransform(new LevelsTreeNodeTransform());
		selectLevelsTree.setUsingURLLinks(false);
		selectLevelsTree.setExpansionLevel(TreeView.FULLYEXPANDED);
		selectLevelsTree.setSelectionMode(7);
		selectLevelsTree.setRootNodeVisible(false);
		setComponent ("EHS_SELECT_LEVELS_TREE", selectLevelsTree);
	}
	
	@SASScope
	public class LevelsTreeNodeTransform implements TreeView.TreeNodeTransform {
		public LevelsTreeNodeTransform(){
		    super();
		}
		
		@Override
		public void transform(TreeNodeInterface newTreeNode, Object origTreeNode){
			// A map user object supplies the node text from the key Text and the name and URL from
			// Value. When Default is true, the node is added to `defaultLevels` and the whole list
			// is reapplied as the tree selection. Any other user object produces a disabled node
			// labeled with its `toString`.
			DefaultMutableTreeNode orig = (DefaultMutableTreeNode)origTreeNode;
			if(orig.getUserObject() instanceof java.util.Map){
				HashMap map = (HashMap)orig.getUserObject();
				newTreeNode.setText((String)map.get("Text"));
				newTreeNode.setName((String)(map.get("Value")));
				newTreeNode.setURL((String)(map.get("Value")));
				
				Boolean def = (Boolean)map.get("Default");
				if(def){
					// keep track of the default nodes
					defaultLevels.addElement(newTreeNode);
					// set these nodes as initially selected
					selectLevelsTree.setSelectedNodes(defaultLevels);
				}
			}else{
				newTreeNode.setEnabled(false);
				newTreeNode.setText(orig.toString());
			}
		}
	}

	public void cancel(){}
	

	
	@Override
	public void setActionProvider( HttpActionProvider ap){	super.setActionProvider( ap);}
	@Override
	public void setSelectorModel(Object sm){
		super.setSelectorModel(sm);
		if ((sm instanceof ExceptionHighlightingSelectorInterface)){
			if (selectorModel != sm){
				super.setSelectorModel(sm);
				selectorModel = sm;
			}
		}
	}
	@Override
	public Object getSelectorModel(){ return this.selectorModel;}

	@Override
	public void writeRemoteScriptCommands(java.io.PrintWriter out) throws IOException{
	    super.writeRemoteScriptCommands(out);
	    // Flushes the writer so the superclass's command output is pushed out immediately.
	    out.flush();
	}
	
	/**
	 * Emits one script block that assigns client globals: element ids, localized messages, the
	 * AJAX URL, default and selected levels, and a call that fills in the first stored rule.
	 */
	protected void initJavaScriptVariables(PrintWriter out){
	    out.println(JavaScriptIncludeHandler.getStartScript());
	    out.println("apPrefix = '" + this.getParameterPrefix() + "';");
	    
	    // an explicitly set form name overrides the form object's name
	    if (overrideFormName == null){
	        out.println("formName = '" + Strings.escapeForJavaScript(this.getFormObject().getName()) + "';");
	    } else{
	        out.println("formName = '" + Strings.escapeForJavaScript(overrideFormName) + "';");
	    }
	    
	    out.println("remoteScriptFormName = '" + Strings.escapeForJavaScript(this.remoteScriptForm.getName()) + "';");
	    // The boolean concatenates as a bare JavaScript literal, `true` or `false`.
	    out.println("isOLAP = " + getAdapter().isOLAP() + ";");
	    out.println("measureComboId = '" + Strings.escapeForJavaScript(this.measureChoice.getId()) + "';");
	    out.println("conditionComboId = '" + Strings.escapeForJavaScript(this.conditionChoice.getId()) + "';");
	    // These two strings are the condition values that the client-side missing-value and
	    // between checks compare against.
	    out.println("missingValueCondition = '" + Strings.escapeForJavaScript("==missing") + "';");
	    out.println("betweenCondition = '" + Strings.escapeForJavaScript("between") + "';");
	    out.println("valueComboId = '" + Strings.escapeForJavaScript(this.valueCombo.getId()) + "';");
	    out.println("minValueComboId = '" + Strings.escapeForJavaScript(this.minValueCombo.getId()) + "';");
	    out.println("maxValueComboId = '" + Strings.escapeForJavaScript(this.maxValueCombo.getId()) + "';");
	    out.println("applyToRadioId = '" + Strings.escapeForJavaScript(this.applyToRadio.getId()) + "';");
	    out.println("selectLevelsTreeId = '" + Strings.escapeForJavaScript(this.selectLevelsTree.getId()) + "';");
	    out.println("selectLevelsButtonId = '" + Strings.escapeForJavaScript(this.selectLevelsButton.getId()) + "';");
	    out.println("clearRuleButtonId = '" + Strings.escapeForJavaScript(this.clearRuleButton.getId()) + "';");
	    //i18n messages
	    out.println("msgValueNumeric='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.valueNumeric.txt", getLocale())) + "';");
	    out.println("msgMinValueNumeric='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.minValueNumeric.txt", getLocale())) + "';");
	    out.println("msgMaxValueNumeric='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.maxValueNumeric.txt", getLocale())) + "';");
	    out.println("msgValueRequired='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.valueRequired.txt", getLocale())) + "';");
	    out.println("msgMinMaxValueRequired='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.minMaxValueRequired.txt", getLocale())) + "';");
	    out.println("msgConditionRequired='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.conditionRequired.txt", getLocale())) + "';");
	    out.println("msgMeasureRequired='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.measureRequired.txt", getLocale())) + "';");
	    out.println("msgMinMaxFlipped='" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "validation.minMaxFlipped.txt", getLocale())) + "';");
	    //ajax
	    String ajaxControllerURL = getAJAXControllerURL();
	    // A query separator is chosen from the controller URL. For example, `/ctx/ajax` becomes
	    // `/ctx/ajax?CLASS_PARAMETER=...` while `/ctx/ajax?x=1` gets `&CLASS_PARAMETER=...`. The
	    // class name sent is `ExceptionHighlightingSelectorPanel`.
	    out.println("ajaxUrl='"+ajaxControllerURL + ((ajaxControllerURL.indexOf("?")==-1)?"?":"&")+"CLASS_PARAMETER="+ExceptionHighlightingSelectorPanel.class.getName()+"';");

	    
	    // The array is always declared, but it is filled only for OLAP adapters, from the nodes
	    // collected in `defaultLevels`.
	    out.println("var defaultLevels=new Array();");
	    if(getAdapter().isOLAP()){
	        if(defaultLevels!=null){
	            for(int i=0;i<defaultLevels.size();i++){
	                TreeNodeInterface node = (TreeNodeInterface)defaultLevels.get(i);
	                String level = node.getName();
	                out.println("defaultLevels["+i+"]='"+(level == null ? level : Strings.escapeForJavaScript(level))+"';");
	            }
	        }
	    }
	    
	    // With no rules, the client form is cleared. Otherwise only the first rule in the
	    // collection's iteration order is written to the page.
	    Collection c = getAdapter().getRules().values();
	    if(c.size() < 1){
	        out.println("sas_exceptionHighlightingSelector_clearRule();");
	    }else{
	        ExceptionHighlightingRuleInterface rule = null;
	        // Non-OLAP adapters keep index "0", the first apply-to choice.
	        String applyToSelectedIndex = "0";
	        
	        // only the first rule is populated
	        rule = (ExceptionHighlightingRuleInterface)c.iterator().next();
	        if(getAdapter().isOLAP()){
	        	applyToSelectedIndex = ((ExceptionHighlightingOLAPRuleInterface)rule).getApplyToSelectedIndex();
	        }
	        // Builds a JavaScript object literal with escaped quoted values. For example, measure
	        // SALES and condition `>` start it as `{measure:'SALES',condition:'>'`.
	        StringBuffer ruleProps = new StringBuffer("{");
	        addJSProp(ruleProps, "", "measure", rule.getMeasure());
	        addJSProp(ruleProps, ",", "condition", rule.getCondition());
			//user entered values are converted from English to the current locale
			if(rule.isValueUserDefined() && rule.getValue() != null){
			    String localizedValue = ExceptionHighlightingRemoteScriptingHandler.convertLocaleValue (rule.getValue(), Locale.ENGLISH, getLocale());
			    addJSProp(ruleProps, ",", "value", localizedValue);
			}else{
			    addJSProp(ruleProps, ",", "value", rule.getValue()==null?"":rule.getValue());
			}
			//check for min value 
			if(rule.isMinValueUserDefined() && rule.getMinValue() != null){
			    String localizedValue = ExceptionHighlightingRemoteScriptingHandler.convertLocaleValue (rule.getMinValue(), Locale.ENGLISH, getLocale());
			    addJSProp(ruleProps, ",", "minValue", localizedValue);
			}else{
			    addJSProp(ruleProps, ",", "minValue", rule.getMinValue()==null?"":rule.getMinValue());
			}
			//check for max value 
			if(rule.isMaxValueUserDefined() && rule.getMaxValue() != null){
			    String localizedValue = ExceptionHighlightingRemoteScriptingHandler.convertLocaleValue (rule.getMaxValue(), Locale.ENGLISH, getLocale());
			    addJSProp(ruleProps, ",", "maxValue", localizedValue);
			}else{
			    addJSProp(ruleProps, ",", "maxValue", rule.getMaxValue()==null?"":rule.getMaxValue());
			}
	        addJSProp(ruleProps, ",", "applyToSelectedIndex", applyToSelectedIndex);
	        ruleProps.append("}");
	        // `selectedLevels` is always declared so the `populateRule` call below has an
	        // argument; it is filled only for OLAP rules with non-null levels.
	        out.println("var selectedLevels=new Array();");
	        if(rule instanceof ExceptionHighlightingOLAPRuleInterface){
	            ExceptionHighlightingOLAPRuleInterface olapRule = (ExceptionHighlightingOLAPRuleInterface)rule;
	            String[] levels = olapRule.getSelectedLevels();
	            if(levels != null){
				    String level = null;
				    for(int i=0;i<levels.length;i++){
				        level = levels[i];
				        out.println("selectedLevels["+i+"]='"+(level == null ? level : Strings.escapeForJavaScript(level))+"';");
				    }
			    }
	        }
	        //now invoke the method
	        out.println(new StringBuffer()
	        .append("parent.sas_exceptionHighlightingSelector_populateRule").append("(")
	        .append(ruleProps.toString())
	        .append(",")
	        .append("selectedLevels")
	        .append(");").toString());
	    }
	    if(getAdapter().isOLAP())
	    	out.println("sas_exceptionHighlightingSelector_showApplyTo();");
	    // With no measures at all, the page alerts a localized message and invokes the client
	    // cancel.
	    if(getAdapter().getMeasureNames().size() == 0){
	        out.println("alert('" + Strings.escapeForJavaScript(RB.getStringResource(RB_KEY, "noMeasures.txt", getLocale())) + "');");
	        out.println("sas_exceptionHighlightingSelector_cancel();");
	    }
	    
	    out.println(JavaScriptIncludeHandler.getEndScript(null));
	}
	
	protected void addJSProp(StringBuffer props, String prefix, String propName, String propValue){
        // The first property gets an empty prefix and later ones a comma, so successive calls
        // build `name:'value'` pairs separated by commas.
        props.append(prefix).append(propName).append(":'").append(propValue == null ? propValue : Strings.escapeForJavaScript(propValue)).append("'");
	}    
		
		
		public void setParameterPrefix (String parameterPrefix){
		    this.parameterPrefix = parameterPrefix;
		}

		public String getParameterPrefix (){
		    return this.parameterPrefix;
		}

		public void setFormName (String newFormName){
		    this.overrideFormName = newFormName;
		}

		public void setRemoteScriptURL (String url){
		    this.remoteScriptURL = url;
		}

		/**
		 * An explicitly set URL is returned unchanged. Otherwise the default is prefixed with the
		 * request's context path when one is available. For example, context `/app` gives
		 * `/app/SelectorServlet`, and with no request the result is `/SelectorServlet`.
		 */
		protected String getRemoteScriptURL (){
		    String value = remoteScriptURL;
		    if (remoteScriptURL == null){
		        value = DEFAULT_REMOTE_SCRIPT_URL;
		        if (getRequest () != null){
		            String ctxpath = getRequest ().getContextPath ();
		            if (ctxpath != null){
		                value = ctxpath + DEFAULT_REMOTE_SCRIPT_URL; 
		            }
		        }
		    }
		    return value;
		}
}

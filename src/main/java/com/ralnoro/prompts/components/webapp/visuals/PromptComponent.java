/*
 * Builds the HTML widget for one prompt: a label, an optional bold "*" marker, hint and
 * description labels, and a value-entry component made by the PromptValueComponentFactory and
 * stored under PROMPT_COMPONENT. The constructor stores that component before initValueComponent
 * wires its JavaScript handlers, because setComponentValue reads it back by key to fill in the
 * model's value. updatePromptValue takes values posted by AJAX, stores them in the prompt model
 * and pushes them back into the component. write emits the template and a script that creates a
 * client object named by jsObjName, plus hidden containers for modal choice groups that are not
 * selected. handleDependentPromptValueChange replaces the value component when a prompt it depends
 * on changes.
 */
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.actionprovider.HttpActionProviderInterface;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.PromptViewInterface;
import com.ralnoro.prompts.components.webapp.util.PromptDefinitionComponentFactory;
import com.ralnoro.prompts.components.webapp.util.PromptValueComponentFactory;
import com.ralnoro.prompts.components.webapp.util.Util;
import com.ralnoro.prompts.components.webapp.visuals.model.DefaultPromptGroupPanelModel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.BaseDefinitionRange;
import com.ralnoro.prompts.definitions.DataSourceColumnDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.definitions.SelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.TextDefinitionInterface;
import com.ralnoro.prompts.definitions.shared.SharedBaseDefinitionRange;
import com.ralnoro.prompts.groups.ModalChoiceGroup;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.datasource.DataSourceColumnPicker;
import com.ralnoro.servlet.tbeans.datasource.DataSourcePicker;
import com.ralnoro.servlet.tbeans.datasource.IFilePicker;
import com.ralnoro.servlet.tbeans.datasource.directoryfile.DirectoryFilePicker;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.JavaScriptObjectCreationInterface;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.Password;
import com.ralnoro.servlet.tbeans.form.html.TextArea;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.DateIntervalPicker;
import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TimePicker;
import com.ralnoro.servlet.tbeans.html.TimeStampPicker;
import com.ralnoro.servlet.tbeans.html.ValueListEditor;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.range.BaseRange;
import com.ralnoro.servlet.tbeans.range.html.TimePickerRange;
import com.ralnoro.servlet.tbeans.range.html.TimeStampPickerRange;
import com.ralnoro.servlet.tbeans.valuepicker.TargetValueListEditor;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

////////////////////////////////////////////////////////////////////////////////
// Class: PromptComponent
//
// Draws the prompt label and the appropriate value item component.
// Determines what dependencies exist between this promptComponent and the
// promptComponent of another group panel.
//          
//////////////////////////////////////////////////////////////////////////////

public class PromptComponent extends BaseCompositeTransformation {
    
    private static final long serialVersionUID = 1L;

	/**
	 * Holds the prompt definition and its current value; isModified, reset, updatePromptValue and
	 * isVisible all read or write the value through this model.
	 */
	private PromptComponentModelInterface _promptComponentModel;
    
    /**
     * Copied from the definition in the constructor and emitted as the promptName entry of the
     * client-side parameter object.
     */
    protected String promptName;
    
    protected boolean cascadedPrompt;
    /**
     * Set to true by the constructor; exposed only through isEnabled and setEnabled, and
     * getJSParameters computes its own enabled flag instead.
     */
    private boolean enabled;
    private PromptGroupPanel groupPanel;
    /**
     * Client-side variable name, this component's id plus "_Obj". Every event handler string built
     * below calls methods on it, and write assigns the newly created client object to it.
     */
    private String jsObjName;
    public static final String DEFAULT_TEMPLATE_FILE_NAME =
        "PromptCompositeComponent.html";
    
    /**
     * Keys under which the sub-components are stored with setComponent, except
     * PROMPT_COMPONENT_ID, which is a template dictionary key.
     */
    public static final String PROMPT_REQUIRED = "PROMPT_REQUIRED";
    public static final String PROMPT_DESCRIPTION = "PROMPT_DESCRIPTION";
    public static final String PROMPT_LABEL = "PROMPT_LABEL";
    public static final String PROMPT_COMPONENT = "PROMPT_COMPONENT";
    public static final String PROMPT_COMPONENT_ID = "PROMPT_COMPONENT_ID";
    public static final String PROMPT_HINT = "PROMPT_HINT";
    public static final String PROMPT_ERROR = "PROMPT_ERROR";
    
    /**
     * Emitted without quotes in getJSParameters, so the browser reads them as script expressions
     * rather than string literals.
     */
    private static final String PROMPT_COMPONENT_RANGE_TYPE = "sas_PromptComponent.RANGE";
    private static final String PROMPT_COMPONENT_SINGLE_TYPE = "sas_PromptComponent.SINGLE";
    private static final String PROMPT_COMPONENT_MULTIPLE_TYPE = "sas_PromptComponent.MULTIPLE";

    /**
     * Style map keys; this component's style map falls back to defaultStyleMap for them.
     */
    public static final String PROMPT_DESCRIPTION_STYLE = "PROMPT_DESCRIPTION_STYLE";
    public static final String PROMPT_TEXTAREA_STYLE = "PROMPT_TEXTAREA_STYLE";
    public static final String PROMPT_HINT_STYLE = "PROMPT_HINT_STYLE";
    
    /**
     * Suffix for the outer container id; the hidden branch of write builds the same id with a
     * literal "_container".
     */
    private static final String CONTAINER = "_container";
	private static final ImmutableStyleInfo descriptionStyle = new ImmutableStyleInfo("promptDescription");
	private static final ImmutableStyleInfo textAreaStyle = new ImmutableStyleInfo("promptTextArea");
	private static final ImmutableStyleInfo hintStyle = new ImmutableStyleInfo("promptHint");
	/**
	 * Shared by every instance and filled once by setupDefaultStyleMap.
	 */
	private static final HashMap defaultStyleMap = new HashMap();
	
	/**
	 * Kept along with the factory so handleDependentPromptValueChange can build a replacement
	 * value component.
	 */
	private DynamicPromptValueContextInterface dynamicPromptValueContext;
	private PromptValueComponentFactory promptValueComponentFactory;
	/**
	 * Cached once in the constructor; isModified, reset and getJSParameters use this copy, while
	 * getPromptDefinition asks the model on every call.
	 */
	private PromptDefinitionInterface promptDefinition;
	
	
    static {
      // Registers this class with JavaScriptIncludeHandler so that writeIncludes in write can find
      // its supporting scripts.
      JavaScriptIncludeHandler.addAlias(PromptComponent.class, "PROMPTCOMPONENT");
    }

    /**
     * Constructor for PromptComponent
     * 
     * @param promptComponentModel the PromptComponentModelInterface object
     *     which contains model information for this PromptComponent, which
     *     includes some information defined in their prompt definition
     * @param dynamicPromptValueContext
     * @param groupPanel the PromptGroupPanel which contains this PromptComponent
     * @param promptValueComponentFactory
     */
	public PromptComponent(PromptComponentModelInterface promptComponentModel, 
			DynamicPromptValueContextInterface dynamicPromptValueContext, 
			PromptGroupPanel groupPanel, PromptValueComponentFactory promptValueComponentFactory) {
		
        // Must run before the shared map is installed as the default map, so that the three
        // default styles are already in it.
        setupDefaultStyleMap();
        ((MapWithDefaults)this.getStyleMap()).setDefaultMap(defaultStyleMap);
        
		// The id is the panel id plus the number of components already in the panel; for example,
		// panel "g1" holding two components gives "g1_PC2". Unique ids therefore depend on each
		// component being added to the panel before the next one is built.
		setId(groupPanel.getId() + "_PC" + groupPanel.getPromptComponents().size());
        // For example, "g1_PC2_Obj".
        jsObjName = getId() + "_Obj";
        Locale locale = groupPanel.getLocale();
        
        this._promptComponentModel = promptComponentModel;

		this.groupPanel = groupPanel;
		this.promptValueComponentFactory = promptValueComponentFactory;

		setLocale(locale);
		
        promptDefinition = promptComponentModel.getPromptDefinition();
		promptName = promptDefinition.getPromptName();

		this.dynamicPromptValueContext = dynamicPromptValueContext;

		setEnabled(true);
		
		setTemplateKey("Prompt_Composite_Component");
		
		// Handle Required prompts: create a custom Required label
		// showing "*" to indicate the prompt is required.
		Label requiredLabel = null;
		// The marker is an unencoded bold "*" label and is registered only for required
		// definitions, so the template has no PROMPT_REQUIRED entry for other prompts.
		if (promptDefinition.isRequired()) {
			requiredLabel = new Label();
			requiredLabel.setText("*");
			requiredLabel.setEncodeText(false);
			requiredLabel.setStyleInfo(new StyleInfo(null, "font-weight: bold;"));
		}
		if (requiredLabel != null) {
			setComponent(PROMPT_REQUIRED, requiredLabel);
		}
		
		// If this prompt definition is a type of TextDefinition and the hint 
		// value is not null then add a label. This is to display the hint.
        if (promptDefinition instanceof TextDefinitionInterface) {
		    TextDefinitionInterface textDef = (TextDefinitionInterface)promptDefinition;
            String hint = textDef.getHint(locale);
            if (hint != null) {
	            setComponent(PROMPT_HINT, new Label(hint));
	        }
        }
        
		setComponent(PROMPT_LABEL, new Label(promptDefinition.getPromptLabel(locale)));
		
		// A null description leaves PROMPT_DESCRIPTION unset rather than holding an empty label.
		if (promptDefinition.getPromptDescription(locale) != null) {
			setComponent(PROMPT_DESCRIPTION, new Label(promptDefinition.getPromptDescription(locale)));
		}
		
		// Start of processing for prompt component

		TransformationInterface tbean = promptValueComponentFactory.createComponent(
				promptComponentModel,
				groupPanel.getPanelModel(), 
				getId(), 
				dynamicPromptValueContext, 
				isApplyVisible(), 
				locale);

		// The component is stored before initValueComponent, which reads it back by key. Fixed
		// prompts skip all wiring: they keep the factory's id, get no event handlers and no model
		// value, and only a text area receives the text area style.
		setComponent(PROMPT_COMPONENT, tbean);
		if(!promptDefinition.isFixed()) {
		    initValueComponent(tbean);
		}
        else {
            if (tbean instanceof TextArea)
                ((TextArea)tbean).setStyleInfo((StyleInfo)getStyleMap().get(PROMPT_TEXTAREA_STYLE));
        }
		
		// initValueComponent later copies this description onto the value component for screen
		// readers.
		setDescription(promptDefinition.getPromptLabel(locale));
        
        // Maps PROMPT_COMPONENT_ID to the container id, such as "g1_PC2_container", creating the
        // dictionary if none exists yet.
        HashMap templateMap = getTemplateDictionary();
        if(templateMap == null)
            templateMap = new HashMap();
        templateMap.put(PROMPT_COMPONENT_ID, getId() + CONTAINER);
        setTemplateDictionary(templateMap);
	}

    /**
     * Reads through the model each time, unlike the cached promptDefinition field.
     */
    protected PromptDefinitionInterface getPromptDefinition() {
        return _promptComponentModel.getPromptDefinition();
    }
	
	public PromptComponentModelInterface getPromptComponentModel(){
		return this._promptComponentModel;
	}
	
	/**
	 * Decides in order. A value that differs from the default, or any value when there is no
	 * default, counts as modified. After that, ranges and value list editors always count.
	 * Multi-select pickers count if a default exists, or if the target list is not empty.
	 * Everything else is unmodified. For example, a single-select picker with no default and a
	 * null value returns false.
	 */
	public boolean isModified() {
		PromptComponentModelInterface pcm = getPromptComponentModel();
		
		BaseTransformation valueComponent = (BaseTransformation)getComponent(PROMPT_COMPONENT);

		// equals is called on the default value, so a value equal to the default falls through to
		// the component checks below.
		if (promptDefinition.isDefaultValueSet() && !promptDefinition.getDefaultValue().equals(pcm.getPromptValue())) {
			return true;
		}
		if (!promptDefinition.isDefaultValueSet() && pcm.getPromptValue() != null) {
			return true;
		}
		
		// Ranges and value list editors always count as modified.
		// For multi-select value pickers without a default value, an empty
		// target list means nothing has been modified.
		if(valueComponent instanceof BaseRange || valueComponent instanceof ValueListEditor) {
			return true;
		}
		else if(valueComponent instanceof PromptValuePicker) {
			// A PromptValuePicker is read through the ValuePicker API; single-selection pickers
			// skip this block and end up unmodified.
			int selection = ((ValuePicker)valueComponent).getSelectionMode();
			if(selection == ValuePicker.MULTIPLE_SELECTION ||
			   selection == ValuePicker.ORDERED_MULTIPLE_SELECTION) {
				
				if(promptDefinition.isDefaultValueSet()) {
					return true;
				}	
				else {
					// Only a TableModel target is inspected; any other model type counts as
					// modified even when it is empty.
					TargetValueListEditor vle = (TargetValueListEditor)((ValuePicker)valueComponent).getComponent(ValuePicker.VALUEPICKER_TARGET_COMPONENT);
					Object m = vle.getModel();
					if (m instanceof TableModel) {
						TableModel model = (TableModel)m;
						if(model.getRowCount() == 0) {
							return false;
						}
					}
					return true;
				}
			}
		}

		return false;
	}
	
	/**
	 * Fixed prompts are never reset. The model is reset first, and a failure is printed but does
	 * not stop the component from being set. The component then gets the definition's default, or
	 * null when no default is set.
	 */
	public void reset() {
		if (this.getPromptDefinition().isFixed()) {
			return;
		}
		
		try {
			this.getPromptComponentModel().resetToDefaultValues();
		} catch (InvalidPromptValueException e) {
			e.printStackTrace();
		}
		
		BaseTransformation valueComponent = (BaseTransformation)getComponent(PROMPT_COMPONENT);
		
		if (promptDefinition.isDefaultValueSet()) {
			valueComponent.setObjectData(promptDefinition.getDefaultValue());
		} else {
			valueComponent.setObjectData(null);
		}
	}

	/**
	 * Called by the constructor for non-fixed prompts and by handleDependentPromptValueChange. The
	 * same tbean must already be stored under PROMPT_COMPONENT, because setComponentValue reads
	 * the stored one. A null tbean leaves everything untouched.
	 */
	public void initValueComponent(TransformationInterface tbean)
    {
		if (tbean != null) {
			
	  // A missing prompt value is logged, and the wiring below still runs.
	  try
	  { 
		// Set the prompt value.
	    setComponentValue(tbean.getLocale());
	  }
	  catch (PromptValueNotFoundException e)
	  {
		  LoggerRepository.getLogger(PromptComponent.class.getName(), null).error(e.getMessage(), e);
	  }
      
			// These two settings come from the properties panel through groupPanel, which must be
			// non-null here even though a later check tests it.
			if (tbean instanceof AJAXControllerURLInterface) {
				((AJAXControllerURLInterface) tbean).setAJAXControllerURL(groupPanel.getPromptPropertyPanel()
					.getAJAXControllerURL());
		    }

			if (tbean instanceof HttpActionProviderInterface) {
				((HttpActionProviderInterface)tbean).setActionProvider(
		            groupPanel.getPromptPropertyPanel().getActionProvider());
		    }

			if (tbean instanceof JavaScriptObjectCreationInterface) {
				((JavaScriptObjectCreationInterface)tbean).setJavaScriptObjectCreationEnabled(true);
		    }
			
			// Use prompt description as prompt value item description
		    // in order to provide information to 508 readers
		    tbean.setDescription(getDescription());
			
			// Renames the component to the componentId sent to the client, for example
			// "g1_PC2_pv".
			tbean.setId(this.getId() + "_pv"); // prompt value id
			
			// The Apply button calls the value component's own client object, for example
			// "g1_PC2_pv_Obj.apply();", and not jsObjName. This must come after the rename above.
			// A range without that button is left alone.
			if(tbean instanceof BaseRange){
				Button btn = (Button)((BaseRange)tbean).getComponent(PromptDefinitionComponentFactory.APPLY_BUTTON);
        if(btn!=null) btn.setOnClick(tbean.getId()+"_Obj.apply();");
			}
			
			// Set a way for the component to tell the server this prompt component
			// is requesting server updates
			if(tbean instanceof TextEntry){
				((TextEntry)tbean).setOnKeyPress("return "+jsObjName+".onKeyPress(event)");
	        }else if(tbean instanceof Password){
	        	((Password)tbean).setOnKeyPress("return "+jsObjName+".onKeyPress(event)");
	        } else if(tbean instanceof IFilePicker){
	        	// The three picker kinds each keep their text field under the
	        	// DataSourcePicker.DATASOURCE_TEXT key, and each has key presses routed to this
	        	// component's client object. This chain is if-else, so only the first matching
	        	// type is configured.
	        	TextEntry te = (TextEntry)((IFilePicker)tbean).getComponent(DataSourcePicker.DATASOURCE_TEXT);
	        	te.setOnKeyPress("return "+jsObjName+".onKeyPress(event)");
	        }else if(tbean instanceof DataSourcePicker){
	        	TextEntry te = (TextEntry)((DataSourcePicker)tbean).getComponent(DataSourcePicker.DATASOURCE_TEXT);
	        	te.setOnKeyPress("return "+jsObjName+".onKeyPress(event)");
	        }else if(tbean instanceof DirectoryFilePicker){
        		TextEntry te = (TextEntry)((DirectoryFilePicker)tbean).getComponent(DataSourcePicker.DATASOURCE_TEXT);
        		te.setOnKeyPress("return "+jsObjName+".onKeyPress(event)");
	        }else if(tbean instanceof ValuePicker){
        		((ValuePicker)tbean).setNumberOfListValuesDisplayed(getPromptPropertiesPanel().getNumberOfListValuesDisplayed());
	        } else if (tbean instanceof TimePicker){
	        	((TimePicker)tbean).setHonor24HourLocale(getPromptPropertiesPanel().isHonor24HourLocale());
	        } else if (tbean instanceof TimeStampPicker){
	        	((TimeStampPicker)tbean).setHonor24HourLocale(getPromptPropertiesPanel().isHonor24HourLocale());
	        } else if (tbean instanceof TimeStampPickerRange){
	        	// Both ends of a timestamp or time range receive the same 24-hour setting from the
	        	// properties panel.
	        	TimeStampPicker minTimeStamp = (TimeStampPicker) ((TimeStampPickerRange)tbean).getMinimumRangeComponent();
	            TimeStampPicker maxTimeStamp = (TimeStampPicker) ((TimeStampPickerRange)tbean).getMaximumRangeComponent();
	            
	            minTimeStamp.setHonor24HourLocale(getPromptPropertiesPanel().isHonor24HourLocale());
	            maxTimeStamp.setHonor24HourLocale(getPromptPropertiesPanel().isHonor24HourLocale());
	            
	        } else if (tbean instanceof TimePickerRange){
                TimePicker minTimeStamp = (TimePicker) ((TimePickerRange)tbean).getMinimumRangeComponent();
                TimePicker maxTimeStamp = (TimePicker) ((TimePickerRange)tbean).getMaximumRangeComponent();
                
                minTimeStamp.setHonor24HourLocale(getPromptPropertiesPanel().isHonor24HourLocale());
                maxTimeStamp.setHonor24HourLocale(getPromptPropertiesPanel().isHonor24HourLocale());
                
            }
	        
	        // onChange comes from a JavaScriptEventHandler
            if(tbean instanceof DataSourceColumnPicker){
                ((JavaScriptEventHandlerInterface)tbean).setOnChange("if (window." + jsObjName + ") " + jsObjName +".onChange(this)");
            }
            else if(tbean instanceof JavaScriptEventHandlerInterface) {
    			((JavaScriptEventHandlerInterface)tbean).setOnChange("if (window." + jsObjName + ") " + jsObjName +".onChange(this)");
            }
            else if (tbean instanceof Label) {}
            else {
            	// The change handlers set above only call the client object if window holds it, so
            	// an event that fires before write has run its creation script does nothing.
            	// Labels need no handler; any other component without the handler interface is
            	// logged as an error under the PromptPropertiesPanel logger name.
            	LoggerRepository.getLogger(PromptPropertiesPanel.class.getName(), null).error(tbean.getId() + "(" + this.getPromptDefinition().getPromptLabel(this.getLocale()) + ") does not implement JavaScriptEventHandlerInterface.");
            }

			// For radio and checkbox selection components...
			if(tbean instanceof ValuePicker && (groupPanel != null)) {

				// Lost-focus events are turned off only when the panel neither applies on focus
				// nor shows an Apply button.
				if (!getPromptPropertiesPanel().isApplyOnFocus() && !getPromptPropertiesPanel().isApplyButtonVisible()) {
					((ValuePicker)tbean).setEnableLostFocusEvent(false);
				}

				// The picker receives the panel's form object only when one is set.
				if (groupPanel.getPromptPropertyPanel().getFormObject() != null) {
					((ValuePicker)tbean).setFormObject(groupPanel.getPromptPropertyPanel().getFormObject());
				}
			}

			// Style lookup goes through this component's style map, which falls back to the shared
			// default for PROMPT_TEXTAREA_STYLE.
			if (tbean instanceof TextArea) {
				((TextArea)tbean).setStyleInfo((StyleInfo)getStyleMap().get(PROMPT_TEXTAREA_STYLE));
			}
			
			// Runs last, so the update and focus handlers refer to the final jsObjName and the
			// renamed component.
			configureApplyOnFocus(tbean);
			
		}
    }

	/**
	 * With an Apply button visible, pickers, list editors and ranges report updates as focus
	 * events, and other handler-capable components get a guarded onFocus. Without the button, the
	 * first three report update events, and the rest get no focus or update handler. Checks run in
	 * the order ValuePicker, ValueListEditor, BaseRange, so a component matching more than one
	 * type gets only the first branch.
	 */
	private void configureApplyOnFocus(TransformationInterface tbean) {
		
		// With an Apply button the updates trigger the focus event,
		// otherwise they trigger the update event.

		if (getPromptPropertiesPanel().isApplyButtonVisible()) {
			if (tbean instanceof ValuePicker) {
				((ValuePicker)tbean).setOnUpdate(jsObjName + ".onFocusEvent();");
			}
			else if (tbean instanceof ValueListEditor) {
				((ValueListEditor)tbean).setOnUpdate(jsObjName + ".onFocusEvent();");
			}
			else if(tbean instanceof BaseRange){
				((BaseRange)tbean).setOnUpdate(jsObjName + ".onFocusEvent();");
			}
            else if(tbean instanceof JavaScriptEventHandlerInterface) {
                ((JavaScriptEventHandlerInterface)tbean).setOnFocus("if (window." + jsObjName + ") " + jsObjName +".onFocusEvent()");
            }
		}
		else {
            if(tbean instanceof JavaScriptEventHandlerInterface) {
            }
            
			if (tbean instanceof ValuePicker) {
				((ValuePicker)tbean).setOnUpdate(jsObjName + ".onUpdateEvent();");
			}
			else if (tbean instanceof ValueListEditor) {
				((ValueListEditor)tbean).setOnUpdate(jsObjName + ".onUpdateEvent();");
			}
			else if(tbean instanceof BaseRange){
				((BaseRange)tbean).setOnUpdate(jsObjName + ".onUpdateEvent();");
			}
            else if(tbean instanceof JavaScriptEventHandlerInterface) {
				// No specialized check for focus handling
			}
		}
	}

	/**
	 * Synchronized because every constructor calls it on shared static state; the size check makes
	 * any call after the first a no-op.
	 */
	private static synchronized void setupDefaultStyleMap() {
		if (defaultStyleMap.size() == 0) {
			defaultStyleMap.put(PROMPT_DESCRIPTION_STYLE, descriptionStyle);
			defaultStyleMap.put(PROMPT_TEXTAREA_STYLE, textAreaStyle);
			defaultStyleMap.put(PROMPT_HINT_STYLE, hintStyle);
		}
	}
	
	/*
     * Fills the value held in the prompt model into the value component.
     */
	
	public void setComponentValue(Locale locale) throws PromptValueNotFoundException {
		// Copies the model's value into the stored component. A null or non-BaseTransformation
		// component is left unchanged.
		Object tbean = getComponent(PROMPT_COMPONENT);
		
		if (tbean instanceof BaseTransformation) {
			
			((BaseTransformation)tbean).setObjectData(getPromptComponentModel().getPromptValue());
		}
	}
	
	/**
	 * Passed to the factory so the created component matches the panel's Apply button setting.
	 */
	private boolean isApplyVisible() {
		return getPromptPropertiesPanel().isApplyButtonVisible();
	}


	/*
     * This function is used in the server side to do the ajax 
     * call. This function will save off the new value into 
     * this promptComponentModel.
     * 
     * Some components, such as ComboBoxView, combine a label 
     * and an item in one widget.  For these a selected index is
     * posted, and the value is looked up through getComboBoxSelectedValue.
     */
	public void updatePromptValue(HttpServletRequest request) throws PromptValueNotFoundException, InvalidPromptValueException {
		// Every posted value is collected; a single value is unwrapped further below.
		Object value = request.getParameterValues("sas_promptValue");
        String index = request.getParameter("sas_selectedIndex");
        
        //
		// Some forms, such as ComboBox(ComboBoxView) have a combination label and
		// value in one object.  These components use a "index of selection" mechanism
		// that will be routed through getComboBoxSelectedValue
		//
        int selectedIndex = -1;
        // A non-numeric index makes Integer.parseInt throw NumberFormatException, which is not
        // caught here.
        if(index != null) {
        	selectedIndex = Integer.parseInt(index);
        	// For example, an index of 2 takes item 2 from the nested choice box and unwraps a
        	// JavaScriptNode to its value. An index of -1 falls through to the posted-value path.
        	// An item that cannot be found gives null, which clears the prompt value.
        	if (selectedIndex > -1) {
                Object v = getComboBoxSelectedValue(selectedIndex);
    			if (v instanceof JavaScriptNode) {
    				v = ((JavaScriptNode)v).getValue();
    			}
	            updatePromptValue(request, v);
	            return;
	        }
	    }
	        
		if (value != null) {
            // A one-element array becomes its string: ["a"] gives "a", and [""] gives "" and then
            // null. Arrays with two or more elements are stored as arrays.
            if (((String[]) value).length == 1) {
                value = ((String[]) value)[0];
            }
            if (value != null && value.equals("")) {            	
                value = null;
            }
		}
		
		//
		// The "_VALUES.NONE_" string is treated as null.
		//
		if ("_VALUES.NONE_".equals(value)) {
			value = null;
		}

		// The model is updated before the component is refreshed, since setComponentValue reads
		// the value back from the model.
		getPromptComponentModel().setPromptValue(value);

		setComponentValue(getPromptComponentModel().getLocale());
	}

	/**
	 * Looks for the choice box that owns the selected index. For a ValuePicker it uses the source
	 * component, or the combo inside a date or date-interval source. Date pickers use their own
	 * combo, and any other component is checked directly. The result is null unless a
	 * BaseChoiceBox is found.
	 */
	private Object getComboBoxSelectedValue(int index) {
		Object srcComponent;
		BaseTransformation tbean = (BaseTransformation)getComponent(PROMPT_COMPONENT);
			
			if (tbean instanceof ValuePicker) {
				srcComponent = ((ValuePicker)tbean).getComponent(ValuePicker.VALUEPICKER_SOURCE_COMPONENT);
			    if(srcComponent instanceof DateIntervalPicker){
					srcComponent = ((DateIntervalPicker)srcComponent).getComponent("COMBOBOX_COMPONENT");
			    	
			    }else if(srcComponent instanceof DatePicker){
			    	srcComponent = ((DatePicker)srcComponent).getComponent("COMBO_COMPONENT");

				}
			}
			else if (tbean instanceof DatePicker) {
				srcComponent = ((DatePicker)tbean).getComponent("COMBO_COMPONENT");
			}
			else if (tbean instanceof DateIntervalPicker) {
				srcComponent = ((DateIntervalPicker)tbean).getComponent("COMBOBOX_COMPONENT");
			} else {
				srcComponent = tbean;
			}
			if (srcComponent instanceof BaseChoiceBox) {
				return ((BaseChoiceBox)srcComponent).getItem(index);
			}
		return null;
	}
	
	/**
	 * Stores the given value as is, with no array unwrapping or null markers, then refreshes the
	 * component from the model.
	 */
	public void updatePromptValue(HttpServletRequest request, Object value) 
		throws PromptValueNotFoundException, InvalidPromptValueException {
		getPromptComponentModel().setPromptValue(value);
		setComponentValue(getPromptComponentModel().getLocale());
	}
	
    /**
     * Writes the full widget when the prompt is visible or the panel shows invalid dependent
     * prompts. Otherwise it writes only an empty container that a later update can fill. Any
     * exception is logged and not rethrown, so partial output may already have been written.
     */
    @Override
    public void write(PrintWriter out) throws IOException {
	    try {
	    	
		    boolean depVisible = getPromptPropertiesPanel().isShowInvalidDependentPrompts();
	    	StringBuffer sb = new StringBuffer();
	    	// Only include the template and js if it is visible.
	    	// Otherwise,  just send the div
	    	if (isVisible() || depVisible) {
		    	// include supporting JS files if needed here
		        JavaScriptIncludeHandler.writeIncludes(out, PromptComponent.class, this.getRequest());
		    	
		        // The template comes before the script, so the elements the client object refers
		        // to already exist when the script runs.
		        TemplateSupport.writeTemplate(this, null, out);
	        	sb.append("<span").
	        	append(">").
	        	append("&#160;").
	        	append("</span>");
	    	
		        sb.append(JavaScriptIncludeHandler.getStartScript());
		        sb.append(jsObjName).append("= new sas_PromptComponent(").append(getJSParameters()).append(");\n");
		        
		        Object component = this.getComponent(PROMPT_COMPONENT);
				// serverValueUpdate is true for data source pickers, value list editors and
				// pickers with other source types. It is false for pickers whose source is a
				// choice box, combo box or date picker. Other components get no assignment.
				if (component instanceof DataSourceColumnPicker || component instanceof DataSourcePicker) {
					sb.append(jsObjName).append(".serverValueUpdate = true;\n");
				} else if (component instanceof ValuePicker) {
					Object sourceComponent = ((ValuePicker)component).getComponent(ValuePicker.VALUEPICKER_SOURCE_COMPONENT);
					if ((sourceComponent instanceof ChoiceBox) || (sourceComponent instanceof ComboBoxView) || 
							(sourceComponent instanceof DatePicker) || (sourceComponent instanceof DateIntervalPicker)) {
						sb.append(jsObjName).append(".serverValueUpdate = false;\n");
						
					} else {
						sb.append(jsObjName).append(".serverValueUpdate = true;\n");
					}
				} else if (component instanceof ValueListEditor) {
					sb.append(jsObjName).append(".serverValueUpdate = true;\n");
				} 
		        sb.append(JavaScriptIncludeHandler.getEndScript(null));
	    	} else {
	    		// For example, <div id="g1_PC2_container"></div>, the same id the template
	    		// dictionary gives the visible container.
	    		sb.append("<div").append(" id=\"").append(getId()).append("_container\">").append("</div>");
	    	}
	        out.println(sb.toString());
	        
	        // Each modal choice group whose choice value is non-null and differs from this
	        // prompt's current value gets a hidden container. For example, properties panel "pp"
	        // and a group whose valid name is "G" give id "pp_G_PMG_container" with display:none.
	        // Groups matching the current value are not written here.
	        List modalGroups = groupPanel.getPanelModel().getModalGroups(this.getPromptComponentModel());
	        if (modalGroups != null) {
	        	
	        	 // Write out the modal choice group containers.
	        	 Iterator iter = modalGroups.iterator();
	 	         while (iter.hasNext()) {
	 	        	PromptGroupPanelModelInterface modalGroup = (PromptGroupPanelModelInterface) iter.next();
					if (modalGroup.isModalChoiceGroup() && (modalGroup.getModalChoiceGroupValue() != null) &&
							!modalGroup.getModalChoiceGroupValue().equals(this.getPromptComponentModel().getPromptValue())) {
		        		StringBuffer sbCont = new StringBuffer();
						sbCont.append("<div").
						append(" id=\"").append(groupPanel.getPromptPropertyPanel().getId()).append("_").
						append(Util.getValidGroupName(modalGroup)).append("_PMG").append("_container\"").
						append(" style=\"display:none;\">").
						append("</div>");
						out.println(sbCont.toString());
	 	        	}
				}
		     }
	    } catch (Exception e) {
	    	LoggerRepository.getLogger(PromptComponent.class.getName(), null).error(e.getMessage(), e);
	    }		            
    }

	/**
	 * True as soon as one prompt in the group is required; an empty group gives false.
	 */
	private boolean isRequired(PromptGroupPanelModelInterface group) {
		
		List components = group.getPromptComponentModels();
		for (int i = 0; i < components.size(); i++) {
			if (((PromptComponentModelInterface)components.get(i)).getPromptDefinition().isRequired()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A prompt counts as required if its own definition is, or if any modal group wrapping a
	 * ModalChoiceGroup contains a required prompt. Only DefaultPromptGroupPanelModel groups are
	 * examined. The required flag sent to the client comes from the definition alone, not from
	 * this method.
	 */
	public boolean isRequired() {
		 boolean required = this.getPromptComponentModel().getPromptDefinition().isRequired();
		 List modalGroups = groupPanel.getPanelModel().getModalGroups(this.getPromptComponentModel());
		 if (modalGroups != null) {
			 Iterator iter = modalGroups.iterator();
			 while (iter.hasNext()) {
				PromptGroupPanelModelInterface modalGroup = (PromptGroupPanelModelInterface) iter.next();
				 if (modalGroup instanceof DefaultPromptGroupPanelModel) {
					 DefaultPromptGroupPanelModel obj = (DefaultPromptGroupPanelModel)modalGroup;
					 if (obj.getGroup() instanceof ModalChoiceGroup) {
						 if (!required) {
							 // Required if any prompt in the modal choice group is required
							 required = isRequired(obj);
							 // Returns as soon as one modal choice group contains a required
							 // prompt.
							 if (required) {
								 return true;
							 }
						 }
					 }
				 }
			 }
		 }

		return required;
	}

	/**
	 * A prompt with dependent views stays hidden until every one of them holds a valid value;
	 * otherwise the inherited visibility applies.
	 */
	@Override
	public boolean isVisible() {
		if (isCascadedPrompt() && !this.isValueSetForAllDependentPromptViews(getPromptComponentModel())) {
			return false;
		}
		return super.isVisible();
	}
	
	/**
	 * Range definitions, shared or not, map to the range type. Others are multiple or single by
	 * selection type.
	 */
	private String getJSPromptType(){
		if (getPromptDefinition() instanceof BaseDefinitionRange || getPromptDefinition() instanceof SharedBaseDefinitionRange) {
            return PROMPT_COMPONENT_RANGE_TYPE;
        } else {
        	if (isMultipleSelection()) {
        		return PROMPT_COMPONENT_MULTIPLE_TYPE;
        	}
        	return PROMPT_COMPONENT_SINGLE_TYPE;
        }  
	}	
	
	private boolean isMultipleSelection() {
		PromptDefinitionInterface promptDefinition = getPromptDefinition();
		
		// Column definitions always count as single selection, even if they are also selectable.
		if (promptDefinition instanceof DataSourceColumnDefinition) {
			return false;
		}
		
		if (promptDefinition instanceof SelectableDefinitionInterface) {
			SelectableDefinitionInterface selectable = (SelectableDefinitionInterface)promptDefinition;
			if (selectable.getSelectionType() == SelectableDefinitionInterface.ORDERED_MULTIPLE_SELECTION ||
					selectable.getSelectionType() == SelectableDefinitionInterface.MULTIPLE_SELECTION) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a literal such as {promptName:'p', promptType:<range type>, componentId: 'g1_PC2_pv',
	 * promptPropertyId: 'pp', groupName: 'g1', uniqueId: 'g1_PC2', required: true, enabled: true}.
	 */
	private String getJSParameters() {
		StringBuffer sb = new StringBuffer();
		sb.append("{promptName:'").append(promptName).append("', ").
		append("promptType:").append(getJSPromptType()).append(", ").
		append("componentId: '").append(getId() + "_pv").append("'");
	    String promptPropertyPanelId = getPromptPropertiesPanel().getId();
		sb.append(", promptPropertyId: '").append(promptPropertyPanelId).append("'");
		sb.append(", groupName: '").append(getGroupPanel().getId()).append("'");
		sb.append(", uniqueId: '").append(getId()).append("'");
		sb.append(", required: ").append(promptDefinition.isRequired());
		boolean enabled = true;
		
		// enabled is false only for a hidden prompt that the panel still shows as an invalid
		// dependent; all other cases send true.
		if (!isVisible()) {
			if (this.getPromptPropertiesPanel().isShowInvalidDependentPrompts()) {
				enabled = false;
			} else {
				// Item is invisible.  Not enabled or disabled.
				enabled = true;
			}
		} else {
			enabled = true;
		}
		sb.append(", enabled: ").append(enabled);
		sb.append("}");

		return sb.toString();
	}

    /**
     * Strings become quoted escaped literals. String, Double, Integer and Date arrays become
     * two-element pairs; for example, Integer[]{1, 5} gives "[1, 5]", and dates use DateType
     * display strings in the locale. Arrays with fewer than two elements throw
     * ArrayIndexOutOfBoundsException. An Integer is written as a bare number, and anything else
     * returns null.
     */
    public static String getJSValue(Object obj, Locale locale) {
	    if (obj instanceof String) {
			// escapeForJavaScript alone escapes the value, so each character is escaped once.
			final String value = obj.toString();
			return "\"" + Strings.escapeForJavaScript(value) + "\"";
	    }
	    if (obj instanceof String[]) {
	      return "[\"" + Strings.escapeForJavaScript(((String[])obj)[0]) +
	    	"\", \"" + Strings.escapeForJavaScript(((String[])obj)[1]) + "\"]";
	    }
	    if (obj instanceof Double[]) {
	      return "[" + ((Double[])obj)[0] + ", " + ((Double[])obj)[1] + "]";
	    }
	    if (obj instanceof Integer[]) {
	      return "[" + ((Integer[])obj)[0] + ", " + ((Integer[])obj)[1] + "]";
	    }
	    if (obj instanceof Date[]) {
	      DateType dateType = new DateType();
	      return "[\"" + dateType.getDisplayString(((Date[])obj)[0], locale) +
	    	"\", \"" + dateType.getDisplayString(((Date[])obj)[1], locale) + "\"]";
	    }
	    if(obj instanceof Integer){
	    	return obj.toString();
	    }
	    return null;
	}

	/**
	 * A null or empty collection counts as all set. Any view with a null or invalid value stops
	 * the scan with false.
	 */
	private boolean isValueSetForAllDependentPromptViews(PromptViewInterface promptView) {
		Collection dependentViews = this.getPromptComponentModel().getDynamicPromptValuesContext().getDependentPromptViews(promptView);
		if (dependentViews != null) {
			Iterator iter = dependentViews.iterator();
			while (iter.hasNext()) {
				PromptViewInterface view = (PromptViewInterface) iter.next();
				if (view.getPromptValue() == null 
						|| !view.getPromptDefinition().isPromptValueValid(view.getPromptValue())) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * True only when the model's context exists and reports at least one dependent view; a null
	 * context gives false.
	 */
	public boolean isCascadedPrompt() {
		// find any other promptComponents that depend on this one.
		PromptComponentModelInterface pcModel = this.getPromptComponentModel();
		DynamicPromptValueContextInterface pvContext = pcModel.getDynamicPromptValuesContext();
		if (pvContext != null) {
			Collection pvDependencies = pvContext.getDependentPromptViews(pcModel);
			return (pvDependencies != null && (pvDependencies.size() > 0));
		}
		return false;
	}

	/**
	 * Builds a replacement value component for the given model, using the factory and context
	 * stored by the constructor. It then re-runs initValueComponent, which assigns the "_pv" id,
	 * the handlers and the model value. Unlike the constructor, this runs even for fixed prompts.
	 */
	public void handleDependentPromptValueChange(PromptComponentModelInterface promptComponentModel, Locale locale) throws PromptValueNotFoundException {
		TransformationInterface tbean = promptValueComponentFactory.createComponent(
				promptComponentModel,
				groupPanel.getPanelModel(), 
				getId(), 
				dynamicPromptValueContext, 
				isApplyVisible(), 
				locale);
		PromptDefinitionInterface promptDefinition = promptComponentModel.getPromptDefinition();
		if (tbean instanceof JavaScriptObjectCreationInterface) {
			((JavaScriptObjectCreationInterface)tbean).setJavaScriptObjectCreationEnabled(true);
		}
		// The factory may return null; the null is then stored, and initValueComponent does
		// nothing.
		if (tbean != null) {
			tbean.setDescription(promptDefinition.getPromptLabel(locale));
		}
	    // The component is stored first, so initValueComponent writes the model value into it.
	    this.setComponent(PROMPT_COMPONENT, tbean);

	    this.initValueComponent(tbean);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	protected PromptGroupPanel getGroupPanel() {
		return groupPanel;
	}

	protected void setGroupPanel(PromptGroupPanel groupPanel) {
		this.groupPanel = groupPanel;
	}

	/**
	 * Returns null when no group panel is set.
	 */
	protected PromptPropertiesPanel getPromptPropertiesPanel() {
		PromptGroupPanel groupPanel = this.getGroupPanel();
		if (groupPanel == null)
			return null;
		return groupPanel.getPromptPropertyPanel();
	}

}

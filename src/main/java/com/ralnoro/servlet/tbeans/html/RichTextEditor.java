package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.EnabledInterface;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * RichTextEditor bean that combines a font picker with a rich text edit field
 *
 */
@SASScope
public class RichTextEditor extends BaseCompositeTransformation implements
		EnabledInterface {

	/** This SAS bean's template file name */
    private static final String DEFAULT_TEMPLATE_FILE_NAME = "RichTextEditor.html";
	
    /** Component Id for the FontPicker component to use */
    public static final String FONTPICKER_COMPONENT = "FONTPICKER_COMPONENT";

    /** Component Id for the RichTextEditField component to use */
    public static final String RICHTEXTEDITFIELD_COMPONENT = "RICHTEXTEDITFIELD_COMPONENT";

	
	static {
		JavaScriptIncludeHandler.addAlias(RichTextEditor.class,
				"RICHTEXTEDITOR");
	}

	/** The default style name map */
	private static HashMap defaultStyleMap;

	/** The style name map with default CSS rules for this transformation */
	private MapWithDefaults componentStyleMap;

	/** Whether or not this component is enabled */
	private boolean enabled = true;
	
	/** The font picker to use */
	private FontPicker fontPicker = null;

	/** The rich text edit field to use */
	private RichTextEditField richTextEditField = null;

	/**
	 * Constructs a RichTextEditor with an Id that is automatically generated.
	 */
	public RichTextEditor() {
		this(null);
	}

	/** Constructs a RichTextEditor with a specific string Id. */
	public RichTextEditor(String Id) {
		// create a default id if id is null
		if (Id == null) {
			this.setId(Util.getName("richTextEditor"));
		} else {
			this.setId(Id);
		}
		
		// set the template key for this composite transformation
		this.setTemplateKey("Rich_Text_Editor");

		// initialize the style maps
		componentStyleMap = new MapWithDefaults(getDefaultStyleMap());

		// add the child components
		this.addComponents();
	}

	/**
	 * Gets the font picker bean contained in this bean.
	 * 
	 * @return the font picker bean
	 */
	public FontPicker getFontPicker() {
		return fontPicker;
	}

	/**
	 * Gets the rich text edit field bean contained in this bean.
	 * 
	 * @return the rich text edit field bean
	 */
	public RichTextEditField getRichTextEditField() {
		return richTextEditField;
	}

	/**
	 * Gets the map holding the default class names to use in this component
	 * 
	 * @return a map of component ID to class name
	 */
	private static Map getDefaultStyleMap() {
		// the map that contains the default style names for the children
		if (defaultStyleMap == null) {
			// The shared default map is created lazily without synchronization and starts out
			// empty.
			defaultStyleMap = new HashMap();
		}

		return defaultStyleMap;
	}

	/**
	 * Gets the style map holding the class names to use in this component
	 * 
	 * @return the style map
	 */
	public Map getStyleMap() {
		return componentStyleMap;
	}
	
	/**
	 * Creates and adds all the needed components for this transformation
	 */
	protected void addComponents() {
		// Children are created only when none exist, so a second call cannot replace the font
		// picker or edit field already registered.
		if (this.getComponents().isEmpty()) {
			// Font picker
			fontPicker = new FontPicker();
			// Child ids are built from this editor's id, so changing the editor id after
			// construction leaves the children on the old prefix.
			fontPicker.setId(this.getId() + "_FontPicker");
			// The preview-text child is removed from the font picker because the edit field itself
			// shows how the chosen style looks.
			fontPicker.removeComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT");
			this.setComponent(FONTPICKER_COMPONENT, fontPicker);

			// Rich text edit field
			richTextEditField = new RichTextEditField(this.getId()
					+ "_RichTextEditField");
			this.setComponent(RICHTEXTEDITFIELD_COMPONENT, richTextEditField);
		}
	}
	
	/**
	 * Write the HTML equivalent of this SAS composite bean to the given
	 * PrintWriter.
	 * 
	 * @param out
	 *            The PrintWriter to output the HTML to.
	 */
	@Override
	public void write(PrintWriter out) throws IOException {

		// do not render anything if this component is not visible
		if (!this.isVisible()) {
			// Resources are released on the hidden path as well, so an invisible editor gives up
			// its state just as a rendered one does.
			cleanUpResources();
			return;
		}

		super.write(out);

		// write out the necessary includes to make this work
		JavaScriptIncludeHandler.writeIncludes(out, "RICHTEXTEDITOR",
				this.getRequest());

        // A dictionary is created and stored when none is set, so the template always sees
        // RICHTEXTEDITOR_ID.
        HashMap dictionary = getTemplateDictionary();
        if (dictionary == null) {
            dictionary = new HashMap();
            setTemplateDictionary(dictionary);
        }

		// write out the editor id
   		dictionary.put("RICHTEXTEDITOR_ID", getId());

   		// The template has to be written before the script, because the script refers to the
   		// client objects of the font picker and edit field.
   		TemplateSupport.writeTemplate(this, null, out);

		// write out user-enabling functionality
		writeJavaScript(out);

		// clean up the transformation's resources
		cleanUpResources();
	}

	/**
	 * Gets the name of the JavaScript object representing this RichTextEditor
	 * on the client
	 * 
	 * @return the JavaScript Object Name, based on this object's Id
	 */
	public String getJavaScriptObjectName() {
		return this.getId();
	}

	/**
	 * Gets the name of the JavaScript object representing the font picker
	 * used by this object on the client
	 * 
	 * @return the JavaScript Object Name, based on the fontpicker object's Id
	 */
	public String getJavaScriptFontPickerObjectName() {
		String objectName = null;
		
		if (null != fontPicker && null != fontPicker.getId()
				&& fontPicker.getId().length() > 0) {
			objectName = fontPicker.getId();
		}

		return objectName;
	}

	/**
	 * Gets the name of the JavaScript object representing the rich text edit
	 * field used by this object on the client
	 * 
	 * @return the JavaScript Object Name, based on the rich text edit field
	 *         object's Id
	 */
	public String getJavaScriptTextEditObjectName() {
		// This throws a NullPointerException if the edit field was never created, as happens when
		// components were already present before addComponents ran.
		return this.richTextEditField.getJavaScriptObjectName();
	}

	/**
	 * Writes the JavaScript functionality directly to the Writer given
	 * 
	 * @param out
	 *            The PrintWriter to send JavaScript functionality to
	 */
	private void writeJavaScript(PrintWriter out) {
		String fontPickerVar = this.getJavaScriptFontPickerObjectName();
		// A missing name is written as the JavaScript literal null, so the generated constructor
		// call stays valid.
		if (null == fontPickerVar) {
			fontPickerVar = "null";
		}

		String textEditVar = this.getJavaScriptTextEditObjectName();
		if (null == textEditVar) {
			textEditVar = "null";
		}
		
		StringBuffer sb = new StringBuffer();

		// start the javascript block
		sb.append(JavaScriptIncludeHandler.getStartScript());

		// write out the Javascript variables
		sb.append("var ").append(this.getJavaScriptObjectName()).append(
				" = new sas_RichTextEditor(").append(fontPickerVar).append(
				", ").append(textEditVar).append(");\n");

		// The picker's change handler is a string of script that passes the changed CSS name and
		// value into the edit field's changeStyle.
		if (null != fontPicker && null != this.richTextEditField) {
			sb.append(fontPickerVar).append(".setOnChange('").append(
					textEditVar).append(".changeStyle(").append(fontPickerVar)
					.append(".changedCSSName, ").append(fontPickerVar).append(
							".changedCSSValue);');\n");
			sb.append(textEditVar).append(".setFontPicker(")
					.append(fontPickerVar).append(");\n");
		}

		// end the javascript block
		sb.append(JavaScriptIncludeHandler.getEndScript(null));

		out.println(sb.toString());
	}

	// ---------------------------------------
	// EnabledInterface methods implementation
	// ---------------------------------------

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}

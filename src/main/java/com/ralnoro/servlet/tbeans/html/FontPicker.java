package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseFontPicker;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.FontPickerKeysInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseComboBoxView;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.models.FontPickerModel;
import com.ralnoro.servlet.tbeans.models.FontPickerModelInterface;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;

/**
 * FontPicker is a component that allows the user to change the font style properties, such as
 * the font name and size, and the foreground and background color. The user can apply the style
 * settings to sample text and see the results in real time.
 * <p>
 * A FontPickerModel can be registered with a FontPicker when it is constructed; otherwise a
 * default model is used. The model specifies the default font style and the possible font style
 * choices. See the <code>FontPickerModel</code> class for more information.
 * <p>
 * FontPicker uses default style elements that can be overridden. For a
 * list of the default styles, see the <code>FontPickerStyleKeysInterface</code> interface.
 *
 */
@SASScope
public class FontPicker extends BaseFontPicker implements FontPickerKeysInterface, FontPickerStyleKeysInterface {

    /**
     * The default skin file name
     */
    public static final String DEFAULT_TEMPLATE_FILE_NAME = "FontPicker.html";

    /**
     * The prefix of the resource bundle key to use in Java code.
     */
    public static final String RB_KEY = "FontPicker.";

    private static final HashMap defaultStyleMap;

    private static final String END_STRING_VALUE_SETTING = "');\n";

    private static final String END_BOOLEAN_VALUE_SETTING = ");\n";

    /**
     * The key to the parameter for the user-chosen font family.
     */
    public static final String FONT_FAMILY = "setFontName";

    /**
     * The key to the parameter for the user-chosen font size.
     */
    public static final String FONT_SIZE = "setFontSize";

    /**
     * The key to the parameter for the text decoration, such as underline and strikethrough.
     */
    public static final String TEXT_DECORATION = "setTextDecoration";

    /**
     * The key to the parameter for the font style, such as normal or italic.
     */
    public static final String FONT_STYLE = "setFontStyle";

    /**
     * The key to the parameter for the weight of the font, such as light or bold.
     */
    public static final String FONT_WEIGHT = "setFontWeight";

    /**
     * The key to the parameter for the alignment of the text.
     */
    public static final String TEXT_ALIGN = "setTextAlign";

    /**
     * The key to the parameter for the color of the text.
     */
    public static final String FONT_FOREGROUND_COLOR = "setForegroundColor";

    /**
     * The key to the parameter for the color of the background.
     */
    public static final String FONT_BACKGROUND_COLOR = "setBackgroundColor";

    private boolean fontPickerEnabled;

    private boolean postConstructionSetupCompleted;
  
    private boolean controlSetup;

    private String id;

    private String previewTextDivId;

    static {
        JavaScriptIncludeHandler.addAlias(FontPicker.class, "FONTPICKER");
        
        // Initialize the default style
        defaultStyleMap = new HashMap();
    }

    /**
     * Sets up the default style class names of the elements. The map is
     * filled only once for all instances of this class.
     */
    private static synchronized void setupDefaultStyleMap() {
        // The map is filled only when empty and under the class lock, so concurrent constructors
        // fill it once.
        if (defaultStyleMap.size() == 0) {
            // Style key and default style class name
            defaultStyleMap.put("FONTPICKER_CONTAINER_STYLE", new ImmutableStyleInfo("fontPickerContainer"));
            defaultStyleMap.put("FONTPICKER_TOOLBAR_STYLE", new ImmutableStyleInfo("fontPickerToolBar"));
            defaultStyleMap.put("FONTPICKER_PREVIEW_TEXT_STYLE", new ImmutableStyleInfo("fontPickerPreviewText"));
            defaultStyleMap.put("FONTPICKER_FONTNAME_STYLE", new ImmutableStyleInfo("fontPickerFontName"));
            defaultStyleMap.put("FONTPICKER_FONTSIZE_STYLE", new ImmutableStyleInfo("fontPickerFontSize"));
            defaultStyleMap.put("FONTPICKER_BOLD_STYLE", new ImmutableStyleInfo("fontPickerBoldButton"));
            defaultStyleMap.put("FONTPICKER_ITALIC_STYLE", new ImmutableStyleInfo("fontPickerItalicButton"));
            defaultStyleMap.put("FONTPICKER_UNDERLINE_STYLE", new ImmutableStyleInfo("fontPickerUnderlineButton"));
            defaultStyleMap.put("FONTPICKER_ALIGN_LEFT_STYLE", new ImmutableStyleInfo("fontPickerAlignLeftButton"));
            defaultStyleMap.put("FONTPICKER_ALIGN_CENTER_STYLE", new ImmutableStyleInfo("fontPickerAlignCenterButton"));
            defaultStyleMap.put("FONTPICKER_ALIGN_RIGHT_STYLE", new ImmutableStyleInfo("fontPickerAlignRightButton"));
            defaultStyleMap.put("FONTPICKER_FOREGROUND_COLOR_STYLE", new ImmutableStyleInfo("fontPickerForegroundColor"));
            defaultStyleMap.put("FONTPICKER_BACKGROUND_COLOR_STYLE", new ImmutableStyleInfo("fontPickerBackgroundColor"));
        }
    }

    /**
     * Creates a font picker with the default model. The default properties
     * are as follows:
     * <ul>
     * <li><code>alignment=left</code>
     * <li><code>foregroundColor=black</code>
     * <li><code>fontSize=12pt</code>
     * </ul>
     */
    public FontPicker() {
        // With a null model, the constructor creates the default model with left alignment, black
        // text and a 12pt size.
        this((FontPickerModelInterface)null, (Locale)null);
    }

    /**
     * Creates a font picker with the given model.
     *
     * @param model The <code>FontPickerModelInterface</code> for setting
     * the available choices in the font picker.
     */
    public FontPicker(FontPickerModelInterface model) {
        this(model, (Locale)null);
    }
    
    /**
     * Creates a font picker with the given model and locale.
     *
     * @param model The <code>FontPickerModelInterface</code> for setting
     * the available choices in the font picker.
     * @param locale The specified locale.
     */
    public FontPicker(FontPickerModelInterface model, Locale locale) {
        if (model != null) {
            setModel(model);
        } else {
            model = new FontPickerModel();
            setModel(model);
            ((FontPickerModel)model).setTextAlign("left");
            ((FontPickerModel)model).setForegroundColor("black");
            ((FontPickerModel)model).setFontSize("12pt");
        }

        // locale may be null, in which case the default is used. If locale 
        // is set here, it needs to be set before any other operation that 
        // relies on the locale 
        if (locale != null) {
            setLocale(locale);
        }

        // The generated name also seeds the parameter names, so this must run before any component
        // asks for them.
        setId(Util.getName("FontPicker"));
        setVisible(true);
        postConstructionSetupCompleted = false;
        setControlJavaScriptComponentSetup(false);

        // Passing a null locale here leaves the resource lookup to its default locale.
        this.setFontSizeErrorMessage(RB.getStringResource(RB_KEY, "FontSizeErrorText.txt", locale));

        // Initialize all the components.
        // Subclasses may override any of the create methods.
        setComponent("FONTPICKER_ALIGN_CENTER_COMPONENT", createAlignCenterButton());
        setComponent("FONTPICKER_ALIGN_LEFT_COMPONENT", createAlignLeftButton());
        setComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT", createAlignRightButton());
        setComponent("FONTPICKER_BOLD_COMPONENT", createBoldButton());
        setComponent("FONTPICKER_ITALIC_COMPONENT", createItalicButton());
        setComponent("FONTPICKER_UNDERLINE_COMPONENT", createUnderlineButton());
        setComponent("FONTPICKER_FONTNAME_COMPONENT", createFontNameComponent());
        setComponent("FONTPICKER_FONTSIZE_COMPONENT", createFontSizeComponent());
        setComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT", createForegroundColorPickerComponent());
        setComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT", createBackgroundColorPickerComponent());

        setComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT", createSampleTextLabel());

        // No color labels by default.
        setComponent("FONTPICKER_FOREGROUND_COLOR_LABEL", null);
        setComponent("FONTPICKER_BACKGROUND_COLORPICKER_LABEL", null);

        // Set the Template key so that subclasses that provide their own skin
        // can use a different skin file.
        setTemplateKey("Font_Picker");

        // Make the default styles of this class the fallback of the style map.
        setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
    }

    /**
     * Sets the unique identification for JavaScript access.
     * @param id A unique identification for JavaScript access.
     */
    @Override
    public void setId(String id) {

        // Notify any listeners of the id property change.
        if (((this.id == null) && (id != null)) || ((this.id != null) && !(this.id.equals(id)))) {
            firePropertyChange("id", this.id, id);
        }

        this.id = id;

        // The parameter names are rebuilt from the new id, so every client element name changes
        // when the id changes; setting reload makes the next write reassign them.
        String fpId = getId();

        // Request parameter names derived from the ID.
        Map parameterNames = new Hashtable();
        parameterNames.put(FONT_FAMILY, "fontName_" + fpId);
        parameterNames.put(FONT_SIZE, "fontSize_" + fpId);
        parameterNames.put(TEXT_ALIGN, "textAlign_" + fpId);
        parameterNames.put(FONT_WEIGHT, "fontWeight_" + fpId);
        parameterNames.put(FONT_STYLE, "fontStyle_" + fpId);
        parameterNames.put(TEXT_DECORATION, "textDecoration_" + fpId);
        parameterNames.put(FONT_FOREGROUND_COLOR, "fontForegroundColor_" + fpId);
        parameterNames.put(FONT_BACKGROUND_COLOR, "fontBackgroundColor_" + fpId);

        setParameterNames(parameterNames);
        setReload(true);
    }

    /**
     * Gets the ID for JavaScript access.
     * @return The unique ID for this instance.
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * If set, the text decorations for this component will be applied to the 
     * DIV tag having the id specified by this method. Otherwise, if not set, 
     * the built-in preview text label will be used.
     *
     */
    public void setPreviewTextId(String id) {
        // Removing the built-in label makes writeJavaScript pass this id as the preview target
        // instead.
        previewTextDivId = id;
        // Remove the built-in preview label so that the given element is used instead.
        removeComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT");
    }

    /**
     * Gets the ID for the DIV tag where the text decorations are applied.
     *
     */
    public String getPreviewTextId() {
        return previewTextDivId;
    }

    @Override
    protected void setLocaleDependentProperties(Locale locale) {

        super.setLocaleDependentProperties(locale);

        Image boldButton = (Image)getComponent("FONTPICKER_BOLD_COMPONENT");
        Image italicButton = (Image)getComponent("FONTPICKER_ITALIC_COMPONENT");
        Image underlineButton = (Image)getComponent("FONTPICKER_UNDERLINE_COMPONENT");

        Image alignLeftButton = (Image)getComponent("FONTPICKER_ALIGN_LEFT_COMPONENT");
        Image alignCenterButton = (Image)getComponent("FONTPICKER_ALIGN_CENTER_COMPONENT");
        Image alignRightButton = (Image)getComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT");

        BaseLabel previewText = (BaseLabel)getComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT");

        if (boldButton != null) {
            updateBoldButtonLocale(locale, boldButton);
        }

        if (italicButton != null) {
            updateItalicButtonLocale(locale, italicButton);
        }

        if (underlineButton != null) {
            updateUnderlineButtonLocale(locale, underlineButton);
        }

        if (alignLeftButton != null) {
            updateLeftAlignButtonLocale(locale, alignLeftButton);
        }

        if (alignCenterButton != null) {
            updateCenterAlignButtonLocale(locale, alignCenterButton);
        }

        if (alignRightButton != null) {
            updateRightAlignButtonLocale(locale, alignRightButton);
        }

        if (previewText != null) {
            previewText.setText(RB.getStringResource(RB_KEY, "PreviewText.txt", locale));
        }

        // If there is a fontSizeErrorMessage defined, update it if the locale has been updated
        if (this.getFontSizeErrorMessage() != null) {
            this.setFontSizeErrorMessage(RB.getStringResource(RB_KEY, "FontSizeErrorText.txt", locale));
        }

        // Inform the model about the latest locale.
        FontPickerModelInterface model = getModel();
        // Only the built-in model tracks a locale; other model types keep their own.
        if (model != null && model instanceof FontPickerModel) {
            ((FontPickerModel)model).setLocale(locale);
        }
        setReload(true);
    }

    private void updateRightAlignButtonLocale(Locale locale, Image alignButton) {
        alignButton.setAlternateText(RB.getStringResource(RB_KEY, "RightAlignButton.txt", locale));
        alignButton.setImageKey(RB.getStringResource(RB_KEY, "RightAlignTextImageKey.image", locale));
        alignButton.setDisabledImageKey(RB.getStringResource(RB_KEY, "RightAlignTextDisabledImageKey.image", locale));
    }

    private void updateCenterAlignButtonLocale(Locale locale, Image alignButton) {
        alignButton.setAlternateText(RB.getStringResource(RB_KEY, "CenterAlignButton.txt", locale));
        alignButton.setImageKey(RB.getStringResource(RB_KEY, "CenterAlignTextImageKey.image", locale));
        alignButton.setDisabledImageKey(RB.getStringResource(RB_KEY, "CenterAlignTextDisabledImageKey.image", locale));
    }

    private void updateLeftAlignButtonLocale(Locale locale, Image alignButton) {
        alignButton.setAlternateText(RB.getStringResource(RB_KEY, "LeftAlignButton.txt", locale));
        alignButton.setImageKey(RB.getStringResource(RB_KEY, "LeftAlignTextImageKey.image", locale));
        alignButton.setDisabledImageKey(RB.getStringResource(RB_KEY, "LeftAlignTextDisabledImageKey.image", locale));
    }

    private void updateUnderlineButtonLocale(Locale locale, Image underlineButton) {
        underlineButton.setAlternateText(RB.getStringResource(RB_KEY, "UnderlineButton.txt", locale));
        underlineButton.setImageKey(RB.getStringResource(RB_KEY, "UnderlineImageKey.image", locale));
        underlineButton.setDisabledImageKey(RB.getStringResource(RB_KEY, "UnderlineDisabledImageKey.image", locale));
    }

    private void updateItalicButtonLocale(Locale locale, Image italicButton) {
        italicButton.setAlternateText(RB.getStringResource(RB_KEY, "ItalicButton.txt", locale));
        italicButton.setImageKey(RB.getStringResource(RB_KEY, "ItalicImageKey.image", locale));
        italicButton.setDisabledImageKey(RB.getStringResource(RB_KEY, "ItalicDisabledImageKey.image", locale));
    }

    private void updateBoldButtonLocale(Locale locale, Image boldButton) {
        boldButton.setAlternateText(RB.getStringResource(RB_KEY, "BoldButton.txt", locale));
        boldButton.setImageKey(RB.getStringResource(RB_KEY, "BoldImageKey.image", locale));
        boldButton.setDisabledImageKey(RB.getStringResource(RB_KEY, "BoldDisabledImageKey.image", locale));
    }

    
    /**
     * Renders the object, preparing it using the specified
     * template.
     * <p>
     * Writes the JavaScript specific to this object to the output stream
     * unless the JavaScript setup is controlled elsewhere.
     *
     * @param writer The <code>PrintWriter</code> that the object is written to.
     *     The writer is associated with a servlet's output stream.
     *
     */
    @Override
    public void write(PrintWriter writer) throws IOException {
        if (this.isVisible()) {
            JavaScriptIncludeHandler.writeIncludes(writer, "FONTPICKER", this.getRequest());
            // Setup runs on the first write and again after any change that set reload, such as a
            // new id or locale, because both change element ids and captions.
            if ((!postConstructionSetupCompleted) || (getReload())) {
                this.postConstructionSetup();
                // Reload is cleared only after setup, so a failing setup leaves the next write to
                // retry it.
                setReload(false);
            }

            prepareToWrite();
            writer.println("<div id=\"" + getId() + "\">");
            
            writeHiddenFields(writer);
            
            super.write(writer);

            writer.println(applyTemplate(this));

            writer.println("</div>");

            // The JavaScript setup is skipped when it is controlled elsewhere.
            if (!isControlJavaScriptComponentSetup()) {
                writeJavaScript(writer);
            }
        }

        // Clean up for next write, if any.
        cleanUpResources();
    }

    public void writeJavaScript(PrintWriter writer) {
        
        FontPickerModelInterface fpModel = getModel();

        StringBuffer template = new StringBuffer();
        String fp = getId();

        template.append(JavaScriptIncludeHandler.getStartScript());

        // Placing the object on the page
        template.append("var ").append(fp).append("= ").append(fp).append("_Obj = new sas_FontPicker('").append(fp).append("');\n");

        // The comparison is by reference, so only the interned literal AUTOMATIC suppresses the
        // line; an equal string built at run time still writes the override.
        if (fpModel.getAutomaticFontChoice() && (fpModel.getAutomaticFontChoiceValue() != "AUTOMATIC")) {
            template.append(fp).append("_Obj.automaticFontChoiceValue='").append(Strings.escapeForJavaScript(fpModel.getAutomaticFontChoiceValue())).append("';\n");
        }

        BaseTransformation fontSizeComponent = (BaseTransformation)getComponent("FONTPICKER_FONTSIZE_COMPONENT");
        BaseTransformation fontNameComponent = (BaseTransformation)getComponent("FONTPICKER_FONTNAME_COMPONENT");
        BaseTransformation boldComponent = (BaseTransformation)getComponent("FONTPICKER_BOLD_COMPONENT");
        BaseTransformation italicComponent = (BaseTransformation)getComponent("FONTPICKER_ITALIC_COMPONENT");
        BaseTransformation underlineComponent = (BaseTransformation)getComponent("FONTPICKER_UNDERLINE_COMPONENT");
        BaseTransformation alignLeftComponent = (BaseTransformation)getComponent("FONTPICKER_ALIGN_LEFT_COMPONENT");
        BaseTransformation alignCenterComponent = (BaseTransformation)getComponent("FONTPICKER_ALIGN_CENTER_COMPONENT");
        BaseTransformation alignRightComponent = (BaseTransformation)getComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT");
        BaseTransformation foregroundColorComponent = (BaseTransformation)getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");
        BaseTransformation backgroundColorComponent = (BaseTransformation)getComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");
        BaseTransformation foregroundColorLabelComponent = (BaseTransformation)getComponent("FONTPICKER_FOREGROUND_COLOR_LABEL");
        BaseTransformation backgroundColorLabelComponent = (BaseTransformation)getComponent("FONTPICKER_BACKGROUND_COLORPICKER_LABEL");
        BaseTransformation previewTextComponent = (BaseTransformation)getComponent("FONTPICKER_PREVIEW_TEXT_COMPONENT");

        // Set the elements for this FontPicker in the correct order
        StringBuffer elements = new StringBuffer();

        // The argument order is positional: font name, size, bold, italic, underline, left,
        // center, right, foreground color, background color, the two color labels, then the
        // preview text.
        if (fontNameComponent != null) {
            elements.append("'").append(fontNameComponent.getId()).append("'");
        } else {
            // A missing component is appended as null, so the client receives the JavaScript
            // literal null in its slot and every later argument keeps its position.
            elements.append(fontNameComponent);
        }

        if (fontSizeComponent != null) {
            elements.append(",'").append(fontSizeComponent.getId()).append("'");
        } else {
            elements.append(",").append(fontSizeComponent);
        }

        if (boldComponent != null) {
            elements.append(",'").append(boldComponent.getId()).append("'");
        } else {
            elements.append(",").append(boldComponent);
        }

        if (italicComponent != null) {
            elements.append(",'").append(italicComponent.getId()).append("'");
        } else {
            elements.append(",").append(italicComponent);
        }

        if (underlineComponent != null) {
            elements.append(",'").append(underlineComponent.getId()).append("'");
        } else {
            elements.append(",").append(underlineComponent);
        }

        if (alignLeftComponent != null) {
            elements.append(",'").append(alignLeftComponent.getId()).append("'");
        } else {
            elements.append(",").append(alignLeftComponent);
        }

        if (alignCenterComponent != null) {
            elements.append(",'").append(alignCenterComponent.getId()).append("'");
        } else {
            elements.append(",").append(alignCenterComponent);
        }

        if (alignRightComponent != null) {
            elements.append(",'").append(alignRightComponent.getId()).append("'");
        } else {
            elements.append(",").append(alignRightComponent);
        }

        if (foregroundColorComponent != null) {
            // Color pickers are passed by the name of their client object, the component id plus
            // "_Obj", while the other elements are passed by plain element id.
            elements.append(",'").append(foregroundColorComponent.getId()).append("_Obj'");
        } else {
            elements.append(",").append(foregroundColorComponent);
        }

        if (backgroundColorComponent != null) {
            elements.append(",'").append(backgroundColorComponent.getId()).append("_Obj'");
        } else {
            elements.append(",").append(backgroundColorComponent);
        }

        if (foregroundColorLabelComponent != null) {
            elements.append(",'").append(foregroundColorLabelComponent.getId()).append("'");
        } else {
            elements.append(",").append(foregroundColorLabelComponent);
        }

        if (backgroundColorLabelComponent != null) {
            elements.append(",'").append(backgroundColorLabelComponent.getId()).append("'");
        } else {
            elements.append(",").append(backgroundColorLabelComponent);
        }

        // A built-in preview label wins over a preview id; with neither, the last argument is null
        // and the preview setup call below is skipped.
        if (previewTextComponent != null) {
            elements.append(",'").append(previewTextComponent.getId()).append("'");
        } else if (this.getPreviewTextId() != null) {
            elements.append(",'").append(this.getPreviewTextId()).append("'");
        } else {
            elements.append(",").append(previewTextComponent);
        }

        template.append(fp).append("_Obj.setElements(").append(elements.toString()).append(");\n");
        // These ids must match the hidden inputs written by writeHiddenFields, which use the same
        // id plus suffix names.
        template.append(fp).append("_Obj.setHiddenElements('").append(fp).append("_fontWeight','").append(
                fp).append("_fontStyle','").append(fp).append("_textDecoration','").append(fp).append("_textAlign');\n");

        // Setting the text justification of the text.
        String textAlign = fpModel.getTextAlign();
        if (textAlign != null) {
            // The alignment is sent only when the button for that alignment exists; any other
            // value, or a value whose button was removed, leaves the client default.
            if (((textAlign.equalsIgnoreCase("left") && (alignLeftComponent != null)) ||
                    (textAlign.equalsIgnoreCase("center") && (alignCenterComponent != null)) ||
                    (textAlign.equalsIgnoreCase("right") && (alignRightComponent != null)))) {
                template.append(fp).append("_Obj.setTextAlign('").append(Strings.escapeForJavaScript(fpModel.getTextAlign())).append("');\n");
            }
        }

        if ((fpModel.getForegroundColor() != null) && (foregroundColorComponent != null)) {
            template.append(fp).append("_Obj.setForegroundColor('").append(Strings.escapeForJavaScript(fpModel.getForegroundColor())).append("');\n");
        }

        if ((fpModel.getBackgroundColor() != null) && (backgroundColorComponent != null)) {
            template.append(fp).append("_Obj.setBackgroundColor('").append(Strings.escapeForJavaScript(fpModel.getBackgroundColor())).append("');\n");
        }

        if ((fpModel.getFontSize() != null) && (fontSizeComponent != null)) {
            template.append(fp).append("_Obj.setFontSize('").append(Strings.escapeForJavaScript(fpModel.getFontSize())).append("');\n");
        } else if (fontSizeComponent != null) {
            // set from the default pulldown
            template.append(fp).append("_Obj.fontSize=").append(fp).append("_Obj.fontSizeObject.getSelectedItem();\n");
        }

        if ((fpModel.getFontName() != null) && (fontNameComponent != null)) {
            template.append(fp).append("_Obj.setFontName('").append(Strings.escapeForJavaScript(fpModel.getFontName())).append("');\n");
        } else if (fontNameComponent != null) {
            // set from the default pulldown.
            template.append(fp).append("_Obj.fontName=").append(fp).append("_Obj.fontNameObject.value;\n");
        }

        if (getOnChange() != null) {
            // The onChange handler text is escaped so that its quotes and line breaks stay inside
            // the quoted literal.
            template.append(fp).append("_Obj.setOnChange('").append(Strings.escapeForJavaScript(getOnChange())).append("');\n");
        }

        if (boldComponent != null) {
            template.append(fp).append("_Obj.setBoldSelected(").append(fpModel.isBold()).append(END_BOOLEAN_VALUE_SETTING);
        }

        if (italicComponent != null) {
            template.append(fp).append("_Obj.setItalicSelected(").append(fpModel.isItalic()).append(END_BOOLEAN_VALUE_SETTING);
        }

        if (underlineComponent != null) {
            template.append(fp).append("_Obj.setUnderlineSelected(").append(fpModel.isUnderline()).append(END_BOOLEAN_VALUE_SETTING);
        }

        if ((previewTextComponent != null) || (this.getPreviewTextId() != null)) {
            template.append(fp).append("_Obj.setupPreviewText();\n");
        }

        if (this.getFontSizeErrorMessage() != null) {
            template.append(fp).append("_Obj.setFontSizeErrorMessage('").append(Strings.escapeForJavaScript(this.getFontSizeErrorMessage())).append("');\n");
        }

        template.append(JavaScriptIncludeHandler.getEndScript(null));
        writer.println(template.toString());
    }

    /**
     * Sets controlJavaScriptComponentSetup to <code>true</code> if you
     * do not want this component to write out its own setup.
     *
     * @param controlSetup  If set to <code>true</code>, you can write your own setup code.
     *         If set to <code>false</code>, do not override the default setup.
     */
    public void setControlJavaScriptComponentSetup(boolean controlSetup) {
        this.controlSetup = controlSetup;
    }

    /**
     * Returns <code>true</code> if the component does not write
     * out its own setup; otherwise returns <code>false</code>.
     *
     * @return  Whether the JavaScript setup is controlled outside of the component.
     */
    public boolean isControlJavaScriptComponentSetup() {
        return controlSetup;
    }

    // Write out contents of individual elements that are necessary to determine
    // state.
    protected void writeHiddenFields(PrintWriter writer) {
        Map parameterNames = getParameterNames(); //Looked up for returning key values

        String fp = getId();

        Hidden.writeElement(writer, fp+"_textAlign", (String)parameterNames.get(TEXT_ALIGN), "", false);
        Hidden.writeElement(writer, fp+"_textDecoration", (String)parameterNames.get(TEXT_DECORATION), "", false);
        Hidden.writeElement(writer, fp+"_fontStyle", (String)parameterNames.get(FONT_STYLE), "", false);
        Hidden.writeElement(writer, fp+"_fontWeight", (String)parameterNames.get(FONT_WEIGHT), "", false);
    }


    /**
     * Sets up the elements of the user interface.
     */
    public void postConstructionSetup() {

        TransformationInterface fontNameComponent = getComponent("FONTPICKER_FONTNAME_COMPONENT");
        TransformationInterface fontSizeComponent = getComponent("FONTPICKER_FONTSIZE_COMPONENT");

        TransformationInterface foregroundColorPicker = getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");
        TransformationInterface backgroundColorPicker = getComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");

        TransformationInterface boldButton = getComponent("FONTPICKER_BOLD_COMPONENT");
        TransformationInterface italicButton = getComponent("FONTPICKER_ITALIC_COMPONENT");
        TransformationInterface underlineButton = getComponent("FONTPICKER_UNDERLINE_COMPONENT");

        TransformationInterface alignLeftButton = getComponent("FONTPICKER_ALIGN_LEFT_COMPONENT");
        TransformationInterface alignCenterButton = getComponent("FONTPICKER_ALIGN_CENTER_COMPONENT");
        TransformationInterface alignRightButton = getComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT");

        FontPickerModelInterface model = getModel();

        Map parameterNames = getParameterNames(); //Looked up for returning key values

        // Set up the Buttons
        if (boldButton != null) {
            // Button ids derive from the request parameter names, for example
            // fontWeight_fp1_button, so they change with the picker id.
            boldButton.setId((String)parameterNames.get(FONT_WEIGHT) + "_button");
        }
        if (italicButton != null) {
            italicButton.setId((String)parameterNames.get(FONT_STYLE) + "_button");
        }

        if (underlineButton != null) {
            underlineButton.setId((String)parameterNames.get(TEXT_DECORATION) + "_button");
        }
        if (alignLeftButton != null) {
            alignLeftButton.setId((String)parameterNames.get(TEXT_ALIGN) + "_left");
        }
        if (alignCenterButton != null) {
            alignCenterButton.setId((String)parameterNames.get(TEXT_ALIGN) + "_center");
        }

        if (alignRightButton != null) {
            alignRightButton.setId((String)parameterNames.get(TEXT_ALIGN) + "_right");
        }

        // Set up colorPickers
        if (foregroundColorPicker != null) {
            foregroundColorPicker.setId((String)parameterNames.get(FONT_FOREGROUND_COLOR));

            // The model must be non-null here whenever a color picker exists; a null color list
            // leaves the picker's own choices.
            ItemInterface[] colors = model.getForegroundColors();
            if (colors != null) {
                int colorLength;
                List colorList = new ArrayList();
                colorLength = colors.length;
                for (int i = 0; i < colorLength; i++) {
                    colorList.add(colors[i]);
                }
                ((ColorPicker)foregroundColorPicker).setModel(colorList);
            }
        }

        if (backgroundColorPicker != null) {
            backgroundColorPicker.setId((String)parameterNames.get(FONT_BACKGROUND_COLOR));

            ItemInterface[] colors = model.getBackgroundColors();
            if (colors != null) {
                int colorLength;
                List colorList = new ArrayList();
                colorLength = colors.length;
                for (int i = 0; i < colorLength; i++) {
                    colorList.add(colors[i]);
                }
                ((ColorPicker)backgroundColorPicker).setModel(colorList);
            }
        }

        // Font name pull down.
        if (fontNameComponent != null) {
            fontNameComponent.setName((String)parameterNames.get(FONT_FAMILY));
            fontNameComponent.setId((String)parameterNames.get(FONT_FAMILY));

            ItemInterface[] fontNames = model.getFontNames();
            if (fontNames != null) {
                ((BaseChoiceBox)fontNameComponent).setModel(new DefaultComboBoxModel(fontNames));
            } else if (model instanceof FontPickerModel) {
                // use the default values in case the model supplies no font names.
                ((BaseChoiceBox)fontNameComponent).setModel(new DefaultComboBoxModel(((FontPickerModel)model).getDefaultFontNames()));
            }
        }

        // Font size pull down.
        if (fontSizeComponent != null) {
            fontSizeComponent.setName((String)parameterNames.get(FONT_SIZE));
            fontSizeComponent.setId((String)parameterNames.get(FONT_SIZE));

            // The list is refilled with the sizes, so a rerun of this setup lists each size once.
            DefaultComboBoxModel fontSizesComboModel = (DefaultComboBoxModel)((BaseChoiceBox)fontSizeComponent).getModel();
            ItemInterface[] fontSizes = model.getFontSizes();

            // Only the built-in model can supply default sizes; another model with no sizes leaves
            // the list as it is.
            if ((fontSizes == null) && (model instanceof FontPickerModel)) {
                // use the default values in case the model supplies no font sizes.
                fontSizes = ((FontPickerModel)model).getDefaultFontSizes();
            }

            if (fontSizes != null) {
                fontSizesComboModel.removeAllElements();
                int fontSizeLength;
                fontSizeLength = fontSizes.length;
                for (int i = 0; i < fontSizeLength; i++) {
                    JavaScriptNodeInterface fontSizeNode = new JavaScriptNode();
                    fontSizeNode.setText(fontSizes[i].getText());
                    fontSizeNode.setValue(fontSizes[i].getValue());
                    fontSizesComboModel.addElement(fontSizeNode);
                }
            }
        }

        // Marked complete only at the end, so an exception midway forces a full rerun on the next
        // write.
        postConstructionSetupCompleted = true;
    }

    /**
     * Handlers are rebuilt on every write because they embed the current id.
     */
    protected void prepareToWrite() {

        // Wire up the client-side handlers of each component before writing.
        prepareToWriteFontNameComponent();
        prepareToWriteFontSizeComponent();
        prepareToWriteBoldComponent();
        prepareToWriteItalicComponent();
        prepareToWriteUnderlineComponent();
        prepareToWriteTextAlignComponents();
        prepareToWriteForegroundColorComponent();
        prepareToWriteBackgroundColorComponent();
        prepareToWritePreviewText();
    }

    protected void prepareToWritePreviewText() {
        // Nothing to prepare for the preview text by default.
    }

    protected void prepareToWriteTextAlignComponents() {
        
        Image alignLeftButton = (Image)getComponent("FONTPICKER_ALIGN_LEFT_COMPONENT");
        Image alignCenterButton = (Image)getComponent("FONTPICKER_ALIGN_CENTER_COMPONENT");
        Image alignRightButton = (Image)getComponent("FONTPICKER_ALIGN_RIGHT_COMPONENT");

        if (alignLeftButton != null) {
            alignLeftButton.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','textAlign','left');");
        }

        if (alignCenterButton != null) {
            alignCenterButton.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','textAlign','center');");
        }

        if (alignRightButton != null) {
            alignRightButton.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','textAlign','right');");
        }
    }

    protected void prepareToWriteBoldComponent() {
        
        Image boldButton = (Image)getComponent("FONTPICKER_BOLD_COMPONENT");

        if (boldButton != null) {
            // The third argument is written as the JavaScript literal null; the client toggles
            // these states itself.
            boldButton.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','bold'," + null + ");");
        }
    }

    protected void prepareToWriteItalicComponent() {
        Image italicButton = (Image)getComponent("FONTPICKER_ITALIC_COMPONENT");

        if (italicButton != null) {
            italicButton.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','italic'," + null + ");");
        }
    }

    protected void prepareToWriteUnderlineComponent() {
        Image underlineButton = (Image)getComponent("FONTPICKER_UNDERLINE_COMPONENT");

        if (underlineButton != null) {
            underlineButton.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','underline'," + null + ");");
        }
    }

    protected void prepareToWriteBackgroundColorComponent() {
        ColorPicker backgroundColorPicker = (ColorPicker)getComponent("FONTPICKER_BACKGROUND_COLOR_COMPONENT");

        if (backgroundColorPicker != null) {
            // The handler refers to the global client variable named by the picker id, declared in
            // writeJavaScript.
            backgroundColorPicker.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','backgroundColor', " + this.getId() + ".backgroundColorObject.getSelectedItem());");
            if (backgroundColorPicker.isAllowCustomEntry()) {
                backgroundColorPicker.setOnChange("sas_FontPicker_processSelection('" + this.getId() + "','backgroundColor', " + this.getId() + ".backgroundColorObject.getSelectedItem());");
            }
        }
    }

    protected void prepareToWriteForegroundColorComponent() {
        ColorPicker foregroundColorPicker = (ColorPicker)getComponent("FONTPICKER_FOREGROUND_COLOR_COMPONENT");

        if (foregroundColorPicker != null) {
            foregroundColorPicker.setOnClick("sas_FontPicker_processSelection('" + this.getId() + "','foregroundColor', " + this.getId() + ".foregroundColorObject.getSelectedItem());");
            if (foregroundColorPicker.isAllowCustomEntry()) {
                foregroundColorPicker.setOnChange("sas_FontPicker_processSelection('" + this.getId() + "','foregroundColor', " + this.getId() + ".foregroundColorObject.getSelectedItem());");
            }
        }
    }

    protected void prepareToWriteFontSizeComponent() {
        BaseChoiceBox fontSizeChoice = (BaseChoiceBox)getComponent("FONTPICKER_FONTSIZE_COMPONENT");

        if (fontSizeChoice != null) {
            // Key up reads the typed text so custom sizes are previewed while typing; blur checks
            // the unit of that text.
            fontSizeChoice.setOnKeyUp("sas_FontPicker_processSelection('" + this.getId() + "','fontSize'," + this.getId() + ".fontSizeObject.textComponent.value,event)");
            fontSizeChoice.setOnChange("sas_FontPicker_processSelection('" + this.getId() + "','fontSize'," + this.getId() + ".fontSizeObject.getValue(),event)");
            fontSizeChoice.setOnBlur("sas_FontPicker_checkFontSizeUnit('" + this.getId() + "',event)");

            // A failure to select the model size is only logged; the writer carries on.
            try {
                fontSizeChoice.setSelectedItem(this.getModel().getFontSize());
            } catch (IOException ioex) {
                LoggerRepository.getLogger(FontPicker.class.getPackage().getName(),null).error(ioex.getMessage(), ioex);                
            }
        }
    }

    protected void prepareToWriteFontNameComponent() {
        BaseChoiceBox fontNameChoice = (BaseChoiceBox)getComponent("FONTPICKER_FONTNAME_COMPONENT");

        if (fontNameChoice != null) {
            fontNameChoice.setOnChange("sas_FontPicker_processSelection('" + this.getId() + "','fontName', value)");
            try {
                fontNameChoice.setSelectedItem(this.getModel().getFontName());
            } catch (IOException ioex) {
                LoggerRepository.getLogger(FontPicker.class.getPackage().getName(),null).error(ioex.getMessage(), ioex);
            }
        }
    }

    /**
     * Sets the enabled state of the FontPicker.
     */
    public void setEnabled(boolean enable) {
        // Only form elements, images and color pickers get the state; other components such as the
        // preview label keep theirs.
        fontPickerEnabled = enable;

        // Propagate the state to the form elements, images and color pickers.
        Collection components = getComponents().values();
        for (Iterator it = components.iterator(); it.hasNext(); ) {
            TransformationInterface component = (TransformationInterface)it.next();
            if(component instanceof BaseFormElement){
                ((BaseFormElement)component).setEnabled(enable);
            } else if(component instanceof Image){
                ((Image)component).setEnabled(enable);
            } else if(component instanceof ColorPicker){
                ((ColorPicker)component).setEnabled(enable);
            }
        }
    }

    /**
     * Gets the enabled state of the FontPicker as last set by <code>setEnabled</code>.
     */
    public boolean isEnabled() {
        return fontPickerEnabled;
    }

    /**
     * Creates the label that shows the preview text of the font picker.
     *
     * @return The preview text label.
     */
    protected TransformationInterface createSampleTextLabel() {
        BaseLabel sampleTextLabel = new Label(RB.getStringResource(RB_KEY, "PreviewText.txt", getLocale()));
        sampleTextLabel.setId(getId() + "_sampleText");
        // An empty style attribute is written so the client has a style attribute to update on
        // this element.
        String style = "style=\"\"";
        sampleTextLabel.setCustomAttributes(style);
        return sampleTextLabel;
    }

    
    protected TransformationInterface createForegroundColorPickerComponent() {
        ColorPicker foregroundColorPicker = new ColorPicker();
        foregroundColorPicker.setLaunchImageKey("Foreground_Color");
        foregroundColorPicker.setLaunchImageDisabledKey("Foreground_Color_Disabled");
        return foregroundColorPicker;
    }

    
    protected TransformationInterface createBackgroundColorPickerComponent() {
        ColorPicker backgroundColorPicker = new ColorPicker();
        backgroundColorPicker.setLaunchImageKey("Background_Color");
        backgroundColorPicker.setLaunchImageDisabledKey("Background_Color_Disabled");
        return backgroundColorPicker;
    }

    
    protected TransformationInterface createFontSizeComponent() {
        BaseComboBoxView fs;
        fs = new ComboBoxView();
        // Editable so users may enter sizes not in the list.
        fs.setEditable(true);
        return fs;

    }

    
    protected TransformationInterface createFontNameComponent() {
        return new ChoiceBox();
    }


    protected TransformationInterface createUnderlineButton() {
        ToggleImage underlineButton = new ToggleImage();
        // Apply the locale-specific text and images.
        updateUnderlineButtonLocale(getLocale(),underlineButton);
        underlineButton.setSelected(false);
        // Toggling is off on the server side; the selection state is driven by the client script.
        underlineButton.setToggleEnabled(false);
        return underlineButton;
    }

    
    protected TransformationInterface createItalicButton() {
        ToggleImage italicButton = new ToggleImage();
        updateItalicButtonLocale(getLocale(),italicButton);
        italicButton.setSelected(false);
        italicButton.setToggleEnabled(false);
        return italicButton;
    }

    
    protected TransformationInterface createBoldButton() {
        ToggleImage boldButton = new ToggleImage();
        updateBoldButtonLocale(getLocale(),boldButton);
        boldButton.setSelected(false);
        boldButton.setToggleEnabled(false);
        return boldButton;
    }
    
    
    protected TransformationInterface createAlignRightButton() {
        ToggleImage alignRightButton = new ToggleImage();
        updateRightAlignButtonLocale(getLocale(),alignRightButton);
        alignRightButton.setSelected(false);
        alignRightButton.setToggleEnabled(false);
        return alignRightButton;
    }

    
    protected TransformationInterface createAlignLeftButton() {
        ToggleImage alignLeftButton = new ToggleImage();
        updateLeftAlignButtonLocale(getLocale(),alignLeftButton);
        alignLeftButton.setSelected(false);
        alignLeftButton.setToggleEnabled(false);        
        return alignLeftButton;
    }

    
    protected TransformationInterface createAlignCenterButton() {
        ToggleImage alignCenterButton;
        alignCenterButton = new ToggleImage();
        updateCenterAlignButtonLocale(getLocale(),alignCenterButton);
        alignCenterButton.setSelected(false);
        alignCenterButton.setToggleEnabled(false);        
        return alignCenterButton;
    }
}

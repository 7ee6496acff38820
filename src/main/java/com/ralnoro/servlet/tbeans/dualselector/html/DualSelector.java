package com.ralnoro.servlet.tbeans.dualselector.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dualselector.BaseDualSelector;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
    This class defines a DualSelectorBean.
*/
@SASScope("ALL")
public abstract class DualSelector extends BaseDualSelector
    implements FormViewInterface, DualSelectorStyleKeysInterface {
    private String postSourceTrigger;
    private String preSourceTrigger;
    private String postTargetTrigger;
    private String preTargetTrigger;
    private String postUpTrigger;
    private String preUpTrigger;
    private String postDownTrigger;
    private String preDownTrigger;

    private HashMap additionalParameters;
    private boolean formEnabled;
    private boolean initialized;
    private Form formObject;

    @SASScope
    protected String type = "DUALLIST";

    public static final String RB_KEY = "DualSelector.";

    private static final HashMap defaultStyleMap = new HashMap();

    private static final ImmutableStyleInfo DualSelectorContainerStyle =
            new ImmutableStyleInfo("dualSelectorContainer");

    private static final ImmutableStyleInfo DualSelectorSourceContainerStyle =
            new ImmutableStyleInfo("dualSelectorSourceContainer");

    private static final ImmutableStyleInfo DualSelectorTargetContainerStyle =
            new ImmutableStyleInfo("dualSelectorTargetContainer");

    private static final ImmutableStyleInfo DualSelectorSourceStyle =
            new ImmutableStyleInfo("dualSelectorSource");

    private static final ImmutableStyleInfo DualSelectorTargetStyle =
            new ImmutableStyleInfo("dualSelectorTarget");

    private static final ImmutableStyleInfo DualSelectorSourceLabelStyle =
            new ImmutableStyleInfo("dualSelectorSourceLabel");

    private static final ImmutableStyleInfo DualSelectorTargetLabelStyle =
            new ImmutableStyleInfo("dualSelectorTargetLabel");

    private static final ImmutableStyleInfo DualSelectorButtonStyle =
            new ImmutableStyleInfo("button dualSelectorButton");

    private static synchronized void setupDefaultStyleMap() {
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put("DUALSELECTOR_CONTAINER", DualSelectorContainerStyle);
            defaultStyleMap.put("DUALSELECTOR_SOURCE_CONTAINER", DualSelectorSourceContainerStyle);
            defaultStyleMap.put("DUALSELECTOR_TARGET_CONTAINER", DualSelectorTargetContainerStyle);
            defaultStyleMap.put("DUALSELECTOR_SOURCE_LISTBOX", DualSelectorSourceStyle);
            defaultStyleMap.put("DUALSELECTOR_TARGET_LISTBOX", DualSelectorTargetStyle);
            defaultStyleMap.put("DUALSELECTOR_SOURCE_LABEL_AREA", DualSelectorSourceLabelStyle);
            defaultStyleMap.put("DUALSELECTOR_TARGET_LABEL_AREA", DualSelectorTargetLabelStyle);
            defaultStyleMap.put("DUALSELECTOR_BUTTON", DualSelectorButtonStyle);
        }
    }

    /**
        Constructs a DualSelectorBean with a generated ID name.
    */
    public DualSelector() {
        // Util.getName("dsel") supplies the generated ID.
        this(Util.getName("dsel"));
    }

    /**
        Constructs a DualSelectorBean with the given ID name.
    */
    public DualSelector(String name) {
        // TBeanBase settings
        setId(name);

        // Local settings
        setTargetButtonsVisible(true);
        setTransferAllButtonVisible(true);
        setSubmitButtonVisible(true);
        setFormEnabled(true);
        setStyleClassPrefix("");

        setStaticSourceAllowed(false);
        setSourceAlphabetized(false);
        setTargetAlphabetized(false);
        setTargetDuplicateAllowed(false);
        // -1 means no maximum; writeSelector writes the count-tracking hidden fields only when
        // this is above -1.
        setTargetMaximumCount(-1);

        // Default number of lines
        setSize(12);

        // The shared default style map is filled once under the class lock; the size check keeps
        // later constructors from filling it again. Each instance's style map then falls back to
        // it for keys it does not set itself.
        setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);

        // Components
        setComponent("DUALSELECTOR_SOURCE", getSourceComponent());
        setComponent("DUALSELECTOR_TARGET", getTargetComponent());
        setComponent("DUALSELECTOR_SOURCE_LABEL", getSourceLabel());
        setComponent("DUALSELECTOR_TARGET_LABEL", getTargetLabel());

        // Set Button Style Map
        Map defaultMap = new HashMap();
        // Every move button that supports complex styles gets the same button style under
        // BUTTON_STYLE, layered over its own style map.
        defaultMap.put("BUTTON_STYLE", DualSelectorButtonStyle);

        // RightButton
        BaseButton rightButton = getMoveRightButton();
        if(rightButton instanceof ComplexStyleInterface)
            ((Button)rightButton).getStyleMap().putAll(defaultMap);

        // RightAllButton
        BaseButton rightAllButton = getMoveAllRightButton();
        if(rightAllButton instanceof ComplexStyleInterface)
            ((Button)rightAllButton).getStyleMap().putAll(defaultMap);

        // LeftButton
        BaseButton leftButton = (Button)getMoveLeftButton();
        if(leftButton instanceof ComplexStyleInterface)
            ((Button)leftButton).getStyleMap().putAll(defaultMap);

        // LeftAllButton
        BaseButton leftAllButton = getMoveAllLeftButton();
        if(leftAllButton instanceof ComplexStyleInterface)
            ((Button)leftAllButton).getStyleMap().putAll(defaultMap);

        // UpButton
        BaseButton upButton = getMoveUpButton();
        if(upButton instanceof ComplexStyleInterface)
            ((Button)upButton).getStyleMap().putAll(defaultMap);

        // DownButton
        BaseButton downButton = getMoveDownButton();
        if(downButton instanceof ComplexStyleInterface) {
            ((Button)downButton).getStyleMap().putAll(defaultMap);
        }

        // SubmitButton
        BaseButton submitButton = getSubmitButton();

        // Components are registered under these keys, and the templates refer to them by the same
        // names, e.g. %DUALSELECTOR_RIGHT_BUTTON.
        setComponent("DUALSELECTOR_RIGHT_BUTTON", rightButton);
        setComponent("DUALSELECTOR_LEFT_BUTTON", leftButton);
        setComponent("DUALSELECTOR_RIGHT_ALL_BUTTON", rightAllButton);
        setComponent("DUALSELECTOR_LEFT_ALL_BUTTON", leftAllButton);
        setComponent("DUALSELECTOR_UP_BUTTON", upButton);
        setComponent("DUALSELECTOR_DOWN_BUTTON", downButton);
        setComponent("DUALSELECTOR_SUBMIT_BUTTON", submitButton);

        // Button type 3 makes it a submit button
        ((Button)getSubmitButton()).setButtonType(Button.BUTTON);

        // Left false so the first write applies setSelectorDefaults. Only initializeSelector sets
        // it to true.
        initialized = false;
    }

    /**
        Returns the trigger for deleting an item.
        @return The remove from target trigger String.
    */
    abstract protected String getRemoveFromTarget();

    /**
        Returns the trigger for deleting all items.
        @return The remove all from target trigger String.
    */
    abstract protected String getRemoveAllFromTarget();

    /**
        Returns the trigger for moving an item to the target list.
        @return The move item to target trigger String.
    */
    abstract protected String getMoveToTarget();

    /**
        Returns the trigger for moving an item up in the target list.
        @return The move item up trigger String.
    */
    abstract protected String getMoveItemsUp();

    /**
        Returns the trigger for moving an item down in the target list.
        @return The move item down trigger String.
    */
    abstract protected String getMoveItemsDown();

    /**
        Returns the trigger for moving all of the items to the target list.
        @return The move all items to target trigger String.
    */
    abstract protected String getMoveAllToTarget();

    /**
        Returns the trigger to submit the selection.
        @return The submit trigger string.
    */
    abstract protected String getSubmitAction();

    /**
        Sets some important parameters for basic functionality of the selector.
    */
    protected void setSelectorDefaults() {
        // Defaults are applied only until initializeSelector sets initialized; after that, write
        // methods leave button, label and visibility settings untouched. Before that, every write
        // call applies them again, and each time only fills values that are still null.
        if (!initialized) {

            // RightButton
            BaseButton rightButton = getMoveRightButton();
            // The click handler is always overwritten with the subclass trigger, unlike the image,
            // text and title, which are only filled when unset.
            rightButton.setOnClick(getMoveToTarget());

            // The default arrow image is used only when the caller gave neither an image nor a
            // label, so a text-only button is not given an image as well.
            if (rightButton.getImage() == null && rightButton.getLabel() == null)
                rightButton.setImageKey("Arrow_Right_Add");

            // Alternate text and title use the same resource string, so a button set up only by
            // these defaults has matching tooltip and alt text.
            if (rightButton.getAlternateText() == null)
                rightButton.setAlternateText(RB.getStringResource(
                        RB_KEY, "moveRightButtonAlt.txt", getLocale()));

            if (rightButton.getTitle() == null)
                rightButton.setTitle(RB.getStringResource(RB_KEY, "moveRightButtonAlt.txt", getLocale()));

            // RightAllButton
            BaseButton rightAllButton = getMoveAllRightButton();
            rightAllButton.setOnClick(getMoveAllToTarget());

            if (rightAllButton.getImage() == null && rightAllButton.getLabel() == null)
                rightAllButton.setImageKey("Arrow_Right_Add_All");

            if (rightAllButton.getAlternateText() == null)
                rightAllButton.setAlternateText(RB.getStringResource(RB_KEY, "moveRightAllButtonAlt.txt", getLocale()));

            if (rightAllButton.getTitle() == null)
                rightAllButton.setTitle(RB.getStringResource(RB_KEY, "moveRightAllButtonAlt.txt", getLocale()));

            // LeftButton
            BaseButton leftButton = getMoveLeftButton();
            leftButton.setOnClick(getRemoveFromTarget());

            if (leftButton.getImage() == null && leftButton.getLabel() == null)
                leftButton.setImageKey("Arrow_Left_Remove");

            if (leftButton.getAlternateText() == null)
                leftButton.setAlternateText(RB.getStringResource(RB_KEY, "moveLeftButtonAlt.txt", getLocale()));

            if (leftButton.getTitle() == null)
                leftButton.setTitle(RB.getStringResource(RB_KEY, "moveLeftButtonAlt.txt", getLocale()));

            // LeftAllButton
            BaseButton leftAllButton = getMoveAllLeftButton();
            leftAllButton.setOnClick(getRemoveAllFromTarget());

            if (leftAllButton.getImage() == null && leftAllButton.getLabel() == null)
                leftAllButton.setImageKey("Arrow_Left_Remove_All");

            if (leftAllButton.getAlternateText() == null)
                leftAllButton.setAlternateText(RB.getStringResource(RB_KEY, "moveLeftAllButtonAlt.txt", getLocale()));

            if (leftAllButton.getTitle() == null)
                leftAllButton.setTitle(RB.getStringResource(RB_KEY, "moveLeftAllButtonAlt.txt", getLocale()));


            // UpButton
            BaseButton upButton = getMoveUpButton();
            upButton.setOnClick(getMoveItemsUp());

            if (upButton.getImage() == null && upButton.getLabel() == null)
                upButton.setImageKey("Arrow_Up_Default");

            if (upButton.getAlternateText() == null)
                upButton.setAlternateText(RB.getStringResource(RB_KEY, "moveUpButtonAlt.txt", getLocale()));

            if (upButton.getTitle() == null)
                upButton.setTitle(RB.getStringResource(RB_KEY, "moveUpButtonAlt.txt", getLocale()));

            // DownButton
            BaseButton downButton = getMoveDownButton();
            downButton.setOnClick(getMoveItemsDown());

            if (downButton.getImage() == null && downButton.getLabel() == null)
                downButton.setImageKey("Arrow_Down_Default");

            if (downButton.getAlternateText() == null)
                downButton.setAlternateText(RB.getStringResource(RB_KEY, "moveDownButtonAlt.txt", getLocale()));

            if (downButton.getTitle() == null)
                downButton.setTitle(RB.getStringResource(RB_KEY, "moveDownButtonAlt.txt", getLocale()));

            // SourceLabel
            BaseLabel sourceLabel = getSourceLabel();
            if (sourceLabel.getText() == null) {
                sourceLabel.setText(RB.getStringResource(RB_KEY, "source.txt", getLocale()));
            }

            // TargetLabel
            BaseLabel targetLabel = getTargetLabel();
            if (targetLabel.getText() == null) {
                targetLabel.setText(RB.getStringResource(RB_KEY, "target.txt", getLocale()));
            }

            // SubmitButton
            BaseButton submitButton = getSubmitButton();
            // The submit button gets a default text label, not an image, and only when it has
            // neither.
            if(submitButton.getLabel() == null && submitButton.getImage() == null) {
                submitButton.setLabel(RB.getStringResource(RB_KEY, "submit.txt", getLocale()));
            }
            submitButton.setOnClick(getSubmitAction());

            // visibility
            if (!isSubmitButtonVisible()) {
                getSubmitButton().setVisible(false);
            }
            // The target buttons flag controls only the up and down buttons.
            if (!isTargetButtonsVisible()) {
                getMoveUpButton().setVisible(false);
                getMoveDownButton().setVisible(false);
            }
            if (!isTransferAllButtonVisible()) {
                getMoveAllRightButton().setVisible(false);
                getMoveAllLeftButton().setVisible(false);
            }
        }
    }

    private String getImageURI(String imageKey) {
        ComponentPropertyManager manager =
                ComponentPropertyManager.getInstance(getRequest());
        // The image URI is resolved per request through the ComponentPropertyManager, relative to
        // imageLocation.
        return manager.getImageURI(imageKey, imageLocation);
    }

    /**
        Sets the default component names for getting parameters after submission
    */
    protected void setDefaultComponentNames() {
        String name = getId();
        // The target takes the bare ID as its name, so the submitted request parameter carrying
        // the selection is named after the selector itself. The source uses the "_source" suffix.
        getComponent("DUALSELECTOR_SOURCE").setName(name + "_source");
        ((BaseTransformation)getComponent("DUALSELECTOR_SOURCE")).setId(name + "_source");
        getComponent("DUALSELECTOR_TARGET").setName(name);
        ((BaseTransformation)getComponent("DUALSELECTOR_TARGET")).setId(name);

        ((Label)getComponent("DUALSELECTOR_SOURCE_LABEL")).setFor(name + "_source");
        getComponent("DUALSELECTOR_SOURCE_LABEL").setName(name + "_sourceLabel");
        ((Label)getComponent("DUALSELECTOR_TARGET_LABEL")).setFor(name);
        getComponent("DUALSELECTOR_TARGET_LABEL").setName(name + "_targetLabel");

        getComponent("DUALSELECTOR_RIGHT_BUTTON").setName(name + "_rightButton");
        getComponent("DUALSELECTOR_RIGHT_ALL_BUTTON").setName(name + "_rightAllButton");
        getComponent("DUALSELECTOR_LEFT_BUTTON").setName(name + "_leftButton");
        getComponent("DUALSELECTOR_LEFT_ALL_BUTTON").setName(name + "_leftAllButton");
        getComponent("DUALSELECTOR_UP_BUTTON").setName(name + "_upButton");
        getComponent("DUALSELECTOR_DOWN_BUTTON").setName(name + "_downButton");
        getComponent("DUALSELECTOR_SUBMIT_BUTTON").setName(name + "_submitButton");
    }

    /**
        Writes the Form header to the given Writer.
        <p>
        The form header is the same as the header written by writeSelectorHeader,
        but this version does not force setup of default values. Use this
        method to get multiple selectors to submit all selections in one FORM.
        @param  out     The java.io.Writer to write to.
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeFormHeader(java.io.Writer out) throws java.io.IOException {
        // Each wrapper flushes its own PrintWriter, because output buffered in it would otherwise
        // be lost. The underlying stream is not closed.
        PrintWriter o = new PrintWriter(out);
        writeFormHeader(o);
        o.flush();
    }

    /**
        Writes the Form header to the given OutputStream.
        <p>
        The form header is the same as the header written by writeSelectorHeader,
        but this version does not force setup of default values. Use this
        method to get multiple selectors to submit all selections in one FORM.
        @param  out     The java.io.OutputStream to write to.
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeFormHeader(java.io.OutputStream out) throws java.io.IOException {
        // A PrintWriter over an OutputStream uses the platform default character encoding.
        PrintWriter o = new PrintWriter(out);
        writeFormHeader(o);
        o.flush();
    }

    /**
        Writes the Form footer to the given Writer.
        <p>
        The form footer is the same as the footer written by writeSelectorFooter,
        but this version does not force setup of default values. Use this
        method to get multiple selectors to submit all selections in one FORM.
        @param  out     The java.io.Writer to write to.
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeFormFooter(java.io.Writer out) throws java.io.IOException {
        PrintWriter o = new PrintWriter(out);
        writeFormFooter(o);
        o.flush();
    }

    /**
        Writes the Form footer to the given OutputStream.
        <p>
        The form footer is the same as the footer written by writeSelectorFooter,
        but this version does not force setup of default values. Use this
        method to get multiple selectors to submit all selections in one FORM.
        @param  out     The java.io.OutputStream to write to.
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeFormFooter(java.io.OutputStream out) throws java.io.IOException {
        PrintWriter o = new PrintWriter(out);
        writeFormFooter(o);
        o.flush();
    }


    /**
        Write form header.
        @param out the Writer to output in
    */
    @SASScope
    public void writeFormHeader(PrintWriter out) throws java.io.IOException {
        // Unlike writeSelectorHeader, this neither applies defaults nor checks isFormEnabled. It
        // always writes the form header.
        getFormObject().writeHeader(out);
    }

    /**
        Write form footer.
        @param out the Writer to output in
    */
    @SASScope
    public void writeFormFooter(PrintWriter out) throws java.io.IOException {
        getFormObject().writeFooter(out);
    }

    @SASScope
    protected void writeSelectorHeader(PrintWriter out) throws java.io.IOException {
        // Defaults are applied before anything is written, so the button handlers exist when the
        // template renders them.
        setSelectorDefaults();

        // Write prefix
        String prolog = getTagProlog();
        if(prolog != null)
            out.write(prolog);

        // Write Form Header
        if (isFormEnabled()) {
            getFormObject().writeHeader(out);
        }

        // Additional parameters come after the form header so they are inside the FORM and are
        // submitted with it.
        BaseUtil.writeAdditionalParameters(getAdditionalParameters(), out);

        // A null template lets writeTemplate pick the template it uses by default.
        writeTemplate(this, null, out);
    }

    @SASScope
    protected void writeSelectorFooter(PrintWriter out) throws java.io.IOException {
        // Write Form Footer
        if (isFormEnabled()) {
            getFormObject().writeFooter(out);
        }

        // Write postfix
        String epilog = getTagEpilog();
        if(epilog != null)
            out.write(epilog);
    }

    /**
        Sets the postSourceTrigger.
        @param value The postSourceTrigger trigger.
    */
    public void setPostSourceTrigger(String value) {
        this.postSourceTrigger = value;
    }
    /**
        Returns the previously set postSourceTrigger.
        @return The postSourceTrigger trigger
    */
    public String getPostSourceTrigger() {
        return this.postSourceTrigger;
    }
    /**
        Sets the preSourceTrigger.
        @param value The preSourceTrigger trigger.
    */
    public void setPreSourceTrigger(String value) {
        this.preSourceTrigger = value;
    }
    /**
        Returns the previously set preSourceTrigger trigger
        @return The preSourceTrigger trigger
    */
    public String getPreSourceTrigger() {
        return this.preSourceTrigger;
    }
    /**
        Returns the previously set postTargetTrigger trigger
        @return The postTargetTrigger trigger
    */
    public String getPostTargetTrigger() {
        return this.postTargetTrigger;
    }
    /**
        Sets the postTargetTrigger.
        @param value The postTargetTrigger trigger.
    */
    public void setPostTargetTrigger(String value) {
        this.postTargetTrigger = value;
    }

    /**
        Returns the previously set preTargetTrigger trigger
        @return The preTargetTrigger trigger
    */
    public String getPreTargetTrigger() {
        return this.preTargetTrigger;
    }

    /**
        Sets the preTargetTrigger.
        @param value The preTargetTrigger trigger.
    */
    public void setPreTargetTrigger(String value) {
        this.preTargetTrigger = value;
    }

    /**
        Returns the previously set postUpTrigger trigger
        @return The postUpTrigger trigger
    */
    public String getPostUpTrigger() {
        return this.postUpTrigger;
    }
    /**
        Sets the postUpTrigger.
        @param value The postUpTrigger trigger.
    */
    public void setPostUpTrigger(String value) {
        this.postUpTrigger = value;
    }

    /**
        Returns the previously set preUpTrigger trigger
        @return The preUpTrigger trigger
    */
    public String getPreUpTrigger() {
        return this.preUpTrigger;
    }
    /**
        Sets the preUpTrigger.
        @param value The preUpTrigger trigger.
    */
    public void setPreUpTrigger(String value) {
        this.preUpTrigger = value;
    }
     /**
        Returns the previously set postDownTrigger trigger
        @return The postDownTrigger trigger
    */
    public String getPostDownTrigger() {
        return this.postDownTrigger;
    }
    /**
        Sets the postDownTrigger.
        @param value The postDownTrigger trigger.
    */
    public void setPostDownTrigger(String value) {
        this.postDownTrigger = value;
    }

    /**
        Returns the previously set preDownTrigger trigger
        @return The preDownTrigger trigger
    */
    public String getPreDownTrigger() {
        return this.preDownTrigger;
    }
    /**
        Sets the preDownTrigger.
        @param value The preDownTrigger trigger.
    */
    public void setPreDownTrigger(String value) {
        this.preDownTrigger = value;
    }

    /**
        Sets the value of the formObject.
        @param form The desired formObject
    */
    public void setFormObject(Form form) {
        formObject = form;
    }

    /**
        Gets the current formObject, creating the default one if none is set.
        @return The formObject for this bean.
    */
    public Form getFormObject() {
        // The default form is created on first use and kept, so a request or response set
        // afterwards does not change its action.
        if (formObject == null) {
            formObject = getDefaultFormObject();
        }
        return formObject;
    }

    /**
        Creates a default form whose action is the encoded request URI.
        @return a Selector Form.
    */
    public Form getDefaultFormObject() {
        // The form ID is derived from the selector ID at the time it is created, e.g.
        // "dsel1_Form"; a later setId does not rename it.
        Form f = new Form(getId() + "_Form");

        // With no request the action stays empty. A response, when present, still encodes it, e.g.
        // to add a session ID for URL rewriting.
        String action = "";
        HttpServletRequest request = getRequest();
        if (request != null) {
            action = request.getRequestURI();
        }
        HttpServletResponse response = getResponse();
        if (response != null) {
            action = response.encodeURL(action);
        }
        f.setAction(action);

        return f;
    }


    /**
        Gets the additionalParameters.
        @return The additionalParameters.
    */
    public HashMap getAdditionalParameters() {
        return additionalParameters;
    }
    /**
        Sets the additionalParameters.
        @param map The additionalParameters.
    */
    public void setAdditionalParameters(HashMap map) {
        additionalParameters = map;
    }

    /**
        Sets an additionalParameter by name & value.
        @param name The parameter name to set.
        @param value The value to set parameter it to.
    */
    public void setAdditionalParameter(java.lang.String name, java.lang.String value) {
        // The map is created lazily, so getAdditionalParameters returns null until a parameter or
        // map is set.
        if (additionalParameters == null) {
            additionalParameters = new HashMap();
        }
        additionalParameters.put(name, value);
    }

    /**
        Returns true if the form is enabled.
        @return Whether the form is enabled.
    */
    public boolean isFormEnabled() {
        return formEnabled;
    }

    /**
        Indicates whether the form is enabled (default) or not.
        @param value Whether the form is enabled.
    */
    public void setFormEnabled(boolean value) {
        formEnabled = value;
    }

    /**
        Get the default button for type DUALLIST.
        @return A default button.
    */
    protected BaseButton getDefaultButton() {
        // Default buttons copy the request, response and locale as they are at this call; values
        // set on the selector later are not passed on.
        Button button = new Button();
        button.setRequest(getRequest());
        button.setResponse(getResponse());
        button.setLocale(getLocale());
        // Button type 4 makes it a plain button
        button.setButtonType(Button.ANCHOR);
        return (BaseButton)button;
    }

    /**Get the default label for type DUALLIST.
        @return A default label.
    */
    protected BaseLabel getDefaultLabel() {
        Label label = new Label();
        label.setRequest(getRequest());
        label.setResponse(getResponse());
        label.setLocale(getLocale());
        return (BaseLabel)label;
    }

    /**
        Writes the complete selector with two subcomponents and a set of buttons.
        This method also does default setup for you.
        @param  out     The java.io.PrintWriter to write the selector to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeSelector(PrintWriter out) throws java.io.IOException {
        setSelectorDefaults();

        // The two hidden fields are written only when a maximum target count is set. They are
        // named from getName() plus "_list1_...", e.g. "dsel1_list1_srcselected".
        if (getTargetMaximumCount() > -1) {
            Hidden.writeElement(out, null, getName() + "_list1_srcselected", "", false);
            Hidden.writeElement(out, null, getName() + "_list1_numsrcselected", "", false);
        }

        writeTemplate(this, getDefaultSelectorTemplate(), out);
    }

    /**
        Writes the complete selector with two subcomponents and a set of buttons.
        This method also does default setup for you.
        @param  out     The java.io.Writer to write the selector to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeSelector(java.io.Writer out) throws java.io.IOException {
        PrintWriter o = new PrintWriter(out);
        writeSelector(o);
        o.flush();
    }

    /**
        Writes the complete selector with two subcomponents and a set of buttons.
        This method also does default setup for you.
        @param  out     The java.io.OutputStream to write the selector to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeSelector(java.io.OutputStream out) throws java.io.IOException {
        PrintWriter o = new PrintWriter(out);
        writeSelector(o);
        o.flush();
    }

    /**
        Writes the selector's Submit button.
        @param out The PrintWriter to write the button to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeButton(PrintWriter out) throws java.io.IOException {
        setSelectorDefaults();
        writeTemplate(this, getDefaultButtonTemplate(), out);
    }
    /**
        Writes the selector's Submit button.
        @param out The Writer to write the button to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeButton(Writer out) throws java.io.IOException {
        PrintWriter o = new PrintWriter(out);
        writeButton(o);
        o.flush();
    }
    /**
        Writes the selector's Submit button.
        @param out The OutputStream to write the button to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeButton(OutputStream out) throws java.io.IOException {
        PrintWriter o = new PrintWriter(out);
        writeButton(o);
        o.flush();
    }

    /**
        Writes the selector's Up & Down buttons.
        @param out The PrintWriter to write the buttons to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeMoveUpDownButtons(PrintWriter out) throws java.io.IOException {
        // Each partial write method applies the defaults first, so it can be used on its own
        // without writeSelector.
        setSelectorDefaults();
        writeTemplate(this, getDefaultMoveUpDownButtonTemplate(), out);
    }

    /**
        Writes the selector's Right, Left, Right All & Left All buttons.
        @param out The PrintWriter to write the buttons to
        @exception IOException  Input/Output Exception is thrown.
    */
    @SASScope
    public void writeMoveButtons(PrintWriter out) throws java.io.IOException {
        setSelectorDefaults();
        writeTemplate(this, getDefaultMoveButtonTemplate(), out);
    }

    /**
        Gets this component's default 'move' button's template.
        @return The template for the button block
    */
    protected String getDefaultMoveButtonTemplate() {
        StringBuffer template = new StringBuffer();
        // The single move buttons come first, then two line breaks, then the move-all buttons.
        template.append("%DUALSELECTOR_RIGHT_BUTTON %DUALSELECTOR_LEFT_BUTTON <br><br>%DUALSELECTOR_RIGHT_ALL_BUTTON %DUALSELECTOR_LEFT_ALL_BUTTON");
        return template.toString();
    }

    /**
        Gets this component's default 'up/down' button's template.
        @return The template for the button block
    */
    protected String getDefaultMoveUpDownButtonTemplate() {
        StringBuffer template = new StringBuffer();
        template.append("<table><tr>");
        template.append("  <td>%DUALSELECTOR_UP_BUTTON</td><td>%DUALSELECTOR_DOWN_BUTTON</td>");
        template.append("</tr></table>\n");
        return template.toString();
    }

    /**
        Gets this component's default button's template.
        @return The template for the button block
    */
    protected String getDefaultButtonTemplate() {
        StringBuffer template = new StringBuffer();
        template.append("%DUALSELECTOR_SUBMIT_BUTTON");
        return template.toString();
    }

    /**
        Gets this component's default selector template.
        @return The template for the selector block
    */
    protected String getDefaultSelectorTemplate() { return ""; }

    /**
        Gets this component's default template.
        @return The template for the HTML
    */
    public String getDefaultTemplate() { return ""; }

    /**
        Returns the name of the source's subcomponent.
        @return The name String of the 'DUALSELECTOR_SOURCE' Component.
    */
    protected String getSourceComponentName() {
        return getComponent("DUALSELECTOR_SOURCE").getName();
    }

    /**
        Returns the name of the target's subcomponent.
        @return The name String of the 'DUALSELECTOR_TARGET' Component.
    */
    protected String getTargetComponentName() {
        return getComponent("DUALSELECTOR_TARGET").getName();
    }


    /**
        Sets the name of this selector; the same as setting its ID.
        @param value The new name.
    */
    public void setName(String value) {
        // The name and ID are one value, so renaming goes through setId and its component
        // renaming.
        setId(value);
    }

    /**
        Sets the ID of this selector, renaming the target and source
        subcomponents when their names were derived from the previous ID.
        @param value The new ID.
    */
    public void setId(String value) {
        String previousName = getId();

        // Only a target still named after the previous ID is renamed, so a target name set
        // explicitly survives an ID change. The first call from the constructor has no previous ID
        // and skips this.
        if(previousName != null && getComponent("DUALSELECTOR_TARGET").getName().equals(previousName)) {
            getComponent("DUALSELECTOR_TARGET").setName(value);
        }

        // The source is renamed to value + "_source" whenever its name starts with the previous
        // ID, e.g. ID "dsel1" to "orders" turns "dsel1_source" into "orders_source". A name like
        // "dsel10_x" would also match that prefix.
        TransformationInterface source = getComponent("DUALSELECTOR_SOURCE");
        if(source != null) {
            String sourceName = source.getName();
            if(sourceName.startsWith(previousName)) {
                source.setName(value + "_source");
            }
        }

        // The sub-components are renamed before the ID changes, because the comparisons above need
        // the old ID from getId().
        super.setId(value);
    }

    /**
        Sets up the defaults.
    */
    public void initializeSelector() {
        // After this call, later write methods skip setSelectorDefaults, so changes made
        // afterwards to the visibility flags or button triggers are not applied.
        setSelectorDefaults();
        initialized = true;
    }

}

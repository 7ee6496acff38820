package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.dataselectors.SelectorContainerKeysInterface;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.PrintWriter;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * Base of the dialogs of the data source pickers: a dialog over the user's data provider whose OK
 * and Cancel buttons call its client object "&lt;id&gt;_Obj", which hands the choice to the picker
 * named by the caller id. The provider is closed with the session's resources.
 */
public abstract class BaseDataSourceDialog extends BaseCompositeTransformation implements JavaScriptEventHandlerInterface, SelectorContainerKeysInterface {

    protected final DataProvider dataProvider;

    private final String rbKey;

    private String callerId;

    private String onChange;

    private String onFocus;

    private String onBlur;

    protected BaseDataSourceDialog(UserContextInterface userContext, String idPrefix, String templateKey, String rbKey) {
        // One provider per dialog, closed in cleanup.
        dataProvider = new DataProvider(userContext);
        this.rbKey = rbKey;
        // setId runs here before addButtons, so the button update in setId must wait until the
        // buttons exist.
        setId(Util.getName(idPrefix));
        setTemplateKey(templateKey);
    }

    /** Adds the OK and Cancel buttons. */
    protected void addButtons() {
        // Subclasses call this in their constructors; setLocaleDependentProperties casts these
        // components and needs them in place.
        setComponent(SELECTORCONTAINER_OK_BUTTON, new Button());
        setComponent(SELECTORCONTAINER_CANCEL_BUTTON, new Button());
        setButtonActions();
    }

    /** A renamed dialog's buttons call the client object of its new id. */
    public void setId(String id) {
        super.setId(id);
        // Null while the constructor runs, because setId is called before addButtons.
        if (getComponent(SELECTORCONTAINER_OK_BUTTON) != null) {
            setButtonActions();
        }
    }

    /** OK and Cancel call the client object of the dialog's id. */
    private void setButtonActions() {
        ((Button) getComponent(SELECTORCONTAINER_OK_BUTTON)).setOnClick(getId() + "_Obj.OKAction();");
        ((Button) getComponent(SELECTORCONTAINER_CANCEL_BUTTON)).setOnClick(getId() + "_Obj.CancelAction();");
    }

    /**
     * Labels use keys such as "SASLibraryDialog." + "ok.txt"; addButtons must have run first.
     */
    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        ((Button) getComponent(SELECTORCONTAINER_OK_BUTTON)).setLabel(RB.getStringResource(rbKey, "ok.txt", locale));
        ((Button) getComponent(SELECTORCONTAINER_CANCEL_BUTTON)).setLabel(RB.getStringResource(rbKey, "cancel.txt", locale));
    }

    /** Writes the caller id and the change handler of the client object. */
    protected void writeCallerProperties(PrintWriter out, String jsObj) {
        // jsObj is the client object name, "<id>_Obj", that the OK and Cancel buttons call.
        out.println(jsObj + ".callerId = \"" + callerId + "\";");
        out.println(jsObj + ".onChangeEvent = \"" + Strings.escapeForJavaScript(onChange) + "\";");
    }

    /** The id of the picker the choice goes to. */
    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getOnChange() {
        return onChange;
    }

    /**
     * Written into the client object as onChangeEvent; onFocus and onBlur are only stored here.
     */
    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    public String getOnFocus() {
        return onFocus;
    }

    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    public String getOnBlur() {
        return onBlur;
    }

    public void setOnBlur(String onBlur) {
        this.onBlur = onBlur;
    }

    /** Closes the connection to the data along with the session's resources. */
    public void cleanup(HttpSession session) {
        super.cleanup(session);
        // A failed close is printed and not rethrown, so cleanup returns normally after
        // super.cleanup.
        try {
            dataProvider.close();
        } catch (ServerConnectionException e) {
            e.printStackTrace();
        }
    }
}

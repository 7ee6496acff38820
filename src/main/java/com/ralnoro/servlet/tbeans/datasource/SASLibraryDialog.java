package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.dataselectors.SelectorContainerKeysInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.IFileServiceSelector;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileServerModel;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Locale;

import javax.servlet.http.HttpSession;

/**
 * The dialog of a SASLibraryPicker: browses the folders of the user's default workspace server
 * ("FILE_REMOTE_FILE_SELECTOR"; the folder shown is the library's location) and takes the libref
 * to assign, with OK and Cancel buttons calling the client object "&lt;id&gt;_Obj". The
 * "SAS_Library_Dialog" template lays it out.
 */
public class SASLibraryDialog extends BaseCompositeTransformation implements JavaScriptEventHandlerInterface, SelectorContainerKeysInterface {

    private static final long serialVersionUID = 1L;

    public static final String RB_KEY = "SASLibraryDialog.";

    private final DataProvider dataProvider;

    private String callerId;

    private String onChange;

    private String onFocus;

    private String onBlur;

    static {
        JavaScriptIncludeHandler.addAlias(SASLibraryDialog.class, "SASLIBRARYDIALOG");
    }

    public SASLibraryDialog(UserContextInterface userContext) {
        setId(Util.getName("slDialog"));
        setTemplateKey("SAS_Library_Dialog");
        dataProvider = new DataProvider(userContext);
        IWorkspace workspace = null;
        try {
            workspace = dataProvider.getIWorkspace();
        } catch (ServerConnectionException e) {
            // without a connection there are no folders to browse
        }
        IFileServiceSelector rfs = new IFileServiceSelector(workspace, null, null);
        rfs.setId(getId() + "_rfs");
        rfs.setPartialRefreshActionsEnabled(true);
        // only folders are listed, since no file has the folder type
        ((BaseRemoteFileServerModel) rfs.getModel()).setFilterValues(Collections.singletonList(FileEntry.FOLDER));
        setComponent("FILE_REMOTE_FILE_SELECTOR", rfs);

        setComponent("LIBREF_LABEL", new Label());
        TextEntry libref = new TextEntry();
        libref.setId(getId() + "_libref");
        libref.setSize(8);
        setComponent("LIBREF_TEXTENTRY", libref);

        Button okButton = new Button();
        okButton.setOnClick(getId() + "_Obj.OKAction();");
        setComponent(SELECTORCONTAINER_OK_BUTTON, okButton);
        Button cancelButton = new Button();
        cancelButton.setOnClick(getId() + "_Obj.CancelAction();");
        setComponent(SELECTORCONTAINER_CANCEL_BUTTON, cancelButton);
    }

    /** The folder browser takes its actions from the same provider. */
    public void setActionProvider(HttpActionProvider actionProvider) {
        super.setActionProvider(actionProvider);
        if (actionProvider != null) {
            ((IFileServiceSelector) getComponent("FILE_REMOTE_FILE_SELECTOR")).setActionProvider(actionProvider);
        }
    }

    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        ((Label) getComponent("LIBREF_LABEL")).setText(RB.getStringResource(RB_KEY, "libref.txt", locale));
        ((Button) getComponent(SELECTORCONTAINER_OK_BUTTON)).setLabel(RB.getStringResource(RB_KEY, "ok.txt", locale));
        ((Button) getComponent(SELECTORCONTAINER_CANCEL_BUTTON)).setLabel(RB.getStringResource(RB_KEY, "cancel.txt", locale));
    }

    public void write(PrintWriter out) throws IOException {
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        JavaScriptIncludeHandler.writeIncludes(out, "SASLIBRARYDIALOG", getRequest());
        writeTemplate(this, null, out);
        String jsObj = getId() + "_Obj";
        out.println(JavaScriptIncludeHandler.getStartScript());
        out.println(jsObj + " = new sas_SASLibraryDialog('" + getId() + "', '" + getComponent("FILE_REMOTE_FILE_SELECTOR").getId() + "', '"
                + getComponent("LIBREF_TEXTENTRY").getId() + "');");
        out.println(jsObj + ".callerId = \"" + callerId + "\";");
        out.println(jsObj + ".onChangeEvent = \"" + onChange + "\";");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        cleanUpResources();
    }

    /** The id of the picker the chosen library goes to. */
    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public String getOnChange() {
        return onChange;
    }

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

    /** Closes the connection to the server along with the session's resources. */
    public void cleanup(HttpSession session) {
        super.cleanup(session);
        try {
            dataProvider.close();
        } catch (ServerConnectionException e) {
            e.printStackTrace();
        }
    }
}

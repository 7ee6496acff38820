package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.IFileServiceSelector;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileServerModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Locale;

/**
 * The dialog of a SASLibraryPicker: browses the folders of the user's default workspace server
 * ("FILE_REMOTE_FILE_SELECTOR"; the folder shown is the library's location) and takes the libref
 * to assign, with OK and Cancel buttons calling the client object "&lt;id&gt;_Obj". The
 * "SAS_Library_Dialog" template lays it out.
 */
public class SASLibraryDialog extends BaseDataSourceDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Prefix of this dialog's resource keys, e.g. "SASLibraryDialog.libref.txt".
     */
    public static final String RB_KEY = "SASLibraryDialog.";

    static {
        // Registers the alias that write passes to writeIncludes.
        JavaScriptIncludeHandler.addAlias(SASLibraryDialog.class, "SASLIBRARYDIALOG");
    }

    public SASLibraryDialog(UserContextInterface userContext) {
        super(userContext, "slDialog", "SAS_Library_Dialog", RB_KEY);
        IWorkspace workspace = null;
        try {
            // On failure workspace stays null, and the dialog is still built.
            workspace = dataProvider.getIWorkspace();
        } catch (ServerConnectionException e) {
            // without a connection there are no folders to browse
        }
        // Made even with a null workspace, so the component and the script ids exist without a
        // connection.
        IFileServiceSelector rfs = new IFileServiceSelector(workspace, null, null);
        // Derived from the dialog id, e.g. id "d" gives "d_rfs", so each dialog's selector has its
        // own id.
        rfs.setId(getId() + "_rfs");
        rfs.setPartialRefreshActionsEnabled(true);
        // only folders are listed, since no file has the folder type
        ((BaseRemoteFileServerModel) rfs.getModel()).setFilterValues(Collections.singletonList(FileEntry.FOLDER));
        setComponent("FILE_REMOTE_FILE_SELECTOR", rfs);

        setComponent("LIBREF_LABEL", new Label());
        TextEntry libref = new TextEntry();
        // The client object finds the field by this id, which write passes to it.
        libref.setId(getId() + "_libref");
        libref.setSize(8);
        setComponent("LIBREF_TEXTENTRY", libref);

        addButtons();
    }

    /** The folder browser takes its actions from the same provider. */
    public void setActionProvider(HttpActionProvider actionProvider) {
        super.setActionProvider(actionProvider);
        // A null provider is set on the dialog only; the folder browser keeps the provider it had.
        if (actionProvider != null) {
            ((IFileServiceSelector) getComponent("FILE_REMOTE_FILE_SELECTOR")).setActionProvider(actionProvider);
        }
    }

    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        ((Label) getComponent("LIBREF_LABEL")).setText(RB.getStringResource(RB_KEY, "libref.txt", locale));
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
        // The client object gets the dialog, selector and libref field ids in that order, and the
        // script must read them the same way.
        out.println(jsObj + " = new sas_SASLibraryDialog('" + getId() + "', '" + getComponent("FILE_REMOTE_FILE_SELECTOR").getId() + "', '"
                + getComponent("LIBREF_TEXTENTRY").getId() + "');");
        writeCallerProperties(out, jsObj);
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        cleanUpResources();
    }

}

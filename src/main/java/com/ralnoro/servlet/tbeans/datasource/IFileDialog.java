package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.actionprovider.Area;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.SelectorContainerKeysInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorContainerStyleKeysInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.IFileServiceSelector;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileServerModel;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileNavigationModelInterface;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.log.fs.ServicesLogFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * JavaBean that implements IFileDialog
 */
public class IFileDialog extends BaseCompositeTransformation implements DataSourceDialogStyleKeysInterface,
        DataSourceDialogKeysInterface, SelectorContainerStyleKeysInterface, SelectorContainerKeysInterface,
        JavaScriptEventHandlerInterface {

    private static final long serialVersionUID = -8190384233826042100L;

    public static final String DEFAULT_TEMPLATE_FILE_NAME = "IFileDialog.html";

    private static final String DEFAULT_RFS_TEMPLATE = "FileSelectorRemoteFileSelector.html";

    private IFileServiceSelector remoteFileSelector;

    private String callerId;

    private String onBlur;

    private String onFocus;

    private String onChange;

    private SimpleTemplate ajaxCombineFileFolderTemplate;

    private IFilePicker iFilePicker;

    private DataProvider dataProvider;

    private UserContextInterface userContext;

    private String logicalServerName;

    protected Label fileNameLabel;

    protected TextEntry fileNameText;

    protected BaseButton okButton;

    protected BaseButton cancelButton;

    private static final HashMap defaultStyleMap = new HashMap();

    private static final ImmutableStyleInfo containerStyle =
            new ImmutableStyleInfo("dataSelectorPanelContainer");

    private static final ImmutableStyleInfo labelStyle = new ImmutableStyleInfo("selectorLabel");

    private static final ImmutableStyleInfo valueTextEntryStyle =
            new ImmutableStyleInfo("selectorTextEntry fileSelectorInput");

    private static final ImmutableStyleInfo fileTypeChoiceBoxStyle =
            new ImmutableStyleInfo("selectorChoice fileSelectorChoice");

    private static final ImmutableStyleInfo buttonStyle = new ImmutableStyleInfo("selectorButton");

    private CommonLoggerInterface log = null;

    public static final String DEFAULT_AJAX_URL_TEMPLATE =
            "%CONTEXTPATH/MethodInvocationServlet?CLASS_PARAMETER=%CLASS_PARAMETER&METHOD=%METHOD&id=%id";

    public static final String RB_KEY = "IFileDialog.";

    static {
        JavaScriptIncludeHandler.addAlias(IFileDialog.class, "IFILEDIALOG");
    }

    /**
     * This is filled once and shared by all instances. It is synchronized so that concurrent first
     * constructions do not fill the map at the same time.
     */
    private static synchronized void setupDefaultStyleMap() {
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put("FILE_PANEL_CONTAINER", containerStyle);
            defaultStyleMap.put("FILE_FILE_NAME_LABEL", labelStyle);
            defaultStyleMap.put("FILE_FILE_NAME_TEXTENTRY", valueTextEntryStyle);
            defaultStyleMap.put("FILE_FILE_TYPE_LABEL", labelStyle);
            defaultStyleMap.put("FILE_FILE_TYPE_CHOICEBOX", fileTypeChoiceBoxStyle);
            defaultStyleMap.put("SELECTOR_CONTAINER_OK_BUTTON", buttonStyle);
            defaultStyleMap.put("SELECTOR_CONTAINER_CANCEL_BUTTON", buttonStyle);
        }
    }

    /**
     * Constructor 
     * 
     * @param userContext The user context to be used to look up the workspace
     * @param logicalServerName The logical server name of the workspace to be created
     * @param fileTypes List of extension types to filter the files returned.
     */
    public IFileDialog(UserContextInterface userContext, String logicalServerName, List fileTypes)
            throws ServerConnectionException {
        log = LoggerRepository.getLogger(getClass().getName(), new ServicesLogFactory());
        this.userContext = userContext;
        this.logicalServerName = logicalServerName;
        dataProvider = new DataProvider(userContext);
        // The workspace is looked up through a DataProvider owned by this dialog, and
        // closeResources closes it later. A failed connection throws, and no dialog is built.
        initialize(dataProvider.getIWorkspace(logicalServerName), fileTypes);
    }

    /**
     * Constructor 
     * 
     * @param iw The IWorkspace
     * @param fileTypes List of extension types to filter the files returned.
     */
    public IFileDialog(IWorkspace iw, List fileTypes) {
        // This constructor has no user context or server name, so resetWorkspace cannot look up a
        // new workspace for it, and there is no DataProvider to close.
        log = LoggerRepository.getLogger(getClass().getName(), new ServicesLogFactory());
        initialize(iw, fileTypes);
    }

    /**
     * A fresh DataProvider replaces the old one, which is closed once the new workspace is set. A
     * connection failure is only printed, and the selector keeps its old workspace and provider.
     */
    public void resetWorkspace() {
        remoteFileSelector = (IFileServiceSelector) getComponent("FILE_REMOTE_FILE_SELECTOR");
        if (remoteFileSelector != null) {
            DataProvider newProvider = new DataProvider(userContext);
            try {
                remoteFileSelector.setWorkspace(newProvider.getIWorkspace(logicalServerName));
                closeResources();
                dataProvider = newProvider;
            } catch (ServerConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    private void initialize(IWorkspace iw, List fileTypes) {

        /* set our id */
        setId(Util.getName("fs_panel"));

        setupDefaultStyleMap();
        // The style map is assumed to be a MapWithDefaults; the shared defaults are used for keys
        // that the page does not override.
        MapWithDefaults stylemap = (MapWithDefaults) getStyleMap();
        stylemap.setDefaultMap(defaultStyleMap);

        setTemplateKey("IFile_Dialog");

        /* create our ajaxURLTemplate */
        SimpleTemplate ajaxURLTemplate = new SimpleTemplate();
        ajaxURLTemplate.setTemplate(DEFAULT_AJAX_URL_TEMPLATE);
        ajaxURLTemplate.setValueDictionary(new HashMap());
        setURLTemplate(ajaxURLTemplate);

        /* create our ajaxCombineFileFolderTemplate */
        ajaxCombineFileFolderTemplate = new SimpleTemplate();
        ajaxCombineFileFolderTemplate.setTemplate(BaseUtil.AJAX_BASEUTIL_URL_TEMPLATE);
        ajaxCombineFileFolderTemplate.setValueDictionary(new HashMap());

        /* create our remote file selector and add it to our composite */
        remoteFileSelector = new IFileServiceSelector(iw, null, null);
        remoteFileSelector.setId(getId() + "_rfs");
        remoteFileSelector.setTemplateKey("File_Selector_Remote_File_Selector");
        remoteFileSelector.setPartialRefreshActionsEnabled(true);
        if (fileTypes != null){
			RemoteFileNavigationModelInterface model = remoteFileSelector
					.getModel();
			// The filter values are set only when the model is a BaseRemoteFileServerModel; any
			// other model keeps its own filtering and the file types are ignored.
			if (model instanceof BaseRemoteFileServerModel) {
				if (fileTypes != null) {
					Iterator iter = fileTypes.iterator();
					while (iter.hasNext()) {
						String type = (String) iter.next();
						// remove the dot in front of file type
						if (type != null && type.charAt(0) == '.') {
							// Only a leading dot is stripped, so ".sas" becomes "sas" and "sas"
							// stays as is. The list passed in is changed in place, so it must be
							// mutable and the caller sees the change. A duplicate entry is
							// rewritten at its first index, which the earlier pass has already
							// replaced, and an empty string throws at charAt(0).
							fileTypes.set(fileTypes.indexOf(type), type
									.substring(1));
						}
					}
				}
				((BaseRemoteFileServerModel) model).setFilterValues(fileTypes);
			}
        }
        setComponent("FILE_REMOTE_FILE_SELECTOR", remoteFileSelector);

        fileNameLabel = new Label();
        fileNameLabel.setId(getId() + "_fileNameLabel");
        fileNameLabel.setStyleInfo(labelStyle);
        setComponent("FILE_NAME_LABEL", fileNameLabel);

        fileNameText = new TextEntry();
        fileNameText.setId(getId() + "_fileName");
        fileNameText.setStyleInfo(valueTextEntryStyle);
        fileNameText.setEnabled(true);
        setComponent("FILE_NAME_TEXTENTRY", fileNameText);

        // The buttons call the client object named "<id>_Obj", which write creates, so the id must
        // not change after construction.
        okButton = new Button();
        okButton.setOnClick(getId() + "_Obj.OKAction();");
        setComponent("SELECTORCONTAINER_OK_BUTTON", okButton);

        cancelButton = new Button();
        cancelButton.setOnClick(getId() + "_Obj.CancelAction();");
        setComponent("SELECTORCONTAINER_CANCEL_BUTTON", cancelButton);

    }

    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        _setLocaleDependentProperties(locale);
    }

    /**
     * Called from the locale hook, this relies on the label and buttons already being created in
     * initialize.
     */
    private void _setLocaleDependentProperties(Locale locale) {
        fileNameLabel.setText(RB.getStringResource(RB_KEY, "fileName.txt", locale));
        okButton.setLabel(RB.getStringResource(RB_KEY, "ok.txt", locale));
        cancelButton.setLabel(RB.getStringResource(RB_KEY, "cancel.txt", locale));
    }

    /**
     * Static method to handle any AJAX calls to perform a remote action. These are typically for
     * performing remote navigation functions similar to a normal navigation page refresh.
     */

    public static void performAction(HttpServletRequest request, HttpServletResponse response)
            throws IOException {
        response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);

        // grab our id and use it to get our dialog from the sessionmanager
        String id = request.getParameter("id");
        TransformationInterface ti =
                (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(id);
        // An id that is missing, or that maps to some other component, writes nothing. The client
        // still gets an empty text/plain response.
        if (ti instanceof IFileDialog) {
            PrintWriter out = response.getWriter();
            IFileDialog fsp = (IFileDialog) ti;

            // check for a command id
            String cmdid = request.getParameter("CMDID");
            if (cmdid != null) {

                // The command runs before the request and response are attached, so it sees the
                // values left from the previous call. They are then set again below for the
                // redraw.
                fsp.getActionProvider().executeCommand(request, response, out);

                fsp.setRequest(request);
                fsp.setResponse(response);
            }

            // The nested selector needs the current request and response too, because writeDialog
            // renders it as part of this composite.
            IFileServiceSelector ifss =
                    (IFileServiceSelector) fsp.getComponent("FILE_REMOTE_FILE_SELECTOR");
            ifss.setRequest(request);
            ifss.setResponse(response);

            fsp.setRequest(request);
            fsp.setResponse(response);
            BaseUtil.writeDialog(out, request, fsp, TemplateSupport.getTemplate(request,
                    ValuePicker.DEFAULT_DIALOGTEMPLATE));
        }

    }


    /*
     * When our action provider is set do the same for the remote file selector
     * and route its file selection to the dialog's JavaScript object.
     */
    public void setActionProvider(HttpActionProvider ap) {
        // A null provider is passed to the superclass but is not pushed to the nested selector.
        super.setActionProvider(ap);
        if (ap != null) {

            // set our parent action provider for our remote file selector
            remoteFileSelector.setActionProvider(ap);
            TableView tv = (TableView) remoteFileSelector.getComponent("RFS_FILE_DETAILVIEW");

            HttpAction selectFileAction =
                    (HttpAction) remoteFileSelector.getActionProvider().getDefaultAction(
                            "REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT", "DATA_CELL_AREA",
                            "SELECT_FILE_IFILE_ACTION");
            // %fileName is filled per data cell by the action provider, which gives a URL such as
            // "javascript:void(fs_panel1_Obj.fileSelected('a.csv'))".
            selectFileAction.setURLTemplate(new SimpleTemplate("javascript:void(" + getId()
                    + "_Obj.fileSelected('%fileName'))"));

            List viewers = new ArrayList();
            viewers.add(tv);
            remoteFileSelector.getActionProvider().setAction(selectFileAction, viewers,
                    new Area("DATA_CELL_AREA"));

        }
    }

    /**
     * Method to write ourself out as HTML
     * 
     * @param out
     * @throws IOException
     */
    public void write(PrintWriter out) throws IOException {

        // A hidden dialog still releases its per-request resources, so state does not carry over
        // to the next render.
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        // set the request and response on our remote file selector
        remoteFileSelector.setRequest(getRequest());
        remoteFileSelector.setResponse(getResponse());

        JavaScriptIncludeHandler.writeIncludes(out, "IFILEDIALOG", getRequest());

        // make sure we have our action provider if not write a message instead of throwing a null
        // pointer
        if (getActionProvider() == null) {
            out.println("ActionProvider is null " + getId());
            return;
        }

        // Pick up the path typed into the picker's text entry and start
        // the dialog in its folder with its file name filled in.
        if (getIFilePicker() != null){
            TextEntry te = (TextEntry)getIFilePicker().getComponent(DataSourcePicker.DATASOURCE_TEXT);
            String path = te.getText();
            String fileName = null;
            String parentPath = null;
            if (path != null && path.length() > 0) {
                // A forward slash is looked for first, and a backslash only when no forward slash
                // is present. For "/data/in/a.csv" this gives parent "/data/in/" and file name
                // "a.csv". A path with no separator leaves parentPath null, so the dialog opens at
                // the model's current location.
                int index = path.lastIndexOf("/");
                if (index != -1) {
                    parentPath = path.substring(0, index)+"/";
                    fileName = path.substring(index+1);
                } else {
                    index = path.lastIndexOf("\\");
                    if (index != -1) {
                        parentPath = path.substring(0, index)+"\\";
                        fileName = path.substring(index+1);
                    }
                }
            }

            // The location and the file name are applied only when a separator was found; a
            // trailing separator gives an empty file name.
            if (parentPath != null) {
                // set the current location
                remoteFileSelector.getModel().setLocation(parentPath);
                // The text entry is fetched from the composite again, so a replacement set under
                // that key is the one filled.
                fileNameText = (TextEntry)getComponent("FILE_NAME_TEXTENTRY");
                fileNameText.setText(fileName);
            }
        }

        // write ourself out
        writeTemplate(this, null, out);

        out.println(JavaScriptIncludeHandler.getStartScript());

        String jsObj = getId() + "_Obj";
        out.println(jsObj + " = new sas_IFileDialog('" + getId() + "', '"
                + getActionProvider().getParameterPrefix() + "', '" + getId() + "');");
        // write our URL, caller id and onChange handler

        // the MethodInvocationServlet uses CLASS_PARAMETER and METHOD
        getURLTemplate().getValueDictionary().put("id", getId());
        getURLTemplate().getValueDictionary().put("METHOD", "performAction");
        getURLTemplate().getValueDictionary().put("CLASS_PARAMETER", IFileDialog.class.getName());
        getURLTemplate().getValueDictionary().put("CONTEXTPATH", getRequest().getContextPath());
        out.println(jsObj + ".url = \"" + getURLTemplate().format() + "\";");

        // A null callerId or onChange is written literally as the string "null".
        out.println(jsObj + ".callerId = \"" + getCallerId() + "\";");
        out.println(jsObj + ".onChangeEvent = \"" + Strings.escapeForJavaScript(getOnChange()) + "\";");

        Map map = ajaxCombineFileFolderTemplate.getValueDictionary();
        map.put("BASE_AJAX_URL", getAJAXControllerURL());
        // The suffix decides how later parameters are joined: "?" when the controller URL has no
        // query yet, and "&" when it already has one.
        if (getAJAXControllerURL().indexOf("?") == -1) {
            map.put("AJAX_URL_SUFFIX", "?");
        } else {
            map.put("AJAX_URL_SUFFIX", "&");
        }
        out.println(jsObj + ".urlCombine = \"" + ajaxCombineFileFolderTemplate.format() + "\";");

        // tells the client whether the selected file has to exist (input type picker)
        if (getIFilePicker() != null){
            // Only an input-type picker requires the chosen file to exist; an output picker may
            // name a new file.
            boolean existCheck = getIFilePicker().getType().equals("INPUT_TYPE");
            out.println(jsObj + ".isExistCheck = " + existCheck + ";");
        }

        // The fast-click manager is started only when the page has defined that function.
        out.println(" if ( sas_FastClick_createFastClickManager != null && typeof sas_FastClick_createFastClickManager == 'function' )");
        out.println(" { ");
        out.println(" sas_FastClick_createFastClickManager();");
        out.println(" } ");

        out.println(JavaScriptIncludeHandler.getEndScript(null));

        cleanUpResources();

    }

    /**
     * Get the callerId to be added to the url.
     * 
     * @return
     */
    public String getCallerId() {
        return callerId;
    }

    /**
     * Set the callerId to be added to the url.
     * 
     * @param callerId
     */
    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    /**
     * Set JavaScript code to invoke when the onChange event occurs
     * 
     * @param eventHandler A String containing direct JavaScript to invoke on the onChange event.
     */

    public void setOnChange(String eventHandler) {
        onChange = eventHandler;
    }

    public String getOnChange() {
        return onChange;
    }

    public void setOnFocus(String eventHandler) {
        onFocus = eventHandler;
    }

    public String getOnFocus() {
        return onFocus;
    }

    public void setOnBlur(String eventHandler) {
        onBlur = eventHandler;
    }

    public String getOnBlur() {
        return onBlur;
    }

    public IFilePicker getIFilePicker() {
        return iFilePicker;
    }

    public void setIFilePicker(IFilePicker filePicker) {
        iFilePicker = filePicker;
    }

    public void cleanup(HttpServletRequest request) {

        cleanup(request.getSession());

    }

    /**
     * The superclass cleanup runs first, and then the DataProvider is closed. A close failure is
     * only printed.
     */
    public void cleanup(HttpSession session) {
        super.cleanup(session);
        closeResources();
    }

    /**
     * Closes all of the internal resources created by this class
     */
    public void closeResources() {
        // The IWorkspace constructor leaves dataProvider null, so in that case nothing is closed.
        if (dataProvider != null) {
            try {
                dataProvider.close();
            } catch (ServerConnectionException e) {
                e.printStackTrace();
            }
        }
    }


}

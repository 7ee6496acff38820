/*
 * Renders a text entry and a browse button for choosing a remote file, and serves the AJAX request
 * that opens the file dialog for it. Construction builds the child components and a URL template
 * that points at the static openRemoteFileSelector; write emits script includes, the markup
 * template and a client-side object that carries that URL. Each picker registers itself in the
 * session component manager under its id, which is how the static entry point finds it again. The
 * dialog is built lazily on the first browse request, and validate checks, for the input type
 * only, that the file named in the value exists.
 */
package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.models.FileLocation;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.swing.visuals.DataSourceUtil;
import com.ralnoro.text.Message;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Util;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * @hidden
 * This class presents the SAS File picker
 */
public class IFilePicker extends BaseCompositeTransformation
    implements JavaScriptEventHandlerInterface, AJAXControllerURLInterface, DataSourceValidationInterface {

    protected TextEntry textEntry;
    protected Button rfsButton;
    private IFileDialog dialog;
    private IWorkspace iworkspace;
    private UserContextInterface userContext;
    private List fileTypes;
    private String logicalServerName;
    private FileLocation fileLocation;
    /**
     * Defaults to OUTPUT_TYPE, under which validate performs no check.
     */
    private String type = OUTPUT_TYPE;

    public static final String INPUT_TYPE = "INPUT_TYPE";
    public static final String OUTPUT_TYPE = "OUTPUT_TYPE";

    /**
     * Delimits fields in a value string; validate takes the file name as the text between the
     * first and the last occurrence.
     */
    public static final String separator = "@@";

    public static final String RB_KEY = "DataPicker.";

    /**
     * %CONTEXTPATH and %id are filled in by writeJavaScript just before formatting, so the URL
     * calls openRemoteFileSelector with this picker's id.
     */
    public static final String DEFAULT_AJAX_URL_TEMPLATE = "%CONTEXTPATH/MethodInvocationServlet?CLASS_PARAMETER=" +
            IFilePicker.class.getName() + "&" +
            "METHOD" + "=" + "openRemoteFileSelector&id=%id";

    static {
        // Registers the alias that write later passes to writeIncludes to emit this picker's
        // script.
        JavaScriptIncludeHandler.addAlias(IFilePicker.class, "IFILEPICKER");
    }

    /**
     * Workspace form: userContext and logicalServerName stay null, so initializeRFS builds the
     * dialog from the workspace.
     */
    public IFilePicker(IWorkspace iworkspace, List fileTypes) {
        this.iworkspace = iworkspace;
        this.fileTypes = fileTypes;

        // Starts empty and is filled by setText.
        this.fileLocation = new FileLocation(null, null);

        initialize();
    }

    /**
     * With a user context the dialog is built for the named logical server, and validate can
     * obtain a workspace through a DataProvider when none was passed in.
     */
    public IFilePicker(UserContextInterface userContext, String logicalServerName, List fileTypes) {
        this.userContext = userContext;
        this.fileTypes = fileTypes;
        this.logicalServerName = logicalServerName;

        this.fileLocation = new FileLocation(null, null);

        initialize();
    }
    /**
     * Initialization method.  Called by ctor's
     * @exclude
     * 
     */
    private void initialize() {
        setObjectDataProperty("text");
        // No request is bound yet, so setId only stores the id here; session registration happens
        // later in setRequest.
        setId(Util.getName("fp"));
        setTemplateKey("Data_Source_Picker");

        SimpleTemplate ajaxURLTemplate = new SimpleTemplate();
        ajaxURLTemplate.setTemplate(DEFAULT_AJAX_URL_TEMPLATE);
        // Left empty until write time, when the request supplies the values.
        ajaxURLTemplate.setValueDictionary(new HashMap<>());
        setURLTemplate(ajaxURLTemplate);

        // Must run after setId because the child ids are derived from the picker id.
        this.addComponents();
    }

    public void setText(String value) {

        // A non-null value is parsed, and the text entry then shows only the location part; null
        // clears the field.
        if (value != null) {    
            fileLocation.parseString(value);
            textEntry.setText(fileLocation.getFileLocation());
        }
        else
            textEntry.setText("");                    
    }

    public com.ralnoro.iom.SAS.IWorkspace getIWorkspace() {
        return iworkspace;
    }

    public List getFileTypes() {
        return fileTypes;
    }

    protected void addComponents() {
        textEntry = new TextEntry();

        textEntry.setSize(50);
        // An id of X gives the child X_textEntry, and the button below X_button.
        textEntry.setId(getId() + "_textEntry");
        setComponent(DataSourcePicker.DATASOURCE_TEXT, this.textEntry);

        rfsButton = new com.ralnoro.servlet.tbeans.html.Button();
        rfsButton.setId(getId()  + "_button");
        setComponent(DataSourcePicker.DATASOURCE_BUTTON, rfsButton);
    }

    protected void setLocaleDependentProperties(Locale loc) {
        super.setLocaleDependentProperties(loc);
        _setLocaleDependentProperties(loc);
    }

    private void _setLocaleDependentProperties(Locale currentLocale) {
        if (rfsButton != null)
            rfsButton.setLabel(RB.getStringResource(RB_KEY, "browse.txt", currentLocale));
    }

    protected void setup() {
        if (rfsButton != null)
            rfsButton.setOnClick(getId() + "_Obj" + ".openRFS()");     
    }

    public void write(PrintWriter out) throws java.io.IOException 
    {
        JavaScriptIncludeHandler.writeIncludes(out, "AJAX", getRequest());
        JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR", getRequest());
        JavaScriptIncludeHandler.writeIncludes(out, "IFILEPICKER", getRequest()); 

        // setup runs before the template is written so the button's onclick is part of the markup.
        setup();
        TemplateSupport.writeTemplate(this, null, out);
        writeJavaScript(out);    
    }

    protected void writeJavaScript(PrintWriter out) throws java.io.IOException 
    {
        // The context path is only known from the request, so a request must be bound before write
        // is called.
        getURLTemplate().getValueDictionary().put("CONTEXTPATH", getRequest().getContextPath() );
        getURLTemplate().getValueDictionary().put("id", getId() );

        StringBuffer sb = new StringBuffer().append(JavaScriptIncludeHandler.getStartScript());
        String jsObj = getId() + "_Obj";

        // For an id X the script assigns X_Obj and sets its url, servername, separator and dirOnly
        // properties.
        sb.append(jsObj).append(" = new sas_IFilePicker(").append("'").append(getId()).append("');\n");
        sb.append(jsObj).append(".url= \"").append(getURLTemplate().format()).append("\";");

        // A null logical server name is concatenated as the text null.
        sb.append(jsObj + ".servername = \"" + this.getLogicalServerName() + "\";");
        // The client copy of the separator is written with a space on each side.
        sb.append(jsObj + ".separator = \" " + IFilePicker.separator + " \";");

        sb.append(jsObj + ".dirOnly = \"false\";");

        sb.append(JavaScriptIncludeHandler.getEndScript(null));     
        out.println(sb.toString());
    }  

    /**
     * Sets the request for this transformation bean and undertakes any special
     * manipulation of the request. Subclasses should be sure to call this method
     * in case they need the request.
     * @see TransformationInterface#setRequest
     *
     * @param request The request this transformation bean is to bind to.
     */
    public void setRequest(HttpServletRequest request) {
        super.setRequest(request);
        // Registration lets openRemoteFileSelector look this picker up from the id request
        // parameter.
        if (request != null)
            ComponentSessionManager.getSessionManager(getRequest()).put(getId(), this);
    }

    /**
     * Sets the id of this tbean.
     * @see TransformationInterface#setId
     * 
     * @param value The id of this tbean.
     */
    public void setId(String value) {
        // Without a request only the field is set; registration waits for setRequest.
        if ( value != null && getRequest()!=null) {
            String previousId = getId();
            // Dropping the old key keeps a renamed picker from staying registered under its
            // previous id.
            if (previousId!=null && ComponentSessionManager.getSessionManager(getRequest()).containsKey(previousId)) {
                ComponentSessionManager.getSessionManager(getRequest()).remove(previousId);
            }

            ComponentSessionManager.getSessionManager(getRequest()).put(value,this);
        }
        super.setId(value);
    }

    public static void openRemoteFileSelector(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException {

        // This is the picker id that writeJavaScript placed in the AJAX URL.
        String id = request.getParameter("id");

        TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(id);
        // An unknown id or a component of another type writes nothing to the response.
        if (ti instanceof com.ralnoro.servlet.tbeans.datasource.IFilePicker) {

            java.io.PrintWriter out = response.getWriter();

            com.ralnoro.servlet.tbeans.datasource.IFilePicker picker = (com.ralnoro.servlet.tbeans.datasource.IFilePicker) ti; 

            String cmdid = request.getParameter("CMDID");
            // When a command id is present, the action provider runs it before the dialog is
            // rendered.
            if (cmdid != null)
                picker.getActionProvider().executeCommand(request, response, out);           

            // Get the selector panel
            IFileDialog selectorPanel = picker.getDialog();
            // The first browse builds, configures and registers the dialog; later ones reuse it
            // after resetting its workspace and binding the new request and response.
            if (selectorPanel == null)
            {
                picker.initializeRFS();
                selectorPanel = picker.getDialog();

                RemoteFileSelector rfs = (RemoteFileSelector) selectorPanel.getComponent("FILE_REMOTE_FILE_SELECTOR");

                // In browse view, enforce all column widths as read only.
                if (rfs != null) {
                    // Locking the detail view headers keeps column widths fixed in the browse
                    // view.
                    TableView tv = (TableView) rfs.getComponent("RFS_FILE_DETAILVIEW");
                    if (tv != null)
                        tv.setLockColumnHeaders(true);
                }
                selectorPanel.setRequest(request);
                selectorPanel.setResponse(response);
                selectorPanel.setActionProvider(picker.getActionProvider());
                // Registered under its own id so later requests addressed to the dialog can find
                // it.
                com.ralnoro.servlet.util.ComponentSessionManager.getSessionManager(request).put(selectorPanel.getId(), selectorPanel);
            } else {
                selectorPanel.resetWorkspace();
                selectorPanel.setRequest(request);
                selectorPanel.setResponse(response);
            }

            java.util.HashMap dictionary = new java.util.HashMap();
            // The title is localized with the dialog's locale rather than the picker's.
            dictionary.put("TITLE", RB.getStringResource("IFileDialog.", "selectFile.txt", selectorPanel.getLocale()));  

            // Renders the dialog into the response through the shared dialog template, filling in
            // the title from the dictionary.
            BaseUtil.writeDialog(out, request, selectorPanel,
                dictionary, TemplateSupport.getTemplate(request, ValuePicker.DEFAULT_DIALOGTEMPLATE));
        }
    }

    public void actionPerformed(ActionEvent e)
	{
	}

    public com.ralnoro.servlet.tbeans.datasource.IFileDialog getDialog()
    {
        return dialog;
    }

    public void setDialog(com.ralnoro.servlet.tbeans.datasource.IFileDialog fileSelectorPanel)
    {
        this.dialog = fileSelectorPanel;
    }

    public void initializeRFS()
    {
        // Builds the dialog once; an existing dialog is kept as it is.
        if (dialog==null)
        {
            IFileDialog	fsp = null;

            if (userContext != null){

                try {
                    fsp = new com.ralnoro.servlet.tbeans.datasource.IFileDialog(userContext, this.getLogicalServerName(), fileTypes);
                }
                catch (ServerConnectionException exception) {
                    fsp = new com.ralnoro.servlet.tbeans.datasource.IFileDialog(iworkspace, fileTypes);    
                }

            }
            else
                fsp = new com.ralnoro.servlet.tbeans.datasource.IFileDialog(iworkspace, fileTypes);

            // Copies the text entry's handlers at build time, so handlers set after the dialog
            // exists do not reach it.
            fsp.setOnChange(getOnChange());
            fsp.setOnBlur(getOnBlur());
            fsp.setOnFocus(getOnFocus());
            // The caller id and the back reference tie the dialog to this picker.
            fsp.setCallerId(this.getId());

            fsp.setIFilePicker(this);
            fsp.setAJAXControllerURL(getAJAXControllerURL());
            setDialog(fsp);
        }
    }

    public void setOnChange(String eventHandler) {
        // Event handlers live on the text entry; the picker only delegates.
        textEntry.setOnChange(eventHandler);
    }

    public String getOnChange() {
        return textEntry.getOnChange();
    }

    public void setOnFocus(String value){
        textEntry.setOnFocus(value);
    }

    public String getOnFocus(){
        return textEntry.getOnFocus();
    }

    public void setOnBlur(String value){
        textEntry.setOnBlur(value);
    }

    public String getOnBlur(){
        return textEntry.getOnBlur();
    }

    public String getLogicalServerName()
    {
        return logicalServerName;
    }

    public void setLogicalServerName(String logicalServerName)
    {
        this.logicalServerName = logicalServerName;
    }

    public void cleanup(HttpServletRequest request) {
        // Delegates to the session form using the request's session.
        cleanup(request.getSession());	
    }

    public void cleanup(HttpSession session) {
        super.cleanup(session);
        // The dialog is cleaned up only if a browse request has built it.
        if ( getDialog() != null )
            getDialog().cleanup(session);      
    }

    public String getType() {

        // Any value other than INPUT_TYPE reports as OUTPUT_TYPE; for example setType("x") makes
        // getType return OUTPUT_TYPE.
        if (type.equals(INPUT_TYPE))
            return "INPUT_TYPE";
        else
            return "OUTPUT_TYPE";
    }

    public void setType(String type) {
        this.type = type;
    }

    public void validate(Object value, Locale locale) throws Exception {
        // Only string values under the input type are checked; anything else returns without
        // error.
        if (getType().equals(INPUT_TYPE))//in case of Input type, check path to file
            if (value instanceof String) {
                String fullValue = (String)value;
                // For example "a @@ /data/in.csv @@ b" yields " /data/in.csv ", which the trim
                // below turns into /data/in.csv.
                String fileName = fullValue.substring(fullValue.indexOf(IFilePicker.separator) + IFilePicker.separator.length(), fullValue.lastIndexOf(IFilePicker.separator));//"@@" is used as separators
                fileName = fileName.trim();

                // look for iw in fp, if no iw, get one
                IWorkspace iw = this.getIWorkspace();
                DataProvider dp = null;

                // A workspace is fetched through a DataProvider only when none was given and a
                // server name is set.
                if (iw == null && logicalServerName != null) {
                    dp = new DataProvider(userContext);
                    iw = dp.getIWorkspace(logicalServerName);
                }

                // The provider is closed on both branches before the result is reported.
                if ( !DataSourceUtil.isExistingFile(iw, fileName) ) {
                    if(dp != null)
                        dp.close();

                    // The error message is localized and includes the file name that was not
                    // found.
                    String error = new Message(com.ralnoro.swing.visuals.RB.getStringResource("IFilePicker.", "notAFile.ex.txt", locale), fileName).toString();
                    throw new DataSourceValidationException(error);
                } else {
                    if(dp != null)
                        dp.close();
                }
            }
    }
}

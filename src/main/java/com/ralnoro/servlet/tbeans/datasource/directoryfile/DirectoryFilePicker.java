/*
 * Renders a text box with a browse button for picking a server file or directory location, and
 * checks typed locations on validation. The picker registers itself in the session's
 * ComponentSessionManager under its id. Its written script carries a URL back to
 * openDirectoryFileViewer, which finds the picker by that id, builds one DirectoryFileDialog for
 * it on first use and writes the dialog out. File access comes either from a given workspace or
 * from a user context with a logical server name. cleanup passes down to the dialog so that its
 * provider is closed.
 */
package com.ralnoro.servlet.tbeans.datasource.directoryfile;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.models.FileLocation;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.datasource.DataSourcePicker;
import com.ralnoro.servlet.tbeans.datasource.DataSourceValidationException;
import com.ralnoro.servlet.tbeans.datasource.DataSourceValidationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.IFileServiceAdapterSupport;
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

public class DirectoryFilePicker extends BaseCompositeTransformation implements
		JavaScriptEventHandlerInterface,
		DataSourceValidationInterface {
	/**
	 * Holds the shown location and the event handlers; the onChange, onFocus and onBlur accessors
	 * read and write it, so they need addComponents to have run.
	 */
	protected TextEntry textEntry;
	protected Button rfsButton;
	private DirectoryFileDialog dialog;
	private IWorkspace iworkspace;
	private List fileTypes;
	private String logicalServerName;
	/**
	 * setText parses incoming values through this object; both of its parts start as null.
	 */
	private FileLocation fileLocation;
	/**
	 * Only INPUT_TYPE makes validate check that the location exists.
	 */
	private String type = "OUTPUT_TYPE";
	private UserContextInterface userContext;
	private boolean directoriesOnly = false;
	private boolean directoriesOnlyCheckBoxVisible = true;

	private final static String DEFAULT_TEMPLATE_FILE_NAME = "DirectoryFilePicker.html";

	/**
	 * The %CONTEXTPATH and %id placeholders are filled in writeJavaScript so the client can reach
	 * openDirectoryFileViewer for this particular picker.
	 */
	public static final String DEFAULT_AJAX_URL_TEMPLATE = "%CONTEXTPATH/MethodInvocationServlet?CLASS_PARAMETER="
			+ DirectoryFilePicker.class.getName() + "&METHOD=openDirectoryFileViewer&id=%id";

	static {
		/*
		 * Registers the alias used when writing out the JavaScript include of
		 * this component.
		 */
		JavaScriptIncludeHandler.addAlias(DirectoryFilePicker.class,
				"DIRECTORYFILEPICKER");
	}

	/**
	 * Builds a DirectoryFilePicker made up of a text box showing the selected
	 * location and a button that opens the DirectoryFileDialog.
	 * 
	 * @param iworkspace
	 *            - The IWorkspace used to browse the files.
	 */
	public DirectoryFilePicker(IWorkspace iworkspace, List fileTypes) {
		this.iworkspace = iworkspace;
		this.fileTypes = fileTypes;
		fileLocation = new FileLocation(null, null);
		initialize();
	}

	/**
	 * Builds a DirectoryFilePicker made up of a text box showing the selected
	 * location and a button that opens the DirectoryFileDialog.
	 * 
	 * @param userContext
	 *            - The user context used to connect to the server.
	 * @param logicalServerName
	 *            - The logical name of the server to browse.
	 */
	public DirectoryFilePicker(UserContextInterface userContext, String logicalServerName, List fileTypes) {
		this.userContext = userContext;
		this.fileTypes = fileTypes;
		
		this.logicalServerName = logicalServerName;
		
		fileLocation = new FileLocation(null, null);
		initialize();
	}

	private void initialize() {
		setObjectDataProperty("text");
		// The id is set before addComponents because the child ids are built from it.
		setId(Util.getName("fp"));

		setTemplateKey("Directory_File_Picker");
		SimpleTemplate ajaxURLTemplate = new SimpleTemplate();
		ajaxURLTemplate.setTemplate(DEFAULT_AJAX_URL_TEMPLATE);
		ajaxURLTemplate.setValueDictionary(new HashMap());
		setURLTemplate(ajaxURLTemplate);
		addComponents();
	}

	/**
	 * A value is parsed into the file location and shown in its reformatted form; null clears the
	 * box. The text box must already exist.
	 */
	public void setText(String value) {
		if (value != null) {
			fileLocation.parseString(value);
			textEntry.setText(fileLocation.getFileLocation());
		} else
			textEntry.setText("");
	}

	public IWorkspace getIWorkspace() {
		return iworkspace;
	}

	public List getFileTypes() {
		return fileTypes;
	}

	/**
	 * Add the component's text box and button
	 * 
	 */
	protected void addComponents() {
		textEntry = new TextEntry();
		textEntry.setSize(50);
		textEntry.setId(getId() + "_textEntry");
		setComponent(DataSourcePicker.DATASOURCE_TEXT, textEntry);

		rfsButton = new Button();
		rfsButton.setId(getId() + "_button");
		setComponent(DataSourcePicker.DATASOURCE_BUTTON, rfsButton);
	}

	protected void setLocaleDependentProperties(Locale currentLocale) {
		super.setLocaleDependentProperties(currentLocale);
		_setLocaleDependentProperties(currentLocale);
	}

	private void _setLocaleDependentProperties(Locale currentLocale) {

		if (rfsButton != null)
			rfsButton.setLabel(com.ralnoro.servlet.tbeans.datasource.RB.getStringResource(
					"DataPicker.", "browse.txt", currentLocale));
	}

	protected void setup() {
		if (rfsButton != null) {
			// The click handler is set at write time so it uses the id current at that moment.
			rfsButton.setOnClick(getId() + "_Obj.openDirectoryFileDialog()");

		}
	}

	public void write(PrintWriter out) throws IOException {
		JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR",
				getRequest());
		JavaScriptIncludeHandler.writeIncludes(out, "DIRECTORYFILEPICKER",
				getRequest());
		// setup runs before the template is written so the button markup carries its click
		// handler.
		setup();
		TemplateSupport.writeTemplate(this, null, out);
		writeJavaScript(out);
	}

	protected void writeJavaScript(PrintWriter out) throws IOException {
		//Assigning Values to the Dictionary
		
		getURLTemplate().getValueDictionary().put("CONTEXTPATH",getRequest().getContextPath());
		getURLTemplate().getValueDictionary().put("id",getId());
		
		StringBuffer sb = new StringBuffer();
		sb.append(JavaScriptIncludeHandler.getStartScript());
		String jsObj = getId() + "_Obj";
		sb.append(jsObj + " = new sas_DirectoryFilePicker('" + getId() + "');\n");
		sb.append(jsObj + ".url= " + "\"" + getURLTemplate().format() + "\";");
		// A null server name is written as the text null.
		sb.append(jsObj + ".servername = \"" + getLogicalServerName() + "\";");
		// The separator, with a space on each side, matches the @@ marks that validate splits on.
		sb.append(jsObj + ".separator = \" " + "@@" + " \";");
		if(this.isDirectoriesOnly())
			sb.append(jsObj + ".dirOnly = \"" + "true" + "\";");
		else
			sb.append(jsObj + ".dirOnly = \"" + "false" + "\";");
		
        sb.append(JavaScriptIncludeHandler.getEndScript(null));
        
		out.println(sb.toString());
	}

	public void setRequest(HttpServletRequest request) {
		super.setRequest(request);
		// Registration lets openDirectoryFileViewer find this picker by id in a later request.
		if (request != null)
			ComponentSessionManager.getSessionManager(getRequest()).put(getId(),
					this);
	}

	public void setId(String value) {
		// Once a request is known, the picker is removed from its old key and stored under the new
		// one, so only the current id maps to it; without a request only the id field changes.
		if (value != null && getRequest() != null) {
			String previousId = getId();
			if (previousId != null
					&& ComponentSessionManager.getSessionManager(getRequest())
							.containsKey(previousId))
				ComponentSessionManager.getSessionManager(getRequest()).remove(previousId);

			ComponentSessionManager.getSessionManager(getRequest()).put(value,
					this);
		}
		super.setId(value);
	}

	/**
	 * Method invoked by the MethodInvocationServlet to open the
	 * DirectoryFileDialog.
	 * 
	 * Looks up the DirectoryFilePicker by the "id" request parameter, runs a
	 * pending command if "CMDID" is given, creates the dialog on first use (or
	 * resets its workspace otherwise) and writes the dialog out.
	 * 
	 * @param request
	 *            The request parameter from the caller.
	 * @param response
	 *            The response parameter from the caller.
	 * 
	 * @throws IOException -
	 *             If an I/O error occurs when writing content.
	 */
	public static void openDirectoryFileViewer(HttpServletRequest request, HttpServletResponse response)
			throws IOException {

		// Extract the ID to be used as the Key into the ComponentSessionManager
		String id = request.getParameter("id");

		TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(
				request).get(id);
		// A missing entry or any other component under that id produces no output.
		if (ti instanceof DirectoryFilePicker) {
			PrintWriter out = response.getWriter();
			DirectoryFilePicker picker = (DirectoryFilePicker) ti;

			String cmdid = request.getParameter("CMDID");
			// A CMDID parameter runs the picker's command through its action provider before the
			// dialog is written.
			if (cmdid != null) {
				picker.getActionProvider().executeCommand(request, response, out);
			}

			DirectoryFileDialog selectorPanel = picker.getDialog();
			// The first open builds the dialog, gives it this request, response and action
			// provider, and registers it in the session under its own id. Later opens reuse it
			// after refreshing its workspace.
			if (selectorPanel == null) {
				
				//dialog is null so initialize and place on the session manager
				picker.initializeDirectoryFileDialog();
				selectorPanel = picker.getDialog();

				selectorPanel.setRequest(request);

				selectorPanel.setResponse(response);

				selectorPanel.setActionProvider(picker.getActionProvider());
				
				ComponentSessionManager.getSessionManager(request).put(selectorPanel.getId(), selectorPanel);
				
			}
			else
			{
				
				selectorPanel.resetWorkspace();
				// The new request and response replace those kept from the earlier call.
				selectorPanel.setRequest(request);
				selectorPanel.setResponse(response);
	
			}
			

			// The dialog is wrapped in the default value-picker dialog template.
			BaseUtil.writeDialog(out, request, selectorPanel, TemplateSupport.getTemplate(
					request, ValuePicker.DEFAULT_DIALOGTEMPLATE));
		}
	}

	public void actionPerformed(ActionEvent e) {
	}

	public DirectoryFileDialog getDialog() {
		return dialog;
	}

	public void setDialog(DirectoryFileDialog fileSelectorPanel) {
		dialog = fileSelectorPanel;
	}

	public void initializeDirectoryFileDialog()
	{
		// Builds at most once. The first attempt connects through the user context and server
		// name; on a connection failure it falls back to the picker's workspace, which is null
		// when the picker was built from a user context.
		if (dialog == null) {
			DirectoryFileDialog filedialog;
			try {
				filedialog = new DirectoryFileDialog(getId() + "_directoryFileDialog",userContext, logicalServerName, fileTypes,isDirectoriesOnly());
			} catch (ServerConnectionException e) {
				// fall back to the workspace given to this picker
				filedialog = new DirectoryFileDialog(getId() + "_directoryFileDialog", getIWorkspace(), fileTypes,isDirectoriesOnly());
			}
			// The text box's change handler, the picker id as caller id, and the check box setting
			// are copied only at creation, so later changes on the picker do not reach an existing
			// dialog.
			filedialog.setOnChange(getOnChange());

			filedialog.setCallerId(getId());
			
			filedialog.setDirectoriesOnlyCheckBoxVisible(isDirectoriesOnlyCheckBoxVisible());
			
			setDialog(filedialog);
		}
	}
	
	public void setOnChange(String eventHandler) {
		textEntry.setOnChange(eventHandler);
	}

	public String getOnChange() {
		return textEntry.getOnChange();
	}

	public void setOnFocus(String value) {
		textEntry.setOnFocus(value);
	}

	public String getOnFocus() {
		return textEntry.getOnFocus();
	}

	public void setOnBlur(String value) {
		textEntry.setOnBlur(value);
	}

	public String getOnBlur() {
		return textEntry.getOnBlur();
	}
	
	public String getLogicalServerName() {
		return logicalServerName;
	}

	public void setLogicalServerName(String logicalServerName) {
		this.logicalServerName = logicalServerName;
	}

	public boolean isDirectoriesOnly() {
		return directoriesOnly;
	}

	public void setDirectoriesOnly(boolean directoriesOnly) {
		this.directoriesOnly = directoriesOnly;
	}

	public boolean isDirectoriesOnlyCheckBoxVisible() {
		return directoriesOnlyCheckBoxVisible;
	}

	public void setDirectoriesOnlyCheckBoxVisible(
			boolean directoriesOnlyCheckBoxVisible) {
		this.directoriesOnlyCheckBoxVisible = directoriesOnlyCheckBoxVisible;
	}
	
	/**
	 * Removes resources related to the contents from <b>session</b>
	 */
	public void cleanup(HttpServletRequest request) {
		cleanup(request.getSession());
	}
	
    public void cleanup(HttpSession session)
    {
    	super.cleanup(session);
    	// A dialog that was never opened has nothing to release.
    	if(getDialog() != null)
    		getDialog().cleanup(session);
    }
    
	public String getType() {
		// Any value other than INPUT_TYPE reads as OUTPUT_TYPE.
		if (type.equals("INPUT_TYPE"))
			return "INPUT_TYPE";
		else
			return "OUTPUT_TYPE";
	}

	public void setType(String type) {
		this.type = type;
	}
	
    public void validate(Object value, Locale locale) throws Exception
    {
        // Only string values on input pickers are checked; any other value passes.
        if(getType().equals("INPUT_TYPE") && (value instanceof String))
        {
            String fullValue = (String)value;
            // Takes the text between the first and last @@ marks, e.g. srv @@ /data/in.csv @@ x
            // gives /data/in.csv after trimming. The value must hold two separate @@ marks, or
            // substring throws.
            String fileName = fullValue.substring(fullValue.indexOf("@@") + "@@".length(), fullValue.lastIndexOf("@@"));
            fileName = fileName.trim();
            IWorkspace _iworkspace = getIWorkspace();
            DataProvider dataProvider = null;
            try
            {
    		// When only a user context and server name are set, a provider is opened just for this
    		// check and closed in the finally block.
    		if(_iworkspace == null && logicalServerName != null)
    		{
    			dataProvider = new DataProvider(userContext);
    			_iworkspace = dataProvider.getIWorkspace(logicalServerName);
    		}
            String type = IFileServiceAdapterSupport.getFileType(_iworkspace, null, null, fileName);
            
            // A null type is treated as a missing path; in directory mode the path must also be of
            // type FOLDER, otherwise it only has to exist.
            if(isDirectoriesOnly())
            {
            	if(type == null)
            	{
            		String error = new Message(com.ralnoro.swing.visuals.RB.getStringResource("IFilePicker.", "directoryDoesNotExist.ex.txt", locale), fileName).toString();
                    throw new DataSourceValidationException(error);
            	}
            	else if(!type.equals("FOLDER"))
            	{
            		String error = new Message(com.ralnoro.swing.visuals.RB.getStringResource("IFilePicker.", "notADirectory.ex.txt", locale), fileName).toString();
                    throw new DataSourceValidationException(error);
            	}
            }
            else if(type == null)
            {
                String error = new Message(com.ralnoro.swing.visuals.RB.getStringResource("IFilePicker.", "doesNotExists.ex.txt", locale), fileName).toString();
                throw new DataSourceValidationException(error);
            }
            }
            finally
            {
            if(dataProvider != null)
            	dataProvider.close();
            }
        }
    }
}

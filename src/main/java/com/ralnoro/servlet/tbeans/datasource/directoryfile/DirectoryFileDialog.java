/*
 * Builds a dialog component that holds a directory and file tree viewer with OK and Cancel
 * buttons. It writes the dialog as an HTML template, followed by a script that creates the
 * matching browser object. Every constructor ends in initialize, which stores the workspace,
 * builds the child components, and applies file types, default styles, localized labels and the
 * AJAX URL template. The workspace comes either from the caller or from a DataProvider opened for
 * a user context and server name. That provider is kept so resetWorkspace can swap in a fresh one
 * and closeResources or cleanup can close it.
 */
package com.ralnoro.servlet.tbeans.datasource.directoryfile;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation2;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.SelectorContainerKeysInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorContainerStyleKeysInterface;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.remotefileselector2.directoryfile.DirectoryFileViewer;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.tree.BaseIFileServiceTreeModel;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.tree.IFileServiceTreeNavigationModel;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.log.fs.ServicesLogFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class DirectoryFileDialog extends BaseCompositeTransformation2 implements
		DirectoryFileDialogStyleKeysInterface, DirectoryFileDialogKeysInterface,
		 SelectorContainerStyleKeysInterface,
		SelectorContainerKeysInterface {
	
	/**
	 * serial version
	 */
	private static final long serialVersionUID = -8190384233826042100L;
	
	public static final String DEFAULT_TEMPLATE_FILE_NAME = "DirectoryFileDialog.html";
	
	/**
	 * Fallback style classes shared by every instance; initialize installs this map as the
	 * defaults behind each instance's own style map, so keys not set on an instance resolve here.
	 */
	private static Map defaultStyleMap = null;
	
	private CommonLoggerInterface log = null;
	
	private IWorkspace iworkspace = null;


	private String callerId;
	private String onChange;
	
	private UserContextInterface userContext;
	private String logicalServerName;
	private DataProvider dataProvider;
	
	/**
	 * Copied onto the viewer's file check box each time writeContent runs, so a change made after
	 * construction still takes effect on the next write.
	 */
	private boolean directoriesOnlyCheckBoxVisible = true;
	
	/**
	 * Per-instance URL template whose BASE_AJAX_URL and AJAX_URL_SUFFIX entries writeScript
	 * refills on every write.
	 */
	private SimpleTemplate ajaxURLTemplate;

	public static final String RB_KEY = "DirectoryFileDialog.";

	static {
		defaultStyleMap = new HashMap();

		defaultStyleMap.put("DFD_CONTAINER", new ImmutableStyleInfo(
				"dfd_Container"));
		defaultStyleMap.put("DFD_DFV_CONTAINER", new ImmutableStyleInfo(
				"dfd_dfvContainer"));
		defaultStyleMap.put("SELECTOR_CONTAINER_OK_BUTTON", new ImmutableStyleInfo(
		"SelectorContainerOKButton"));
		defaultStyleMap.put("SELECTOR_CONTAINER_CANCEL_BUTTON", new ImmutableStyleInfo(
		"SelectorContainerCancelButton"));
		// Registers the alias that writeContent later passes to writeIncludes.
		JavaScriptIncludeHandler.addAlias(DirectoryFileDialog.class,
				"DIRECTORYFILEDIALOG");
		
	}

	public DirectoryFileDialog(String id, IWorkspace iworkspace, List fileTypes) {
		this(id, iworkspace, fileTypes,false);
	}

	/**
	 * No workspace and no file types, so the tree model is built without a workspace.
	 */
	public DirectoryFileDialog(String id) {
		initialize(id, null, null,false);
	}
	
	public DirectoryFileDialog(String id, IWorkspace iworkspace, List fileTypes,boolean directoriesOnly) {
		initialize(id, iworkspace, fileTypes,directoriesOnly);
	}
	
	/**
	 * Opens a DataProvider for the user context and asks it for the named server's workspace; a
	 * connection failure propagates before initialize runs. The provider stays open until
	 * closeResources is called.
	 */
	public DirectoryFileDialog(String id, UserContextInterface userContext, String logicalServerName, List fileTypes,boolean directoriesOnly) throws ServerConnectionException {

		this.userContext = userContext;
		
		this.logicalServerName = logicalServerName;
		
		dataProvider = new DataProvider(userContext);
		
		initialize(id, dataProvider.getIWorkspace(logicalServerName), fileTypes,directoriesOnly);
	}

	private void initialize(String id, IWorkspace iworkspace, List fileTypes,boolean directoriesOnly) {
		this.iworkspace = iworkspace;
		this.log = LoggerRepository.getLogger(getClass()
				.getName(), new ServicesLogFactory());
		setId(id);
		setTemplateKey("Directory_File_Dialog");
		// The components must exist before the next lines, which fetch the viewer and the buttons
		// by key.
		addComponents(directoriesOnly);
		((DirectoryFileViewer)getComponent("DIRECTORY_FILE_VIEWER")).getTreeNavigationModel().setFileTypes(fileTypes);
		((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
		// Called directly because the buttons have just been added; labels come from the resource
		// bundle under the DirectoryFileDialog. prefix.
		_setLocaleDependentProperties(getLocale());
		
		ajaxURLTemplate = new SimpleTemplate();
		ajaxURLTemplate.setTemplate(BaseUtil.AJAX_BASEUTIL_URL_TEMPLATE);
		ajaxURLTemplate.setValueDictionary(new HashMap());
	}

	/**
	 * Reset the workspace for the underlying DirectoryFileViewer component
	 */
	public void resetWorkspace() {
		
		DirectoryFileViewer dfv = (DirectoryFileViewer)getComponent("DIRECTORY_FILE_VIEWER");
		
		
		// Only replaces the workspace when the viewer exists and a workspace was set at
		// construction; a new provider is opened on each call.
		if(dfv != null&iworkspace != null)
		{
			DataProvider newProvider = new DataProvider(userContext);
			try {
				dfv.getTreeNavigationModel().setWorkspace(newProvider.getIWorkspace(logicalServerName));
				// The previous provider is closed only after the viewer holds the new workspace,
				// and the field is swapped last so closeResources does not close the new one. On a
				// connection failure the trace is printed and the old provider and workspace stay
				// in place.
				closeResources();
				dataProvider = newProvider;
			} catch (ServerConnectionException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Adds the directory file viewer and the OK and Cancel buttons.
	 */
	protected void addComponents(boolean directoriesOnly) {

		BaseIFileServiceTreeModel ifstnm = null;
		
		IFileServiceTreeNavigationModel model = null;
		
		if(iworkspace != null)
		{
			model = new IFileServiceTreeNavigationModel(iworkspace);
		}
		else
			model = new IFileServiceTreeNavigationModel();
		
		setComponent("DIRECTORY_FILE_VIEWER", new DirectoryFileViewer(getId() + "_DirectoryFileViewer", model));
		
		// The directories-only flag is set on the same model object that was handed to the viewer.
		model.setDirectoriesOnly(directoriesOnly);
		
		Button okButton = new Button();
		// Each handler calls the browser object that writeScript creates as <id>_Obj, e.g. id dlg
		// gives dlg_Obj.OKAction();.
		okButton.setOnClick(getId()+"_Obj.OKAction();");
		setComponent("SELECTORCONTAINER_OK_BUTTON", okButton);
		
		Button cancelButton = new Button();
		cancelButton.setOnClick(getId()+"_Obj.CancelAction();");
		setComponent("SELECTORCONTAINER_CANCEL_BUTTON", cancelButton);

	}

	/**
	 * Updates the locale-dependent labels when the locale changes.
	 */
	protected void setLocaleDependentProperties(Locale currentLocale) {
		// The base class updates its own parts first, then the button labels are refreshed.
		super.setLocaleDependentProperties(currentLocale);
		_setLocaleDependentProperties(currentLocale);
	}

	/**
	 * Sets the localized labels of the OK and Cancel buttons.
	 * @param currentLocale
	 */
	private void _setLocaleDependentProperties(Locale currentLocale) {
		// Each button is relabeled only if it has been added under its key; a missing one is
		// skipped.
		Button okButton = (Button)getComponent("SELECTORCONTAINER_OK_BUTTON");
		if(okButton != null)
		{
			okButton.setLabel(RB.getStringResource(RB_KEY, "ok.txt", currentLocale));
		}
		Button cancelButton = (Button)getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
		if(cancelButton != null)
		{
			cancelButton.setLabel(RB.getStringResource(RB_KEY, "cancel.txt", currentLocale));
		}
	}

	protected void writeContent(PrintWriter out) throws IOException {

		// Emits the include registered under this class's alias in the static block, then the
		// modal selector include.
		JavaScriptIncludeHandler.writeIncludes(out, "DIRECTORYFILEDIALOG", getRequest());
		JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR", getRequest());

		DirectoryFileViewer dfv = (DirectoryFileViewer)getComponent("DIRECTORY_FILE_VIEWER");
		
		// If the viewer has no component under this key, the visibility setting is simply not
		// applied.
		CheckBox cb = (CheckBox)dfv.getComponent("DFV_FILE_CHECKBOX");
		if(cb != null)
		{
			cb.setVisible(isDirectoriesOnlyCheckBoxVisible());
		}

		
		// The dictionary must hold the button row id before the template is written, and the
		// script is written after the markup.
		setupTemplateDictionary();
		writeTemplate(this,null,out);
		writeScript(out);
	}

	protected void setupTemplateDictionary()
	{
		// Reuses an existing dictionary and creates one only when none is set, so other keys
		// already in it are kept.
		HashMap dictionary = getTemplateDictionary();
		
		if(dictionary == null)
		{
			dictionary = new HashMap();
			setTemplateDictionary(dictionary);
		}
		dictionary.put("SELECTORCONTAINER_BUTTON_ROW_ID", getId()+"_ButtonRow");
	}
	
	/**
	 * write out initializing JavaScript for the DirectoryFileDialog
	 * @param out
	 */
	private void writeScript(PrintWriter out) {
		out.println(JavaScriptIncludeHandler.getStartScript());
		String jsObj = getId()+"_Obj";
		out.println(jsObj+" = new sas_DirectoryFileDialog('"+getId()+"');");
		// Values are inlined in double quotes; the handler is escaped. A null caller id or handler
		// is written as the text "null".
		out.println(jsObj+".callerId = \""+getCallerId()+"\";");
		out.println(jsObj+".onChangeEvent = \""+Strings.escapeForJavaScript(getOnChange())+"\";");
		
		Map map = ajaxURLTemplate.getValueDictionary();
		
		map.put("BASE_AJAX_URL", getAJAXControllerURL());
		
		// The suffix joins further parameters onto the base URL: /app/ajax has no query and gets
		// ?, while /app/ajax?x=1 already has one and gets &.
		if(getAJAXControllerURL().indexOf("?") == -1)
		{
			map.put("AJAX_URL_SUFFIX", "?");
		}
		else
		{
			map.put("AJAX_URL_SUFFIX", "&");
		}
		
		out.println(jsObj+".urlCombine = \""+ajaxURLTemplate.format()+"\";");
		
        // Calls the fast-click manager factory when the page defines it as a function.
        out.println(" if ( sas_FastClick_createFastClickManager != null && typeof sas_FastClick_createFastClickManager == 'function' )");
        out.println(" { ");
		out.println(" sas_FastClick_createFastClickManager();");
        out.println(" } ");
		
		out.println(JavaScriptIncludeHandler.getEndScript(null));
	}
	
	/**
	 * Sets the on change event handler that is passed to the client-side
	 * dialog object.
	 * 
	 * @param eventHandler
	 *            - The JavaScript to run when the selected value changes.
	 */
	public void setOnChange(String eventHandler) {
		onChange = eventHandler;
	}

	public String getOnChange() {
		return onChange;
	}
	/**
	 * Gets the caller id, the id of the object that launched the
	 * DirectoryFileDialog.
	 * 
	 * @return The id of the object using the DirectoryFileDialog.
	 */
	public String getCallerId() {
		return callerId;
	}

	/**
	 * Sets the caller id, the id of the object that launched the
	 * DirectoryFileDialog.
	 * 
	 * @param callerId
	 */
	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public boolean isDirectoriesOnlyCheckBoxVisible() {
		return directoriesOnlyCheckBoxVisible;
	}

	public void setDirectoriesOnlyCheckBoxVisible(
			boolean directoriesOnlyCheckBoxVisible) {
		this.directoriesOnlyCheckBoxVisible = directoriesOnlyCheckBoxVisible;
	}
	
	/**
	 * Removes the contents related resources from <b>session</b>
	 */
	public void cleanup(HttpServletRequest request) {
		cleanup(request.getSession());
	}
	
    public void cleanup(HttpSession session)
    {
    	// Runs the base session cleanup, then closes the data provider.
    	super.cleanup(session);
    	closeResources();
    }
	   
    /**
     * Closes the data provider opened by this component
     */
    public void closeResources()
    {
    	// Nothing is closed when the workspace was passed in directly; a failing close is printed
    	// and not rethrown.
    	if(dataProvider != null)
    		try {
				dataProvider.close();
			} catch (ServerConnectionException e) {
				e.printStackTrace();
			}
    }
}

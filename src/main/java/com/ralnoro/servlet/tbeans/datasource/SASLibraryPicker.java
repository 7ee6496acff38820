package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.models.SASLibraryLocationInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 
 * JavaBean and dhtml wrapper around the SAS Library picker.
 * Provides three input fields.   A source text component,
 * a read-only libref component, and a button that brings up the 
 * SASLibraryDialog to allow a user to open a remote file.
 * 
 * Implements the standard JavaScriptEventHandlerInterface
 * in order to expose onChange, onFocus and onBlur methods
 *
 * Implements the AJAXControllerURLInterface in order to expose
 * the ability to provide an AJAX controller for JavaScript.
 * 
 */
public class SASLibraryPicker extends BaseCompositeTransformation implements JavaScriptEventHandlerInterface, AJAXControllerURLInterface
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Resolves to "SASLibraryPicker.", the prefix for this component's own resource keys, such as
	 * library.txt and libref.txt.
	 */
	public static final String RB_KEY = SASLibraryPicker.class.getSimpleName()+".";
	public static final String RB_KEY2 = "DataPicker."; // we reuse some existing RB values.
	
	// implementation references to sub-components
	protected TextEntry textEntry;
	protected TextEntry libRefEntry;
	protected Label libraryLabel;
	protected Label librefLabel;
	protected Button rfsButton;
	
	// JavaScriptEventHandlerInterface (onChange, onBlur, onFocus)
	private String onChange;
	private String onFocus;
	private String onBlur;

	private UserContextInterface userContext;
	private long allowedDataSources;

	// facade component references
	// these are the public string reference ids for the sub-components.  They
	// mimic component names but are actually referenced by IDs defined by
	// these constants.
	public static String SASLIBRARY_TEXT 		 = "SASLIBRARY_TEXT";
	public static String SASLIBRARY_BUTTON 	     = "SASLIBRARY_BUTTON";
	public static String SASLIBRARY_LIBREF_LABEL = "SASLIBRARY_LIBREF_LABEL";
	public static String SASLIBRARY_LABEL 	     = "SASLIBRARY_LABEL";
	
	// private style information which allows for irregular styling of 
	// individual subcomponents.
	public static String SASLIBRARY_LABEL_STYLE    	   = "SASLIBRARY_LABEL_STYLE";
	public static String SASLIBRARY_LIBREF_STYLE	   = "SASLIBRARY_LIBREF_STYLE";
	public static String SASLIBRARY_TEXTENTRY_STYLE    = "SASLIBRARY_TEXTENTRY_STYLE";
	public static String SASLIBRARYPICKER_LIBREF	   = "SASLIBRARYPICKER_LIBREF";
	
	// main backing panel for other component
	private SASLibraryDialog SASLibraryPanel;
	
	
	// data source instances
	private Object initialValue;
	
	// private template information
	private static final String DEFAULT_TEMPLATE_FILE_NAME = "SASLibraryPicker.html";
	private static final String LIBREF_ID = "LIBREF_ID";
	
	// The default AJAX URL.   The id parameter is the id 
	// used with the ComponentSessionManager when locating
	// this object as well as a CMDID request parameter
	// if the component's model will be updated based
	// on a value change.
	public static final String DEFAULT_AJAX_URL_TEMPLATE = "%CONTEXTPATH/MethodInvocationServlet?CLASS_PARAMETER="+SASLibraryPicker.class.getName()+"&METHOD=openRemoteFileSelector&id=%id";
	
	// default styles and style map.
	private static final HashMap defaultStyleMap;
	static {
		// The alias registered here is the name that write() passes to writeIncludes to emit this
		// widget's script.
		JavaScriptIncludeHandler.addAlias(SASLibraryPicker.class, "SASLIBRARYPICKER");
		defaultStyleMap = new HashMap();
	}

	
    /**
     * sets up the default style map.
     */
    private static synchronized void setupDefaultStyleMap() {
        // Fills the shared static map only once. The method is synchronized so concurrent
        // constructors cannot both see the map as empty and populate it at the same time.
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put(SASLIBRARY_LABEL_STYLE, new ImmutableStyleInfo("dataPickerFont"));
            defaultStyleMap.put(SASLIBRARY_TEXTENTRY_STYLE, new ImmutableStyleInfo("dataPickerFont"));
            defaultStyleMap.put(SASLIBRARY_LIBREF_STYLE, new ImmutableStyleInfo("sasLibraryPickerLibref dataPickerFont"));
        }
    }
    
	/**
	 * Constructs the SAS Library Picker.
	 * 
	 */
	public SASLibraryPicker(UserContextInterface userContext){
		super();
		
		// Calls the overridden setId, but no request is set yet at construction, so nothing goes
		// into the session registry at this point.
		setId(Util.getName("slp"));
		setupDefaultStyleMap();
		((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);

		// The underlying structures can support multiple userContexts, but
		// this component and its backing component use a single context.
		this.userContext = userContext;

		// Set the template information
		setTemplateKey("SAS_Library_Picker");
		setTemplateDictionary(new HashMap());
		
		// Binds the data property to initialValue, so a model value reaches setInitialValue and
		// populates the text and libref entries.
		setObjectDataProperty("initialValue");
		
		// The JavaScript for this widget needs a cross-server AJAX controller.  
		// Use the default URL template to create that URL.
		SimpleTemplate ajaxURLTemplate = new SimpleTemplate();
        ajaxURLTemplate.setTemplate(DEFAULT_AJAX_URL_TEMPLATE);
        ajaxURLTemplate.setValueDictionary(new HashMap());
        setURLTemplate(ajaxURLTemplate);
        
        // Runs after the style map defaults are installed, because each sub-component reads its
        // StyleInfo from getStyleMap() when it is created.
        addComponents();
		
	}
	//getters and setters
	public UserContextInterface getUserContext() {
	    return userContext;
	}	
	
	
	
	/**
	 * adds the appropriate subcomponents 
	 */
	protected void addComponents(){
		//Add the main textentry field
		textEntry = new TextEntry();
		textEntry.setId(this.getId() + "_textEntry");
		textEntry.setStyleInfo((StyleInfo)getStyleMap().get(SASLIBRARY_TEXTENTRY_STYLE));
		textEntry.setReadOnly(false);
		setComponent(SASLIBRARY_TEXT, textEntry);
		
		libRefEntry = new TextEntry();
		libRefEntry.setId(this.getId() + "_libRefEntry");
		libRefEntry.setReadOnly(true);
		libRefEntry.setStyleInfo((StyleInfo)getStyleMap().get(SASLIBRARY_LIBREF_STYLE));
		setComponent(SASLIBRARYPICKER_LIBREF, libRefEntry );
		
		// setup the rfsButton
		rfsButton = new Button();
		rfsButton.setId(this.getId() + "_button");
		setComponent(SASLIBRARY_BUTTON, rfsButton);
		
		//SASLibrary label
		libraryLabel = new Label();
		libraryLabel.setStyleInfo((StyleInfo)getStyleMap().get(SASLIBRARY_LABEL_STYLE));
		setComponent(SASLIBRARY_LABEL, libraryLabel);
		
		//Libref Label
		librefLabel = new Label();
		librefLabel.setStyleInfo((StyleInfo)getStyleMap().get(SASLIBRARY_LABEL_STYLE));
		setComponent(SASLIBRARY_LIBREF_LABEL, librefLabel);
		
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.servlet.tbeans.BaseTransformation#setLocaleDependentProperties(java.util.Locale)
	 */
	
	protected void setLocaleDependentProperties(Locale locale){
		super.setLocaleDependentProperties(locale);
		_setLocaleDependentProperties(locale);
	}
	
	/**
	 * This is where the actual locale-specific properties are set.
	 * 
	 * @param currentLocale - the current locale setting
	 */
	private void _setLocaleDependentProperties(Locale currentLocale){
		// Sub-components may not exist yet if this runs during super() construction, before
		// addComponents, so each one is guarded against null.
		if (rfsButton != null) {
            rfsButton.setLabel(RB.getStringResource(RB_KEY2, "browse.txt", currentLocale));
        }
		if (libraryLabel != null) {
            libraryLabel.setText(RB.getStringResource(RB_KEY, "library.txt", currentLocale));
        }
		if (librefLabel != null) {
            librefLabel.setText(RB.getStringResource(RB_KEY, "libref.txt", currentLocale));
        }
	}
	
	
	/**
	 * Sets the button's OnClick attribute to call the JavaScript object
	 * that opens the remote file selector popup.
	 */
	protected void setup(){
		if (rfsButton != null) {
            // The handler name must match the JavaScript variable that writeJavaScript declares,
            // which is id + "_Obj".
            rfsButton.setOnClick(getId() + "_Obj.openRFS()");
        }
	}
	
	/* (non-Javadoc)
	 * @see com.ralnoro.servlet.tbeans.TransformationInterface#write(java.io.PrintWriter)
	 */
	public void write(PrintWriter out) throws IOException {
		// Re-reads the component from the registry, because setComponent may have replaced the
		// original text entry after construction.
		textEntry = (TextEntry) getComponent(SASLIBRARY_TEXT);
		
		//apply onChange listener to the TextEntry if set
		if (getOnChange() != null && textEntry != null) {
            textEntry.setOnChange(getOnChange());
        }
		// The modal selector script is written before this picker's own script, which is emitted
		// just after it.
		JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR", getRequest());
		JavaScriptIncludeHandler.writeIncludes(out, "SASLIBRARYPICKER", getRequest());
		
		//apply the button listener to the button
		setup();
		//Set the LIBREF_ID attribute in the dictionary
		getTemplateDictionary().put(LIBREF_ID, this.getId()+"_libref");
		getTemplateDictionary().put("ID", this.getId());
		TemplateSupport.writeTemplate(this, null, out);
		
		// Runs after the template, so the script object is created once its markup is in the page.
		writeJavaScript(out);

	}

	protected void writeJavaScript(PrintWriter out) throws IOException {
		// add the current contextPath to the urlTemplate
		getURLTemplate().getValueDictionary().put("CONTEXTPATH", getRequest().getContextPath());
		getURLTemplate().getValueDictionary().put("id", getId());
		StringBuffer sb = new StringBuffer().append(JavaScriptIncludeHandler.getStartScript());
		String jsObj = getId()+"_Obj";
		sb.append(jsObj).append(" = new sas_SASLibraryPicker('").append(getId()).append("');\n");
		   
		//JavaScript setup of the URL attribute.  The URL
		// is written to the resultant JavaScript using the % placeholders.
		// The format method of getURLTemplate will do the proper 
		// substitution.
		sb.append(jsObj).append(".url= \"").append(getURLTemplate().format()).append("\";");
		sb.append(JavaScriptIncludeHandler.getEndScript(null));
		out.println(sb.toString());
	}
	
    	
	/* (non-Javadoc)
	 * @see com.ralnoro.servlet.tbeans.ServletTransformationInterface#setRequest(HttpServletRequest)
	 */
	public void setRequest(HttpServletRequest request) {
		super.setRequest(request);
		if (request != null) {
            // Registration lets the static AJAX entry point find this instance by id in a later
            // request.
            ComponentSessionManager.getSessionManager(getRequest()).put(getId(), this);
        }
	}
	
	/* (non-Javadoc)
	 * @see BaseTransformation#setId(String)
	 */   
	public void setId(String value) { 
		// Keeps the session registry keyed by the current id: the old entry is dropped and the new
		// id is registered before the id itself changes. Without a request nothing is registered
		// here; setRequest registers the component later under whatever id it then has.
		if (value != null && getRequest() != null) {
            String previousId = this.getId();
            
	        if (previousId != null && ComponentSessionManager.getSessionManager(getRequest()).containsKey(previousId)) {
	        	ComponentSessionManager.getSessionManager(getRequest()).remove(previousId);
            }
	        
	        ComponentSessionManager.getSessionManager(getRequest()).put(value, this);
        }
	    super.setId(value);
	}
	
	/**
	 * Static invocation target that is called using JavaScript AJAX convention
	 * which returns the dialog to be rendered into the target div.
	 * 
	 * @param request - the current request
	 * @param response - the current response
	 * @throws IOException
	 */   
	public static void openRemoteFileSelector(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String id = request.getParameter("id");
		
		// If nothing is registered under the id, or the object is another type, the method writes
		// no response.
		TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(id);
		
		if (ti instanceof SASLibraryPicker) {
			PrintWriter out = response.getWriter();
			
			SASLibraryPicker slp = (SASLibraryPicker)ti;
			// Rebinds the session-held instance to the current request and response before
			// anything is rendered or any command runs.
			slp.setRequest(request);
			slp.setResponse(response);
		   
			String cmdid = request.getParameter("CMDID");
			// if this is a CMD request, handle it appropriately
			if (cmdid != null) {
                slp.getActionProvider().executeCommand(request, response, out);
            }
			
			SASLibraryDialog sld = slp.getSASLibraryPanel();
			// The dialog is created lazily on the first AJAX call and then reused. It is
			// registered under its own id so later requests can reach it directly.
			if (sld == null) {
                //Create a new SASLibraryPanel to wrap the remote file selector
				slp.initializeRFS();
				sld = slp.getSASLibraryPanel();
				//grab the rfs component
				RemoteFileSelector rfs = (RemoteFileSelector)sld.getComponent("FILE_REMOTE_FILE_SELECTOR");
				//lock the column headers of the detail view
				if (rfs != null) {
					TableView tv = (TableView)rfs.getComponent("RFS_FILE_DETAILVIEW");
					if (tv != null) {
                        tv.setLockColumnHeaders(true);
                    }
				}
				sld.setRequest(request);
				sld.setResponse(response);
				// The dialog shares the picker's action provider, so commands issued from the
				// dialog go through the same provider.
				sld.setActionProvider(slp.getActionProvider());
				ComponentSessionManager.getSessionManager(request).put(sld.getId(), sld);
			}
			else {
				sld.setRequest(request);
				sld.setResponse(response);
			}
			HashMap dictionary = new HashMap();
			dictionary.put("TITLE", RB.getStringResource(RB_KEY, "selectLibrary.txt", sld.getLocale()));
			
			// write out the containing div.... everything else comes from it.
			BaseUtil.writeDialog(out, request, sld,  dictionary, 
					 TemplateSupport.getTemplate(request, ValuePicker.DEFAULT_DIALOGTEMPLATE));
			
		}
	}
	
	public long getAllowedDataSources() {
		return allowedDataSources;
	}
	
	public void setAllowedDataSources(long allowedDataSources) {
		if (this.allowedDataSources != allowedDataSources){
			this.allowedDataSources = allowedDataSources;
		}
	}
	/**
	 * @return Returns the SASLibraryPanel.
	 */
	public SASLibraryDialog getSASLibraryPanel() {
		return SASLibraryPanel;
	}
	
	/**
	 * sets the SAS library dialog
	 * 
	 * @param sasLibrary - the backing SAS library dialog
	 */
	public void setSASLibraryDialog(SASLibraryDialog sasLibrary) {
		this.SASLibraryPanel = sasLibrary;
	}
	
	/**
	 * Initializes the Remote file selector in preparation for bringing up the data implementation UI
	 * and for allowing selection.
	 */
	public void initializeRFS() {
		// The event handlers are copied once, at creation; later calls to setOnChange, setOnBlur
		// or setOnFocus do not reach an existing dialog.
		if (SASLibraryPanel == null) {
			//Create a new SASLibraryPanel to wrap the remote file selector
			SASLibraryDialog panel = new SASLibraryDialog(this.getUserContext());
			// place any onChanges here, so that they will travel down to the Remote File Selector for
			// when it is populated and used.  Place any other necessary properties for the initial
			// page load here as well.
			panel.setOnChange(this.getOnChange());
			panel.setOnBlur(this.getOnBlur());
			panel.setOnFocus(this.getOnFocus());
			panel.setCallerId(this.getId());
			panel.setAJAXControllerURL(getAJAXControllerURL());
			setSASLibraryDialog(panel);
		}
	}
	
	//JavaScriptEventHandlerInterface implementation
	/**
	 * @return Returns the onBlur.
	 */
	public String getOnBlur() {
		return onBlur;
	}
	/**
	 * @param onBlur The onBlur to set.
	 */
	public void setOnBlur(String onBlur) {
		this.onBlur = onBlur;
	}
	/**
	 * @return Returns the onChange.
	 */
	public String getOnChange() {
		return onChange;
	}
	/**
	 * @param onChange The onChange to set.
	 */
	public void setOnChange(String onChange) {
		this.onChange = onChange;
	}
	/**
	 * @return Returns the onFocus.
	 */
	public String getOnFocus() {
		return onFocus;
	}
	/**
	 * @param onFocus The onFocus to set.
	 */
	public void setOnFocus(String onFocus) {
		this.onFocus = onFocus;
	}
	
	/**
	 * 
	 * @return Returns initial value data wrapper
	 */
	public Object getInitialValue() {
		return initialValue;
	}

	/** 
	 * @param initialValue data wrapper to get initial value from. 
	 */ 
	public void setInitialValue(Object initialValue) {
		 
		TextEntry sasLibraryText = (TextEntry) getComponent(SASLIBRARY_TEXT);
		TextEntry libRef = (TextEntry) getComponent(SASLIBRARYPICKER_LIBREF);
		if (sasLibraryText != null){
			// A library location fills both fields. A plain String sets only the text and leaves
			// the libref unchanged. Null clears both fields. Any other non-empty object leaves
			// both fields untouched but is still stored.
			if (initialValue instanceof SASLibraryLocationInterface){
				sasLibraryText.setText(((SASLibraryLocationInterface)initialValue).getSASLibraryLocation());
				if (libRef != null){
					libRef.setText(((SASLibraryLocationInterface)initialValue).getLibref());
				}
			}
			else if (initialValue instanceof String){
				sasLibraryText.setText(initialValue.toString());
			}
			else if (initialValue == null || initialValue.toString().length() == 0){
				sasLibraryText.setText("");
				if (libRef != null){
					libRef.setText("");
				}
			}
		}
		this.initialValue = initialValue;
	}
	public void cleanup(HttpServletRequest request){
		cleanup(request.getSession());	
	}
	public void cleanup(HttpSession session){
		super.cleanup(session);
		// Cleans up the lazily created dialog together with the picker.
		if (this.getSASLibraryPanel() != null){
			this.getSASLibraryPanel().cleanup(session);
		}
	}
}

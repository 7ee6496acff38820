package com.ralnoro.servlet.tbeans.remotefileselector.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.remotefileselector.BaseRemoteFileSearch;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.swing.models.remotefileselector.RemoteFileSearchModelInterface;
import com.ralnoro.swing.models.remotefileselector.RemoteFileServerModel;
import com.ralnoro.swing.util.ActionUtils;
import com.ralnoro.util.Util;
import com.ralnoro.util.transforms.TransformInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.DefaultComboBoxModel;

/**
 * <p><code>RemoteFileSearch</code> is an HTML viewer for a RemoteFileSearchModelInterface 
 * model. It writes the search control of the Remote File Selector (RFS):
 * a search link with expand and collapse buttons, and a search pane
 * holding the search criteria and the "Search" and "Cancel" buttons.
 * </p>
 * <p>
 * The search pane is shown when the search is open or the viewer is in
 * the search mode; otherwise it is hidden until the expand button is clicked.
 * </p>
 */

@SASScope("ALL")
public class RemoteFileSearch extends BaseRemoteFileSearch implements FormViewInterface {

    /**
     * The prefix String for resource bundle property keys in this class.
     */
    @SASScope
    public static final String RB_KEY = "RemoteFileSearch.";  

    /*
     * The Form Object for this viewer.
     */
    private Form formObject; 

    /*
     * A HashMap containing additional parameters to be written
     * to the form.
     */
    private HashMap additionalParameters;

    /*
     * Specifies if the form is enabled; true if it is, false otherwise.
     */
    private boolean formEnabled; 

    private String searchActionCmdId;

    private String searchActionAP;

    /*
     * Date/time limit type choice box, set while writing the search area.
     */
    private BaseChoiceBox searchLimitsEntry;
    
    /*
     * Limit value text entry, set while writing the search area.
     */
    private BaseTextEntry limitValueEntry;
    
    /*
     * Unit type choice box, set while writing the search area.
     */
    private BaseChoiceBox unitTypeEntry;

    
    /**
     * Constructor for RemoteFileSearch.
     */
    public RemoteFileSearch() {
        this(null, null, null);
    }

    /**
     * Constructor for RemoteFileSearch.
     *
     * @param modelObject 
     *        Specifies RemoteFileSearchModelInterface model.
     * @param transforms 
     *        Specifies an array of Transforms for the contents of the model.
     * @param columns 
     *        Specifies an array of column labels for the contents of the model.
     */
    public RemoteFileSearch(RemoteFileSearchModelInterface modelObject, 
    		               TransformInterface[] transforms, 
    		               String columns[]) {
        super();
        // Defaults: closed, not in search mode, visible, and wrapped in its own form tags.
        setSearchOpen(false); 
        setFormEnabled(true);
        setVisible(true);
        setSearchMode(false);

        // A model is built only when one is given. The wrapper gets an empty first argument, and
        // transforms and column names are applied only when they are non-null.
        if (modelObject != null) {
            this.model = new RemoteFileServerModel("", modelObject);
            if (transforms != null) {
                model.setTransforms(transforms);
            }
            if (columns != null) {
               model.setColumnNames(columns);
            }
            setModel(model);
        }
        // A generated unique id; every child component's id and the display area id are derived
        // from it, so two viewers on one page do not collide.
        setId(Util.getName("rfsrch"));
    }
    

    /**
     * Writes the search link and the search pane, if the viewer is visible,
     * and then cleans up the resources.
     *
     * @param out   PrintWriter instance.
     * @exception   IOException 
     *              if error occurs writing to <code>PrintWriter</code>.
     */ 
    @Override
    public void write(PrintWriter out) throws IOException {
        if (isVisible()) {
            super.write(out);
            writeSearchLink(out); 
            // The pane is visible when the search is open or in search mode. It is always written,
            // even when hidden, so the expand button can reveal it on the client without a new
            // request.
            if (isSearchOpen() || isSearchMode()) {
                out.println("<div id=\"" + getId() + "_DisplayArea" + "\" style=\"display: block\" class=\"RFSSearchDisplayArea\" >");
            } else {
                out.println("<div id=\"" + getId() + "_DisplayArea" + "\" style=\"display: none\" class=\"RFSSearchDisplayArea\" >");
            }
            writeSearch(out);
            out.println("</div>"); // RFSSearchDisplayArea
        }
        // Runs even when the viewer is invisible, so resources are released whether or not
        // anything was written.
        cleanUpResources();
    }
 
    /**
     * <p>Write the Search Link.
     *
     * @param out   PrintWriter instance.
     * @exception   IOException 
     *              if error occurs writing to <code>PrintWriter</code>.
     */ 
    public void writeSearchLink(PrintWriter out) throws IOException {
        out.println("<table class=\"RFSSearchLink\" cellpadding=\"0\" cellspacing=\"0\" >");        
        out.print("<tr><td class=\"RFSSearchLinkLabel_cell\" >");
        BaseLabel searchLinkLabel = getSearchLinkLabel();
        HttpServletRequest request = getRequest();
        HttpServletResponse response = getResponse();
        searchLinkLabel.setRequest(request);
        searchLinkLabel.setResponse(response);
        searchLinkLabel.setLocale(getLocale());
        searchLinkLabel.write(out);
        out.println("</td>");
        BaseButton expandButton = getExpandButton();
        BaseButton collapseButton = getCollapseButton();
		// Default images are supplied only to a button that has neither an image nor a label, so a
		// caller-set label or image is never overwritten. The image location comes from the action
		// provider only when at least one image is missing.
		if (expandButton.getImage() == null || collapseButton.getImage() == null) {
			String imageLocation = getActionProvider().getImageLocation();
			if (expandButton.getImage() == null && expandButton.getLabel() == null) {
				expandButton.setImageKey("Maximize_Button_Default");
				expandButton.setDisabledImageKey("Maximize_Button_Inactive");
				expandButton.setImageLocation(imageLocation);
			}
			if (collapseButton.getImage() == null && collapseButton.getLabel() == null) {
				collapseButton.setImageKey("Minimize_Button_Default");
				collapseButton.setDisabledImageKey("Minimize_Button_Inactive");
				collapseButton.setImageLocation(imageLocation);
			}
		}
		// The enabled states mirror the visibility of the display area written in write(): when
		// the pane is open only collapse is active, and when it is closed only expand is active.
		if (isSearchOpen() || isSearchMode()) {
			expandButton.setEnabled(false);
			collapseButton.setEnabled(true);
		} else {
			expandButton.setEnabled(true);
			collapseButton.setEnabled(false);
		}
		// The script toggles the element whose id is getId() + "_DisplayArea", which must match
		// the div id written in write(), and swaps the two buttons by their ids.
		collapseButton.setOnClick("sas_RemoteFileSelector_expandCollapseSearch('" +
						getId() + "_DisplayArea" + "',false,'" +
						expandButton.getId() + "','" + collapseButton.getId() + "');");
		expandButton.setOnClick("sas_RemoteFileSelector_expandCollapseSearch('" +
						getId() + "_DisplayArea" + "',true,'" +
						expandButton.getId() + "','" + collapseButton.getId() + "');");
        out.print("<td class=\"minmax_cell\" >");
        out.println("<table cellpadding=\"0\" cellspacing=\"0\" class=\"RFSSearch_ExpandCollapseButtons\" >");
        out.print("<tr><td>");
		collapseButton.setRequest(request);
		collapseButton.setResponse(response);
        collapseButton.setLocale(getLocale());
		collapseButton.write(out);
        out.print("</td><td>");    
		expandButton.setRequest(request);
		expandButton.setResponse(response);
        expandButton.setLocale(getLocale());
		expandButton.write(out);
        out.print("</td></tr>");
        out.print("</table>");
        out.println("</td>");
        out.println("</tr></table>");
    }
    
    /**
     * <p>Write the Search Pane. 
     *
     * @param out   PrintWriter instance.
     * @exception   IOException 
     *              if error occurs writing to <code>PrintWriter</code>.
     */ 
    public void writeSearch(PrintWriter out) throws IOException {
        Form formObject = getFormObject();
        // Runs before writeHeader because it may replace the form's action with the
        // START_SEARCH_ACTION URL, and the header is where that action is written out.
        processSearchButtonActions();
        // When the form is disabled, no form tags are written and the fields join whatever form
        // encloses the viewer; the search button's script still refers to
        // getFormObject().getName().
        if (isFormEnabled()) {
            formObject.setLocale(getLocale());
            formObject.setRequest(getRequest());
            formObject.setResponse(getResponse());
            formObject.writeHeader(out); 
        }
        writeSearchArea(out);
        out.println("<div class=\"RFSSearchButtonsContainer\">");
        writeButtons(out);
        out.println("</div>");
    	// Empty placeholders for the start and end date/time; the search button's onClick passes
    	// the parameter prefix to sas_RemoteFileSelector_processSearch, which can fill these from
    	// the limit type, value and unit fields before submitting. Their names must stay the
    	// prefix plus "startDateTime" and "endDateTime".
    	out.println("<input type=\"hidden\" name=\"" + getActionProvider().getParameterPrefix() + "startDateTime" + "\" value=\"\">");
    	out.println("<input type=\"hidden\" name=\"" + getActionProvider().getParameterPrefix() + "endDateTime" + "\" value=\"\">");
    	// Extra name/value pairs set through setAdditionalParameter(s) are written inside the form
    	// so they are submitted with the search.
    	BaseUtil.writeAdditionalParameters(getAdditionalParameters(), out);
        if (isFormEnabled()) {
            formObject.writeFooter(out);
        }
    }

    public void writeSearchArea(PrintWriter out) throws IOException {
        out.println("<table cellpadding=\"0\" cellspacing=\"0\" class=\"RFSSearchFields\" >");
        writeSearchText(out);
        writeSearchField(out);
        writeSearchFolder(out);
        writeSearchSubfolders(out);
        writeSearchLimitType(out);
        writeSearchLimits(out);
        out.println("</table>");
        // Restoring values from request parameters is a one-shot step: after the fields have been
        // filled from the request, later writes fall back to the components' own state until
        // content update mode is turned on again.
        setContentUpdateMode(false);    	
    }

    /* 
     * Write Search Text component
     */
    public void writeSearchText(PrintWriter out) throws IOException {
        BaseLabel searchTextLabel = getSearchTextLabel();
        BaseTextEntry searchTextEntry = getSearchTextComponent();
        HttpServletRequest request = getRequest();
        HttpServletResponse response = getResponse();
        searchTextLabel.setRequest(request);
        searchTextLabel.setResponse(response);
        searchTextLabel.setLocale(getLocale());
        searchTextLabel.setFor(searchTextEntry.getId());
        // Set up the Search Text Entry component...
        searchTextEntry.setRequest(request);
        searchTextEntry.setResponse(response);
        searchTextEntry.setLocale(getLocale());
       	String searchTextParameterName = getActionProvider().getParameterPrefix() + "searchText";
       	searchTextEntry.setName(searchTextParameterName);
       	// Only in content update mode does a submitted value replace the component's text; a
       	// missing parameter leaves the current text.
       	if (isContentUpdateMode()) {
       		String searchText = request.getParameter(searchTextParameterName);
       		if (searchText != null) {
                searchTextEntry.setText(searchText);
       		}
       	}
        out.print("<tr class=\"RFSSearchText\" ><td class=\"RFSSearchTextLabel_cell\" nowrap=\"nowrap\">");
        searchTextLabel.write(out);
        out.print("</td>");
        out.print("<td class=\"RFSSearchTextComponent_cell\" >");
        searchTextEntry.write(out);
        out.println("</td></tr>");
    }

    /* 
     * Write Search Field component
     */
    public void writeSearchField(PrintWriter out) throws IOException {
        BaseLabel searchFieldLabel = getSearchFieldLabel();
        BaseChoiceBox searchFieldEntry = getSearchFieldComponent();
        HttpServletRequest request = getRequest();
        HttpServletResponse response = getResponse();
        searchFieldLabel.setRequest(request);
        searchFieldLabel.setResponse(response);
        searchFieldLabel.setLocale(getLocale());
        searchFieldLabel.setFor(searchFieldEntry.getId());
        // Setup the Search Field Entry component...
        searchFieldEntry.setRequest(request);
        searchFieldEntry.setResponse(response);
        searchFieldEntry.setLocale(getLocale());
       	String searchFieldParameterName = getActionProvider().getParameterPrefix() + "searchContext";
       	searchFieldEntry.setName(searchFieldParameterName);
       	// A missing parameter keeps the current selection.
       	if (isContentUpdateMode()) {
       		String searchFieldValue = request.getParameter(searchFieldParameterName);
       		if (searchFieldValue != null) {
                searchFieldEntry.setSelectedItem(searchFieldValue);
       		}
       	}
        out.print("<tr class=\"RFSSearchField\" ><td class=\"RFSSearchFieldLabel_cell\" nowrap=\"nowrap\">");
        searchFieldLabel.write(out);
        out.print("</td>");
        out.print("<td class=\"RFSSearchFieldComponent_cell\">");
        searchFieldEntry.write(out);
        out.println("</td></tr>");
    }
    
    /* 
     * Write Search Folder component
     */
    public void writeSearchFolder(PrintWriter out) throws IOException {
        BaseLabel searchFolderLabel = getSearchFolderLabel();
        BaseChoiceBox searchFolderEntry = getSearchFolderComponent();
        HttpServletRequest request = getRequest();
        HttpServletResponse response = getResponse();
        searchFolderLabel.setRequest(request);
        searchFolderLabel.setResponse(response);
        searchFolderLabel.setLocale(getLocale());
        searchFolderLabel.setFor(searchFolderEntry.getId());
        // Setup the Search Folder Component...
        searchFolderEntry.setRequest(request);
        searchFolderEntry.setResponse(response);
        searchFolderEntry.setLocale(getLocale());
       	String searchFolderParameterName = getActionProvider().getParameterPrefix() + "startingPath";
       	searchFolderEntry.setName(searchFolderParameterName);
       	// In content update mode the submitted value is applied even when it is null, unlike the
       	// other fields, which skip a missing parameter.
       	if (isContentUpdateMode()) {
       		String searchFolderValue = request.getParameter(searchFolderParameterName);
            searchFolderEntry.setSelectedItem(searchFolderValue);
       	}
       	else {
			// Without a request value the last folder in the list is preselected; with an empty
			// list nothing is selected. The cast assumes the folder component's model is a
			// DefaultComboBoxModel.
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel comboModel = (DefaultComboBoxModel)searchFolderEntry.getModel();
			int numOfFolders = comboModel.getSize();
			if (numOfFolders > 0) {
				searchFolderEntry.setSelectedIndex(numOfFolders - 1);
			}
       	}
        out.print("<tr class=\"RFSSearchFolder\" ><td class=\"RFSSearchFolderLabel_cell\" nowrap=\"nowrap\">");
        searchFolderLabel.write(out);
        out.print("</td>");
        out.print("<td class=\"RFSSearchFolderComponent_cell\">");                
        searchFolderEntry.write(out);
        out.println("</td></tr>");        
    }

    /* 
     * Write Search Subfolders component
     */
    public void writeSearchSubfolders(PrintWriter out) throws IOException {
        HttpServletRequest request = getRequest();
        BaseCheckBox searchSubfoldersEntry = getSearchSubfoldersComponent();
        // Setup the Search SubFolders Component...
       	String searchSubfoldersParameterName = getActionProvider().getParameterPrefix() + "recursive";
       	searchSubfoldersEntry.setName(searchSubfoldersParameterName);
       	// With no folders to choose from, "include subfolders" is forced on and locked, so the
       	// request value is ignored. Only the exact strings "true" and "false" change the checkbox;
       	// any other value or a missing one keeps its current state.
       	if (getSearchFolderComponent().getModel().getSize() < 1) {
       		searchSubfoldersEntry.setSelected(true);
       		searchSubfoldersEntry.setEnabled(false);
       	}
       	else {
       		searchSubfoldersEntry.setEnabled(true);
           	if (isContentUpdateMode()) {
           		String searchSubfoldersValue = request.getParameter(searchSubfoldersParameterName);
           		if ("true".equals(searchSubfoldersValue)) {
           			searchSubfoldersEntry.setSelected(true);          			
           		}
           		else if ("false".equals(searchSubfoldersValue)) {
           			searchSubfoldersEntry.setSelected(false);
           		}
           	}
       	}
        searchSubfoldersEntry.setRequest(request);
        searchSubfoldersEntry.setResponse(getResponse());
        searchSubfoldersEntry.setLocale(getLocale());
        out.print("<tr class = \"RFSSearchSubfolders\"><td></td><td class=\"RFSSearchSubfoldersComponent_cell\" nowrap=\"nowrap\">");                
        searchSubfoldersEntry.write(out);
        out.println("</td></tr>");
    }

    /* 
     * Write Search Limit Type component
     */
    public void writeSearchLimitType(PrintWriter out) throws IOException {
        BaseLabel searchLimitsLabel = getSearchLimitsLabel();
        this.searchLimitsEntry = getSearchLimitsComponent();
        HttpServletRequest request = getRequest();
        HttpServletResponse response = getResponse();
        searchLimitsLabel.setRequest(request);
        searchLimitsLabel.setResponse(response);
        searchLimitsLabel.setLocale(getLocale());
        searchLimitsLabel.setFor(searchLimitsEntry.getId());
        // Setup the Date/Time limits entry...
        searchLimitsEntry.setRequest(request);
        searchLimitsEntry.setResponse(response);
        searchLimitsEntry.setLocale(getLocale());
       	String searchLimitsParameterName = getActionProvider().getParameterPrefix() + "searchDateTimeType";
       	searchLimitsEntry.setName(searchLimitsParameterName);
       	// A missing parameter keeps the current selection.
       	if (isContentUpdateMode()) {
       		String searchLimitsValue = request.getParameter(searchLimitsParameterName);
       		if (searchLimitsValue != null) {
                searchLimitsEntry.setSelectedItem(searchLimitsValue);
       		}
       	}
        out.print("<tr class=\"RFSSearchDateTimeLimits\"><td class=\"RFSSearchDateTimeLimits_cell\" nowrap=\"nowrap\">");
        searchLimitsLabel.write(out);
        out.print("</td>");        
        out.print("<td class=\"RFSSearchDateTimeLimitsComponent_cell\">");
        searchLimitsEntry.write(out);
        out.println("</td></tr>");
    }

    /* 
     * Write Search Limits component (InTheLast)
     */
    public void writeSearchLimits(PrintWriter out) throws IOException {
        BaseLabel searchLimitValueLabel = getSearchLimitValueLabel();
        this.limitValueEntry = getSearchLimitValueComponent();
        this.unitTypeEntry = getSearchUnitComponent();
        HttpServletRequest request = getRequest();
        HttpServletResponse response = getResponse();
		String searchLimitValueParameterName = getActionProvider().getParameterPrefix() + "limitValue";
		limitValueEntry.setName(searchLimitValueParameterName);
		String unitTypeParameterName = getActionProvider().getParameterPrefix() + "unitType";
		unitTypeEntry.setName(unitTypeParameterName);
		// Both the limit value and the unit keep their current state when their parameter is
		// absent from the request.
		if (isContentUpdateMode()) {
			String searchLimitsValue = request.getParameter(searchLimitValueParameterName);
			if (searchLimitsValue != null) {
				limitValueEntry.setText(searchLimitsValue);
			}
			String unitTypeValue = request.getParameter(unitTypeParameterName);
			if (unitTypeValue != null) {
				unitTypeEntry.setSelectedItem(unitTypeValue);
			}
		}
        searchLimitValueLabel.setRequest(request);
        searchLimitValueLabel.setResponse(response);
        searchLimitValueLabel.setLocale(getLocale());
        searchLimitValueLabel.setFor(limitValueEntry.getId());
        limitValueEntry.setRequest(request);
        limitValueEntry.setResponse(response);
        limitValueEntry.setLocale(getLocale());
		unitTypeEntry.setRequest(request);
		unitTypeEntry.setResponse(response);
		unitTypeEntry.setLocale(getLocale());
        out.print("<tr class=\"RFSSearchLimitValues\" ><td></td><td class=\"RFSSearchLimitValues_cell\" nowrap=\"nowrap\">");
        out.print("<table class=\"RFSSearchLimitValues_table\" cellspacing=\"0\" cellpadding=\"0\" ><tr>");
        out.print("<td class=\"RFSSearchLimitValueLabel_cell\">");
        searchLimitValueLabel.write(out);
        out.print("</td><td class=\"RFSSearchLimitValueComponent_cell\">");
        limitValueEntry.write(out);
        unitTypeEntry.write(out);
        out.print("</td>");
        out.print("</tr></table>");
        out.print("</td>");
        out.println("</tr>");
     }
   
    /* 
     * Write Search and Cancel buttons
     */
    public void writeButtons(PrintWriter out) throws IOException {
        out.println("<table class=\"RFSSearchButtons\" cellpadding=\"0\" cellspacing=\"0\" >");
        BaseButton searchButton = getSearchButton();
        BaseButton cancelButton = getCancelButton();
		String formName = getFormObject().getName();
		// This script reads the names of searchLimitsEntry, limitValueEntry and unitTypeEntry,
		// which are set only in writeSearchLimitType and writeSearchLimits. writeButtons must
		// therefore run after writeSearchArea; called on its own first, those fields are null and
		// this line throws a NullPointerException. The "return false" stops the button's default
		// action, so the script decides how the form is submitted.
		searchButton.setOnClick(formName + ".searchMode.value='on'" +
				";sas_RemoteFileSelector_processSearch('" +
				formName + "','" + getActionProvider().getParameterPrefix() +
				"','" + searchLimitsEntry.getName() +
				"','" + limitValueEntry.getName() +
				"','" + unitTypeEntry.getName() +
				"');return false;");
        out.println("<tr><td>");
        HttpServletRequest request = getRequest();
        HttpServletResponse response = getResponse();
        searchButton.setRequest(request);
        searchButton.setResponse(response);
        searchButton.setLocale(getLocale());
        searchButton.write(out);
        out.println("</td><td>");
        cancelButton.setRequest(request);
        cancelButton.setResponse(response);
        cancelButton.setLocale(getLocale());
        cancelButton.write(out);
        out.println("</td></tr>");
        out.println("</table>");
        // The following hidden input is needed for
        // onClick javascript processing.
        out.println("<input type=\"hidden\" name=\"searchMode\" value=\"off\" >");
    }

    /*
     * This method gets the actions for the search button area and uses the
     * URL of the START_SEARCH_ACTION action as the action of the form.
     */
    @SASScope
    protected void processSearchButtonActions() {
    	ActionList searchButtonAreaActions = getSearchButtonAreaActions();
    	if (searchButtonAreaActions != null ) {
            StringBuffer sb = new StringBuffer();
            Iterator it = ActionUtils.iterator(searchButtonAreaActions);
			while(it.hasNext()){
				Object listElement = it.next();
                // Separators and nested action lists are skipped.
                if (listElement == ActionList.SEPARATOR) {
                }
                else if (listElement instanceof com.ralnoro.swing.util.ActionList) {
                }
                else {
                    HttpAction searchButtonAction = (HttpAction)listElement;
                    // Only START_SEARCH_ACTION affects the form. If several such actions appear,
                    // the last one's URL wins; if none appears, the form keeps its current action.
                    if (searchButtonAction.getActionType().equals("START_SEARCH_ACTION")) {
                    	getFormObject().setAction((String) searchButtonAction.getValue("URL"));
                    }
                }
            }
            // The list came from a pooled filter (setPoolingOn), so it is handed back to the
            // action provider once read. It must not be used after this call.
            getActionProvider().returnActionList(searchButtonAreaActions);
    	}
    }

    /** 
     * This method returns the actions for the search button area
     * based on the action types associated with the button area.
     *
     * @return An ActionList representing the actions to be used
     *         in the search button area of the Remote File Selector.
     */
	@SASScope
    protected ActionList getSearchButtonAreaActions() {
        // Set up a filter for getting the actions...
    	ActionSupportFilter searchButtonAreaFilter = new ActionSupportFilter(getActionSupportType(), "SEARCH_BUTTON_AREA", this, false);    	
    	// Pooling means the returned ActionList belongs to the provider and must be returned
    	// through returnActionList, as processSearchButtonActions does.
    	searchButtonAreaFilter.setPoolingOn(true);
    	searchButtonAreaFilter.setViewerId(getId());
    	searchButtonAreaFilter.setHiddenActionsMap(getViewerSupport().getHiddenActionsMap());
    	try {
    		// This also reassigns the model field from getModel(). When there is no model, the
    		// remoteModel and serviceModel attributes are simply not set.
    		model = getModel();
    		if (model != null) {
    			searchButtonAreaFilter.setAttribute("remoteModel", model);
    			searchButtonAreaFilter.setAttribute("serviceModel", model.getModel());
    		}
    	}
    	catch (AttributeSetException ase) {}
        // Go to the ActionProvider for any button area related actions...
        ActionList searchButtonAreaActions = getActionProvider().getActions(searchButtonAreaFilter);        
        return searchButtonAreaActions;
    }
    
    /*************************************************************************
     * Overrides of BaseRemoteFileSearch's Default Getter Methods            *
     *************************************************************************/    

    /**
     * Gets the Default Search Text Component.
     *
     * @return The default search text component; a TextEntry object.
     */
    @Override
    public BaseTextEntry getDefaultSearchTextComponent() {
        TextEntry st = new TextEntry();
        st.setStyleClass("RFSSearchTextComponent");
        st.setId(getId() + "_searchFor");
        return st;
    }
 
    /**
     * Gets the Default Search Field Component.
     *
     * @return The default search field component; a ChoiceBox object.
     */
    @Override
    public BaseChoiceBox getDefaultSearchFieldComponent() {
        BaseChoiceBox searchFieldEntry = new ChoiceBox();
        searchFieldEntry.setStyleClass("RFSSearchFieldComponent");
        searchFieldEntry.setId(getId() + "_searchWhat");
        @SuppressWarnings("unchecked")
		DefaultComboBoxModel comboModel = (DefaultComboBoxModel)searchFieldEntry.getModel();

        ItemInterface nameItem = new Item();
        nameItem.setText(RB.getStringResource(RB_KEY, "searchField1.txt", getLocale()));
		// The submitted values "Name", "Desc" and "Keywords" are what the server side receives as
		// searchContext; the displayed texts are localized separately.
		nameItem.setValue("Name");

        ItemInterface descItem = new Item();
        descItem.setText(RB.getStringResource(RB_KEY, "searchField2.txt", getLocale()));
		descItem.setValue("Desc");

        ItemInterface keywordsItem = new Item();
        keywordsItem.setText(RB.getStringResource(RB_KEY, "searchField4.txt", getLocale()));
		keywordsItem.setValue("Keywords");

        comboModel.addElement(nameItem);
        comboModel.addElement(descItem);
        comboModel.addElement(keywordsItem);

        return searchFieldEntry;
    }

    /**
     * Gets the Default Search Folder Component.
     *
     * @return The default search folder component; a ChoiceBox object.
     */
    @Override
    public BaseChoiceBox getDefaultSearchFolderComponent() {
        BaseChoiceBox searchFolderChoice = new ChoiceBox(); 
        searchFolderChoice.setStyleClass("RFSSearchFolderComponent");   
        searchFolderChoice.setId(getId() + "_searchWhere");
        return searchFolderChoice; 
    }

    /**
     * Gets the Default Search Subfolders Component.
     *
     * @return The default search subfolders component; a CheckBox object.
     */
    @Override
    public BaseCheckBox getDefaultSearchSubfoldersComponent() {
        BaseCheckBox subfoldersComponent = new CheckBox();
        subfoldersComponent.setStyleClass("RFSSearchSubfoldersComponent");
        subfoldersComponent.setText(getSearchSubfoldersLabel());
        // Checked by default. Because the unchecked value is also submitted, the request always
        // carries "true" or "false", which is what writeSearchSubfolders tests for.
        subfoldersComponent.setSelected(true);
        subfoldersComponent.setValue("true");
        ((CheckBox)subfoldersComponent).setSubmitUncheckedValue(true);
        ((CheckBox)subfoldersComponent).setUncheckedValue("false");
        return subfoldersComponent;        
    }
    
    /**
     * Gets the Default Search Limits Component.
     *
     * @return The default search limits component; a ChoiceBox object.
     */
    @Override
    public BaseChoiceBox getDefaultSearchLimitsComponent() {
        BaseChoiceBox searchLimitsEntry = new ChoiceBox();
        searchLimitsEntry.setStyleClass("RFSSearchDateTimeLimitsComponent");
        searchLimitsEntry.setId(getId() + "_searchDateTimeLimits");
        @SuppressWarnings("unchecked")
		DefaultComboBoxModel comboModel = (DefaultComboBoxModel)searchLimitsEntry.getModel();

        ItemInterface noneItem = new Item();
        noneItem.setText(RB.getStringResource(RB_KEY, "DateTimeLimits1.txt", getLocale()));
        // "none" and "modified" are the submitted date/time limit types.
        noneItem.setValue("none");		

        ItemInterface modifiedItem = new Item();
        modifiedItem.setText(RB.getStringResource(RB_KEY, "DateTimeLimits3.txt", getLocale()));
        modifiedItem.setValue("modified");		

        comboModel.addElement(noneItem);
        comboModel.addElement(modifiedItem);
        return searchLimitsEntry;
    }

    /**
     * Gets the Default Search Limit Value Component.
     *
     * @return The default search limit value component; a TextEntry object.
     */
    @Override
    public BaseTextEntry getDefaultSearchLimitValueComponent() {
		BaseTextEntry limitValueEntry = new TextEntry();
		limitValueEntry.setStyleClass("RFSLimitValueComponent");
		// Limit value defaults to 1, so with the first unit this means "in the last 1 hour".
		limitValueEntry.setText("1");
		limitValueEntry.setId(getId() + "_InTheLast");
		return limitValueEntry;
    }

    /**
     * Gets the Default Search Unit Component.
     *
     * @return The default search unit component; a ChoiceBox object. 
     */
    @Override
    public BaseChoiceBox getDefaultSearchUnitComponent() {
		BaseChoiceBox unitTypeEntry = new ChoiceBox();
		unitTypeEntry.setStyleClass("RFSSearchUnitComponent");
        @SuppressWarnings("unchecked")
		DefaultComboBoxModel comboModel = (DefaultComboBoxModel)unitTypeEntry.getModel();

        ItemInterface hoursItem = new Item();
        hoursItem.setText(RB.getStringResource(RB_KEY, "unitType1.txt", getLocale()));
        // The submitted unit values are Hours, Days, Weeks and Months, in this order.
        hoursItem.setValue("Hours");		

        ItemInterface daysItem = new Item();
        daysItem.setText(RB.getStringResource(RB_KEY, "unitType2.txt", getLocale()));
        daysItem.setValue("Days");

        ItemInterface weeksItem = new Item();
        weeksItem.setText(RB.getStringResource(RB_KEY, "unitType3.txt", getLocale()));
        weeksItem.setValue("Weeks");

        ItemInterface monthsItem = new Item();
        monthsItem.setText(RB.getStringResource(RB_KEY, "unitType4.txt", getLocale()));
        monthsItem.setValue("Months");
        
        comboModel.addElement(hoursItem);
        comboModel.addElement(daysItem);
        comboModel.addElement(weeksItem);
        comboModel.addElement(monthsItem);
        return unitTypeEntry;
    }

    /**
     * Gets the Default Search Button object.
     *
     * @return The default search button; a Button object.
     */
    @Override
    public BaseButton getDefaultSearchButton() {
        BaseButton searchButton = new Button(RB.getStringResource(RB_KEY, "searchButton.txt", getLocale()));
        searchButton.setId(getId() + "_searchButton");
		searchButton.setStyleClassPrefix("RFSSearch_");
        return searchButton;
    }

    /**
     * Gets the Default Cancel Button object.
     *
     * @return The default cancel button; a Button object.
     */
    @Override
    public BaseButton getDefaultCancelButton() {
        BaseButton cancelButton = new Button(RB.getStringResource(RB_KEY, "cancelButton.txt", getLocale()));
        cancelButton.setStyleClassPrefix("RFSCancel_");
        // Cancel starts out disabled; nothing in this class enables it.
        cancelButton.setEnabled(false);
        cancelButton.setId(getId() + "_cancelButton");
        return cancelButton;
    }

    /**
     * Gets the Default Expand Button object.
     *
     * @return The default expand button; a Button object.
     */
    @Override
    public BaseButton getDefaultExpandButton() {
        BaseButton expandButton = new Button();
        expandButton.setId(getId() + "_expandButton");
        ((Button)expandButton).getStyleMap().put("BUTTON_STYLE",new StyleInfo("RFSExpand_button"));
        ((Button)expandButton).getStyleMap().put("BUTTON_ROLLOVER_STYLE",new StyleInfo("RFSExpand_rolloverButton"));
        expandButton.setAlternateText(RB.getStringResource(RB_KEY, "expandButtonAltText.txt", getLocale()));
        expandButton.setTitle(RB.getStringResource(RB_KEY, "expandButtonAltText.txt", getLocale()));
        // The viewer's style class prefix, when set, overrides the button's own prefix.
        if (getStyleClassPrefix() != null ) {
            expandButton.setStyleClassPrefix(getStyleClassPrefix());
        }
        return expandButton;
    }

    /**
     * Gets the Default Collapse Button object.
     *
     * @return The default collapse button; a Button object.
     */
    @Override
    public BaseButton getDefaultCollapseButton() {
        BaseButton collapseButton = new Button();
        collapseButton.setId(getId() + "_collapseButton");
        ((Button)collapseButton).getStyleMap().put("BUTTON_STYLE",new StyleInfo("RFSCollapse_button"));
        ((Button)collapseButton).getStyleMap().put("BUTTON_ROLLOVER_STYLE",new StyleInfo("RFSCollapse_rolloverButton"));
        collapseButton.setAlternateText(RB.getStringResource(RB_KEY, "collapseButtonAltText.txt", getLocale()));
        collapseButton.setTitle(RB.getStringResource(RB_KEY, "collapseButtonAltText.txt", getLocale()));
        if (getStyleClassPrefix() != null ) {
            collapseButton.setStyleClassPrefix(getStyleClassPrefix());
        }
        return collapseButton;
    }

    /**
     * Gets the Default SearchText Label.
     *
     * @return The default search text label; a Label object.
     */
    @Override
    public BaseLabel getDefaultSearchTextLabel() {
        BaseLabel searchTextLabel = new Label(RB.getStringResource(RB_KEY, "searchTextLabel.txt", getLocale()));
        searchTextLabel.setStyleClass("RFSSearchTextLabel");
        searchTextLabel.setId(getId() + "_searchTextLabel");
        return searchTextLabel;
    }

    /**
     * Gets the Default Search Field Label.
     *
     * @return The default search field label; a Label object.
     */
    @Override
    public BaseLabel getDefaultSearchFieldLabel() {
        BaseLabel searchFieldLabel = new Label(RB.getStringResource(RB_KEY, "searchWhatLabel.txt", getLocale()));
        searchFieldLabel.setStyleClass("RFSSearchFieldLabel");
        searchFieldLabel.setId(getId() + "_searchFieldLabel");
        return searchFieldLabel;
    }

    /**
     * Gets the Default Search Folder Label.
     *
     * @return The default search folder label; a Label object.
     */
    @Override
    public BaseLabel getDefaultSearchFolderLabel() {
        BaseLabel searchFolderLabel = new Label(RB.getStringResource(RB_KEY, "searchWhereLabel.txt", getLocale()));
        searchFolderLabel.setStyleClass("RFSSearchFolderLabel");
        searchFolderLabel.setId(getId() + "_searchFolderLabel");
        return searchFolderLabel;
    }

    /**
     * Gets the Default Search Subfolders Label.
     *
     * @return The default search subfolders label; a String object.
     */
    @Override
    public String getDefaultSearchSubfoldersLabel() {
        return RB.getStringResource(RB_KEY, "searchSubfolders.txt", getLocale());
    }

    /**
     * Gets the Default Search Limits Label.
     *
     * @return The default search limits label; a Label object.
     */
    @Override
    public BaseLabel getDefaultSearchLimitsLabel() {
        BaseLabel searchLimitsLabel = new Label(RB.getStringResource(RB_KEY, "DateTimeLimitsLabel.txt", getLocale()));
        searchLimitsLabel.setStyleClass("RFSSearchDateTimeLimitsLabel");
        searchLimitsLabel.setId(getId() + "_searchLimitsLabel");
        return searchLimitsLabel;
    }
    /**
     * Gets the Default Search Link Label.
     *
     * @return The default search link label; a Label object.
     */
    @Override
    public BaseLabel getDefaultSearchLinkLabel() {
        BaseLabel searchLinkLabel = new Label(RB.getStringResource(RB_KEY, "SearchTitle.txt", getLocale()));
        searchLinkLabel.setStyleClass("RFSSearchLinkLabel");
        searchLinkLabel.setId(getId() + "_searchLinkLabel");
        return searchLinkLabel;
    }

    /**
     * Gets the Default Search Limit Value Label.
     *
     * @return The default search limit value label; a Label object.
     */
    @Override
    public BaseLabel getDefaultSearchLimitValueLabel() {
        BaseLabel searchLimitValueLabel = new Label(RB.getStringResource(RB_KEY, "LimitValueLabel.txt", getLocale()));
        searchLimitValueLabel.setStyleClass("RFSSearchLimitValueLabel");
        searchLimitValueLabel.setId(getId() + "_searchLimitValueLabel");
        return searchLimitValueLabel;
    }

    /**
     * Set the Form associated with this viewer on this JSP page.
     * @param form The Form object that the viewer writes for itself.
     */
    @Override
    public void setFormObject(Form form) {
        this.formObject = form;
    }

    /**
     * Get the Form associated with this viewer on this JSP page.
     * @return The Form object that the viewer writes for itself; the default
     *         form is created if none has been set.
     */    
    @Override
    public Form getFormObject() {
        // Created lazily, so the form name depends on the id at first use: getId() +
        // "_RFSSearchForm".
        if (formObject == null) {
            formObject = getDefaultFormObject();
        }
        return formObject;
    }

    /**
     * Gets the Default Form.
     *
     * @return    the default form; a Form object. 
     */
    @Override
    public Form getDefaultFormObject() {
        return new Form(getId() + "_RFSSearchForm");
    }

    /** 
     * Sets the flag specifying if the form should be surrounded by the
     * &lt;form&gt; and &lt;/form&gt; tags or not.
     *
     * @param value    if <code>true</code> then the form tags will be written out;
     *                 they are omitted otherwise.
     */
    @Override
    public void setFormEnabled(boolean value) {
        formEnabled = value;
    }

    /**
     * Queries if the form should be surrounded by the &lt;form&gt; and
     * &lt;/form&gt; tags or not. The default is <code>true</code>.
     *
     * @return    <code>true</code> the form tags will be written out.
     */
    @Override
    public boolean isFormEnabled() {
        return formEnabled;
    }

    /**
     * Returns the set of parameters that go along with the View. Each parameter
     * is represented as a key=value pair. The pair is represented by an new
     * entry in a <code>HashMap</code> object. The <code>HashMap</code> object
     * is returned.
     *
     * @return The <code>HashMap</code> object that holds the set of parameters
     *         associated with the <code>View</code> instance.
     */
    @Override
    public HashMap getAdditionalParameters() {
        return additionalParameters;
    }

    /**
     * Associates a <code>HashMap</code> object with the <code>View</code>
     * component. Each entry in the <code>HashMap</code> is represented as a
     * name, value pair that is used as a parameter written out in the next
     * action request.
     *
     * @param map The <code>HashMap</code> object that holds additional name,
     *            value pairs.
     */
    @Override
    public void setAdditionalParameters(HashMap map) {
        this.additionalParameters = map;
    }

    /**
     * Stores a name, value pair as additional parameters for the action
     * request. This will create a <code>HashMap</code> object if one
     * has not already been created.
     */
    @Override
    public void setAdditionalParameter(String name, String value) {
        // The map is created on the first put. getAdditionalParameters may return null until then.
        if (additionalParameters == null) {
            additionalParameters = new HashMap();
        }
        additionalParameters.put(name,value);
    }
}

/*
 * Renders the HTML search panel of the remote file selector: inputs for search text, search field,
 * folder, subfolders and a date limit, start and stop buttons, and a sortable results table,
 * optionally wrapped in its own form and an expand/collapse box. The constructor registers each
 * subcomponent under a fixed key, makes this component the partial refresh proxy of every key,
 * links labels to their inputs and installs shared default styles. On each render writeContent may
 * reload results into the model, then prepareToWriteSearch names the inputs after the action
 * provider's parameter prefix, restores their values from the search field attributes and points
 * the start button at the START_SEARCH_ACTION URL. After that the template, hidden parameters and
 * form footer are written, while a locale change relabels every text and rebuilds the fixed
 * dropdown lists.
 */
package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseExpandCollapse;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.ExpandCollapse;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.ItemInterface;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSearchFieldsAttributes;
import com.ralnoro.servlet.tbeans.remotefileselector2.RemoteFileSelectorKeysInterface;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableRowRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.SortableTableModelAdapter;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface;
import com.ralnoro.swing.models.remotefileselector2.informationservices.BaseInformationServicesModel;
import com.ralnoro.swing.util.ActionUtils;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultComboBoxModel;

/**
 * <p>
 * HTML implementation of the RemoteFileSearch component. Notice that
 * the default templates are manipulated by setting the STYLE
 * elements in the StyleMap.
 * </p>
 *
 * <p>
 * This component composes the default set of subcomponents
 * controlling all search mode behaviors.
 * </p>
 */
public class RemoteFileSearch extends BaseRemoteFileSearch implements
		FormViewInterface,
		RemoteFileSelectorKeysInterface, RemoteFileSelectorStyleKeysInterface {

	/**
	 * Passed as the first argument of every getStringResource call in this class, together with a
	 * key such as searchButton.txt; setLocaleDependentProperties repeats the same keys when the
	 * locale changes.
	 */
	public static final String RB_KEY = "RemoteFileSearch.";

	/**
	 * Form that wraps the search inputs; getFormObject creates it from getDefaultFormObject on
	 * first use when none was set, and keeps that instance afterwards.
	 */
	private Form formObject;

	/**
	 * Extra name/value pairs that writeFormParameters writes inside the form; null until
	 * setAdditionalParameters or setAdditionalParameter supplies a map.
	 */
	private HashMap additionalParameters;

	/**
	 * When true, writeContent surrounds the template with the header and footer of formObject; the
	 * constructor sets it to true.
	 */
	private boolean formEnabled;

	public static final String DEFAULT_TEMPLATE_FILE_NAME = "RemoteFileSearch.html";
	/**
	 * Shared by every instance: filled once by setupDefaultStyleMap and installed by each
	 * constructor as the default map behind that instance's style map.
	 */
	private static final HashMap defaultStyleMap = new HashMap();
	/**
	 * Created per instance in the constructor; writeContent logs reload failures through it.
	 */
	private CommonLoggerInterface log = null;

	/** URL set up for partial refresh of search results **/
	private String partialRefreshURL;

	// Begin private helper method(s)

	private static synchronized void setupDefaultStyleMap() {
		// The method is synchronized on the class and the size check makes it fill the shared map
		// only on the first call, so later constructors return without adding entries twice.
		if (defaultStyleMap.size() == 0) {
			defaultStyleMap.put("RFS_SEARCH_CONTAINER_STYLE",
					new ImmutableStyleInfo("rfs_SearchContainer"));
			defaultStyleMap.put("RFS_SEARCHFIELDSANDBUTTONS_CONTAINER_STYLE",
					new ImmutableStyleInfo("rfs_SearchFieldsAndButtonsContainer"));

			defaultStyleMap.put("RFS_SEARCHINTHELAST_FIELDS",
					new ImmutableStyleInfo("rfs_SearchInTheLast_fields"));
			defaultStyleMap.put("RFS_SEARCHTEXT",
					new ImmutableStyleInfo("rfs_SearchText"));
			defaultStyleMap.put("RFS_SEARCHWHAT",
					new ImmutableStyleInfo("rfs_SearchWhat"));
			defaultStyleMap.put("RFS_SEARCHWHERE",
					new ImmutableStyleInfo("rfs_SearchWhere"));
			defaultStyleMap.put("RFS_SEARCHSUBFOLDERS",
					new ImmutableStyleInfo("rfs_SearchSubfolders"));
			defaultStyleMap.put("RFS_SEARCHDATETIMELIMITS",
					new ImmutableStyleInfo("rfs_SearchDateTimeLimits"));
			defaultStyleMap.put("RFS_SEARCHINTHELAST",
					new ImmutableStyleInfo("rfs_SearchInTheLast"));
			defaultStyleMap.put("RFS_SEARCHINTHELAST_LABELCELL",
					new ImmutableStyleInfo("rfs_SearchInTheLast_labelCell"));
			defaultStyleMap.put("RFS_SEARCHINTHELAST_ENTRYCELL",
					new ImmutableStyleInfo("rfs_SearchInTheLast_entryCell"));
			defaultStyleMap.put("RFS_SEARCHINTHELAST_CHOICECELL",
					new ImmutableStyleInfo("rfs_SearchInTheLast_choiceCell"));
			defaultStyleMap.put(
					"RFS_SEARCHFIELDS_CONTAINER_STYLE",
					new ImmutableStyleInfo("rfs_SearchFieldsContainer"));
			defaultStyleMap.put(
					"RFS_SEARCHBUTTONS_CONTAINER_STYLE",
					new ImmutableStyleInfo("rfs_SearchButtonsContainer"));
			defaultStyleMap.put("RFS_SEARCHRESULTS_DETAILVIEW_STYLE",
				new ImmutableStyleInfo("rfs_SearchResultsDetailView"));

		}
	}

	// end private helper method(s)

	public RemoteFileSearch() {
		// Delegates with a null model, which the full constructor skips, so no model is set.
		this(null);
	}

	public RemoteFileSearch(RemoteFileSearchModelInterface model) {
		// The cast selects the two-argument constructor; a null locale leaves the inherited locale
		// unchanged.
		this(model, (Locale)null);
	}

    public RemoteFileSearch(RemoteFileSearchModelInterface model, Locale locale) {
		// The logger is looked up by this class's package name.
		log = LoggerRepository.getLogger(RemoteFileSearch.class.getPackage().getName(), null);

	    // The locale has to be applied before the subcomponents are created, because every
	    // createDefault method reads getLocale() for its resource text.
	    if(locale != null) {
	    	setLocale(locale);
	    }

		if (model != null) {
			setModel(model);
		}

		// The id must be set before the subcomponents are built, since each of their ids is
		// derived from it, for example getId() + "_searchButton".
		setId(Util.getName("rfsrch"));
		// The same action support type is handed to the results table in setDetailViewDefaults and
		// is the filter type used by getSearchButtonAreaActions.
		setActionSupportType("REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT");
		setFormEnabled(true);
		setVisible(true);

		// Each subcomponent is stored under a fixed key; prepareToWriteSearch,
		// setLocaleDependentProperties and writeContent look them up again by these keys, so a key
		// renamed here must be renamed there too.
		setComponent("RFS_SEARCHTEXT_LABEL", this
				.createDefaultSearchTextLabel());
		setComponent("RFS_SEARCHTEXT_ENTRYFIELD", this
				.createDefaultSearchTextComponent());
		setComponent("RFS_SEARCHWHAT_LABEL", this
				.createDefaultSearchWhatLabel());
		setComponent("RFS_SEARCHWHAT_CHOICE", this
				.createDefaultSearchWhatComponent());
		setComponent("RFS_SEARCHWHERE_LABEL", this
				.createDefaultSearchWhereLabel());
		setComponent("RFS_SEARCHWHERE_CHOICE", this
				.createDefaultSearchWhereComponent());
		setComponent("RFS_SEARCHSUBFOLDERS_SELECT", this
				.createDefaultSearchSubfoldersComponent());
		setComponent("RFS_SEARCHDATETIMELIMITS_LABEL", this
				.createDefaultSearchDateTimeLimitsLabel());
		setComponent("RFS_SEARCHDATETIMELIMITS_CHOICE", this
				.createDefaultSearchDateTimeLimitsComponent());
		setComponent("RFS_SEARCHINTHELAST_LABEL", this
				.createDefaultSearchInTheLastLabel());
		setComponent("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD", this
				.createDefaultSearchInTheLastValueComponent());
		setComponent("RFS_SEARCHINTHELASTUNIT_CHOICE", this
				.createDefaultSearchInTheLastUnitComponent());
		setComponent("RFS_SEARCHSTART_BUTTON", this.createDefaultSearchStartComponent());
		setComponent("RFS_SEARCHSTOP_BUTTON", this.createDefaultSearchStopComponent());
		setComponent("RFS_SEARCHRESULTS_DETAILVIEW", this.createDefaultSearchResultsDetailView());

		// Runs only after every key above has a component, and before the label links below, which
		// read the components' ids.
		setDefaultRefreshProxyRelationships();

		//Labels must link to the constituent part that is designed to handle actions.
		((BaseLabel) this.getComponent("RFS_SEARCHTEXT_LABEL")).setFor(this.getComponent("RFS_SEARCHTEXT_ENTRYFIELD").getId());
		((BaseLabel) this.getComponent("RFS_SEARCHWHAT_LABEL")).setFor(this.getComponent("RFS_SEARCHWHAT_CHOICE").getId());
		((BaseLabel) this.getComponent("RFS_SEARCHWHERE_LABEL")).setFor(this.getComponent("RFS_SEARCHWHERE_CHOICE").getId());
		((BaseLabel) this.getComponent("RFS_SEARCHDATETIMELIMITS_LABEL")).setFor(this.getComponent("RFS_SEARCHDATETIMELIMITS_CHOICE").getId());
		((BaseLabel) this.getComponent("RFS_SEARCHINTHELAST_LABEL")).setFor(this.getComponent("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD").getId());

		// Styles are installed after the subcomponents exist; the instance style map then falls
		// back to the shared defaultStyleMap filled on the next line.
		setTemplateKey("Remote_File_Search");
		setupDefaultStyleMap();

		((MapWithDefaults) getStyleMap()).setDefaultMap(defaultStyleMap);
		// Starts with fresh search field attributes; prepareToWriteSearch and writeContent read
		// them on each render.
		this.setSearchFieldsAttributes(new RemoteFileSearchFieldsAttributes());
	}

	/**
	 * Registers this component as partial refresh proxy for each of the fifteen keys set in the
	 * constructor; a key added there without an entry here gets no proxy from this method.
	 */
	private void setDefaultRefreshProxyRelationships() {
		setPartialRefreshProxy("RFS_SEARCHTEXT_LABEL", this);
		setPartialRefreshProxy("RFS_SEARCHTEXT_ENTRYFIELD", this);
		setPartialRefreshProxy("RFS_SEARCHWHAT_LABEL", this);
		setPartialRefreshProxy("RFS_SEARCHWHAT_CHOICE", this);
		setPartialRefreshProxy("RFS_SEARCHWHERE_LABEL", this);
		setPartialRefreshProxy("RFS_SEARCHWHERE_CHOICE", this);
		setPartialRefreshProxy("RFS_SEARCHSUBFOLDERS_SELECT", this);
		setPartialRefreshProxy("RFS_SEARCHDATETIMELIMITS_LABEL", this);
		setPartialRefreshProxy("RFS_SEARCHDATETIMELIMITS_CHOICE", this);
		setPartialRefreshProxy("RFS_SEARCHINTHELAST_LABEL", this);
		setPartialRefreshProxy("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD", this);
		setPartialRefreshProxy("RFS_SEARCHINTHELASTUNIT_CHOICE", this);
		setPartialRefreshProxy("RFS_SEARCHSTART_BUTTON", this);
		setPartialRefreshProxy("RFS_SEARCHSTOP_BUTTON", this);
		setPartialRefreshProxy("RFS_SEARCHRESULTS_DETAILVIEW", this);
	}

	/**
	 * Called by writeContent right after prepareToWriteSearch and before the template is written;
	 * it does nothing in this class.
	 */
	protected void prepareToWriteDetailView() {

	}

	/**
	 * Prepares the inputs just before the template is written: sets the subfolder box state, names
	 * each input after the provider prefix, restores values in content update mode, and builds the
	 * start button's onClick script.
	 */
	protected void prepareToWriteSearch() {
		// Any lookup below may return null, and each step checks its component before using it.
		HttpActionProvider actionProvider = this.getActionProvider();
		BaseTextEntry searchTextEntry = (BaseTextEntry) this
				.getComponent("RFS_SEARCHTEXT_ENTRYFIELD");
		BaseChoiceBox searchWhat = (BaseChoiceBox) this
				.getComponent("RFS_SEARCHWHAT_CHOICE");
		BaseChoiceBox searchWhere = (BaseChoiceBox) this
				.getComponent("RFS_SEARCHWHERE_CHOICE");
		BaseCheckBox searchSubfolders = (BaseCheckBox) this
				.getComponent("RFS_SEARCHSUBFOLDERS_SELECT");
		BaseChoiceBox searchDateTimeLimits = (BaseChoiceBox) this
				.getComponent("RFS_SEARCHDATETIMELIMITS_CHOICE");
		BaseTextEntry searchDateTimeValue = (BaseTextEntry) this
				.getComponent("RFS_SEARCHINTHELASTVALUE_ENTRYFIELD");
		BaseChoiceBox searchDateTimeUnit = (BaseChoiceBox) this
				.getComponent("RFS_SEARCHINTHELASTUNIT_CHOICE");

		// If there is only one searchable connection in the choicebox, make
		// searching in
		// subfolders non clickable. Default is set.
		//
		if (searchSubfolders != null && searchWhere != null
				&& searchWhere.getModel().getSize() <= 1) {
			// With zero or one folder entries the box is forced checked and disabled; a model size
			// of 1 takes this branch, a size of 2 re-enables the box. The forced state also keeps
			// the recursive restore further down from running, since that only happens while the
			// box is enabled.
			searchSubfolders.setSelected(true);
			searchSubfolders.setEnabled(false);
		} else if (searchSubfolders != null) {
			searchSubfolders.setEnabled(true);
		}

		if (actionProvider != null) {

			// Each request parameter name is the provider prefix plus a fixed suffix, so a prefix
			// p_ gives p_searchText, p_searchContext, p_startingPath and so on; the onClick script
			// built below passes the three date field names on.
			String apPrefix = actionProvider.getParameterPrefix();
			String searchTextEntryName = null;
			if (searchTextEntry != null) {
				searchTextEntryName = apPrefix
						+ "searchText";
				searchTextEntry.setName(searchTextEntryName);
			}
			String searchWhatName = null;
			if (searchWhat != null) {
				searchWhatName = apPrefix
						+ "searchContext";
				searchWhat.setName(searchWhatName);
			}
			String searchWhereName = null;
			if (searchWhere != null) {
				searchWhereName = apPrefix
						+ "startingPath";
				searchWhere.setName(searchWhereName);
			}
			String searchSubfoldersName = null;
			if (searchSubfolders != null) {
				searchSubfoldersName = apPrefix
						+ "recursive";
				searchSubfolders.setName(searchSubfoldersName);
			}
			String searchDateTimeLimitsName = null;
			if (searchDateTimeLimits != null) {
				searchDateTimeLimitsName = apPrefix
						+ "searchDateTimeType";
				searchDateTimeLimits.setName(searchDateTimeLimitsName);
			}
			String searchDateTimeValueName = null;
			if (searchDateTimeValue != null) {
				searchDateTimeValueName = apPrefix
						+ "searchDateTimeValue";
				searchDateTimeValue.setName(searchDateTimeValueName);
			}
			String searchDateTimeUnitName = null;
			if (searchDateTimeUnit != null) {
				searchDateTimeUnitName = apPrefix
						+ "searchDateTimeUnit";
				searchDateTimeUnit.setName(searchDateTimeUnitName);
			}

			// In content update mode the stored attribute values are copied into the widgets once,
			// and the flag is cleared at the end so later renders keep whatever the widgets hold.
			RemoteFileSearchFieldsAttributes viewerSearchAttributes = getSearchFieldsAttributes();
			if (viewerSearchAttributes.isContentUpdateMode()) {
				if (searchTextEntry != null) {
					searchTextEntry.setText(viewerSearchAttributes
							.getSearchText());
				}

				if (searchWhat != null) {
					// If the stored context cannot be selected, the first entry (the Name field)
					// is chosen instead; a failure there is ignored and the selection is left as
					// it was.
					try {
						searchWhat.setSelectedItem(viewerSearchAttributes
								.getSearchContext());
					} // try
					catch (IOException e) {
						try {
							searchWhat.setSelectedIndex(0);
						} catch (IOException ex) {
							//do nothing
						}
					}
				} // if searchWhat
				// A failed folder selection falls back to the last entry, the same default the
				// else branch uses.
				try {
					if (searchWhere != null) {
						searchWhere.setSelectedItem(viewerSearchAttributes
								.getStartingLocation());
					}
				} catch (IOException ioe) {
					setDefaultSelectedItem(searchWhere);
				}
				// Skipped while the box is disabled, so the forced checked state set above is not
				// overwritten by the stored value.
				if( searchSubfolders != null && searchSubfolders.isEnabled() ){
					searchSubfolders.setSelected(viewerSearchAttributes
								.getRecursive());
				}

				if (searchDateTimeLimits != null) {
					try {
						searchDateTimeLimits.setSelectedItem(viewerSearchAttributes
								.getDateSearchType());
					} // try
					catch (IOException e) {
						// Falls back to index 0, the none entry, when the stored date search type
						// cannot be selected.
						try {
							searchDateTimeLimits.setSelectedIndex(0);
						} catch (IOException ex) {
							//do nothing
						}
					}
				} // if searchDateTimeLimits
				if (searchDateTimeValue != null) {
					searchDateTimeValue.setText(viewerSearchAttributes
							.getRelativeDateTimeValue());
				}

				if (searchDateTimeUnit != null) {
					try {
						searchDateTimeUnit.setSelectedItem(viewerSearchAttributes
								.getDateTimeUnit());
					} // try
					catch (IOException e) {
						// Falls back to index 0, the Hours entry, when the stored unit cannot be
						// selected.
						try {
							searchDateTimeUnit.setSelectedIndex(0);
						} catch (IOException ex) {
							//do nothing
						}
					}
				}
				// Cleared so that only the first render after the flag is set restores stored
				// values.
				viewerSearchAttributes.setContentUpdateMode(false);
			} else {
				// Without a pending update the folder choice is reset to its last entry on every
				// render that has a provider.
				setDefaultSelectedItem(searchWhere);

			}

		} //condition of actionProvider != null

		// point the form (or the partial refresh call) at the start search action
		Form formObject = getFormObject();
		// Must run before the onClick strings below are built, because it sets partialRefreshURL
		// or the form action from the START_SEARCH_ACTION entry.
		this.processSearchButtonActions(formObject);
		// Both branches need the form, the provider and all three date components; then the start
		// button's click calls a script with the form name, the prefix and the three date field
		// names, and returns false so the browser does not run the button's default action. If any
		// of them is missing, the onClick is left unchanged.
		if (!isPartialRefreshActionsEnabled() && formObject != null && actionProvider != null && searchDateTimeLimits != null
				&& searchDateTimeValue != null && searchDateTimeUnit != null) {
			String formName = formObject.getName();
			((BaseButton) getComponent("RFS_SEARCHSTART_BUTTON")).setOnClick("sas_RemoteFileSelector_processSearch('" + formName + "','" +
					            getActionProvider().getParameterPrefix() + "','" + searchDateTimeLimits.getName() + "','" + searchDateTimeValue.getName() + "','" +
				                 searchDateTimeUnit.getName() + "');return false;");
		} else if (isPartialRefreshActionsEnabled() && formObject != null && actionProvider != null && searchDateTimeLimits != null
				  && searchDateTimeValue != null && searchDateTimeUnit != null) {
			// The partial refresh variant also passes partialRefreshURL, which
			// processSearchButtonActions took from the action list.
			String formName = formObject.getName();
			((BaseButton) getComponent("RFS_SEARCHSTART_BUTTON")).setOnClick("sas_RemoteFileSelector_processSearchUsingAJAX('" + formName + "','" +
					            getActionProvider().getParameterPrefix() + "','" + searchDateTimeLimits.getName() +
					            "','" + searchDateTimeValue.getName() + "','" + searchDateTimeUnit.getName() + "','" +
					            partialRefreshURL +
				                "');return false;");
		}
	}

	/**
	 * Refills the folder choice from the rows that the model's parseIntoFoldersAndLocations
	 * returns for path, after dropping entries left from an earlier connection.
	 */
	@Override
	protected void populateStartingLocationComponent(String path, String basePath) {
		BaseChoiceBox searchFolderChoice = (BaseChoiceBox) getComponent("RFS_SEARCHWHERE_CHOICE");
		DefaultComboBoxModel comboModel = (DefaultComboBoxModel) searchFolderChoice
				.getModel();

		// remove items for the previous connection(s)
		//
		comboModel.removeAllElements();

		// Each row holds the value in column 0 and the display text in column 1. Without a base
		// path every row is added, and since each is inserted at index 0, the last row ends up
		// first in the list.
		String[][] fal = getModel().parseIntoFoldersAndLocations(path);
		if (fal != null && (basePath == null || basePath.equals(""))) {
			for (int i = 0; i < fal.length; i++) {
				JavaScriptNode p = new JavaScriptNode();
				p.setValue(fal[i][0]);
				p.setText(fal[i][1]);
				comboModel.insertElementAt(p, 0);
			}
		} else if (fal != null) {
			// With a base path, rows are taken from index 0 and the loop stops at the first row
			// whose value equals basePath or is not longer than it. Example: rows /a/b/c, /a/b, /a
			// with basePath /a add /a/b/c, then /a/b, and stop at /a, leaving the list as /a/b,
			// /a/b/c.
			int count = 0;
			String falPath = fal[count][0];
			while (!basePath.equals(falPath) && falPath.length() > basePath.length()) {
				JavaScriptNode p = new JavaScriptNode();
				p.setValue(falPath);
				p.setText(fal[count][1]);
				comboModel.insertElementAt(p, 0);
				count++;
				falPath = fal[count][0];
			}
		}
	}


	/**
	 * Selects the last entry, which is the first row inserted by
	 * populateStartingLocationComponent; a null box or an empty model leaves the selection alone,
	 * and an IOException is ignored.
	 */
	private void setDefaultSelectedItem(BaseChoiceBox searchWhere) {
		if( searchWhere != null) {
			DefaultComboBoxModel comboModel = (DefaultComboBoxModel)searchWhere.getModel();
			int numOfFolders = comboModel.getSize();
			if( numOfFolders > 0 ){
				try {
					searchWhere.setSelectedIndex(numOfFolders - 1);
				} catch (IOException ioex) {
					//do nothing
				}
			}
		}
	}

	/**
	 * Writes hidden startDateTime and endDateTime fields with empty values under the provider
	 * prefix, only when a provider exists, followed by any additional parameters. writeContent
	 * calls it after the template and before the form footer, so these fields end up inside the
	 * form.
	 */
	private void writeFormParameters(PrintWriter out) {
		HttpActionProvider actionProvider = this
				.getActionProvider();
		if (actionProvider != null) {
			Hidden.writeElement(out, null, getActionProvider()
					.getParameterPrefix() + "startDateTime", "", false);
			Hidden.writeElement(out, null, getActionProvider()
					.getParameterPrefix() + "endDateTime", "", false);
		}

		// Write additional Parameters...
		//
		BaseUtil
				.writeAdditionalParameters(getAdditionalParameters(),
						out);

	}

	/**
	 * Copies locale, request and response onto the form before writing its header; does nothing
	 * when form output is disabled.
	 */
	private void writeFormHeader(PrintWriter out, Form formObject)
			throws IOException {
		if (isFormEnabled()) {
			formObject.setLocale(getLocale());
			formObject.setRequest(getRequest());
			formObject.setResponse(getResponse());

			formObject.writeHeader(out);
		}
	}

	/**
	 * Reads the search button area actions and uses only the START_SEARCH_ACTION entries, taking
	 * their URL as the partial refresh URL or as the form action.
	 */
	protected void processSearchButtonActions(Form formObject) {


		ActionList searchButtonAreaActions = getSearchButtonAreaActions();
		if( searchButtonAreaActions != null) {
			Iterator iterator =
				ActionUtils.iterator(searchButtonAreaActions);
			while (iterator.hasNext()) {
			  Object listElement = iterator.next();
			  // Separators and nested Swing action lists are skipped; every other element is cast
			  // to HttpAction.
			  if (listElement != ActionList.SEPARATOR
						&& !(listElement instanceof com.ralnoro.swing.util.ActionList)) {
				HttpAction searchButtonAction = (HttpAction) listElement;
				// In partial refresh mode the URL goes to partialRefreshURL, otherwise to the
				// form's action; if several START_SEARCH_ACTION entries exist, the last one wins.
				if (isPartialRefreshActionsEnabled() && searchButtonAction.getActionType().equals("START_SEARCH_ACTION")) {
					partialRefreshURL = (String)searchButtonAction.getValue("URL");
				}
				else if( searchButtonAction.getActionType().equals("START_SEARCH_ACTION")){
					formObject.setAction((String)searchButtonAction.getValue("URL"));
					}
				}
			  }

			// The list comes from a filter with pooling turned on and is handed back to the
			// provider once it has been read.
			getActionProvider().returnActionList(searchButtonAreaActions);
		}

	}


	/**
	 * Builds a filter for the SEARCH_BUTTON_AREA actions of this component's action support type,
	 * with the viewer's hidden actions and this id, and asks the provider for the matching list.
	 */
	protected ActionList getSearchButtonAreaActions() {
		ActionSupportFilter searchButtonAreaFilter = new ActionSupportFilter(
				getActionSupportType(),
				"SEARCH_BUTTON_AREA", this);

		searchButtonAreaFilter.setPoolingOn(true);
		searchButtonAreaFilter.setHiddenActionsMap(getViewerSupport()
				.getHiddenActionsMap());
		searchButtonAreaFilter.setViewerId(getId());
		searchButtonAreaFilter.setSwing(false);

		try {
			// This also stores the current model in the inherited model field. The model and the
			// search field attributes become filter attributes only when a model exists, and an
			// AttributeSetException leaves the filter without them.
			model = this.getModel();
			if (model != null) {
				searchButtonAreaFilter.setAttribute("remoteModel",
						model);
				searchButtonAreaFilter.setAttribute("searchAttributes",
						getSearchFieldsAttributes());
			}
		} catch (AttributeSetException ase) {

		}

		// Returns null when there is no provider, which processSearchButtonActions treats as
		// having no actions.
		return getActionProvider() == null ? null : getActionProvider().getActions(searchButtonAreaFilter);
	}



	/**
	 * Keeps the table's existing sort adapter when it already wraps the current model, and builds
	 * a new one only when there is none or the model has changed since the last render.
	 */
	protected void setupDetailView() {
		BaseTableView table = (BaseTableView) getComponent("RFS_SEARCHRESULTS_DETAILVIEW");
		SortableTableModelAdapter sortModel = (SortableTableModelAdapter)table.getModel();
		if (sortModel == null || sortModel.getModel() != getModel()) {
			setupView();
		}
	}

	public void setupView() {
		setupView((BaseTableView) getComponent("RFS_SEARCHRESULTS_DETAILVIEW"), getModel());
	}

	/**
	 * Wraps the model in a sort adapter that re-sorts on its own and compares values with
	 * DefaultRFSComparator for this component's locale, then installs it on the table.
	 */
	protected void setupView(BaseTableView table,
			                RemoteFileSearchModelInterface model) {
		SortableTableModelAdapter sortModel
			= new SortableTableModelAdapter(model);
		sortModel.setAutoResortEnabled(true);

		Comparator comparatorWithLocale
			= new DefaultRFSComparator(getLocale());
		sortModel.setDefaultComparator(comparatorWithLocale);
		table.setModel(sortModel);
	}

	/**
	 * Builds the collapsible frame used when the expand/collapse box is visible: collapsed at
	 * first, one toggle button, a localized title, and ids and styles derived from this component.
	 */
	@Override
	protected BaseExpandCollapse getDefaultExpandCollapseComponent() {
		BaseExpandCollapse ec = new ExpandCollapse();
		ec.setId(getId() + "_expandCollapse");
		ec.setExpanded(false);
		ec.setSingleButton(true);
		ec.setTitle(RB.getStringResource(RB_KEY,
				"SearchTitle.txt", getLocale()));
		ec.setSaveState(1);
		ec.setExpandImageDefaultKey("Data_Viewer_Max");
		ec.setCollapseImageDefaultKey("Data_Viewer_Min");
		ec.getStyleMap().put("TITLE_STYLE",
				new StyleInfo("rfs_SearchExpandCollapseTitle"));
		ec.getStyleMap().put("CONTAINER_STYLE",
				new StyleInfo("rfs_SearchExpandCollapseContainer"));

		return ec;
	}

	/**
	 * Builds the results table with id getId() + "_SearchView", the shared row and header
	 * defaults, its own table styles, and localized text for an empty result.
	 */
	protected BaseTableView createDefaultSearchResultsDetailView() {
		TableView dc = new TableView();
		dc.setId(getId() + "_SearchView");
		this.setDetailViewDefaults(dc);

		Map detailViewStyleMap = dc.getStyleMap();
		detailViewStyleMap.put("TABLEVIEW_STYLE",
				new StyleInfo("rfs_SearchDetailView"));
		detailViewStyleMap.put(
				"TABLEVIEW_COLUMN_HEADER_STYLE",
				new StyleInfo("rfs_SearchDetailViewColumnHeader"));
		detailViewStyleMap.put("TABLEVIEW_DATA_STYLE",
				new StyleInfo("rfs_SearchDetailViewData"));

		// set the text to display if there are no rows to display.
		//
		((CellContentsNoRowsRenderer) dc.getNoRowsRenderer())
				.setText(RB.getStringResource(RB_KEY,
						"noSearchResults.txt", getLocale()));

		return dc;
	}

	/**
	 * Hides row headers, shows column headers and removes cell padding and spacing before setting
	 * up alternating row styles.
	 */
	private void setDetailViewDefaults(TableView dc) {
		dc.setRowHeaderVisible(false);
		dc.setColumnHeaderVisible(true);
		dc.setCellPadding(0);
		dc.setCellSpacing(0);

		TableRowRenderer oddRowRenderer = new DefaultTableRowRenderer();
		TableRowRenderer evenRowRenderer = new DefaultTableRowRenderer();

		((DefaultTableRowRenderer) oddRowRenderer)
				.setStyleInfo(new StyleInfo("rfs_DetailViewOddRow"));
		((DefaultTableRowRenderer) evenRowRenderer)
				.setStyleInfo(new StyleInfo("rfs_DetailViewEvenRow"));

		// alternate renderers: every second row starting at row 1 and at row 2
		dc.setRowRenderer(1, -1, 2,
				oddRowRenderer);
		dc.setRowRenderer(2, -1,
				2, evenRowRenderer);
		// The table uses this component's action support type; its form output is turned off, and
		// writeContent writes the form header and footer around the whole panel.
		dc.setActionSupportType(getActionSupportType());
		dc.setFormEnabled(false);
	}

	/**
	 * Creates the search text entry; prepareToWriteSearch names it prefix + searchText.
	 */
	protected BaseTextEntry createDefaultSearchTextComponent() {
		TextEntry st = new TextEntry();
		st.setStyleInfo(new StyleInfo("rfs_SearchTextComponent"));
		st.setId(getId() + "_searchFor");

		return st;
	}

	protected BaseChoiceBox createDefaultSearchWhatComponent() {
		BaseChoiceBox searchFieldEntry = new ChoiceBox();
		searchFieldEntry.setStyleInfo(new StyleInfo("rfs_SearchWhatComponent"));
		searchFieldEntry.setId(getId() + "_searchWhat");

		addSearchWhatFieldsToDropDown(searchFieldEntry, getLocale());
		return searchFieldEntry;
	}

	/**
	 * Clears the model first, so a call for a new locale rebuilds the list instead of appending to
	 * it. The submitted values Name, Desc and Keywords stay the same in every locale and only the
	 * shown text changes; the first entry is the fallback chosen by prepareToWriteSearch.
	 */
	private void addSearchWhatFieldsToDropDown(BaseChoiceBox searchFieldEntry, Locale locale) {

		DefaultComboBoxModel comboModel = (DefaultComboBoxModel) searchFieldEntry
				.getModel();
		// Clear Items in combo box model
		comboModel.removeAllElements();

		ItemInterface itemNode_1 = new Item();
		itemNode_1.setText(RB
				.getStringResource(RB_KEY, "searchField1.txt", locale));
		itemNode_1.setValue("Name");

		ItemInterface itemNode_2 = new Item();
		itemNode_2.setText(RB
				.getStringResource(RB_KEY, "searchField2.txt", locale));
		itemNode_2.setValue("Desc");

		ItemInterface itemNode_4 = new Item();
		itemNode_4.setText(RB
				.getStringResource(RB_KEY, "searchField4.txt", locale));
		itemNode_4.setValue("Keywords");

		comboModel.addElement(itemNode_1);
		comboModel.addElement(itemNode_2);
		comboModel.addElement(itemNode_4);

	}

	/**
	 * Starts empty; populateStartingLocationComponent fills it with folder entries.
	 */
	protected BaseChoiceBox createDefaultSearchWhereComponent() {
		BaseChoiceBox searchFolderChoice = new ChoiceBox();
		searchFolderChoice.setStyleInfo(new StyleInfo(
				"rfs_SearchWhereComponent"));
		searchFolderChoice.setId(getId() + "_searchWhere");

		return searchFolderChoice;
	}

	/**
	 * The checkbox is checked by default and gets its label text from
	 * createDefaultSearchSubfoldersLabel.
	 */
	protected BaseCheckBox createDefaultSearchSubfoldersComponent() {
		BaseCheckBox subfoldersComponent  = new CheckBox();
		((CheckBox)subfoldersComponent).getStyleMap().
		                put("CHECKBOX_LABEL",
				        new StyleInfo("rfs_SearchSubfoldersLabel"));
		((CheckBox)subfoldersComponent).getStyleMap().put(
		                "CHECKBOX_BOX",
		                new StyleInfo("rfs_SearchSubfolders"));
		subfoldersComponent.setText(createDefaultSearchSubfoldersLabel());
		subfoldersComponent.setSelected(true);

		// A checked box submits true and an unchecked one submits false, so the recursive
		// parameter is sent in both cases.
		subfoldersComponent.setValue("true");
		((CheckBox)subfoldersComponent).setSubmitUncheckedValue(true);
		((CheckBox)subfoldersComponent).setUncheckedValue("false");

		return subfoldersComponent;
	}

	protected BaseChoiceBox createDefaultSearchDateTimeLimitsComponent() {
		BaseChoiceBox searchLimitsEntry = new ChoiceBox();
		searchLimitsEntry
				.setStyleInfo(new StyleInfo("rfs_SearchDateTimeLimitsComponent"));
		searchLimitsEntry.setId(getId() + "_searchDateTimeLimits");

		addSearchDateTimeLimitsToDropDown(searchLimitsEntry, getLocale());
		return searchLimitsEntry;
	}

	/**
	 * Two choices with fixed values, none and MODIFIED_DATE; index 0 (none) is the fallback in
	 * prepareToWriteSearch. Like the other lists, it is cleared before refilling.
	 */
	private void addSearchDateTimeLimitsToDropDown(BaseChoiceBox searchLimitsEntry, Locale locale) {
		DefaultComboBoxModel comboModel = (DefaultComboBoxModel) searchLimitsEntry
				.getModel();
		// Clear Items in combo box model
		comboModel.removeAllElements();

		ItemInterface itemNode_1 = new Item();
		itemNode_1.setText(RB.getStringResource(RB_KEY,
				"DateTimeLimits1.txt", locale));
		itemNode_1.setValue("none");

		ItemInterface itemNode_3 = new Item();
		itemNode_3.setText(RB.getStringResource(RB_KEY,
				"DateTimeLimits3.txt", locale));
		itemNode_3.setValue("MODIFIED_DATE");
		comboModel.addElement(itemNode_1);
		comboModel.addElement(itemNode_3);
	}

	/**
	 * Starts with the text 1; prepareToWriteSearch replaces it only in content update mode.
	 */
	protected BaseTextEntry createDefaultSearchInTheLastValueComponent() {
		BaseTextEntry limitValueEntry = new TextEntry();
		limitValueEntry.setStyleInfo(new StyleInfo("rfs_SearchInTheLastValueComponent"));
		limitValueEntry.setText("1");
		limitValueEntry.setId(getId() + "_InTheLast");

		return limitValueEntry;
	}

	protected BaseChoiceBox createDefaultSearchInTheLastUnitComponent() {
		BaseChoiceBox unitTypeEntry = new ChoiceBox();
		unitTypeEntry.setId(getId() + "_searchUnitChoice");
		unitTypeEntry.setStyleInfo(new StyleInfo(
				"rfs_SearchInTheLastUnitComponent"));

		addSearchInTheLastUnitsToDropDown(unitTypeEntry, getLocale());
		return unitTypeEntry;
	}

	/**
	 * Four fixed unit values, Hours, Days, Weeks and Months, in that order, with localized text;
	 * index 0 is the fallback when a stored unit cannot be selected.
	 */
	private void addSearchInTheLastUnitsToDropDown(BaseChoiceBox unitTypeEntry, Locale locale) {
		DefaultComboBoxModel comboModel = (DefaultComboBoxModel) unitTypeEntry
				.getModel();
		// Clear Items in combo box model
		comboModel.removeAllElements();

		ItemInterface itemNode_1 = new Item();
		itemNode_1.setText(RB.getStringResource(RB_KEY,
				"unitType1.txt", locale));
		itemNode_1.setValue("Hours");
		ItemInterface itemNode_2 = new Item();
		itemNode_2.setText(RB.getStringResource(RB_KEY,
				"unitType2.txt", locale));
		itemNode_2.setValue("Days");
		ItemInterface itemNode_3 = new Item();
		itemNode_3.setText(RB.getStringResource(RB_KEY,
				"unitType3.txt", locale));
		itemNode_3.setValue("Weeks");
		ItemInterface itemNode_4 = new Item();
		itemNode_4.setText(RB.getStringResource(RB_KEY,
				"unitType4.txt", locale));
		itemNode_4.setValue("Months");

		comboModel.addElement(itemNode_1);
		comboModel.addElement(itemNode_2);
		comboModel.addElement(itemNode_3);
		comboModel.addElement(itemNode_4);
	}

	/**
	 * The button's onClick is set later by prepareToWriteSearch, once the form and action provider
	 * are known.
	 */
	protected BaseButton createDefaultSearchStartComponent() {
		BaseButton searchButton = new Button(RB.getStringResource(RB_KEY,
				"searchButton.txt", getLocale()));
		searchButton.setId(getId() + "_searchButton");
		((Button)searchButton).getStyleMap().put("BUTTON_STYLE", new StyleInfo("rfs_SearchButton"));
		return searchButton;

	}

	/**
	 * The stop button is created disabled.
	 */
	protected BaseButton createDefaultSearchStopComponent() {
		BaseButton stopButton = new Button(RB.getStringResource(RB_KEY,
				"stopButton.txt", getLocale()));
		stopButton.setEnabled(false);
		stopButton.setId(getId() + "_stopButton");
		((Button)stopButton).getStyleMap().put("BUTTON_STYLE", new StyleInfo("rfs_StopButton"));
		return stopButton;
	}

	/**
	 * Each label's text is set again by setLocaleDependentProperties with the same resource key,
	 * so a key changed here must be changed there as well.
	 */
	protected BaseLabel createDefaultSearchTextLabel() {
		BaseLabel searchTextLabel = new Label(RB.getStringResource(RB_KEY,
				"searchTextLabel.txt", getLocale()));
		searchTextLabel.setStyleInfo(new StyleInfo("rfs_SearchTextLabel"));
		searchTextLabel.setId(getId() + "_searchTextLabel");

		return searchTextLabel;
	}

	protected BaseLabel createDefaultSearchWhatLabel() {
		BaseLabel searchFieldLabel = new Label(RB.getStringResource(RB_KEY,
				"searchWhatLabel.txt", getLocale()));
		searchFieldLabel.setStyleInfo(new StyleInfo("rfs_SearchWhatLabel"));
		searchFieldLabel.setId(getId() + "_searchFieldLabel");

		return searchFieldLabel;
	}

	protected BaseLabel createDefaultSearchWhereLabel() {
		BaseLabel searchFolderLabel = new Label(RB.getStringResource(RB_KEY,
				"searchWhereLabel.txt", getLocale()));
		searchFolderLabel.setStyleInfo(new StyleInfo("rfs_SearchWhereLabel"));
		searchFolderLabel.setId(getId() + "_searchFolderLabel");

		return searchFolderLabel;
	}

	/**
	 * Returns plain text, because the checkbox shows its own label instead of a separate label
	 * component.
	 */
	protected String createDefaultSearchSubfoldersLabel() {
		return RB.getStringResource(RB_KEY, "searchSubfolders.txt", getLocale());
	}


	protected BaseLabel createDefaultSearchDateTimeLimitsLabel() {
		BaseLabel searchLimitsLabel = new Label(RB.getStringResource(
				RB_KEY, "DateTimeLimitsLabel.txt", getLocale()));
		searchLimitsLabel.setStyleInfo(new StyleInfo(
				"rfs_SearchDateTimeLimitsLabel"));
		searchLimitsLabel.setId(getId() + "_searchLimitsLabel");

		return searchLimitsLabel;
	}

	protected BaseLabel createDefaultSearchInTheLastLabel() {
		BaseLabel searchLimitValueLabel = new Label(
				RB.getStringResource(RB_KEY,
						"LimitValueLabel.txt", getLocale()));
		searchLimitValueLabel.setStyleInfo(new StyleInfo(
				"rfs_SearchInTheLastLabel"));
		searchLimitValueLabel.setId(getId() + "_searchLimitValueLabel");

		return searchLimitValueLabel;
	}

	@Override
	public void setFormObject(Form form) {
		formObject = form;

	}

	/**
	 * Creates the default form on the first call and returns that same instance afterwards, so it
	 * is never null.
	 */
	@Override
	public Form getFormObject() {
		if( formObject == null ) {
			formObject = getDefaultFormObject();
		}
		return formObject;
	}

	/**
	 * Returns a new form named getId() + "_RFSSearchForm" on every call; only getFormObject caches
	 * one.
	 */
	@Override
	public Form getDefaultFormObject() {
		return new Form(getId() + "_RFSSearchForm");
	}

	@Override
	public void setFormEnabled(boolean value) {
		formEnabled = value;

	}

	@Override
	public boolean isFormEnabled() {
		return formEnabled;
	}

	@Override
	public HashMap getAdditionalParameters() {
		return additionalParameters;
	}

	@Override
	public void setAdditionalParameters(HashMap map) {
		additionalParameters = map;

	}

	/**
	 * Creates the map on first use; a repeated name replaces the earlier value.
	 */
	@Override
	public void setAdditionalParameter(String name, String value) {
		if (additionalParameters == null) {
			additionalParameters = new HashMap();

		}
		additionalParameters.put(name, value);
	}

	/**
	 * Pushes the new locale to an information services model, resets every label, button, checkbox
	 * and title text, rebuilds the three fixed dropdowns and updates the text shown for empty
	 * results.
	 */
	@Override
	protected void setLocaleDependentProperties(Locale locale) {
		super.setLocaleDependentProperties(locale);

		// if there is a model, set the model's language to the incoming
		// locale
		//
		if (getModel() != null
				&& getModel() instanceof BaseInformationServicesModel) {
			((BaseInformationServicesModel) getModel()).setLocale(locale);
		}

		BaseLabel searchTextLabel = (BaseLabel) this
				.getComponent("RFS_SEARCHTEXT_LABEL");
		BaseLabel searchWhatLabel = (BaseLabel) this
				.getComponent("RFS_SEARCHWHAT_LABEL");
		BaseLabel searchWhereLabel = (BaseLabel) this
				.getComponent("RFS_SEARCHWHERE_LABEL");
		BaseLabel searchDateTimeLimitsLabel = (BaseLabel) this
				.getComponent("RFS_SEARCHDATETIMELIMITS_LABEL");
		BaseLabel searchInTheLastLabel = (BaseLabel) this
				.getComponent("RFS_SEARCHINTHELAST_LABEL");
		BaseButton searchStartButton = (BaseButton) this
				.getComponent("RFS_SEARCHSTART_BUTTON");
		BaseButton searchStopButton = (BaseButton) this
				.getComponent("RFS_SEARCHSTOP_BUTTON");
		BaseCheckBox searchSubFoldersComponent  =
			(BaseCheckBox) this.getComponent("RFS_SEARCHSUBFOLDERS_SELECT");

		if (searchTextLabel != null) {
			searchTextLabel.setText(RB.getStringResource(RB_KEY,
					"searchTextLabel.txt", locale));
		}

		if (searchWhatLabel != null) {
			searchWhatLabel.setText(RB.getStringResource(RB_KEY,
					"searchWhatLabel.txt", locale));
		}

		if (searchWhereLabel != null) {
			searchWhereLabel.setText(RB.getStringResource(RB_KEY,
					"searchWhereLabel.txt", locale));
		}

		if (searchDateTimeLimitsLabel != null) {

			searchDateTimeLimitsLabel.setText(RB.getStringResource(
					RB_KEY, "DateTimeLimitsLabel.txt", locale));
		}

		if (searchInTheLastLabel != null) {
			searchInTheLastLabel.setText(RB.getStringResource(
					RB_KEY, "LimitValueLabel.txt", locale));
		}

		if (searchStartButton != null) {
			searchStartButton.setLabel(RB.getStringResource(RB_KEY,
					"searchButton.txt", locale));
		}
		if( searchStopButton != null ){
			searchStopButton.setLabel(RB.getStringResource(RB_KEY,
				    "stopButton.txt", locale));
		}
		if( searchSubFoldersComponent != null ) {
			searchSubFoldersComponent.setText(RB.getStringResource(RB_KEY,
					"searchSubfolders.txt", locale));


		}

		BaseExpandCollapse ec = this
				.getExpandCollapseComponent();
		if (ec != null) {
			ec.setTitle(RB.getStringResource(RB_KEY,
					"SearchTitle.txt", locale));
		}

		BaseChoiceBox searchWhat = (BaseChoiceBox) this
				.getComponent("RFS_SEARCHWHAT_CHOICE");
		BaseChoiceBox searchDateTimeLimits = (BaseChoiceBox) this
				.getComponent("RFS_SEARCHDATETIMELIMITS_CHOICE");
		BaseChoiceBox searchInTheLastUnits = (BaseChoiceBox) this
				.getComponent("RFS_SEARCHINTHELASTUNIT_CHOICE");

		// Rebuilding these lists empties their models first, which drops the current selection;
		// prepareToWriteSearch restores a stored selection only in content update mode.
		if (searchWhat != null) {
			this.addSearchWhatFieldsToDropDown(searchWhat, locale);
		}

		if (searchDateTimeLimits != null) {
			this.addSearchDateTimeLimitsToDropDown(searchDateTimeLimits, locale);
		}

		if (searchInTheLastUnits != null) {
			this.addSearchInTheLastUnitsToDropDown(searchInTheLastUnits, locale);
		}

		// set the locale for empty table rendering.
		//
		BaseTableView searchDetailView = (BaseTableView)this.getComponent("RFS_SEARCHRESULTS_DETAILVIEW");
		// The text is set only when the table's empty-result renderer is a
		// CellContentsNoRowsRenderer.
		if( searchDetailView != null ) {
			TableCellContentsRenderer noRowsRenderer = searchDetailView.getNoRowsRenderer();
			if( noRowsRenderer != null && noRowsRenderer instanceof CellContentsNoRowsRenderer){
				((CellContentsNoRowsRenderer)noRowsRenderer).setText(RB.getStringResource(
						RB_KEY, "noSearchResults.txt", locale));
			}
		}

	}

	/**
	 * Renders the whole panel: registers the component for partial refresh, reloads results when
	 * needed, prepares subcomponents and writes the template with or without the form and the
	 * expand/collapse frame.
	 */
	@Override
	protected void writeContent(PrintWriter out) throws IOException {

		// Runs first, even when the component is not visible.
		flushActionProvider();
        // In partial refresh mode a component without a proxy registers itself under its id with
        // the ComponentSessionManager for the current request.
        if (this.isPartialRefreshActionsEnabled()
                && this.getPartialRefreshProxy() == null)
        {
            HttpServletRequest request = getRequest();
            if (request != null) {
                ComponentSessionManager.getSessionManager(request)
                        .put(getId(), this);
            }
        }

		// When not visible nothing is written, but cleanUpResources still runs at the end.
		if (isVisible()) {

            // write the javascript includes
            //
			JavaScriptIncludeHandler.writeIncludes(out, "REMOTEFILESELECTOR",
					getRequest());
			JavaScriptIncludeHandler.writeIncludes(out, "BUTTON", getRequest());


			// Reload the search results when the model needs a refresh.
			//
			RemoteFileSearchModelInterface searchModel
				= this.getModel();

			// Reloads only when a selector exists, its getMode() returns 1 and the model reports
			// that a refresh is needed.
			if( this.getRemoteFileSelector() != null
				&& 1 == getRemoteFileSelector().getMode()
			    && searchModel.isRefreshNeeded()) {

				try{
				RemoteFileSearchFieldsAttributes viewerSearchAttributes = getSearchFieldsAttributes();
				// A search runs only when search text or a search context is present; otherwise
				// the model is left as it is.
				if( viewerSearchAttributes != null
				&& ( viewerSearchAttributes.getSearchText() != null
						|| viewerSearchAttributes.getSearchContext() != null) ){
					RemoteFileSearchAttributes modelSearchAttributes
						= viewerSearchAttributes.getSearchModelAttributes();
					// The model attributes object is created once and kept on the viewer
					// attributes, so later reloads reuse it.
					if( modelSearchAttributes == null ) {
						modelSearchAttributes
							= new RemoteFileSearchAttributes();
						viewerSearchAttributes.setSearchModelAttributes(modelSearchAttributes);
					}

					modelSearchAttributes.setSearchText(viewerSearchAttributes.getSearchText());
					modelSearchAttributes.setSearchContext(viewerSearchAttributes.getSearchContext()) ;
					modelSearchAttributes.setStartingPath(viewerSearchAttributes.getStartingLocation());
					modelSearchAttributes.setRecursive(viewerSearchAttributes.getRecursive());
					modelSearchAttributes.setDateSearchType(viewerSearchAttributes.getDateSearchType());
					modelSearchAttributes.setDateRange(viewerSearchAttributes.getStartingDate(),
							                          viewerSearchAttributes.getEndingDate());
					// Every search field, including the start and end dates, is copied over before
					// the model loads the matching file information.
					searchModel.loadFileInfo(modelSearchAttributes);
				}

			     } catch (Exception e) {
				   // Any failure during the reload is logged and rendering continues with whatever
				   // data the model holds.
				   log.error(e.getMessage(), e);
			     }
			}


			// Order matters: the table gets its sort adapter and the inputs are named and filled
			// before either template path below writes them.
			setupDetailView();
			this.prepareToWriteSearch();
			this.prepareToWriteDetailView();

			// In this path the whole form is built into a string and handed to the expand/collapse
			// frame, which writes it with the provider, request and response of this component.
			if (isExpandCollapseVisible()) {
				BaseExpandCollapse ec = this
						.getExpandCollapseComponent();

				ec.setActionProvider(getActionProvider());
				ec.setRequest(getRequest());
				ec.setResponse(getResponse());

				String content = null;
				Form formObject = getFormObject();

				// write the form header if form processing is enabled
				//
				if (isFormEnabled()) {
					StringWriter sw1 = new StringWriter();
					PrintWriter pw1 = new PrintWriter(sw1);
					writeFormHeader(pw1, formObject);

					StringWriter sw2 = new StringWriter();
					PrintWriter pw2 = new PrintWriter(sw2);
					writeFormParameters(pw2);
					formObject.writeFooter(pw2);

					// The resulting content is the form header, then the template output, then the
					// hidden parameters and the form footer.
					content = sw1 + applyTemplate(this) + sw2;
				}
				else {
					// With the form disabled only the template and the hidden parameters are
					// wrapped, without a form header or footer.
					StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);
					writeFormParameters(pw);
					content = applyTemplate(this) + sw;
				}

				ec.setContent(content);
				ec.write(out);
			}
			else {
				// Writes the same sequence straight to out: the optional form header, the
				// template, the hidden parameters, then the optional footer.
				Form formObject = getFormObject();

				// write the form header if form processing is enabled
				//
				if (isFormEnabled()) {
				   writeFormHeader(out, formObject);
				}
				writeTemplate(this, null, out);
				writeFormParameters(out);

				// if form processing is enabled write the form footer
				//
				if (isFormEnabled()) {
					formObject.writeFooter(out);
				}
			}
		}
		// Runs after both paths and also when the component is not visible.
		cleanUpResources();
	}

}

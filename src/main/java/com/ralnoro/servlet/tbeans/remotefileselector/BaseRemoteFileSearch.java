package com.ralnoro.servlet.tbeans.remotefileselector;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseTextEntry;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.HttpRemoteFileSelectorSupport;
import com.ralnoro.swing.models.remotefileselector.RemoteFileServerModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultComboBoxModel;

/**
 * Base of the search control of a remote file selector: the model searched, whether the search
 * pane is open or shows a search just made (search mode), and the parts of the pane, each made
 * by its default getter on first use. A request posted by the search button
 * ("searchMode" on) puts the control in search mode and, in content update mode, the fields take
 * the posted values. The search action is START_SEARCH_ACTION of the support type
 * REMOTE_FILE_SEARCH_SUPPORT, in the area SEARCH_BUTTON_AREA.
 */
public abstract class BaseRemoteFileSearch extends BaseActionTransformation {

    protected RemoteFileServerModel model;

    private boolean searchOpen;

    private boolean searchMode;

    private boolean contentUpdateMode;

    private String styleClassPrefix;

    /** The parts of the pane by name. */
    private final Map parts = new HashMap();

    static {
        // The support is registered once, when the class loads, and every instance shares it.
        HttpActionProvider.registerActionSupport("REMOTE_FILE_SEARCH_SUPPORT", new HttpRemoteFileSelectorSupport());
    }

    public BaseRemoteFileSearch() {
        // The type must match the name registered in the static block.
        setActionSupportType("REMOTE_FILE_SEARCH_SUPPORT");
    }

    public RemoteFileServerModel getModel() {
        return model;
    }

    public void setModel(RemoteFileServerModel model) {
        this.model = model;
        // The folder choices depend on the model's location. Dropping the part makes a fresh one
        // on next use, which the next write fills from the new model.
        parts.remove("searchFolder");
    }

    public void setRequest(HttpServletRequest request) {
        super.setRequest(request);
        // A request only turns the modes on; one without "searchMode" leaves earlier settings as
        // they are.
        if (request != null && "on".equals(request.getParameter("searchMode"))) {
            setSearchMode(true);
            setContentUpdateMode(true);
        }
    }

    /**
     * Sets the form action and drops the provider's old commands; the first time, the folders from
     * the root down to the model's location become the places to search in, the deepest last.
     */
    public void write(PrintWriter out) throws IOException {
        super.write(out);
        // The default folder component must hold a DefaultComboBoxModel, or this cast fails.
        DefaultComboBoxModel folders = (DefaultComboBoxModel) getSearchFolderComponent().getModel();
        // Folders are added only while the list is empty, so repeated writes do not add them
        // twice.
        if (model != null && folders.getSize() == 0) {
            String[][] fal = model.getModel().parseIntoFoldersAndLocations(model.getLocation());
            // Entries are added from last to first, so entry 0 is added last; a null result adds
            // nothing. Column 0 is the value and column 1 the text.
            for (int i = fal == null ? -1 : fal.length - 1; i >= 0; i--) {
                Item folder = new Item();
                folder.setValue(fal[i][0]);
                folder.setText(fal[i][1]);
                folders.addElement(folder);
            }
        }
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void setSearchOpen(boolean searchOpen) {
        this.searchOpen = searchOpen;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    /** Whether the next write takes the fields' values from the request. */
    public boolean isContentUpdateMode() {
        return contentUpdateMode;
    }

    public void setContentUpdateMode(boolean contentUpdateMode) {
        this.contentUpdateMode = contentUpdateMode;
    }

    /** The prefix of the style classes of the expand and collapse buttons. */
    public String getStyleClassPrefix() {
        return styleClassPrefix;
    }

    public void setStyleClassPrefix(String styleClassPrefix) {
        this.styleClassPrefix = styleClassPrefix;
    }

    /** The part of the name, made by the default getter the first time. */
    private Object part(String name) {
        // A default getter that returns null is called again on every use, because null is never
        // kept.
        Object part = parts.get(name);
        if (part == null) {
            part = newDefaultPart(name);
            // A part, once made, is kept until setModel drops the folder part.
            parts.put(name, part);
        }
        return part;
    }

    private Object newDefaultPart(String name) {
        // Any name not listed gets the limit value label, so a new part needs a case of its own.
        switch (name) {
        case "searchText": return getDefaultSearchTextComponent();
        case "searchField": return getDefaultSearchFieldComponent();
        case "searchFolder": return getDefaultSearchFolderComponent();
        case "searchSubfolders": return getDefaultSearchSubfoldersComponent();
        case "searchLimits": return getDefaultSearchLimitsComponent();
        case "searchLimitValue": return getDefaultSearchLimitValueComponent();
        case "searchUnit": return getDefaultSearchUnitComponent();
        case "searchButton": return getDefaultSearchButton();
        case "cancelButton": return getDefaultCancelButton();
        case "expandButton": return getDefaultExpandButton();
        case "collapseButton": return getDefaultCollapseButton();
        case "searchTextLabel": return getDefaultSearchTextLabel();
        case "searchFieldLabel": return getDefaultSearchFieldLabel();
        case "searchFolderLabel": return getDefaultSearchFolderLabel();
        case "searchSubfoldersLabel": return getDefaultSearchSubfoldersLabel();
        case "searchLimitsLabel": return getDefaultSearchLimitsLabel();
        case "searchLinkLabel": return getDefaultSearchLinkLabel();
        default: return getDefaultSearchLimitValueLabel();
        }
    }

    /**
     * Each getter casts its part; a default getter that returns another type fails here on first
     * use.
     */
    public BaseTextEntry getSearchTextComponent() { return (BaseTextEntry) part("searchText"); }
    public BaseChoiceBox getSearchFieldComponent() { return (BaseChoiceBox) part("searchField"); }
    public BaseChoiceBox getSearchFolderComponent() { return (BaseChoiceBox) part("searchFolder"); }
    public BaseCheckBox getSearchSubfoldersComponent() { return (BaseCheckBox) part("searchSubfolders"); }
    public BaseChoiceBox getSearchLimitsComponent() { return (BaseChoiceBox) part("searchLimits"); }
    public BaseTextEntry getSearchLimitValueComponent() { return (BaseTextEntry) part("searchLimitValue"); }
    public BaseChoiceBox getSearchUnitComponent() { return (BaseChoiceBox) part("searchUnit"); }
    public BaseButton getSearchButton() { return (BaseButton) part("searchButton"); }
    public BaseButton getCancelButton() { return (BaseButton) part("cancelButton"); }
    public BaseButton getExpandButton() { return (BaseButton) part("expandButton"); }
    public BaseButton getCollapseButton() { return (BaseButton) part("collapseButton"); }
    public BaseLabel getSearchTextLabel() { return (BaseLabel) part("searchTextLabel"); }
    public BaseLabel getSearchFieldLabel() { return (BaseLabel) part("searchFieldLabel"); }
    public BaseLabel getSearchFolderLabel() { return (BaseLabel) part("searchFolderLabel"); }
    /**
     * This label is a plain String, not a label component.
     */
    public String getSearchSubfoldersLabel() { return (String) part("searchSubfoldersLabel"); }
    public BaseLabel getSearchLimitsLabel() { return (BaseLabel) part("searchLimitsLabel"); }
    public BaseLabel getSearchLinkLabel() { return (BaseLabel) part("searchLinkLabel"); }
    public BaseLabel getSearchLimitValueLabel() { return (BaseLabel) part("searchLimitValueLabel"); }

    /**
     * While its part is kept, each default getter is called only once.
     */
    public abstract BaseTextEntry getDefaultSearchTextComponent();
    public abstract BaseChoiceBox getDefaultSearchFieldComponent();
    public abstract BaseChoiceBox getDefaultSearchFolderComponent();
    public abstract BaseCheckBox getDefaultSearchSubfoldersComponent();
    public abstract BaseChoiceBox getDefaultSearchLimitsComponent();
    public abstract BaseTextEntry getDefaultSearchLimitValueComponent();
    public abstract BaseChoiceBox getDefaultSearchUnitComponent();
    public abstract BaseButton getDefaultSearchButton();
    public abstract BaseButton getDefaultCancelButton();
    public abstract BaseButton getDefaultExpandButton();
    public abstract BaseButton getDefaultCollapseButton();
    public abstract BaseLabel getDefaultSearchTextLabel();
    public abstract BaseLabel getDefaultSearchFieldLabel();
    public abstract BaseLabel getDefaultSearchFolderLabel();
    public abstract String getDefaultSearchSubfoldersLabel();
    public abstract BaseLabel getDefaultSearchLimitsLabel();
    public abstract BaseLabel getDefaultSearchLinkLabel();
    public abstract BaseLabel getDefaultSearchLimitValueLabel();
}

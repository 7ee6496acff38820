package com.ralnoro.servlet.tbeans.remotefileselector2;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.servlet.tbeans.BaseActionCompositeTransformation2;
import com.ralnoro.servlet.tbeans.BaseExpandCollapse;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.HttpRemoteFileSelectorSupport;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface;

/**
 * Base of the views that search a remote file server: the search model, the values of the search
 * fields, the folders offered as places to search in, and the expandable section the search is
 * shown in. When it works with a RemoteFileSelector, in the selector's search mode (1) the view
 * searches again whenever the model's results need a refresh.
 */
public abstract class BaseRemoteFileSearch extends BaseActionCompositeTransformation2 {

    private static final long serialVersionUID = 1L;

    protected RemoteFileSearchModelInterface model;

    private RemoteFileSearchFieldsAttributes searchFieldsAttributes;

    private RemoteFileSelector remoteFileSelector;

    private BaseExpandCollapse expandCollapseComponent;

    /**
     * The search is shown in an expandable section unless this is turned off.
     */
    private boolean expandCollapseVisible = true;

    static {
        // the search action comes from the remote file selectors' support
        if (HttpActionProvider.getActionSupport("REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT") == null) {
            // The support is registered only when missing, so an earlier registration with this
            // name is kept.
            HttpActionProvider.registerActionSupport("REMOTE_FILE_SELECTOR2_COMPOSITE_SUPPORT", new HttpRemoteFileSelectorSupport());
        }
    }

    /** The results table ("RFS_SEARCHRESULTS_DETAILVIEW") takes its actions, sorting by a column, from the same provider. */
    public void setActionProvider(HttpActionProvider actionProvider) {
        super.setActionProvider(actionProvider);
        // The results table is given the provider only when it is a BaseTableView.
        if (getComponent(RemoteFileSelectorKeysInterface.RFS_SEARCHRESULTS_DETAILVIEW) instanceof BaseTableView) {
            ((BaseTableView) getComponent(RemoteFileSelectorKeysInterface.RFS_SEARCHRESULTS_DETAILVIEW)).setActionProvider(actionProvider);
        }
    }

    public RemoteFileSearchModelInterface getModel() {
        return model;
    }

    public void setModel(RemoteFileSearchModelInterface model) {
        this.model = model;
    }

    public RemoteFileSearchFieldsAttributes getSearchFieldsAttributes() {
        return searchFieldsAttributes;
    }

    public void setSearchFieldsAttributes(RemoteFileSearchFieldsAttributes searchFieldsAttributes) {
        this.searchFieldsAttributes = searchFieldsAttributes;
    }

    public RemoteFileSelector getRemoteFileSelector() {
        return remoteFileSelector;
    }

    public void setRemoteFileSelector(RemoteFileSelector remoteFileSelector) {
        this.remoteFileSelector = remoteFileSelector;
    }

    /**
     * Offers the folders on the path as the places to search in: all of them, or with a base path
     * only those below it.
     */
    public void setStartingLocation(String path, String basePath) {
        populateStartingLocationComponent(path, basePath);
    }

    protected abstract void populateStartingLocationComponent(String path, String basePath);

    /** Whether the search is shown in an expandable section. */
    public boolean isExpandCollapseVisible() {
        return expandCollapseVisible;
    }

    public void setExpandCollapseVisible(boolean expandCollapseVisible) {
        this.expandCollapseVisible = expandCollapseVisible;
    }

    /** The expandable section, made on first use. */
    public BaseExpandCollapse getExpandCollapseComponent() {
        // The section is made once and kept; a null default is asked for again on the next call.
        if (expandCollapseComponent == null) {
            expandCollapseComponent = getDefaultExpandCollapseComponent();
        }
        return expandCollapseComponent;
    }

    protected abstract BaseExpandCollapse getDefaultExpandCollapseComponent();
}

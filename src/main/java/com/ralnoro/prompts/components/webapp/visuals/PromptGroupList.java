package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * The list of the groups of a properties panel: a list box with a PromptJavaScriptNode for each
 * group, depth first and indented by depth, leaving out transparent, modal and modal choice groups
 * and, unless it is shown, the root. Clicking an entry asks the panel's script object to switch
 * to the group at that index.
 */
public class PromptGroupList extends BaseTransformation {

    private static final long serialVersionUID = 1L;

    private final PromptGroupPanelModelInterface rootGroupModel;
    private final PromptPropertiesPanel propertiesPanel;
    /**
     * False by default, so the root is left out until this is set.
     */
    private boolean showRootGroup;
    private DefaultListModel listModel;
    private ListBoxView listBoxView;

    public PromptGroupList(PromptGroupPanelModelInterface rootGroupModel, PromptPropertiesPanel propertiesPanel) {
        this.rootGroupModel = rootGroupModel;
        this.propertiesPanel = propertiesPanel;
    }

    /** Whether the root group is listed; a change builds the list again. */
    public void setShowRootGroup(boolean showRootGroup) {
        // Only a change drops the built list and list box; setting the same value keeps them.
        if (showRootGroup != this.showRootGroup) {
            listModel = null;
            listBoxView = null;
        }
        this.showRootGroup = showRootGroup;
    }

    /** The PromptJavaScriptNodes of the listed groups, made on first use. */
    public ListModel getListModel() {
        if (listModel == null) {
            listModel = new DefaultListModel();
            // listModel is set before addGroups runs, since each node's click index is read from
            // the list's size.
            addGroups(rootGroupModel, showRootGroup, 0);
        }
        return listModel;
    }

    /** The list box showing the list model, made on first use. */
    public ListBoxView getListBoxView() throws IOException {
        if (listBoxView == null) {
            // The list box id is the component's id with "_list" added. It is built once, so an id
            // set later is not picked up.
            listBoxView = new ListBoxView(getId() + "_list", getListModel());
        }
        return listBoxView;
    }

    private void addGroups(PromptGroupPanelModelInterface group, boolean listed, int depth) {
        if (listed) {
            PromptJavaScriptNode node = new PromptJavaScriptNode(group);
            // Depth grows only below a listed group, so the subgroups of an unlisted root or a
            // transparent group sit at that group's depth.
            node.setIndentionLevel(depth++);
            // The size before adding is the node's index: the first listed group calls
            // switchGroupPanel(0), the next switchGroupPanel(1).
            node.setOnClick(propertiesPanel.getId() + "_Obj.switchGroupPanel(" + listModel.getSize() + ")");
            listModel.addElement(node);
        }
        for (Iterator it = group.getSubGroupModels().iterator(); it.hasNext();) {
            PromptGroupPanelModelInterface subgroup = (PromptGroupPanelModelInterface) it.next();
            if (!subgroup.isModalGroup() && !subgroup.isModalChoiceGroup()) {
                // A transparent group is not listed, but its subgroups still are.
                addGroups(subgroup, !subgroup.isTransparentGroup(), depth);
            }
        }
    }

    public void write(PrintWriter out) throws IOException {
        ListBoxView list = getListBoxView();
        // Request and locale are set on every write, since the list box is kept between writes.
        list.setRequest(getRequest());
        list.setLocale(getLocale());
        list.write(out);
    }
}

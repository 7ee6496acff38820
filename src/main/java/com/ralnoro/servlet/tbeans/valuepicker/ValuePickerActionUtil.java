package com.ralnoro.servlet.tbeans.valuepicker;

import com.ralnoro.models.OLAPMemberName;
import com.ralnoro.servlet.tbeans.html.AjaxTreeView;
import com.ralnoro.servlet.tbeans.itemlistmanager.AbstractItemListManager;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.storage.olap.tree.MetadataEntityTreeNode;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.util.ValueItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * The AJAX calls of a value picker's script object (its remoteUrl names this class). Each names
 * the picker, kept in the session, by "vpId". add and addAll answer the refreshed target list,
 * search the refreshed search results.
 */
public class ValuePickerActionUtil {

    /**
     * Adds the chosen source values to the target list: "rows" (comma list) names the rows of a
     * source table; "node" values name tree members by unique name, with "scope" ITEM_ONLY (the
     * default), ITEM_AND_CHILDREN or ITEM_AND_DESCENDANTS.
     */
    public static void add(HttpServletRequest request, HttpServletResponse response) throws IOException {
        addValues(request, response, false);
    }

    /** Adds all source values: every row of a source table, or the top members of a tree. */
    public static void addAll(HttpServletRequest request, HttpServletResponse response) throws IOException {
        addValues(request, response, true);
    }

    /** Searches the values whose labels contain "searchText" and answers the results table. */
    public static void search(HttpServletRequest request, HttpServletResponse response) throws IOException {
        ValuePicker picker = getPicker(request);
        // With no picker under "vpId", or a picker without a search, nothing is written.
        if (picker == null || picker.getValuePickerSearch() == null) {
            return;
        }
        ValuePickerSearch search = picker.getValuePickerSearch();
        try {
            search.search(request.getParameter("searchText"));
        } catch (ValueProviderException e) {
            // A provider failure fails the request, with its cause kept, instead of answering with
            // empty results.
            throw new IOException(e.getMessage(), e);
        }
        response.setContentType("text/html");
        ((TableViewComposite) search.getComponent(ValuePickerSearch.VALUEPICKER_SOURCE_COMPONENT))
                .writePartialRefresh(request, response, response.getWriter());
    }

    private static ValuePicker getPicker(HttpServletRequest request) {
        Object o = ComponentSessionManager.getSessionManager(request).get(request.getParameter("vpId"));
        // If the id holds nothing, or something that is not a picker, the result is null.
        return o instanceof ValuePicker ? (ValuePicker) o : null;
    }

    private static void addValues(HttpServletRequest request, HttpServletResponse response, boolean all) throws IOException {
        ValuePicker picker = getPicker(request);
        TargetValueListEditor target = picker == null ? null
                : (TargetValueListEditor) picker.getComponent(ValuePicker.VALUEPICKER_TARGET_COMPONENT);
        // With no picker or no target list the response is left empty.
        if (target == null) {
            return;
        }
        List values = new ArrayList();
        Object source = picker.getComponent(ValuePicker.VALUEPICKER_SOURCE_COMPONENT);
        // Search results are used only when the picker has no source of its own.
        if (source == null && picker.getValuePickerSearch() != null) {
            // in search mode the values come from the search results
            source = picker.getValuePickerSearch().getComponent(ValuePickerSearch.VALUEPICKER_SOURCE_COMPONENT);
        }
        if (source instanceof TableViewComposite) {
            // the picker keeps the ValueItem of a row in its last column
            TableModel model = ((TableViewComposite) source).getModel();
            // For add, a missing "rows" parameter leaves rows null, so nothing is added.
            int[] rows = all ? null : AbstractItemListManager.getIntsFromParameter(request.getParameter("rows"));
            for (int i = 0; i < (all ? model.getRowCount() : rows == null ? 0 : rows.length); i++) {
                int row = all ? i : rows[i];
                // Row indexes from the request that fall outside the table are skipped instead of
                // failing.
                if (row >= 0 && row < model.getRowCount()) {
                    values.add(model.getValueAt(row, model.getColumnCount() - 1));
                }
            }
        } else if (source instanceof AjaxTreeView) {
            TreeModel model = ((AjaxTreeView) source).getModel();
            String scope = request.getParameter("scope");
            // Depth 0 adds the node alone, 1 adds its children as well, and MAX_VALUE adds every
            // descendant. A missing or unknown scope acts as ITEM_ONLY.
            int depth = "ITEM_AND_DESCENDANTS".equals(scope) ? Integer.MAX_VALUE : "ITEM_AND_CHILDREN".equals(scope) ? 1 : 0;
            String[] names = request.getParameterValues("node");
            // addAll takes only the root's direct children, each alone. The root, deeper members
            // and "node" are ignored.
            for (int i = 0; all && i < model.getChildCount(model.getRoot()); i++) {
                addNode(values, model, model.getChild(model.getRoot(), i), 0, picker.getLocale());
            }
            for (int i = 0; !all && names != null && i < names.length; i++) {
                // Each name is looked up from the root, and names not found are skipped. A name
                // given twice is added twice here; the target drops the duplicate.
                Object node = findNode(model, model.getRoot(), names[i]);
                if (node != null) {
                    addNode(values, model, node, depth, picker.getLocale());
                }
            }
        }
        // The refreshed list is answered even when no values were found.
        target.addValues(values);
        target.writeRefresh(request, response);
    }

    /** The node with the unique name (members) or text (other nodes), or null. */
    private static Object findNode(TreeModel model, Object node, String name) {
        // The search is depth first, so the first node with the name in that order wins.
        if (name.equals(getName(node))) {
            return node;
        }
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object found = findNode(model, model.getChild(node, i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String getName(Object node) {
        // Other nodes are named by String.valueOf, so a null node gives "null".
        return node instanceof MetadataEntityTreeNode ? ((MetadataEntityTreeNode) node).getUniqueName() : String.valueOf(node);
    }

    /** Adds the node's value and those of its descendants down to the depth. */
    private static void addNode(List values, TreeModel model, Object node, int depth, Locale locale) {
        // Members become OLAPMemberName values carrying their unique name and label. Other nodes
        // become ValueItems with their text as both parts.
        values.add(node instanceof MetadataEntityTreeNode ? (Object) new OLAPMemberName(null, getName(node), node.toString(), locale)
                : new ValueItem(node.toString(), node.toString()));
        // Each level down lowers the depth by one. For example, depth 1 adds the node and its
        // children but no grandchildren.
        for (int i = 0; depth > 0 && i < model.getChildCount(node); i++) {
            addNode(values, model, model.getChild(node, i), depth - 1, locale);
        }
    }
}

/*
 * Builds a viewer out of a check box and a tree over a file service navigation model, inside a div
 * that carries the viewer's id. The constructor wires both components once. The check box click
 * and every node link call the client object, which write creates in a script after the markup.
 * Each write first sets the check box from the model's directories-only flag. Resources are
 * released at the end of each write, whether the viewer is shown or hidden.
 */
package com.ralnoro.servlet.tbeans.remotefileselector2.directoryfile;

import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RB;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.tree.IFileServiceTreeNavigationModel;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Shows the folders, and unless directories only is on the files, of a workspace as a tree whose
 * root is open, with a "Directories only" check box. Choosing a node hands its path to the client
 * object "&lt;id&gt;_Obj".
 */
public class DirectoryFileViewer extends BaseCompositeTransformation {

    private static final long serialVersionUID = 1L;

    public static final String RB_KEY = "DirectoryFileViewer.";

    private final IFileServiceTreeNavigationModel treeNavigationModel;

    static {
        // Lets write include the viewer's script through the "DIRECTORYFILEVIEWER" alias.
        JavaScriptIncludeHandler.addAlias(DirectoryFileViewer.class, "DIRECTORYFILEVIEWER");
    }

    public DirectoryFileViewer(String id, IFileServiceTreeNavigationModel treeNavigationModel) {
        this.treeNavigationModel = treeNavigationModel;
        setId(id);
        // The two placeholders are filled by the components set below under the same keys.
        setTemplate("<div id=\"" + id + "\">%DFV_FILE_CHECKBOX %DFV_TREEVIEW</div>");

        CheckBox checkBox = new CheckBox();
        checkBox.setId(id + "_directoriesOnly");
        // Passes the new checked state to the client object that write creates at its end.
        checkBox.setOnClick(id + "_Obj.setDirectoriesOnly(this.checked);");
        setComponent("DFV_FILE_CHECKBOX", checkBox);

        TreeView tree = new TreeView(id + "_tree");
        tree.setModel(treeNavigationModel);
        tree.setTarget("_self");
        tree.setTransform(new TreeView.TreeNodeTransform() {
            public void transform(TreeNodeInterface node, Object entry) {
                String path = DirectoryFileViewer.this.treeNavigationModel.getPath(entry);
                // The model's entries must be FileEntry objects, or this cast fails.
                FileEntry fileEntry = (FileEntry) entry;
                // An entry without a parent, the root, shows its whole path; any other entry shows
                // only its name.
                node.setText(fileEntry.getParent() == null ? path : fileEntry.getName());
                // The path is escaped because it sits inside a quoted JavaScript string.
                node.setURL("javascript:void(" + getId() + "_Obj.select('" + Strings.escapeForJavaScript(path) + "'))");
                // the root is open, so its folders and files are listed
                node.setExpanded(fileEntry.getParent() == null);
            }
        });
        setComponent("DFV_TREEVIEW", tree);
    }

    public IFileServiceTreeNavigationModel getTreeNavigationModel() {
        return treeNavigationModel;
    }

    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        ((CheckBox) getComponent("DFV_FILE_CHECKBOX")).setText(RB.getStringResource(RB_KEY, "directoriesOnly.txt", locale));
    }

    public void write(PrintWriter out) throws IOException {
        if (!isVisible()) {
            // A hidden viewer writes nothing but still releases its resources.
            cleanUpResources();
            return;
        }
        JavaScriptIncludeHandler.writeIncludes(out, "DIRECTORYFILEVIEWER", getRequest());
        ((CheckBox) getComponent("DFV_FILE_CHECKBOX")).setSelected(treeNavigationModel.isDirectoriesOnly());
        writeTemplate(this, null, out);
        out.println(JavaScriptIncludeHandler.getStartScript());
        out.println(getId() + "_Obj = new sas_DirectoryFileViewer('" + getId() + "');");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        cleanUpResources();
    }
}

package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * A list box view whose entries are drawn with check boxes; several entries can be checked.
 */
@SASScope("ALL")
public class CheckBoxList extends ListBoxView {

    /**
     * This client function draws a node with a check box in front of it.
     */
    public static final String CHECK_BOX_RENDERER = "sas_Node_checkBoxListRenderer";

    public CheckBoxList() {
        super(Util.getName("CheckBoxList"), new DefaultListModel());
        // Several boxes can be checked at once, so multiple selections are on from the start.
        setMultipleSelections(true);
    }

    /** Draws every node of the model with a check box, then writes the list. */
    public void write(PrintWriter out) throws IOException {
        ListModel model = getModel();
        // A null model skips the loop, and entries that are not JavaScriptNodes keep their own
        // renderer.
        for (int i = 0; model != null && i < model.getSize(); i++) {
            if (model.getElementAt(i) instanceof JavaScriptNode) {
                ((JavaScriptNode) model.getElementAt(i)).setRenderNodeFunctionName(CHECK_BOX_RENDERER);
            }
        }
        super.write(out);
    }
}

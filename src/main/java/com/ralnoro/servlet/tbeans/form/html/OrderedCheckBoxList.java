package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.ListModel;

/**
 * A check box list with Up and Down buttons that move the selected entry, laid out by the
 * "Ordered_Check_Box_List" template; the list's id is this component's id + "_list".
 */
@SASScope("ALL")
public class OrderedCheckBoxList extends BaseCompositeTransformation {

    public OrderedCheckBoxList() {
        setTemplateKey("Ordered_Check_Box_List");
        setComponent("ORDERED_LIST_COMPONENT", new CheckBoxList());
        setComponent("ORDERED_LIST_UP_BUTTON", new Button());
        setComponent("ORDERED_LIST_DOWN_BUTTON", new Button());
        // The id is set last because setId configures the components, which must exist by then.
        setId(Util.getName("OrderedCheckBoxList"));
    }

    /** Sets the id; the list and the buttons take ids made from it. */
    public void setId(String id) {
        super.setId(id);
        // For example, id "ocl" gives the list the name "ocl_list" and the buttons the ids
        // "ocl_up" and "ocl_down". Only the list's name is set here, not its id.
        String list = id + "_list";
        getList().setName(list);
        Button up = (Button) getComponent("ORDERED_LIST_UP_BUTTON");
        up.setId(id + "_up");
        up.setImageKey("Arrow_Up_Default");
        // The step is -1 to move the selected entry up and 1 to move it down.
        up.setOnClick("sas_CheckBoxList_moveSelected('" + list + "', -1);");
        Button down = (Button) getComponent("ORDERED_LIST_DOWN_BUTTON");
        down.setId(id + "_down");
        down.setImageKey("Arrow_Down_Default");
        down.setOnClick("sas_CheckBoxList_moveSelected('" + list + "', 1);");
    }

    private CheckBoxList getList() {
        return (CheckBoxList) getComponent("ORDERED_LIST_COMPONENT");
    }

    public void setModel(ListModel model) {
        getList().setModel(model);
    }

    public void setMultipleSelections(boolean multiple) {
        getList().setMultipleSelections(multiple);
    }

    /** The number of rows the list shows. */
    public void setSize(int rows) {
        getList().setSize(rows);
    }

    public void write(PrintWriter out) throws IOException {
        if (isVisible()) {
            // The template places the list and both buttons.
            writeTemplate(this, null, out);
        }
        cleanUpResources();
    }
}

package com.ralnoro.servlet.tbeans.dataselectors.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.html.Label;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.DefaultListModel;

/**
 * A list box of data items under a header with two column labels, the item and its description,
 * laid out by the "Data_Selector_List_Box_View" template.
 */
@SASScope("ALL")
public class DataSelectorListBoxView extends BaseCompositeTransformation
{
    /**
     * Created once, so the template always holds this same list box.
     */
    private final ListBoxView listBox = new ListBoxView();

    public DataSelectorListBoxView()
    {
        setTemplateKey("Data_Selector_List_Box_View");
        setComponent("DATASELECTORLISTBOXVIEW_LIST", listBox);
    }

    /** Sets the id, and the list box's id and name to it + "_ListBox". */
    public void setId(String id)
    {
        super.setId(id);
        // Only the list box's name is set here: id "v" gives the name "v_ListBox".
        listBox.setName(id + "_ListBox");
    }

    public ListBoxView getListBox() { return listBox; }

    /**
     * Null until setItemLabel is called; the same holds for the description label.
     */
    public Label getItemLabel() { return (Label)getComponent("DATASELECTORLISTBOXVIEW_ITEM_LABEL"); }

    public void setItemLabel(Label label) { setComponent("DATASELECTORLISTBOXVIEW_ITEM_LABEL", label); }

    public Label getItemDescription() { return (Label)getComponent("DATASELECTORLISTBOXVIEW_ITEM_DESCRIPTION"); }

    public void setItemDescription(Label label) { setComponent("DATASELECTORLISTBOXVIEW_ITEM_DESCRIPTION", label); }

    public void setModel(DefaultListModel model) { listBox.setModel(model); }

    /** The number of rows the list shows. */
    public void setSize(int rows) { listBox.setSize(rows); }

    public void write(PrintWriter out) throws IOException
    {
        // An invisible view writes nothing but still frees its resources.
        if (isVisible()) {
            writeTemplate(this, null, out);
        }
        cleanUpResources();
    }
}

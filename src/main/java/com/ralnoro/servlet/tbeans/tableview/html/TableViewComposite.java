package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation2;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.table.TableModel;

/**
 * A table view with its row navigation bar, laid out by a template: the table is the component
 * TABLEVIEW_TABLEDATA, the bar TABLEVIEW_ROW_NAVIGATIONBAR; the style TABLEVIEW_CONTENT_STYLE is
 * the class of the table's container. Paging refreshes the whole composite.
 */
public class TableViewComposite extends BaseCompositeTransformation2
{
    public TableViewComposite()
    {
        // The table and bar ids derive from this id: <id>_table and <id>_rnb.
        setId(Util.getName("tvc"));
        setTemplateKey("Table_View_Composite");
        TableView table = new TableView();
        table.setId(getId() + "_table");
        setComponent("TABLEVIEW_TABLEDATA", table);
        TableRowNavigationBar bar = new TableRowNavigationBar(table);
        bar.setId(getId() + "_rnb");
        // Paging refreshes this composite rather than the bar alone.
        bar.setPartialRefreshProxy(this);
        setComponent("TABLEVIEW_ROW_NAVIGATIONBAR", bar);
    }

    public TableModel getModel()
    {
        // The table component must stay a TableView, or this cast fails.
        return ((TableView) getComponent("TABLEVIEW_TABLEDATA")).getModel();
    }

    public void setModel(TableModel model)
    {
        ((TableView) getComponent("TABLEVIEW_TABLEDATA")).setModel(model);
    }

    protected void writeContent(PrintWriter out) throws IOException
    {
        writeTemplate(this, null, out);
    }
}

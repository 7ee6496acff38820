package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the title and header cells of an OLAP table: a tuple element (a member or measure) is
 * shown by its label, a title by its text.
 */
public class DefaultOLAPTableLabelCellRenderer extends DefaultTableCellRenderer
{
    public void write(PrintWriter out, AbstractBaseTableView table, Object value, String name, ActionList actions) throws IOException
    {
        if (value instanceof TupleElementInterface)
        {
            try
            {
                // The element's label replaces the element, so the parent writes only text.
                value = ((TupleElementInterface)value).getLabel();
            }
            catch (OLAPException e)
            {
                // write may throw only IOException, so the OLAP failure is wrapped with its
                // message and cause.
                throw new IOException(e.getMessage(), e);
            }
        }
        super.write(out, table, value, name, actions);
    }
}

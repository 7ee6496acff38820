package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.ListBox;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Used to render a list box as a table cell editor.
 */
public class CellContentsListBoxEditor extends ListBox implements TableCellContentsEditor
{
private ActionList 	actionList;
	private AbstractBaseTableView tableview;

	public CellContentsListBoxEditor()
	{
		// No id and name until a cell is edited; they are set per cell and cleared after write.
		setId(null);
		setName(null);
	}
	
	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor#getCellContentsEditorComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView, java.lang.Object, java.lang.String, com.ralnoro.actionprovider.ActionList)
	 */
	@Override
	public TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions)
	{
		//Use the editor name as the id and name of the list box.
		this.setId(name);
		// The name is what the browser posts, so the edited value comes back under the cell's
		// editor name.
		this.setName(name);
		setActions(actions);
		setTableView(viewer);

		if (this.getInputTransform() == null)
		{
			ObjectToStringTransform transform = new ObjectToStringTransform(this.getLocale());
			transform.setNullString("");
			this.setInputTransform(transform);
		}
		// The transform is created before setObjectData so the value is converted to a String for
		// the current locale.
		setObjectData(value);
		
		return this;
	}

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor#setActions(com.ralnoro.actionprovider.ActionList)
	 */
	@Override
	public void setActions(ActionList actions) 
	{
		this.actionList = actions;
  }

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor#getActions()
	 */
	@Override
	public ActionList getActions() 
	{
		return this.actionList;
  }

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor#setTableView(AbstractBaseTableView)
	 */
	@Override
	public void setTableView(AbstractBaseTableView viewer) 
	{
		this.tableview = viewer;
  }

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor#getTableView()
	 */
	@Override
	public AbstractBaseTableView getTableView() 
	{
		return this.tableview;
  }

	@Override
	public void write(PrintWriter out) throws IOException
	{
		super.write(out);
		setActions(null);
		//clear the id and name of the list box
		setId(null);
		// Resetting the id and name keeps this cell's name from being written by a later use of
		// the same instance.
		setName(null);
	}
	
	/**
	 * Setting the locale on this editor component will cause the underlying inputTransform to be updated appropriately.
	 */
	@Override
	public void setLocale(Locale loc)
	{
		//Only update the inputTransform if the locales really are different.
		if (((loc != null) && !loc.equals(this.getLocale())) || ((this.getLocale() != null) && !(this.getLocale().equals(loc)) ))
		{
			// Only a String transform is rebuilt; any other transform set by the caller is kept
			// whatever the locale.
			if (this.getInputTransform() instanceof ObjectToStringTransform)
			{
				if (loc == null)
				{
					this.setInputTransform(null);
				}
				else
				{
					ObjectToStringTransform transform = new ObjectToStringTransform(loc);
					transform.setNullString("");
					this.setInputTransform(transform);
				}
			}
		}		
		super.setLocale(loc);
	}	

}

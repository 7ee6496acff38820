/*
 * Renders an image in a table view cell from the cell's value. Each call to
 * getCellContentsRendererComponent loads the value, actions and view into this same instance and
 * returns it for writing. On first use it sets a String input transform for the current locale,
 * and setLocale rebuilds that transform when the locale changes. write clears the actions after
 * the output.
 */
package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.Image;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Used to render an image in a table cell from the object data of the cell.
 */
public class CellContentsImageRenderer extends Image implements TableCellContentsRenderer
{
	/**
	 * Actions of the cell being rendered; set by getCellContentsRendererComponent and cleared
	 * again by write.
	 */
	private ActionList 	actionList;
	private AbstractBaseTableView tableview;

	public CellContentsImageRenderer()
	{
		setId(null);
	}

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer#getCellContentsRendererComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView, java.lang.Object, com.ralnoro.actionprovider.ActionList)
	 */
	@Override
	public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView viewer, Object value, ActionList actions)
	{
		// A transform is built only when none is set, so one set earlier by setInputTransform or
		// setLocale is kept; this one maps a null value to "".
		if (this.getInputTransform() == null)
		{
			ObjectToStringTransform transform = new ObjectToStringTransform(this.getLocale());
			transform.setNullString("");
			this.setInputTransform(transform);
		}
		setObjectData(value);
		setActions(actions);
		setTableView(viewer);
		return this;
	}

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer#setActions(com.ralnoro.actionprovider.ActionList)
	 */
	@Override
	public void setActions(ActionList actions) 
	{
		this.actionList = actions;
  }

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer#getActions()
	 */
	@Override
	public ActionList getActions() 
	{
		return this.actionList;
  }

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer#setTableView(AbstractBaseTableView)
	 */
	@Override
	public void setTableView(AbstractBaseTableView viewer) 
	{
		this.tableview = viewer;
  }

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer#getTableView()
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
		// Clears the actions so this cell's actions are not held once it has been written.
		setActions(null);
	}
	
	/**
	 * Setting the locale on this renderer component will cause the underlying inputTransform to be updated appropriately.
	 */
	@Override
	public void setLocale(Locale loc)
	{
		//Only update the inputTransform if the locales really are different.
		if (((loc != null) && !loc.equals(this.getLocale())) || ((this.getLocale() != null) && !(this.getLocale().equals(loc)) ))
		{
			// Only a String transform is replaced; any other input transform stays as it is across
			// locale changes.
			if (this.getInputTransform() instanceof ObjectToStringTransform)
			{
				// With no transform, the next getCellContentsRendererComponent call builds a new
				// one.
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
		// Runs after the comparison, which must read the old locale through getLocale.
		super.setLocale(loc);
	}	
}

package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * Used to render a label in a TableView cell. A null value is shown as a non-breaking space.
 * When actions are set for the cell, the actions are written instead of the label.
 */
public class CellContentsLabelRenderer extends Label implements TableCellContentsRenderer
{
	private ActionList 	actionList;
	private AbstractBaseTableView tableview;

	public CellContentsLabelRenderer()
	{
		// "&#160;" keeps a cell with no value from collapsing in the HTML table.
		this.setNullTextString("&#160;");
		setId(null);
	}

	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer#getCellContentsRendererComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView, java.lang.Object, com.ralnoro.actionprovider.ActionList)
	 */
	@Override
	public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView viewer, Object value, ActionList actions)
	{
		if (this.getInputTransform() == null)
		{
			ObjectToStringTransform transform = new ObjectToStringTransform(this.getLocale());
			// A null null string leaves null values null, so the label's null text "&#160;" is
			// shown instead.
			transform.setNullString(null);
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

	/**
	 * Writes the actions of the cell if there are any, otherwise the label.
	 */
	@Override
	public void write(PrintWriter out) throws IOException
	{
	  // Actions of the cell replace the label text completely.
	  if (actionList != null && actionList.size() > 0) 
	  {
			if (isVisible()) 
			{
				HtmlTableViewUtil.writeActions(tableview, actionList, out, isEncodeText());
			}
			// The action branch skips super.write, so the resources are released here.
			cleanUpResources();
		}
	  else 
	  {
			super.write(out);
		}
		// The actions are cleared after every write so the next cell starts without them.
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
			if (this.getInputTransform() instanceof ObjectToStringTransform)
			{
				if (loc == null)
				{
					this.setInputTransform(null);
				}
				else
				{
					ObjectToStringTransform transform = new ObjectToStringTransform(loc);
					// Keeps the null null string on a locale change so null values still show as
					// "&#160;".
					transform.setNullString(null);
					this.setInputTransform(transform);
				}
			}
		}		
		super.setLocale(loc);
	}	
}

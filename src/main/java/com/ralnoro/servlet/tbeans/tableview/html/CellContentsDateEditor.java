package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.datatypes.DateType;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.transforms.DataTypeToObjectTransform;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Used to render a DatePicker as the editor of a TableView cell.
 * The cell value is read through the "date" object data property and converted with a
 * DataTypeToObjectTransform for the DateType, in the server's time zone as the DateType reads
 * dates; the output transform reads the picker's text in the editor's locale.
 * If the value can't be set, the current date is used instead.
 */
@SASScope
public class CellContentsDateEditor extends DatePicker implements TableCellContentsEditor
{
	private ActionList 	actionList;
	private AbstractBaseTableView tableview;

	/**
	 * The date editor is used as a cell editor; the fields below are set per cell by
	 * getCellContentsEditorComponent and the actions are cleared again after write.
	 */
	public CellContentsDateEditor()
	{
		setObjectDataProperty("date");
		setTimeZone(TimeZone.getDefault());
		setInputTransform(new DataTypeToObjectTransform(new DateType(), Locale.getDefault()));
		setOutputTransform(new DataTypeToObjectTransform(new DateType(), Locale.getDefault()));
		//Let the text entry, its cell and the container fill the editor table cell.
		getStyleMap().put("DATEPICKER_TEXTENTRY", new StyleInfo("fullWidth"));
		getStyleMap().put("DATEPICKER_CONTAINER", new StyleInfo("fullWidth"));
		getStyleMap().put("DATEPICKER_TEXTENTRY_TD", new StyleInfo("fullWidth"));
	}
	
	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor#getCellContentsEditorComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView, java.lang.Object, java.lang.String, com.ralnoro.actionprovider.ActionList)
	 */
	@Override
	public TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions)
	{
		// The editor name becomes the component id, so the script written in write refers to the
		// "<name>_Obj" object of this cell.
		this.setId(name);
		setActions(actions);
		setTableView(viewer);
		try
		{
			// A value the DateType input transform cannot convert throws here; the picker then
			// shows the current date rather than failing the whole table.
			setObjectData(value);
		}
		catch (Exception e)
		{
			setObjectData(new Date());
		}
		// The same instance is returned for every cell, so its state only holds until the next
		// cell is prepared.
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

	/**
	 * Writes the date picker, then points the JavaScript object's element at its text field.
	 */
	@Override
	public void write(PrintWriter out) throws IOException
	{
		super.write(out);
    out.println(JavaScriptIncludeHandler.getStartScript());
    // Runs after super.write so the "<id>_Obj" object and its text field already exist when its
    // element property is pointed at the field.
    out.println(getId() + "_Obj.element=document.getElementById('" + getId() + "');" );
    out.println(JavaScriptIncludeHandler.getEndScript(null));
    // Clearing the actions keeps one cell's actions from leaking into the next cell that reuses
    // this instance.
    setActions(null);
	}
	
	/** The output transform reads the picker's text in the new locale. */
	@Override
	protected void setLocaleDependentProperties(Locale locale)
	{
		super.setLocaleDependentProperties(locale);
		setOutputTransform(new DataTypeToObjectTransform(new DateType(), locale));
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
			// Only a String transform is replaced; the DateType transform set in the constructor
			// is kept whatever the locale.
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
		// The parent locale is set last, after the transform has been compared against the old
		// locale.
		super.setLocale(loc);
	}	
}

package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;
import com.ralnoro.util.transforms.ObjectToStringTransform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Used to render two linked drop down lists as a table cell editor. The items of the second list
 * depend on the item selected in the first one.
 */
@SASScope
public class CellContentsDualChoiceBoxEditor extends BaseCompositeTransformation implements TableCellContentsEditor
{
	/**
	 * Shared by all instances and built lazily without synchronization; it only ever holds the
	 * immutable container style.
	 */
	private static HashMap defaultStyleMap;
	private MapWithDefaults componentStyleMap;
	private ActionList 	actionList;
	private AbstractBaseTableView tableview;
	private ChoiceBox choiceBox1;
	private ChoiceBox choiceBox2;
	/** map used to track the ChoiceBox2 items for a given ChoiceBox1 item. The key is the Item object added to the choiceBox1 model,
	 * and the value for the key is the List of Items for choiceBox2.*/
	protected Map choiceBoxMap;

  /** Id of the table cell being edited */
	private String tableCellId;
	
	public static final String DUALCHOICEBOX_EDITOR_CHOICEBOX1 = "DUALCHOICEBOX_EDITOR_CHOICEBOX1";
	public static final String DUALCHOICEBOX_EDITOR_CHOICEBOX2 = "DUALCHOICEBOX_EDITOR_CHOICEBOX2";
	
	private static final String DEFAULT_REMOTE_SCRIPT_URL = "/MethodInvocationServlet";
	
	//The following are the style name keys used to associate the style info with various elements in the html.
	public static final String DUAL_CHOICEBOX_EDITOR_CONTAINER_STYLE = "DUAL_CHOICEBOX_EDITOR_CONTAINER_STYLE"; 

	/**
	 * Default style info for the div element containing the editor contents.
	 */
	private static final ImmutableStyleInfo containerStyle = new ImmutableStyleInfo("fullWidth");
	
	/** 
	 * The alias used to identify the JavaScript file containing the functions used by the client side event handlers.
	 */
	private static final String JAVASCRIPT_INCLUDE_ALIAS = "CELLCONTENTSEDITOR_DUALCHOICEBOX";
	static
	{
		JavaScriptIncludeHandler.addAlias(CellContentsDualChoiceBoxEditor.class, JAVASCRIPT_INCLUDE_ALIAS);
	}
		
	/**
	 * The id must be set before createComponents, because the child choice box ids are derived
	 * from it.
	 */
	public CellContentsDualChoiceBoxEditor()
	{
		setId(Util.getName("CellContentsEditor_DualChoiceBox"));
		choiceBoxMap = new HashMap();
		createComponents();
		// Styles put into the instance map override the shared defaults without changing them.
		componentStyleMap = new MapWithDefaults(getDefaultStyleMap());

	}
	
	protected void createComponents()
	{
		choiceBox1 = new ChoiceBox();
		choiceBox1.setId(getId() + "_choiceBox1");
		choiceBox1.setModel(new DefaultComboBoxModel());
		setComponent(DUALCHOICEBOX_EDITOR_CHOICEBOX1, choiceBox1);
		
		choiceBox2 = new ChoiceBox();
		choiceBox2.setId(getId() + "_choiceBox2");
		choiceBox2.setModel(new DefaultComboBoxModel());
		
		choiceBox1.setStyleInfo(new ImmutableStyleInfo("tableCellEditor_dualChoiceBox"));
		choiceBox2.setStyleInfo(new ImmutableStyleInfo("tableCellEditor_dualChoiceBox fullWidth"));
		
		// choiceBox2 is registered after both style infos are set, so choiceBox1 is the first
		// child component.
		setComponent(DUALCHOICEBOX_EDITOR_CHOICEBOX2, choiceBox2);		
		
	}
	
	/**
	 * To provide default values for the componentStyleMap, we need a Map that contains a default instance to use. 
	 * No setMethods, just get method.
	 * @return the map of default styles
	 */
	private static Map getDefaultStyleMap()
	{
		if (defaultStyleMap == null )	
		{
			defaultStyleMap = new HashMap();
			defaultStyleMap.put(DUAL_CHOICEBOX_EDITOR_CONTAINER_STYLE, containerStyle);
		}
		return defaultStyleMap;
	}
	
	/**
	 * @see com.ralnoro.servlet.tbeans.BaseCompositeTransformation#getStyleMap()
	 */
	@Override
	public Map getStyleMap()
	{
		return componentStyleMap;
	}
	
	/**
	 * @see com.ralnoro.servlet.tbeans.tableview.TableCellContentsEditor#getCellContentsEditorComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView, java.lang.Object, java.lang.String, com.ralnoro.actionprovider.ActionList)
	 */
	@Override
	public TransformationInterface getCellContentsEditorComponent(AbstractBaseTableView viewer, Object value, String name, ActionList actions)
	{
		// The value is converted to a String with the String input transform on every call before
		// it is compared with the Item values.
		try
		{
			// When no input transform is set yet, create a String transform for the component's locale
			// and use the String representation of the value to match the items in the drop downs.
			if (this.getInputTransform() == null)
			{
				ObjectToStringTransform transform = new ObjectToStringTransform(this.getLocale());
				transform.setNullString("");
				this.setInputTransform(transform);
			}
			if (this.getInputTransform() instanceof ObjectToStringTransform)
			{
				value = ((ObjectToStringTransform) this.getInputTransform()).transform(value);
			}						
			
			//select item in keymodel
			boolean found = false;
			
			Iterator keyIterator = choiceBoxMap.keySet().iterator();
			// Search every second-list value under each first-list key; the first match selects
			// both lists.
			while (keyIterator.hasNext() && !found)
			{
				Item key = (Item)keyIterator.next();
				List valuesList = (List) choiceBoxMap.get(key);
				if (valuesList == null)
				{
					continue;
				}
				Item element = null;
				Iterator iter = valuesList.iterator(); 
				while (iter.hasNext())
				{
					element = (Item)iter.next();
					// Item values are compared with equals, so a value of a different type than
					// the Item values never matches.
					if ( element.getValue().equals(value))
					{
						choiceBox1.setSelectedItem(key.getValue());
						found = true;
						break;
					}
				}	
				if (found)
				{
					//populate the second combo starting with all of the options
					DefaultComboBoxModel model = (DefaultComboBoxModel) choiceBox2.getModel();
					// The second list is rebuilt from the matched key's items so it only offers
					// options of the selected first item.
					model.removeAllElements();
					Iterator iter1 = valuesList.iterator(); 
					while (iter1.hasNext())
					{
						model.addElement(iter1.next());
					}
					
					choiceBox2.setSelectedItem(element.getValue());
					
				}
			}
			// No second-list value matched: the value is tried as a first-list item instead, and
			// the second list starts empty.
			if (!found)
			{
				DefaultComboBoxModel cb2model = (DefaultComboBoxModel) choiceBox2.getModel();
				cb2model.removeAllElements();
				// Clearing the selection first lets the check after setSelectedItem tell whether
				// the value was found.
				choiceBox1.setSelectedIndex(-1);
				choiceBox1.setSelectedItem(String.valueOf(value));
				if (choiceBox1.getSelectedIndex() == -1 )
				{
					// An unknown value falls back to the first item; with an empty first list the
					// index stays -1 and the second list stays empty.
					choiceBox1.setSelectedIndex(0);
					value = choiceBox1.getSelectedItem();
					
				}
				if( choiceBox1.getSelectedIndex() != -1 )
				{
					Iterator keyIterator1 = choiceBoxMap.keySet().iterator();
					while (keyIterator1.hasNext())
					{
						Item key = (Item)keyIterator1.next();
						if (key.getValue().equals(value))
						{
							List valuesList = (List) choiceBoxMap.get(key);
							if (valuesList == null)
							{
								break;
							}
							Iterator iter = valuesList.iterator(); 
							while (iter.hasNext())
							{
								cb2model.addElement(iter.next());
							}
							break;
						}
					}
				}
			}		

			// The second choice box takes the cell name as id so its submitted value is posted
			// under the cell name.
			choiceBox2.setId(name);
			setTableCellId(name);
			setActions(actions);
			setTableView(viewer);
		}
		catch (IOException e)
		{
			// Only the IOException is caught; the editor is still returned with whatever selection
			// was made.
			e.printStackTrace();
		}
		return this;
	}
	
	protected String getTableCellId()
	{
		return tableCellId;
	}
	
	/**
	 * Sets the id of the table cell being edited.
	 * @param name the table cell id
	 */
	protected void setTableCellId(String name)
	{
		 tableCellId = name;
	}
		
	public ChoiceBox getChoiceBox1()
	{
		ChoiceBox choiceBox = (ChoiceBox) this.getComponent(DUALCHOICEBOX_EDITOR_CHOICEBOX1);
		return choiceBox;
	}
	
	public ChoiceBox getChoiceBox2()
	{
		ChoiceBox choiceBox = (ChoiceBox) this.getComponent(DUALCHOICEBOX_EDITOR_CHOICEBOX2);
		return choiceBox;
	}
	
	/**
	 * adds a Item to the left choice box and then stores the right items in a hash map 
	 */
	public void addItem(Item leftItem, List rightItems)
	{
		ComboBoxModel cbm1 = getChoiceBox1Model();
		if (cbm1 instanceof DefaultComboBoxModel)
		{
			((DefaultComboBoxModel)cbm1).addElement(leftItem);
			// Items are only recorded when the first model is a DefaultComboBoxModel, so the map
			// and the list stay in step.
			choiceBoxMap.put(leftItem, rightItems);
		}
	}
	
	/**
	 * return the model for the first choice box
	 * 
	 */
	protected ComboBoxModel getChoiceBox1Model()
	{
		ChoiceBox choiceBox = (ChoiceBox) this.getComponent(DUALCHOICEBOX_EDITOR_CHOICEBOX1);
		return choiceBox.getModel();
	}
	
	/**
	 * return the model for the second choice box
	 * 
	 */
	protected ComboBoxModel getChoiceBox2Model()
	{
		ChoiceBox choiceBox = (ChoiceBox) this.getComponent(DUALCHOICEBOX_EDITOR_CHOICEBOX2);
		return choiceBox.getModel();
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
	 * Writes both choice boxes inside a container div, followed by the editor's JavaScript.
	 */
	@Override
	public void write(PrintWriter out) throws IOException
	{
		super.write(out);
		String javascriptObjectName = getTableCellId() + "_Obj";
		// The onChange handler needs the client objects of both choice boxes, so their creation is
		// turned on before they are written.
		choiceBox1.setJavaScriptObjectCreationEnabled(true);
		choiceBox2.setJavaScriptObjectCreationEnabled(true);

		choiceBox1.setOnChange(javascriptObjectName + ".onChangeChoiceBox1()");
		
		writeJavaScriptIncludes(out);
		out.write("<div ");
    StyleInfo si = (StyleInfo)getStyleMap().get(DUAL_CHOICEBOX_EDITOR_CONTAINER_STYLE);
    if(si != null) out.print(si.write(new StringBuffer(), ""));
    out.print(">");
        
		out.write("<table border=\"0\"  width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		out.write("<tr nowrap=\"nowrap\"><td>");
		choiceBox1.write(out);
		// The div id is built from the cell id so the script can hide or show the second list for
		// this cell.
		out.write("</td><td width=\"100%\"><div id='"
				+ javascriptObjectName + "_choiceBox2_DIV"
						+ "' style=\"display: block;\">");
		choiceBox2.write(out);
		out.write("</div></td></tr></table>");
		
		out.write("</div> ");
		
		writeJavaScript(out);
    setActions(null);
	}
	
	/**
	 * Write the client-side JavaScript for the editor.
	 * Included to enable a subclass to override the default output.
	 * @param out Output stream
	 */
	protected void writeJavaScript(PrintWriter out)
	{
 		String javascriptObjName = getTableCellId() + "_Obj";
 		String id = getId();
 		out.println(JavaScriptIncludeHandler.getStartScript());
		//Create the global JavaScript object for the editor
 		out.println("window." + javascriptObjName + "= new sas_CellContentsEditor_DualChoiceBox('" + id + "', '" + javascriptObjName + "', '" + choiceBox1.getId() + "', '" + choiceBox2.getId() + "');");
	  //The url of the servlet that handles the requests of the editor, including the context path.
	  out.println(javascriptObjName + ".cellContentsDualChoiceBoxEditorUrl = \"" + getRequest().getContextPath() + DEFAULT_REMOTE_SCRIPT_URL + "?CLASS_PARAMETER=" + this.getClass().getName() + "\";");
	  out.println(javascriptObjName + ".id = '" + javascriptObjName + "';");
	  ComboBoxModel cb2Model = getChoiceBox2().getModel();
	  // With no second-list items the second box is hidden on the client until the first list
	  // changes.
	  if (cb2Model == null || cb2Model.getSize() == 0 )
	  {
	  	out.println(javascriptObjName + ".showChoiceBox2(false);");
	  }
		out.println(JavaScriptIncludeHandler.getEndScript(null));
	}
	
	protected void writeJavaScriptIncludes(PrintWriter out) throws IOException
	{
		JavaScriptIncludeHandler.writeIncludes(out, JAVASCRIPT_INCLUDE_ALIAS, getRequest());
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
	
	protected List getChoiceBox2Values(String value)
	{
		Iterator keyIterator = choiceBoxMap.keySet().iterator();
		while (keyIterator.hasNext())
		{
			Item key = (Item)keyIterator.next();
			// value must not be null; the first key with an equal value wins, and null means no
			// such key.
			if (value.equals(key.getValue()))
			{
				List valuesList = (List) choiceBoxMap.get(key);
				return valuesList;
			}
		}	
		return null;
	}
	
	@Override
	public void setRequest(HttpServletRequest request)
	{
		super.setRequest(request);
		if (request != null) 
		{
			// The editor is registered in the session under its id so ajax_onChangeChoiceBox1 can
			// find it with the editorId parameter.
			ComponentSessionManager.getSessionManager(this.getRequest()).put(this.getId(), this);
		}
	}	
	

	/**
	 * Method used to handle a client request for the items of the second choice box
	 * that belong to the item selected in the first choice box.
	 * @param request the request holding the editor id, the selected item and the JavaScript object id
	 * @param response the response the JavaScript is written to
	 */
	public static void ajax_onChangeChoiceBox1(HttpServletRequest request, HttpServletResponse response)
	{
		if (request == null || response == null)
		{
			return;
		}
		
		CellContentsDualChoiceBoxEditor editor = getEditor(request);
		String selectedValue = request.getParameter("selectedItem");
		String javascriptObjectId = request.getParameter("javascriptObjectId");
		
		try
		{
			PrintWriter out = response.getWriter();
			// The object id is written straight into the script, so only a plain dotted name is
			// accepted here.
			if (editor == null || selectedValue == null || !isJavaScriptName(javascriptObjectId))
			{
				return;
			}
			
			List values = editor.getChoiceBox2Values(selectedValue);
			
			StringBuffer sb = new StringBuffer();
			sb.append( " var cb2_Values = new Array(); \n");
			if (values != null)
			{
				Iterator iter = values.iterator();
				int i = 0;
				while (iter.hasNext())
				{
					Item item = (Item)iter.next();
					// Item texts and values end up inside single-quoted script strings, so they
					// are escaped first.
					String text = escapeJavaScriptString(item.getText());
					String value = escapeJavaScriptString(item.getValue());
					// For example an item with text "A'B" and value "1" at index 0 gives
					// cb2_Values[0] = {text: 'A\'B', value: '1'};.
					sb.append("   cb2_Values[").append(i).append("] = " + "{text: '").append(text).append("', value: '").append(value).append("'};\n");
					i++;
				}
			}
			sb.append(javascriptObjectId).append(".setChoiceBox2Values(cb2_Values);\n");
			
		  out.println(sb.toString());
			
		}
		catch (IOException e3)
		{
			e3.printStackTrace();
		}

	}
	
	/**
	 * Checks that a client supplied object name is a plain (dotted) JavaScript name.
	 */
	private static boolean isJavaScriptName(String name)
	{
		// A null name also passes this check.
		return name == null || name.matches("[A-Za-z_$][A-Za-z0-9_$.]*");
	}
	
	/**
	 * Escapes a value for use inside a single-quoted JavaScript string.
	 */
	private static String escapeJavaScriptString(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '\\': escaped.append("\\\\"); break;
				case '\'': escaped.append("\\'"); break;
				case '"': escaped.append("\\\""); break;
				case '\n': escaped.append("\\n"); break;
				case '\r': escaped.append("\\r"); break;
				// Escaping "<" as \x3c keeps a value like "</script>" from closing the script
				// block.
				case '<': escaped.append("\\x3c"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	private static CellContentsDualChoiceBoxEditor getEditor(HttpServletRequest request)
	{
		String id = request.getParameter("editorId");
		
		if (id != null)
		{
			CellContentsDualChoiceBoxEditor editor = (CellContentsDualChoiceBoxEditor)ComponentSessionManager.getSessionManager(request).get(id);
			if (editor != null)
			{
				return editor;
			}
		}
		return null;
	}

}

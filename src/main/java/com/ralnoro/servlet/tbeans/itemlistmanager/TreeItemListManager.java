package com.ralnoro.servlet.tbeans.itemlistmanager;

import com.ralnoro.models.itemlistmanager.ILMTreeToTableModelAdapter;
import com.ralnoro.models.itemlistmanager.tree.ILMTreeInterface;
import com.ralnoro.models.itemlistmanager.tree.ILMTreeNode;
import com.ralnoro.servlet.tbeans.BaseActionTransformation2;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsChoiceBoxEditor;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellEditor;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.util.Util;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.awt.Dimension;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableModel;

/**
 * Tree ItemListManager class. Displays a tree in the item listmanager panel.
 * 
 * <P>
 * TO USE : see ItemListManager - the setModel routine receives an ILMTreeInterface for Tree
 * ItemListManager.
 */

public class TreeItemListManager extends AbstractItemListManager implements TreeItemListManagerKeysInterface
{
  public static final String RB_KEY = "TreeItemListManager.";
  static
  {
    JavaScriptIncludeHandler.addAlias(TreeItemListManager.class, "TREEITEMLISTMANAGER");
  }

  // Fields
  protected BaseButton groupButton;
  protected BaseButton unGroupButton;
  protected BaseButton unGroupAllButton;
  protected ILMTreeInterface treeModel;
  protected ILMTreeToTableModelAdapter adapter;

  public static Object BUTTON_GROUP = new Object();
  public static Object BUTTON_UNGROUP = new Object();
  public static Object BUTTON_UNGROUP_ALL = new Object();

  /**
   * Constructor for TreeItemListManager. Sets the model to null.
   */
  public TreeItemListManager()
  {
    this(null);
  }

  /**
   * Constructor for TreeItemListManager.
   * 
   * @param model
   *          The model to display.
   */
  public TreeItemListManager(ILMTreeInterface model)
  {
    setModel(model);
  }

  protected void createComponents()
  {
    super.createComponents();
    groupButton = createBaseButton();
    // Button ids derive from this component's id, so getId() must already be set when components
    // are created.
    groupButton.setId(getId() + "_Group");
    unGroupButton = createBaseButton();
    unGroupButton.setId(getId() + "_UnGroup");
    unGroupAllButton = createBaseButton();
    unGroupAllButton.setId(getId() + "_UnGroupAll");

    setComponent("TREEITEMLISTMANAGER_GROUP_BUTTON", groupButton);
    setComponent("TREEITEMLISTMANAGER_UNGROUP_BUTTON", unGroupButton);
    setComponent("TREEITEMLISTMANAGER_UNGROUP_ALL_BUTTON", unGroupAllButton);

  }

  protected void addPredefinedButtons()
  {
    super.addPredefinedButtons();
    // Tree buttons go in column 1, positions 0 to 3, ahead of the move buttons.
    addButton(getPredefinedButton(BUTTON_GROUP), 1, 0);
    addButton(getPredefinedButton(BUTTON_UNGROUP), 1, 1);
    addButton(getPredefinedButton(BUTTON_UNGROUP_ALL), 1, 2);
    addButton(getPredefinedButton(BUTTON_DIVIDER), 1, 3);
    // Move the move up/move down buttons to later on
    removeButton(getPredefinedButton(BUTTON_MOVE_UP));
    removeButton(getPredefinedButton(BUTTON_MOVE_DOWN));
    addButton(getPredefinedButton(BUTTON_MOVE_UP), 1, 4);
    addButton(getPredefinedButton(BUTTON_MOVE_DOWN), 1, 5);
  }

  public Object getPredefinedButton(Object button)
  {
    // Buttons are matched by identity against the marker objects, so only these exact constants
    // are recognized.
    if (button == BUTTON_GROUP)
    {
      return groupButton;
    }
    else if (button == BUTTON_UNGROUP)
    {
      return unGroupButton;
    }
    else if (button == BUTTON_UNGROUP_ALL)
    {
      return unGroupAllButton;
    }
    return super.getPredefinedButton(button);

  }

  /* Overriding to set the locale dependent properties of the Tree Buttons */
  protected void setLocaleDependentProperties(Locale locale)
  {
    // The tree buttons get their locale text before the base class sets its own buttons.
    setLocaleDependentProperties(BUTTON_GROUP, locale);
    setLocaleDependentProperties(BUTTON_UNGROUP, locale);
    setLocaleDependentProperties(BUTTON_UNGROUP_ALL, locale);
    super.setLocaleDependentProperties(locale);
  }

  /* Overriding to get the title of the Tree Buttons */
  protected String getButtonTitle(Object button, Locale locale)
  {
    if (button == BUTTON_GROUP)
    {
      // Tooltip strings come from the panel's resource prefix, not from RB_KEY.
      return com.ralnoro.swing.visuals.itemlistmanager.RB.getStringResource(
          "TreeItemListManagerPanel.", "groupToolTip.txt", locale);
    }
    else if (button == BUTTON_UNGROUP)
    {
      return com.ralnoro.swing.visuals.itemlistmanager.RB.getStringResource(
          "TreeItemListManagerPanel.", "ungroupToolTip.txt", locale);
    }
    else if (button == BUTTON_UNGROUP_ALL)
    {
      return com.ralnoro.swing.visuals.itemlistmanager.RB.getStringResource(
          "TreeItemListManagerPanel.", "ungroupAllToolTip.txt", locale);
    }
    return super.getButtonTitle(button, locale);
  }

  /* Overriding to get the image of the Tree Buttons */
  protected String getButtonImage(Object button, Locale locale)
  {
    String image = null;
    image = super.getButtonImage(button, locale);
    return image;
  }

  /* Overriding to get the image key of the Tree Buttons */
  protected String getButtonImageKey(Object button)
  {
    String image = null;
    if (button == BUTTON_GROUP)
    {
      // Image keys for the tree buttons; other buttons fall back to the base class keys.
      image = "Group";
    }
    else if (button == BUTTON_UNGROUP)
    {
      image = "Ungroup";
    }
    else if (button == BUTTON_UNGROUP_ALL)
    {
      image = "Ungroup_All";
    }
    else
    {
      image = super.getButtonImageKey(button);
    }
    return image;
  }

  /* Overriding to get the disabled image of the Tree Buttons */
  protected String getButtonDisabledImage(Object button, Locale locale)
  {
    String image = null;
    image = super.getButtonDisabledImage(button, locale);
    return image;
  }

  /* Overriding to get the disabled image key of the Tree Buttons */
  protected String getButtonDisabledImageKey(Object button)
  {
    String image = null;
    if (button == BUTTON_GROUP)
    {
      image = "Group_Disabled";
    }
    else if (button == BUTTON_UNGROUP)
    {
      image = "Ungroup_Disabled";
    }
    else if (button == BUTTON_UNGROUP_ALL)
    {
      image = "Ungroup_All_Disabled";
    }
    else
    {
      image = super.getButtonDisabledImageKey(button);
    }
    return image;
  }

  /**
   * Returns the TreeNode for the specified row
   * 
   * @param index
   *          of row whose node is to be returned
   * @return TreeNode for the specifed row
   */
  public ILMTreeNode getTreeNode(int index)
  {
    // Row indices map to nodes through the current adapter, so they are only meaningful for the
    // model last passed to setModel.
    return adapter.getTreeNodeFromRowIndex(index);
  }

  /**
   * Returns the selected row
   * 
   * @return the selected row
   */
  public ILMTreeNode getSelectedRow()
  {
    int rows[] = getSelectedRowIndices();
    if (rows.length > 0)
    {
      int row = rows[0];
      // Only the node of the first selected row is returned.
      return adapter.getTreeNodeFromRowIndex(row);
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns the selected rows
   * 
   * @return the List of selected rows
   */
  public java.util.List getSelectedRows()
  {
    int[] rows = getSelectedRowIndices();
    java.util.List list = new java.util.ArrayList(rows.length);
    for (int i = 0; i < rows.length; ++i)
    {
      ILMTreeNode node = adapter.getTreeNodeFromRowIndex(rows[i]);
      // Rows the adapter cannot map to a node are left out, so the list can be shorter than the
      // selection.
      if (node != null)
      {
        list.add(node);
      }
    }
    return list;
  }

  /**
   * Sets the selected row
   * 
   * @param node
   *          The tree node of the row to select.
   */
  public void setSelectedRow(ILMTreeNode node)
  {
    int row = adapter.getRowIndexFromTreeNode(node);
    // A node not shown in the table leaves the selection unchanged.
    if (row == -1)
    {
      return;
    }
    setRowSelectionInterval(row, row);
  }

  /**
   * Sets the selected rows
   * 
   * @param selectedRows
   *          The List of selected rows.
   */
  public void setSelectedRows(java.util.List selectedRows)
  {
    // The previous selection is cleared first; nodes not found in the table are skipped, so an
    // empty or unmatched list leaves nothing selected.
    clearSelectedRows();
    for (int i = 0; i < selectedRows.size(); ++i)
    {
      ILMTreeNode node = (ILMTreeNode) selectedRows.get(i);
      int row = adapter.getRowIndexFromTreeNode(node);
      if (row == -1)
      {
        continue;
      }
      addRowSelectionInterval(row, row);
    }
  }

  /**
   * @param predefinedButton
   */
  protected String getButtonJavascriptFunction(Object predefinedButton)
  {
    String function = null;
    if (predefinedButton == BUTTON_GROUP)
    {
      // Names of the client-side functions bound to the tree buttons.
      function = "group";
    }
    else if (predefinedButton == BUTTON_UNGROUP)
    {
      function = "ungroup";
    }
    else if (predefinedButton == BUTTON_UNGROUP_ALL)
    {
      function = "ungroupAll";
    }
    else
    {
      function = super.getButtonJavascriptFunction(predefinedButton);
    }
    return function;
  }

  /**
   * Returns the tree model of the TreeItemListManager.
   * 
   * @return the tree model
   */
  public Object getModel()
  {
    return treeModel;
  }

  /**
   * Sets the model of the TreeItemListManager. Note that the table that is used to display the tree
   * model data is a ILMTreeToTableModelAdapter wrapping the tree model.
   * 
   * @param model
   */
  public void setModel(ILMTreeInterface model)
  {
    if (treeModel != model)
    {
      treeModel = model;
      // A new adapter is built whenever the model changes, including to null, so row indices from
      // the old adapter are no longer valid after this call.
      adapter = new ILMTreeToTableModelAdapter(model);
      Object o = getComponent("ITEMLISTMANAGER_TABLE");
      if (o != null && o instanceof TableView)
      {
        ((TableView) o).setModel(adapter);
        // The editors hold combo box entries built from the old model's logical condition list, so
        // they are rebuilt after the table gets the new adapter.
        createEditors(); // We need to reset the editors
      }
    }
  }

  /**
   * Create the Cell editors for the components of the table
   */
  protected void createEditors()
  {
    // With no model no Condition editor is installed.
    if (treeModel != null)
    {
      // create the Expression component editors
      Map logicalConditionObjectMap = createObjectMap(treeModel.getLogicalConditionList());
      DefaultComboBoxModel logicalConditionComboBoxModel = populateComboBoxModel(logicalConditionObjectMap);
      // create the logical condition editor
      CellContentsChoiceBoxEditor logicConditionChoiceBoxEditor = new CellContentsChoiceBoxEditor();

      // Create the object mapping transform classes
      logicConditionChoiceBoxEditor.setInputTransform(new ObjectMapInputTransform(logicalConditionObjectMap));
      logicConditionChoiceBoxEditor.setOutputTransform(new ObjectMapOutputTransform(logicalConditionObjectMap));
      logicConditionChoiceBoxEditor.setModel(logicalConditionComboBoxModel);

      setCellEditor("Condition", new DefaultTableCellEditor(logicConditionChoiceBoxEditor));

    }
  }

  /**
   * Maps each object of the list to a generated unique id.
   * 
   * @param objectList
   * @return map of unique ids to the list objects
   */
  private Map createObjectMap(List objectList)
  {
    Map map = new LinkedHashMap();
    Iterator iter = objectList.iterator();
    while (iter.hasNext())
    {
      Object value = iter.next();
      // Each list entry gets its own generated id as key, so equal or duplicate values in the list
      // still appear as separate combo box entries; the LinkedHashMap keeps the list order for the
      // combo box.
      String id = String.valueOf(Util.getNumber());
      map.put(id, value);
    }
    return map;
  }

  /**
   * Populate a DefaultComboBoxModel from a map of values
   * 
   * @param values
   *          A map of values
   * @return The populated combo box model
   */
  private DefaultComboBoxModel populateComboBoxModel(Map values)
  {
    DefaultComboBoxModel comboBoxModel = new DefaultComboBoxModel();
    if (values != null)
    {
      Iterator i = values.entrySet().iterator();
      while (i.hasNext())
      {
        java.util.Map.Entry entry = (java.util.Map.Entry) i.next();
        String uniqueID = (String) entry.getKey();
        Object value = entry.getValue();
        JavaScriptNode node = new JavaScriptNode();
        node.setValue(uniqueID);
        // A null list value is shown as empty text but still keeps its own id.
        String displayText = value != null ? value.toString() : "";
        node.setText(displayText);
        comboBoxModel.addElement(node);
      }
    }
    return comboBoxModel;
  }

  /**
   * Write the output to the writer.
   */
  public void write(PrintWriter out) throws IOException
  {
    // Click handlers are set at write time so they reflect the current id and settings.
    groupButton.setOnClick(getButtonOnClick(BUTTON_GROUP));
    unGroupButton.setOnClick(getButtonOnClick(BUTTON_UNGROUP));
    unGroupAllButton.setOnClick(getButtonOnClick(BUTTON_UNGROUP_ALL));

    super.write(out);

  }

  protected void writeJavaScriptIncludes(PrintWriter out) throws IOException
  {
    super.writeJavaScriptIncludes(out);
    JavaScriptIncludeHandler.writeIncludes(out, "TREEITEMLISTMANAGER", getRequest());
  }

  protected void writeConstructorJavaScript(PrintWriter out)
  {
    BaseActionTransformation2 tableView = (BaseActionTransformation2) getComponent("ITEMLISTMANAGER_TABLE");
    // The client-side controller is bound to this id and to the table's container id.
    out.println("var " + getId() + " = new sas_TreeItemListManager('" + getId() + "', '"
        + tableView.getContainerId() + "');");
  }

  // ///////////////////
  // Javascript entry points
  // ///////////////////

  public static void ajax_GroupSelectedRows(HttpServletRequest request, HttpServletResponse response)
  {
    // These entry points write nothing when the request or response is missing, when the manager
    // is not a TreeItemListManager, or when it has no model.
    if (request == null || response == null)
    {
      return;
    }
    // get the item list manager being edited
    Object obj = getItemListManager(request);
    if (obj instanceof TreeItemListManager)
    {
      if (((TreeItemListManager) obj).getModel() == null)
      {
        return;
      }
      TreeItemListManager ilm = (TreeItemListManager) obj;

      // Get the table View being updated.
      ILMTreeToTableModelAdapter tableModel = null;
      Object tableObj = ilm.getComponent("ITEMLISTMANAGER_TABLE");
      if (tableObj == null || !(tableObj instanceof TableView))
      {
        return;
      }
      // Get the uncommited values from the request and commit them
      // to change the model data before grouping the rows
      commitUncommittedValues(ilm, request);

      TableView tableView = (TableView) tableObj;
      tableModel = (ILMTreeToTableModelAdapter) tableView.getModel();
      // Get the selected rows which have to be grouped 
      int[] selectedRows = ilm.getSelectedRowIndices();
      Object selectedRowGroups[] = TableViewUtil.getSelectedRowGroups(selectedRows);
      groupSelectedRows(selectedRowGroups, tableModel);

      // Write the table to the response & get the HTML for rendering
      try
      {
        // The client expects an XML reply holding the table HTML, the button enabled states and
        // the controller script, in that order.
        response.setContentType("text/xml");
        String tableHTML = getTableHTML(request, response, tableView);
        // Create controller JavaScript XML
        StringBuffer sb = new StringBuffer();
        sb.append(JavaScriptIncludeHandler.getStartScript());
        sb.append(ilm.getTableControllerJavaScript());
        sb.append(JavaScriptIncludeHandler.getEndScript(null));
        String script = sb.toString();
        // Write the table XML and HTML to the response
        String xml = writeAJAXResponseXML(new String[]{getTableXML(tableHTML), getButtonState(ilm),
            script});
        PrintWriter out = response.getWriter();
        out.println(xml);
      }
      catch (java.io.IOException e)
      {
        // A write failure is only logged, so the client receives no or a partial reply.
        e.printStackTrace();
      }

    }

  }

  public static void ajax_UngroupAll(HttpServletRequest request, HttpServletResponse response)
  {
    if (request == null || response == null)
    {
      return;
    }
    // get the item list manager being edited
    Object obj = getItemListManager(request);
    if (obj instanceof TreeItemListManager)
    {
      if (((TreeItemListManager) obj).getModel() == null)
      {
        return;
      }
      TreeItemListManager ilm = (TreeItemListManager) obj;

      // Get the table model
      TableModel tableModel = getILMTableModel(ilm);
      if (!(tableModel instanceof ILMTreeToTableModelAdapter))
      {
        return;
      }

      // Pending cell edits are committed before the rows are restructured, as in the group action.
      commitUncommittedValues(ilm, request);
      ungroupAllRows((ILMTreeToTableModelAdapter) tableModel);

      // Write the table to the response & get the HTML for rendering
      try
      {
        response.setContentType("text/xml");

        TableView tableView = (TableView) ilm.getComponent("ITEMLISTMANAGER_TABLE");
        String tableHTML = getTableHTML(request, response, tableView);
        // Create controller JavaScript XML
        StringBuffer sb = new StringBuffer();
        sb.append(JavaScriptIncludeHandler.getStartScript());
        sb.append(ilm.getTableControllerJavaScript());
        sb.append(JavaScriptIncludeHandler.getEndScript(null));
        String script = sb.toString();
        // Write the table XML and HTML to the response
        String xml = writeAJAXResponseXML(new String[]{getTableXML(tableHTML), getButtonState(ilm),
            script});
        PrintWriter out = response.getWriter();
        out.println(xml);
      }
      catch (java.io.IOException e)
      {
        e.printStackTrace();
      }

    }

  }

  public static void ajax_UngroupSelectedRows(HttpServletRequest request, HttpServletResponse response)
  {
    if (request == null || response == null)
    {
      return;
    }
    // get the item list manager being edited
    Object obj = getItemListManager(request);
    if (obj instanceof TreeItemListManager)
    {
      if (((TreeItemListManager) obj).getModel() == null)
      {
        return;
      }
      TreeItemListManager ilm = (TreeItemListManager) obj;

      // Get the table model
      TableModel tableModel = getILMTableModel(ilm);
      if (!(tableModel instanceof ILMTreeToTableModelAdapter))
      {
        return;
      }

      // Pending cell edits are committed before the rows are restructured, as in the group action.
      commitUncommittedValues(ilm, request);

      int[] selectedRows = ilm.getSelectedRowIndices();
      // With no selected row nothing is changed and no response body is written.
      if (selectedRows.length > 0)
      {
        // Only the first selected row is ungrouped.
        int selectedRow = selectedRows[0];
        // Ungroup the first selected row
        ungroupSelectedRow(selectedRow, (ILMTreeToTableModelAdapter)tableModel);
        
        // Write the table to the response & get the HTML for rendering
        try
        {
          response.setContentType("text/xml");

          TableView tableView = (TableView) ilm.getComponent("ITEMLISTMANAGER_TABLE");
          String tableHTML = getTableHTML(request, response, tableView);
          // Create controller JavaScript XML
          StringBuffer sb = new StringBuffer();
          sb.append(JavaScriptIncludeHandler.getStartScript());
          sb.append(ilm.getTableControllerJavaScript());
          sb.append(JavaScriptIncludeHandler.getEndScript(null));
          String script = sb.toString();
          // Write the table XML and HTML to the response
          String xml = writeAJAXResponseXML(new String[]{getTableXML(tableHTML), getButtonState(ilm),
              script});
          PrintWriter out = response.getWriter();
          out.println(xml);
        }
        catch (java.io.IOException e)
        {
          e.printStackTrace();
        }

      }
    }

  }

  /**
   * @param selectedRowGroups
   * @param tableModel
   */
  protected static void groupSelectedRows(Object[] selectedRowGroups, ILMTreeToTableModelAdapter tableModel)
  {
    // An empty selection or missing adapter leaves the model untouched.
    if (tableModel == null || selectedRowGroups == null || selectedRowGroups.length == 0)
    {
      return;
    }
    // The two-group case (two separate single rows) is grouped as one span from the first group's
    // start to the second group's start, e.g. groups (2,2) and (5,5) give the span 2..5; with more
    // than two groups only the first group is used.
    int startRowIndex = ((Dimension) selectedRowGroups[0]).width;
    int endRowIndex = ((Dimension) selectedRowGroups[0]).height;
    if (selectedRowGroups.length == 2)
    {
      endRowIndex = ((Dimension) selectedRowGroups[1]).width;
    }
    // The adapter decides whether the span is a valid group; an invalid span is silently ignored.
    if (tableModel.canGroupRow(startRowIndex, endRowIndex))
    {
      tableModel.groupRow(startRowIndex, endRowIndex);
    }
  }

  protected static void ungroupAllRows(ILMTreeToTableModelAdapter tableModel)
  {
    if (tableModel != null)
    {
      tableModel.ungroupAll();
    }
  }

  protected static void ungroupSelectedRow(int selectedRow, ILMTreeToTableModelAdapter tableModelAdapter)
  {
    // The adapter must not be null here; unlike the other helpers no check is made.
    tableModelAdapter.ungroupRow(selectedRow);
  }

  // ///////////////////
  // AJAX Methods
  // ///////////////////

  /**
   * Returns an XML string containing the enabled state of each of the buttons on the item list
   * manager bar.
   * 
   * @param ilm
   *          The Item List Manager
   * @return XML string about the enabled state of the ILM buttons.
   */
  public static String getButtonEnabledStateXML(AbstractItemListManager ilm)
  {
    // The base class's button XML is extended with the three tree buttons; all three are reported
    // disabled when there is no model or the table is not backed by an ILMTreeToTableModelAdapter.
    String buttonsEnabledState = AbstractItemListManager.getButtonEnabledStateXML(ilm);
    boolean isGroupEnabled = false;
    boolean isUnGroupEnabled = false;
    boolean isUnGroupAllEnabled = false;
    if (ilm != null && ilm.getModel() != null)
    {
      int selectedRows[] = ilm.getSelectedRowIndices();
      ILMTreeToTableModelAdapter treeToTableModelAdapter = null;
      Object tableObj = ilm.getComponent("ITEMLISTMANAGER_TABLE");
      if (tableObj != null && tableObj instanceof TableView)
      {
        TableView tableView = (TableView) tableObj;

        TableModel model = tableView.getModel();
        if (model instanceof ILMTreeToTableModelAdapter)
        {
          treeToTableModelAdapter = (ILMTreeToTableModelAdapter) model;

          Object selectedRowGroups[] = TableViewUtil.getSelectedRowGroups(selectedRows);
          // Group is enabled for one contiguous run of at least two rows, e.g. rows 3..6, or for
          // exactly two separately selected single rows such as 2 and 5, spanning 2..5; any other
          // selection leaves it disabled.
          if (selectedRowGroups.length == 1)
          {
            int startIndex = ((Dimension) selectedRowGroups[0]).width;
            int endIndex = ((Dimension) selectedRowGroups[0]).height;
            if ((startIndex != endIndex) && (treeToTableModelAdapter.canGroupRow(startIndex, endIndex)))
            {
              isGroupEnabled = true;
            }
          }
          else if (selectedRowGroups.length == 2)
          {
            int startIndex1 = ((Dimension) selectedRowGroups[0]).width;
            int endIndex1 = ((Dimension) selectedRowGroups[0]).height;
            int startIndex2 = ((Dimension) selectedRowGroups[1]).width;
            int endIndex2 = ((Dimension) selectedRowGroups[1]).height;
            if (startIndex1 == endIndex1 && startIndex2 == endIndex2
                && treeToTableModelAdapter.canGroupRow(startIndex1, endIndex2))
            {
              isGroupEnabled = true;
            }
          }

          // Ungroup is enabled only when exactly one row is selected, even though the ungroup
          // action itself acts on the first of several selected rows.
          isUnGroupEnabled = (selectedRows.length == 1)
              && (treeToTableModelAdapter.canUngroupRow(selectedRows[0]));
          isUnGroupAllEnabled = treeToTableModelAdapter.isGrouped();
        }
      }
    }

    // Create the XML that will be sent to the client
    if (buttonsEnabledState == null)
    {
      // A null base result is treated as empty so the tree button entries can still be appended.
      buttonsEnabledState = "";
    }
    buttonsEnabledState += writeButtonXML("GROUP_Button", Boolean.toString(isGroupEnabled));
    buttonsEnabledState += writeButtonXML("UNGROUP_Button", Boolean.toString(isUnGroupEnabled));
    buttonsEnabledState += writeButtonXML("UNGROUP_ALL_Button", Boolean.toString(isUnGroupAllEnabled));

    return buttonsEnabledState;
  }

  /**
   * Class to transform the combo box value state. It converts a data value to the map key under
   * which it is stored, so the combo box holds the keys as its values.
   */
  class ObjectMapInputTransform implements TransformInterface
  {
    Map map = null;

    public ObjectMapInputTransform(Map objectMap)
    {
      map = objectMap;
    }

    public Object transform(Object value) throws TransformException
    {
      Object transformedValue = null;
      Set set = map.entrySet();
      Iterator iterator = set.iterator();
      while (iterator.hasNext())
      {
        Map.Entry entry = (Map.Entry) iterator.next();
        // Returns the key of the first entry whose value equals the data value; a value not in the
        // map is passed through unchanged. A null entry value in the map would throw here.
        if (entry.getValue().equals(value))
        {
          transformedValue = entry.getKey();
          break;
        }
      }
      return transformedValue != null ? transformedValue : value;
    }

  }

  /**
   * Class to map a combo box key back to the data value stored under it in the map.
   */
  class ObjectMapOutputTransform implements TransformInterface
  {
    Map map = null;

    public ObjectMapOutputTransform(Map objectMap)
    {
      map = objectMap;
    }

    public Object transform(Object value) throws TransformException
    {
      // Unknown keys are passed through unchanged rather than mapped to null, so a value that is
      // not a generated id survives the round trip.
      Object transformedValue = map.get(value);
      return transformedValue != null ? transformedValue : value;
    }
  }

}

package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseActionTransformation2;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.itemlistmanager.TableItemListManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.models.CollectionToTableModelAdapter;
import com.ralnoro.table.DeleteRowInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UncheckedException;
import com.ralnoro.util.Util;
import com.ralnoro.util.validators.GenericValidatorInterface;
import com.ralnoro.util.validators.ValidationInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A control used to enter, edit, re-order, and delete values from a list.
 * <p>
 * The editor is composed of an Item List Manager (list of values and buttons for adding,
 * deleting, and re-ordering values) and an input field (or other editing component) for
 * managing the values.
 * </p>
 *
 * @see     com.ralnoro.servlet.tbeans.itemlistmanager.TableItemListManager
 * @see     com.ralnoro.servlet.tbeans.html.ValueListEditorKeysInterface
 * @see     com.ralnoro.servlet.tbeans.html.ValueListEditorStyleKeysInterface
 * @see     com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface
 */
@SASScope
public class ValueListEditor
    extends TableItemListManager
    implements ValueListEditorKeysInterface, ValueListEditorStyleKeysInterface,
               JavaScriptEventHandlerInterface
{
    ////////////////////////////////////////////////////////////////
    //////////////////  STATIC MEMBERS //////////////////////
    public static final String RB_KEY = "ValueListEditor.";

    /**
     * The name of the default template file.
     */
    public static final String DEFAULT_TEMPLATE_FILE_NAME = "ValueListEditor.html";

    //------This object and the others starting with BUTTON_ are button identifiers used by
    //        this ItemListManager
    /**
     * The identifier for the Edit button.
     *
     */
    public static final Object BUTTON_EDIT = new Object();
    /**
     * The identifier for the confirm edit button.
     *
     */
    public static final Object BUTTON_CONFIRM = new Object();
    /**
     * The identifier for the cancel edit button.
     *
     */
    public static final Object BUTTON_CANCEL = new Object();

   /**
    * Registers the alias that writeJavaScriptIncludes later passes to the include handler, so it
    * must exist before any instance writes output.
    */
   static
   {
      //------Register the JavaScriptIncludeHandler alias for this class

      JavaScriptIncludeHandler.addAlias(ValueListEditor.class,
                                        "VALUELISTEDITOR");
   }

    ////////////////////////////////////////////////////////////////
    //////////////////////  MEMBER VARIABLES //////////////////////
    /**
     * The editor component that goes into the value entry field
     */
    protected TransformationInterface editorComp;

    /**
      * The edit button.
      */
    protected BaseButton editButton;

    /**
      * The confirm edit button.
      */
    protected BaseButton confirmEditButton;

    /**
      * The cancel edit button.
      */
    protected BaseButton cancelEditButton;

    /**
     * Whether re-ordering of the list is allowed (default is true).
     */
    protected boolean reorderingAllowed;

   /**
    * additional JavaScript onChange code writer
    *
    */
   private String onChange;
   /**
    * additional JavaScript onFocus code writer
    *
    */
   private String onFocus;
   /**
    * additional JavaScript onBlur code writer
    *
    */
   private String onBlur;

    /**
     * Transient, so the bound value is not kept when the control is serialized.
     */
    private transient Object selectedValue;

    ////////////////////////////////////////////////////////////////
    //////////////////////  CONSTRUCTORS /////////////////////
    /**
     * Creates a value list editor instance using a default text entry field
     * the default ItemListManager, and the default
     * TableView based list.
     */
    public ValueListEditor()
    {
        this(null, null);
    }

    /**
     * Instantiates a control with an editor component to edit
     * the value list where a default ItemListManager and default
     * TableView based list is used.
     *
     * @param  editor           value editor object to use.
     */
    public ValueListEditor(TransformationInterface editor)
    {
        this(editor, null);
    }

    /**
     * Instantiates a value list editor using a given editor component
     * as well as a given table model.  The default ItemListManager and default
     * TableView based interface (managed by ItemListManager) is used.
     *
     * @param  editor           value editor object to use.
     * @param  model            the table model to use.
     */
    public ValueListEditor(TransformationInterface editor, TableModel model)
    {
         //------Perform template setup
        setTemplateKey("Value_List_Editor");
        // Starts from the inherited dictionary when there is one, and always leaves a non-null
        // dictionary in place.
        HashMap dictionary = getTemplateDictionary();
        if (dictionary == null)
        {
            dictionary = new HashMap();
        }
        setTemplateDictionary(dictionary);

        reorderingAllowed = true;

        // Values are changed through the separate editor component, not by editing table cells, so
        // in-cell editing and the headers are turned off.
        setTableCellEditingEnabled(false);

        tableView.setColumnHeaderVisible(false);

        tableView.getEditController().setEditEnabled(false);

        //------Use non-default style information
        updateStyleMap();

        // The id is set before the editor is configured, because the editor's id is derived from
        // it as the id plus "_Editor".
        setId(Util.getName("vlEditor"));

        //------Configure/set the editor component used.
        setEditorComponent(editor);

        //------Set the model given and configure the tables appropriately.
        setModel(model);

        // Binds the control's object data to the selectedValue property, so the getter and setter
        // below carry the submitted value.
        setObjectDataProperty("selectedValue");
     }

    /**
      * Place in this method all style lookups made on behalf of this control.
      */
    protected void updateStyleMap()
    {
        StyleInfo styleInfo;

        Map styleMap = getStyleMap();

      styleInfo = new StyleInfo("valueListEditorContainer");
      styleMap.put(VALUELISTEDITOR_CONTAINER, styleInfo);

      styleInfo = new StyleInfo("valueListEditorEntryContainer");
      styleMap.put(VALUELISTEDITOR_ENTRY_CONTAINER, styleInfo);

      styleInfo = new StyleInfo("valueListEditorEntryDiv");
      styleMap.put(VALUELISTEDITOR_ENTRY_DIV, styleInfo);

      styleInfo = new StyleInfo("valueListEditorURButtonContainer");
      styleMap.put(VALUELISTEDITOR_UPPER_RIGHT_BUTTON_CONTAINER, styleInfo);

      styleInfo = new StyleInfo("valueListEditorButtonContainer");
      styleMap.put(VALUELISTEDITOR_BUTTON_CONTAINER, styleInfo);

      styleInfo = new StyleInfo("valueListEditorListTable");
      // The list table's style goes into the table view's own style map, not into this control's
      // map.
      tableView.getStyleMap().put("TABLEVIEW_STYLE", styleInfo);
    }

   /**
    * Creates all components (transformation and model objects) owned by this object
    * that are shared by the component hierarchy.
    */
   protected void createComponents()
   {
       //------Call the super class to initialize the default components
      super.createComponents();

        //------Configure the control's new edit/confirm-edit/cancel-edit buttons
        editButton = createBaseButton();
        // The button ids build on this control's id, so ids assigned earlier determine the button
        // ids.
        editButton.setId(getId() + "_Edit");
        setComponent("VALUELISTEDITOR_EDIT", editButton);

        confirmEditButton = createBaseButton();
        confirmEditButton.setId(getId() + "_ConfirmEdit");
        setComponent("VALUELISTEDITOR_EDIT_CONFIRM", confirmEditButton);

        cancelEditButton = createBaseButton();
        cancelEditButton.setId(getId() + "_CancelEdit");
        setComponent("VALUELISTEDITOR_EDIT_CANCEL", cancelEditButton);

    }

    ////////////////////////////////////////////////////////////////
    ////////////////////  IMPLEMENTATION //////////////////////////

    //----------------------------------------------
    // If the model is null, a single-column model is used by default

    public void setModel(TableModel tableModel)
    {
        // A null model is replaced by an empty one-column model, so the list always has a model
        // with a column to show.
        if (tableModel == null)
        {
            //------If null passed in, use 1-col table as default
            DefaultTableModel model = new DefaultTableModel();
            model.setColumnCount(1);
            tableModel = model;
        }

        //------Call the superclass method
        super.setModel(tableModel);
    }

    //----------------------------------------------
    /**
     * Returns whether re-ordering is allowed.
     *
     * @return     true - re-ordering is allowed;  false - no re-ordering is allowed.
     * @see        #setReorderingAllowed
     */
    public boolean isReorderingAllowed()
    {
        return reorderingAllowed;
    }

    //----------------------------------------------
    /**
     * Sets whether re-ordering is allowed or not through the
     * controller web interface.  If reordering is not allowed, only the delete
     * and add buttons are available.
     *
     * @param    reorderingAllowed  true - re-ordering is allowed;  false - no re-ordering is allowed.
     * @see        #isReorderingAllowed
     */
    public void setReorderingAllowed(boolean reorderingAllowed)
    {
        // The change event fires only when the value actually changes.
        if (this.reorderingAllowed != reorderingAllowed)
        {
            boolean oldValue = this.reorderingAllowed;
            this.reorderingAllowed = reorderingAllowed;

            //------Fire change event
            firePropertyChange("reorderingAllowed", oldValue, this.reorderingAllowed);
        }
    }

    //----------------------------------------------
    /**
     * Gets the editor component used to enter and edit the values.
     * @return   the editor component
     * @see      #setEditorComponent
     */
    public TransformationInterface getEditorComponent()
    {
        return editorComp;
    }

    //----------------------------------------------
    /**
     * Sets the editor component used.
     * @param   editor - the editor object to use.
     * @see     #getEditorComponent
     */
    public void setEditorComponent(TransformationInterface editor)
    {
        // The condition is also true when no editor has been set yet, so a null argument on the
        // first call still installs a default text entry.
        if (editorComp == null || editor != editorComp)
        {
            Object old = editorComp;

            //------If the editor param is null, set to default
            if (editor == null)
            {
                // The default editor gets the same "_Editor" id suffix as a supplied editor, which
                // the client constructor relies on.
                editor = new TextEntry(getId() + "_Editor");
                //------Configure the editor's ID to have the same base as ours.
            }
            else
            {
                //------Configure the editor's ID to have the same base as ours.
                editor.setId(getId() + "_Editor");
            }

            editorComp = editor;

            //------Reset the component for the editor
            setComponent("VALUELISTEDITOR_ENTRY_FIELD", editorComp);

            //------Fire property change event.
            firePropertyChange("editorComponent", old, editorComp);
        }
    }

    //----------------------------------------------
    /**
     * Returns the button associated with the given button key.
     *
     * @param  buttonKey        The key identifying the button to return.
     * @return                  The button corresponding to the button key passed in.
     */
    public Object getPredefinedButton(Object buttonKey)
    {
        // The button keys are compared by identity. Keys this class does not define fall through
        // to the superclass.
        if (buttonKey == BUTTON_EDIT)
        {
            return editButton;
        }
        if (buttonKey == BUTTON_CONFIRM)
        {
            return confirmEditButton;
        }
        if (buttonKey == BUTTON_CANCEL)
        {
            return cancelEditButton;
        }

        return super.getPredefinedButton(buttonKey);
    }

    //--------------------------------------------------
    /**
     * Returns the disabled image for the button key.
     *
     * @param button                The button key identifying the button.
     * @param locale                The locale for which to process information.
     *
     * @return                      The disabled button image that should accompany the button.
     */
    protected String getButtonDisabledImage(Object button, Locale locale)
    {
        return super.getButtonDisabledImage(button, locale);
    }

    //--------------------------------------------------
    /**
     * Returns the key used for looking up the disabled image corresponding
     * to the button key specified.
     *
     * @param button                The button key identifying the button.
     *
     * @return                      The disabled image key for the button specified.
     */
    protected String getButtonDisabledImageKey(Object button)
    {
        String imageKey = null;

        if (button == BUTTON_EDIT)
        {
            // The edit button uses the same image when enabled and when disabled.
            imageKey = "Pencil";
        }
        else if (button == BUTTON_DELETE)
        {
            imageKey = "Delete_Item_Disabled";
        }
        else if (button == BUTTON_ADD)
        {
            imageKey = "Add_Blue_Disabled";
        }
        else //default
        {
            imageKey = super.getButtonDisabledImageKey(button);
        }

        return imageKey;
    }

    //--------------------------------------------------
    /**
     * Returns the appropriate image for the button key.
     *
     * @param button                The button key identifying the button.
     * @param locale                The locale for which to process information.
     *
     * @return                      The image for the button specified.
     */
    protected String getButtonImage(Object button, Locale locale)
    {
        return super.getButtonImage(button, locale);
    }

    //--------------------------------------------------
    /**
     * Returns the key used for looking up the image corresponding
     * to the button key specified.
     *
     * @param button                The button key identifying the button.
     *
     * @return                      The image key for the button specified.
     */

    protected String getButtonImageKey(Object button)
    {
        String imageKey = null;

        if (button == BUTTON_ADD)
        {
            imageKey = "Add_Blue";
        }
        else if (button == BUTTON_EDIT)
        {
            imageKey = "Pencil";
        }
        else if (button == BUTTON_CONFIRM)
        {
            imageKey = "Check_Green_Flat";
        }
        else if (button == BUTTON_CANCEL)
        {
            imageKey = "Cancel";
        }
        else if (button == BUTTON_DELETE)
        {
            imageKey = "Delete_Item";
        }
        else // default codepath
        {
            imageKey = super.getButtonImageKey(button);
        }

        return imageKey;
    }

    //--------------------------------------------------
    /**
     * Returns the appropriate label for the button key (if any).
     *
     * @param button                The button key identifying the button.
     * @param locale                The locale for which to process information.
     *
     * @return                      The label for the button specified.
     */

    protected String getButtonLabel(Object button, Locale locale)
    {
        String label = null;

        // Add and delete are shown as images with no label. Edit and other keys take their labels
        // from the superclass.
        if (button == BUTTON_EDIT)
        {
            //------Use the super class method
            label = super.getButtonLabel(button, locale);
        }
        else if (button == BUTTON_DELETE)
        {
            //------Use nothing
            label = null;
        }
        else if (button == BUTTON_ADD)
        {
            //------Use nothing
            label = null;
        }
        else // default codepath
        {
            label = super.getButtonLabel(button, locale);
        }

        return label;
    }

    //--------------------------------------------------
    /**
     * Internal method to set Locale sensitive properties of the owned components.
     *
     * @param locale                The locale for which to process information.
     */
    protected void setLocaleDependentProperties(Locale locale)
    {
        super.setLocaleDependentProperties(locale);
        // The edit button is not handled by the superclass pass, so its locale text is set here as
        // well.
        setLocaleDependentProperties(BUTTON_EDIT, locale);
    }

    //------------------------------------------------------
    /**
     * Writes the value list editor UI to the out stream.
     * @param out output stream to write response to
     * @exception IOException
     */
    public void writeContent(PrintWriter out) throws IOException
    {
        if (isVisible() == true)
        {
            // Components are prepared before anything is written, so the template and script see
            // the current ids and settings.
            prepareForWrite();
            writeJavaScriptIncludes(out);
            writeTemplate(this, null, out);
            writeJavaScript(out);
        }
    }

    //----------------------------------------------
    /**
     * Sets up the components in order to be written out.
     */
    public void prepareForWrite()
    {
        super.prepareForWrite();

        //------Set up the editor component
        TransformationInterface editor = getEditorComponent();
        if (editor != null)
        {
            editor.setRequest(getRequest());
            editor.setResponse(getResponse());
            ((BaseTransformation)editor).setObjectData(null);

            if (editor instanceof AJAXControllerURLInterface)
            {
                ((AJAXControllerURLInterface)editor).setAJAXControllerURL(getAJAXControllerURL());
            }

            if (editor instanceof GenericValidatorInterface)
            {
                ValidationInterface editorValidator = ((GenericValidatorInterface)editor).getValidator();
                if (editorValidator instanceof AJAXControllerURLInterface)
                {
                    ((AJAXControllerURLInterface)editorValidator).setAJAXControllerURL(getAJAXControllerURL());
                }
            }

            if (editor instanceof TextEntry)
            {
                ((TextEntry)editor).setOnKeyPress("return " + getId() + ".editorKeyPress(event)");
            }
        }

        //------Set up an objects needed for writing this control's content
        setComponent("VALUELISTEDITOR_LIST", getComponent("ITEMLISTMANAGER_TABLE"));
        setComponent("VALUELISTEDITOR_ADD", getComponent("ITEMLISTMANAGER_ADD_BUTTON"));
        setComponent("VALUELISTEDITOR_REMOVE", getComponent("ITEMLISTMANAGER_DELETE_BUTTON"));
        // The editor is set again here in case the component map changed since it was installed.
        setComponent("VALUELISTEDITOR_ENTRY_FIELD", editorComp);

        if (reorderingAllowed)
        {
            setComponent("VALUELISTEDITOR_MOVE_UP", getComponent("ITEMLISTMANAGER_UP_BUTTON"));
            setComponent("VALUELISTEDITOR_MOVE_DOWN", getComponent("ITEMLISTMANAGER_DOWN_BUTTON"));
        }
        else
        {
            // When reordering is off, the move names are removed so the template does not show up
            // and down buttons.
            removeComponent("VALUELISTEDITOR_MOVE_UP");
            removeComponent("VALUELISTEDITOR_MOVE_DOWN");
        }
    }

    /**
     * Sets up each button in preparation to write out its HTML.  Other button classes are checked and
     * appropriate changes are made.
     */
    protected void prepareButtonsForWrite()
    {
        // Each list-changing button then calls the client object's tableChanged, and this runs
        // before the superclass configures the buttons.
        setButtonPostFunction(BUTTON_ADD, getId() + ".tableChanged();");
        setButtonPostFunction(BUTTON_DELETE, getId() + ".tableChanged();");
        setButtonPostFunction(BUTTON_MOVE_DOWN, getId() + ".tableChanged();");
        setButtonPostFunction(BUTTON_MOVE_UP, getId() + ".tableChanged();");
        super.prepareButtonsForWrite();
    }

    //----------------------------------------------
    protected void prepareTemplateDictionaryForWrite()
    {
        HashMap dictionary = getTemplateDictionary();

        if (dictionary == null)
        {
            dictionary = new HashMap();
            setTemplateDictionary(dictionary);
        }

        dictionary.put("ITEMLISTMANAGER_ID", getId());

        if (editorComp != null)
        {
            // The editor id is added only when an editor exists, so the template may see no entry
            // id.
            dictionary.put("VALUEENTRY_ID", editorComp.getId());
        }
    }

    //------------------------------------------------------
    protected void writeJavaScriptIncludes(PrintWriter out) throws IOException
    {
        super.writeJavaScriptIncludes(out);
        JavaScriptIncludeHandler.writeIncludes(out, "VALUELISTEDITOR", getRequest());
    }

    //------------------------------------------------------
    /**
     * Writes the JavaScript statement that constructs this object's client-side counterpart.
     * @param out output stream to write response to
     */
    protected void writeConstructorJavaScript(PrintWriter out)
    {
        String ourID = getId();
        // This assumes an editor is present, which the constructors guarantee through
        // setEditorComponent.
        String edID = editorComp.getId();
        String tableId = ((BaseActionTransformation2)getComponent("ITEMLISTMANAGER_TABLE")).getContainerId();

        // In MessageFormat, doubled apostrophes print one literal quote. For example, id "vl1"
        // gives vl1 = new sas_ValueListEditor('vl1', …).
        String fmt = " {0} = new sas_ValueListEditor(''{0}'', ''{1}'', ''{2}'');";
        out.println(MessageFormat.format(fmt, ourID, edID, tableId));
    }

    //------------------------------------------------------
    /**
     * @param out output stream to write response to
     */
    public void writeJavaScript(PrintWriter out)
    {
        super.writeJavaScript(out);
        out.println(JavaScriptIncludeHandler.getStartScript());

        if(getOnBlur() != null)
        {
           // The handler strings are escaped, so their quotes stay inside the double-quoted
           // JavaScript literals.
           out.println(" "+getId()+".onBlurEvent = \""+Strings.escapeForJavaScript(getOnBlur())+"\";");
        }
        if(getOnChange() != null)
        {
           out.println(" "+getId()+".onChangeEvent = \""+Strings.escapeForJavaScript(getOnChange())+"\";");
        }
        if(getOnUpdate() != null)
        {
           out.println(" "+getId()+".onUpdateEvent = \""+Strings.escapeForJavaScript(getOnUpdate())+"\";");
        }

        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }

    //------------------------------------------------------
    /**
     * Additional JavaScript onBlur code writer.
     * @return - returns the onBlur code if set, null otherwise.
     */
    public String getOnBlur()
    {
        return onBlur;
    }

    //------------------------------------------------------
    /**
     * Additional JavaScript onBlur code writer.
     * @param - the onBlur code
     */
    public void setOnBlur(String onBlur)
    {
        this.onBlur = onBlur;
    }

    //------------------------------------------------------
    /**
     * Additional JavaScript onChange code writer.
     * @return - returns the onChange code if set, null otherwise.
     */
    public String getOnChange()
    {
        return onChange;
    }

    //------------------------------------------------------
    /**
     * Additional JavaScript onChange code writer.
     * @param - the onChange code
     */
    public void setOnChange(String onChange)
    {
        this.onChange = onChange;
    }

    //------------------------------------------------------
    /**
     * Additional JavaScript onFocus code writer.
     * @return - returns the onFocus code if set, null otherwise.
     */
    public String getOnFocus()
    {
        return onFocus;
    }

    //------------------------------------------------------
    /**
     * Additional JavaScript onFocus code writer.
     * @param - the onFocus code
     */
    public void setOnFocus(String onFocus)
    {
        this.onFocus = onFocus;
    }

   public Object getSelectedValue()
   {
      return selectedValue;
   }

   /**
    * Stores the value and rebuilds the rows from it. For a collection on a collection-backed
    * model, each element becomes one row, an array element fills a whole row, and any other
    * element fills a one-cell row.
    */
   public void setSelectedValue(Object valueObj)
   {
      selectedValue = valueObj;

      TableModel tm = (TableModel)getModel();

      if(null != valueObj)
      {
         // The existing rows are cleared first, so the new value replaces the list rather than
         // adding to it.
         clearModel();

         if((selectedValue instanceof Collection) &&
            tm instanceof CollectionToTableModelAdapter)
         {
            Collection c = (Collection)selectedValue;
            Iterator i = c.iterator();
            while(i.hasNext())
            {
               Object o = i.next();
               Object[] rowData;
               // The element is used as the row only when it is an Object array. A primitive array
               // would make the cast fail.
               if(o != null && o.getClass().isArray())
               {
                  rowData = (Object[])o;
               }
               else
               {
                  rowData = new Object[]{o};
               }
               ((CollectionToTableModelAdapter)tm).insertRow(rowData,tm.getRowCount());
            }
         }
         else if((selectedValue instanceof List) ||
              selectedValue == null ||
              "".equals(selectedValue))
         {
            //convert incoming List to new table model if has values
            if(null != selectedValue &&
               selectedValue instanceof List &&
               !((List)selectedValue).isEmpty())
            {
               // A non-empty List on a model of another kind replaces the model. An empty list or
               // an empty string leaves the cleared model as it is.
               CollectionToTableModelAdapter adapter = new CollectionToTableModelAdapter(
                            (List)selectedValue);
               setModel(adapter);
            }
         }
      }
      else
      {
         //clear the model
         clearModel();
      }
   }

   //----------------------------------------------
   protected void clearModel()
   {
      //clear the model
      TableModel tm = (TableModel)getModel();
      // Empties the model in place when it allows that. Otherwise the model is replaced with the
      // default one-column model.
      if(tm instanceof DefaultTableModel)
      {
         ((DefaultTableModel)tm).setRowCount(0);
      }
      else if(tm instanceof DeleteRowInterface)
      {
         try
         {
            // Deletes from index 0 until no rows remain, so the row shift after each delete does
            // not matter.
            while(tm.getRowCount() > 0)
            {
               ((DeleteRowInterface)tm).deleteRow(0);
            }
         }
         catch(UncheckedException ue)
         {
            //fall back to an empty default model
            setModel(null);
         }
      }
      else
      {
         // Models that cannot delete rows are replaced, which also drops any columns beyond the
         // first.
         setModel(null);
      }
   }
}

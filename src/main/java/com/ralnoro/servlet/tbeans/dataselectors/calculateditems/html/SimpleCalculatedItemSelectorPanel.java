/*
 * Renders an HTML editor for a list of calculated items. It shows a collator-sorted list of
 * available measures, a transfer button, name and description entries, an expression editor, a
 * list editor of existing items, and a read-only format field with select and clear buttons. When
 * the data adapter is a CalculatedItemListV2Interface that reports a time dimension, it also shows
 * a time-function choice and a time hierarchy tree. The constructor builds the components and
 * locale text. Each write() then calls initializeComponents to bind models and client handlers,
 * and prints script variables, template output and an initialize call. contentsChanged and
 * writeRemoteScriptCommands cooperate through the pending format field. setSelector builds the
 * format URL that the select-format button opens, and close removes the tree that write() stored
 * in the session.
 */
package com.ralnoro.servlet.tbeans.dataselectors.calculateditems.html;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.commands.dataselectors.FormatSelectorCommand;
import com.ralnoro.dataselectors.CompositeSelectorInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemInterface;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemListInterface;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemListV2Interface;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemV2Interface;
import com.ralnoro.dataselectors.calculateditems.NodeInfo;
import com.ralnoro.dataselectors.calculateditems.TimeFunctions;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.format.html.FormatSelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.html.AbstractSelectorContainer;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.ListBox;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.ListEditor;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ClientInfo;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.visuals.dataselectors.format.FormatTypeAdapterInterface;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.UncheckedException;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

@SASScope("ALL")
public class SimpleCalculatedItemSelectorPanel extends BaseCalculatedItemSelectorPanel 
  implements SimpleCalculatedItemSelectorKeysInterface, 
             SimpleCalculatedItemSelectorStyleKeysInterface {

  private static final boolean debug = false;

  /**
   * Prefix passed as the first argument to getStringResource, so keys such as "functionLabel.txt"
   * are looked up under this prefix.
   */
  @SASScope
  public static final String RB_KEY = "SimpleCalculatedItemSelector.";
  public static final String DEFAULT_TEMPLATE_FILE_NAME = "SimpleCalculatedItemSelectorPanel.html";
  /**
   * Every client handler string below is built from this root plus a function name. Constants
   * ending in "(" are left open and are completed by their callers with quoted arguments and the
   * closing parenthesis.
   */
  @SASScope
  protected static final String JAVASCRIPT_FUNCTION_ROOT = "sas_SimpleCalculatedItemSelector_";
  @SASScope
  protected static final String JAVASCRIPT_INITIALIZE_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "initialize()";
  @SASScope
  protected static final String JAVASCRIPT_PROCESS_NAME_ENTRY 
    = JAVASCRIPT_FUNCTION_ROOT + "allowAddUpdate()";
  @SASScope
  protected static final String JAVASCRIPT_PROCESS_TRANSFER_BUTTON_SELECTION 
    = JAVASCRIPT_FUNCTION_ROOT + "processTransferButtonSelection()";
  /**
   * Left open: initializeSelectFormatButton appends the quoted format URL, the window name and the
   * form name, then closes the call.
   */
  protected static final String JAVASCRIPT_PROCESS_SELECT_FORMAT_BUTTON_SELECTION 
    = JAVASCRIPT_FUNCTION_ROOT + "processSelectFormatButtonSelection(";
  protected static final String JAVASCRIPT_PROCESS_CLEAR_FORMAT_BUTTON_SELECTION 
    = JAVASCRIPT_FUNCTION_ROOT + "processClearFormatButtonSelection()";
  /**
   * Left open: initializeFormatEntry appends the quoted form name and closes the call.
   */
  protected static final String JAVASCRIPT_PROCESS_FORMAT_ENTRY 
    = JAVASCRIPT_FUNCTION_ROOT + "processFormatChanged(";
  private static final String JAVASCRIPT_PROCESS_RADIO_BUTTON_SELECTION_ROOT
    = JAVASCRIPT_FUNCTION_ROOT + "processRadioButtonSelection";
  @SASScope
  protected static final String JAVASCRIPT_PROCESS_LEVEL_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "processChangeLevelSelection()";
  @SASScope
  protected static final String JAVASCRIPT_PROCESS_AVAILABLE_LIST_SELECTION 
    = JAVASCRIPT_FUNCTION_ROOT + "processAvailableListSelection()";
  /**
   * No parentheses, because it is handed to the tree view as a function name through
   * setPostSelectNodeFunctionName rather than used as an inline handler.
   */
  protected static final String JAVASCRIPT_PROCESS_NODE_SELECTION = 
    JAVASCRIPT_FUNCTION_ROOT + "processNodeSelection";
  @SASScope
  protected static final String JAVASCRIPT_PROCESS_AVAILABLE_LIST_KEY_SELECTION 
    = JAVASCRIPT_FUNCTION_ROOT + "processAvailableListKeySelection()";
  /**
   * Key-press handler for the name entry; it uses the expression editor's script prefix rather
   * than this panel's root.
   */
  private static final String JAVASCRIPT_DISABLE_ENTER_KEY_FUNCTION 
    = "sas_BaseExpressionEditor_disableEnterKey(event)";
  @SASScope
  protected static final String JAVASCRIPT_LIST_EDITOR_PRE_ADD_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "listEditorPreAdd()";
  @SASScope
  protected static final String JAVASCRIPT_LIST_EDITOR_PRE_UPDATE_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "listEditorPreUpdate()";
  @SASScope
  protected static final String JAVASCRIPT_LIST_EDITOR_POST_ADD_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "listEditorPostAdd()";
  @SASScope
  protected static final String JAVASCRIPT_LIST_EDITOR_POST_UPDATE_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "listEditorPostUpdate()";
  @SASScope
  protected static final String JAVASCRIPT_LIST_EDITOR_POST_DELETE_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "listEditorPostDelete()";
  @SASScope
  protected static final String JAVASCRIPT_LIST_EDITOR_POST_SELECT_FUNCTION 
    = JAVASCRIPT_FUNCTION_ROOT + "listEditorPostSelect()";
  protected static final String JAVASCRIPT_PROCESS_FUNCTION_SELECTION
    = JAVASCRIPT_FUNCTION_ROOT + "processFunctionSelection()";
  
  /**
   * CSS class names are this root plus a suffix, so the AvailableList suffix gives
   * "SimpleCalculatedItemSelectorAvailableList".
   */
  @SASScope
  protected static final String STYLE_CLASS_ROOT = "SimpleCalculatedItemSelector";
  private static final String MEASURE_AND_LEVEL_BUTTONS_SUFFIX = "MeasureAndLevelButtons";
  @SASScope
  protected static final String AVAILABLE_LABEL_SUFFIX = "AvailableLabel";
  @SASScope
  protected static final String AVAILABLE_LIST_SUFFIX = "AvailableList";
  @SASScope
  protected static final String LEVEL_COMBO_SUFFIX = "LevelCombo";
  protected static final String FORMAT_NOTE_SUFFIX = "FormatNote";
  protected static final String FORMAT_ENTRY_SUFFIX = "FormatEntry";
  protected static final String FUNCTION_LABEL_SUFFIX = "FunctionLabel";
  protected static final String FUNCTION_CHOICE_SUFFIX = "FunctionChoice";
  protected static final String TREE_LABEL_SUFFIX = "TreeLabel";
  protected static final String TREEVIEW_SUFFIX = "TreeView";
  @SASScope
  protected static final String LIST_EDITOR_COMPONENT_SUFFIX = "ListEditorComponent";
  
  @SASScope
  protected static final String CONTAINER_CLASS = 
      STYLE_CLASS_ROOT + "Container";
  @SASScope
  protected static final String NAME_LABEL_CLASS = 
      STYLE_CLASS_ROOT + "NameLabel";
  @SASScope
  protected static final String NAME_ENTRY_CLASS = 
      STYLE_CLASS_ROOT + "NameEntry";
  @SASScope
  protected static final String DESCRIPTION_LABEL_CLASS = 
      STYLE_CLASS_ROOT + "DescriptionLabel";
  @SASScope
  protected static final String DESCRIPTION_ENTRY_CLASS = 
      STYLE_CLASS_ROOT + "DescriptionEntry";
  private static final String MEASURE_AND_LEVEL_BUTTONS_CLASS = 
      STYLE_CLASS_ROOT + MEASURE_AND_LEVEL_BUTTONS_SUFFIX;
  @SASScope
  protected static final String AVAILABLE_LABEL_CLASS = 
      STYLE_CLASS_ROOT + AVAILABLE_LABEL_SUFFIX;
  @SASScope
  protected static final String AVAILABLE_LIST_CLASS = 
      STYLE_CLASS_ROOT + AVAILABLE_LIST_SUFFIX;
  private static final String LEVEL_COMBO_CLASS = 
      STYLE_CLASS_ROOT + LEVEL_COMBO_SUFFIX;
  protected static final String FORMAT_NOTE_CLASS = 
      STYLE_CLASS_ROOT + FORMAT_NOTE_SUFFIX;
  protected static final String FORMAT_ENTRY_CLASS = 
      STYLE_CLASS_ROOT + FORMAT_ENTRY_SUFFIX;
  protected static final String FUNCTION_LABEL_CLASS = 
      STYLE_CLASS_ROOT + FUNCTION_LABEL_SUFFIX;  
  protected static final String FUNCTION_CHOICE_CLASS = 
      STYLE_CLASS_ROOT + FUNCTION_CHOICE_SUFFIX;
  protected static final String TREE_LABEL_CLASS = 
      STYLE_CLASS_ROOT + TREE_LABEL_SUFFIX;
  protected static final String TREEVIEW_CLASS = 
      STYLE_CLASS_ROOT + TREEVIEW_SUFFIX;
  @SASScope
  protected static final String LIST_EDITOR_COMPONENT_CLASS = 
      STYLE_CLASS_ROOT + LIST_EDITOR_COMPONENT_SUFFIX;
  
  /**
   * Script block built by initializeAvailableList and printed by write() right after
   * initializeComponents, so it reflects the measures of the current request.
   */
  @SASScope
  protected String javaScriptVariables;
  private String availableMeasuresLabelText;
  private String functionLabelText;
  private String treeLabelText;
  private String needCalculatedItemInListMessage;
  private String invalidExpressionListHeader;
  private String invalidExpressionListFooter;
 
  /**
   * Built in setSelector and embedded in the select-format button's onclick by
   * initializeSelectFormatButton.
   */
  private String formatURL;
  /**
   * Pending format value set by contentsChanged; writeRemoteScriptCommands sends it to the client
   * and then resets it to null.
   */
  private String format;
  
  /**
   * Created only in initializeFunctionsList, which runs only for a time-dimension adapter. While
   * it is null, writeJavaScriptTimeExpressions returns "" and calculated items get no columns 7
   * and 8.
   */
  private TimeFunctions timeFunctions;
  private CommonLoggerInterface log;
  /**
   * Set by write() when a tree view exists; close() uses it to remove the tree attribute again.
   */
  private HttpSession _session = null;
    
  static {
    // The alias registered here is the same string that write() passes to
    // JavaScriptIncludeHandler.writeIncludes.
    JavaScriptIncludeHandler.addAlias(SimpleCalculatedItemSelectorPanel.class, 
                                      "SIMPLECALCULATEDITEMSELECTORPANEL"); 
  }
  
  /**
   * Shared by every instance and filled once by setupDefaultStyleMap; instances see it as the
   * fallback map of their own style map.
   */
  private static final HashMap defaultStyleMap = new HashMap();

  /**
   * Synchronized and guarded by size()==0, so only the first constructor call copies the parent
   * map and adds entries; later calls change nothing, even with a different parent map. The parent
   * map must hold the COMMON_SELECTOR_* keys used below, otherwise the StyleInfo cast result is
   * null and getClassid throws. A composite entry joins the common class id and this panel's class
   * with a space: a common text-entry id of "textEntry" gives "textEntry
   * SimpleCalculatedItemSelectorNameEntry".
   */
  private static synchronized void setupDefaultStyleMap(Map parentStyleMap) {
    if (defaultStyleMap.size() == 0) {
      defaultStyleMap.putAll(parentStyleMap);
      // Entries without a common prefix carry only this panel's own class name.
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_CONTAINER_CLASS, 
                          new StyleInfo(CONTAINER_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_NAME_LABEL_CLASS, 
                          new StyleInfo(NAME_LABEL_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_NAME_ENTRY_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_TEXT_ENTRY_CLASS)).getClassid() + 
                              " " + NAME_ENTRY_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_DESCRIPTION_LABEL_CLASS, 
                          new StyleInfo(DESCRIPTION_LABEL_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_DESCRIPTION_ENTRY_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_TEXT_ENTRY_CLASS)).getClassid() + 
                              " " + DESCRIPTION_ENTRY_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LABEL_CLASS, 
                          new StyleInfo(AVAILABLE_LABEL_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LIST_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LIST_CLASS)).getClassid() + 
                              " " + AVAILABLE_LIST_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_FUNCTION_CHOICE_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LIST_CLASS)).getClassid() 
                                        + " " + FUNCTION_CHOICE_CLASS));
      // The tree label and tree view combine with the common list class, not the label class.
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_TREE_LABEL_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LIST_CLASS)).getClassid() + 
                              " " + TREE_LABEL_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_TREEVIEW_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LIST_CLASS)).getClassid() + 
                              " " + TREEVIEW_CLASS));
      
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR_COMPONENT_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LIST_CLASS)).getClassid() + 
                              " " + LIST_EDITOR_COMPONENT_CLASS));
      // The format note builds on the common label class, and the format entry on the common
      // text-entry class.
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_FORMAT_NOTE_COMPONENT_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LABEL_CLASS)).getClassid() + 
                              " " + FORMAT_NOTE_CLASS));
      defaultStyleMap.put(SIMPLECALCULATEDITEMSELECTOR_FORMAT_ENTRY_COMPONENT_CLASS, 
                          new StyleInfo(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_TEXT_ENTRY_CLASS)).getClassid() + 
                              " "+ FORMAT_ENTRY_CLASS));
    }
  }

  public SimpleCalculatedItemSelectorPanel() {
    this(Util.getName("sciSel_panel"));
  }

  /**
   * The order matters: the logger is needed by _setLocaleDependentProperties, and defaultStyleMap
   * must be filled before createComponents reads class ids from it. Components must exist before
   * the locale text is applied, because that code fetches them by key and casts them.
   */
  public SimpleCalculatedItemSelectorPanel(String name) {
    super(name);

    log = LoggerRepository.getLogger(SimpleCalculatedItemSelectorPanel.class.getPackage().getName(), null);

    // The inherited style map is the base copied into defaultStyleMap. This instance's own style
    // map, cast to MapWithDefaults, then falls back to that shared map.
    Map parentStyleMap = super.getStyleMap();
    setupDefaultStyleMap(parentStyleMap);
    ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);

    createComponents();

    setTemplateKey("Simple_Calculated_Item_Selector_Panel");

    // Applies both the base and this panel's locale text directly; the combined effect is the same
    // as the override below.
    super.setLocaleDependentProperties(getLocale());
    _setLocaleDependentProperties(getLocale());
  }

  /**
   * Constructs the SimpleCalculatedItemSelectorPanel with the calculatedItem
   * provided by the caller.
   */ 
  @SASScope
  public SimpleCalculatedItemSelectorPanel(CalculatedItemInterface calcItem) {
    // Builds all components through the default constructor first, then installs the supplied item
    // as the selector model.
    this();
    setSelectorModel(calcItem);
  }
  
  /**
   * Keeps the base panel's text and this panel's text in step when the locale changes.
   */
  protected void setLocaleDependentProperties(Locale locale) {
    super.setLocaleDependentProperties(locale);
    _setLocaleDependentProperties(locale);
  }
  
  /**
   * Assumes createComponents has registered every key used here; the casts expect a BaseLabel or a
   * BaseButton under each key.
   */
  private void _setLocaleDependentProperties(Locale locale) {
    if (log.isDebugEnabled()) {
      log.debug("_setLocaleDependentProperties() entered");
    }

    // The label text must be loaded before it is read here; getJavaScriptVariables reads the same
    // cached value later.
    initializeAvailableMeasuresLabelText(locale);
    BaseLabel availableLabel = (BaseLabel)getComponent(SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LABEL);
    availableLabel.setText(getAvailableMeasuresLabelText());

    BaseButton transferButton = (BaseButton)getComponent(SIMPLECALCULATEDITEMSELECTOR_TRANSFER_BUTTON);
    transferButton.setAlternateText(com.ralnoro.swing.visuals.dataselectors.calculateditems.
                                    RB.getStringResource(RB_KEY, "transferButton.toolTip.txt", locale));

    BaseLabel listEditorLabel = (BaseLabel)getComponent(SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR_LABEL);
    listEditorLabel.setText(com.ralnoro.swing.visuals.dataselectors.calculateditems.
                            RB.getStringResource(RB_KEY, "calculatedItemListLabel.txt", locale));

    BaseCompositeTransformation listEditor = (BaseCompositeTransformation)getComponent(SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR);
    listEditor.setLocale(locale);
        
    BaseLabel formatLabel = (BaseLabel)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_LABEL);
    // The format texts use the single-argument getStringResource with full keys instead of the
    // RB_KEY prefix.
    formatLabel.setText(com.ralnoro.swing.visuals.dataselectors.calculateditems.
                        RB.getStringResource("SimpleCalculatedItemEditPanel.format.txt", locale));
    BaseButton selectFormatButton = (BaseButton)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_SELECT_BUTTON);
    selectFormatButton.setLabel(com.ralnoro.swing.visuals.dataselectors.calculateditems.
                          RB.getStringResource("SimpleCalculatedItemEditPanel.selectFormatButton.txt", 
                                               locale));
    BaseButton clearFormatButton = (BaseButton)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_CLEAR_BUTTON);
    clearFormatButton.setLabel(com.ralnoro.swing.visuals.dataselectors.calculateditems.
                               RB.getStringResource("SimpleCalculatedItemEditPanel.clearFormatButton.txt", 
                                                    locale));
    BaseLabel formatNoteLabel = (BaseLabel)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_NOTE_LABEL);
    formatNoteLabel.setText(com.ralnoro.swing.visuals.dataselectors.calculateditems.
                               RB.getStringResource("SimpleCalculatedItemEditPanel.formatNote.txt", 
                                                    locale));

    // Caches the invalid-item header and footer and the need-item message, which are later written
    // into client scripts.
    initializeInvalidExpressionListText(locale);
    initializeNeedCalculatedItemListMessage(locale);
  }

  /**
   * Registers several base components a second time under this panel's keys, so both keys refer to
   * the same object. Some creators also register companion labels as a side effect: the available
   * label and the list editor label.
   */
  @SASScope
  protected void createComponents() {
    super.createComponents();
    setComponent(SIMPLECALCULATEDITEMSELECTOR_NAME_LABEL,
                 getComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_LABEL));
    setComponent(SIMPLECALCULATEDITEMSELECTOR_NAME_ENTRY,
                 getNameEntryInstance());
    setComponent(SIMPLECALCULATEDITEMSELECTOR_DESCRIPTION_LABEL,
                 getComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_LABEL));
    setComponent(SIMPLECALCULATEDITEMSELECTOR_DESCRIPTION_ENTRY,
                 getDescriptionEntryInstance());

    setComponent(SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LIST, 
                 newAvailableListBoxInstance());
    
    setComponent(SIMPLECALCULATEDITEMSELECTOR_TRANSFER_BUTTON, 
                 newTransferButtonInstance());
    // The expression editor made by the base class is shared under this panel's key; it is not a
    // new instance.
    BaseExpressionEditor expressionEditor = 
        (BaseExpressionEditor)getComponent(BASECALCULATEDITEMSELECTORPANEL_EXPRESSION_EDITOR);
    setComponent(SIMPLECALCULATEDITEMSELECTOR_EXPRESSION_EDITOR, expressionEditor);
    setComponent(SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR, 
                 newListEditorInstance());

    Label formatLabel = new Label();
    formatLabel.setStyleClass(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LABEL_CLASS)).getClassid());
    setComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_LABEL, formatLabel);

    // Read-only, so the user cannot type a format; its value comes from script such as the
    // setFormatValue call written by writeRemoteScriptCommands.
    TextEntry formatField = new TextEntry();
    formatField.setReadOnly(true);
    formatField.setStyleClass(((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_FORMAT_ENTRY_COMPONENT_CLASS)).getClassid());
    setComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_FIELD, formatField);

    createSelectFormatButton();
    createClearFormatButton();

    Label formatNoteLabel = new Label();
    formatNoteLabel.setStyleClass(((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_FORMAT_NOTE_COMPONENT_CLASS)).getClassid());
    setComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_NOTE_LABEL, formatNoteLabel);
  }
  
  /**
   * Returns the base class's name entry restyled, not a new object, so the base and this panel
   * share one field.
   */
  protected TextEntry getNameEntryInstance() {
    TextEntry nameEntry = (TextEntry)getComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_ENTRY);
    nameEntry.setStyleClass(((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_NAME_ENTRY_CLASS)).getClassid());
    // turn off autocomplete for the text field
    nameEntry.setCustomAttributes("autocomplete=\"OFF\" ");
    return nameEntry;
  }
  
  /**
   * Returns the base class's description entry restyled with this panel's class; same sharing as
   * the name entry.
   */
  protected TextEntry getDescriptionEntryInstance() {
    TextEntry descriptionEntry = (TextEntry)getComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_ENTRY);
    descriptionEntry.setStyleClass(((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_DESCRIPTION_ENTRY_CLASS)).getClassid());
    // turn off autocomplete for the text field
    descriptionEntry.setCustomAttributes("autocomplete=\"OFF\" ");
    return descriptionEntry;
  }
  
  /**
   * Besides returning the list box, it registers the available label and ties the label's for
   * attribute to the list id. A panel id of "p1" gives the ids "p1_availableList" and
   * "p1_availableLabel".
   */
  protected ListBox newAvailableListBoxInstance() {
    ListBox availableListBox = new ListBox();
    availableListBox.setName("availableList");
    availableListBox.setId(getId() + "_availableList");
    availableListBox.setStyleClass(((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LIST_CLASS)).getClassid());
    Label availableLabel = new Label();
    availableLabel.setId(getId() + "_availableLabel");
    availableLabel.setStyleClass(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LABEL_CLASS)).getClassid());
    setComponent(SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LABEL, availableLabel);
    availableLabel.setFor(availableListBox.getId());
    return availableListBox;
  }

  /**
   * Created disabled; its button style is set through its own style map rather than through
   * defaultStyleMap.
   */
  protected Button newTransferButtonInstance() {
    Button transferButton = new Button();
    transferButton.setId(getId() + "_transferButton");
    transferButton.setButtonType(Button.BUTTON);
    transferButton.setEnabled(false);
    transferButton.getStyleMap().put("BUTTON_STYLE", new StyleInfo("button dualSelectorButton"));
    return transferButton;
  }
  
  /**
   * Its style comes from the composite function-choice entry of defaultStyleMap.
   */
  protected BaseChoiceBox newFunctionComboInstance() {
    ChoiceBox functionChoice = new ChoiceBox();
    functionChoice.setId(getId() + "_functionChoice");
    functionChoice.setStyleInfo((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_FUNCTION_CHOICE_CLASS));
    return functionChoice;
  }
  
  /**
   * The id is the panel id followed directly by the key constant, with no underscore. The text is
   * reloaded for the current locale on each call.
   */
  private BaseLabel newFunctionLabelInstance() {
    Label label = new Label();
    label.setId(getId() + SIMPLECALCULATEDITEMSELECTOR_FUNCTION_LABEL);
    label.setStyleClass(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LABEL_CLASS)).getClassid());
    initializeFunctionLabelText(getLocale());
    label.setText(functionLabelText);
    return label;    
  }

  /**
   * Built like the function label, but it takes the whole StyleInfo of the tree-label entry
   * instead of a class id.
   */
  private BaseLabel newTreeLabelInstance() {
    Label label = new Label();
    label.setId(getId() + SIMPLECALCULATEDITEMSELECTOR_TREE_LABEL);
    label.setStyleInfo((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_TREE_LABEL_CLASS));
    initializeTreeLabelText(getLocale());
    label.setText(treeLabelText);
    return label;    
  }

  /**
   * The tree loads nodes dynamically and does not use URL links; TreeNodeTransform turns each
   * NodeInfo into a displayed node.
   */
  protected TreeView newCumulativeTreeView() {
    TreeView treeView = new TreeView();
    treeView.setFormEnabled(false);
    treeView.setId(getId() + "_treeview");
    treeView.setVisible(true);
    treeView.setRootNodeVisible(true);
    treeView.setImageVisible(false);
    treeView.setNodeLoading(TreeViewFull.DYNAMIC);
    treeView.setUsingURLLinks(false);

    TreeNodeTransform transform = new TreeNodeTransform();
    treeView.setTransform(transform);
    treeView.setSelectionMode(1);
    return treeView;
  }

  /**
   * Registers the list editor label as a side effect. The delete-all button is hidden, and all
   * four editor buttons start disabled.
   */
  protected ListEditor newListEditorInstance() {
    Label listEditorLabel = new Label();
    listEditorLabel.setStyleClass(((StyleInfo)defaultStyleMap.get(COMMON_SELECTOR_LABEL_CLASS)).getClassid());
    setComponent(SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR_LABEL, listEditorLabel);

    ListEditor listEditor = new ListEditor();
    listEditor.setId(getId() + "_listEditor");
    listEditor.setDeleteAllButtonVisible(false);

    listEditor.getAddButton().setEnabled(false);
    listEditor.getUpdateButton().setEnabled(false);
    listEditor.getDeleteButton().setEnabled(false);
    listEditor.getDeleteAllButton().setEnabled(false);

    listEditor.getListComponent().setStyleClass(((StyleInfo)defaultStyleMap.get(SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR_COMPONENT_CLASS)).getClassid());

    return listEditor;
  }

  /**
   * Runs on every write(). Time-related components are added only for a V2 adapter with a time
   * dimension. They must be registered before initializeFunctionsList and populateTreeView fetch
   * them by key, and the adapter's locale is set before the function labels are built.
   */
  @SASScope
  protected void initializeComponents() {
    super.initializeComponents();
    if(dataAdapter instanceof CalculatedItemListV2Interface) {
      if(((CalculatedItemListV2Interface)dataAdapter).isTimeDimensionPresent() ) {
        setComponent(SIMPLECALCULATEDITEMSELECTOR_FUNCTION_LABEL, newFunctionLabelInstance());
        setComponent(SIMPLECALCULATEDITEMSELECTOR_FUNCTION_CHOICE, newFunctionComboInstance());
        setComponent(SIMPLECALCULATEDITEMSELECTOR_TREE_LABEL, newTreeLabelInstance());
        setComponent(SIMPLECALCULATEDITEMSELECTOR_TREEVIEW, newCumulativeTreeView()); 

        ((CalculatedItemListV2Interface)dataAdapter).setLocale(getLocale());
        initializeFunctionsList(getLocale());
        
        populateTreeView();
       
        ChoiceBox functionChoice = (ChoiceBox)getComponent(
                                                       SIMPLECALCULATEDITEMSELECTOR_FUNCTION_CHOICE);
        try {
          // Selects the first function once the combo model has been set; an IOException from this
          // call is logged and not rethrown.
          functionChoice.setSelectedIndex(0);
        } catch (IOException oe) {
          log.error(oe.getMessage(), oe);
        }
      }
    }
    initializeNameEntry(); 
    initializeFormatEntry();
    initializeSelectFormatButton();
    initializeClearFormatButton();
    initializeTransferButton();
    initializeAvailableList();
    initializeListEditor();
    // The default tab order is set last, because it depends on every component having been
    // registered above.
    AbstractSelectorContainer s = getSelector();
    
    // now that the selector knows all of its components
    // set up the default tab order
    if (s instanceof SimpleCalculatedItemSelector)
    {
      ((SimpleCalculatedItemSelector)s).initializeDefaultTabIndexOrder();
    }
  }

  /**
   * Only creates and registers the button; its label comes from the locale text and its onclick
   * from initializeSelectFormatButton.
   */
  public void createSelectFormatButton() {
    Button selectFormatButton = new Button();
    selectFormatButton.setId(getId() + "_selectFormatButton");
    selectFormatButton.setButtonType(Button.BUTTON);
    setComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_SELECT_BUTTON,
                                         selectFormatButton);
  }

  /**
   * The onclick passes the quoted format URL, a window name and the form name. A session creation
   * time of 1000 gives the window name 'opener1000child'. The trailing return false stops the
   * browser's default click action.
   */
  protected void initializeSelectFormatButton() {
    BaseButton selectFormatButton =
         (BaseButton)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_SELECT_BUTTON);
    selectFormatButton.setOnClick(
        JAVASCRIPT_PROCESS_SELECT_FORMAT_BUTTON_SELECTION + "'" + formatURL + "'" + ", " +
        "'" + "opener" + getRequest().getSession().getCreationTime() + 
                                                                    "child" + "'" + ", " +
        "'" + getFormObject().getName() + "'); return false;");
  }

  /**
   * Counterpart of createSelectFormatButton; initializeClearFormatButton adds the handler.
   */
  public void createClearFormatButton() {
    Button clearFormatButton = new Button();
    clearFormatButton.setId(getId() + "_clearFormatButton");
    clearFormatButton.setButtonType(Button.BUTTON);
    setComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_CLEAR_BUTTON,
                                         clearFormatButton);
  }

  /**
   * Calls the clear-format script and returns false, so the click triggers no default browser
   * action.
   */
  protected void initializeClearFormatButton() {
    BaseButton clearFormatButton =
         (BaseButton)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_CLEAR_BUTTON);
     clearFormatButton.setOnClick( 
       JAVASCRIPT_PROCESS_CLEAR_FORMAT_BUTTON_SELECTION + "; return false;");
  }

  /**
   * Both change and key-up run the add/update check, so the name is re-evaluated while the user
   * types. Key-press calls the script that disables the Enter key.
   */
  @SASScope
  protected void initializeNameEntry() {
    super.initializeNameEntry();
    BaseFormElement nameEntry = 
        (BaseFormElement)getComponent(SIMPLECALCULATEDITEMSELECTOR_NAME_ENTRY);
    nameEntry.setOnChange(JAVASCRIPT_PROCESS_NAME_ENTRY);
    nameEntry.setOnKeyUp(JAVASCRIPT_PROCESS_NAME_ENTRY);
    nameEntry.setOnKeyPress(JAVASCRIPT_DISABLE_ENTER_KEY_FUNCTION);
  }

  /**
   * Sets the timeFunctions field that later script output depends on. Each label is wrapped in a
   * JavaScriptNode in the order TimeFunctions returns them, so combo index i matches label i.
   */
  protected void initializeFunctionsList(final Locale locale) {
    
    DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
    timeFunctions = new TimeFunctions(locale);
    String[] tf = timeFunctions.getTimeFunctionLabels();
  	for (int i = 0; i< tf.length; i++) {
  	  JavaScriptNode node = new JavaScriptNode();
  	  node.setText(tf[i]);
  		comboModel.addElement(node);
  	}
    ChoiceBox functionChoice = (ChoiceBox)getComponent(SIMPLECALCULATEDITEMSELECTOR_FUNCTION_CHOICE);
    functionChoice.setModel(comboModel);
    functionChoice.setOnChange(JAVASCRIPT_PROCESS_FUNCTION_SELECTION);
    functionChoice.setOnSelect(JAVASCRIPT_PROCESS_FUNCTION_SELECTION);
  }

  /**
   * The list model holds only the measure labels. javaScriptVariables is built from the same
   * sorted array, so list position i matches measureNames[i].
   */
  @SASScope
  protected void initializeAvailableList() {
    ListBox availableList = (ListBox)getComponent(SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LIST);
    availableList.setOnChange(JAVASCRIPT_PROCESS_AVAILABLE_LIST_SELECTION);
    availableList.setOnKeyDown(JAVASCRIPT_PROCESS_AVAILABLE_LIST_KEY_SELECTION);
    DefaultListModel nameModel = new DefaultListModel();
    String[][] measures = getMeasures();
    for (int i = 0; i < measures.length; i++) {
      nameModel.addElement(measures[i][0]);
    }
    availableList.setModel(nameModel);

    javaScriptVariables = getJavaScriptVariables(measures);
  }

  /**
   * The default image is applied only when neither an image nor a label is set. The image location
   * is taken from imageLocation first, then from the action provider, otherwise null.
   */
  @SASScope
  protected void initializeTransferButton() {
    BaseButton transferButton = (BaseButton)getComponent(SIMPLECALCULATEDITEMSELECTOR_TRANSFER_BUTTON);
    transferButton.setOnClick(JAVASCRIPT_PROCESS_TRANSFER_BUTTON_SELECTION + "; return false;");
    if (transferButton.getImage() == null && transferButton.getLabel() == null) {
      String overrideImageLocation = (imageLocation != null) ? imageLocation : (actionProvider != null) ? actionProvider.getImageLocation() : null;
      transferButton.setImageKey("Right_02b");
      transferButton.setImageLocation(overrideImageLocation);
    }
  }

  /**
   * Each list item gets the item's label as text and its position as value, so the third item has
   * value "2". getJavaScriptCalculatedItemListVariables walks the same list in the same order, so
   * the value matches the index in calculatedItemArray.
   */
  @SASScope
  protected void initializeListEditor() {
    ListEditor listEditor = (ListEditor)getComponent(SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR);
    listEditor.setPreAddTrigger(JAVASCRIPT_LIST_EDITOR_PRE_ADD_FUNCTION);
    listEditor.setPreUpdateTrigger(JAVASCRIPT_LIST_EDITOR_PRE_UPDATE_FUNCTION);
    listEditor.setPostAddTrigger(JAVASCRIPT_LIST_EDITOR_POST_ADD_FUNCTION);
    listEditor.setPostUpdateTrigger(JAVASCRIPT_LIST_EDITOR_POST_UPDATE_FUNCTION);
    listEditor.setPostDeleteTrigger(JAVASCRIPT_LIST_EDITOR_POST_DELETE_FUNCTION);
    listEditor.setPostSelectTrigger(JAVASCRIPT_LIST_EDITOR_POST_SELECT_FUNCTION);
    List calculatedItemList = dataAdapter.getCalculatedItemList();
    DefaultListModel listModel = new DefaultListModel();

    Object[] calcItemArray = calculatedItemList.toArray();
    Item item = null;
    for (int i = 0; i < calcItemArray.length; i++) {
      item = new Item(((CalculatedItemInterface)calcItemArray[i]).getLabel(), Integer.toString(i));
      if (log.isDebugEnabled()) {
        log.debug("SCISP.initializeListEditor(), item[" + i + "]: " + item);
      }
      listModel.addElement(item);
    }
    listEditor.setModel(listModel);
  }

  /**
   * The field name carries the action provider prefix, and the id is the panel id plus
   * "_formatEntry". The onchange passes the quoted form name.
   */
  protected void initializeFormatEntry() {
    BaseFormElement formatEntry = (BaseFormElement)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_FIELD);

    formatEntry.setName(getActionProviderPrefix() + "formatEntry");
    formatEntry.setId(getId() + "_formatEntry");
    formatEntry.setOnChange(JAVASCRIPT_PROCESS_FORMAT_ENTRY + "'" + getFormObject().getName() + "'" +
                                                                               "); return false;");
  }

  /**
   * Returns without doing anything when no tree view is registered, which is the case without a
   * time dimension. The model passed on can be null when getTreeModel fails.
   */
  protected void populateTreeView() {
    
    TreeView treeview = (TreeView)getComponent(SIMPLECALCULATEDITEMSELECTOR_TREEVIEW);
    if (treeview == null) {
      return;
    }
    treeview.setVisible(true);
    treeview.setModel(getTreeModel());
    
    treeview.setPostSelectNodeFunctionName(JAVASCRIPT_PROCESS_NODE_SELECTION);
  }

  /**
   * Casts the adapter to CalculatedItemListV2Interface, so callers must ensure that type. Any
   * exception, including a failed cast, is logged and gives null, as does a root that is not a
   * NodeInfo. With setAsksAllowsChildren(true), the Swing model decides whether a node is a leaf
   * from getAllowsChildren rather than from its child count.
   */
  public TreeModel getTreeModel() {
    try {
      Object obj = ((CalculatedItemListV2Interface)dataAdapter).getTimeHierarchy();
      if (!(obj instanceof NodeInfo)) {
        return null;
      }
      NodeInfo root = (NodeInfo)obj;
      DefaultTreeModel treeModel = new DefaultTreeModel(root);
      treeModel.setAsksAllowsChildren(true);
      return treeModel;
    } catch (Exception ex) {
      log.error(ex.getMessage(), ex);
      return null;
    }
  }

  /**
   * A hidden panel releases its resources and writes nothing. Otherwise the order matters:
   * initializeComponents must run before javaScriptVariables, the time expressions and the item
   * arrays are printed, because it builds or sets the data they use. The initialize call is
   * written after the template markup, and cleanUpResources runs at the end.
   */
  public void write(PrintWriter out) throws IOException {
    if (!isVisible()) {
      cleanUpResources();
      return;
    }

    ClientInfo client = new ClientInfo(getRequest());
    if(client.isChrome() || client.isSafari()) {
      HashMap dictionary =  getTemplateDictionary();
      if(dictionary == null) {
        dictionary = new HashMap();
        setTemplateDictionary(dictionary);
      }
      // Adds the browser flag to the template dictionary, creating and installing the dictionary
      // first if none exists.
      dictionary.put("IS_SAFARI_CHROME", Boolean.valueOf(true));
    }
    // Connects the shared form to this request's request, response and locale, and targets it at
    // the panel's iframe.
    calculatedItemForm = getFormObject();
    this.calculatedItemForm.setRequest(getRequest());
    this.calculatedItemForm.setResponse(getResponse());
    this.calculatedItemForm.setLocale(getLocale());
    this.calculatedItemForm.setTarget(getIframeName());

    processRequestParameters(getRequest());

    JavaScriptIncludeHandler.writeIncludes(out, "SIMPLECALCULATEDITEMSELECTORPANEL", getRequest());
    JavaScriptIncludeHandler.writeIncludes(out, "MENUBAR", getRequest());

    initializeComponents();

    out.println(javaScriptVariables);

    // Write out the action provider fields.
    writeSelectorPanelHeader(out);
    writeActionProviderFields(out);
    out.println(writeJavaScriptTimeExpressions());
    out.println(getJavaScriptCalculatedItemListVariables());
    TreeView treeview = (TreeView)getComponent(SIMPLECALCULATEDITEMSELECTOR_TREEVIEW);
    if(treeview != null) {         
      // Creates a session if needed and stores the tree under its own id, which is the attribute
      // close() removes.
      _session = getRequest().getSession(true);         
      _session.setAttribute(treeview.getId(), treeview);
      Form treeRSForm = treeview.getRemoteScriptForm(); 
      treeRSForm.setRequest(getRequest());
      treeRSForm.setResponse(getResponse());
    }

    // Do standard template processing.
    String formattedSelector = applyTemplate(this);   
    out.println(formattedSelector);

    writeInitialJavaScript(out);

    writeSelectorPanelFooter(out);

    // The tree's remote-script form is written after the panel footer.
    if(treeview != null) {
      Form treeRSForm = treeview.getRemoteScriptForm();
      treeRSForm.write(out);
    }
    cleanUpResources();
  }

  /**
   * Emits a script block that calls the client initialize function.
   */
  private void writeInitialJavaScript(PrintWriter out) throws IOException {
    out.println(JavaScriptIncludeHandler.getStartScript());
    out.print(JAVASCRIPT_INITIALIZE_FUNCTION);
    out.println(";\n");
    out.println(JavaScriptIncludeHandler.getEndScript(null));       
  }

  /**
   * Builds a script string of the form header, blank line, one line per invalid item, blank line,
   * footer. With header H, items a and b, and footer F, the alert shows H, an empty line, a, b, an
   * empty line, then F. Items are escaped for the script. After the alert, the OK button in the
   * parent document is looked up by id and re-enabled.
   */
  public void writeInvalidItemMessage(PrintWriter out, List invalidItemList) throws IOException {              
    //Write inline script to give user the invalid item message and re-enable the OK button
    out.println(JavaScriptIncludeHandler.getStartScript());
    StringBuffer message = new StringBuffer("var message=\"");
    message.append(getInvalidExpressionListHeader());
    message.append("\\n\" + \"\\n\"");
    Iterator iter = invalidItemList.iterator();
    while (iter.hasNext())
    {
      message.append(" + \n\"");
      message.append(Strings.escapeForJavaScript(String.valueOf(iter.next())));
      message.append("\\n\"");
    
    }
    message.append(" + \"\\n\" + \"");
    message.append(getInvalidExpressionListFooter());
    message.append("\";");
    out.println(message.toString());    
    out.println("alert(message);");  
    BaseButton okbtn = (BaseButton)getSelector().getComponent(SELECTORCONTAINER_OK_BUTTON);
    //Re-enable the OK button
    out.println("parent.document.getElementById(\"" + okbtn.getId() + "\").setEnabled(true);");
    out.println(JavaScriptIncludeHandler.getEndScript(null));
  }
  
  /**
   * Header and footer are cached here and read through the two private getters below.
   */
  private void initializeInvalidExpressionListText(final Locale locale) {
    invalidExpressionListHeader = com.ralnoro.swing.visuals.dataselectors.calculateditems.
                                  RB.getStringResource(RB_KEY, "invalidExpressionListHeader.txt", locale);
    invalidExpressionListFooter = com.ralnoro.swing.visuals.dataselectors.calculateditems.
                                  RB.getStringResource(RB_KEY, "invalidExpressionListFooter.txt", locale);
  }
  
  private String getInvalidExpressionListHeader() {
    return invalidExpressionListHeader;
  }
  
  private String getInvalidExpressionListFooter() {
    return invalidExpressionListFooter;
  }
  
  /**
   * Returns "" when timeFunctions is null. Otherwise each label is written inside quotes with a
   * space on each side, and commas are added between entries but not after the last. Labels A and
   * B give [  " A " ,  " B "  ].
   */
  private String writeJavaScriptTimeExpressions() {

    if( this.timeFunctions != null ) {
      StringBuffer buffer = new StringBuffer(JavaScriptIncludeHandler.getStartScript());      
      String timeExpressions[] = this.timeFunctions.getTimeExpressionLabels();
      buffer.append("var timeExpressions = [ ");
      for( int i = 0; i<timeExpressions.length; i++) {
              buffer.append(" \" ");
        buffer.append(timeExpressions[i]);
        buffer.append(" \" ");
        if(  i !=  timeExpressions.length -1)  
                buffer.append(", ");
      }

      buffer.append(" ] \n");

      // These two strings come from a different getStringResource and use the
      // "BaseCalculatedObjectFactory." prefix; they are wrapped in quotes with spaces like the
      // labels above.
      String selectedMeasure= com.ralnoro.dataselectors.calculateditems.RB.
                                    getStringResource(
                                      "BaseCalculatedObjectFactory.",
                                      "selectedMeasure.txt",
                                      this.getLocale());
                          
      String selectedPeriod= com.ralnoro.dataselectors.calculateditems.RB.
                                    getStringResource(
                                      "BaseCalculatedObjectFactory.",
                                      "selectedPeriod.txt",
                                      this.getLocale());

      buffer.append("var selectedPeriod = "); 
      buffer.append(" \" ");
      buffer.append(selectedPeriod);
      buffer.append(" \" ");
      buffer.append("\n");
      buffer.append("var selectedMeasure = ");
      buffer.append(" \" ");
      buffer.append(selectedMeasure);
      buffer.append(" \" ");
                buffer.append("\n");
      buffer.append(JavaScriptIncludeHandler.getEndScript(null));      
      return buffer.toString();
    } else  {
        return "";
    }
  }

  /**
   * Declares the client object named after the panel id, passing the id and the action provider's
   * parameter prefix. It then writes levelHasMembers, the available-measures label, and two
   * arrays: measureNames by position and measureIds keyed by the escaped measure name.
   */
  @SASScope
  protected String getJavaScriptVariables(String[][] measures) {
    StringBuffer buffer = new StringBuffer(JavaScriptIncludeHandler.getStartScript());
    String name = getId();

    HttpActionProvider ap = getActionProvider();
    buffer.append(name).append(" = new sas_SimpleCalculatedItemSelector('")
          .append(name).append("', '").append(ap.getParameterPrefix()).append("');\n");
    buffer.append("var levelHasMembers = ");
    buffer.append(dataAdapter.getLevelHasMembers());
    buffer.append(";\n");
    buffer.append("var availableMeasuresLabelText = \"");
    buffer.append(getAvailableMeasuresLabelText());
    buffer.append("\";\n");

    // Insert the measure names and their ids
    buffer.append("var measureNames = new Array();\n");
    buffer.append("var measureIds = new Array();\n");
    for(int i = 0; i < measures.length; i++) {
      String measureName = Strings.escapeForJavaScript(measures[i][0]);
      buffer.append(getSingleArrayElement("measureNames", i ,measureName));
      buffer.append("measureIds[\"");
      buffer.append(measureName);
      buffer.append("\"] = \"");
      buffer.append(measures[i][1] == null ? null : Strings.escapeForJavaScript(measures[i][1]));
      buffer.append("\";\n");
    }

    buffer.append(JavaScriptIncludeHandler.getEndScript(null));
    return buffer.toString();
  }

  /**
   * Sorts the adapter's label-to-id map with a Collator for the request locale. Labels that the
   * collator treats as equal keep a single entry, whose id is the last one put in. The array is
   * sized after this merge, and entry i holds {label, id}.
   */
  private String[][] getMeasures() {
    Map measureNameMap = dataAdapter.getMeasureNameMap();
    SortedMap sortedMeasureNameMap = new TreeMap(Collator.getInstance(getRequest().getLocale()));
    sortedMeasureNameMap.putAll(measureNameMap);
    String[][] measures = new String[sortedMeasureNameMap.size()][2];
    int i = 0;
    Iterator iter = sortedMeasureNameMap.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry)iter.next();
      measures[i][0] = (String)entry.getKey();
      measures[i][1] = (String)entry.getValue();
      if (log.isDebugEnabled()) {
        log.debug("SCISP.getMeasures(), sortedMeasureNameMap.label[" + i + "]: " + measures[i][0]);
        log.debug("SCISP.getMeasures(), sortedMeasureNameMap.id[" + i + "]: " + measures[i][1]);
      }
      i++;
    }
    return measures;
  }
  
  /**
   * The element must already be escaped. ("measureNames", 2, "Sales") gives measureNames[2] =
   * "Sales";\n.
   */
  @SASScope
  protected String getSingleArrayElement(String arrayName, int arrayIndex, String arrayElement) {
    StringBuffer buffer = new StringBuffer(arrayName);
    buffer.append("[");
    buffer.append(arrayIndex);
    buffer.append("] = \"");
    buffer.append(arrayElement);
    buffer.append("\";\n");
    return buffer.toString();
  }
  
  /**
   * Each item becomes a nine-slot client array: label, description, expression, unchanged state,
   * server origin, id, format (a null format becomes ""), time-function label and base period. The
   * last two are written only when timeFunctions is set and the item is a
   * CalculatedItemV2Interface; otherwise those slots stay unset. The state and origin constants
   * are declared for the client script.
   */
  @SASScope
  protected String getJavaScriptCalculatedItemListVariables() {
    StringBuffer buffer = new StringBuffer(JavaScriptIncludeHandler.getStartScript());

    buffer.append("var calculatedItemArray = new Array();\n");
    buffer.append("var ADD_STATE = \"add\";\n");
    buffer.append("var UPDATE_STATE = \"update\";\n");
    buffer.append("var DELETE_STATE = \"delete\";\n");
    buffer.append("var REPLACE_STATE = \"replace\";\n");
    buffer.append("var UNCHANGED_STATE = \"unchanged\";\n");
    buffer.append("var CLIENT_ORIGIN = \"client\";\n");
    buffer.append("var SERVER_ORIGIN = \"server\";\n");
    List calculatedItemList = dataAdapter.getCalculatedItemList();
    int i = 0;
    Iterator iter = calculatedItemList.iterator();
    while (iter.hasNext()) {
      CalculatedItemInterface item = (CalculatedItemInterface)iter.next();
      String description = item.getDescription();
      String expression = item.getExpression();
      buffer.append("calculatedItemArray[" + i+"] = new Array(9);\n");
      buffer.append("calculatedItemArray[" + i+"][0] = \"" + Strings.escapeForJavaScript(item.getLabel()) + "\";\n");
      buffer.append("calculatedItemArray[" + i+"][1] = \"" + 
          (description == null ? null : Strings.escapeForJavaScript(description)) + "\";\n");
      buffer.append("calculatedItemArray[" + i+"][2] = \"" + 
          (expression == null ? null : Strings.escapeForJavaScript(expression)) + "\";\n");
      buffer.append("calculatedItemArray[" + i+"][3] = UNCHANGED_STATE" + ";\n");
      buffer.append("calculatedItemArray[" + i+"][4] = SERVER_ORIGIN" + ";\n");
      buffer.append("calculatedItemArray[" + i+"][5] =\"" + Strings.escapeForJavaScript(item.getId()) + "\";\n");
      // This local variable hides the field of the same name; the pending format field is not
      // changed here.
      String format = item.getFormat();
      if( format == null) {
        format = "";
      }
      buffer.append("calculatedItemArray[" + i+"][6] =\"" + Strings.escapeForJavaScript(format) + "\";\n");
      if( this.timeFunctions != null ) {
        if(item instanceof CalculatedItemV2Interface) {
          String functionListName = this.timeFunctions.getTimeFunctionLabel(
                                      (((CalculatedItemV2Interface)item).getTimeFunction()));
          buffer.append("calculatedItemArray[" + i+"][7] =\"" + functionListName + "\";\n");
          String bp =((CalculatedItemV2Interface)item).getBasePeriod(); 
          if( bp == null ) {
             bp = "";
          }
          buffer.append("calculatedItemArray[" + i+"][8] =\"" + Strings.escapeForJavaScript(bp) + "\";\n");
        }
      } 
      i++;
    }

    if (log.isDebugEnabled()) {
      log.debug("SimpleCalculatedItemSelectorPanel.getJavaScriptCalculatedItemListVariables(), dataAdapter.canRemoveAllCalculatedItems(): " + dataAdapter.canRemoveAllCalculatedItems());
    }
    // Passes the adapter's rule on whether the list may become empty, plus the message for that
    // case.
    buffer.append("var isEmptyListAllowed = ");
    buffer.append(dataAdapter.canRemoveAllCalculatedItems());
    buffer.append(";\n");
    
    buffer.append("var needCalculatedItemInListMessage = \"");
    buffer.append(getNeedCalculatedItemListMessage());
    buffer.append("\";\n");
    
    buffer.append(JavaScriptIncludeHandler.getEndScript(null));
     
    return buffer.toString();
  }
  
  /**
   * Handles only ActionProviderEvent instances whose info map contains a response. An
   * "invalidItem" list causes an alert script to be written to that response, with an IOException
   * wrapped in UncheckedException. A "format" entry is stored for writeRemoteScriptCommands. One
   * event can carry both.
   */
  public void contentsChanged(final ContentsChangedEvent event) {
    if (event instanceof ActionProviderEvent) {
      Map infoMap = ((ActionProviderEvent)event).getEventInfo();
      HttpServletResponse response = (HttpServletResponse)infoMap.get("response");
      
      if (log.isDebugEnabled()) {
        log.debug("******* Begin SCISP.contentsChanged **********************");
        log.debug("** response: " + response);
        log.debug("** response.hashCode(): " + response.hashCode());
        log.debug("******* End SCISP.contentsChanged   **********************");
      } 
      if (response == null) {
        return;
      }
      
      if(infoMap.containsKey("invalidItem")) {              
        List invalidItemList = (List)infoMap.get("invalidItem");
        try { 
          writeInvalidItemMessage(response.getWriter(),
                                  invalidItemList);
        } catch (IOException e) {
          throw new UncheckedException(e, null);
        }
      }
      
      if (infoMap.containsKey("format")) {              
        format = (String)infoMap.get("format");
      }
    }
  }
  
  /**
   * Writes nothing while no format is pending. Otherwise it calls setFormatValue on the client
   * object in the parent frame with the escaped format. The format adapter is updated too, but
   * only when it implements FormatTypeAdapterInterface. The field is then cleared, so each format
   * is sent once.
   */
  public void writeRemoteScriptCommands(PrintWriter out) throws IOException {
    if (format != null) {
      String remoteObjectName = "   parent." + getId();
      out.println(JavaScriptIncludeHandler.getStartScript());
      // Set the format value.
      out.println(remoteObjectName + ".setFormatValue('" + Strings.escapeForJavaScript(format) + "');\n");  
      out.println(JavaScriptIncludeHandler.getEndScript(null));
      
      // update the format in the format adapter
      if (dataAdapter.getFormatAdapter() instanceof FormatTypeAdapterInterface) {
        ((FormatTypeAdapterInterface)dataAdapter.getFormatAdapter()).
                                                    setFormat(format);
      }
    }
    
    // reset for next time
    if (format != null) {
      format = null;
    }
  }
  
  /**
   * Loads the function-label text for the locale; it is read right afterwards by
   * newFunctionLabelInstance.
   */
  private void initializeFunctionLabelText(final Locale locale) {
    functionLabelText = com.ralnoro.swing.visuals.dataselectors.calculateditems.
                        RB.getStringResource(RB_KEY, "functionLabel.txt", locale);
  }

  /**
   * Loads the tree-label text for the locale; it is read right afterwards by newTreeLabelInstance.
   */
  private void initializeTreeLabelText(final Locale locale) {
    treeLabelText = com.ralnoro.swing.visuals.dataselectors.calculateditems.
                    RB.getStringResource(RB_KEY, "treeLabel.txt", locale);
  }
  
  /**
   * Loads the text used both by the visible label and by the availableMeasuresLabelText script
   * variable.
   */
  private void initializeAvailableMeasuresLabelText(final Locale locale) {
    availableMeasuresLabelText = com.ralnoro.swing.visuals.dataselectors.calculateditems.
                                 RB.getStringResource(RB_KEY, "availableMeasuresLabel.txt", locale);
  }

  private String getAvailableMeasuresLabelText() {
    return availableMeasuresLabelText;
  }
  
  /**
   * Loads the text that getJavaScriptCalculatedItemListVariables writes into
   * needCalculatedItemInListMessage.
   */
  private void initializeNeedCalculatedItemListMessage(final Locale locale) {
    needCalculatedItemInListMessage = com.ralnoro.swing.visuals.dataselectors.calculateditems.
                                      RB.getStringResource(RB_KEY, "needCalculatedItemInList.txt", locale);
  }
  
  private String getNeedCalculatedItemListMessage() {
    return needCalculatedItemInListMessage;
  }
  
  /**
   * Returns null unless the selector is composite and holds an AbstractSelectorContainer under
   * "FORMAT_SELECTOR"; in that case it returns that container's panel, cast to
   * FormatSelectorPanel.
   */
  private FormatSelectorPanel getFormatSelectorPanel() {
    FormatSelectorPanel panel = null;
    DataSelectorInterface selector = getSelector();
    if (selector != null  && selector instanceof CompositeSelectorInterface) {
      CompositeSelectorInterface compositeSelector = (CompositeSelectorInterface)selector;
      DataSelectorInterface formatSelector = compositeSelector.getComponentSelector("FORMAT_SELECTOR");
      if (formatSelector != null  && formatSelector instanceof AbstractSelectorContainer) {
        panel = (FormatSelectorPanel)((AbstractSelectorContainer)formatSelector).getDataSelectorPanel();
      }
    }
    return panel;
  }
      
  /**
   * Builds the format command and URL only when no format selector panel is registered under this
   * panel's key. The command is modal. Its model and the stored "model" property are the format
   * adapter, but only when the selector model is a CalculatedItemListInterface. The stored command
   * id is embedded in the URL.
   */
  public void setSelector(final AbstractSelectorContainer selector) {
    super.setSelector(selector);
    FormatSelectorPanel panel = (FormatSelectorPanel)getComponent(SIMPLECALCULATEDITEMSELECTOR_FORMAT_SELECTOR_PANEL);
    
    
    if(panel == null) {
      
      FormatSelectorCommand command = new FormatSelectorCommand();
      command.setModal(true);
      
      if (getSelectorModel() instanceof com.ralnoro.dataselectors.calculateditems.CalculatedItemListInterface) { 
        command.setSelectorModel(((CalculatedItemListInterface)getSelectorModel()).getFormatAdapter());
      }
      
      Map formatStoredProperties = new HashMap();
      formatStoredProperties.put("viewComponent", getSelector());
      
      if (getSelectorModel() instanceof com.ralnoro.dataselectors.calculateditems.CalculatedItemListInterface) { 
        formatStoredProperties.put("model", ((CalculatedItemListInterface)getSelectorModel()).getFormatAdapter());
      }

      String formatCmdid = getActionProvider().storeCommand(command, getSelector(), formatStoredProperties);
      String formatTitle = com.ralnoro.actionprovider.strategies.dataselector.RB.getStringResource(
      "DataSelectorStrategy.", "formatShortDescription.txt", getLocale()); 
      // If the request's input encoding is unsupported, the error is logged and the title is used
      // unencoded.
      try {
        formatTitle = URLEncoder.encode(formatTitle,  BaseUtil.getInputCharacterEncoding(getRequest()));
      } catch(UnsupportedEncodingException ex) {  
        log.error(ex.getMessage(), ex);
      }
      // The parameters are joined with &amp;, because the URL ends up inside an HTML onclick
      // attribute, where the browser decodes it to &.
      formatURL = "SelectorServlet?"
        + "APNAME=" + getActionProvider().getName()
        + "&amp;" + "CMDID=" + formatCmdid
        + "&amp;" + getActionProvider().getName() + "_mode=" + "SHOW"
        + "&amp;" + "title=" + formatTitle
        + "&amp;" + "selectorKey" + "=" + "FORMAT_SELECTOR"
        + "&amp;" + getActionProvider().getName() + "_referringURI=" + getActionProvider().getControllerURL()
        + "&amp;" + getActionProvider().getName() +"_" + "type" + "=" + 5;
        
    }
  }
  /**
   * Static, so it holds no reference to a panel instance; the tree view calls transform for each
   * node it builds.
   */
  @SASScope
  public static class TreeNodeTransform implements TreeView.TreeNodeTransform {

    /**
     * The value argument becomes the node's URL.
     */
    private void setParms(TreeNodeInterface node, String name, String text, String value) {

      node.setName(name);
      node.setText(text);
      node.setURL(value);
    }

    /**
     * Objects that are not a NodeInfo leave the node unchanged. For a NodeInfo, both the name and
     * the URL are set to its unique name, and the text to its display text.
     */
    public void transform(TreeNodeInterface node, Object obj) {
      
      if (obj instanceof NodeInfo) {
      
        NodeInfo n = (NodeInfo)obj;

        setParms(node, n.getUniqueName(),n.getText(), n.getUniqueName());
      }
    }    
  }
  /**
   * Does nothing beyond the base close when write() never stored a tree in the session. Otherwise
   * it removes the attribute that write() stored under the tree's id.
   */
  public void close() {
    super.close();
    if (_session == null) {
      return;
    }
    TreeView tree = (TreeView)getComponent(SIMPLECALCULATEDITEMSELECTOR_TREEVIEW);
    if (tree != null && tree.getId() != null) {
      _session.removeAttribute(tree.getId());
    }
  }
}

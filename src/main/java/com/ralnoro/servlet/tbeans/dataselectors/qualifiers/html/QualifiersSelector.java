/*
 * Renders an HTML qualifier selector: a list of items with descriptions, a tree pane and OK,
 * Cancel and Clear buttons, laid out by a template and driven by a client-side sas_QS script
 * object. The constructor builds the child components and sets their localized texts. write()
 * stores the selector in the HTTP session, fills the list from the selector model, and writes the
 * template output. Unless an external form was given, it also writes a hidden remote-script form
 * and iframe, followed by the script setup. Later requests go through the static
 * servletInvocationMethod or qsTreeCommand, which look the selector up in the session by the "qs"
 * parameter and emit script for the parent page. That script reloads the list or builds per-item
 * trees on demand, caching them in treeViewList, so write() must run before any remote command.
 */
package com.ralnoro.servlet.tbeans.dataselectors.qualifiers.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.LabeledStringValueInterface;
import com.ralnoro.dataselectors.qualifiers.QualifiersSelectorAdapter;
import com.ralnoro.dataselectors.qualifiers.QualifiersSelectorInterface;
import com.ralnoro.dataselectors.qualifiers.RB;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.DataItemNode;
import com.ralnoro.servlet.tbeans.dataselectors.html.DataSelectorListBoxView;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.HtmlUtil;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.DefaultListModel;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * Composite tbean whose child components are registered under fixed QUALIFIERSELECTOR_* keys, and
 * whose style map falls back to a map shared by all instances.
 */
@SASScope("ALL")
public class QualifiersSelector extends BaseCompositeTransformation
    implements QualifiersSelectorStyleKeysInterface, QualifiersSelectorKeysInterface {

    private static final boolean DEBUG = false;

    /**
     * Emitted unquoted into the generated script, so it must be a script expression such as a
     * function name; when unset, the script receives the literal null.
     */
    private String cancelFunction;
    private String okFunction;
    /**
     * Lazily defaulted by getIframeName and then kept, so an override must be set before the first
     * write.
     */
    private String iframeName;
    /**
     * An explicit no-selection text takes priority over defaultNoSelection, which is reloaded from
     * the resource bundle on every locale change.
     */
    private String noSelection;
    private String defaultNoSelection;
    /**
     * When set, write() uses this form as the remote-script form instead of writing its own hidden
     * form and iframe.
     */
    private Form   form;

    @SASScope
    protected Form   _remoteScriptForm = null;
    @SASScope
    protected String _remoteScriptURL  = null;

    /**
     * Per-item cache of tree views indexed by tree number; it is padded with nulls in
     * writeTreeRemoteScriptCommands and filled by buildNewTree.
     */
    ArrayList treeViewList = new ArrayList();

    @SASScope
    public final String DEFAULT_TEMPLATE_FILE_NAME = "QualifierSelector.html";

    private QualifiersSelectorInterface selectorModel;

    /**
     * Prefix for the qualifiers bundle, while RB_KEY2 reads the OK and Cancel labels from the data
     * selector bundle.
     */
    @SASScope public static final String RB_KEY  = "QualifiersEditorBQ.";
    @SASScope public static final String RB_KEY2 = "QualifierSelector.";

    /**
     * Shared by every instance as the fallback behind each instance's own style map, so changes to
     * it affect all selectors.
     */
    private static final HashMap defaultStyleMap = new HashMap();

    static {
        // Registers the QUALIFIER alias for this class, which write() later passes to
        // writeIncludes.
        JavaScriptIncludeHandler.addAlias(QualifiersSelector.class, "QUALIFIER");
    }

    /**
     * Synchronized together with the empty check so the shared map is filled once even when
     * constructors run concurrently; later calls do nothing.
     */
    synchronized private static void setupDefaultStyleMap() {
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put("QUALIFIERSELECTOR_CONTAINER",
                                new ImmutableStyleInfo("selectorBackground"));
            defaultStyleMap.put("QUALIFIERSELECTOR_WHERE_LABEL_AREA",
                                new ImmutableStyleInfo("selectorLabel"));
            defaultStyleMap.put("QUALIFIERSELECTOR_FOR_LABEL_AREA",
                                new ImmutableStyleInfo("selectorLabelTop"));
            defaultStyleMap.put("QUALIFIERSELECTOR_FOR_TEXT_AREA",
                                new ImmutableStyleInfo("dataItemNodeText"));
            defaultStyleMap.put("QUALIFIERSELECTOR_FOR_DESCRIPTION_AREA",
                                new ImmutableStyleInfo("dataItemNodeDescription"));
            defaultStyleMap.put("QUALIFIERSELECTOR_WHERE_AREA",
                                new ImmutableStyleInfo("selectorText"));
            defaultStyleMap.put("QUALIFIERSELECTOR_TREE_AREA",
                                new ImmutableStyleInfo("qualifierSelectorTreeArea"));
            defaultStyleMap.put("QUALIFIERSELECTOR_BUTTON_CONTAINER",
                                new ImmutableStyleInfo("SelectorButtonContainer"));
            defaultStyleMap.put("QUALIFIERSELECTOR_BUTTON_TABLE",
                                new ImmutableStyleInfo("SelectorButtonTable"));
        }
    }

    public QualifiersSelector(){
        this(null);
    }

    public QualifiersSelector(String name){
        // The id must be set before setComponents, because every factory method builds child ids
        // from it.
        setId((name==null ? Util.getName("qlSel") : name));
        setTemplateKey("Qualifier_Selector");

        setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
        setComponents();
        // The label and button lookups here cast components by key, so they would fail with a
        // NullPointerException if the components had not been registered yet.
        _setLocaleDependentProperties(getLocale()); // should be called after setComponents()
    }

    @SASScope
    public void setComponents() {
        // Only fills an empty component map, so the repeated call from write() keeps the existing
        // children, with their ids, texts and models, instead of rebuilding them.
        if (getComponents().isEmpty()) {
            setComponent("QUALIFIERSELECTOR_WHERE_LABEL", getWhereLabel());
            setComponent("QUALIFIERSELECTOR_WHERE", getWhere());
            setComponent("QUALIFIERSELECTOR_FOR_LABEL", getForLabel());
            setComponent("QUALIFIERSELECTOR_FOR_TABLE", getForTable());
            setComponent("QUALIFIERSELECTOR_TREE", getTree());
            setComponent("QUALIFIERSELECTOR_OK", getOkButton());
            setComponent("QUALIFIERSELECTOR_CANCEL", getCancelButton());
            setComponent("QUALIFIERSELECTOR_CLEAR", getClearButton());
        }
    }

    @Override
    @SASScope
    protected void setLocaleDependentProperties(Locale locale) {
        // Runs the inherited locale handling first, then refreshes this selector's labels and the
        // default no-selection text for the new locale.
        super.setLocaleDependentProperties(locale);
        _setLocaleDependentProperties(locale);
    }

    private void _setLocaleDependentProperties(Locale currentLocale) { //separating dependent properties from static ones
        ((Label)getComponent("QUALIFIERSELECTOR_WHERE_LABEL"))
            .setText(_rbstr("itemLabel.txt", currentLocale));
        ((Label)getComponent("QUALIFIERSELECTOR_FOR_LABEL"))
            .setText(_rbstr("itemsLabel.txt", currentLocale));
        DataSelectorListBoxView view = (DataSelectorListBoxView)getComponent("QUALIFIERSELECTOR_FOR_TABLE");
        view.getItemLabel().setText(_rbstr("itemsNameColumnLabel.txt", currentLocale));
        view.getItemDescription().setText(_rbstr("itemsValueColumnLabel.txt", currentLocale));
        ((Button)getComponent("QUALIFIERSELECTOR_OK"))
            .setLabel(_rbstr2("OK.txt", currentLocale));
        ((Button)getComponent("QUALIFIERSELECTOR_CANCEL"))
            .setLabel(_rbstr2("cancel.txt", currentLocale));
        ((Button)getComponent("QUALIFIERSELECTOR_CLEAR"))
            .setLabel(_rbstr("clear.txt", currentLocale));

        // Read by getNoSelection only when no explicit text was set through setNoSelection.
        defaultNoSelection = _rbstr("noSelection.txt", currentLocale);
    }

    /** util method */
    private String _rbstr(String id, Locale loc) {
        return RB.getStringResource(RB_KEY, id, loc);
    }

    /** util method */
    private String _rbstr2(String id, Locale loc) {
        // Fully qualified because the imported RB refers to the qualifiers bundle class.
        return com.ralnoro.servlet.tbeans.dataselectors.html.RB.getStringResource(RB_KEY2, id, loc);
    }


    @Override
    public TransformationInterface setComponent(String componentKey,
                                                TransformationInterface tbean) {
        // Copies the selector's current style entries into the child when it is registered; style
        // changes made later to the selector do not reach children that are already set.
        if (tbean instanceof ComplexStyleInterface) {
            ((ComplexStyleInterface)tbean).getStyleMap().putAll(getStyleMap());
        }

        return super.setComponent(componentKey, tbean);
    }

    /**
     * Creates the client object named after this selector's id, bound to the list box and tree
     * ids, then sets its form name, session key, callbacks, no-selection text and CSS classes.
     * With the id "sel", the first line printed is "sel = new sas_QS(<listbox id>, <tree id>);".
     */
    void writeJS(PrintWriter out) throws IOException {
        out.println(JavaScriptIncludeHandler.getStartScript());

        TreeView tv = (TreeView)getComponent("QUALIFIERSELECTOR_TREE");
        DataSelectorListBoxView dlv = (DataSelectorListBoxView) getComponent("QUALIFIERSELECTOR_FOR_TABLE");

        ListBoxView lv = dlv.getListBox();

        // The id becomes a global script variable, so it has to be a valid script identifier.
        out.println(getId()+" = new sas_QS("+lv.getId()+", "+tv.getId()+");");
        //form's name required, not id!
        out.println(getId()+".rsForm = \""       + _remoteScriptForm.getName() + "\";");
        out.println(getId()+".session = \""      + getId() + "\";");
        out.println(getId()+".okFunction = "     + getOkFunction()     + ";");
        out.println(getId()+".cancelFunction = " + getCancelFunction() + ";");
        if (getNoSelection() != null) {
            out.println(getId()+".noSelectionDescription= " + Strings.quote(getNoSelection()) + ";");
        }

        // Looked up through the style map, so the shared default class applies unless this
        // instance overrides the key.
        String textStyle = ((StyleInfo)getStyleMap().get("QUALIFIERSELECTOR_FOR_TEXT_AREA")).getClassid();
        out.println(lv.getId()+".nodeTextStyle = \""+textStyle+"\";");

        String descStyle = ((StyleInfo)getStyleMap().get("QUALIFIERSELECTOR_FOR_DESCRIPTION_AREA")).getClassid();
        out.println(lv.getId()+".nodeDescriptionStyle = \""+descStyle+"\";");

        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }

    @Override
    public void write(PrintWriter out) throws IOException {
        // An invisible selector writes nothing and is not stored in the session, so remote
        // commands cannot find it.
        if (!isVisible()) {
            cleanUpResources();

            return ;
        }

        // Stored under its id, which the client sends back as the "qs" parameter so the static
        // entry points can find this instance.
        getRequest().getSession().setAttribute(getId(), this);

        // hookUp rebuilds the list model on every write, so changes to the selector model show up
        // on the next render.
        setComponents();
        hookUp();

        // Style entries are merged into the component map before the inherited write and
        // applyTemplate run.
        getComponents().putAll(getStyleMap());

        setRequest(getRequest());

        super.write(out);

        JavaScriptIncludeHandler.writeIncludes(out, "QUALIFIER", getRequest());

        String formattedSelector = applyTemplate(this);
        out.println(formattedSelector);

        // Either branch leaves _remoteScriptForm non-null, which writeJS needs just below.
        if (form == null) {
            writeRemoteScriptForm(out);
            writeRemoteScriptFrame(out);
        } else {
            _remoteScriptForm = form;
        }

        writeJS(out);

        // the tree is stored in the session under its id
        TreeView tv = (TreeView)getComponent("QUALIFIERSELECTOR_TREE");
        // The key is the tree's own id, which is separate from the selector's session entry.
        getRequest().getSession().setAttribute(tv.getId(), tv);

        cleanUpResources();
    }

    @SASScope
    public QualifiersSelectorInterface getSelectorModel() {
        return selectorModel;
    }

    @SASScope
    public void setSelectorModel(QualifiersSelectorInterface dataModel) {
        selectorModel = dataModel;
    }

    @SASScope
    public static HashMap getDefaultStyleMap() {
        // Returns the live shared map rather than a copy.
        return defaultStyleMap;
    }

    @SASScope
    protected Label getForLabel() {
        Label l = new Label();
        l.setId(getId() + "_ForLabel");
        return l;
    }

    @SASScope
    protected DataSelectorListBoxView getForTable() {
        DataSelectorListBoxView view = new DataSelectorListBoxView();
        view.setId(getId() + "_Table");
        // fresh label components, texts are set in _setLocaleDependentProperties
        view.setItemLabel(new Label());
        view.setItemDescription(new Label());
        // The list box is sized to 4; its text style is stored directly in the list box's own
        // style map instead of coming from the selector.
        view.setSize(4);
        view.getListBox().getStyleMap().put("LISTBOXVIEW_TEXT",
                                            new StyleInfo("dataItemNodeText"));

        return view;
    }

    @SASScope
    protected DefaultListModel createListModel() {
        // With no selector model the list is empty. Each description falls back from the model's
        // description to getNoSelection and then to the literal "[no selection]". For example, an
        // empty description with no explicit text set uses the localized bundle text.
        if (selectorModel == null){
            return new DefaultListModel();
        }

        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < selectorModel.getNumberOfItems(); i++) {
            DataItemNode newnode = new DataItemNode();
            newnode.setText(selectorModel.getName(i));
            String desc = selectorModel.getDescription(i);
            if (desc == null || desc.length() == 0) {
                desc = getNoSelection();
            }

            if (desc == null) {
                desc = "[no selection]";
            }

            newnode.setDescription(desc);
            newnode.setValue(selectorModel.getValue(i));
            model.addElement(newnode);
        }

        return model;
    }

    @SASScope
    public void hookUp() {
        // Wires the list model, the tree selection callback and the button handlers; each handler
        // calls a method on the client object that writeJS creates under the same id.
        DataSelectorListBoxView view = (DataSelectorListBoxView) getComponent("QUALIFIERSELECTOR_FOR_TABLE");

        DefaultListModel model = createListModel();
        view.setModel(model);

        TreeView tv = (TreeView)getComponent("QUALIFIERSELECTOR_TREE");

        tv.setSelectNodeFunctionName("sas_QS_selectTreeNode");

        Button button = (Button)getComponent("QUALIFIERSELECTOR_CANCEL");
        button.setOnClick(getId()+".clickCancel()");

        button = (Button)getComponent("QUALIFIERSELECTOR_CLEAR");
        button.setOnClick(getId()+".clickClear()");

        button = (Button)getComponent("QUALIFIERSELECTOR_OK");
        button.setOnClick(getId()+".clickOK()");
    }

    @SASScope
    protected TreeView getTree() {
        // A placeholder tree with a hidden "ROOT" node; buildNewTree later gives each item its own
        // copy with that item's model, loaded dynamically.
        TreeView tv = new TreeView(getId() + "_TreeView");
        tv.setModel(new DefaultTreeModel(new TreeNode(null, "ROOT")));
        tv.setRootNodeVisible(false);
        tv.setUsingURLLinks(false);
        tv.setImageVisible(false);
        tv.setSelectionMode(1);
        tv.setNodeLoading(TreeViewFull.DYNAMIC);
        tv.setTransform(new TreeNodeTransform());
        return tv;
    }

    /**
     * Like the other factory methods, this builds its child id from the current selector id and is
     * protected so a subclass can substitute the component.
     */
    @SASScope
    protected TransformationInterface getWhere() {
        Label label = new Label();
        label.setId(getId() + "_Where");

        return label;
    }

    @SASScope
    protected Button getCancelButton(){
        Button button = new Button();
        button.setId(getId() + "_CancelButton");
        return button;
    }

    @SASScope
    protected Button getClearButton(){
        Button button = new Button();
        button.setId(getId() + "_ClearButton");
        return button;
    }

    @SASScope
    protected Button getOkButton(){
        Button button = new Button();
        button.setId(getId() + "_OKButton");
        return button;
    }

    @SASScope
    public Label getWhereLabel(){
        Label label = new Label();
        label.setId(getId() + "_WhereLabel");

        return label;
    }

    public String getCancelFunction(){
        return cancelFunction;
    }

    public String getOkFunction(){
        return okFunction;
    }

    public void setCancelFunction(String cancelFunction){
        this.cancelFunction = cancelFunction;
    }

    public void setOkFunction(String okFunction){
        this.okFunction = okFunction;
    }

    public void setNoSelection(String noSelection) {
        this.noSelection = noSelection;
    }

    /**
     * An explicit value wins; otherwise the bundle text is returned, which is null until
     * locale-dependent properties have been set.
     */
    private String getNoSelection() {
        if (noSelection != null) {
            return noSelection;
        } else {
            return defaultNoSelection;
        }
    }

    public void writeRemoteScriptFrame(PrintWriter out) throws IOException{
        // The remote-script form targets this iframe by name, so the responses to submissions load
        // into it instead of the page.
        HtmlUtil.writeHiddenIFrame(out, getIframeName(), getRequest());
    }

    @SASScope
    public void setForm(Form form) {
        this.form = form;
    }

    public void writeRemoteScriptForm(PrintWriter out) throws IOException{
        // The form is built once with a name and target derived from the id; the request and
        // action are refreshed on every call.
        if (_remoteScriptForm == null) {
            _remoteScriptForm = new Form();

            _remoteScriptForm.setName(getId() + "_RSForm");
            _remoteScriptForm.setTarget(getIframeName());
            _remoteScriptForm.setId(getId() + "_RSForm");

            _remoteScriptURL = null;
        }

        _remoteScriptForm.setRequest(getRequest());
        _remoteScriptForm.setAction(getRemoteScriptURL());

        // The hidden fields carry this class name, an empty METHOD_PARAMETER that
        // servletInvocationMethod later reads as the command, and the output character encoding.
        if(_remoteScriptForm.isVisible()) {
            _remoteScriptForm.writeHeader(out);
            Hidden.writeElement(out, null, "CLASS_PARAMETER", QualifiersSelector.class.getName(), true);
            Hidden.writeElement(out, null, "METHOD_PARAMETER", "", true);
            Hidden.writeElement(out, null, "sas_charEncoding", BaseUtil.getOutputCharacterEncoding(getRequest()), true);
            _remoteScriptForm.writeFooter(out);
        }
    }

    @SASScope
    public String getRemoteScriptURL() {
        // A fixed relative URL that does not depend on _remoteScriptURL.
        return "MethodInvocationServlet";
    }

    @SASScope
    public String getIframeName(){
        // Defaults to the id plus "_RSIFrame", for example "sel_RSIFrame"; because it is cached, a
        // later id change does not change it.
        if(iframeName == null){
            iframeName = getId() + "_RSIFrame";
        }

        return iframeName;
    }

    @SASScope
    public void setIframeName(String iframeName){
        this.iframeName = iframeName;
    }

    /**
     * Dispatches on METHOD_PARAMETER to the tree, list or OK command, and wraps the output in
     * script start and end tags. An unknown command yields an empty script block. If no selector
     * is stored under "qs", a recognized command fails with a NullPointerException.
     */
    @SASScope
    public static void servletInvocationMethod(HttpServletRequest request,
                                               HttpServletResponse response) throws ServletException, IOException {
        String name = request.getParameter("qs");
        QualifiersSelector qs = (QualifiersSelector)request.getSession().getAttribute(name);

        String cmd = request.getParameter("METHOD_PARAMETER");
        ServletOutputStream out = response.getOutputStream();

        PrintWriter writer = new PrintWriter(out);

        writer.println(JavaScriptIncludeHandler.getStartScript());

        if ("qsTreeCommand".equals(cmd)) {
            qs.writeTreeRemoteScriptCommands(writer, request);
        } else if ("qsForCommand".equals(cmd)) {
            qs.writeListRemoteScriptCommands(writer);
        } else if ("qsOKCommand".equals(cmd)) {
            qs.writeOKRemoteScriptCommands(writer,request);
        }

        writer.println(JavaScriptIncludeHandler.getEndScript(null));
        writer.flush();
    }

    @SASScope
    public void writeListRemoteScriptCommands(PrintWriter out) throws IOException {
        QualifiersSelectorInterface data = getSelectorModel();

        final StringBuffer sb = new StringBuffer();

        handleListBox(sb, data);
        handleItemName(sb, data);
        final int skipIndex = handleSkipItem(sb, data);
        handleInitialValues(sb, data, skipIndex);

        sb.append("parent.").append(getId()).append(".setDivToTree(null);\n");
        out.println(sb);
    }

    private void handleListBox(final StringBuffer sb,
                               final QualifiersSelectorInterface data) {
        // The list is cleared first so the nodes added below replace the previous contents instead
        // of adding to them.
        sb.append("parent.").append(getId()).append(".clearListBox();\n");

        for (int i = 0; i < data.getNumberOfItems(); i++) {
            String desc = data.getDescription(i);
            // Unlike createListModel, only null is replaced here; an empty description is sent
            // unchanged.
            if (desc == null) {
                desc = getNoSelection();
            }
            sb.append("parent.").append(getId()).append(".addNode(")
                .append(Strings.quote(data.getName(i))).append(", ")
                .append(Strings.quote(desc)).append(");\n");
        }
    }

    private void handleItemName(final StringBuffer sb,
                                final QualifiersSelectorInterface data) {
        if (data.getItemName() != null) {
            sb.append("parent.").append(getId()).append(".setWhere(\"")
                .append(data.getItemName()).append("\");\n");
        }
    }

    private int handleSkipItem(final StringBuffer sb,
                               final QualifiersSelectorInterface data) {
        // Stays -1 when no item matches, and is also -1 when there is no skip item at all.
        int skipIndex = -1;

        // setSkip is emitted whenever a skip item exists, even when no value matches it and the
        // index sent is -1.
        if (data.getSkipItem() != null) {
            for (int i = 0; i < data.getNumberOfItems(); i++) {
                if (data.getValue(i).equals(data.getSkipItem())) {
                    skipIndex = i;
                    break;
                }
            }

            sb.append("parent.").append(getId()).append(".setSkip(").append(skipIndex).append(");\n");
            return skipIndex;
        }

        return skipIndex;
    }

    private void handleInitialValues(final StringBuffer sb,
                                     final QualifiersSelectorInterface data,
                                     final int skipIndex) {
        for (int i = 0; i < data.getNumberOfItems(); i++) {
            if (data.getSelectedValue(i) != null) {
                handleInitialValue(sb, data, skipIndex, i);
            }
        }
    }

    /**
     * Sends the index as seen by the client list. With skipIndex 2, index 4 is sent as 3 and index
     * 1 stays 1; index 2 itself is not shifted.
     */
    private void handleInitialValue(final StringBuffer sb, final QualifiersSelectorInterface data,
                                    final int skipIndex, int index) {
        String desc  = data.getDescription(index);
        String value = data.getSelectedValue(index);

        // indices after the skipped item shift down by one on the client
        if ((index > skipIndex) && (skipIndex >= 0)) {
            index--;
        }
        sb.append("parent.").append(getId()).append(".setSelected(").append(index).append(", ")
            .append(Strings.quote(desc)).append(", ").append(Strings.quote(value)).append(");\n");
        return;
    }

    @SASScope
    public void writeOKRemoteScriptCommands(PrintWriter out, HttpServletRequest request) throws IOException {
        request.getParameter("path");
    }

    @SASScope
    public static void qsTreeCommand(HttpServletRequest request,
                                     HttpServletResponse response) throws ServletException, IOException {
        String name = request.getParameter("qs");

        QualifiersSelector qs = (QualifiersSelector)request.getSession().getAttribute(name);

        ServletOutputStream out = response.getOutputStream();
        PrintWriter writer = new PrintWriter(out);

        out.println(JavaScriptIncludeHandler.getStartScript());
        qs.writeTreeRemoteScriptCommands(writer, request);

        writer.flush();
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }

    @SASScope
    public void writeTreeRemoteScriptCommands(PrintWriter out, HttpServletRequest request) throws IOException {
        // Without a treenum parameter nothing is written. A non-numeric value throws
        // NumberFormatException, and an index at or beyond the item count fails on the list
        // lookup.
        String treenum = request.getParameter("treenum");
        if (treenum == null) {
            return;
        }

        int treenumint = Integer.parseInt(treenum);

        // Pads the cache with nulls up to the item count so that get() works for every valid tree
        // number.
        for (int i = treeViewList.size(); i < getSelectorModel().getNumberOfItems(); i++) {
            treeViewList.add(null);
        }

        TreeView tv = (TreeView)treeViewList.get(treenumint);
        if (tv == null) {
            tv = buildNewTree(treenumint, request);
        } else {
            // A cached tree is reused and only receives the current request.
            tv.setRequest(request);
        }

        com.ralnoro.servlet.tbeans.html.TreeViewFull tvf = new com.ralnoro.servlet.tbeans.html.TreeViewFull(tv);

        out.println("with (parent) {");
        // The generated script builds the tree div and nodes only when the page has no tree for
        // this number yet; otherwise it reuses the client's existing tree object.
        out.println(" if (parent."+getId() + ".trees["+treenum+"] == null) { ");
        out.println("  parent.sas_QS_addDiv( parent."+getId()+", \""+tv.getId()+"\", " + treenum+");");

        StringBuffer sb = new StringBuffer();
        tvf.createNodesAndTree(sb);
        String selected = request.getParameter("selected");

        out.println(sb);
        out.println(tv.getId() + ".QS = parent."+getId()+";");
        out.println("  parent."+getId()+".trees["+treenum+"] = " + tv.getId() + ";");
        out.println("  parent."+getId()+".treeView = " + tv.getId() + ";");
        out.println("}");
        out.println("else "+tv.getId()+" = "+getId()+".trees["+treenum+"];");

        // An empty selected parameter is treated like an absent one, and no node is selected.
        if (selected != null && selected.length() > 0) {
            handleSelectedItem(out, treenumint, selected, tv, tvf);
        }

        out.println("}");
    }

    /**
     * Builds a new tree view for the tree at the given index and caches it.
     */
    private TreeView buildNewTree(int treenumint, HttpServletRequest request) {
        // Starts from getTree's defaults, then takes the main tree's remote-script form and this
        // item's tree model. With selector id "sel" and tree 3, the id becomes "sel_TreeView3".
        TreeView tv = getTree();

        tv.setSelectNodeFunctionName("sas_QS_selectTreeNode");

        TreeView otv = (TreeView)getComponent("QUALIFIERSELECTOR_TREE");
        tv.setRemoteScriptForm(otv.getRemoteScriptForm());

        // Cached before its id and model are set; this is the same object, so the cache sees those
        // changes.
        treeViewList.set(treenumint, tv);
        tv.setId(tv.getId()+treenumint);
        tv.setRequest(request);

        javax.swing.tree.TreeModel model = getSelectorModel().getTreeModel(treenumint);
        tv.setModel(model);

        return tv;
    }

    private void handleSelectedItem(PrintWriter out, int treenumint, String selected,
                                    TreeView tv, com.ralnoro.servlet.tbeans.html.TreeViewFull tvf) {
        // Requires the selector model to be a QualifiersSelectorAdapter; this cast runs outside
        // the try block.
        QualifiersSelectorAdapter qsa = (QualifiersSelectorAdapter)getSelectorModel();

        try {
            String selectedValue = qsa.getValue(treenumint);
            if (!selected.equals(selectedValue)) {
                qsa.getIndexForTreeValue(selected);
            }

            // The script is buffered and printed only at the end, so a failure in the try block
            // writes no partial selection script.
            StringBuffer sb = new StringBuffer();

            javax.swing.tree.TreeNode selnode =
                (javax.swing.tree.TreeNode)qsa.getSelectedNodeFor(treenumint,
                                                                  tv.getModel());

            // Sets the global tree variable before appending the expansion script from
            // expandToNode, and the selectNode call comes after both.
            sb.append("sas_TreeView_tree = " + tv.getId() + ";\n");

            tvf.expandToNode(sb,selnode);

            sb.append("parent.sas_TreeView_selectNode(sas_TreeView_node);\n");

            out.println(sb);
        }
        catch (Exception e) {
            // Any exception is logged and the selection is skipped, while the tree script written
            // earlier stays in place.
            LoggerRepository.getLogger(QualifiersSelector.class.getPackage().getName(),
                                       null).error(e.getMessage(), e);
        }
    }

    @SASScope
    static class TreeNodeTransform implements com.ralnoro.servlet.tbeans.html.TreeView.TreeNodeTransform {
        @Override
        public void transform(TreeNodeInterface node, Object obj) {
            if (obj instanceof LabeledStringValueInterface) {
                LabeledStringValueInterface tn = (LabeledStringValueInterface)obj;
                node.setName(tn.getValue());
                node.setURL(tn.getValue());
                node.setText(tn.getLabel());
            } else {
                node.setText(obj.toString());
            }
        }
    }
}

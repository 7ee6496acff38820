/*
 * Renders a list box as an HTML table around an empty div, followed by an inline script that
 * builds a client-side list object, configures it, fills it with one node per model entry and
 * draws it into that div. Style settings come from a per-instance map layered over shared static
 * defaults. Those entries feed CSS classes and inline styles into both the markup and the script.
 * The write method walks the model several times: it checks item types, takes the renderer of the
 * first node, measures the longest text, looks for images and checkboxes, and finally emits the
 * nodes. A type of "ComboBoxView" adds an iframe, and subclasses can add lines to the init
 * function through writeAdditionalInitParams.
 */
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseListBoxView;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Server-side list box tag bean whose only output is the markup and script produced by write;
 * selection, events and node behaviour are handled by the client-side script it configures.
 */
public class ListBoxView extends BaseListBoxView implements ListBoxViewStyleKeysInterface, ComplexStyleInterface {

    /**
     * Resource key prefix for this class's own strings, used for the default maximum-selections
     * message.
     */
    public static final String RB_KEY = "ListBoxView.";
    /**
     * Resource key prefix shared with the parent form elements, used for the wrong-item error
     * message.
     */
    public static final String PARENT_RB_KEY = "BaseFormElement.";

    /**
     * Per-instance style map built over defaultStyleMap in the constructor; getStyleMap hands out
     * this same object, so changes made through it affect only this instance's rendering.
     */
    private MapWithDefaults componentStyleMap;
    /**
     * Shared by every instance and filled once by setupDefaultStyleMap; keys are style names and
     * values are the ImmutableStyleInfo constants below.
     */
    private static final HashMap defaultStyleMap = new HashMap();

    /**
     * The outer and inner div defaults carry the same class name; the XP variants below are kept
     * as separate entries.
     */
    private static final ImmutableStyleInfo ListBoxViewOutDivStyle  = new ImmutableStyleInfo("listBoxViewDropDown");
    private static final ImmutableStyleInfo ListBoxViewInDivStyle   = new ImmutableStyleInfo("listBoxViewDropDown");
    private static final ImmutableStyleInfo ListBoxViewImageStyle   = new ImmutableStyleInfo("listBoxViewListImages");
    private static final ImmutableStyleInfo ListBoxViewNoImageStyle = new ImmutableStyleInfo("listBoxViewListNoImages");
    private static final ImmutableStyleInfo ListBoxViewTextStyle    = new ImmutableStyleInfo("listBoxViewListText");
    private static final ImmutableStyleInfo ListBoxViewTableStyle   = new ImmutableStyleInfo("listBoxViewListTable");
    private static final ImmutableStyleInfo ListBoxViewSelectedStyle   = new ImmutableStyleInfo("listBoxViewListSelected");
    private static final ImmutableStyleInfo ListBoxViewRowHighlightStyle   = new ImmutableStyleInfo("listBoxViewListHighlight");
    private static final ImmutableStyleInfo ListBoxViewRowUnHighlightStyle   = new ImmutableStyleInfo("listBoxViewListUnHighlight");
    private static final ImmutableStyleInfo ListBoxViewOutDivStyleXP  = new ImmutableStyleInfo("listBoxViewDropDownXP");
    private static final ImmutableStyleInfo ListBoxViewTableStyleXP = new ImmutableStyleInfo("listBoxViewListTableXP");

    static {
	// Registers the alias that write later passes to JavaScriptIncludeHandler.writeIncludes, so it
	// must run before any instance renders.
	JavaScriptIncludeHandler.addAlias(ListBoxView.class, "LISTBOXVIEW");
    }

    /**
     * Synchronized with an emptiness check so that concurrent first constructions fill the shared
     * map only once; later calls find it non-empty and return at once.
     */
    private static synchronized void setupDefaultStyleMap() {
	if (defaultStyleMap.size() == 0) {
	    defaultStyleMap.put("LISTBOXVIEW_OUTER_DIV", ListBoxView.ListBoxViewOutDivStyle);
	    defaultStyleMap.put("LISTBOXVIEW_INNER_DIV", ListBoxView.ListBoxViewInDivStyle);
	    defaultStyleMap.put("LISTBOXVIEW_IMAGES", ListBoxView.ListBoxViewImageStyle);
	    defaultStyleMap.put("LISTBOXVIEW_NO_IMAGES", ListBoxView.ListBoxViewNoImageStyle);
	    defaultStyleMap.put("LISTBOXVIEW_TEXT", ListBoxView.ListBoxViewTextStyle);
	    defaultStyleMap.put("LISTBOXVIEW_TABLE", ListBoxView.ListBoxViewTableStyle);
	    defaultStyleMap.put("LISTBOXVIEW_SELECTED", ListBoxView.ListBoxViewSelectedStyle);
	    defaultStyleMap.put("LISTBOXVIEW_ROW_HIGHLIGHT", ListBoxView.ListBoxViewRowHighlightStyle);
	    defaultStyleMap.put("LISTBOXVIEW_ROW_UNHIGHLIGHT", ListBoxView.ListBoxViewRowUnHighlightStyle);
	    defaultStyleMap.put("LISTBOXVIEW_OUTER_DIV_XP", ListBoxView.ListBoxViewOutDivStyleXP);
	    defaultStyleMap.put("LISTBOXVIEW_TABLE_XP", ListBoxView.ListBoxViewTableStyleXP);
	}
    }

    /**
     * Uses a generated name and an empty DefaultListModel, so write emits no nodes until items are
     * added.
     */
    public ListBoxView() {
	this(Util.getName("ListBoxView"), new DefaultListModel());
    }

    /**
     * Defaults must be filled before the instance map wraps them. The same string becomes both
     * name and id, and write uses getName and getId interchangeably to build element ids and
     * script variable names.
     */
    public ListBoxView(String name, ListModel model) {
	setupDefaultStyleMap();
	componentStyleMap = new MapWithDefaults(ListBoxView.defaultStyleMap);
	setName(name);
	setId(name);
	setModel(model);
	// The constructor name stored here is emitted by write as the "new" expression that creates
	// the client-side list object.
	setListConstructorName("sas_ListBoxView_NodeList");
    }

    /**
     * Returns the live instance map rather than a copy.
     */
    public Map getStyleMap() {
	return componentStyleMap;
    }

    /**
     * A key missing from the map is silently ignored; the same holds for setStyleClass.
     */
    private void setStyle(Map map, String key, String style) {
	StyleInfo si = (StyleInfo)map.get(key);
	if (si != null) si.setStyle(style);
    }

    private void setStyleClass(Map map, String key, String styleClass) {
	StyleInfo si = (StyleInfo)map.get(key);
	if (si != null) si.setClassid(styleClass);
    }

    /**
     * Returns null when the key is absent, as does getStyleClass.
     */
    private String getStyle(Map map, String key) {
	StyleInfo si = (StyleInfo)map.get(key);
        if (si == null) return null;
	return si.getStyle();
    }

    private String getStyleClass(Map map, String key) {
	StyleInfo si = (StyleInfo)map.get(key);
        if (si == null) return null;
	return (String) si.getClassid();
    }

    /**
     * Hook for subclasses; it is called inside the emitted _init function, just before the object
     * is registered, so anything written here runs as part of initialisation.
     */
    protected void writeAdditionalInitParams(PrintWriter out) {}

    public void write(PrintWriter out) throws IOException {
	// An invisible list writes nothing but still releases its resources, just as the normal path
	// does at the end.
	if (!isVisible()) {
	    cleanUpResources();
	    return;
	}
	// Script includes and validation script come before the markup, so the client-side constructor
	// is defined by the time the inline script runs.
	JavaScriptIncludeHandler.writeIncludes(out, "LISTBOXVIEW",getRequest());
	writeValidationScript(out);
	
	// Placeholder node. When the model is empty it stays fresh, and its default renderer name
	// feeds nodeRendererFunction.
	JavaScriptNode node = new JavaScriptNode();
	String tab = "   ";
	String tab2 = tab + tab;
	String tab3 = tab2 + tab;
	String tab4 = tab3 + tab;
	String labelText = null;
	int maxWidth = 0;
	boolean hasImages = false;
        boolean hasCheckBox = false;
	ListModel model = this.getModel();
	
	// fall back to the list model when no description model is set
	ListModel descriptionModel = this.getDescriptionModel();
	if (descriptionModel == null)
	    descriptionModel = model;
	
	int modSize = model.getSize();
	int i;
	int k;
	int height = 0;
	// A size of 0 is replaced by the model size further down.
	int tempSize = this.getSize();

	// In images-only mode every item must be a JavaScriptNode or a ValueItem, otherwise the call
	// throws before any markup is written. JavaScriptNodes in the model are flagged in place.
	if (this.isImagesOnly()) {
	    for (k = 0; k <= modSize - 1; k++) {
		if (!(model.getElementAt(k) instanceof JavaScriptNode)
		    && !(model.getElementAt(k) instanceof com.ralnoro.util.ValueItem)) {
		    throw new IllegalArgumentException(com.ralnoro.servlet.tbeans.form.RB.getStringResource(PARENT_RB_KEY, "wrongItem.txt", this.getLocale()));
		} else if (model.getElementAt(k) instanceof JavaScriptNode) {
		    ((JavaScriptNode)model.getElementAt(k)).setImagesOnly(true);
		}
	    }
	}

	String prolog = this.getTagProlog();
	if (prolog != null) {
	    out.write(prolog);
	}

	Map listBoxStyles = this.getStyleMap();
	// For the combo-box type, a zero-height, absolutely positioned iframe goes before the table,
	// with optional class (prefixed) and inline style from the LISTBOXVIEW_FRAME entry.
	if (this.getType() == "ComboBoxView") {
	    out.print("<iframe id='" + this.getId() + "_Frame' name=\"" + this.getName() + "_Frame\" frameborder=\"0\"");
	    out.print("src=\"javascript:'<html></html>';\"");
	    StyleInfo iframeSI = (StyleInfo)listBoxStyles.get(this.LISTBOXVIEW_FRAME);
	    if (iframeSI != null) {
		String iframeStyleClass = iframeSI.getClassid();
		if ((iframeStyleClass != null ) && (iframeStyleClass.length() > 0 )) {
		    out.print(" class=\"" + this.getStyleClassPrefix() + iframeStyleClass + "\"");
		}
	    }
	    out.print(" scrolling=\"no\" style=\"position:absolute;z-index:2;height:0px; ");
	    if (iframeSI != null) {
		String iframeStyle = iframeSI.getStyle();
		if ((iframeStyle != null ) && (iframeStyle.length() > 0 )) {
		    out.print(iframeStyle);
		}
	    }
	    out.print("\">");
	    out.println("</iframe>");
	}
	
	// The table id uses getName while the iframe uses getId; the script later refers to these ids
	// by name.
	out.print("<table id='" + this.getName() + "_Table' border=\"0\" cellspacing=\"0\" cellpadding=\"0\" >");
	out.println("<tr><td>");
	out.print("<div id='" + this.getName() + "_div'");
	String styleValue = "";
	// A non-empty XP style wins and is written without the z-index and position rules. Otherwise
	// the plain outer-div style is used, with those rules in front of it. Both entries are
	// dereferenced without a null check, so the map must return a StyleInfo for each.
	StyleInfo lbDivSI = new StyleInfo();
	lbDivSI = (StyleInfo)listBoxStyles.get(this.LISTBOXVIEW_OUTER_DIV_XP);
	styleValue = lbDivSI.getStyle();
	if ((styleValue != null ) && (styleValue.length() > 0)) {
	    out.print(" style=\"-moz-user-select: none; "+styleValue+"\"");
	} else {
	    lbDivSI = (StyleInfo)listBoxStyles.get(this.LISTBOXVIEW_OUTER_DIV);
	    styleValue = lbDivSI.getStyle();
	    if ((styleValue != null ) && (styleValue.length() > 0)) {
		out.print(" style=\"-moz-user-select: none;z-index:9;position:relative; "+styleValue+"\"");
	    } else {
		out.print(" style=\"-moz-user-select: none;z-index:9;position:relative;\"");
	    }
	}
	out.println(">");
	// The div is left empty here; the renderer call at the end of the script draws the list into
	// it.
	out.println("</div>");
	out.println("</td></tr>");
	out.println("</table>");
	out.println("");
	out.println(JavaScriptIncludeHandler.getStartScript());
	out.println("");
	out.println("");

	// Each non-empty handler is registered on the wrapper div inside function(event){...}, so
	// handler text can refer to event.
	out.println(tab + "var " + this.getId() + "_dEl = document.getElementById('" + this.getName() + "_div');");
	if ((getOnClick() != null) && (getOnClick().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'click', function(event){"+getOnClick()+";}, false);");
	}
	if ((getOnMouseMove() != null) && (getOnMouseMove().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'mousemove', function(event){"+getOnMouseMove()+";}, false);");
	}
	if ((getOnMouseUp() != null) && (getOnMouseUp().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'mouseup', function(event){"+getOnMouseUp()+";}, false);");
	}
	if ((getOnKeyDown() != null) && (getOnKeyDown().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'keydown', function(event){"+getOnKeyDown()+";}, false);");
	}
	if ((getOnKeyUp() != null) && (getOnKeyUp().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'keyup', function(event){"+getOnKeyUp()+";}, false);");
	}
	if ((getOnKeyPress() != null) && (getOnKeyPress().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'keypress', function(event){"+getOnKeyPress()+";}, false);");
	}
	if ((getOnSelect() != null) && (getOnSelect().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'select', function(event){"+getOnSelect()+";}, false);");
	}
	if ((getOnDblClick() != null) && (getOnDblClick().length() > 0)) {
	    out.println("sas_registerEventHandler("+this.getId()+"_dEl, 'dblclick', function(event){"+getOnDblClick()+";}, false);");
	}
	out.println("");
	out.println("");
	
	// Passes the list name and four prefixed class names in a fixed order: XP table, XP outer div,
	// table, outer div. These entries are also read without null checks.
	out.println("sas_ListBoxView_setVersionStyles(");
	out.println(tab + "\"" + this.getName() + "\",");
	StyleInfo tableSI = new StyleInfo();
	StyleInfo oDivSI = new StyleInfo();
	tableSI = (StyleInfo)listBoxStyles.get(this.LISTBOXVIEW_TABLE_XP);
	out.println(tab + "\"" + this.getStyleClassPrefix() + tableSI.getClassid() + "\",");
	oDivSI = (StyleInfo)listBoxStyles.get(this.LISTBOXVIEW_OUTER_DIV_XP);
	out.println(tab + "\"" + this.getStyleClassPrefix() + oDivSI.getClassid() + "\",");
	tableSI = (StyleInfo)listBoxStyles.get(this.LISTBOXVIEW_TABLE);
	out.println(tab + "\"" + this.getStyleClassPrefix() + tableSI.getClassid() + "\",");
	oDivSI = (StyleInfo)listBoxStyles.get(this.LISTBOXVIEW_OUTER_DIV);
	out.println(tab + "\"" + this.getStyleClassPrefix() + oDivSI.getClassid() + "\"");
	out.println(");");

	// Assigns the new client object to two globals, the bare name and name_Obj, which the rest of
	// the script uses.
	out.println(this.getName() + " = " + this.getName() + "_Obj = new " + this.getListConstructorName() + "('" + this.getName() + "');");
	out.println("");
	// Gathers all configuration into _init, which is called right after it is defined.
	out.println(this.getName() + "_Obj._init = function()");
	out.println("{");
	String sClassPrefix = this.getStyleClassPrefix();
	// The prefix is emitted only when non-empty; the class names written below in _init are
	// unprefixed, unlike those passed to setVersionStyles.
	if(sClassPrefix != null && sClassPrefix.length() > 0){
	    out.println(tab+this.getName()+"_Obj.styleClassPrefix=\""+sClassPrefix+"\";");
	}
	
	Map lbStyles = this.getStyleMap();
	// Each style entry below follows one pattern: an absent entry is skipped, and its class and
	// inline style are each emitted only when non-empty.
	StyleInfo iDivSI = (StyleInfo)lbStyles.get(this.LISTBOXVIEW_INNER_DIV);
	if (iDivSI != null) {
	    String iDivStyleClass = iDivSI.getClassid();
	    if ((iDivStyleClass != null ) && (iDivStyleClass.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.styleClass=\"" + iDivStyleClass + "\";");
	    }
	    String iDivStyle =iDivSI.getStyle();
	    if ((iDivStyle != null ) && (iDivStyle.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.style=\"" + iDivStyle + "\";");
	    }
	}
	
	StyleInfo imgSI = (StyleInfo)lbStyles.get(this.LISTBOXVIEW_IMAGES);
	if (imgSI != null) {
	    String imgStyleClass = imgSI.getClassid();
	    if ((imgStyleClass != null ) && (imgStyleClass.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.imageStyleClass=\"" + imgStyleClass + "\";");
	    }
	    String imgStyle =imgSI.getStyle();
	    if ((imgStyle != null ) && (imgStyle.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.imageStyle=\"" + imgStyle + "\";");
	    }
	}
	StyleInfo noimgSI = (StyleInfo)lbStyles.get(this.LISTBOXVIEW_NO_IMAGES);
	if (noimgSI != null) {
	    String noimgStyleClass = noimgSI.getClassid();
	    if ((noimgStyleClass != null ) && (noimgStyleClass.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.noimageStyleClass=\"" + noimgStyleClass + "\";");
	    }
	    String noimgStyle = noimgSI.getStyle();
	    if ((noimgStyle != null ) && (noimgStyle.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.noimageStyle=\"" + noimgStyle + "\";");
	    }
	}
	StyleInfo txtSI = (StyleInfo)lbStyles.get(this.LISTBOXVIEW_TEXT);
	if (txtSI != null) {
	    String txtStyleClass = txtSI.getClassid();
	    if ((txtStyleClass != null ) && (txtStyleClass.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.textStyleClass=\"" + txtStyleClass + "\";");
	    }
	    String txtStyle = txtSI.getStyle();
	    if ((txtStyle != null ) && (txtStyle.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.textStyle=\"" + txtStyle + "\";");
	    }
	}
	StyleInfo selSI = (StyleInfo)lbStyles.get(this.LISTBOXVIEW_SELECTED);
	if (selSI != null) {
	    String selStyleClass = selSI.getClassid();
	    if ((selStyleClass != null ) && (selStyleClass.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.selectedStyleClass=\"" + selStyleClass + "\";");
	    }
	    String selStyle = selSI.getStyle();
	    if ((selStyle != null ) && (selStyle.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.selectedStyle=\"" + selStyle + "\";");
	    }
	}
	StyleInfo higltSI = (StyleInfo)lbStyles.get(this.LISTBOXVIEW_ROW_HIGHLIGHT);
	if (higltSI != null) {
	    String higltStyleClass = higltSI.getClassid();
	    if ((higltStyleClass != null ) && (higltStyleClass.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.highlightStyleClass=\"" + higltStyleClass + "\";");
	    }
	    String higltStyle = higltSI.getStyle();
	    if ((higltStyle != null ) && (higltStyle.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.highlightStyle=\"" + higltStyle + "\";");
	    }
	}
	StyleInfo unhigltSI = (StyleInfo)lbStyles.get(this.LISTBOXVIEW_ROW_UNHIGHLIGHT);
	if (unhigltSI != null) {
	    String unhigltStyleClass = unhigltSI.getClassid();
	    if ((unhigltStyleClass != null ) && (unhigltStyleClass.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.unhighlightStyleClass=\"" + unhigltStyleClass + "\";");
	    }
	    String unhigltStyle = unhigltSI.getStyle();
	    if ((unhigltStyle != null ) && (unhigltStyle.length() > 0 )) {
		out.println(tab + this.getName() + "_Obj.unhighlightStyle=\"" + unhigltStyle + "\";");
	    }
	}
	
	// Tab index and access key are emitted as quoted strings only when set.
	String tabInd = this.getTabIndex();
	if (tabInd != null && tabInd.length() > 0) {
		out.println(tab + this.getName() + "_Obj.tabindex=\"" + tabInd + "\";");
	}
	String access = this.getAccessKey();
	if (access != null && access.length() > 0) {
		out.println(tab + this.getName() + "_Obj.accessKey=\"" + access + "\";");
	}
	
	// For example, a size of 0 with 7 model items emits size "7"; an empty model emits "0".
	if (tempSize == 0) {
	    tempSize = modSize;
	}
	out.println(tab + this.getName() + "_Obj.size=\"" + tempSize + "\";");
	int maxSelections = this.getMaximumNumberOfSelections();
	// Values below zero mean no limit and are omitted; 0 is emitted.
	if (maxSelections > -1) {
	    out.println(tab + this.getName() + "_Obj.maxNumberOfSelections=\"" + maxSelections + "\";");
	}
	String maxSelectionsMessage = this.getMaximumNumberOfSelectionsMessage();
	if ((maxSelectionsMessage != null) && (maxSelectionsMessage.length() > 0)) {
	    out.println(tab + this.getName() + "_Obj.maxSelectionsMessage=\"" + maxSelectionsMessage + "\";");
	} else {
	    // The default message is looked up without a locale, unlike the wrong-item message.
	    out.println(tab + this.getName() + "_Obj.maxSelectionsMessage=\"" + com.ralnoro.servlet.tbeans.form.html.RB.getStringResource(RB_KEY,"maxSelectionsMessage.txt") + "\";");
	}
	String typeList = this.getType();
	// A null or empty type falls back to "ListBoxView".
	if (typeList != null && typeList.length() > 0){
		out.println(tab + this.getName() + "_Obj.type=\"" + typeList + "\";");
	}else{
		out.println(tab + this.getName() + "_Obj.type=\"ListBoxView\";");
	}
	// The first item decides the list-wide node renderer. A ValueItem gets a fresh node carrying
	// the default renderer of JavaScriptNode, while a JavaScriptNode is used as is. Date values
	// use their label as the submitted value.
	if (modSize > 0) {
	    Object item = model.getElementAt(0);
	    if (item instanceof com.ralnoro.util.ValueItem) {
		node = new JavaScriptNode();
		labelText = ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
		if (this.isEncodeWhiteSpace()) {
		    labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
		}
		node.setText(labelText);
		String valueItemStr= "";
		if(((com.ralnoro.util.ValueItem)item).getValue() instanceof java.util.Date) {
			valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
		} else {
			valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getValueAsString(this.getLocale());
		}
		node.setValue(valueItemStr);
	    } else {
		// Replacing spaces rewrites the model's own node text. A second replacement finds no
		// spaces left, so the repeated in-place replacement in later passes changes nothing
		// further.
		if (this.isEncodeWhiteSpace()) {
			labelText = ((JavaScriptNode)item).getText();
			if (labelText != null) {
				labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
				((JavaScriptNode)item).setText(labelText);
			}
		}
		node = (JavaScriptNode) item;
	    }
	}
		
	// Read before the third pass fills in default renderers, so it reflects whatever the first
	// node holds at this point.
	out.println(tab + this.getName() + "_Obj.nodeRendererFunction=" + node.getRenderNodeFunctionName() + ";");

	labelText = null;
	
	node = new JavaScriptNode();
	// The first pass only measures the longest node text in characters. ValueItems get a scratch
	// node each, so the model's own JavaScriptNodes are never written over; those are inspected
	// directly.
	for (i = 0; i <= modSize - 1; i++) {
	    Object item = model.getElementAt(i);
	    if (item instanceof com.ralnoro.util.ValueItem) {
		node = new JavaScriptNode();
		node.setName(com.ralnoro.util.Util.getName("JavaScriptNode"));
		labelText = ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
		if (this.isEncodeWhiteSpace()) {
		    labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
		}
		node.setText(labelText);
		String valueItemStr= "";
		if(((com.ralnoro.util.ValueItem)item).getValue() instanceof java.util.Date) {
			valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
		} else {
			valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getValueAsString(this.getLocale());
		}
		node.setValue(valueItemStr);
	    } else {
			if (this.isEncodeWhiteSpace()) {
				labelText = ((JavaScriptNode)item).getText();
				if (labelText != null) {
					labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
					((JavaScriptNode)item).setText(labelText);
				}
		    }
		    node = (JavaScriptNode) item;
		}
			// Length is counted after encoding. For example, "New York" (8 characters) becomes
			// "New&#160;York" and counts as 13.
			labelText = node.getText();
			// track the length of the longest node text
			if (labelText != null && labelText.length() > maxWidth){
				maxWidth = labelText.length();
			}
	} // for i
	
	// An empty model, or one whose texts are all null or empty, gets a fixed width of 5.
	if (maxWidth == 0) {
	    out.println(tab + this.getName() + "_Obj.maxNodeWidth=5;");
	} else {
	    node = new JavaScriptNode();
	    // Second pass, only needed when there is text: it detects images and checkbox renderers,
	    // which both widen the column.
	    for (i = 0; i <= modSize - 1; i++) {
		Object item = model.getElementAt(i);
		if (item instanceof com.ralnoro.util.ValueItem) {
		    node = new JavaScriptNode();
		    node.setName(com.ralnoro.util.Util.getName("JavaScriptNode"));
		    labelText = ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
			if (this.isEncodeWhiteSpace()) {
				labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
			}
			node.setText(labelText);
			String valueItemStr= "";
			if(((com.ralnoro.util.ValueItem)item).getValue() instanceof java.util.Date) {
				valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
			} else {
				valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getValueAsString(this.getLocale());
			}
			node.setValue(valueItemStr);
		} else {
			if (this.isEncodeWhiteSpace()) {
				labelText = ((JavaScriptNode)item).getText();
				if (labelText != null) {
					labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
					((JavaScriptNode)item).setText(labelText);
				}
		    }
		    node = (JavaScriptNode) item;
		}
		
		String nImg = node.getImage();
		// Any non-null image or image URI counts here, even an empty one, whereas the insert pass
		// below requires a non-empty value.
		if ((nImg != null) || (node.getImageURI() != null)) {
			hasImages = true;
		}
		// check box nodes need extra width as well
		if (node.getRenderNodeFunctionName() == "sas_Node_checkBoxListRenderer") {
			hasCheckBox = true;
		}
	    } // for i

		// For example, a longest text of 10 with an image or checkbox present gives maxNodeWidth
		// 14. Only images set hasNodeImages.
		if (hasImages || hasCheckBox) {
	    	maxWidth = maxWidth + 4;
	    }
	    out.println(tab + this.getName() + "_Obj.maxNodeWidth=" + maxWidth + ";");
	    if (hasImages) {
		out.println(tab + this.getName() + "_Obj.hasNodeImages = true;");
	    }
	} // maxWidth > 0
	out.println(tab + this.getName() + "_Obj.imageLoc='" + this.getImageLocation() + "';");
	if (this.isImagesEnabled()) {
	    out.println(tab + this.getName() + "_Obj.imagesEnabled=true;");
	} else {
	    out.println(this.getName() + "_Obj.imagesEnabled=false;");
	}
	if (this.getMultipleSelections()) {
	    out.println(tab + this.getName() + "_Obj.allowMultiple=true;");
	}
	
	// selectedIndex is always emitted. A one-element list is assigned explicitly, because
	// JavaScript's new Array(n) with one number creates an empty array of length n. An empty array
	// goes to the else branch and yields new Array().
	out.println(tab + this.getName() + "_Obj.selectedIndex=" + this.getSelectedIndex() + ";");
	int[] tempIndexes = this.getSelectedIndexes();
	if (tempIndexes != null) {
	    if (tempIndexes.length == 1) {
		out.println(tab + this.getName() + "_Obj.selectedIndexes= new Array();");
		out.println(tab + this.getName() + "_Obj.selectedIndexes[0] = " + tempIndexes[0] + ";");
	    }else {
		out.print(tab + this.getName() + "_Obj.selectedIndexes= new Array(");
		for (int x = 0; x < tempIndexes.length; x++) {
		    out.print(tempIndexes[x]);
		    if (x < tempIndexes.length-1) {
			out.print(",");
		    }
		}
		out.println(");");
	    }
	}
	

	// These names must match the div and table ids written in the markup above.
	out.println(tab + this.getName() + "_Obj.wrapperName=\"" + this.getName() + "_div\";");
	out.println(tab + this.getName() + "_Obj.tableName=\"" + this.getName() + "_Table\";");
    	if (!(this.isEnabled())) {
	    out.println(tab + this.getName() + "_Obj.disabled=true;");
    	}

	// Function names are emitted unquoted, so each must name a JavaScript function visible to the
	// page.
	String selectNodeFuncName = this.getSelectNodeFunctionName();
	if (selectNodeFuncName != null && selectNodeFuncName.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.selectNodeFunction = " + selectNodeFuncName + ";");
	}
	String deselectNodeFuncName = this.getDeselectNodeFunctionName();
	if (deselectNodeFuncName != null && deselectNodeFuncName.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.deselectNodeFunction = " + deselectNodeFuncName + ";");
	}
	String preSelectNodeFuncName = this.getPreSelectNodeFunctionName();
	if (preSelectNodeFuncName != null && preSelectNodeFuncName.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.preselectNodeFunction = " + preSelectNodeFuncName + ";");
	}
	String postSelectNodeFuncName = this.getPostSelectNodeFunctionName();
	if (postSelectNodeFuncName != null && postSelectNodeFuncName.length() > 0) {
	    out.println(tab+this.getName()+"_Obj.postselectNodeFunction = " + postSelectNodeFuncName + ";");
	}
	// Mouse handlers are wrapped as function(node){...}, and onChange as
	// function(node,event){...}; onBlur and onFocus below are stored as quoted strings instead.
	String mOver = this.getOnMouseOver();
	if (mOver != null && mOver.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.useMouseOver = true;");
	    out.println(tab + this.getName() + "_Obj.onMouseOver=function(node){" + mOver + "};");
	    out.println("");
	}
	String mOut = this.getOnMouseOut();
	if (mOut != null && mOut.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.useMouseOut = true;");
	    out.println(tab + this.getName() + "_Obj.onMouseOut=function(node){" + mOut + "};");
	    out.println("");
	}
	String mDown = this.getOnMouseDown();
	if (mDown != null && mDown.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.useMouseDown = true;");
	    out.println(tab + this.getName() + "_Obj.onMouseDown=function(node){" + mDown + "};");
	    out.println("");
	}
	String oChange = this.getOnChange();
	if (oChange != null && oChange.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.useOnChange = true;");
	    out.println(tab + this.getName() + "_Obj.onChange=function(node,event){" + oChange + "};");
	    out.println("");
	}
	String oBlur = this.getOnBlur();
	if (oBlur != null && oBlur.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.onBlur=\"" + oBlur + "\";");
	}
	String oFocus = this.getOnFocus();
	if (oFocus != null && oFocus.length() > 0) {
	    out.println(tab + this.getName() + "_Obj.onFocus=\"" + oFocus + "\";");
	}
	this.writeAdditionalInitParams(out);
	// Registering the object is the last step of _init, after all properties and any subclass
	// additions are set.
	out.println(tab + "sas_ListBoxView_ObjectList_addObject(" + this.getName() + "_Obj);");
	out.println("}");
	
	// Runs the init function immediately, before any node is inserted.
	out.println(this.getName() + "_Obj._init();");
	out.println("");
	
	String render = "";
	String imageStyle = "";
	String constructorName = "";
	String paramsForJS = "";
	Map args = null;
	// Third pass emits the nodes. Item types are checked here whatever the mode, but a wrong item
	// now throws after much of the output has already been written.
	if (modSize > 0) {
	    node = new JavaScriptNode();
	    for (i = 0; i <= modSize - 1; i++) {
		if (!(model.getElementAt(i) instanceof JavaScriptNode)
		    && !(model.getElementAt(i) instanceof com.ralnoro.util.ValueItem)) {
		    throw new IllegalArgumentException(com.ralnoro.servlet.tbeans.form.RB.getStringResource(PARENT_RB_KEY, "wrongItem.txt", this.getLocale()));
		}
		Object item = model.getElementAt(i);
		if (item instanceof com.ralnoro.util.ValueItem) {
		    node = new JavaScriptNode();
		    node.setName(com.ralnoro.util.Util.getName("JavaScriptNode"));
		    labelText = ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
		    if (this.isEncodeWhiteSpace()) {
				labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
			}
			node.setText(labelText);
			String valueItemStr= "";
			if(((com.ralnoro.util.ValueItem)item).getValue() instanceof java.util.Date) {
				valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getLabel(this.getLocale());
			} else {
				valueItemStr = (String) ((com.ralnoro.util.ValueItem)item).getValueAsString(this.getLocale());
			}
			node.setValue(valueItemStr);
		} else {
			if (this.isEncodeWhiteSpace()) {
				labelText = ((JavaScriptNode)item).getText();
				if (labelText != null) {
					labelText = com.ralnoro.util.Strings.replace(labelText, 0, -1, " ", "&#160;");
					((JavaScriptNode)item).setText(labelText);
				}
		    }
		    node = (JavaScriptNode) item;
		}
		// Nodes are tied to the list's id, except for the combo-box type.
		if (this.getType() != "ComboBoxView"){
			node.setParentId(this.getId());
		}
		render = node.getRenderNodeFunctionName();
		// Nodes without a renderer get the default one here, after nodeRendererFunction was
		// already written.
		if (render == null) {
		    node.setRenderNodeFunctionName("sas_Node_nodeRender");
		}
		Map lstStyle = this.getStyleMap();
		Map nodeStyle = node.getStyleMap();
		String lablImg = node.getImage();
		String lablImgURI = node.getImageURI();
		StyleInfo _imgSI = new StyleInfo();
		//logic for image or not
		if ((lablImg != null) && (lablImg.length() > 0 ) || (lablImgURI != null) && (lablImgURI.length() > 0 ) ) {
		    //has an image so just pass the list style for it
		    _imgSI = (StyleInfo)lstStyle.get("LISTBOXVIEW_IMAGES");
		} else {
		    //no images so have to pass along to the node
		    _imgSI = (StyleInfo)lstStyle.get("LISTBOXVIEW_NO_IMAGES");
		}
		// These puts write the list's style objects into each node's own map, which for model
		// JavaScriptNodes changes the model items themselves.
		nodeStyle.put("JAVASCRIPTNODE_IMAGE", _imgSI);
		nodeStyle.put("JAVASCRIPTNODE_TEXT", (StyleInfo)lstStyle.get("LISTBOXVIEW_TEXT"));
		nodeStyle.put("JAVASCRIPTNODE_SELECTED_TEXT", (StyleInfo)lstStyle.get("LISTBOXVIEW_SELECTED"));

		constructorName = node.getNodeConstructorName();
		args = node.getNodeConstructorParameters();
		paramsForJS = node.createNodeParameterString(args);

		// Each node is also assigned to a global named list name, underscore, node name. ValueItem
		// nodes get generated names through Util.getName.
		out.println(this.getName() + "_Obj.insertNode(" + this.getName() + "_" + node.getName() + " = new " + constructorName + "({" + paramsForJS + "}));");
	    } // for i
	}
	out.println("");
	out.println("");
	// Draws the list into the wrapper div, then applies the selection.
	out.println(this.getName() + "_Obj.renderer('" + this.getName() + "_div');");
	out.println(this.getName() + "_Obj.setSelectedIndex(" + this.getSelectedIndex() + ");");
	int[] selIndexes = this.getSelectedIndexes();
	// The index array is applied only when no single index is selected. The print without a
	// newline is ended by the println that follows.
	if ((this.getSelectedIndex() == -1) && (selIndexes != null)) {
	    out.print("var selectedIndexes= [");
	    for (int x = 0; x < selIndexes.length; x++) {
		out.print(selIndexes[x]);
		if (x < selIndexes.length - 1) {
		    out.print(",");
		}
	    }
	    out.println("];");
	    out.print(this.getName() + "_Obj.setSelectedIndexes(selectedIndexes);");
	}
	out.println("");
	out.println("");
	out.println(JavaScriptIncludeHandler.getEndScript(null));

	// Resources are released after a full render, as on the invisible path.
	this.cleanUpResources();
    } // write
} // ListBoxView

/*
 * Renders a combo box as HTML followed by inline JavaScript that builds and wires a client-side
 * object for it. write() validates and measures the model entries and copies list styles from this
 * component's style map into the child ListBoxView. It then takes one of three paths: editable
 * with an iframe (a TextEntry layered over a select element), editable without one (a TextEntry
 * with a ListBoxView drop-down in a positioned div), or non-editable (a script-built label node
 * with a ListBoxView drop-down). getNodeConstructorParameters and createNodeParameterString build
 * the object literal passed to the client constructor. The listBoxView and textEntry children are
 * created once and reconfigured on each write.
 */
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseComboBoxView;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.util.validators.JavaScriptValidationOnChangeInterface;
import com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator;
import com.ralnoro.servlet.util.ClientInfo;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.validators.CompositeValidator;
import com.ralnoro.util.validators.ValidationInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * Renders an HTML combo box.
 *
 * <p>An editable combo box renders a text entry with a drop-down list. The
 * drop-down list is drawn by a ListBoxView, or by a select element when the
 * combo box is rendered using an iframe. A non-editable combo box shows the
 * selected node and a ListBoxView drop-down list.</p>
 *
 * <p>Model entries must be JavaScriptNode or ValueItem instances; a
 * non-editable combo box accepts only JavaScriptNode entries.</p>
 */
@SASScope("ALL")
public class ComboBoxView
    extends BaseComboBoxView
    implements ComboBoxViewStyleKeysInterface, ComplexStyleInterface
{
	//Resource bundle stuff
	public static final String RB_KEY = "ComboBoxView.";
	/**
	 * Resource prefix used with the key "wrongItem.txt" to build the localized message of each
	 * IllegalArgumentException that write() throws when a model entry has an unsupported type.
	 */
	public static final String PARENT_RB_KEY="BaseFormElement.";
	
    // -----------------------------------------------
    // Style map initial values
    // -----------------------------------------------
    private MapWithDefaults componentStyleMap;
    /**
     * Shared by all instances and filled once by setupDefaultStyleMap; each instance reaches these
     * defaults through its own componentStyleMap, and the default entries point at the static
     * StyleInfo objects declared below.
     */
    private final static HashMap defaultStyleMap = new HashMap();
    /**
     * Each constant pairs a style key registered in setupDefaultStyleMap with a CSS class id; when
     * write() emits one of these class ids directly, it puts getStyleClassPrefix() in front of it.
     */
    private final static ImmutableStyleInfo ComboBoxViewEditTxtCtrlStyle = 
    	new ImmutableStyleInfo("comboBoxViewTextCtrl");
    private final static ImmutableStyleInfo ComboBoxViewEditDivStyle = 
    	new ImmutableStyleInfo("comboBoxViewDropDown");
    private final static ImmutableStyleInfo ComboBoxViewEditTableStyle = 
    	new ImmutableStyleInfo("comboBoxViewTable");
    private final static ImmutableStyleInfo ComboBoxViewEditOptionStyle = 
    	new ImmutableStyleInfo("comboBoxViewOption");
    private final static ImmutableStyleInfo ComboBoxViewEditTxtCellStyle = 
    	new ImmutableStyleInfo("comboBoxViewTextCell");
    private final static ImmutableStyleInfo ComboBoxViewEditImgCellStyle = 
    	new ImmutableStyleInfo("comboBoxViewEditImageCell");
    private final static ImmutableStyleInfo ComboBoxViewEditDisplayStyle = 
    	new ImmutableStyleInfo("comboBoxViewDisplayEditTbl");
    private final static ImmutableStyleInfo ComboBoxViewImageStyle = 
        new ImmutableStyleInfo("comboBoxViewImages");
    private final static ImmutableStyleInfo ComboBoxViewListStyle = 
        new ImmutableStyleInfo("comboBoxViewList");
    private final static ImmutableStyleInfo ComboBoxViewLabelDivStyle = 
    	new ImmutableStyleInfo("comboBoxViewLabel");
    /**
     * Shares its class id with ComboBoxViewEditDivStyle; the editable non-iframe path reads its
     * drop-down div class through COMBOBOXVIEW_EDIT_DIV, and the non-editable path reads it
     * through COMBOBOXVIEW_LIST_DIV, so both drop-downs start with the same class.
     */
    private final static ImmutableStyleInfo ComboBoxViewListDivStyle = 
    	new ImmutableStyleInfo("comboBoxViewDropDown");
    private final static ImmutableStyleInfo ComboBoxViewNoImageStyle = 
    	new ImmutableStyleInfo("comboBoxViewNoImages");
    private final static ImmutableStyleInfo ComboBoxViewListTextStyle = 
    	new ImmutableStyleInfo("comboBoxViewListText");
    private final static ImmutableStyleInfo ComboBoxViewListTableStyle = 
    	new ImmutableStyleInfo("comboBoxViewListTable");
    private final static ImmutableStyleInfo ComboBoxViewListSelectedStyle = 
    	new ImmutableStyleInfo("comboBoxViewListSelected");
    private final static ImmutableStyleInfo ComboBoxViewListHighlightStyle  = 
    	new ImmutableStyleInfo("comboBoxViewListHighlight");
    private final static ImmutableStyleInfo ComboBoxViewListUnHighlightStyle  = 
    	new ImmutableStyleInfo("comboBoxViewListUnHighlight");
    private final static ImmutableStyleInfo ComboBoxViewArrowCellStyle = 
    	new ImmutableStyleInfo("comboBoxViewArrowCell");
    private final static ImmutableStyleInfo ComboBoxViewButtonStyle = 
    	new ImmutableStyleInfo("comboBoxViewButton");
    private final static ImmutableStyleInfo ComboBoxViewTableStyle = 
    	new ImmutableStyleInfo("comboBoxViewDisplayTable");
    private final static ImmutableStyleInfo ComboBoxViewLeftTableCellStyle = 
    	new ImmutableStyleInfo("comboBoxViewLeftTableCell");
    /**
     * write() does not pick between the default, XP and Vista variants of the table, left cell,
     * label div, arrow cell and button styles; it passes all of their class ids as positional
     * arguments to the client createComboBoxView call and leaves the choice to that code.
     */
    private final static ImmutableStyleInfo ComboBoxViewTableXPStyle = 
    	new ImmutableStyleInfo("comboBoxViewDisplayTableXP");
    private final static ImmutableStyleInfo ComboBoxViewLeftTableCellXPStyle = 
    	new ImmutableStyleInfo("comboBoxViewLeftTableCellXP");
    private final static ImmutableStyleInfo ComboBoxViewLabelDivXPStyle = 
    	new ImmutableStyleInfo("comboBoxViewLabelXP");
    private final static ImmutableStyleInfo ComboBoxViewArrowCellXPStyle = 
    	new ImmutableStyleInfo("comboBoxViewArrowCellXP");
    private final static ImmutableStyleInfo ComboBoxViewButtonXPStyle = 
    	new ImmutableStyleInfo("comboBoxViewButtonXP");
    private final static ImmutableStyleInfo ComboBoxViewButtonDiv1Style = 
    	new ImmutableStyleInfo("comboBoxViewButtonDiv1");
    private final static ImmutableStyleInfo ComboBoxViewButtonDiv2Style = 
    	new ImmutableStyleInfo("comboBoxViewButtonDiv2");
    private final static ImmutableStyleInfo ComboBoxViewButtonDiv3Style = 
    	new ImmutableStyleInfo("comboBoxViewButtonDiv3");
    private final static ImmutableStyleInfo ComboBoxViewButtonDiv4Style = 
    	new ImmutableStyleInfo("comboBoxViewButtonDiv4");
    private final static ImmutableStyleInfo ComboBoxViewEditButtonStyle = 
    	new ImmutableStyleInfo("comboBoxViewEditButton");
    private final static ImmutableStyleInfo ComboBoxViewEditLabelDiv1Style = 
    	new ImmutableStyleInfo("comboBoxViewEditLabelDiv1");
    private final static ImmutableStyleInfo ComboBoxViewEditLabelDiv2Style = 
    	new ImmutableStyleInfo("comboBoxViewEditLabelDiv2");
    /**
     * These label-div variants are not passed to the client constructor; in the editable
     * non-iframe path the emitted script picks one of DIV1XP, DIV1VISTA or DIV1 for the label div
     * by a user-agent and display-style test.
     */
    private final static ImmutableStyleInfo ComboBoxViewEditLabelDiv1XPStyle = 
    	new ImmutableStyleInfo("comboBoxViewEditLabelDiv1XP");
    private final static ImmutableStyleInfo ComboBoxViewEditLabelDiv2XPStyle = 
    	new ImmutableStyleInfo("comboBoxViewEditLabelDiv2XP");
    private final static ImmutableStyleInfo ComboBoxViewEditLabelDiv1VistaStyle = 
    	new ImmutableStyleInfo("comboBoxViewEditLabelDiv1Vista");
    private final static ImmutableStyleInfo ComboBoxViewEditLabelDiv2VistaStyle = 
    	new ImmutableStyleInfo("comboBoxViewEditLabelDiv2Vista");
    private final static ImmutableStyleInfo ComboBoxViewTableVistaStyle = 
    	new ImmutableStyleInfo("comboBoxViewDisplayTableVista");
    private final static ImmutableStyleInfo ComboBoxViewLeftTableCellVistaStyle = 
    	new ImmutableStyleInfo("comboBoxViewLeftTableCellVista");
    private final static ImmutableStyleInfo ComboBoxViewLabelDivVistaStyle = 
    	new ImmutableStyleInfo("comboBoxViewLabelVista");
    private final static ImmutableStyleInfo ComboBoxViewArrowCellVistaStyle = 
    	new ImmutableStyleInfo("comboBoxViewArrowCellVista");
    private final static ImmutableStyleInfo ComboBoxViewButtonVistaStyle = 
    	new ImmutableStyleInfo("comboBoxViewButtonVista");
    /**
     * COMBOBOXVIEW_FRAME is read on all three rendering paths for the iframe element,
     * COMBOBOXVIEW_FRAME_TABLE by both editable paths for the outer table, and
     * COMBOBOXVIEW_FRAME_SELECT only by the iframe path for the select element.
     */
    private final static ImmutableStyleInfo ComboBoxViewFrameStyle = 
    	new ImmutableStyleInfo("comboBoxViewIFrame");
    private final static ImmutableStyleInfo ComboBoxViewFrameSelectStyle = 
    	new ImmutableStyleInfo("comboBoxViewIFrameSelect");
    private final static ImmutableStyleInfo ComboBoxViewFrameTableStyle = 
    	new ImmutableStyleInfo("comboBoxViewIFrameTable");
    /**
     * Created in the constructor and reused by every write(); write() resets its model, request,
     * response, locale, style prefix, copied style entries, id, size and handlers each time, so
     * settings made on it directly between writes can be overwritten.
     */
    private ListBoxView listBoxView;
    /**
     * Rebuilt as a new HashMap on each getNodeConstructorParameters call and left holding the most
     * recent result.
     */
    Map parameters = null;
    /**
     * Rendered as the text field in both editable paths; write() reassigns its id, description,
     * custom attributes and text before each render, so the constructor's id only holds until the
     * first editable write.
     */
    private TextEntry textEntry;
    
	static
	{
		// Registers the alias that write() passes to JavaScriptIncludeHandler.writeIncludes, tying
		// the script include for this class to the name "COMBOBOXVIEW".
		JavaScriptIncludeHandler.addAlias(ComboBoxView.class, "COMBOBOXVIEW");
	} 

	/**
	 * Synchronized on the class so constructors running on several threads do not fill the shared
	 * map at the same time; the size()==0 test turns every call after the first into a no-op, so
	 * each constructor can call it unconditionally.
	 */
	private static synchronized void setupDefaultStyleMap()
	{
		if (defaultStyleMap.size()==0){
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_TEXTCTRL", ComboBoxViewEditTxtCtrlStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_DIV", ComboBoxViewEditDivStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_TABLE", ComboBoxViewEditTableStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_OPTION", ComboBoxViewEditOptionStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_TEXT_CELL", ComboBoxViewEditTxtCellStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_IMAGE_CELL", ComboBoxViewEditImgCellStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_TABLE_DISPLAY", ComboBoxViewEditDisplayStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_IMAGES", ComboBoxViewImageStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LIST", ComboBoxViewListStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LABEL_DIV", ComboBoxViewLabelDivStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LIST_DIV", ComboBoxViewListDivStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_NO_IMAGES", ComboBoxViewNoImageStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LIST_TEXT", ComboBoxViewListTextStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LIST_TABLE", ComboBoxViewListTableStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LIST_SELECTED", ComboBoxViewListSelectedStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LIST_HIGHLIGHT", ComboBoxViewListHighlightStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LIST_UNHIGHLIGHT", ComboBoxViewListUnHighlightStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_ARROW_CELL", ComboBoxViewArrowCellStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_BUTTON", ComboBoxViewButtonStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_TABLE", ComboBoxViewTableStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_TABLE_CELL_LEFT", ComboBoxViewLeftTableCellStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_TABLE_CELL_LEFT_XP", ComboBoxViewLeftTableCellXPStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_TABLE_XP", ComboBoxViewTableXPStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LABEL_DIV_XP", ComboBoxViewLabelDivXPStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_ARROW_CELL_XP", ComboBoxViewArrowCellXPStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_BUTTON_XP", ComboBoxViewButtonXPStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_BUTTON_DIV1", ComboBoxViewButtonDiv1Style);
	    	defaultStyleMap.put("COMBOBOXVIEW_BUTTON_DIV2", ComboBoxViewButtonDiv2Style);
	    	defaultStyleMap.put("COMBOBOXVIEW_BUTTON_DIV3", ComboBoxViewButtonDiv3Style);
	    	defaultStyleMap.put("COMBOBOXVIEW_BUTTON_DIV4", ComboBoxViewButtonDiv4Style);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_BUTTON", ComboBoxViewEditButtonStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_FRAME", ComboBoxViewFrameStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_FRAME_SELECT", ComboBoxViewFrameSelectStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_FRAME_TABLE", ComboBoxViewFrameTableStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_LABEL_DIV1", ComboBoxViewEditLabelDiv1Style);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_LABEL_DIV2", ComboBoxViewEditLabelDiv2Style);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_LABEL_DIV1XP", ComboBoxViewEditLabelDiv1XPStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_LABEL_DIV2XP", ComboBoxViewEditLabelDiv2XPStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_LABEL_DIV1VISTA", ComboBoxViewEditLabelDiv1VistaStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_EDIT_LABEL_DIV2VISTA", ComboBoxViewEditLabelDiv2VistaStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_TABLE_CELL_LEFT_VISTA", ComboBoxViewLeftTableCellVistaStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_TABLE_VISTA", ComboBoxViewTableVistaStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_LABEL_DIV_VISTA", ComboBoxViewLabelDivVistaStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_ARROW_CELL_VISTA", ComboBoxViewArrowCellVistaStyle);
	    	defaultStyleMap.put("COMBOBOXVIEW_BUTTON_VISTA", ComboBoxViewButtonVistaStyle);
		}
	}
    /**
     * Default constructor.
     *
     */
    public ComboBoxView()
    {
        // Delegates with a name generated by Util.getName and an empty DefaultComboBoxModel; since
        // the name also becomes the id, child ids such as name+"_LBView" start out derived from
        // that generated name.
        this(Util.getName("ComboBoxView"), new DefaultComboBoxModel());
    }

    /**
     * Constructor used when a model is known.
     * @param name The name of the ComboBoxView.
     * @param model Model containing the entries to be rendered in the
     *  ComboBoxView.
     */
    public ComboBoxView(String name, ComboBoxModel model)
    {
		// Must run before the next line so the defaults are present when the per-instance
		// MapWithDefaults is built over defaultStyleMap.
		setupDefaultStyleMap();
		componentStyleMap = new MapWithDefaults(defaultStyleMap);
        // The same string serves as name and id; write() recomputes the list box id from getId()
        // at render time, so a later setId also renames the children it emits.
        setName(name);
        setId(name);
        setModel(model);
        // Iframe rendering starts off, so a new editable combo box takes the TextEntry plus
        // ListBoxView path unless setRenderUsingIFrame(true) is called.
        setRenderUsingIFrame(false);
        
        // The ids set here are provisional: write() resets the list box id on every render, and
        // each editable path gives the text entry its own id before writing it.
        listBoxView = new ListBoxView();
        listBoxView.setId(name+"_LBView");
        textEntry = new TextEntry(name+"_TxtEntry");
    }

    /**
     * Returns the style map used to render this object.
     */
    @Override
    public Map getStyleMap()
    {
    	// write() looks up every style key through this map, and the non-editable path also stores
    	// some of the StyleInfo objects it finds here into the label node's own style map.
    	return componentStyleMap;
    }
	
    /**
     * Set the style string for the given StyleInfo object stored at key. 
     */
    private void setStyle(Map map, String key, String style)
    {
    	// A key with no StyleInfo is ignored rather than created, so these helpers can only change
    	// entries already reachable through the map, such as the defaults registered in
    	// setupDefaultStyleMap.
    	StyleInfo si = (StyleInfo)map.get(key);
    	if ( si != null ) {
            si.setStyle(style);
    	}
    }

    /**
     * Set the style class id for the given StyleInfo object stored at key. 
     */
    private void setStyleClass(Map map, String key, String styleClass)
    {
    	StyleInfo si = (StyleInfo)map.get(key);
    	if ( si != null ) {
            si.setClassid(styleClass);
    	}
    }

    /**
     * Return the style string for the given StyleInfo object stored at key. 
     */
    private String getStyle(Map map, String key){
    	// Returns null both when the key is absent and when the stored StyleInfo has no style
    	// text, so a caller cannot tell the two cases apart.
    	StyleInfo si = (StyleInfo)map.get(key);
    	if ( si == null ) {
    		return null;
    	}
    	return si.getStyle(); 
    }
    
    /**
     * Return the style class id for the given StyleInfo object stored at key. 
     */
    private String getStyleClass(Map map, String key){
    	// Mirrors getStyle for the class id: a missing key yields null rather than an exception.
    	StyleInfo si = (StyleInfo)map.get(key);
    	if ( si == null ) {
    		return null;
    	}
    	return si.getClassid(); 
    }

    /**
     * This method escapes the eText for maximum compatibility with javascript.   This method
     *  delegates its work to other methods in the com.ralnoro.util.Strings class, so the specifics
     *   of how the String is escaped is documented in the com.ralnoro.util.Strings class.
     * @param eText The text to escape for use in the HTML files and JavaScript.
     */
    @SASScope
    public static String escapeElementText(String eText)
    {
        // A null input yields null rather than an exception.
        if (eText == null)
        {
            return null;
        }

        // XML quoting runs first and JavaScript escaping second, so the result carries both kinds
        // of escaping; write() applies it to ValueItem labels and values before they become
        // parameters of client node constructors.
        String val = com.ralnoro.util.Strings.quoteForXML(eText);
        val = com.ralnoro.util.Strings.escapeForJavaScript(val);

        return val;

    }

    /**
     * Writes the element to out.
     *
     * @param out The place to write to.
     *
     * @throws IOException if io exception occurs
     * @throws IllegalArgumentException if a model entry has an unsupported type
     */
    @Override
    public void write (PrintWriter out)
    throws IOException
    {
        // -----------------------------------------------
        //   Sanity check
        // -----------------------------------------------
        if (!isVisible())
        {
            // An invisible component writes nothing but still runs the same resource cleanup that
            // ends a normal write.
            cleanUpResources();
            return;
        }
		// Written before any markup or inline script of this component, using the alias registered
		// in the static block.
		JavaScriptIncludeHandler.writeIncludes(out, "COMBOBOXVIEW", getRequest());

        // An optional prolog string is emitted verbatim ahead of the component's own markup.
        String prolog = getTagProlog();
        
        if (prolog != null)
        {
            out.write(prolog);
        }

        ComboBoxModel model = getModel();
        // A missing description model falls back to the main model.
        ComboBoxModel descriptionModel = getDescriptionModel();
        if (descriptionModel == null)
        {
            descriptionModel = model;
        }

        // -----------------------------------------------
        //  Defining one place to modify escaping behavior
        // -----------------------------------------------
        final char quote1 [] = {'\"', '>', '<'};
        // Paired by index: each character of quote1 is replaced by the entity at the same position
        // of quote2, so a"b<c becomes a&quot;b&lt;c. Applying the replacement twice leaves the
        // result unchanged, because none of the three entities contains one of the three
        // characters.
        final String quote2 [] = {"&quot;", "&gt;", "&lt;"};

        JavaScriptNode n = null;
        // The tab strings only indent the generated markup and script; they do not affect how the
        // page behaves.
        String tab = "   ";
        String tab2 = tab+tab;
        String tab3 = tab2+tab;
        String tab4 = tab3+tab;

        // Stays -1 when no entry is selected; because the loops assign it for every selected
        // entry, the last selected index wins when several are selected.
        int selIndex = -1;

        // -----------------------------------------------
        // Length of the longest entry text
        // -----------------------------------------------
        int maxElementSize = 0;

        int i;
        // The model size is read once and every loop below iterates from 0 to modSize-1, so an
        // empty model skips all of them and renders a combo box with no entries.
        int modSize = model.getSize();
        // Images-only mode requires every entry to be a JavaScriptNode and sets the flag on each
        // node in the model itself, so the flag stays on the model's nodes after this write.
        if (isImagesOnly())
        {
            for (int k = 0; k <= modSize - 1; k++)
            {
                final Object o = model.getElementAt(k);
                if ((o instanceof JavaScriptNode) == false)
                {
                	throw new IllegalArgumentException(com.ralnoro.servlet.tbeans.form.RB.getStringResource(PARENT_RB_KEY, "wrongItem.txt", getLocale()));
                }
                final JavaScriptNode jsNde = (JavaScriptNode) o;
                jsNde.setImagesOnly(true);
            }
        }
        // ----------------------------------------------------------------------------------------
        // Make sure prior separator indices are cleared out!!
        // ----------------------------------------------------------------------------------------
        getSeparatorIndices().clear();

        String text;
        JavaScriptNode labelNode = null;
        Object item = null;
        // This pass rejects any entry that is neither a JavaScriptNode nor a ValueItem, records
        // the selected index and measures the longest display text; a node with empty text is
        // measured by its value, and the result later sizes separator lines, the label field's
        // size attribute and the width rule below.
        for (i = 0; i <= modSize - 1; i++)
        {
            item = model.getElementAt(i);
            if (((item instanceof JavaScriptNode) == false) && (item
                                                                instanceof
                                                                    ValueItem ==
                                                                    false))
            {
            	throw new IllegalArgumentException(com.ralnoro.servlet.tbeans.form.RB.getStringResource(PARENT_RB_KEY, "wrongItem.txt", getLocale()));
            }
            if (item instanceof JavaScriptNode)
            {
                labelNode = (JavaScriptNode) item;
                text = labelNode.getText();
                if (text == null || text.length() <= 0)
                {
                	text = labelNode.getValue();
                }
            }
            else
            {
                text = getValueItemLabel((ValueItem)item);
            }
            // Only a new maximum is recorded, and a node with an image or image URI adds 15 to it;
            // e.g. texts Red and Yellow with an image on Yellow give 6+15=21, and a later
            // 12-character text leaves 21 because 12 is not greater.
            if (text != null && text.length() > maxElementSize)
            {
                maxElementSize = text.length();
                if (labelNode != null &&
                    (labelNode.getImage() != null ||
                     labelNode.getImageURI() != null))
                {
                    maxElementSize += 15;
                }
            }

            if (isSelected(i))
            {
                selIndex = i;
            }
        }
		//
		// Width for Netscape, computed from the longest entry
		//
		String  widthValue = "100%";
		// The default 100% is kept when there is no request or ClientInfo.isNetscape() is false;
		// otherwise each character above or below 5 moves the width by 7 px from 64 px, e.g. 8
		// characters give 64+3*7=85, written as "85px;", and 0 characters give 64-5*7=29px.
		int diff = 0;
		if (getRequest() != null)
		{
			ClientInfo client = new ClientInfo(getRequest());
			if (client.isNetscape())
			{
				// base width = 64px for maxElementSize = 5 (5 is the default length)
				if (maxElementSize == 5)
				{
					widthValue = "64px;";
				}
				// add 7pix/character to 64px width for model Element > default size (5)
				else if (maxElementSize > 5)
				{
					diff = maxElementSize - 5;
					widthValue = (64 + (diff * 7)) + "px;";
				}
				// subtract 7pix/character to 64px width for model Element < default size (5)
				else if (maxElementSize < 5)
				{
					diff = 5 - maxElementSize;
					widthValue = (64 - (diff * 7)) + "px;";
				}
			}
		}
      
        Map comboStyles = getStyleMap();


        // ------------------------------------------------------------------------------
        // STEP 1 - Making ListBoxView object
        // ------------------------------------------------------------------------------
        listBoxView.setModel(model);
        // The list box is reconfigured from this component on every write, so model, request,
        // response, locale and style prefix changes made after construction reach the drop-down.
        listBoxView.setRequest(getRequest());
        listBoxView.setResponse(getResponse());
        listBoxView.setLocale(getLocale());
        listBoxView.setStyleClassPrefix(getStyleClassPrefix());

        // Move styles from ComboBoxView's map to listbox's style map.
        Map listStyle = listBoxView.getStyleMap();
        // The same StyleInfo objects are inserted into the list box's map under several list keys,
        // e.g. COMBOBOXVIEW_LIST serves the outer, inner and XP outer divs and
        // COMBOBOXVIEW_LIST_TABLE both table keys; a key missing from this component's map is
        // inserted as null.
        StyleInfo divStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST");
        listStyle.put("LISTBOXVIEW_OUTER_DIV", divStyle);
        listStyle.put("LISTBOXVIEW_INNER_DIV", divStyle);
        listStyle.put("LISTBOXVIEW_OUTER_DIV_XP", divStyle);
        StyleInfo txtStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST_TEXT");
        listStyle.put("LISTBOXVIEW_TEXT", txtStyle);
        StyleInfo selStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST_SELECTED");
        listStyle.put("LISTBOXVIEW_SELECTED", selStyle);
        StyleInfo tblStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST_TABLE"); 
        listStyle.put("LISTBOXVIEW_TABLE", tblStyle);
        listStyle.put("LISTBOXVIEW_TABLE_XP", tblStyle);
        StyleInfo imStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_IMAGES");
        listStyle.put("LISTBOXVIEW_IMAGES", imStyle);
        StyleInfo noimgStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_NO_IMAGES");
        listStyle.put("LISTBOXVIEW_NO_IMAGES", noimgStyle);
        StyleInfo hltStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST_HIGHLIGHT");
        listStyle.put("LISTBOXVIEW_ROW_HIGHLIGHT", hltStyle);
        StyleInfo unhltStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST_UNHIGHLIGHT");
        listStyle.put("LISTBOXVIEW_ROW_UNHIGHLIGHT", unhltStyle);
        listBoxView.setImageLocation(getImageLocation());

        //The following sets highlight/unhighlight functions in the ComboBoxView's list.
        listBoxView.setOnMouseOver("sas_ComboBoxView_highlightRow(node)");
        listBoxView.setOnMouseOut("sas_ComboBoxView_unhighlightRow(node)");
        // -----------------------------------------------
        //  Grab onchange function, set id and request
        //  information for use in ListBoxView.
        // -----------------------------------------------
        String onChange = getOnChange();
        // The change handler is forwarded only when non-empty, so an empty string leaves any
        // handler already set on the reused list box in place.
        if (onChange != null && onChange.length() > 0)
        {
            listBoxView.setOnChange(onChange);
        }

        listBoxView.setRequest(getRequest());
        // Resetting the id here, not only in the constructor, keeps the list box id equal to
        // getId()+"_LBView" after the combo box id changes; the emitted scripts refer to the list
        // box by names derived from this id.
        listBoxView.setId(getId()+"_LBView");

        ValidationInterface validation = getValidator();
        // Becomes true when a JavaScriptNode in the option loop has a non-empty launch URL; in the
        // iframe path it adds a launchURL call to the select's change handler.
        boolean urlUsed = false;

        
        // -----------------------------------------------------------------------------------------
        // This IF statement writes out this part of the ComboBoxView if it is EDITABLE.  Refer
        //   to the comment below for the else section.
        // -----------------------------------------------------------------------------------------
        if (isEditable())
        {
        	// Iframe rendering is read once here and chooses between the two editable layouts
        	// below.
        	boolean iframeBeingUsed = isRenderUsingIFrame();
            out.println("");

            labelNode = null;
            String selItem = getSelectedItem();
            getSelectedIndex();
            // A selected ValueItem is wrapped in a temporary JavaScriptNode: its text is the
            // item's label, and its value is the SpecialValues name, the localized label for a
            // Date, or the localized value string otherwise.
            if (selIndex > -1 && model.getElementAt(selIndex) instanceof ValueItem)
            {
            	ValueItem valueItem = ((ValueItem)model.getElementAt(selIndex));
            	labelNode = new JavaScriptNode();
            	labelNode.setText(getValueItemLabel(valueItem));
            	String valueItemStr = "";
            	if (valueItem.getValue() instanceof Date)
            	{
            		valueItemStr = valueItem.getLabel(getLocale());
                }
                else
                {
                	valueItemStr = valueItem.getValueAsString(getLocale());
                }  
            	labelNode.setValue(valueItem.getValue() instanceof SpecialValues ? ((SpecialValues)valueItem.getValue()).getName() : valueItemStr); 
            }
            else if (selIndex > -1)
            {
                labelNode = (JavaScriptNode)model.getElementAt(selIndex);
            }
            
            // Both the visible text and the hidden value prefer the selected node and fall back to
            // getSelectedItem(); e.g. with nothing selected and a selected item of abc, both
            // become abc, and with neither they stay empty strings.
            String lablValue = ""; 
            if (labelNode != null)
            {
                lablValue = labelNode.getText();
            }
            else if (selItem != null && selItem.length() > 0)
            {
                lablValue = selItem;
            }
            
            String hiddenValue = ""; 
            if (labelNode != null)
            {
                hiddenValue = labelNode.getValue();
            }
            else if (selItem != null && selItem.length() > 0)
            {
            	hiddenValue = selItem;
            }
            
            new StyleInfo();
            
            // -----------------------------------------------
            //   Table object for editable ComboBoxView.
            // -----------------------------------------------
            out.print("<table id='"+getId()+"_Table' cellspacing=\"0\" cellpadding=\"0\" ");
            // The table id getId()+"_Table" is looked up again by the emitted script to place the
            // drop-down and size the control; its class comes from COMBOBOXVIEW_FRAME_TABLE on
            // both editable paths.
            StyleInfo iframeTableSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_FRAME_TABLE");
            if (iframeTableSI != null)
            {
                String iframeTableStyleClass = iframeTableSI.getClassid();
                if (iframeTableStyleClass != null && iframeTableStyleClass.length() > 0)
                {
                    out.print(" class=\""+getStyleClassPrefix()+iframeTableStyleClass+"\"");
                }
            }
            // The iframe layout relies on positioned containers: the table and the container div
            // below are relatively positioned, and the iframe, text div and select are absolutely
            // positioned inside the container.
            if (iframeBeingUsed)
            {
                out.println(" style=\"position:relative;top:0;\">");
            }
            else
            {
                out.println(">");
            }
            // -----------------------------------------------
            // This <tr> holds the cell with the text box (part of the html) ComboBoxView.
            // -----------------------------------------------
            out.print("<tr><td id='"+getId()+"_LeftTableCell' ");
            // In iframe mode the cell stacks three absolutely positioned layers by z-index: the
            // select at 1, the iframe at 2 and the text entry div at 6, so the typed text sits
            // above the select; the emitted initialize function places them after load, resize or
            // a short timer.
            if (iframeBeingUsed)
            {
                out.println("valign=\"top\" height=\"25\">");
                out.print("<div id='"+getId()+"_ContainerDiv' ");
                out.println(" style=\"position:relative;top:1px;\">");
                out.print("<iframe id='"+getId()+"_Frame' name=\""+getName()+"_Frame\" frameborder=\"0\"");
                // The iframe starts as an empty document with zero height, and tabindex -1 keeps
                // it out of keyboard navigation.
                out.print("src=\"javascript:'<html></html>';\"");
                StyleInfo iframeSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_FRAME");
                if (iframeSI != null)
                {
                    String iframeStyleClass = iframeSI.getClassid();
                    if (iframeStyleClass != null && iframeStyleClass.length() > 0)
                    {
                        out.print(" class=\""+getStyleClassPrefix()+iframeStyleClass+"\"");
                    }
                }
                out.print(" scrolling=\"no\" style=\"position:absolute;z-index:2;height:0px; ");
                if (iframeSI != null)
                {
                    String iframeStyle = iframeSI.getStyle();
                    if (iframeStyle != null && iframeStyle.length() > 0)
                    {
                        out.print(iframeStyle);
                    }
                }
                out.print("\" tabindex=\"-1\">");
                out.println("</iframe>");
                
                out.println("<div id=\""+getId()+"_Frame_div\" style=\"border:0;position:absolute;z-index:6;\">");
                // The script looks the text field up by this exact id in several places, so any
                // change here must be matched in the getElementById calls emitted below.
                textEntry.setId(getId()+"_iFrameComboTEControl");
                textEntry.setDescription(getDescription());
                // Replaces any custom attributes from an earlier write; autocomplete is turned off
                // and the field fills the width of its div.
                textEntry.setCustomAttributes("autocomplete=\"OFF\" style='border:0;width:100%;z-index:7;'");
                textEntry.setText(lablValue);
                
                String tabInd = getTabIndex();
                if (tabInd != null && tabInd.length() > 0)
                {
                	textEntry.setTabIndex(tabInd);
                }

                String access = getAccessKey(); 
                if(access != null && access.length() > 0)
                {
                	textEntry.setAccessKey(access);
                }
   
                // With a validator, the text entry creates a client object that carries it, and
                // the combo box later copies that validator from it; blur validation is kept only
                // for a RequiredStringValidator, while change and keypress validation are left to
                // the combo box's own handlers.
                if (validation != null)
                {
                    textEntry.setJavaScriptObjectCreationEnabled(true);
                    textEntry.setValidator(validation);
                    if (!(validation instanceof RequiredStringValidator))
                    {
                    	textEntry.setValidateOnBlur(false);
                    }
                    textEntry.setValidateOnChange(false);
                    textEntry.setValidateOnKeyPress(false);
                }
                textEntry.setRequest(getRequest());
                textEntry.write(out);
                out.println("</div>");
                
                // The select is left out of the tab order and is disabled with the component;
                // keyboard focus reaches it only through the keydown handler emitted later.
                out.print("<select id='"+getId()+"_Select' name=\""+getName()+"_Select\" ");
                StyleInfo selectSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_FRAME_SELECT");
                if (selectSI != null)
                {
                    String selectStyleClass = selectSI.getClassid();
                    if (selectStyleClass != null && selectStyleClass.length() > 0)
                    {
                        out.print(" class=\""+getStyleClassPrefix()+selectStyleClass+"\"");
                    }
                }
                out.print(" style=\"position:absolute;z-index:1;");
                if (selectSI != null)
                {
                    String selectStyle = selectSI.getStyle();
                    if (selectStyle != null && selectStyle.length() > 0)
                    {
                        out.print(selectStyle);
                    }
                }
                out.print("\"");
                if (!isEnabled())
                {
                    out.print(" disabled=\"disabled\"");
                }
                out.println(" size=\"1\" tabindex=\"-1\">");

                // -----------------------------------------------
                //  Write one option (or separator optgroup) per model entry.
                // -----------------------------------------------
                JavaScriptNode tempNode = null;
                // Each entry becomes either an option or, for a separator, an empty optgroup whose
                // label is a line of 5+maxElementSize dashes, e.g. 11 dashes when the longest text
                // has 6 characters; each separator's index is also recorded for the client
                // separatorCount.
                for (i = 0; i <= modSize - 1; i++)
                {
                    item = model.getElementAt(i);
                    if (((item instanceof JavaScriptNode) == false) && (item instanceof ValueItem == false))
                    {
                        throw new IllegalArgumentException(com.ralnoro.servlet.tbeans.form.RB.getStringResource(PARENT_RB_KEY, "wrongItem.txt", getLocale()));
                    }
                    if (item instanceof JavaScriptNode)
                    {
                        tempNode = (JavaScriptNode) item;
                        if (tempNode.isUseAsSeparator())
                        {
                            getSeparatorIndices().add(new Integer(i));
                            out.print("<optgroup label='");
                            String dividerLine = "-----";
                            for (int d = 0; d < maxElementSize; d++)
                            {
                                dividerLine = dividerLine + "-";
                            }
                            out.print(dividerLine);
                            out.println("'></optgroup>");
                        }
                        else
                        {
                            String nodeText = tempNode.getText();
                            String nodeValue = tempNode.getValue();
                            String nodeURL = tempNode.getLaunchURL();
                            if (nodeURL != null && nodeURL.length() > 0)
                            {
                                urlUsed = true;
                            }
                            // The option value prefers the node's value and falls back to its
                            // text, while the displayed text prefers the text and falls back to
                            // the value; both are entity-replaced so quotes and angle brackets
                            // cannot end the attribute or tag.
                            out.print("<option value=\"");
                            if (nodeValue != null && nodeValue.length() > 0)
                            {
                                out.print(Strings.replace(nodeValue, quote1, quote2));
                            }
                            else if (nodeText != null && nodeText.length() > 0)
                            {
                                out.print(Strings.replace(nodeText, quote1, quote2));
                            }
                            out.print("\"");
                            out.print(" >");
                            // Each indentation level becomes one non-breaking space before the
                            // text, e.g. level 2 gives two.
                            int indentLvl = tempNode.getIndentionLevel();
                            if (indentLvl > 0)
                            {
                                for (int d = 1; d <= indentLvl; d++)
                                {
                                    out.print("&#160;");
                                }
                            }
                            if (nodeText != null && nodeText.length() > 0)
                            {
                                String tmpNodeText = nodeText;
                                tmpNodeText = Strings.replace(tmpNodeText, quote1, quote2);
                                // With white-space encoding on, every space becomes a non-breaking
                                // space so the browser does not collapse runs of spaces.
                                if (isEncodeWhiteSpace())
                                {
                                    tmpNodeText = Strings.replace(tmpNodeText, 0, -1, " ", "&#160;");
                                }
                                out.print(tmpNodeText);
                            }
                            else if (nodeValue != null && nodeValue.length() > 0)
                            {
                                String tmpNodeText = nodeValue;
                                tmpNodeText = Strings.replace(tmpNodeText, quote1, quote2);
                                if (isEncodeWhiteSpace())
                                {
                                    tmpNodeText = Strings.replace(tmpNodeText, 0, -1, " ", "&#160;");
                                }
                                out.print(tmpNodeText);
                            }
                            out.println("</option>");
                        }
                    }
                    else
                    {
                        // A ValueItem with a null value keeps a null option value; a MissingValues
                        // value overrides both text and value with its display and query strings;
                        // otherwise the value is the SpecialValues name, the localized label for a
                        // Date, or the localized value string.
                        String nodeValue = null;
                        ValueItem node = (ValueItem)item;
                        if (node.getValue() != null)
                        {
                            String valueItemStr = "";
                            if (node.getValue() instanceof Date)
                            {
                                valueItemStr = node.getLabel(getLocale());
                            }
                            else
                            {
                                valueItemStr = node.getValueAsString(getLocale());
                            }
                            nodeValue = node.getValue() instanceof SpecialValues ? ((SpecialValues)node.getValue()).getName() : valueItemStr;
                        }
                        String nodeText;
                        if (node.getValue() instanceof MissingValues)
                        {
                            nodeText = MissingValues.toDisplayString((MissingValues)node.getValue(), getLocale());
                            nodeValue = MissingValues.toQueryString((MissingValues)node.getValue());
                        }
                        else
                        {
                            nodeText = getValueItemLabel((ValueItem)item);
                        }
                        if (nodeText != null)
                        {
                            nodeText = Strings.replace(nodeText, quote1, quote2);
                        }
                        // A ValueItem whose computed value equals -SEPARATOR- is rendered and
                        // recorded as a separator in the same way as a separator node.
                        if ("-SEPARATOR-".equals(nodeValue))
                        {
                            out.print("<optgroup label='");
                            getSeparatorIndices().add(new Integer(i));
                            String dividerLine = "-----";
                            for (int d = 0; d < maxElementSize; d++)
                            {
                                dividerLine = dividerLine + "-";
                            }
                            out.print(dividerLine);
                            out.println("'></optgroup>");
                        }
                        else
                        {
                            out.print("<option value=\"");
                            if (nodeValue != null && nodeValue.length() > 0)
                            {
                                out.print(Strings.replace(nodeValue, quote1, quote2));
                            }
                            else if (nodeText != null && nodeText.length() > 0)
                            {
                                out.print(Strings.replace(nodeText, quote1, quote2));
                            }
                            out.print("\"");
                            out.print(" >");
                            if (nodeText != null && nodeText.length() > 0)
                            {
                                String tmpNodeText = nodeText;
                                tmpNodeText = Strings.replace(tmpNodeText, quote1, quote2);
                                if (isEncodeWhiteSpace())
                                {
                                    tmpNodeText = Strings.replace(tmpNodeText, 0, -1, " ", "&#160;");
                                }
                                out.print(tmpNodeText);
                            }
                            else if (nodeValue != null && nodeValue.length() > 0)
                            {
                                String tmpNodeText = nodeValue;
                                tmpNodeText = Strings.replace(tmpNodeText, quote1, quote2);
                                if (isEncodeWhiteSpace())
                                {
                                    tmpNodeText = Strings.replace(tmpNodeText, 0, -1, " ", "&#160;");
                                }
                                out.print(tmpNodeText);
                            }
                            out.println("</option>");
                        }
                    }
                }
                // Closes the select, the container div and the table opened above, so the script
                // that follows can find all of them by id.
                out.println("</select>");
                out.println("</div>");
                out.println("</td></tr></table>");

                // ------------------------------------------------------------------------------
                // STEP 3:  Write out javascript for the iframe combo box view
                // ------------------------------------------------------------------------------
                out.println(JavaScriptIncludeHandler.getStartScript());
                // The script defines two per-instance functions: one that selects the typed text
                // on focus unless the field is disabled, and one that places the iframe drop-down
                // and, after a successful placement, cancels the pending timer stored in
                // timeOutId.
                out.println("");
                out.println("function "+getId()+"_teSetFocus()");
                out.println("{");
                out.println(tab+"var "+getId()+"_ifTextObj = document.getElementById(\""+getId()+"_iFrameComboTEControl\");");
                out.println(tab+"if (!"+getId()+"_ifTextObj.isDisabled){");
                out.println(tab2+getId()+"_ifTextObj.select();");
                out.println(tab+"}");
                out.println("}");
                out.println("");
                
                out.println("function "+getId()+"_initializeComboBoxViewObject(_table , _iframe, _select, _hidden, _div, _contDiv)");
                out.println("{");
                out.println(tab+"var success = sas_ComboBoxView_placeIFrameDropDown(_table, _iframe, _select, _div, _contDiv);");
				out.println(tab+"if (success)");
				out.println(tab2+"window.clearTimeout(sas_getJavaScriptObject('"+getId()+"').timeOutId);");
                out.println("}");
                out.println("");
                out.println("");

                out.println("var "+getId()+"_comboSelect = document.getElementById(\""+getId()+"_Select\");");
                out.println(getId()+"_comboSelect.selectedIndex = "+getSelectedIndex()+";");
                // The client object is assigned to two globals, getId() and getId()+"_Obj", and
                // the remaining statements and handlers reach it through the second name.
                out.println("var "+getId()+" = "+getId()+"_Obj = new sas_ComboBoxView_initializeComboBoxView({hiddenId:\""+getId()+"_hidden\",listbox:"+getId()+"_comboSelect,textboxId:\""+getId()+"_iFrameComboTEControl\",name:\""+getName()+"\",id:\""+getId()+"\"});");
                out.println(getId()+"_Obj.isEditable = true;");
                out.println(getId()+"_Obj.isRenderUsingIFrame = true;");
                out.println("var "+getId()+"_iframeTextObj = document.getElementById(\""+getId()+"_iFrameComboTEControl\");");
                out.println(getId()+"_iframeTextObj.style.width = \"100%\";");
                out.println(getId()+"_Obj.textComponent = "+getId()+"_iframeTextObj;");
                // Must follow the option loop, which is where this write's separator indices are
                // collected; the list was cleared before the first pass, so separators from
                // earlier writes are not counted.
                out.println(getId()+"_Obj.separatorCount = "+getSeparatorIndices().size()+";");
                // The text field takes the text class of the first entry when it is a
                // JavaScriptNode whose text style has a class id, and javaScriptNodeText
                // otherwise; a first entry that is a ValueItem leaves className untouched.
                if (modSize > 0)
                {
                    if (model.getElementAt(0) instanceof JavaScriptNode)
                    {
                        n = (JavaScriptNode) model.getElementAt (0);
                        Map nodeStyles = n.getStyleMap();
                        StyleInfo txtSI = (StyleInfo)nodeStyles.get("JAVASCRIPTNODE_TEXT");
                        if (txtSI != null)
                        {
                            String textStyleClass = txtSI.getClassid();
                            if (textStyleClass != null && textStyleClass.length() > 0)
                            {
                                out.println(getId()+"_iframeTextObj.className = \""+textStyleClass+"\";");
                            }
                            else
                            {
                                out.println(getId()+"_iframeTextObj.className = \"javaScriptNodeText\";");
                            }
                        }
                        else
                        {
                            out.println(getId()+"_iframeTextObj.className = \"javaScriptNodeText\";");
                        }
                    }
                }

                if (!isEnabled())
                {
                    out.print(getId()+"_iframeTextObj.disabled=\"DISABLED\";");
                }
                
                String constructorName = "";
                String paramsForJS = "";
                Map args = null;
                JavaScriptNode nde = null;

                // -----------------------------------------------
                //  Write out all of the nodes for the Combobox model.
                // -----------------------------------------------
                if(modSize > 0)
                {
                    // Every non-separator entry is inserted into the client object in model order;
                    // a ValueItem becomes a fresh JavaScriptNode with a generated name and escaped
                    // text and value, while a model JavaScriptNode gets this component as parent
                    // id, which changes the node in the model.
                    for (i = 0; i <= modSize - 1; i++)
                    {
                        item = model.getElementAt(i);
                    	if (((item instanceof JavaScriptNode) == false) && (item
                                                                        instanceof
                                                                            ValueItem ==
                                                                            false))
                    	{
                    		throw new IllegalArgumentException(com.ralnoro.servlet.tbeans.form.RB.getStringResource(PARENT_RB_KEY, "wrongItem.txt", getLocale()));

                        }
                        if (item instanceof JavaScriptNode)
                        {
                            nde  = (JavaScriptNode) model.getElementAt(i);
                        }
                        else
                        {
                            nde = new JavaScriptNode();
                            String nodeValue = null;
                            
                            ValueItem node = (ValueItem)item;
                            if (node.getValue() != null)
                            {
                            	String valueItemStr = "";
                                if (node.getValue() instanceof Date)
                                {
                                    valueItemStr = node.getLabel(getLocale());
                                }
                                else
                                {
                                	valueItemStr = node.getValueAsString(getLocale());
                                }  
                            	nodeValue = escapeElementText(node.getValue() instanceof SpecialValues ? ((SpecialValues)node.getValue()).getName() : valueItemStr); 
                            }

                            String nodeText = getValueItemLabel((ValueItem)item);

                            if (nodeText != null)
                            {
                                nodeText = escapeElementText(nodeText);
                            }

                            nde.setName(Util.getName("JavaScriptNode"));
                            nde.setText(nodeText);
                            nde.setValue(nodeValue);
                        }
                        if (nde != null)
                        {
                            if (!nde.isUseAsSeparator())
                            {
                                nde.setParentId(getId());
                                constructorName = nde.getNodeConstructorName();

                                args = nde.getNodeConstructorParameters();
                                paramsForJS = nde.createNodeParameterString(args);

                                out.println(getId()+"_Obj.insertNode(new "+constructorName+"({"+paramsForJS+"}));");
                            }
                        }
                    }
                }
                // The client selection is set only when there is a selected index; with none, no
                // setSelectedIndex call is emitted.
                if (modSize > 0)
                {
                    if (getSelectedIndex() > -1)
                    {
                        out.println(getId()+"_Obj.setSelectedIndex("+getSelectedIndex()+");");
                    }
                }
                
                // The focus handler's function body is opened here and closed after the optional
                // onFocus code, so that code runs inside it after the flag reset and text
                // selection; with a validator the handler also marks the component valid so
                // validation runs again.
                if (validation != null)
                {
                    out.print("sas_registerEventHandler("+getId()+"_iframeTextObj, 'focus', function(event){var cbObj = sas_getJavaScriptObject('"+getId()+"'); cbObj.onChangeFired=false; if(cbObj.validateContinuous){ cbObj.valid=true; /* To force validation to run again */} "+getId()+"_teSetFocus(); ");
                }
                else
                {
                    out.print("sas_registerEventHandler("+getId()+"_iframeTextObj, 'focus', function(event){var cbObj = sas_getJavaScriptObject('"+getId()+"'); cbObj.onChangeFired=false; "+getId()+"_teSetFocus(); ");
                }
                String onFocus = getOnFocus();
                if (onFocus != null && onFocus.length() > 0)
                {
                    out.print(onFocus);
                }
            	out.println("}, false);");
                
                String onMouseOut = getOnMouseOut();
                if (onMouseOut != null && onMouseOut.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'mouseout', function(event){"+onMouseOut+"}, false);");
                }
                String onMouseOver = getOnMouseOver();
                if (onMouseOver != null && onMouseOver.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'mouseover', function(event){"+onMouseOver+"}, false);");
                }
                // Mouse-down and mouse-up handlers are registered unconditionally, wrapping
                // whatever getOnMouseDown and getOnMouseUp return.
                String onMouseDown = getOnMouseDown();
                out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'mousedown', function(event){"+onMouseDown+"}, false);");
                String onMouseUp = getOnMouseUp();
                out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'mouseup', function(event){"+onMouseUp+"}, false);");
                // Only validators implementing JavaScriptValidationOnChangeInterface are switched
                // to on-change validation, either the validator itself or each qualifying member
                // of a CompositeValidator; any other validator is left as it was.
                if (validation != null)
                {
                    if (validation instanceof JavaScriptValidationOnChangeInterface)
                    {
                        ((JavaScriptValidationOnChangeInterface) validation).setValidationOnChange(true);
                    }
                    else if (validation instanceof CompositeValidator)
                    {
                       CompositeValidator compositeVal = (CompositeValidator)validation;
                       List validators = compositeVal.getValidators();
                       //Only validators implementing JavaScriptValidationOnChangeInterface are switched on
                       for(i = 0; i <validators.size();i++)
                       {
                           if (validators.get(i) instanceof JavaScriptValidationOnChangeInterface)
                           {
                        	   JavaScriptValidationOnChangeInterface jsvalidator = (JavaScriptValidationOnChangeInterface)validators.get(i);
                               jsvalidator.setValidationOnChange(true);
                           }
                       }
                    }
                }
                // With a validator, key code 13 while xIE is true first searches the options for
                // one whose lead-trimmed text starts with the typed text, ignoring case; a match
                // runs the tab-or-enter check directly, and no match runs it only if the component
                // is valid.
                String onKeyDown = getOnKeyDown();
                if (onKeyDown != null && onKeyDown.length() > 0)
                {
                    // With validation, Enter in IE first looks for an option starting with the typed text;
                    // when none matches, the key is handled only if the component is valid.
                    if (validation != null)
                    {
                        out.print("sas_registerEventHandler("+getId()+"_iframeTextObj, 'keydown', function(event){if ((event.keyCode == 13 /*|| event.keyCode == 9*/) && xIE) {var txtObj = document.getElementById('"+getId()+"_iFrameComboTEControl'); var selObj = document.getElementById('"+getId()+"_Select');");
                        out.print("var found = false; for (var i = 0; i < selObj.options.length; i++){ var tempText = sas_ComboBoxView_leadTrim(selObj.options[i].text); if (tempText.toLowerCase().indexOf(txtObj.value.toLowerCase()) == 0){");
                        // When no option matches and the component is invalid, the handler returns
                        // before the onKeyDown code appended at its end.
                        out.println("found=true;break;} } if(!found){if(sas_getJavaScriptObject('"+getId()+"').isComponentValid()){sas_ComboBoxView_iframeCheckForTabOrEnterKey(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"');}else return;}else sas_ComboBoxView_iframeCheckForTabOrEnterKey(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"');} "+onKeyDown+"}, false);");
                    }
                    else
                    {
                        out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'keydown', function(event){sas_ComboBoxView_iframeCheckForTabOrEnterKey(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"'); "+onKeyDown+"}, false);");
                    }
                }
                else
                {
                    if (validation != null)
                    {
                        out.print("sas_registerEventHandler("+getId()+"_iframeTextObj, 'keydown', function(event){if ((event.keyCode == 13 /*|| event.keyCode == 9*/) && xIE) {var txtObj = document.getElementById('"+getId()+"_iFrameComboTEControl'); var selObj = document.getElementById('"+getId()+"_Select');");
                        out.print("var found = false; for (var i = 0; i < selObj.options.length; i++){ var tempText = sas_ComboBoxView_leadTrim(selObj.options[i].text); if (tempText.toLowerCase().indexOf(txtObj.value.toLowerCase()) == 0){");
                        out.println("found=true;break;} } if(!found){if(sas_getJavaScriptObject('"+getId()+"').isComponentValid()){sas_ComboBoxView_iframeCheckForTabOrEnterKey(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"');}}else sas_ComboBoxView_iframeCheckForTabOrEnterKey(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"');}}, false);");
                    }
                    else
                    {
                        // Without validator or onKeyDown, Alt with key code 38 or 40 moves focus
                        // to the select and any other key clears the open flag; the tab-or-enter
                        // check after that if-else runs for every key.
                        out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'keydown', function(event){  if (event.altKey && (event.keyCode == 38 || event.keyCode == 40))document.getElementById('"+getId()+"_Select').focus(); else "+getId()+"_IsEditableIframeCBVOpen = false;  sas_ComboBoxView_iframeCheckForTabOrEnterKey(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"')}, false);");
                    }
                } 
                String onKeyPress = getOnKeyPress();
                if (onKeyPress != null && onKeyPress.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'keypress', function(event){"+onKeyPress+"}, false);");
                }
                // The keyup key-selection check always runs, with any onKeyUp code appended after
                // it.
                String onKeyUp = getOnKeyUp();
                if (onKeyUp != null && onKeyUp.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'keyup', function(event){sas_ComboBoxView_iframeCheckKeySelection(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"'); "+onKeyUp+"}, false);");
                }
                else
                {
                    out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'keyup', function(event){sas_ComboBoxView_iframeCheckKeySelection(event, "+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"')}, false);");
                }
                // With a validator, the change check on blur and any onBlur code run only while
                // the component is valid; without one they always run.
                String onBlur = getOnBlur();
                if (onBlur != null && onBlur.length() > 0)
                {
                    if (validation != null)
                    {
                        out.print("sas_registerEventHandler("+getId()+"_iframeTextObj, 'blur', function(event){if(sas_getJavaScriptObject('"+getId()+"').isComponentValid()){sas_ComboBoxView_iframeCheckIfValueHasChanged("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"'); "+onBlur+"}}, false);");
                    }
                    else
                    {
                        out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'blur', function(event){sas_ComboBoxView_iframeCheckIfValueHasChanged("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"'); "+onBlur+"}, false);");
                    }
                }
                else if (validation != null)
                {
                    out.print("sas_registerEventHandler("+getId()+"_iframeTextObj, 'blur', function(event){if(sas_getJavaScriptObject('"+getId()+"').isComponentValid()){sas_ComboBoxView_iframeCheckIfValueHasChanged("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"');}}, false);");
                }
                else
                {
                    out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'blur', function(event){sas_ComboBoxView_iframeCheckIfValueHasChanged("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden','"+getId()+"');}, false);");
                }
                // Choosing an option copies it into the text field and hidden value, then runs the
                // onChange code, then launches the node's URL only when some node has one; the
                // separate onchange property verifies typed text, resetting the valid flag first
                // when a validator is present.
                if (onChange != null && onChange.length() > 0)
                {
                    if (urlUsed)
                    {
                        out.println("sas_registerEventHandler("+getId()+"_comboSelect, 'change', function(event){ sas_ComboBoxView_iframeComboMadeChoice('"+getId()+"_Select', "+getId()+"_Obj.textComponent, '"+getId()+"_hidden'); "+onChange+"; sas_ComboBoxView_launchURL(event, "+getId()+"_Obj, '"+getId()+"_Select', '"+getId()+"_ContainerDiv' );}, false);");
                    }
                    else
                    {
                        out.println("sas_registerEventHandler("+getId()+"_comboSelect, 'change', function(event){ sas_ComboBoxView_iframeComboMadeChoice('"+getId()+"_Select', "+getId()+"_Obj.textComponent, '"+getId()+"_hidden'); "+onChange+"}, false);");
                    }
                    if (validation != null)
                    {
                        out.println(getId()+"_Obj.onchange = function(event){sas_getJavaScriptObject('"+getId()+"').valid=true; /*Need to set valid flag back to true so component will validate again.*/ sas_ComboBoxView_iframeVerifyChoice("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden', '"+getId()+"'); "+onChange+"}");
                    }
                    else
                    {
                        out.println(getId()+"_Obj.onchange = function(event){sas_ComboBoxView_iframeVerifyChoice("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden', '"+getId()+"'); "+onChange+"}");   
                    }
                }
                else
                {
                    if (urlUsed)
                    {
                        out.println("sas_registerEventHandler("+getId()+"_comboSelect, 'change', function(event){ sas_ComboBoxView_iframeComboMadeChoice('"+getId()+"_Select', "+getId()+"_Obj.textComponent, '"+getId()+"_hidden'); sas_ComboBoxView_launchURL(event, "+getId()+"_Obj, '"+getId()+"_Select', '"+getId()+"_ContainerDiv' ); }, false);");
                    }
                    else
                    {
                        out.println("sas_registerEventHandler("+getId()+"_comboSelect, 'change', function(event){ sas_ComboBoxView_iframeComboMadeChoice('"+getId()+"_Select', "+getId()+"_Obj.textComponent, '"+getId()+"_hidden')}, false);");
                    }

                    if (validation != null)
                    {
                        out.println(getId()+"_Obj.onchange = function(event){sas_getJavaScriptObject('"+getId()+"').valid=true; /*Need to set valid flag back to true so component will validate again.*/ sas_ComboBoxView_iframeVerifyChoice("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden', '"+getId()+"');}");
                    }
                    else
                    {
                        out.println(getId()+"_Obj.onchange = function(event){sas_ComboBoxView_iframeVerifyChoice("+getId()+"_Obj.textComponent, '"+getId()+"_Select', '"+getId()+"_hidden', '"+getId()+"');}");
                    }

                }
                // onClick code is attached to both the text field and the select, so a click on
                // either layer runs it.
                String onClick = getOnClick();
                if (onClick != null && onClick.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_iframeTextObj, 'click', function(event){"+onClick+"}, false);");
                    out.println("sas_registerEventHandler("+getId()+"_comboSelect, 'click', function(event){"+onClick+"}, false);");
                }

                // Placement is attempted on select resize, on window load and after 20 ms; the
                // timer id is stored so a successful placement from one of the other triggers
                // cancels the pending timer.
                out.println("sas_registerEventHandler("+getId()+"_comboSelect, 'resize', function(){"+getId()+"_initializeComboBoxViewObject('"+getId()+"_Table', '"+getId()+"_Frame', '"+getId()+"_Select', '"+getId()+"_hidden', '"+getId()+"_Frame_div', '"+getId()+"_ContainerDiv')}, false );");
                out.println("sas_registerEventHandler(window, 'load', function(){"+getId()+"_initializeComboBoxViewObject('"+getId()+"_Table', '"+getId()+"_Frame', '"+getId()+"_Select', '"+getId()+"_hidden', '"+getId()+"_Frame_div', '"+getId()+"_ContainerDiv')}, false );");
                out.println(getId()+"_Obj.timeOutId = window.setTimeout(function(){"+getId()+"_initializeComboBoxViewObject('"+getId()+"_Table', '"+getId()+"_Frame', '"+getId()+"_Select', '"+getId()+"_hidden', '"+getId()+"_Frame_div', '"+getId()+"_ContainerDiv')}, 20);");
                // This must follow textEntry.write, because the validator and server-validation
                // flag are read from the client object the text entry created once object creation
                // was enabled for it.
                if (validation != null)
                {
                	//Take the validator settings from the text entry's JavaScript object.
                    out.println(getId()+"_Obj.validator = sas_getJavaScriptObject('"+textEntry.getId()+"').validator;");
                    out.println(getId()+"_Obj.validateOnServer = sas_getJavaScriptObject('"+textEntry.getId()+"').validateOnServer;");
                    writeJavaScriptObjectValidate(out);
                }
                // The open flag is a page-level global named after the id; the keydown handler for
                // the case without validator or onKeyDown also clears it.
                out.println(getId()+"_IsEditableIframeCBVOpen = false;");
                out.println(JavaScriptIncludeHandler.getEndScript(null));
            }
            else
            {
                // Without an iframe, the left cell holds a TextEntry with id getId()+"_LabelNode",
                // which the client parameters name as textboxId and the handlers below reach
                // through a global variable.
                out.println("align=\"left\" valign=\"top\">");
                out.print(tab2+"<div id='"+getId()+"_LabelNodeDiv'>");
                
                textEntry.setId(getId()+"_LabelNode");
                textEntry.setDescription(getDescription());
                textEntry.setCustomAttributes("autocomplete=\"OFF\"");
                // Empty text falls back to the selected node's value, and with no node to an empty
                // string; e.g. a selected node with value 42 and empty text displays 42.
                if (lablValue == null || lablValue.length() == 0)
                {
                	if(labelNode != null){
                		lablValue = labelNode.getValue();
                	} else {
                		lablValue = "";
                	}
                }
                // Unless white-space encoding is on, leading and trailing spaces are trimmed from
                // the displayed text.
                if (isEncodeWhiteSpace())
                {
                    textEntry.setText(lablValue);
                }
                else
                {
                    textEntry.setText(lablValue.trim());
                }
                
                String tabInd = getTabIndex();
                if (tabInd != null && tabInd.length() > 0)
                {
                	textEntry.setTabIndex(tabInd);
                }

                String access = getAccessKey(); 
                if(access != null && access.length() > 0)
                {
                	textEntry.setAccessKey(access);
                }

                // Unlike the iframe path, the blur, change and keypress validation flags of the
                // text entry are not changed here; this path also writes its own validator object
                // at the end of the script.
                if (validation != null)
                {
                    textEntry.setJavaScriptObjectCreationEnabled(true);
                    textEntry.setValidator(validation);
                }
                textEntry.setRequest(getRequest());
                textEntry.write(out);
                	
                // -----------------------------------------------
                // This is the cell with the button that triggers the drop down list.
                // -----------------------------------------------
                out.print("</div></td>");
                // The arrow cell is written empty; the table id is looked up again by the script
                // below for sizing.
                out.print("<td id='"+getId()+"_ArrowCell' height=\"100%\"></td></tr></table>");

                // -----------------------------------------------
                // Creates an invisible text box that holds the hidden value for the drop down list selection.
                // -----------------------------------------------
                out.print(tab+"<input type=\"hidden\" id='"+getId()+"_hidden' name=\""
                    +getName()+"_hidden"+"\" value=\"");
                // The hidden input submits under getName()+"_hidden"; its value is the
                // entity-replaced hidden value, or the selected node's text when that is empty, or
                // an empty string, e.g. a node with empty value and text Blue submits Blue.
                if (hiddenValue != null && hiddenValue.length() > 0)
                {
                    out.print(Strings.replace(hiddenValue, quote1, quote2)+"\"");
                }
                else if (labelNode != null)
                {
                    hiddenValue = labelNode.getText();
                    out.print((hiddenValue != null ? Strings.replace(hiddenValue, quote1, quote2) : hiddenValue)+"\"");
                }
                else
                {
                    out.print("\"");
                }
                out.println(" />");

                // Same zero-height iframe as in iframe mode, at z-index 2, beneath the drop-down
                // anchor and div at z-index 7.
                out.print("<iframe id='"+getId()+"_Frame' name=\""+getName()+"_Frame\" frameborder=\"0\"");
                out.print("src=\"javascript:'<html></html>';\"");
                StyleInfo iframeSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_FRAME");
                if (iframeSI != null)
                {
                    String iframeStyleClass = iframeSI.getClassid();
                    if (iframeStyleClass != null && iframeStyleClass.length() > 0)
                    {
                        out.print(" class=\""+getStyleClassPrefix()+iframeStyleClass+"\"");
                    }
                }
                out.print(" scrolling=\"no\" style=\"position:absolute;z-index:2;height:0px; ");
                if (iframeSI != null)
                {
                    String iframeStyle = iframeSI.getStyle();
                    if (iframeStyle != null && iframeStyle.length() > 0)
                    {
                        out.print(iframeStyle);
                    }
                }
                out.print("\" tabindex=\"-1\">");
                out.println("</iframe>");

                // The drop-down div sits inside an anchor with tabindex -1; the anchor's key and
                // blur handlers emitted below scroll the list and hide the div.
                out.println("<a id='_"+getId()+"_anchor' name=\"_"+getId()+"_anchor\" style=\"z-index:7;\" tabindex=\"-1\">");
                out.print("<div id='_"+getId()+"_divObject' ");
                StyleInfo eDivSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_DIV");
                if (eDivSI != null)
                {
                    String edDivStyleClass = eDivSI.getClassid();
                    if (edDivStyleClass != null && edDivStyleClass.length() > 0)
                    {
                        out.print(" class=\""+getStyleClassPrefix()+edDivStyleClass+"\"");
                    } 
                }
                // The div height follows the row count: a maximum row count of 0 means one row per
                // entry; 4 rows give 95 px, each row above 4 adds 20 (6 rows give 135), each row
                // below 4 down to 2 subtracts 20 (3 rows give 75), and 1 row gives 17. A count
                // that stays 0 or is negative writes no height style.
                int tempHeight = getMaximumRowCount();
                int height = 0; 
                if ( tempHeight == 0 )
                {
                    tempHeight = modSize;
                }
                if ( tempHeight > 0 )
                {
                    if (tempHeight == 4)
                    {
                        height = 95;
                    }
                    else if ( tempHeight > 4 )
                    {
                        height= 95 + ((tempHeight - 4) * 20);
                    }
                    else if ( tempHeight < 4 && tempHeight > 1 )
                    {
                        height = 95 - ((4 - tempHeight) * 20);
                    }
                    else  if (tempHeight == 1)
                    {
                        height = 17;
                    }
                    out.print(" style=\"height:"+height+"px;background-color:white;z-index:7;\"");
                }

                out.println(">");

                //-----------------------------------------------
                //   Set the parent id of every node, note whether any node
                //   launches a URL and, unless white space is encoded, trim
                //   the node texts.
                //-----------------------------------------------
                if (modSize > 0)
                {
                    // Every model node gets this component as parent id and, unless white space is
                    // encoded, has its text trimmed in place, so the model's own node texts
                    // change; a node with a launch URL also sets urlUsed.
                    n = null;
                    for (i = 0; i <= modSize - 1; i++)
                    {
                        if (model.getElementAt(i) instanceof JavaScriptNode)
                        {
                            n = (JavaScriptNode) model.getElementAt(i);
                            n.setParentId(getId());
                            String nodeURL = n.getLaunchURL();
                            if (nodeURL != null && nodeURL.length() > 0)
                            {
                                urlUsed = true; 
                            }
                            if (!isEncodeWhiteSpace() && n.getText() != null)
                            {
                                n.setText((n.getText()).trim());
                            }
                        }
                    }
                }

                // -----------------------------------------------
                //  Now Write out the HTML version of the listbox
                //   for the drop down list.
                // -----------------------------------------------
                listBoxView.setOnMouseDown("sas_ComboBoxView_editableMadeChoice(node, '"+getId()+"_LabelNode', '"+getId()+"');");
                // Choosing a row copies the node into the field named getId()+"_LabelNode"; the
                // list box shows tempHeight rows, so its size and the div height come from the
                // same value, and its selection mirrors getSelectedIndex().
                listBoxView.setSize(tempHeight);
                listBoxView.setType("ComboBoxView");
                listBoxView.setSelectedIndex(getSelectedIndex());
                listBoxView.setEncodeWhiteSpace(isEncodeWhiteSpace());
                listBoxView.write(out);
                out.println(tab2+"</div></a>");
                out.println("");

                // ------------------------------------------------------------------------------
                // STEP 3:  Write out javascript for the editable combo box view
                // ------------------------------------------------------------------------------
                out.println(JavaScriptIncludeHandler.getStartScript());

                String paramsForJS = "";
                Map args = null;
                // textboxId in these parameters is getId()+"_LabelNode", the same id given to the
                // TextEntry above, which ties the client object to that field.
                args = getNodeConstructorParameters();
                paramsForJS = createNodeParameterString(args);
                out.println(tab+"var "+getId()+" = "+getId()+"_Obj = new sas_ComboBoxView_initializeComboBoxView({"+paramsForJS+"});");
                out.println(tab+getId()+"_Obj.isEditable = true;");
                // hideDropDowns lets the client object close this instance's drop-down through the
                // hideDiv helper with the div and label ids of this component.
                out.println(tab+getId()+"_Obj.hideDropDowns=function(){sas_ComboBoxView_hideDiv('_"+getId()+"_divObject', '"+getId()+"_LabelNode','"+getId()+"');};");
                out.println(tab+"var "+getId()+"_LblNode = document.getElementById('"+getId()+"_LabelNode');");
                // The arguments are positional: id, image location, the list box object, five XP
                // class names, five Vista class names, eight default class names, the label node,
                // the editable flag and the image URI map; they must keep this order, and each key
                // must map to a StyleInfo because getClassid is called on it without a null check.
                out.println(tab+"sas_ComboBoxView_createComboBoxView(");
                out.println(tab2+"\""+getId() + "\",");
                out.println(tab2+"\""+getImageLocation() + "\",");
                out.println(tab2+listBoxView.getId()+"_Obj,");

                // XP theme style 
                StyleInfo tableStyleXP = new StyleInfo();
                tableStyleXP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_XP");
                out.println(tab2+"\""+getStyleClassPrefix()+tableStyleXP.getClassid()+"\",");
                
                StyleInfo leftTableCellStyleXP = new StyleInfo();
                leftTableCellStyleXP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_CELL_LEFT_XP");
                out.println(tab2+"\""+getStyleClassPrefix()+leftTableCellStyleXP.getClassid()+"\",");

                StyleInfo labelDivSI_XP = new StyleInfo();
                labelDivSI_XP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV_XP");
                out.println(tab2+"\""+getStyleClassPrefix()+labelDivSI_XP.getClassid()+"\",");

                StyleInfo arrowCellSI_XP = new StyleInfo();
                arrowCellSI_XP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_ARROW_CELL_XP");
                out.println(tab2+"\""+getStyleClassPrefix()+arrowCellSI_XP.getClassid()+"\",");

                StyleInfo buttonSI_XP = new StyleInfo();
                buttonSI_XP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_XP");
                out.println(tab2+"\""+getStyleClassPrefix()+buttonSI_XP.getClassid()+"\",");

                // Vista theme style 
                StyleInfo tableStyleVista = new StyleInfo();
                tableStyleVista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_VISTA");
                out.println(tab2+"\""+getStyleClassPrefix()+tableStyleVista.getClassid()+"\",");
                
                StyleInfo leftTableCellStyleVista = new StyleInfo();
                leftTableCellStyleVista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_CELL_LEFT_VISTA");
                out.println(tab2+"\""+getStyleClassPrefix()+leftTableCellStyleVista.getClassid()+"\",");

                StyleInfo labelDivSI_Vista = new StyleInfo();
                labelDivSI_Vista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV_VISTA");
                out.println(tab2+"\""+getStyleClassPrefix()+labelDivSI_Vista.getClassid()+"\",");

                StyleInfo arrowCellSI_Vista = new StyleInfo();
                arrowCellSI_Vista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_ARROW_CELL_VISTA");
                out.println(tab2+"\""+getStyleClassPrefix()+arrowCellSI_Vista.getClassid()+"\",");

                StyleInfo buttonSI_Vista = new StyleInfo();
                buttonSI_Vista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_VISTA");
                out.println(tab2+"\""+getStyleClassPrefix()+buttonSI_Vista.getClassid()+"\",");

                // Default style
                StyleInfo tableStyle = new StyleInfo();
                tableStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_TABLE_DISPLAY");
                out.println(tab2+"\""+getStyleClassPrefix()+tableStyle.getClassid()+"\",");
                
                StyleInfo leftTableCellStyle = new StyleInfo();
                leftTableCellStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_TEXT_CELL");
                out.println(tab2+"\""+getStyleClassPrefix()+leftTableCellStyle.getClassid()+"\",");

                StyleInfo labelDivSI = new StyleInfo();
                labelDivSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_TEXTCTRL");
                out.println(tab2+"\""+getStyleClassPrefix()+labelDivSI.getClassid()+"\",");

                StyleInfo arrowCellSI = new StyleInfo();
                arrowCellSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_IMAGE_CELL");
                out.println(tab2+"\""+getStyleClassPrefix()+arrowCellSI.getClassid()+"\",");

                StyleInfo buttonSI = new StyleInfo();
                buttonSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_BUTTON");
                out.println(tab2+"\""+getStyleClassPrefix()+buttonSI.getClassid()+"\",");
               
                StyleInfo buttonDiv1SI = new StyleInfo();
                buttonDiv1SI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_DIV1");
                out.println(tab2+"\""+getStyleClassPrefix()+buttonDiv1SI.getClassid()+"\",");

                StyleInfo buttonDiv2SI = new StyleInfo();
                buttonDiv2SI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_DIV2");
                out.println(tab2+"\""+getStyleClassPrefix()+buttonDiv2SI.getClassid()+"\",");

                StyleInfo buttonDiv3SI = new StyleInfo();
                buttonDiv3SI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_DIV3");
                out.println(tab2+"\""+getStyleClassPrefix()+buttonDiv3SI.getClassid()+"\",");
       
                out.println(tab2+getId()+"_LblNode,");
                out.println(tab2+"\"true\",");
                out.println(tab2+getImageURIs());
                out.println(");");
                // The label div is shown inline when navigator.appName matches the tested browser
                // name; the user-agent string and the display-style helper then choose the DIV1XP,
                // DIV1VISTA or plain DIV1 class for it.
                out.println("var "+getId()+"_teDiv1 = document.getElementById('"+getId()+"_LabelNodeDiv');");
                out.println("if("+getId()+"_teDiv1 && navigator.appName == 'Microsoft Internet Explorer')");
                out.println(tab+getId()+"_teDiv1.style.display=\"inline\";");
                out.println("var "+getId()+"_teDiv2 = document.getElementById('"+getId()+"_LabelNodeDiv2');");
                out.println("if ((navigator.userAgent.indexOf(\"Windows NT 5.1\") != -1) && (sas_getDisplayPropertiesWindowsAndButtonsStyle("+getId()+"_teDiv1).indexOf(\"Classic\") == -1)"+
                    "&& (sas_getDisplayPropertiesWindowsAndButtonsStyle("+getId()+"_teDiv1).indexOf(\"Standard\") == -1))  //XP, not Classic Mode");
                out.println("{");
                out.println(tab+getId()+"_teDiv1.className=\""+getStyleClassPrefix()+((StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_LABEL_DIV1XP")).getClassid()+"\";");
                out.println("}");
                out.println("else if ((navigator.userAgent.indexOf(\"Windows NT 6.0\") != -1) && (sas_getDisplayPropertiesWindowsAndButtonsStyle("+getId()+"_teDiv1).indexOf(\"Classic\") == -1) && (sas_getDisplayPropertiesWindowsAndButtonsStyle("+getId()+"_teDiv1).indexOf(\"Standard\") == -1))  //Vista, not Classic Mode");
                out.println("{");
                out.println(tab+getId()+"_teDiv1.className=\""+getStyleClassPrefix()+((StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_LABEL_DIV1VISTA")).getClassid()+"\";");
                out.println("}");
                out.println("else");
                out.println("{");
                out.println(tab+getId()+"_teDiv1.className=\""+getStyleClassPrefix()+((StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_LABEL_DIV1")).getClassid()+"\";");
                out.println("}");
                // In the first appName branch the label width becomes the list box width plus 20
                // px unless its computed width compares greater, and the table width becomes that
                // plus the image width plus 3, e.g. 80+20+16+3=119 for a 16 px image; otherwise an
                // auto width becomes list width plus 20 when the list is wider than 7 px, else 7
                // px.
                out.println("var "+getId()+"_Table2 = document.getElementById('"+getId()+"_Table');");
                out.println("var "+getId()+"_Image2 = document.getElementById('"+getId()+"_Image');");
                out.println("if ("+getId()+"_Image2 == null)");
                out.println(tab+getId()+"_Image2 = document.getElementById('"+getId()+"_button');");
                out.println("if (navigator.appName == 'Netscape')");
                out.println("{");
                out.println(tab+"if(document.defaultView.getComputedStyle("+getId()+"_LblNode,null).getPropertyValue(\"width\") > ("+listBoxView.getId()+"_Obj.width + 20)+'px')");
                out.println(tab2+getId()+"_LblNode.style.width = document.defaultView.getComputedStyle("+getId()+"_LblNode,null).getPropertyValue(\"width\");");
                out.println(tab+"else");
                out.println(tab2+getId()+"_LblNode.style.width = ("+listBoxView.getId()+"_Obj.width + 20)+'px';");
                out.println(tab+"if ("+getId()+"_Image2 != null)");
                out.println(tab2+getId()+"_Table2.width = (("+listBoxView.getId()+"_Obj.width + 20) + "+getId()+"_Image2.offsetWidth + 3);");
                out.println("}");
                out.println("else");
                out.println("{");
                out.println(tab+"if ("+listBoxView.getId()+"_Obj.width > 7){");
                out.println(tab2+"if(sas_ListBoxView_isCurrentStyleAuto("+getId()+"_LblNode, \"width\"))");
                out.println(tab3+getId()+"_LblNode.style.width = ("+listBoxView.getId()+"_Obj.width + 20)+'px';");
                out.println(tab+"}");
                out.println(tab+"else");
                out.println(tab2+getId()+"_LblNode.style.width = 7+'px';");
                out.println("}");
                out.println("if (navigator.appName == 'Netscape')");
                out.println(tab+getId()+"_LblNode.style.height = 15+'px';");
                out.println(getId()+"_Obj.textComponent = "+getId()+"_LblNode;");

                // The label style comes from COMBOBOXVIEW_LABEL_DIV_XP when it has style text,
                // else from COMBOBOXVIEW_EDIT_TEXTCTRL, always prefixed with padding-left:1; when
                // both keys are absent only the padding is written.
                StyleInfo eTxtCtlSI = new StyleInfo();
                String eTxtCtlStyleValue = ""; 
                eTxtCtlSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV_XP"); 
                if (eTxtCtlSI != null)
                {
                    eTxtCtlStyleValue = eTxtCtlSI.getStyle();
                    if (eTxtCtlStyleValue != null && eTxtCtlStyleValue.length() > 0)
                    {
                        out.print(getId()+"_LblNode.style=\"padding-left:1;"+eTxtCtlStyleValue+"\";");
                    }
                    else
                    {
                        eTxtCtlSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_TEXTCTRL");
                        if (eTxtCtlSI != null)
                        {
                            eTxtCtlStyleValue = eTxtCtlSI.getStyle();
                            if (eTxtCtlStyleValue != null && eTxtCtlStyleValue.length() > 0)
                            {
                                out.print(getId()+"_LblNode.style=\"padding-left:1;"+eTxtCtlStyleValue+"\";");
                            }
                        }
                    }
                }
                else
                {
                    eTxtCtlSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_EDIT_TEXTCTRL");
                    if (eTxtCtlSI != null)
                    {
                        eTxtCtlStyleValue = eTxtCtlSI.getStyle();
                        if (eTxtCtlStyleValue != null && eTxtCtlStyleValue.length() > 0)
                        {
                            out.print(getId()+"_LblNode.style=\"padding-left:1;"+eTxtCtlStyleValue+"\";");
                        }
                    }
                    else
                    {
                        out.print(getId()+"_LblNode.style=\"padding-left:1;\";");
                    }
                }
                // The size attribute uses the measured length, including the 15 added for an
                // image, so a longest text of 6 characters with an image gives size 21.
                if (maxElementSize > 0)
                {
                    out.println(getId()+"_LblNode.size="+maxElementSize+";");
                }
                if (!isEnabled())
                {
                    out.print(getId()+"_LblNode.disabled=\"DISABLED\";");
                }
                String onFocus = getOnFocus();
                if (onFocus != null && onFocus.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'focus', function(event){"+onFocus+"}, false);");
                }

                String onMouseOut = getOnMouseOut();
                if (onMouseOut != null && onMouseOut.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'mouseout', function(event){"+onMouseOut+"}, false);");
                }
                String onMouseOver = getOnMouseOver();
                if (onMouseOver != null && onMouseOver.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'mouseover', function(event){"+onMouseOver+"}, false);");
                }
                String onMouseDown = getOnMouseDown();
                out.println("sas_registerEventHandler("+getId()+"_LblNode, 'mousedown', function(event){"+onMouseDown+"}, false);");
                String onMouseUp = getOnMouseUp();
                out.println("sas_registerEventHandler("+getId()+"_LblNode, 'mouseup', function(event){"+onMouseUp+"}, false);");
                String onKeyDown = getOnKeyDown();
                if (onKeyDown != null && onKeyDown.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'keydown', function(event){"+onKeyDown+"}, false);");
                }
                String onKeyPress = getOnKeyPress();
                if (onKeyPress != null && onKeyPress.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'keypress', function(event){"+onKeyPress+"}, false);");
                }
                // The key-selection check against the list box always runs on keyup, with onKeyUp
                // code appended; blur likewise always verifies the typed choice against the list
                // before any onBlur code.
                String onKeyUp = getOnKeyUp();
                if (onKeyUp != null && onKeyUp.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'keyup', function(event){sas_ComboBoxView_checkKeySelection(event, '"+
                                          getId()+"_LabelNode', "+listBoxView.getId()+", '_"+getId()+"_divObject', '"+getId()+"'); "+onKeyUp+"}, false);");
                }
                else
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'keyup', function(event){sas_ComboBoxView_checkKeySelection(event, '"+
                                          getId()+"_LabelNode', "+listBoxView.getId()+", '_"+getId()+"_divObject', '"+getId()+"');}, false);");
                }
                String onBlur = getOnBlur();
                if (onBlur != null && onBlur.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'blur', function(event){sas_ComboBoxView_editableVerifyChoice('"+getId()+
                                     "_LabelNode', "+listBoxView.getId()+", '"+getId()+"'); "+onBlur+"}, false);");
                }
                else
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'blur', function(event){sas_ComboBoxView_editableVerifyChoice('"+getId()+
                                     "_LabelNode', "+listBoxView.getId()+", '"+getId()+"'); }, false);");
                }
                // Same on-change switch as in the iframe path: only the validator itself or the
                // qualifying members of a CompositeValidator are changed.
                if (validation != null)
                {
                    if (validation instanceof JavaScriptValidationOnChangeInterface)
                    {
                        ((JavaScriptValidationOnChangeInterface) validation).setValidationOnChange(true);
                    }
                    else if (validation instanceof CompositeValidator)
                    {
                       CompositeValidator compositeVal = (CompositeValidator)validation;
                       List validators = compositeVal.getValidators();
                       for(i = 0; i <validators.size();i++)
                        {
                            if (validators.get(i) instanceof JavaScriptValidationOnChangeInterface)
                            {
                            	JavaScriptValidationOnChangeInterface jsvalidator = ((JavaScriptValidationOnChangeInterface)validators.get(i));
                                jsvalidator.setValidationOnChange(true);
                            }
                        }
                    }
                }
                // onChange and onClick code are bound to the text field only here, since this path
                // has no select element.
                if (onChange != null && onChange.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'change', function(event){"+onChange+"}, false);");
                }

                String onClick = getOnClick();
                if (onClick != null && onClick.length() > 0)
                {
                    out.println("sas_registerEventHandler("+getId()+"_LblNode, 'click', function(event){"+onClick+"}, false);");
                }

                // The anchor wrapping the drop-down scrolls the list on keyup, swallows keydown
                // and hides the drop-down on blur; the div itself also swallows keydown and hides
                // on blur.
                out.println(tab+"var "+getId()+"_aEl = document.getElementById('_"+getId()+"_anchor');");

                out.println("sas_registerEventHandler("+getId()+"_aEl, 'keyup', function(event){sas_ComboBoxView_scrollTable(event, '"+getId()+"_LabelNode', "+listBoxView.getId()+", '_"+getId()+"_divObject', '"+getId()+"', '"+getId()+"'); return false;}, false);");

                out.println("sas_registerEventHandler("+getId()+"_aEl, 'keydown', function(event){sas_killEvent(event); return false;}, false);");
                
                out.println("sas_registerEventHandler("+getId()+"_aEl, 'blur', function(event){sas_ComboBoxView_hideDiv('_"+getId()+"_divObject', '"+getId()+"_LabelNode', '"+getId()+"');}, false);");

                out.println(tab+"var "+getId()+"_dEl = document.getElementById('_"+getId()+"_divObject');");
                out.println("sas_registerEventHandler("+getId()+"_dEl, 'keydown', function(event){return false;}, false);");
                out.println("sas_registerEventHandler("+getId()+"_dEl, 'blur', function(event){sas_ComboBoxView_hideDiv('_"+getId()+"_divObject', '"+getId()+"_LabelNode', '"+getId()+"');}, false);");
                
                // -----------------------------------------------
                // Get any validation JavaScript objects
                // -----------------------------------------------
                writeJavaScriptValidatorObject(out);
                // Unlike the iframe path, which copies the validator from the text entry's client
                // object, this path writes its own validator object before the validate function.
                writeJavaScriptObjectValidate(out);

                out.println(JavaScriptIncludeHandler.getEndScript(null));
            }
        }
        else  // not editable
        {
            // The non-editable path accepts only JavaScriptNode entries and repeats the
            // measurement over node texts; maxElementSize carries over from the first pass and can
            // only grow here.
            JavaScriptNode s = null;

            if (modSize > 0)
            {
                for (i = 0; i <= modSize - 1; i++)
                {
                	if ((model.getElementAt(i) instanceof JavaScriptNode) == false)
                	{
                		throw new IllegalArgumentException(com.ralnoro.servlet.tbeans.form.RB.getStringResource(PARENT_RB_KEY, "wrongItem.txt", getLocale()));

                    }
                    s = (JavaScriptNode) model.getElementAt(i);

                    String nodeText = s.getText();
                    if (nodeText != null && nodeText.length() > maxElementSize)
                    {
                        maxElementSize = nodeText.length();
                    }
                    if (isSelected(i))
                    {
                        selIndex = i;
                    }
                }
            }

            // ------------------------------------------------------------------
            // Grabs the selected index of the model and sets the string to that value
            // ------------------------------------------------------------------
            labelNode = null;
            // With no selection the first entry is shown and selected, so a non-empty non-editable
            // combo box always displays an entry, e.g. selIndex becomes 0 and the list box
            // highlights row 0.
            if (selIndex > -1)
            {
                labelNode = (JavaScriptNode) model.getElementAt(selIndex);
                listBoxView.setSelectedIndex(selIndex);
            }
            else if (modSize > 0)
            {
                labelNode = (JavaScriptNode) model.getElementAt (0);
                listBoxView.setSelectedIndex(0);
                selIndex = 0;
            }
           
            // The label node's own style map receives the combo box image style (with or without
            // images) and text style, and the node takes this component's image location when it
            // has none and its style prefix; since the label node is a model element, these
            // changes stay on it.
            if (labelNode != null)
            {
                Map lblStyle = labelNode.getStyleMap();
                String lablImg = labelNode.getImage();
                String lablImgURI = labelNode.getImageURI();
                StyleInfo imgSI = new StyleInfo();
                if ((lablImg != null && lablImg.length() > 0) || (lablImgURI != null && lablImgURI.length() > 0))
                {
                    imgSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_IMAGES"); 
                }
                else
                {
                    imgSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_NO_IMAGES");  
                }
                lblStyle.put("JAVASCRIPTNODE_IMAGE",imgSI);
                StyleInfo txtSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST_TEXT");  
                lblStyle.put("JAVASCRIPTNODE_TEXT",txtSI);
                String labNodeImgLoc = getImageLocation();
                if (labelNode.getImageLocation() == null || labelNode.getImageLocation().length() <= 0)
                {
                    labelNode.setImageLocation(labNodeImgLoc);
                }
                labelNode.setStyleClassPrefix(getStyleClassPrefix());
                // Row mouse-down calls the madeChoice helper with the global
                // getId()+"_"+labelNode.getName(), which the script below creates under the same
                // name.
                listBoxView.setOnMouseDown("sas_ComboBoxView_madeChoice(node, '"+getId()+"_LabelNode', "+getId()+"_"+labelNode.getName()+", '"+getId()+"')");
            }
            else
            {
                // An empty model still needs a label node, so a blank one is created for the
                // script below.
                labelNode = new JavaScriptNode();
            }
            out.println("");
            out.println("<table id='"+getId()+"_Table' cellspacing=\"0\" cellpadding=\"0\">");
            out.println("<tr>");

            out.println(tab+"<td id='"+getId()+"_LeftTableCell' >");
      
            // A character-based width estimate: the longest text (10 if none), plus 15 when the
            // label has an image and 40 when the model is not empty; e.g. 12 characters with an
            // image give 12+15+40=67.
            int maxNodeWidth = 0;    
            for (i = 0; i <= modSize - 1; i++)
            {
                s = (JavaScriptNode) model.getElementAt(i);
                String nTxt = s.getText();
                if (nTxt != null && nTxt.length() > maxNodeWidth)
                {
                    maxNodeWidth = nTxt.length();
                }
            }
            if (maxNodeWidth == 0)
            {
                maxNodeWidth = 10;
            }
            String image = labelNode.getImage(); 
            if (image != null || labelNode.getImageURI() != null)
            {
                maxNodeWidth += 15;
            }
            if (modSize > 0)
            {
                maxNodeWidth +=40;
            }
            // The left cell is written empty; the script below builds an anchor, a div and the
            // label div and appends them to it.
            out.print("</td>");
            out.print("<td id='"+getId()+"_ArrowCell' height=\"100%\">");

            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");

            out.println("");
            out.println("");
            out.println("");
            out.println(JavaScriptIncludeHandler.getStartScript());
            out.println("");
            out.println("var "+getId()+"_LTCell = document.getElementById('"+getId()+"_LeftTableCell');");
            out.println("var "+getId()+"_lNode = document.createElement('div');");
            out.println("var "+getId()+"_lNodeDiv = document.createElement('div');");
            out.println("var "+getId()+"_acNode = document.createElement('a');");
            out.println(getId()+"_lNodeDiv.id=\""+getId()+"_LabelNodeDiv\";");
            out.println(getId()+"_lNode.id=\""+getId()+"_LabelNode\";");
            out.println(getId()+"_lNode.style.overflow=\"hidden\";");
            out.println(getId()+"_acNode.id=\""+getId()+"_AnchorNode\";");
            out.println(getId()+"_acNode.name=\""+getId()+"_AnchorNode\";");

            // Without a configured tab index the anchor gets 0, which keeps the non-editable combo
            // box in the keyboard tab order.
            String tabInd = getTabIndex();
            if (tabInd != null && tabInd.length() > 0)
            {
            	out.println(getId()+"_acNode.tabIndex=\""+tabInd+"\";");
            }
            else
	        {
            	out.println(getId()+"_acNode.tabIndex=\"0\";");
	        }

            String access = getAccessKey(); 
            if(access != null && access.length() > 0)
            {
            	out.println(getId()+"_acNode.accessKey=\""+access+"\";");
            }
            
            // This is the part of the combobox that displays the selected value (the label node).
            boolean customWidthSet = false; 
            // The label's inline style is taken from COMBOBOXVIEW_LABEL_DIV_XP when it has style
            // text, otherwise from COMBOBOXVIEW_LABEL_DIV; customWidthSet records a styled width
            // so the automatic sizing near the end can be skipped.
            StyleInfo labelDivStyle = new StyleInfo();
            String labelDivStyleValue = ""; 
            labelDivStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV_XP"); 
            if (labelDivStyle != null)
            {
                labelDivStyleValue = labelDivStyle.getStyle();
                if (labelDivStyleValue != null && labelDivStyleValue.length() > 0)
                {
                    // Style text is split into property:value pairs and each becomes a script
                    // assignment, e.g. width:120px;color:red yields style.width="120px" and
                    // style.color="red"; pieces without a colon are skipped.
                    StringTokenizer lblSt = new StringTokenizer(labelDivStyleValue, ";");
                    while (lblSt.hasMoreTokens())
                    {
                        String[] attrAndValue = (lblSt.nextToken()).split(":");
                        if (attrAndValue.length > 1)
                        {
                            out.println(getId()+"_lNode.style."+attrAndValue[0]+"=\""+attrAndValue[1]+"\";");
                            if (attrAndValue[0].toLowerCase()=="width")
                            {
                            }
                            customWidthSet = true;
                        }
                    }
                }
                else 
                {
                    // When the XP label style exists but has no style text, the plain
                    // COMBOBOXVIEW_LABEL_DIV style is used instead, the same as when the XP key is
                    // missing.
                    labelDivStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV");
                    if (labelDivStyle != null)
                    {
                        labelDivStyleValue = labelDivStyle.getStyle();
                        if (labelDivStyleValue != null && labelDivStyleValue.length() > 0)
                        {
                            StringTokenizer lblSt = new StringTokenizer(labelDivStyleValue, ";");
                            while (lblSt.hasMoreTokens())
                            {
                                String[] attrAndValue = (lblSt.nextToken()).split(":");
                                if (attrAndValue.length > 1)
                                {
                                    out.println(getId()+"_lNode.style."+attrAndValue[0]+"=\""+attrAndValue[1]+"\";");
                                    if ("width".equals(attrAndValue[0].toLowerCase()))
                                    {
                                        customWidthSet = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else
            {
                labelDivStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV");
                if (labelDivStyle != null)
                {
                    labelDivStyleValue = labelDivStyle.getStyle();
                    if (labelDivStyleValue != null && labelDivStyleValue.length() > 0)
                    {
                        StringTokenizer lblSt = new StringTokenizer(labelDivStyleValue, ";");
                        while (lblSt.hasMoreTokens())
                        {
                            String[] attrAndValue = (lblSt.nextToken()).split(":"); 
                            if (attrAndValue.length > 1)
                            {
                                out.println(getId()+"_lNode.style."+attrAndValue[0]+"=\""+attrAndValue[1]+"\";");
                                if ("width".equals(attrAndValue[0].toLowerCase()))
                                {
                                    customWidthSet = true;
                                }
                            }
                        }
                    }
                }
            }
            out.println(getId()+"_lNodeDiv.appendChild("+getId()+"_lNode);");
            out.println(getId()+"_acNode.appendChild("+getId()+"_lNodeDiv);");
            out.println(getId()+"_LTCell.appendChild("+getId()+"_acNode);");
            // tempLabelNode is the same object as labelNode, so encoding white space rewrites the
            // label node's text in place.
            JavaScriptNode tempLabelNode = labelNode;
            if (isEncodeWhiteSpace())
            {
                String tmpNodeText = tempLabelNode.getText();
                tmpNodeText = Strings.replace(tmpNodeText, 0, -1, " ", "&#160;");
                tempLabelNode.setText(tmpNodeText);
            }
            // The label node is created as a global client object, cloned, and the clone is
            // rendered; a renderer result whose string form contains [object is treated as a DOM
            // node and appended, anything else as HTML markup.
            Map args = tempLabelNode.getNodeConstructorParameters();
            String paramsForJS = tempLabelNode.createNodeParameterString(args);
            String constructorName = tempLabelNode.getNodeConstructorName();
            out.println(getId()+"_"+tempLabelNode.getName()+" = new "+constructorName+"({"+paramsForJS+"});");
            out.println("var newNodeObj = "+getId()+"_"+tempLabelNode.getName()+".clone();");
            out.println("var nodeObj = newNodeObj.renderer('"+getId()+"_LabelNode');");
            out.println("if(nodeObj.toString().indexOf(\"[object\") != -1)");
            out.println(tab+getId()+"_lNode.appendChild(nodeObj);");
            out.println("else");
            out.println(tab+getId()+"_lNode.innerHTML = nodeObj;");
            out.println("");

            // Clicking the anchor positions the drop-down under the table, shows it and moves
            // focus into it.
            out.println("sas_registerEventHandler("+getId()+"_acNode, 'click', function(event){"+
                                        "sas_ComboBoxView_placeDropDown('"+getId()+"_Table', '_"+getId()+"_divObject', '"+listBoxView.getId()+"_div'); "+
                                        "sas_ComboBoxView_showDiv(event, '_"+getId()+"_divObject', "+listBoxView.getId()+", '"+listBoxView.getId()+"_div', "+getId()+"_"+tempLabelNode.getName()+", '"+getId()+"_Table', '"+getId()+"');"+
                                        "sas_ComboBoxView_setFocus(event, '_"+getId()+"_divObject', '"+listBoxView.getId()+"_div', '_"+getId()+"_AnchorDiv');"+
                                        "}, false);");

            // Keydown drives keyboard selection through the client helper and cancels the default
            // action for key codes 38 and 40; on keyup, Alt with one of these codes focuses the
            // drop-down instead.
            out.println("sas_registerEventHandler("+getId()+"_acNode, 'keydown', function(event){"+
                                    " sas_ComboBoxView_nonEditCheckKeySelection(event, '_"+getId()+"_divObject', "+listBoxView.getId()+", '"+getId()+"_LabelNode',"+
                                                                        " "+getId()+"_"+tempLabelNode.getName()+",'"+getId()+"_Table', '"+getId()+"', '"+getId()+"_AnchorNode', '_"+getId()+"_AnchorDiv', '"+getId()+"'); "+
                                    "if(event.keyCode == 38 || event.keyCode == 40) sas_killEvent(event); }, false);");
            
            out.println("sas_registerEventHandler("+getId()+"_acNode, 'keyup', function(event){"+
                                    " if (event.altKey && (event.keyCode == 38 || event.keyCode == 40))sas_ComboBoxView_setFocus(event, '_"+getId()+"_divObject', '"+listBoxView.getId()+"_div', '_"+getId()+"_AnchorDiv'); "+
                                    "else if(event.keyCode == 38 || event.keyCode == 40) sas_killEvent(event);}, false);");
            out.println(JavaScriptIncludeHandler.getEndScript(null));

            // -----------------------------------------------------------------------------------------
            //  This part creates the drop down list because it is not editable (the iFrame
            //     or ListBoxView objects)
            // -----------------------------------------------------------------------------------------
            int tempHeight = getMaximumRowCount();
            // Same row-to-height rule as the editable path but without its positive-count guard,
            // so an empty model with a maximum row count of 0 keeps height 0 and writes
            // height:0px.
            int height = 0; 
            if ( tempHeight == 0 )
            {
                tempHeight = modSize;
            }
            if (tempHeight == 4)
            {
                height = 95;
            }
            else if ( tempHeight > 4 )
            {
                height= 95 + ((tempHeight - 4) * 20);
            }
            else if ( tempHeight < 4 && tempHeight > 1 )
            {
                height = 95 - ((4 - tempHeight) * 20);
            }
            else if (tempHeight == 1)
            {
                height = 17;
            }
            // This iframe uses z-index 8, beneath the anchor at 10 and the drop-down div at 11.
            out.print("<iframe id='"+getId()+"_Frame' name=\""+getName()+"_Frame\" frameborder=\"0\"");
            out.print("src=\"javascript:'<html></html>';\"");
            StyleInfo iframeSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_FRAME");
            if (iframeSI != null)
            {
                String iframeStyleClass = iframeSI.getClassid();
                if (iframeStyleClass != null && iframeStyleClass.length() > 0)
                {
                    out.print(" class=\""+getStyleClassPrefix()+iframeStyleClass+"\"");
                }
            }
            out.print(" scrolling=\"no\" style=\"position:absolute;z-index:8;height:0px; ");
            if (iframeSI != null)
            {
                String iframeStyle = iframeSI.getStyle();
                if (iframeStyle != null && iframeStyle.length() > 0)
                {
                    out.print(iframeStyle);
                }
            }
            out.print("\" tabindex=\"-1\">");
            out.println("</iframe>");


           out.print("<a id='_"+getId()+"_AnchorDiv' name=\"_"+getId()+"_AnchorDiv\" tabindex=\"-1\"");
           out.println(" style=\"z-index:10;\">");
           // The div's opening tag stays open until its style attribute is written after the
           // parent-id loop, so nothing may be printed between these two points.
           out.print(tab2+"<div id='_"+getId()+"_divObject' ");
           StyleInfo listDivSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LIST_DIV");
           if (listDivSI != null)
           {
               String listDivStyleClass = listDivSI.getClassid();
               if (listDivStyleClass != null && listDivStyleClass.length() > 0)
               {
                   out.print(" class=\""+getStyleClassPrefix()+listDivStyleClass+"\"");
               }
           }

            //--------------------------------------------------------------------------------------------
            // Sets the parent id of every node in the model
            //--------------------------------------------------------------------------------------------

            if( modSize > 0)
            {
                n = null;
                for (i = 0; i <= modSize - 1; i++)
                {
                    if (model.getElementAt(i) instanceof JavaScriptNode)
                    {
                        n = (JavaScriptNode) model.getElementAt(i);
                        n.setParentId(getId());
                    }
                }
            }

            listBoxView.setSize(tempHeight);
            listBoxView.setType("ComboBoxView");
            listBoxView.setEncodeWhiteSpace(isEncodeWhiteSpace());

            // Closes the div's opening tag with the computed height; the list box is then written
            // inside the div.
            out.print(" style=\"height:"+height+"px;z-index:11;\">");
            listBoxView.write(out);
            out.println(tab2+"</div></a>");
            out.println("");
            // -----------------------------------------------
            // STEP 4:  Write out Combo Box View JavaScript
            // -----------------------------------------------
            out.println("");
            out.println(JavaScriptIncludeHandler.getStartScript());
            out.println(tab+"var "+getId()+"_aDiv = document.getElementById('_"+getId()+"_AnchorDiv');");
            out.println(tab+"var "+getId()+"_aEl = document.getElementById('"+getId()+"_AnchorNode');");

            // The anchor-div handlers are registered only when navigator.appName matches the
            // tested name; keyup there changes the row and returns focus to the anchor on Alt or
            // key code 13.
            out.println("if(navigator.appName == \"Netscape\") {");

            out.println("sas_registerEventHandler("+getId()+"_aDiv, 'keyup', function(event){"+
                                "sas_ComboBoxView_changeRow(event, '_"+getId()+"_divObject', "+listBoxView.getId()+", '"+getId()+"_LabelNode', "+getId()+"_"+tempLabelNode.getName()+", '"+getId()+"', '_"+getId()+"_AnchorDiv', '"+getId()+"'); "+
                                "if(event.altKey ||  event.keyCode == 13) "+getId()+"_aEl.focus();  return false;}, false);");

            out.println("sas_registerEventHandler("+getId()+"_aDiv, 'keydown', function(event){sas_killEvent(event); return false;}, false);");
            
            out.println("sas_registerEventHandler("+getId()+"_aDiv, 'click', function(event){sas_ComboBoxView_hideDiv('_"+getId()+"_divObject', '"+getId()+"_AnchorNode', '"+getId()+"');}, false);");
            out.println("}");
            out.println(tab+"var "+getId()+"_dEl = document.getElementById('_"+getId()+"_divObject');");

            // On the drop-down div, keydown is swallowed, a click hides the drop-down, and keyup
            // changes the row, returning focus to the anchor on Alt or key code 13.
            out.println("sas_registerEventHandler("+getId()+"_dEl, 'keydown', function(event){sas_killEvent(event); return false;}, false);");
            out.println("sas_registerEventHandler("+getId()+"_dEl, 'click', function(event){ sas_ComboBoxView_hideDiv('_"+getId()+"_divObject', '"+getId()+"_AnchorNode','"+getId()+"'); return false;}, false);");
            out.println("sas_registerEventHandler("+getId()+"_dEl, 'keyup', function(event){sas_ComboBoxView_changeRow(event, '_"+getId()+"_divObject', "+listBoxView.getId()+", '"+getId()+"_LabelNode', "+getId()+"_"+tempLabelNode.getName()+", '"+getId()+"', '_"+getId()+"_AnchorDiv', '"+getId()+"'); if(event.altKey || event.keyCode == 13) "+getId()+"_aEl.focus();  return false;}, false);");
            
            Map comboArgs = null;
            String comboParams = "";
            comboArgs = getNodeConstructorParameters();
            comboParams = createNodeParameterString(comboArgs);
            
            // Same two global names as in the editable paths; the parameters come from
            // getNodeConstructorParameters, whose textboxId names the label div the script created
            // above.
            out.println(tab+"var "+getId()+" = "+getId()+"_Obj = new sas_ComboBoxView_initializeComboBoxView({"+comboParams+"});");

            out.println(tab+getId()+"_Obj.isEditable = false;");
            // hideDropDowns here passes the anchor node id, not a text field id, to the hideDiv
            // helper.
            out.println(tab+getId()+"_Obj.hideDropDowns=function(){sas_ComboBoxView_hideDiv('_"+getId()+"_divObject', '"+getId()+"_AnchorNode','"+getId()+"');};");
            out.println("");
            // Unlike the editable path, the third argument is the list box global itself rather
            // than its _Obj name, the label argument is the label node's client object, and the
            // editable flag is "false".
            out.println(tab+"sas_ComboBoxView_createComboBoxView(");
            out.println(tab2+"\""+getId() + "\",");
            out.println(tab2+"\""+getImageLocation() + "\",");
            out.println(tab2+listBoxView.getId()+",");

            // XP theme style 
            StyleInfo tableStyleXP = new StyleInfo();
            tableStyleXP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_XP");
            out.println(tab2+"\""+getStyleClassPrefix()+tableStyleXP.getClassid()+"\",");
            
            StyleInfo leftTableCellStyleXP = new StyleInfo();
            leftTableCellStyleXP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_CELL_LEFT_XP");
            out.println(tab2+"\""+getStyleClassPrefix()+leftTableCellStyleXP.getClassid()+"\",");

            StyleInfo labelDivSI_XP = new StyleInfo();
            labelDivSI_XP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV_XP");
            out.println(tab2+"\""+getStyleClassPrefix()+labelDivSI_XP.getClassid()+"\",");

            StyleInfo arrowCellSI_XP = new StyleInfo();
            arrowCellSI_XP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_ARROW_CELL_XP");
            out.println(tab2+"\""+getStyleClassPrefix()+arrowCellSI_XP.getClassid()+"\",");

            StyleInfo buttonSI_XP = new StyleInfo();
            buttonSI_XP = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_XP");
            out.println(tab2+"\""+getStyleClassPrefix()+buttonSI_XP.getClassid()+"\",");

            // Vista theme style 
            StyleInfo tableStyleVista = new StyleInfo();
            tableStyleVista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_VISTA");
            out.println(tab2+"\""+getStyleClassPrefix()+tableStyleVista.getClassid()+"\",");
            
            StyleInfo leftTableCellStyleVista = new StyleInfo();
            leftTableCellStyleVista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_CELL_LEFT_VISTA");
            out.println(tab2+"\""+getStyleClassPrefix()+leftTableCellStyleVista.getClassid()+"\",");

            StyleInfo labelDivSI_Vista = new StyleInfo();
            labelDivSI_Vista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV_VISTA");
            out.println(tab2+"\""+getStyleClassPrefix()+labelDivSI_Vista.getClassid()+"\",");

            StyleInfo arrowCellSI_Vista = new StyleInfo();
            arrowCellSI_Vista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_ARROW_CELL_VISTA");
            out.println(tab2+"\""+getStyleClassPrefix()+arrowCellSI_Vista.getClassid()+"\",");

            StyleInfo buttonSI_Vista = new StyleInfo();
            buttonSI_Vista = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_VISTA");
            out.println(tab2+"\""+getStyleClassPrefix()+buttonSI_Vista.getClassid()+"\",");

            // Default style
            StyleInfo tableStyle = new StyleInfo();
            tableStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE");
            out.println(tab2+"\""+getStyleClassPrefix()+tableStyle.getClassid()+"\",");
            
            StyleInfo leftTableCellStyle = new StyleInfo();
            leftTableCellStyle = (StyleInfo)comboStyles.get("COMBOBOXVIEW_TABLE_CELL_LEFT");
            out.println(tab2+"\""+getStyleClassPrefix()+leftTableCellStyle.getClassid()+"\",");

            StyleInfo labelDivSI = new StyleInfo();
            labelDivSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_LABEL_DIV");
            out.println(tab2+"\""+getStyleClassPrefix()+labelDivSI.getClassid()+"\",");

            StyleInfo arrowCellSI = new StyleInfo();
            arrowCellSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_ARROW_CELL");
            out.println(tab2+"\""+getStyleClassPrefix()+arrowCellSI.getClassid()+"\",");

            StyleInfo buttonSI = new StyleInfo();
            buttonSI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON");
            out.println(tab2+"\""+getStyleClassPrefix()+buttonSI.getClassid()+"\",");
           
            StyleInfo buttonDiv1SI = new StyleInfo();
            // The first button-div slot receives COMBOBOXVIEW_BUTTON_DIV4 here, while the editable
            // path passes COMBOBOXVIEW_BUTTON_DIV1 in that slot.
            buttonDiv1SI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_DIV4");
            out.println(tab2+"\""+getStyleClassPrefix()+buttonDiv1SI.getClassid()+"\",");

            StyleInfo buttonDiv2SI = new StyleInfo();
            buttonDiv2SI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_DIV2");
            out.println(tab2+"\""+getStyleClassPrefix()+buttonDiv2SI.getClassid()+"\",");

            StyleInfo buttonDiv3SI = new StyleInfo();
            buttonDiv3SI = (StyleInfo)comboStyles.get("COMBOBOXVIEW_BUTTON_DIV3");
            out.println(tab2+"\""+getStyleClassPrefix()+buttonDiv3SI.getClassid()+"\",");
   
            out.println(tab2+getId()+"_"+tempLabelNode.getName()+",");
            out.println(tab2+"\"false\",");
            out.println(tab2+getImageURIs());
            out.println(");");
            out.println(tab+"var "+getId()+"_lblNode = document.getElementById('"+getId()+"_LabelNode');");
            out.println(tab+"var "+listBoxView.getId()+"_div2 = document.getElementById('"+listBoxView.getId()+"_div');");
            out.println(tab+"var "+getId()+"_Table2 = document.getElementById('"+getId()+"_Table');");
            out.println(tab+"var "+getId()+"_Image2 = document.getElementById('"+getId()+"_Image');");
            out.println(tab+"if ("+getId()+"_Image2 == null)");
            out.println(tab2+getId()+"_Image2 = document.getElementById('"+getId()+"_button');");
            out.println(tab+"if (navigator.appName == 'Netscape')");
            out.println(tab+"{");
            out.println(tab3+"if(document.defaultView.getComputedStyle("+getId()+"_lblNode,null).getPropertyValue(\"width\") > ("+listBoxView.getId()+".width + 20)+'px')");
            out.println(tab4+getId()+"_lblNode.style.width = document.defaultView.getComputedStyle("+getId()+"_lblNode,null).getPropertyValue(\"width\");");
            // When the label style set a width, the fallback width and the table width are not
            // written, so in this branch only a larger computed width can replace the styled one.
            if (!customWidthSet)
            {
                out.println(tab3+"else");
                out.println(tab4+getId()+"_lblNode.style.width = ("+listBoxView.getId()+".width + 20)+'px';");
                out.println(tab3+"if ("+getId()+"_Image2 != null)");
                out.println(tab4+getId()+"_Table2.width = (("+listBoxView.getId()+".width + 20) + "+getId()+"_Image2.offsetWidth + 3);");
            }
            out.println(tab+"}");
            out.println(tab+"else");
            out.println(tab+"{");
            out.println(tab2+"if ("+listBoxView.getId()+".width > 7){");
            out.println(tab+"if(sas_ListBoxView_isCurrentStyleAuto("+getId()+"_lblNode, \"width\"))");
            out.println(tab4+getId()+"_lblNode.style.width = ("+listBoxView.getId()+"_Obj.width + 20)+'px';");
            out.println(tab2+"}");
            out.println(tab2+"else");
            out.println(tab3+getId()+"_lblNode.style.width = 7+'px';");
            out.println(tab+"}");
            // selIndex is 0 here when the model has entries but none is selected, and -1 only for
            // an empty model.
            out.println(tab+getId()+"_Obj.setSelectedIndex("+selIndex+");");
            out.println(JavaScriptIncludeHandler.getEndScript(null));
        }
		
        // Both rendering paths end here, so resources are released after every visible write as
        // well as on the early return.
        cleanUpResources();
    }

    /**
     * Returns a Hashmap which contains default parameters for creating a
     *  new combobox view node.
     * @return Map containing parameter (key = parameter; value = value).
     */
    public Map getNodeConstructorParameters()
    {
        // Builds a new map on each call and keeps it in the parameters field; id and name are
        // escaped for JavaScript, while listbox stays raw because createNodeParameterString writes
        // it unquoted as a variable reference.
        parameters = new HashMap();
        String tempId = getId();
        if (tempId != null && tempId.length() > 0)
        {
            tempId = Strings.escapeForJavaScript(tempId);
            parameters.put("id",tempId);
        }
        String tempName = getName();
        if (tempName != null && tempName.length() > 0)
        {
            tempName = Strings.escapeForJavaScript(tempName);
            parameters.put("name",tempName);
        }
        String listBoxId = listBoxView.getId();
        if (listBoxId != null && listBoxId.length() > 0)
        {
            parameters.put("listbox",listBoxId);
        }
        // textboxId and hiddenId are always present and derived from getId(), whereas id and name
        // are added only when non-empty.
        String textboxId = getId()+"_LabelNode";
        parameters.put("textboxId",textboxId);
        String hiddenId = getId();
        parameters.put("hiddenId",hiddenId);

        ComboBoxModel model = getModel();
        // Style classes and the renderer name come only from the first entry; a ValueItem there is
        // wrapped in a temporary node whose value is the Date label or the localized value string.
        if (model != null && model.getSize() > 0)
        {
            Object item = model.getElementAt(0);
            JavaScriptNode node = null;
            if (item instanceof ValueItem)
            {

            	node = new JavaScriptNode();
            	node.setText(getValueItemLabel((ValueItem)item));
            	String valueItemStr = "";
                if (((ValueItem)item).getValue() instanceof Date)
                {
                    valueItemStr = ((ValueItem)item).getLabel(getLocale());
                }
                else
                {
                	valueItemStr = ((ValueItem)item).getValueAsString(getLocale());
                } 
            	node.setValue(valueItemStr);
            }
            else
            {
            	node = (JavaScriptNode)item;
            }
            Map nodeStyles = node.getStyleMap();
            StyleInfo imgSI = (StyleInfo)nodeStyles.get("JAVASCRIPTNODE_IMAGE");
            if (imgSI != null)
            {
                String imgStyleClass = imgSI.getClassid();
                if (imgStyleClass != null && imgStyleClass.length() > 0)
                {
                    imgStyleClass = Strings.escapeForJavaScript(imgStyleClass);
                    parameters.put("imageStyleClass",imgStyleClass);
                }
            }
            StyleInfo txtSI = (StyleInfo)nodeStyles.get("JAVASCRIPTNODE_TEXT");
            if (txtSI != null)
            {
                String textStyleClass = txtSI.getClassid();
                if (textStyleClass != null && textStyleClass.length() > 0)
                {
                    textStyleClass = Strings.escapeForJavaScript(textStyleClass);
                    parameters.put("textStyleClass",textStyleClass);
                }
            }
            String nodeRenderer = node.getRenderNodeFunctionName();
            if (nodeRenderer != null && nodeRenderer.length() > 0)
            {
                parameters.put("nodeRendererFunctionName",nodeRenderer);
            }
        }
        // Each event key ends in FunctionName, which createNodeParameterString turns into a
        // function(event){...} wrapper around the stored code.
        String onBlur = getOnBlur();
        if (onBlur != null && onBlur.length() > 0)
        {
            parameters.put("onblurFunctionName",onBlur);
        }
        String onChange = getOnChange();
        if (onChange != null && onChange.length() > 0)
        {
            parameters.put("onchangeFunctionName", onChange);
        }
        String onClick = getOnClick();
        if (onClick != null && onClick.length() > 0)
        {
            parameters.put("onclickFunctionName",onClick);
        }
        String onFocus = getOnFocus();
        if (onFocus != null && onFocus.length() > 0)
        {
            parameters.put("onfocusFunctionName",onFocus);
        }
        String onMouseOut = getOnMouseOut();
        if (onMouseOut != null && onMouseOut.length() > 0)
        {
            parameters.put("onmouseoutFunctionName",onMouseOut);
        }
        String onMouseOver = getOnMouseOver();
        if (onMouseOver != null && onMouseOver.length() > 0)
        {
            parameters.put("onmouseoverFunctionName",onMouseOver);
        }
        String onMouseDown = getOnMouseDown();
        if (onMouseDown != null && onMouseDown.length() > 0)
        {
            parameters.put("onmousedownFunctionName",onMouseDown);
        }
        String onMouseUp = getOnMouseUp();
        if (onMouseUp != null && onMouseUp.length() > 0)
        {
            parameters.put("onmouseupFunctionName",onMouseUp);
        }
        String onKeyDown = getOnKeyDown();
        if (onKeyDown != null && onKeyDown.length() > 0)
        {
            parameters.put("onkeydownFunctionName",onKeyDown);
        }
        String onKeyUp = getOnKeyUp();
        if (onKeyUp != null && onKeyUp.length() > 0)
        {
            parameters.put("onkeyupFunctionName",onKeyUp);
        }
        String onKeyPress = getOnKeyPress();
        if (onKeyPress != null && onKeyPress.length() > 0)
        {
            parameters.put("onkeypressFunctionName",onKeyPress);
        }

        return parameters;
    }

    /**
     * Returns string of parameters formatted for use as constructor parameters.
     * @return String containing formatted parameter information.
     */
    public String createNodeParameterString(Map params)
    {
        // A null map is replaced by this component's own parameters.
        if (params == null)
        {
            params = getNodeConstructorParameters();
        }
        StringBuffer sb = new StringBuffer();
        String paramString = "";
        Set keys = params.keySet();
        // Entries are separated by commas with none after the last; their order follows the map's
        // iteration order, which HashMap leaves unspecified. Values are cast to String and are not
        // escaped here.
        Iterator i = keys.iterator();
        while (i.hasNext())
        {
            String name = (String)i.next(); 
            String value = (String)params.get(name);
            String copyOfName = name;
            boolean isEvent = false;
            copyOfName = copyOfName.toLowerCase();
            // Keys are matched case-insensitively; the prefix before functionname becomes the
            // property name, and a prefix starting with on wraps the value in a handler, adding a
            // semicolon if missing: onchangeFunctionName=doIt() gives
            // onchange:function(event){doIt();}, while nodeRendererFunctionName=render gives
            // nodeRenderer:render.
            if (copyOfName.endsWith("functionname"))
            {
                int pos = copyOfName.indexOf("functionname");
                String newName = name.substring(0,pos);
                sb.append(newName);
                sb.append(":");
                String tempNewName = newName;
                if ((tempNewName.toLowerCase()).startsWith("on"))
                {
                    isEvent = true;
                    sb.append("function(event){");
                }
                sb.append(value);
                if (isEvent)
                {
                    if (!(value.endsWith(";")))
                    {
                        sb.append(";");
                    }
                    sb.append("}");
                }
                sb.append("");
            }
            else
            {
                // Other values are double-quoted except listbox, which is written bare so it names
                // a client variable, e.g. id:"cb1",listbox:cb1_LBView.
                sb.append(name);
                if (name.equalsIgnoreCase("listbox"))
                {
               sb.append(":");
                }
                else
                {
                    sb.append(":\"");
                }
                sb.append(value);
                if (!(name.equalsIgnoreCase("listbox")))
                {
                    sb.append("\"");
                }
            }
            if (i.hasNext())
            {
                sb.append(",");
            }
        }
        paramString = sb.toString();
        return paramString;
    }

    /**
     * Returns the ListBoxView component's id associated with an ComboBoxView.
     * @return The ListBoxView component's id associated with an ComboBoxView
     * of this ComboBoxView.
     */
    public String getListBoxViewComponentId()
    {
        // Reflects a changed getId() only after a write, since write() is where the list box id is
        // reset.
        return listBoxView.getId();
    }

    
    /**
     * Retrieves the TextEntry component that this ComboBoxView renders as its
     * text field in editable mode and that receives the validator.
     *
     * @return The TextEntry component which the ComboBoxView renders.
     */
    @SASScope
    public TextEntry getTextEntryComponent()
    {
        // The returned instance is reused across writes, and write() overwrites its id,
        // description, custom attributes and text, and its tab index and access key when those are
        // set.
        return textEntry;
    }

    /**
     * Builds a JavaScript object literal of fourteen image URIs resolved by the
     * ComponentPropertyManager for the current request; the first property gets an empty prefix so
     * no comma precedes it, giving
     * {OpenComboListClassicUp:'...',OpenComboListClassicDown:'...',...}.
     */
    private String getImageURIs(){
    	ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
    	StringBuffer imageURIs = new StringBuffer("{");
    	addJSProp(imageURIs, "", "OpenComboListClassicUp", cpm.getImageURI("Open_Combo_Box_List_Classic_up"));
    	addJSProp(imageURIs, ",", "OpenComboListClassicDown", cpm.getImageURI("Open_Combo_Box_List_Classic_down"));
    	addJSProp(imageURIs, ",", "OpenComboListStandard", cpm.getImageURI("Open_Combo_Box_List_Windows_Standard"));
    	addJSProp(imageURIs, ",", "OpenComboListStandardSelected", cpm.getImageURI("Open_Combo_Box_List_Windows_Standard_selected"));
    	addJSProp(imageURIs, ",", "OpenComboListXP", cpm.getImageURI("Open_Combo_Box_List_XP"));
    	addJSProp(imageURIs, ",", "OpenComboListXPSelected", cpm.getImageURI("Open_Combo_Box_List_XP_Selected"));
    	addJSProp(imageURIs, ",", "OpenComboListXPRollover", cpm.getImageURI("Open_Combo_Box_List_XP_Rollover"));
    	addJSProp(imageURIs, ",", "OpenComboListXPSilver", cpm.getImageURI("Open_Combo_Box_List_XP_Silver"));
    	addJSProp(imageURIs, ",", "OpenComboListXPSilverSelected", cpm.getImageURI("Open_Combo_Box_List_XP_Silver_selected"));
    	addJSProp(imageURIs, ",", "OpenComboListXPSilverRollover", cpm.getImageURI("Open_Combo_Box_List_XP_Silver_rollover"));
    	addJSProp(imageURIs, ",", "OpenComboListVista", cpm.getImageURI("Open_Combo_Box_List_Vista"));
    	addJSProp(imageURIs, ",", "OpenComboListVistaSelected", cpm.getImageURI("Open_Combo_Box_List_Vista_selected"));
    	addJSProp(imageURIs, ",", "OpenComboListVistaRollover", cpm.getImageURI("Open_Combo_Box_List_Vista_rollover"));
    	addJSProp(imageURIs, ",", "OpenComboListVistaMozilla", cpm.getImageURI("Open_Combo_Box_List_Vista_Mozilla"));
    	imageURIs.append("}");
    	return imageURIs.toString();
    }

    
    /**
     * Appends the prefix, the property name, a colon and the value in single quotes, after passing
     * the value through Strings.escapeForJavaScript.
     */
    protected void addJSProp(StringBuffer props, String prefix, String propName, String propValue){
    	props.append(prefix).append(propName).append(":")
    		.append("'").append(Strings.escapeForJavaScript(propValue)).append("'");
    }


}

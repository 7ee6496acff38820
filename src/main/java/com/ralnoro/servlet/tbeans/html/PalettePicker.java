package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * When implementing subclasses of the Palette the
 * getPaletteCellTemplate function will have to be overridden.  The
 * getTemplateDictionary will have to be set in the constructor with all
 * dependent variables used in the cell template.
 */
@SASScope
public abstract class PalettePicker extends BaseCompositeTransformation implements JavaScriptEventHandlerInterface
{	
	static
	{
		// This registers the "PALETTE" alias that write uses to emit the script includes.
		JavaScriptIncludeHandler.addAlias(PalettePicker.class, "PALETTE");
	}
	
	protected List model = null;
	
	public PalettePicker()
	{
	}

	/**
	 * Constructor for PalettePicker
	 * 
	 * @param name
	 *            Unique name for Palette
	 */
	public PalettePicker(String name)
	{
		setId(name);
		setTemplateKey("Palette");
		// The AJAX URL template and style map are set up only in this constructor. An instance
		// made with the no-arg constructor has neither, and write or getJavaScript would fail on
		// it.
		this.ajaxPaletteURLTemplate = new SimpleTemplate();
		ajaxPaletteURLTemplate.setTemplate(DEFAULT_AJAX_PALETTE_URL_TEMPLATE);
		ajaxPaletteURLTemplate.setValueDictionary(new HashMap());
		addComponents();
		this.componentStyleMap = new MapWithDefaults(getDefaultStyleMap());
	}

	protected void setLocaleDependentProperties(Locale locale)
	{
		super.setLocaleDependentProperties(locale);
		_setLocaleDependentProperties(locale);
	}

	private void _setLocaleDependentProperties(Locale locale)
	{
	}
	
	private static final String RB_KEY = "Palette.";

	private static HashMap defaultStyleMap;

	final private static Map getDefaultStyleMap()
	{
		// This is a lazy static initializer with no synchronization. Concurrent first calls may
		// each build a map, and the last assignment wins. The shared map is wrapped per instance
		// by MapWithDefaults in the constructor.
		if (defaultStyleMap == null)
		{
			defaultStyleMap = new HashMap();
			StyleInfo palettePreviewCellStyle = new StyleInfo("PalettePreviewCell");
			defaultStyleMap.put(PALETTE_PREVIEW_CELL, palettePreviewCellStyle);
			StyleInfo paletteImageCellStyle = new StyleInfo("PaletteImageCell");
			defaultStyleMap.put(PALETTE_IMAGE_CELL, paletteImageCellStyle);
			StyleInfo paletteTableStyle = new StyleInfo("PaletteTable");
			defaultStyleMap.put(PALETTE_TABLE, paletteTableStyle);
			StyleInfo paletteItemStyle = new StyleInfo("PaletteItemCell");
			defaultStyleMap.put(PALETTE_ITEM_CELL, paletteItemStyle);
			StyleInfo paletteSelectedItemStyle = new StyleInfo("PaletteSelectedItemCell");
			defaultStyleMap.put(PALETTE_SELECTED_ITEM_CELL, paletteSelectedItemStyle);
			StyleInfo paletteContainerStyle = new StyleInfo("PaletteContainer");
			defaultStyleMap.put(PALETTE_CONTAINER, paletteContainerStyle);
			StyleInfo paletteContainerDisabledStyle = new StyleInfo("PaletteContainerDisabled");
			defaultStyleMap.put(PALETTE_CONTAINER_DISABLED, paletteContainerDisabledStyle);
		}
		return defaultStyleMap;
	}

	public Map getStyleMap()
	{
		return componentStyleMap;
	}

	/**
	 * Set method for the unique ID of this Palette.
	 * <p>
	 * <hr>
	 * <b>THIS SETTER SHOULD NOT BE USED FOR CREATING TBeans. THIS MAY BE USED
	 * BUT IS INTENDED FOR INTERNAL USE. <hr>
	 * </b>
	 * 
	 * @param id Palette id
	 */
	public void setId(String id)
	{
		super.setId(id);
	}

	/**
	 * @see setId(String id)
	 */
	public void setName(String name)
	{
		super.setId(name);
	}

	/**
	 * Generate output and addes it to the PrintWriter maintained by the parent
	 * 
	 * @param out
	 *            PrintWriter to be written to
	 * @throws IOException
	 */
	public void write(PrintWriter out) throws IOException {
		// An invisible picker writes nothing, but still releases its resources just as a normal
		// render does.
		if (!isVisible())
		{
			cleanUpResources();
			return;
		}
		JavaScriptIncludeHandler.writeIncludes(out, "PALETTE", getRequest());
		// The picker registers itself in the session under its id so that
		// createPalettePickerPalette can find it on the later AJAX request. That handler removes
		// the entry once the popup is written.
		ComponentSessionManager.getSessionManager(getRequest()).put(getId(), this);
		HashMap dictionary = getTemplateDictionary();
		if (dictionary == null)
		{
			dictionary = new HashMap();
			setTemplateDictionary(dictionary);
		}
		// The palette cells must be built after the dictionary exists, because getPaletteCells
		// also stores PALETTE_CELL_COLUMN_COUNT into the same dictionary.
		dictionary.put("PALETTE_CONTENTS", getPaletteCells());
		dictionary.put("PALETTE_AUTOMATIC", getAutomaticCell());
		dictionary.put("PALETTE_ID", getId());
		dictionary.put("SELECTED_ITEM_VALUE", getDefaultValue());
		// Each style lookup assumes the key is present in the style map. The defaults from
		// getDefaultStyleMap supply all of them, so a lookup only returns null if a caller removed
		// a key.
		StyleInfo previewStyle = (StyleInfo) getStyleMap().get(PALETTE_PREVIEW_CELL);
		if (previewStyle.getClassid() != null)
			dictionary.put("PALETTE_PREVIEW_CELL_CLASS", previewStyle.getClassid());
		if (previewStyle.getStyle() != null)
			dictionary.put("PALETTE_PREVIEW_CELL_STYLE", previewStyle.getStyle());
		StyleInfo imageCellStyle = (StyleInfo) getStyleMap().get(PALETTE_IMAGE_CELL);
		if (imageCellStyle.getClassid() != null)
			dictionary.put("PALETTE_IMAGE_CELL_CLASS", imageCellStyle.getClassid());
		if (imageCellStyle.getStyle() != null)
			dictionary.put("PALETTE_IMAGE_CELL_STYLE", imageCellStyle.getStyle());
		StyleInfo containerStyle = (StyleInfo) getStyleMap().get(PALETTE_CONTAINER);
		if (containerStyle.getClassid() != null)
			dictionary.put("PALETTE_CONTAINER_CLASS", containerStyle.getClassid());
		StyleInfo paletteTableStyle = (StyleInfo) getStyleMap().get(PALETTE_TABLE);
		if (paletteTableStyle.getClassid() != null)
			dictionary.put("PALETTE_TABLE_CLASS", paletteTableStyle.getClassid());
		if (paletteTableStyle.getStyle() != null)
			dictionary.put("PALETTE_TABLE_STYLE", paletteTableStyle.getStyle());

		ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
		
		StringBuffer imageHtml = new StringBuffer();
		imageHtml.append("<img border=\"0\" id=\"").append(getId() + "_launchImage").append("\" alt=\"\" src=\"" + cpm.getImageURI("Spacer")).append("\"/>");
		dictionary.put("PALETTE_LAUNCH_IMAGE", imageHtml.toString());
		dictionary.put("PALETTE_LAUNCH_COMMAND", getId() + "_Obj" + ".togglePaletteVisibility(event)");
		if(this.getOnFocus() != null)
		{
			dictionary.put("PALETTE_ONFOCUS", this.getOnFocus());
		}
		if(this.getOnBlur() != null)
		{
			dictionary.put("PALETTE_ONBLUR", this.getOnBlur());
		}
		if(this.getTitle() != null)
		{
			dictionary.put("PALETTE_TITLE", this.getTitle());
		}

		// super.write runs after the dictionary is filled and before the template is rendered. Any
		// keys added after this point would not reach the template.
		super.write(out);
		
		String prolog = getTagProlog();
		if (prolog != null)
		{
			out.write(prolog);
		}
		TemplateSupport.writeTemplate(this, null, out);
		out.println();
		String js = getJavaScript();
		if (js != null)
		{
			out.write(js);
		}
		String epilog = getTagEpilog();
		if (epilog != null)
		{
			out.write(epilog);
		}
		// Resources are released only after the prolog, the template, the script and the epilog
		// have all been written.
		cleanUpResources();
	}
	
	protected String defaultValue = null;
	/**
	 * Gets the default value for the selected item.
	 * @return Value for the default selected item.
	 */
	protected String getDefaultValue()
	{
		return this.defaultValue;
	}
	
	/**
	 * Sets the default value for the selected item.  This needs to be one of the
	 * values in the model.
	 * @param defaultValue Default value for the selected item.
	 */
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}
	
	protected void addComponents()
	{
		if (getComponents().isEmpty())
		{
		}
	}
	
	/**
	 * Gets the model for the Palette.  The model must be a List of Items. 
	 * @return List model,
	 */
	public List getModel()
	{
		return model;
	}
	
	/**
	 * Set the model for the Palette.  The model must contain Items.
	 * @param model
	 */
	public void setModel(List model)
	{
		this.model = model;
	}
	
	
	private String getPaletteCells()
	{
		// Cells are laid out in rows of floor(sqrt(size)) items, e.g. 10 items give 3 per row:
		// rows of 3, 3, 3 and 1. An empty model gives 0 here, and the count % mod below then
		// throws ArithmeticException; a null model throws at size().
		int mod = (int)Math.sqrt(model.size());
		int columnCount = 0;
		int count = 1;
		StringBuffer buf = new StringBuffer();
		buf.append("<tr>");
		Iterator itemIterator = model.iterator();
		while(itemIterator.hasNext())
		{
			Item paletteItem = (Item)itemIterator.next();
			String itemHTML = getPaletteCell(paletteItem, (count == 1 ? true : false), itemIterator.hasNext() ? false : true);
			buf.append(itemHTML);
			// A row closes after every mod-th item. When the count divides evenly, this also emits
			// a trailing empty "<tr></tr>" pair, since the closing tag is appended after the loop
			// regardless.
			if(count % mod == 0)
			{
				columnCount = mod;
				buf.append("</tr><tr>");
			}
			count++;
		}
		
		buf.append("</tr>");
		// columnCount stays 0 only when no row was ever completed, which cannot happen for a
		// non-empty model because mod is at most size. This branch therefore only matters for an
		// empty model, which fails earlier.
		if(columnCount == 0)
		{
			// The post-decrement assigns the value of count before it is decremented, which is one
			// past the number of items processed.
			columnCount = count--;
		}
		// This writes into the shared template dictionary. write must create that dictionary
		// before calling this method, or this line fails on null.
		HashMap dictionary = getTemplateDictionary();
		dictionary.put("PALETTE_CELL_COLUMN_COUNT", "" + columnCount);
		return buf.toString();
	}
	
	
	/**
	 * Obtains an individual palette cell given the key and value of the item.
	 * @param paletteItem
	 * @param firstItem
	 * @param lastItem
	 * @return String representation of the generated cell
	 */
	protected String getPaletteCell(Item paletteItem, boolean firstItem, boolean lastItem)
	{
	    ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
		String paletteItemTemplate = getPaletteCellTemplate();
		HashMap dictionary = new HashMap();
		dictionary.put("SPACER_IMAGE", cpm.getImageURI("Spacer"));
		dictionary.put("ITEM_VALUE", paletteItem.getValue());
		StyleInfo paletteItemStyle = (StyleInfo)getStyleMap().get(PALETTE_ITEM_CELL);
		if(paletteItemStyle.getClassid() != null)
		{
			dictionary.put("ITEM_CLASS", paletteItemStyle.getClassid());
		}
		if(paletteItemStyle.getStyle() != null)
		{
			dictionary.put("ITEM_STYLE", paletteItemStyle.getStyle());
		}
		StringBuffer onClick = new StringBuffer();
		// The item value is placed inside single quotes without escaping. Any caller onclick code
		// runs after selectItem.
		onClick.append(getId()).append("_Obj").append(".selectItem('").append(paletteItem.getValue()).append("');");
		if(getOnClick() != null)
		{
			onClick.append(getOnClick());
		}
		dictionary.put("ONCLICK", onClick.toString());
		
		// && binds tighter than ||, so a null automatic cell sets ONTAB on every item, while an
		// empty automatic cell sets it only on the last item.
		if(getAutomaticCell() == null || "".equals(getAutomaticCell()) && lastItem == true)
		{
			dictionary.put("ONTAB", "sas_Palette_BlurringLastFocusedItemInPalette(event);");
		}
		// This runs after the last-item check, so a single-item palette, which is both first and
		// last, ends up with the first-item handler.
		if(firstItem == true)
		{
			dictionary.put("ONTAB", "sas_Palette_BlurringFirstFocusedItemInPalette(event);");
		}
		
		// The cell id is the palette id followed by the item value, with '#' and '/' turned into
		// '_'. For example, id "p1" and value "#FF0000" give "p1_FF0000". Other characters pass
		// through unchanged.
		String cellId = getId() + paletteItem.getValue();
		cellId = cellId.replace('#', '_');
		cellId = cellId.replace('/', '_');
		dictionary.put("CELLID", cellId);

		return SimpleTemplate.format(paletteItemTemplate, dictionary);
	}
	
	/**
	 * Gets the cell for the automatic option.  The default for this method
	 * is to return an empty string and nothing is displayed.  If override this
	 * method to add an automatic cell.  You will have to dress this information
	 * up prior to returning it from this call.  However if the focus
	 * is on this cell when the tab key is pressed we have to set the last 
	 * focused item so you need to make sure the following javascript (or something
	 * similar) is added to the onfocus event for the the cell.
	 * <p>
	 * onfocus="<b>palette_guid</b>_Obj.setLastFocusedPaletteItem(<b>automaticCellID</b>);"
	 * <p>
	 * where palette_guid = this.getId(); automaticCellID is the ID of the cell.
	 * @return HTML representation of a automatic cell.
	 */
	protected String getAutomaticCell()
	{
		return "";
	}
	
	protected String getJavaScript()
	{
		// This mutates the dictionary held by ajaxPaletteURLTemplate, so values persist across
		// calls and are overwritten on every render. The template only exists when the
		// PalettePicker(String) constructor was used; the no-arg constructor leaves it null.
		Map paletteMap = ajaxPaletteURLTemplate.getValueDictionary();
		paletteMap.put("BASE_AJAX_URL", getAJAXControllerURL());
		// A "?" already present in the controller URL means further parameters must be joined with
		// "&".
		if(getAJAXControllerURL().indexOf("?") == -1)
		{
		    paletteMap.put("AJAX_URL_SUFFIX", "?");
		    }
		else
		{
		    paletteMap.put("AJAX_URL_SUFFIX", "&");
		}
		paletteMap.put("id", getId());
		
	    ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
		StringBuffer buf = new StringBuffer();
		buf.append(JavaScriptIncludeHandler.getStartScript());
		
		// The script assumes a client object named id + "_Obj" already exists, created by the
		// PALETTE include written at the start of write.
		buf.append(getId() + "_Obj.setHideFormSelects('" + getHideFormSelectObjects() + "');\n");
		// An explicit image wins over an image key. The same rule applies to the disabled image
		// below.
		if(this.getLaunchImage() != null)
		{
			buf.append(getId() + "_Obj.setLaunchImage('" + this.getLaunchImage() + "');\n");
		}
		else if (this.getLaunchImageKey() != null)
		{
			buf.append(getId() + "_Obj.setLaunchImageURI('" + cpm.getImageURI(this.getLaunchImageKey()) + "');\n");
		}
		if(this.getLaunchImageDisabled() != null)
		{
			buf.append(getId() + "_Obj.setLaunchImageDisabled('" + this.getLaunchImageDisabled() + "');\n");
		}
		else if (this.getLaunchImageDisabledKey() != null)
		{
			buf.append(getId() + "_Obj.setLaunchImageDisabledURI('" + cpm.getImageURI(this.getLaunchImageDisabledKey()) + "');\n");
		}
		buf.append(getId() + "_Obj.setImageLocation('" + cpm.getImageLocation() + "');\n");
		buf.append(getId() + "_Obj.setImageURIs(" + getImageURIs() + ");\n");
		if(getOnChange() != null)
		{
			buf.append(getId() + "_Obj.onChange=\"" + Strings.escapeForJavaScript(this.getOnChange()) + "\";\n");
		}
		//set the styles used for the picker
		buf.append(getId() + "_Obj.setSelectedItemClass('" +((StyleInfo)getStyleMap().get(PALETTE_SELECTED_ITEM_CELL)).getClassid() + "');\n");
		// No newline is appended after this statement, unlike the others; the following statement
		// still parses because of the semicolon.
		if(this.getDefaultValue() != null)
		{
			buf.append(getId() + "_Obj.setSelectedItem('" + this.getDefaultValue() +"');");
		}
		if(isEnabled())
		{
			buf.append(getId() + "_Obj.enable();\n");
		}
		else
		{
			buf.append(getId() + "_Obj.disable();\n");
		}
		buf.append(getId() + "_Obj.setupLaunchImage();\n");
		// The client builds the popup lazily from palette_url, which targets
		// createPalettePickerPalette through CLASS_PARAMETER.
		buf.append(getId() + "_Obj.paletteCreated = false;\n");
		buf.append(getId() + "_Obj.palette_url = '" + this.ajaxPaletteURLTemplate.format() + "';\n");


		buf.append(JavaScriptIncludeHandler.getEndScript(null));
		 
		return buf.toString();
	}
	protected String getUpdatePreviewJavascript()
	{
		StringBuffer update = new StringBuffer();
		update.append("function ").append(getId()).append("_updatePreview()");
		update.append("{\n");

		update.append("}\n");
		return update.toString();
	}
	
	public String getDefaultCellTemplate()
	{
		StringBuffer template = new StringBuffer();
		template.append("<td onclick=\"%ONCLICK\" class=\"%ITEM_CLASS\" style=\"%ITEM_STYLE\">%ITEM_VALUE</td>");
		return template.toString();
	}
	
	public void setRequest(HttpServletRequest request)
	{
		super.setRequest(request);
	}	
	
	/**
	 * Gets the javascript to run when a cell is clicked
	 * @return javascript to run when a cell is clicked
	 */
	public String getOnClick()
	{
		return onClick;
	}
	
	/**
	 * Sets the javascript for the onclick event of the cell
	 * @param onClick
	 */
	public void setOnClick(String onClick)
	{
		this.onClick = onClick;
	}
	
	private String onClick = null;
	private String onChange = null;
	private String onFocus = null;
	private String onBlur = null;
	
	/**
	 * Set the on change javascript method
	 */
	@SASScope
	public void setOnChange (String value){
		this.onChange = value;
	}
	
	/**
	 * Get the on change javascript method
	 * @returns the on change javascript method
	 */
	@SASScope
	public String getOnChange (){
		return this.onChange;
	}

	/**
	 * Set the on focus javascript method
	 */
	@SASScope
	public void setOnFocus (String value){
		this.onFocus = value;
	}
	
	/**
	 * Get the on focus javascript method
	 * @returns the on focus javascript method
	 */
	@SASScope
	public String getOnFocus (){
		return this.onFocus;
	}

	/**
	 * Set the on blur javascript method
	 */
	@SASScope
	public void setOnBlur (String _onBlur){
		this.onBlur = _onBlur;
	}

	/**
	 * Get the on blur javascript method
	 * @returns the on blur javascript method
	 */
	@SASScope
	public String getOnBlur (){
		return this.onBlur;
	}

	
	protected String launchImage = null;
	protected String launchImageDisabled = null;
	protected String launchImageKey = null;
	protected String launchImageDisabledKey;
	/**
	 * Gets the image to represent the Palette on the HTML page.
	 * @return launchImage
	 */
	public String getLaunchImage() {
		return launchImage;
	}

	/**
	 * Sets the image to represent the Palette on the HTML page.
	 * @param launchImage
	 */
	public void setLaunchImage(String launchImage) {
		this.launchImage = launchImage;
	}
	
	protected String paletteCellTemplate = "PaletteCell.html";
	protected boolean hideFormSelectObjects = true;
	
	/**
	 * Sets the select objects to be shown or hidden.  This
	 * is a work around for the fact that select objects
	 * always appear on top of objects.
	 * 
	 * @param hideFormSelects true will hide selects, false
	 * will keep selects shown.
	 */
	public void setHideFormSelectObjects(boolean hideFormSelects)
	{
		this.hideFormSelectObjects = hideFormSelects;
	}
	
	/**
	 * True will cause the selects to be hidden when the palette is 
	 * shown.  False will keep the selects shown.
	 * 
	 * @return True = selects will be hidden, false = selects will be kept shown
	 */
	public boolean getHideFormSelectObjects()
	{
		return this.hideFormSelectObjects;
	}
	
	/**
	 * Get the template for a individual palette cell
	 * @return Template used to create a palette cell
	 */
	public String getPaletteCellTemplate() {
		return paletteCellTemplate;
	}

	/**
	 * Sets the template for an individual pallete cell
	 * @param paletteCellTemplate
	 */
	public void setPaletteCellTemplate(String paletteCellTemplate) {
		this.paletteCellTemplate = paletteCellTemplate;
	}

	/**
	 * Gets the image to represent the Palette on the HTML page when the
	 * component is disabled.
	 * @return launchImageDisabled
	 */
	public String getLaunchImageDisabled() {
		return launchImageDisabled;
	}

	/**
	 * Sets the image to represent the Palette on the HTML page when the
	 * component is disabled.
	 * @param launchImageDisabled
	 */
	public void setLaunchImageDisabled(String launchImageDisabled) {
		this.launchImageDisabled = launchImageDisabled;
	}

	protected boolean enabled = true;
	
	/**
	 * Returns whether this component is enabled. 
	 * 
	 * @return
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	/**
	 * Enables or disables this component. 
	 * @param enabled
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	private String title;

	/**
	 * Gets the current title for the launch image of the palette.
	 * @return Title of the palette
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the title of the launch image for this palette.
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	protected boolean automaticVisible = true;
	
	/**
	 * Get the visibility of the automatic cell.
	 * @return True automatic cell visible, false hidden.
	 */
	public boolean isAutomaticVisible() {
		return automaticVisible;
	}

	/**
	 * Sets the visibility of the automatic cell.
	 * @param showAutomatic
	 */
	public void setAutomaticVisible(boolean showAutomatic) {
		this.automaticVisible = showAutomatic;
	}
	
	/**
	 * Gets the key to the image used for the launch image when the palette is disabled.
	 * @return
	 */
	@SASScope
	public String getLaunchImageDisabledKey() {
		return launchImageDisabledKey;
	}

	/**
	 * Sets the key to the image used for the launch image when the palette is disabled.
	 * 
	 * @param property file key for the image.
	 */
	@SASScope
	public void setLaunchImageDisabledKey(String launchImageDisabledKey) {
		this.launchImageDisabledKey = launchImageDisabledKey;
	}
	
	/**
	 * Gets the key to the image used for the launch image.
	 * @return
	 */
	@SASScope
	public String getLaunchImageKey() {
		return launchImageKey;
	}

	/**
	 * Sets the key to the image used for the launch image.
	 * 
	 * @param property file key for the image.
	 */
	@SASScope
	public void setLaunchImageKey(String launchImageKey) {
		this.launchImageKey = launchImageKey;
	}
	
	private SimpleTemplate ajaxPaletteURLTemplate;

	public static final String DEFAULT_AJAX_PALETTE_URL_TEMPLATE = "%BASE_AJAX_URL(%BASE_AJAX_URL)%AJAX_URL_SUFFIX(%AJAX_URL_SUFFIX)CLASS_PARAMETER="
	        + PalettePicker.class.getName() + "&id=%id";

	// Style map constants
	public static final String PALETTE_CUSTOM_LABEL = "PALETTE_CUSTOM_LABEL";
	public static final String PALETTE_CUSTOM_COMPONENT = "PALETTE_CUSTOM_COMPONENT";
	public static final String PALETTE_PREVIEW_CELL = "PALETTE_PREVIEW_CELL";
	public static final String PALETTE_IMAGE_CELL = "PALETTE_IMAGE_CELL";
	public static final String PALETTE_TABLE = "PALETTE_TABLE";
	public static final String PALETTE_ITEM_CELL = "PALETTE_ITEM_CELL";
	public static final String PALETTE_SELECTED_ITEM_CELL = "PALETTE_SELECTED_ITEM_CELL";
	public static final String PALETTE_CONTAINER = "PALETTE_CONTAINER";
	public static final String PALETTE_CONTAINER_DISABLED = "PALETTE_CONTAINER_DISABLED";

	private static final String DEFAULT_TEMPLATE_FILE_NAME = "Palette.html";
	private MapWithDefaults componentStyleMap;

	@SASScope
	public static void createPalettePickerPalette(HttpServletRequest request, HttpServletResponse response)throws IOException  
	{
		response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
		PrintWriter out = response.getWriter();
		// The "pickerid" parameter must match the id stored by write in the session manager. A
		// missing or stale id, or an object of another type, leaves the response with only its
		// content type set.
		String pickerID = request.getParameter("pickerid");
		TransformationInterface ti = (TransformationInterface) ComponentSessionManager.getSessionManager(request).get(pickerID);
		if (ti instanceof PalettePicker)
		{
			PalettePicker picker = (PalettePicker) ti;
			PalettePickerPopupWindow popDialog = new PalettePickerPopupWindow(picker.getId());
			// The popup shares the picker's template dictionary itself, not a copy, so it sees the
			// values filled in during the picker's write.
			HashMap dictionary = picker.getTemplateDictionary();
			if(null != dictionary) {
				popDialog.setTemplateDictionary(dictionary);
			}
			popDialog.setRequest(request);
			// The custom components are rebound to the current request before rendering, because
			// the ones stored in the session still hold the request from the earlier page render.
			Label customLabel = (Label)picker.getComponent(PALETTE_CUSTOM_LABEL);
			if(customLabel != null)
			{
				customLabel.setRequest(request);
				popDialog.setComponent(PALETTE_CUSTOM_LABEL, customLabel);
			}
			TextEntry customComponent = (TextEntry)picker.getComponent(PALETTE_CUSTOM_COMPONENT);
			if(customComponent != null)
			{
				customComponent.setRequest(request);
				popDialog.setComponent(PALETTE_CUSTOM_COMPONENT, customComponent);
			}
			popDialog.write(out);
			// Flagging for clean up
			if(ComponentSessionManager.getSessionManager(request).containsKey(pickerID))
			{
				ComponentSessionManager.getSessionManager(request).remove(pickerID);
			}
		}
	}
	
	protected void addJSProp(StringBuffer props, String prefix, String propName, String propValue)
	{
		// The value is escaped for a single-quoted JavaScript string, unlike the other values
		// interpolated in getJavaScript.
		props.append(prefix).append(propName).append(":'").append(Strings.escapeForJavaScript(propValue)).append("'");
	}

	private String getImageURIs()
	{	
		ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
		// This produces a JavaScript object literal. The first entry has an empty prefix so that
		// no leading comma is emitted.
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

}

package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A palette of colours: a list of Items whose values are CSS colours ("#FF0000"), each drawn as a
 * swatch cell from the PaletteCell.html template. By default it offers the sixteen basic web
 * colours and an "Automatic" choice (the empty value, no colour of its own); it may also offer a
 * text field for a colour typed in.
 */
@SASScope("ALL")
public class ColorPicker extends PalettePicker
{
	/**
	 * The sixteen basic web colours as {name, colour} pairs; the constructor turns each pair into
	 * one Item, in this order.
	 */
	private static final String[][] BASIC_COLORS = {
		{"Black", "#000000"}, {"Gray", "#808080"}, {"Silver", "#C0C0C0"}, {"White", "#FFFFFF"},
		{"Maroon", "#800000"}, {"Red", "#FF0000"}, {"Purple", "#800080"}, {"Fuchsia", "#FF00FF"},
		{"Green", "#008000"}, {"Lime", "#00FF00"}, {"Olive", "#808000"}, {"Yellow", "#FFFF00"},
		{"Navy", "#000080"}, {"Blue", "#0000FF"}, {"Teal", "#008080"}, {"Aqua", "#00FFFF"}};

	private static final String RB_KEY = "ColorPicker.";

	/**
	 * False by default, so no custom entry field exists until setAllowCustomEntry(true).
	 */
	private boolean allowCustomEntry;

	public ColorPicker()
	{
		this(Util.getName("colorPicker"));
	}

	public ColorPicker(String id)
	{
		super(id);
		List colors = new ArrayList();
		for (int i = 0; i < BASIC_COLORS.length; i++)
		{
			colors.add(new Item(BASIC_COLORS[i][0], BASIC_COLORS[i][1]));
		}
		setModel(colors);
	}

	/** The colour selected at first, or null for the automatic choice. */
	public String getDefaultColor()
	{
		return getDefaultValue();
	}

	public boolean isAllowCustomEntry()
	{
		return allowCustomEntry;
	}

	/** Offers (or drops) a labelled text field in the palette for a colour typed in. */
	public void setAllowCustomEntry(boolean allow)
	{
		allowCustomEntry = allow;
		// The label and the field are dropped together, so getJavaScript no longer registers a
		// custom entry id.
		if (!allow)
		{
			setComponent(PALETTE_CUSTOM_LABEL, null);
			setComponent(PALETTE_CUSTOM_COMPONENT, null);
		}
		else if (getComponent(PALETTE_CUSTOM_COMPONENT) == null)
		{
			// The field is built only when missing, so calling this again with true keeps the
			// existing field. For picker "cp1" the field id is "cp1_custom", and the label points
			// at it.
			TextEntry entry = new TextEntry(getId() + "_custom");
			entry.setId(getId() + "_custom");
			Label label = new Label(RB.getStringResource(RB_KEY, "custom.txt", getLocale()));
			label.setFor(entry.getId());
			setComponent(PALETTE_CUSTOM_LABEL, label);
			setComponent(PALETTE_CUSTOM_COMPONENT, entry);
		}
	}

	/** The cell template: the text of the file named by the palette cell template. */
	public String getPaletteCellTemplate()
	{
		return TemplateSupport.getTemplate(getRequest(), super.getPaletteCellTemplate());
	}

	/** The automatic choice, selecting the empty value; empty when it is hidden. */
	protected String getAutomaticCell()
	{
		// A hidden automatic choice gives "", so its template slot stays empty.
		if (!isAutomaticVisible())
		{
			return "";
		}
		String cellId = getId() + "_automatic";
		// selectItem('') selects the empty value, then the picker's own onclick script runs, if it
		// has one.
		return "<div id=\"" + cellId + "\" tabindex=\"0\" onclick=\"" + getId() + "_Obj.selectItem('');"
			+ (getOnClick() == null ? "" : getOnClick()) + "\" onfocus=\"" + getId() + "_Obj.setLastFocusedPaletteItem('"
			+ cellId + "');\">" + RB.getStringResource(RB_KEY, "automatic.txt", getLocale()) + "</div>";
	}

	/** Creates the page object of the picker, then sets it up. */
	protected String getJavaScript()
	{
		StringBuffer js = new StringBuffer(JavaScriptIncludeHandler.getStartScript());
		// The object has to exist before setCustomEntryId is called on it.
		js.append("var ").append(getId()).append("_Obj = new sas_ColorPicker('").append(getId()).append("');\n");
		if (getComponent(PALETTE_CUSTOM_COMPONENT) != null)
		{
			js.append(getId()).append("_Obj.setCustomEntryId('").append(getComponent(PALETTE_CUSTOM_COMPONENT).getId()).append("');\n");
		}
		js.append(JavaScriptIncludeHandler.getEndScript(null));
		// The superclass script comes after this block, so "<id>_Obj" exists by the time it runs.
		return js.append(super.getJavaScript()).toString();
	}
}

package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Util;

/**
 * A palette of images: a list of Items whose values are image URLs, each drawn as a cell from the
 * ImagePaletteCell.html template.
 */
@SASScope("ALL")
public class ImagePicker extends PalettePicker
{
	public ImagePicker()
	{
		this(Util.getName("imagePicker"));
	}

	public ImagePicker(String id)
	{
		super(id);
		// This is a file name; getPaletteCellTemplate returns the file's text, not this name.
		setPaletteCellTemplate("ImagePaletteCell.html");
	}

	/** The cell template: the text of the file named by the palette cell template. */
	public String getPaletteCellTemplate()
	{
		return TemplateSupport.getTemplate(getRequest(), super.getPaletteCellTemplate());
	}

	/** Creates the page object of the picker, then sets it up. */
	protected String getJavaScript()
	{
		// "<id>_Obj" is created in a block of its own, placed before the superclass script.
		return JavaScriptIncludeHandler.getStartScript() + "var " + getId() + "_Obj = new sas_ImagePicker('" + getId() + "');\n"
			+ JavaScriptIncludeHandler.getEndScript(null) + super.getJavaScript();
	}
}

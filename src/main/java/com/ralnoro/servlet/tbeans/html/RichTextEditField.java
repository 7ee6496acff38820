package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.EnabledInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * RichTextEditField to provide the basics for editing the contents of an iframe.
 */
@SASScope
public class RichTextEditField extends BaseTransformation implements
		EnabledInterface, StyleInterface {

	static {
		JavaScriptIncludeHandler.addAlias(RichTextEditField.class, 
				"RICHTEXTEDITFIELD");
	}

	/** Whether or not this component is enabled */
	private boolean enabled = true;

	/** Style information for this component */
	private StyleInfo styleInfo = null;

	/** Source URL for input data */
	private String src = null;
	/** Text contents to place in the edit field */
	private String initialHtml = "";

	/** No argument constructor (auto-generates id if one was not specified) */
	public RichTextEditField() {
		this(null);
	}

	/** Constructs a RichTextEditField based on an optional string Id. */
	public RichTextEditField(String id) {
		// create a default id if id is null
		if (id == null) {
			// Util.getName supplies a generated id, so the id set here is never null.
			this.setId(Util.getName("richTextEditField"));
		} else {
			this.setId(id);
		}

		// set the styles for this transformation
		this.setStyleInfo(new ImmutableStyleInfo("RichTextEditField"));
	}

	/**
	 * Sets the source URL used if HTML to display is based on one from
	 * outside this page.
	 * @param src Source URL for stream
	 */
	@SASScope
	public void setSrc(String src)
	{
		this.src = src;
	}
	
	/**
	 * Gets the source URL used if HTML to display is based on one from
	 * outside this page.
	 * @return the source URL for stream
	 */
	@SASScope
	public String getSrc()
	{
		return src;
	}

	public void setInitialHtml(String html) {
		initialHtml = html;
	}
	
	public String getInitialHtml() {
		return initialHtml;
	}
	
	/**
	 * Write the HTML equivalent of this SAS bean to the given PrintWriter.
	 * 
	 * @param out
	 *            The PrintWriter to output the HTML to.
	 */
	@Override
	public void write(PrintWriter out) throws IOException {
		super.write(out);

		// write out the necessary includes to make this work
		JavaScriptIncludeHandler.writeIncludes(out, "RICHTEXTEDITFIELD",
				this.getRequest());

		StringBuffer sb = new StringBuffer();

		// tag
		sb.append("<iframe src=\"");
		if (null != src && src.length() > 0) {
			sb.append(src).append("\"");
		} else {
			// With no source URL the iframe points at StreamContentServlet with NOOP=true; the
			// content then comes from the initial HTML passed to the script object.
			sb.append("StreamContentServlet?")
			  .append("NOOP")
			  .append("=true\" ");
		}
		// The iframe id is the component id plus "_IFrame", and the script constructor is given
		// that same id, so the two must stay in step.
		sb.append(" id=\"").append(this.getId()).append("_IFrame\" ");

		StyleInfo styleInfo = getStyleInfo();
		if (null != styleInfo) {
			styleInfo.write(sb, null);
		}

		sb.append(" >\n");
		
		sb.append("</iframe>\n");
		
		// hidden field we will write text to
		sb.append("<input type=\"hidden\" id=\"").append(getId()).append("\"/>");

		// write out the result
		out.println(sb.toString());

		// write out user-enabling functionality
		writeJavaScript(out);
	}

	/**
	 * Gets the name of the JavaScript object representing this RichTextEditField
	 * on the client
	 * 
	 * @return the JavaScript Object Name, based on this object's Id
	 */
	public String getJavaScriptObjectName() {
		String varName = null;
		// An empty or null id gives a null name, and the script would then write "var null = ...".
		if (null != this.getId() && this.getId().length() > 0) {
			varName = this.getId() + "_Obj";
		}
		return varName;
	}
	
	/**
	 * Writes the JavaScript functionality directly to the Writer given
	 * 
	 * @param out
	 *            The PrintWriter to send JavaScript functionality to
	 */
	protected void writeJavaScript(PrintWriter out) {
		StringBuffer sb = new StringBuffer();

		// start the javascript block
		sb.append(JavaScriptIncludeHandler.getStartScript());

		// write out the Javascript variables
		sb.append("var ").append(this.getJavaScriptObjectName()).append(
				" = new sas_RichTextEditField('").append(this.getId())
				.append("_IFrame").append("'");
		// Initial HTML is passed only when no source URL is set; with a URL the iframe loads its
		// own content and initialHtml is never emitted.
		if (null == src || src.length() < 1) {
			sb.append(", '").append(toJavaScriptStringContent(getInitialHtml()))
					.append("'");
		}
		sb.append(");\n");

		// end the javascript block
		sb.append(JavaScriptIncludeHandler.getEndScript(null));

		out.println(sb.toString());
	}

	/**
	 * Escapes text so that it can be placed inside a quoted JavaScript
	 * string literal within a script block.
	 * 
	 * @param text
	 *            the text to escape
	 * @return the escaped text, or null if text is null
	 */
	private static String toJavaScriptStringContent(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Backslashes are doubled first in their own branch, so the escapes added below are
			// not escaped a second time.
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c < 0x20 || c == '\'' || c == '"' || c == '<'
					|| c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
				sb.append("\\u").append(String.format("%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---------------------------------------
	// EnabledInterface methods implementation
	// ---------------------------------------

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// ---------------------------------------
	// StyleInterface methods implementation
	// ---------------------------------------

	public StyleInfo getStyleInfo() {
		return styleInfo;
	}

	public void setStyleInfo(StyleInfo styleInfo) {
		this.styleInfo = styleInfo;
	}

}

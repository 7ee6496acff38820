/*
 * Renders a list model as a group of HTML radio inputs with labels, optional wrapping tables and a
 * trailing script block. Each element becomes one input. Its id is the component id plus its
 * index, and its value and label come from an Item or from the element plus a parallel description
 * model. Per-part styles live in a per-instance map keyed by part names such as RADIO_BOX and
 * RADIO_LABEL, and the public style accessors only touch the RADIO_BOX entry. During write, each
 * item's event handlers are put in front of the component's handlers, the base class write output
 * is spliced into each input tag, and the original handlers are restored after every item.
 */
package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.BaseRadio;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;

/**
 * Horizontal layout gathers label and button cells into row buffers and prints them after the
 * loop. Vertical layout prints each item as soon as it is built.
 */
@SASScope("ALL")
public class Radio extends BaseRadio implements RadioStyleKeysInterface, ComplexStyleInterface {
	/**
	 * Single StyleInfo shared by setStyle and setStyleClass. Both mutate this one object and store
	 * it under RADIO_BOX, so a style and a class set separately end up on the same object.
	 */
	private StyleInfo componentStyle;
	/**
	 * Per-instance map from part name to StyleInfo, built in the constructor from the shared
	 * defaults. Write looks up each part here by key, and a missing entry or empty class leaves
	 * that attribute out.
	 */
	private MapWithDefaults componentStyleMap;
	/**
	 * When true, write adds border, cellspacing and cellpadding attributes to the outer and inner
	 * tables. It is false after construction.
	 */
	private boolean setContainerDefaults;

	/**
	 * JVM-wide map from part name to an ImmutableStyleInfo, filled on the first construction.
	 */
	private static final HashMap defaultStyleMap = new HashMap();
	private static final ImmutableStyleInfo RadioBoxStyle = new ImmutableStyleInfo();
	private static final ImmutableStyleInfo RadioLabelStyle = new ImmutableStyleInfo();
	private static final ImmutableStyleInfo RadioContainerStyle = new ImmutableStyleInfo();
	private static final ImmutableStyleInfo RadioContainerCellStyle = new ImmutableStyleInfo();
	private static final ImmutableStyleInfo RadioInnerContainerStyle = new ImmutableStyleInfo();
	private static final ImmutableStyleInfo RadioInnerContainerLabelCellStyle = new ImmutableStyleInfo();
	private static final ImmutableStyleInfo RadioInnerContainerRadioCellStyle = new ImmutableStyleInfo();

	// initialize jvm level items
	static {
		// Registers the alias that write passes to writeIncludes, so this class's script includes
		// are emitted under RADIOBOX.
		JavaScriptIncludeHandler.addAlias(Radio.class, "RADIOBOX");
	}

	/**
	 * Synchronized and guarded by the size check, so concurrent first constructions fill the
	 * shared map once. Later calls find its seven entries and do nothing.
	 */
	static private synchronized void setupDefaultStyleMap() {
		if (defaultStyleMap.size() == 0) {
			defaultStyleMap.put("RADIO_BOX", RadioBoxStyle);
			defaultStyleMap.put("RADIO_LABEL", RadioLabelStyle);
			defaultStyleMap.put("RADIO_CONTAINER", RadioContainerStyle);
			defaultStyleMap.put("RADIO_CONTAINER_CELL", RadioContainerCellStyle);
			defaultStyleMap.put("RADIO_INNER_CONTAINER", RadioInnerContainerStyle);
			defaultStyleMap.put("RADIO_INNER_CONTAINER_LABEL_CELL", RadioInnerContainerLabelCellStyle);
			defaultStyleMap.put("RADIO_INNER_CONTAINER_RADIO_CELL", RadioInnerContainerRadioCellStyle);
		}
	}

	/**
	 * Starts with an empty DefaultListModel, so write emits no inputs until elements are added to
	 * the model.
	 */
	public Radio() {
		this(Util.getName("Radio"), new DefaultListModel());
	}

	public Radio(String name, ListModel model) {
		super();
		setupDefaultStyleMap();
		// The defaults are set up first so the wrapper is built over a filled map.
		componentStyleMap = new MapWithDefaults(defaultStyleMap);
		setName(name);
		// The id doubles as the prefix for every button id. With name color the buttons are color0
		// and color1, and their labels are color0_label and color1_label.
		setId(name);
		setModel(model);
		componentStyle = new StyleInfo();
		setContainerDefaults = false;
	}

    // ----- ComplexStyleInterface Methods -----------------------------------

	/**
	 * This method returns the java.util.Map which stores component specific
	 * StyleInfo structures for this class.
	 *
	 * @return com.ralnoro.util.MapWithDefaults
	 */
	@Override
	public Map getStyleMap() {
		// Returns the field itself, not a copy, so puts through it change what write reads for
		// every part.
		return componentStyleMap;
	}

	/*
	 * This method will set the style value of the RadioBox part or
	 * all the radio buttons.
	 */
	@Override
	@SASScope
	public void setStyle(String style) {
		// Only the RADIO_BOX part is affected. Write reads the other parts from getStyleMap by
		// their keys.
		setStyle(getStyleMap(), "RADIO_BOX", style);
	}

	/*
	 *  This method will set the style value of the RadioBox part or
	 *  all the radio buttons.
	 */
	private void setStyle(Map map, String key, String style) {
		componentStyle.setStyle(style);
		map.put(key, componentStyle);
	}

	/*
	 * This method will set the style class of the RadioBox part or
	 * all the radio buttons.
	 */
	@Override
	@SASScope
	public void setStyleClass(String styleClass) {
		setStyleClass(getStyleMap(), "RADIO_BOX",
		              styleClass);
	}

	/*
	 * This method will set the style class of the RadioBox part or
	 * all the radio buttons.
	 */
	private void setStyleClass(Map map, String key, String styleClass) {
		componentStyle.setClassid(styleClass);
		map.put(key, componentStyle);
	}

	/*
	 *  This method will return the style of the RadioBox part or
	 *  all the radio buttons.
	 */
	@Override
	@SASScope
	public String getStyle() {
		return getStyle(getStyleMap(), "RADIO_BOX");
	}

	/*
	 *  This method will return the style of the RadioBox part or  
	 *  all the radio buttons.
	 */
	private String getStyle(Map map, String key) {
		// A part with no entry yields null instead of failing on the cast.
		StyleInfo si = (StyleInfo) map.get(key);
		if (si == null)
			return null;
		return si.getStyle();
	}

	/*
	 *  This method will return the style class of the RadioBox part 
	 *  or all the radio buttons.
	 */
	@Override
	@SASScope
	public String getStyleClass() {
		return getStyleClass(getStyleMap(), "RADIO_BOX");
	}

	/*
	 *  This method will return the style class of the RadioBox part 
	 *  or all the radio buttons.
	 */
	private String getStyleClass(Map map, String key) {
		StyleInfo si = (StyleInfo) map.get(key);
		if (si == null)
			return null;
		return si.getClassid();
	}

	public void setContainerDefaults(boolean value) {
		setContainerDefaults = value;
	}

	public boolean isContainerDefaults() {
		return setContainerDefaults;
	}

    /**
     *  Writes the radio buttons' HTML and JavaScript to the stream.
     */
	@Override
	public void write(PrintWriter out) throws IOException {
		// A hidden component writes nothing, not even its prolog or script block, but still
		// releases resources just as the normal path does at the end.
		if (!isVisible()) {
			cleanUpResources();
			return;
		}

		JavaScriptIncludeHandler.writeIncludes(out, "RADIOBOX", getRequest());

		StringBuffer descText = new StringBuffer();
		StringBuffer buttonText = new StringBuffer();
		StringBuffer labelRow = new StringBuffer();
		StringBuffer buttonRow = new StringBuffer();
		buttonText.delete(0, buttonText.length());
		descText.delete(0, descText.length());
		labelRow.delete(0, labelRow.length());
		buttonRow.delete(0, buttonRow.length());

		// Prolog and epilog bracket all the markup, including the tables, but the script block
		// comes after the epilog.
		String prolog = getTagProlog();
		if (prolog != null)
			out.write(prolog);

		ListModel model = getModel();
		// Without a separate description model, the value model also supplies the label text for
		// plain elements.
		ListModel model2 = getDescriptionModel();
		if (model2 == null)
			model2 = model;

		HttpServletRequest request = getRequest();
		String browserType = null;
		// browserType becomes ? when no user agent header is sent, and PALM when the header
		// contains either token.
		if (request != null) {
			String userAgent = request.getHeader("USER-AGENT");
			if (userAgent == null)
				browserType = "?";
			else if (userAgent.indexOf("Elaine") > -1 || userAgent.indexOf("AvantGo") > -1) {
				browserType = "PALM";
			}
		}

		String br = "";
		// With break on, each bare vertical input, or input and following label, ends in a line
		// break so the buttons stack.
		if (this.isBreak())
			br = "<br />";

		String customAttributes = "";
		StringWriter stringOut = new StringWriter();
		// Reused for every item to capture what the base class write produces.
		PrintWriter stringPrinter = new PrintWriter(stringOut);

		Map radioStyles = getStyleMap();
		// The wrapping tables are used for horizontal layout, and for vertical layout with any
		// positive orientation except 4. Vertical layout with orientation 4, zero or a negative
		// value prints bare inputs. The same test at the end closes them.
		if ((true == getHorizontalAlignment()) || ((getLabelOrientation() != 4) && (getLabelOrientation() > 0))) {
			/* table */out.print("<table class=\"");
			StyleInfo containerSI = (StyleInfo) radioStyles.get("RADIO_CONTAINER");

			if (containerSI != null) {
				String containerClass = containerSI.getClassid();
				if (containerClass != null && containerClass.length() > 0)
					out.print(containerClass);
			}
			out.print("\"");
			// Outer and inner tables differ only in cellspacing, 0 and 1, when defaults are on.
			if (isContainerDefaults()) {
				out.println(" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
			} else {
				out.println(" >");
			}
			/* row-cell */out.print("<tr><td class=\"");
			StyleInfo containerCellSI = (StyleInfo) radioStyles.get("RADIO_CONTAINER_CELL");

			if (containerCellSI != null) {
				String containerCellClass = containerCellSI.getClassid();
				if (containerCellClass != null && containerCellClass.length() > 0)
					out.print(containerCellClass);
			}
			out.println("\">");
				/* table */out.print("<table class=\"");
			StyleInfo innerContainerSI = (StyleInfo) radioStyles.get("RADIO_INNER_CONTAINER");
			if (innerContainerSI != null) {
				String innerContainerClass = innerContainerSI.getClassid();
				if (innerContainerClass != null && innerContainerClass.length() > 0)
					out.print(innerContainerClass);
			}
			out.print("\"");
			if (isContainerDefaults()) {
				out.println(" border=\"0\" cellspacing=\"1\" cellpadding=\"0\">");
			} else {
				out.println(" >");
			}
			// Orientations -1, 1 and 3 keep labels and buttons in separate rows, so both row
			// buffers open. Orientations 2 and 4 put each label beside its button in one row.
			if ((getLabelOrientation() == -1) || (getLabelOrientation() == 1) || (getLabelOrientation() == 3)) {
				labelRow.append("<tr>");
				buttonRow.append("<tr>");
			}

			if ((getLabelOrientation() == 2) || (getLabelOrientation() == 4)) {
				buttonRow.append("<tr>");
			}
		}

		// Snapshot of the component's own handlers, taken before any item changes them.
		String radioOnBlur = getOnBlur();
		String radioOnChange = getOnChange();
		String radioOnClick = getOnClick();
		String radioOnFocus = getOnFocus();
		String radioOnKeyDown = getOnKeyDown();
		String radioOnKeyPress = getOnKeyPress();
		String radioOnKeyUp = getOnKeyUp();
		String radioOnMouseDown = getOnMouseDown();
		String radioOnMouseOut = getOnMouseOut();
		String radioOnMouseOver = getOnMouseOver();
		String radioOnMouseUp = getOnMouseUp();

		// Values only need double quotes escaped to stay inside the value attribute. Label text
		// also escapes angle brackets so it cannot open markup.
		char[] quote1 = { '"' };
		String[] quote2 = { "&quot;" };
		char[] labelChars = { '"', '<', '>' };
		String[] labelEntities = { "&quot;", "&lt;", "&gt;" };
		// Becomes true at the first checked item and stays true for the rest of the loop.
		boolean gotSelected = false;
		int modSize = model.getSize();
		// An empty model gives zero iterations, but the tables, epilog and script block are still
		// written.
		for (int i = 0; i <= (modSize - 1); i++) {
			customAttributes = "";
			// Empties the capture buffer so customAttributes holds only this item's base output.
			stringOut.getBuffer().delete(0, stringOut.getBuffer().length());
			stringPrinter.flush();

			String s = "";
			String desc = "";
			// Item elements supply both value and text. Other elements use toString and take the
			// description from the same index of the description model.
			if (model.getElementAt(i) instanceof Item) {
				Item node = (Item) model.getElementAt(i);
				s = node.getValue();
				desc = node.getText();
			} else {
				s = model.getElementAt(i).toString();
				try {
					// Any exception here, for example from a description model shorter than the
					// value model, leaves the description empty, so the label falls back to the
					// value.
					desc = model2.getElementAt(i).toString();
				} catch (Exception ex) {
					/* no description was in this value/description pair */}
			}
			String desc2 = "";
			String s2 = "";
			// Each side falls back to the other when empty. Value a with empty text gives label a.
			// Empty value with text Yes gives value Yes. Both empty gives both empty.
			if (s != null && s.length() > 0) {
				s2 = s;
				if (desc != null && desc.length() >= 1)
					desc2 = desc;
				else
					desc2 = s2;
			} else if (desc != null && desc.length() > 0) {
				desc2 = desc;
				if (s == null || s.length() < 1)
					s2 = desc2;
			}

			// Example: value x"y becomes x&quot;y, and label <b> becomes &lt;b&gt;.
			String s3 = Strings.replace(s2, quote1, quote2);
			desc2 = Strings.replace(desc2, labelChars, labelEntities);
			// With whitespace encoding, every space becomes a non-breaking entity, so New York
			// stays on one line as New&#160;York. Otherwise only the ends are trimmed.
			if (isEncodeWhiteSpace())
				desc2 = Strings.replace(desc2, 0, -1, " ", "&#160;");
			else
				desc2 = desc2.trim();

			if (true == getHorizontalAlignment()) {
				/* cell */descText.append("<td class=\"");
				StyleInfo innerContainerLabelCellSI = (StyleInfo) radioStyles.get("RADIO_INNER_CONTAINER_LABEL_CELL");

				if (innerContainerLabelCellSI != null) {
					String innerContainerLabelCellClass = innerContainerLabelCellSI.getClassid();
					if (innerContainerLabelCellClass != null && innerContainerLabelCellClass.length() > 0)
						descText.append(innerContainerLabelCellClass);
				}

				// The label's for attribute names this button's id, so clicking the label selects
				// the button. The label id adds _label for the bolding script.
				descText.append("\"><label for='" + getId() + i + "' id=\"" + getId() + i + "_label\" ");
				/* style */StyleInfo si = (StyleInfo) radioStyles.get("RADIO_LABEL");
				if (si != null) {
					String style = si.getStyle();
					String styleClass = si.getClassid();

					if (styleClass != null && styleClass.length() > 0)
						descText.append(" class=\"" + styleClass + "\"");

					if (style != null && style.length() > 0) {
						descText.append(" style=\"" + style + "");
						// Bold is added only to the label of a selected item, after any configured
						// style.
						if (isSelected(i) && isLabelBolding())
							descText.append(";font-weight:bold;");
						descText.append("\"");
					} else if (isSelected(i) && isLabelBolding()) {
						descText.append(" style=\"font-weight:bold\"");
					}
				} else if (isSelected(i) && isLabelBolding()) {
					descText.append(" style=\"font-weight:bold\"");
				}

				// A disabled component marks the label as well as the input.
				if (!isEnabled())
					descText.append(" disabled=\"disabled\"");

				descText.append(">" + desc2 + "</label></td>");

				buttonText.append("<td class=\"");
				StyleInfo innerContainerRadioCellSI = (StyleInfo) radioStyles.get("RADIO_INNER_CONTAINER_RADIO_CELL");
				if (innerContainerRadioCellSI != null) {
					String innerContainerRadioCellClass = innerContainerRadioCellSI.getClassid();
					if (innerContainerRadioCellClass != null && innerContainerRadioCellClass.length() > 0)
						buttonText.append(innerContainerRadioCellClass);
				}
				buttonText.append("\"><input type=\"radio\" id=\"" + getId() + i + "\" name=\"" + getName() + "\"" + " value=\"" + s3 + "\"");

				// Only the first selected item is checked. An index match is tried first, then a
				// match on the value. Once one is checked, later items skip the test, so the group
				// never gets two checked attributes.
				if (!gotSelected) {
					boolean selected = isSelected(i);
					if (selected == false) {
						selected = isSelected(s2);
					}
					if (selected) {
						buttonText.append(" checked=\"checked\" ");
						gotSelected = true;
					}
				}

				// Generate onclick, onchange etc to the current input tag.

				if (model.getElementAt(i) instanceof Item) {
					Item node = (Item) model.getElementAt(i);
					String onblur = node.getOnBlur();
					if (onblur != null && onblur.length() > 0) {
						setOnBlur(onblur + " " + getOnBlur());
					}

					String onchange = node.getOnChange();
					if (onchange != null && onchange.length() > 0) {
						setOnChange(onchange + " " + getOnChange());
					}

					if (isLabelBolding()) {
						StringBuffer onClickString = new StringBuffer();
						// The bolding hook goes first so it runs before any item-specific onclick.
						// For Item nodes the item's onclick and then the component's onclick
						// follow. For plain values the component's onclick follows the hook once.
						onClickString.append(" sas_RadioBox_checkLabelBolding('");
						onClickString.append(getId() + i).append("', '").append(getId() + i).append("_label', '").append(getName()).append("'); ");
						String onClick = node.getOnClick();
						if (onClick != null && onClick.length() > 0)
							onClickString.append(onClick);
						setOnClick(onClickString.toString() + " " + getOnClick());
					} else {
						String onClick = node.getOnClick();
						if (onClick != null && onClick.length() > 0)
							setOnClick(getOnClick() == null ? onClick : onClick + " " + getOnClick());
					}

					String onfocus = node.getOnFocus();
					if (onfocus != null && onfocus.length() > 0) {
						setOnFocus(onfocus + " " + getOnFocus());
					}

					String onkeydown = node.getOnKeyDown();
					if (onkeydown != null && onkeydown.length() > 0) {
						setOnKeyDown(onkeydown + " " + getOnKeyDown());
					}

					String onkeypress = node.getOnKeyPress();
					if (onkeypress != null && onkeypress.length() > 0) {
						setOnKeyPress(onkeypress + " " + getOnKeyPress());
					}

					String onkeyup = node.getOnKeyUp();
					if (onkeyup != null && onkeyup.length() > 0) {
						setOnKeyUp(onkeyup + " " + getOnKeyUp());
					}

					String onmousedown = node.getOnMouseDown();
					if (onmousedown != null && onmousedown.length() > 0) {
						setOnMouseDown(onmousedown + " " + getOnMouseDown());
					}

					String onmouseout = node.getOnMouseOut();
					if (onmouseout != null && onmouseout.length() > 0) {
						setOnMouseOut(onmouseout + " " + getOnMouseOut());
					}

					String onmouseover = node.getOnMouseOver();
					if (onmouseover != null && onmouseover.length() > 0) {
						setOnMouseOver(onmouseover + " " + getOnMouseOver());
					}

					String onmouseup = node.getOnMouseUp();
					if (onmouseup != null && onmouseup.length() > 0) {
						setOnMouseUp(onmouseup + " " + getOnMouseUp());
					}
				} else {
					// For plain values only the bolding hook is added, and onclick becomes the
					// hook followed by the component's own handler.
					if (isLabelBolding()) {
						StringBuffer onClickString = new StringBuffer();
						onClickString.append("sas_RadioBox_checkLabelBolding('");
						onClickString.append(getId() + i).append("', '").append(getId() + i).append("_label', '").append(getName()).append("'); ");
						String onClick = getOnClick();
						if (onClick != null && onClick.length() > 0)
							onClickString.append(onClick);
						setOnClick(onClickString.toString());
					}
				}
				// Runs after the per-item set calls. Its captured output is spliced into the
				// still-open input tag before the tag is closed.
				super.write(stringPrinter);
				customAttributes = stringOut.toString();
				buttonText.append(customAttributes);
				if (!isEnabled())
					buttonText.append(" disabled=\"disabled\"");
				buttonText.append(" />");
				buttonText.append("</td>");
				// With labels hidden, only the button cell goes into the button row.
				if (this.isLabelVisible() == false) {
					buttonRow.append(buttonText);
				} else {
					int textOrient = getLabelOrientation();
					// A negative orientation means label row above button row in horizontal
					// layout.
					if (textOrient < 0)
						textOrient = 1;

					if ((textOrient == 1) || (textOrient == 3)) {
						labelRow.append(descText);
						buttonRow.append(buttonText);
					} else if (textOrient == 2) {
						buttonRow.append(descText);
						buttonRow.append(buttonText);
					} else if (textOrient == 4) {
						buttonRow.append(buttonText);
						buttonRow.append(descText);
					}
				}
				// Clear the buffers to be used in the next cycle in the for loop.
				buttonText.delete(0, buttonText.length());
				descText.delete(0, descText.length());
			} else {
				/* input */buttonText.append("<input type=\"radio\" id=\"" + getId() + i + "\" name=\"" + getName() + "\" value=\"" + s3 + "\"");

				// Same first-match checking rule as in the horizontal branch.
				if (!gotSelected) {
					boolean selected = isSelected(i);
					if (selected == false) {
						selected = isSelected(s2);
					}
					if (selected) {
						buttonText.append(" checked=\"checked\"");
						gotSelected = true;
					}
				}

				// Generate onclick, onchange etc to the current input tag.

				if (model.getElementAt(i) instanceof Item) {
					// Same handler splicing as in the horizontal branch, applied before the base
					// output is captured.
					Item node = (Item) model.getElementAt(i);
					String onblur = node.getOnBlur();
					if (onblur != null && onblur.length() > 0) {
						setOnBlur(onblur + " " + getOnBlur());
					}

					String onchange = node.getOnChange();
					if (onchange != null && onchange.length() > 0) {
						setOnChange(onchange + " " + getOnChange());
					}

					if (isLabelBolding()) {
						StringBuffer onClickString = new StringBuffer();
						onClickString.append(" sas_RadioBox_checkLabelBolding('");
						onClickString.append(getId() + i).append("', '").append(getId() + i).append("_label', '").append(getName()).append("'); ");
						String onClick = node.getOnClick();
						if (onClick != null && onClick.length() > 0)
							onClickString.append(onClick);
						setOnClick(onClickString.toString() + " " + getOnClick());
					} else {
						String onClick = node.getOnClick();
						if (onClick != null && onClick.length() > 0)
							setOnClick(getOnClick() == null ? onClick : onClick + " " + getOnClick());
					}

					getOnClick();

					String onfocus = node.getOnFocus();
					if (onfocus != null && onfocus.length() > 0) {
						setOnFocus(onfocus + " " + getOnFocus());
					}

					String onkeydown = node.getOnKeyDown();
					if (onkeydown != null && onkeydown.length() > 0) {
						setOnKeyDown(onkeydown + " " + getOnKeyDown());
					}

					String onkeypress = node.getOnKeyPress();
					if (onkeypress != null && onkeypress.length() > 0) {
						setOnKeyPress(onkeypress + " " + getOnKeyPress());
					}

					String onkeyup = node.getOnKeyUp();
					if (onkeyup != null && onkeyup.length() > 0) {
						setOnKeyUp(onkeyup + " " + getOnKeyUp());
					}

					String onmousedown = node.getOnMouseDown();
					if (onmousedown != null && onmousedown.length() > 0) {
						setOnMouseDown(onmousedown + " " + getOnMouseDown());
					}

					String onmouseout = node.getOnMouseOut();
					if (onmouseout != null && onmouseout.length() > 0) {
						setOnMouseOut(onmouseout + " " + getOnMouseOut());
					}

					String onmouseover = node.getOnMouseOver();
					if (onmouseover != null && onmouseover.length() > 0) {
						setOnMouseOver(onmouseover + " " + getOnMouseOver());
					}

					String onmouseup = node.getOnMouseUp();
					if (onmouseup != null && onmouseup.length() > 0) {
						setOnMouseUp(onmouseup + " " + getOnMouseUp());
					}
				} else {
					if (isLabelBolding()) {
						StringBuffer onClickString = new StringBuffer();
						onClickString.append("sas_RadioBox_checkLabelBolding('");
						onClickString.append(getId() + i).append("', '").append(getId() + i).append("_label', '").append(getName()).append("'); ");
						String onClick = getOnClick();
						if (onClick != null && onClick.length() > 0)
							onClickString.append(onClick);
						setOnClick(onClickString.toString());
					}
				}
				// Base attributes are captured the same way, and the input is closed below with a
				// separate closing tag.
				super.write(stringPrinter);
				customAttributes = stringOut.toString();
				buttonText.append(customAttributes);
				if (!isEnabled())
					buttonText.append(" disabled=\"disabled\"");
				// Without labels each input stands alone, followed by the optional break.
				if (this.isLabelVisible() == false) {
					buttonText.append("></input>" + br);
					out.println(buttonText);
				} else {
					/* style */StyleInfo si = (StyleInfo) radioStyles.get("RADIO_LABEL");
					String style = si.getStyle();
					String styleClass = si.getClassid();
					// In vertical layout a negative orientation defaults to 4, with the label
					// right after the input.
					int textOrient = getLabelOrientation();
					if (textOrient < 0)
						textOrient = 4;
					if (textOrient == 4) {
						buttonText.append("></input>" + "<label for=\"" + getId() + i + "\" id=\"" + getId() + i + "_label\" ");

						if (si != null) {
							if (styleClass != null && styleClass.length() > 0)
								buttonText.append(" class=\"" + styleClass + "\"");

							if (style != null && style.length() > 0) {
								buttonText.append(" style=\"" + style + "");
								if (isSelected(i) && isLabelBolding())
									buttonText.append(";font-weight:bold;");
								buttonText.append("\"");
							} else if (isSelected(i) && isLabelBolding()) {
								buttonText.append(" style=\"font-weight:bold\"");
							}
						} else if (isSelected(i) && isLabelBolding()) {
							buttonText.append(" style=\"font-weight:bold\"");
						}

						if (!isEnabled())
							buttonText.append(" disabled=\"disabled\"");

						buttonText.append(">" + desc2 + "</label>" + br);
						out.println(buttonText);
					} else {
						buttonText.append("></input>");

						// Orientations other than 4 wrap the label in its own cell markup, and 1,
						// 2 and 3 each write their own table rows inside the inner table opened
						// above.
						descText.append("<label for=\"" + getId() + i + "\" id=\"" + getId() + i + "_label\"");
						if (styleClass != null && styleClass.length() > 0)
							descText.append(" class=\"" + styleClass + "\" ");

						if (style != null && style.length() > 0) {
							descText.append(" style=\"" + style + "");
							if (isSelected(i) && isLabelBolding())
								descText.append(";font-weight:bold;");
							descText.append("\"");
						} else if (isSelected(i) && isLabelBolding()) {
							descText.append(" style=\"font-weight:bold\"");
						}

						if (!isEnabled())
							descText.append(" disabled=\"disabled\"");
						descText.append(">" + desc2 + "</label>");

						if (textOrient == 1) {
							// label row above the button row
							out.println("<tr><td>" + descText + "</td></tr>");
							out.println("<tr><td>" + buttonText + "</td></tr>");
						} else if (textOrient == 2) {
							// label and button in the same row
							out.println("<tr><td>" + descText + "</td><td>" + buttonText + "</td></tr>");
						} else if (textOrient == 3) {
							// button row above the label row
							out.println("<tr><td>" + buttonText + "</td></tr>");
							out.println("<tr><td>" + descText + "</td></tr>");
						}
					}
				}

				// Cleared so the next item starts from empty buffers.
				buttonText.delete(0, buttonText.length());
				descText.delete(0, descText.length());
			}

			// The base event handlers are captured once before the loop and restored after every
			// item, because the per-item code above prepends item handlers with set calls; without
			// this reset, item 2 would inherit item 1's handlers, and the next write the last item's.
			setOnBlur(radioOnBlur);
			setOnChange(radioOnChange);
			setOnClick(radioOnClick);
			setOnFocus(radioOnFocus);
			setOnKeyDown(radioOnKeyDown);
			setOnKeyPress(radioOnKeyPress);
			setOnKeyUp(radioOnKeyUp);
			setOnMouseDown(radioOnMouseDown);
			setOnMouseOut(radioOnMouseOut);
			setOnMouseOver(radioOnMouseOver);
			setOnMouseUp(radioOnMouseUp);
		}

		// Horizontal rows are closed and printed only now, after every item's cells have been
		// gathered.
		if (true == getHorizontalAlignment()) {
			buttonRow.append("</tr>");
			labelRow.append("</tr>");
			if (this.isLabelVisible() == false) {
				out.println(buttonRow);
			} else {
				int textOrient = getLabelOrientation();
				// A negative orientation again puts the label row first. Orientations 2 and 4
				// already hold labels inside the button row, so only that row prints.
				if (textOrient < 0)
					textOrient = 1;

				if (textOrient == 1) {
					out.println(labelRow);
					out.println(buttonRow);
				} else if ((textOrient == 2) || (textOrient == 4)) {
					out.println(buttonRow);
				} else if (textOrient == 3) {
					out.println(buttonRow);
					out.println(labelRow);
				}
			}
		}

		// Same test as at the opening, so the inner table, the container cell and the outer table
		// close in reverse order.
		if ((true == getHorizontalAlignment()) || ((getLabelOrientation() != 4) && (getLabelOrientation() > 0))) {
			/* close inner table */out.println("</table>");
			/* close container cell */out.println("</td></tr>");
			/* close container */out.println("</table>");
			labelRow.delete(0, labelRow.length());
			buttonRow.delete(0, buttonRow.length());
		}
		String epilog = getTagEpilog();
		if (epilog != null)
			out.write(epilog);

		// The script binds each input by its id and attaches the setEnabled function. With id
		// color and two items, it declares rb0 and rb1 for color0 and color1.
		out.println(JavaScriptIncludeHandler.getStartScript());
		for (int k = 0; k <= (modSize - 1); k++) {
			out.println("var rb" + k + " = document.getElementById(\"" + getId() + k + "\");");
			out.println("rb" + k + ".setEnabled=sas_RadioBox_setEnabled;");
			out.println("");
		}

		// The group object is named after the id with _Obj added. It is marked disabled when the
		// component is, and is given the element whose id is the bare component id.
		if (isJavaScriptObjectCreationEnabled()) {
			out.println(getId() + "_Obj = new sas_RadioBox('" + getId() + "');");
			if (!isEnabled())
				out.println(getId() + "_Obj.enabled = false;");
			out.println(getId() + "_Obj.element = document.getElementById('" + getId() + "');");
		}
		out.println(JavaScriptIncludeHandler.getEndScript(null));
		// Runs last, after all markup and script that read the request and component state have
		// been written.
		cleanUpResources();

	}/* write method */
}

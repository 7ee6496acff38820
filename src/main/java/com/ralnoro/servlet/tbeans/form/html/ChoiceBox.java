package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValueItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * A choice box is an element that allows users to select from a discrete set of choices while using a minimal amount of screen space.
 * <p />
 * 
 * A choice box can be considered an HTML <code>drop-down menu</code> with one entry displayed at a time.
 */
public class ChoiceBox extends BaseChoiceBox implements StyleInterface {
    /**
     * Starts with an empty DefaultComboBoxModel, so write() renders an empty select until items
     * are added.
     */
    public ChoiceBox() {
        this(Util.getName("ChoiceBox"), new DefaultComboBoxModel());
    }

    public ChoiceBox(String name, ComboBoxModel model) {
        // The name is also used as the element id, so both attributes match until one is set
        // separately.
        setName(name);
        setId(name);
        setModel(model);
    }

    /**
     * Escapes only double quote, greater-than and less-than for use inside a double-quoted
     * attribute; null passes through as null.
     */
    private static String encodeAttribute(String value) {
        if (value == null) {
            return null;
        }
        return Strings.replace(value, new char[] {'"', '>', '<'}, new String[] {"&quot;", "&gt;", "&lt;"});
    }

/**
 * Outputs the ChoiceBox element to the provided writer.
 * 
 * @param out
 *            writer where ChoiceBox element should be output
 * @throws IOException
 *             if error occurs writing to out
 */
@Override
public void write(PrintWriter out) throws IOException {
    //if the member variable visible is true, write out data
    if (!isVisible()) {
        cleanUpResources();
        return;
    }

    // The validation script is written before the prolog and the select tag, so it always comes
    // ahead of the element in the output.
    writeValidationScript(out);

    //check for prolog/epilog tags that should be added to output
    String prolog = getTagProlog();
    if (prolog != null)
        out.write(prolog);

    javax.swing.ComboBoxModel model;
    javax.swing.ComboBoxModel descModel;

    //boolean used if an item contains a URL link that we must output as a JavaScript function for this choice box
    boolean urlUsed = false;

    //get the model and determine the size
    model = this.getModel();
    descModel = this.getDescriptionModel();

    // Without a separate description model, labels are read from the value model itself.
    if (descModel == null) {
        descModel = model;
    }

    int modSize = model.getSize();

    //Get the longest item length because we will create a divider 
    // that is of the same length as the longest item
    int maxElementSize = 0;
    // This first pass only measures label lengths; separators drawn later are sized from this
    // maximum.
    for (int i = 0; i <= modSize - 1; i++) {
        Object element = model.getElementAt(i);

        String nText = "";
        if (element instanceof Item) {
            nText = ((Item) element).getText();
        } else if (element instanceof ValueItem) {
            nText = getValueItemLabel((ValueItem) element);
        } else if (element != null) {
            nText = element.toString();
        }

        // A null label from an Item is skipped here and does not count toward the divider width.
        if (nText != null && nText.length() > maxElementSize) {
            maxElementSize = nText.length();
        }
    }

    //start line for model
    out.print("<select id=\"");
    out.print(encodeAttribute(getId()));
    out.print("\" name=\"");
    out.print(encodeAttribute(getName()));
    out.print("\" size=\"1\"");

    //Attributes...
    super.write(out);

    if (!isEnabled()) {
        out.print(" disabled=\"disabled\"");
    }
    out.println(" style=\"z-index:1;\">");

    String s = "";
    String desc = "";

    char[] quote1 = new char[] {'"', '>','<'};
    String[] quote2 = new String[] {"&quot;", "&gt;","&lt;"};

    //Clear the separator indices recorded the previous time
    this.getSeparatorIndices().clear();

    //loop through and output the data for each element
    for (int i = 0; i <= modSize - 1; i++) {
        Object item = model.getElementAt(i);

        if (item instanceof Item) {
            // Reads the element from the model a second time rather than reusing item, so the
            // model should return the same object on repeated calls.
            Item node = (Item) model.getElementAt(i);
            s = node.getValue();
            desc = node.getText();
        } else if (item instanceof ValueItem) {
            ValueItem node = (ValueItem) item;
            if (node.getValue() instanceof SpecialValues) {
                s = ((SpecialValues) node.getValue()).getName();
            } else if (node.getValue() instanceof MissingValues) {
                s = MissingValues.toQueryString((MissingValues) node.getValue());
            } else if (node.getValue() != null) {
                if (node.getValue() instanceof Date) {
                    // Dates use their localized label as the submitted value, not the value-string
                    // form.
                    s = node.getLabel(getLocale());
                } else {
                    s = node.getValueAsString(getLocale());
                }
            } else {
                s = null;
            }
            // A ValueItem whose value string is "-SEPARATOR-" is replaced by an empty Item flagged
            // as a separator, so the branch below draws it as a divider.
            if ("-SEPARATOR-".equals(s)) {
                item = new com.ralnoro.servlet.tbeans.models.Item("", "");
                desc = ((com.ralnoro.servlet.tbeans.models.Item)item).getText();
                s = ((com.ralnoro.servlet.tbeans.models.Item)item).getValue();
                ((com.ralnoro.servlet.tbeans.models.Item)item).setUseAsSeparator(true);
            } else {
                desc = this.getValueItemLabel(node);
            }
        } else if (item != null) {
            s = item.toString();
            // An empty toString value takes its label from the description model at the same
            // index; any failure there leaves desc as it was from the previous element.
            if ((s != null) && (s.equals(""))) {
                try {
                    desc = descModel.getElementAt(i).toString();
                } catch (Exception ex) {
                }
            } else {
                desc = s;
            }
        }

        String desc2 = "";
        String s2 = "";

        // A value with no label shows the value as its label, for example value "NY" with an empty
        // label shows "NY".
        if (s != null && s.length() > 0) {
            s2 = s;
            if (desc != null && desc.length() >= 1) {
                desc2 = desc;
            } else {
                desc2 = s2;
            }
        } else if (desc != null && desc.length() > 0) {
            desc2 = desc;
            // With null return values disallowed, an empty value submits the label instead;
            // otherwise the option submits an empty string.
            if (((s == null) || (s.length() < 1)) && !this.isNullReturnValuesAllowed()) {
                s2 = desc2;
            }
        }

        if (item instanceof Item) {
            Item tempNode = (Item) item;

            if (tempNode.isUseAsSeparator()) {
                this.getSeparatorIndices().add(new Integer(i));
                // A separator is written as an empty optgroup whose label is five dashes plus one
                // per character of the longest label; a longest label of 8 gives 13 dashes.
                out.print("<optgroup label='");

                String dividerLine = "-----";
                for (int d = 0; d < maxElementSize; d++) {
                    dividerLine += "-";
                }

                out.print(dividerLine);
                out.println("'></optgroup>");
            } else {
                //if item is a JavaScriptNode then check for URL and add to JavaScriptCreation override
                if (item instanceof JavaScriptNode) {
                    String nodeURL = ((JavaScriptNode) tempNode).getLaunchURL();
                    if (nodeURL != null && nodeURL.length() > 0) {
                        urlUsed = true;
                        // Any item with a launch URL turns on client-side object creation, which
                        // the launch script needs to find this select.
                        this.setJavaScriptObjectCreationEnabled(true);
                    }
                }

                out.print("<option ");

                boolean selected = false;
                selected = this.isSelected(i);
                // Selection matches by index first and then by the submitted value, so either form
                // of selected state works.
                if (!selected) {
                    selected = this.isSelected(s2);
                }
                if (selected) {
                    out.print("selected=\"selected\" ");
                }

                String name = tempNode.getName();
                if (name != null && name.length() > 0) {
                    // The option id gets a leading underscore, so it cannot equal an element id
                    // made from the same name.
                    out.print(" id=\"_" + encodeAttribute(name) + "\"");
                }

                // optional events
                String onblur = tempNode.getOnBlur();
                if (onblur != null && onblur.length() > 0) {
                    out.print(" onblur=\"" + encodeAttribute(onblur) + "\"");
                }
                String onchange = tempNode.getOnChange();
                if (onchange != null && onchange.length() > 0) {
                    out.print(" onchange=\"" + encodeAttribute(onchange) + "\"");
                }
                String onclick = tempNode.getOnClick();
                if (onclick != null && onclick.length() > 0) {
                    out.print(" onclick=\"" + encodeAttribute(onclick) + "\"");
                }
                String onfocus = tempNode.getOnFocus();
                if (onfocus != null && onfocus.length() > 0) {
                    out.print(" onfocus=\"" + encodeAttribute(onfocus) + "\"");
                }
                String onkeydown = tempNode.getOnKeyDown();
                if (onkeydown != null && onkeydown.length() > 0) {
                    out.print(" onkeydown=\"" + encodeAttribute(onkeydown) + "\"");
                }
                String onkeypress = tempNode.getOnKeyPress();
                if (onkeypress != null && onkeypress.length() > 0) {
                    out.print(" onkeypress=\"" + encodeAttribute(onkeypress) + "\"");
                }
                String onkeyup = tempNode.getOnKeyUp();
                if (onkeyup != null && onkeyup.length() > 0) {
                    out.print(" onkeyup=\"" + encodeAttribute(onkeyup) + "\"");
                }
                String onmousedown = tempNode.getOnMouseDown();
                if (onmousedown != null && onmousedown.length() > 0) {
                    out.print(" onmousedown=\"" + encodeAttribute(onmousedown) + "\"");
                }
                String onmouseout = tempNode.getOnMouseOut();
                if (onmouseout != null && onmouseout.length() > 0) {
                    out.print(" onmouseout=\"" + encodeAttribute(onmouseout) + "\"");
                }
                String onmouseover = tempNode.getOnMouseOver();
                if (onmouseover != null && onmouseover.length() > 0) {
                    out.print(" onmouseover=\"" + encodeAttribute(onmouseover) + "\"");
                }
                String onmouseup = tempNode.getOnMouseUp();
                if (onmouseup != null && onmouseup.length() > 0) {
                    out.print(" onmouseup=\"" + encodeAttribute(onmouseup) + "\"");
                }

                // Value and label are escaped only after the selection check, so isSelected
                // compares the raw value.
                s2 = Strings.replace(s2, quote1, quote2);
                desc2 = Strings.replace(desc2, quote1, quote2);

                out.print(" value=\"" + s2 + "\">");
                int indentLvl = tempNode.getIndentionLevel();

                if (indentLvl > 0) {
                    for (int d = 1; d <= indentLvl; d++) {
                        // Each indent level adds one non-breaking space before the label; level 3
                        // gives three.
                        out.print("&#160;");
                    }

                }
                
                if(isEncodeWhiteSpace()) {
                    // Replacing spaces keeps runs of spaces, which HTML would otherwise collapse,
                    // visible in the label.
                    desc2 = Strings.replace(desc2, 0, -1, " ", "&#160;");
                }
                
                out.print(desc2);
                out.println("</option>");
            }
        } else {
            out.print("<option ");

            boolean selected = false;
            selected = this.isSelected(i);
            if (!selected) {
                selected = this.isSelected(s2);
            }
            if (selected) {
                out.print("selected=\"selected\" ");
            }

            s2 = Strings.replace(s2, quote1, quote2);
            desc2 = Strings.replace(desc2, quote1, quote2);

            if(isEncodeWhiteSpace()) {
                desc2 = Strings.replace(desc2, 0, -1, " ", "&#160;");
            }
            out.println(" value=\"" + s2 + "\">" + desc2 + "</option>");
        }

    }
    //outputs end tag
    out.println("</select>");

    //check for prolog/epilog tags that should be added to output
    String epilog = getTagEpilog();
    if (epilog != null)
        out.write(epilog);

    //write out the JavaScript that will construct JavaScript object reflecting BaseChoiceBox on client-side and register it as a 
    // RUNTIME element
    this.writeJavaScriptObject(out);

    //if a url link was used in any item then we need to create a JavaScript function that can run when this choice box
    //is selected
    if (urlUsed) {
        // Written last because it looks up the object registered just above.
        this.writeLaunchFunction(out);
    }

    //cleans resources from writes
    cleanUpResources();
}

     /**
* Writes the script that builds the client-side item nodes and launches them on change.
*
* @param out writer where segment should be output
* @throws IOException if error occurs writing to out
*/
protected void writeLaunchFunction(PrintWriter out) throws IOException 
{
out.println(JavaScriptIncludeHandler.getStartScript());

// basic variable setup
out.println("var " + getId() + "_selObj = sas_getJavaScriptObject('" + getId() + "');");
out.println(getId() + "_selObj.nodes = new Array();    //the array of items (nodes)");

//*******************************************************************************
//Build each item for the choice box
//******************************************************************************* 
String constructorName = "";
String paramsForJS = "";
Map args = null;
JavaScriptNode nde = new JavaScriptNode();

// Reads the model field directly, not through getModel(), unlike write().
int modSize = model.getSize();

//loop through and output the data for each element
if (modSize > 0) {
    for (int i = 0; i <= modSize - 1; i++) {
        if (model.getElementAt(i) instanceof JavaScriptNode) {
            // Only JavaScriptNode items are built here; plain Items in the model are left out.
            nde = (JavaScriptNode) model.getElementAt(i);
            
            //don't include "empty" nodes (only used as separators) 
            if (nde.isUseAsSeparator()) {
                // Separators are left out, so client node positions can differ from option indices
                // once a separator appears.
                continue;
            }
            nde.setParentId(this.getId());
            
            //get the constructor name, create parameter string, and print
            constructorName = nde.getNodeConstructorName();
            args = nde.getNodeConstructorParameters();
            paramsForJS = nde.createNodeParameterString(args);
            // Each node goes at the current array length, keeping the nodes in model order without
            // a counter.
            out.println(getId() + "_selObj.nodes[" + getId() + "_selObj.nodes.length] = new " + constructorName + "({" + paramsForJS + "});");
        }
    }
}

out.println("var " + this.getId() + "_comboSelect = document.getElementById(\"" + this.getId() + "\");");

// add any response to the onChange event
if (this.getOnChange() != null && this.getOnChange().length() > 0) {
    // The user's onChange code runs before the launch call in the same handler.
    out.println("sas_registerEventHandler(" + this.getId() + "_comboSelect, 'change', function(event){ " + this.getOnChange() + "; " +
    		"sas_FormBean_choiceBoxLaunch('" + this.getId() + "');}, false);");
} else {
    out.println("sas_registerEventHandler(" + this.getId() + "_comboSelect, 'change', function(event){ " +
    		"sas_FormBean_choiceBoxLaunch('" + this.getId() + "'); }, false);");
}

out.println(JavaScriptIncludeHandler.getEndScript(null));
}
}

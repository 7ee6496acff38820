package com.ralnoro.servlet.tbeans.dataselectors.calculateditems.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.form.html.TextArea;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The expression area of a calculated item with buttons that insert the operators + - * / and
 * parentheses at the cursor or clear it, laid out by the "Base_Expression_Editor" template.
 */
@SASScope("ALL")
public class BaseExpressionEditor extends BaseCompositeTransformation
{
    /**
     * Each entry pairs a template key with the text the button shows and inserts. The position
     * sets the button's id, so "+" is <id>_0 and "( )" is <id>_4; reordering renames the ids.
     */
    private static final String[][] BUTTONS = {{"BASEEXPRESSIONEDITOR_ADD_BUTTON", "+"}, {"BASEEXPRESSIONEDITOR_SUBTRACT_BUTTON", "-"},
        {"BASEEXPRESSIONEDITOR_MULTIPLY_BUTTON", "*"}, {"BASEEXPRESSIONEDITOR_DIVIDE_BUTTON", "/"}, {"BASEEXPRESSIONEDITOR_PARENTHESIZE_BUTTON", "( )"}};

    public BaseExpressionEditor(String id)
    {
        setId(id);
        setTemplateKey("Base_Expression_Editor");
        TextArea area = new TextArea(id + "_expression");
        area.setTabIndex("");
        // Key presses in the area go to the page function
        // sas_BaseExpressionEditor_disableEnterKey.
        area.setOnKeyPress("sas_BaseExpressionEditor_disableEnterKey(event)");
        setComponent("BASEEXPRESSIONEDITOR_EXPRESSION_AREA", area);
        for (int i = 0; i < BUTTONS.length; i++) {
            Button button = new Button(BUTTONS[i][1]);
            button.setId(id + "_" + i);
            setComponent(BUTTONS[i][0], button);
        }
        Button clear = new Button();
        clear.setId(id + "_clear");
        setComponent("BASEEXPRESSIONEDITOR_CLEAR_BUTTON", clear);
    }

    /** The expression area. */
    public TextArea getExpressionArea() { return (TextArea)getComponent("BASEEXPRESSIONEDITOR_EXPRESSION_AREA"); }

    /** The Clear button. */
    public Button getClearButton() { return (Button)getComponent("BASEEXPRESSIONEDITOR_CLEAR_BUTTON"); }

    public void write(PrintWriter out) throws IOException
    {
        if (isVisible()) {
            // the area's id follows its name, so the buttons are pointed at it when written
            String area = Strings.escapeForJavaScript(getExpressionArea().getId());
            // The inserted texts go into the script unescaped, so each must stay free of quotes
            // and backslashes. The handlers are set here rather than in the constructor so they
            // use the area id current at write time.
            for (int i = 0; i < BUTTONS.length; i++) {
                ((Button)getComponent(BUTTONS[i][0])).setOnClick("sas_BaseExpressionEditor_insert('" + area + "', '" + BUTTONS[i][1] + "'); return false;");
            }
            // Returning false from the click handler stops the browser's default action for the
            // button.
            getClearButton().setOnClick("sas_BaseExpressionEditor_clear('" + area + "'); return false;");
            writeTemplate(this, null, out);
        }
        // Runs whether or not anything was written.
        cleanUpResources();
    }
}

package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.MutableComboBoxModel;

/**
 * Base of TimePicker and TimeStampPicker: an editable combo box, kept under the picker's combo key,
 * listing the values of its model and, when relative values are included, the relative ones first
 * (now, an hour ago, an hour from now). The picker is kept in the session under its id, where
 * DateUtil finds its settings when the page localizes an entered value.
 */
public abstract class BaseTimePicker extends BaseCompositeTransformation
{
    private final DateTypes dateType;
    private final ComboBoxView combo = new ComboBoxView();
    private ComboBoxModel comboModel;
    private boolean relativeValuesIncluded;
    /**
     * Tracks whether the current model already holds the relative values, so repeated
     * getComboModel calls insert them once; setModel clears it.
     */
    private boolean relativeValuesAdded;
    private boolean honor24HourLocale;

    protected BaseTimePicker(String id, DateTypes dateType, String comboKey)
    {
        setId(id);
        this.dateType = dateType;
        // The script is given this id to find the combo box.
        combo.setId(id + "_combo");
        combo.setEditable(true);
        setComponent(comboKey, combo);
    }

    /** The pattern values are entered in. */
    protected abstract String getPattern();

    /** The model of the combo box, the relative values first when they are included. */
    public ComboBoxModel getComboModel()
    {
        if (comboModel == null)
        {
            comboModel = new DefaultComboBoxModel();
        }
        // Inserted at 0, 1 and 2, ahead of the model's own values, in the order now, an hour ago,
        // an hour from now.
        if (relativeValuesIncluded && !relativeValuesAdded)
        {
            addRelativeValue(0, 0, "now.txt");
            addRelativeValue(1, -1, "hourAgo.txt");
            addRelativeValue(2, 1, "hourFromNow.txt");
            relativeValuesAdded = true;
        }
        return comboModel;
    }

    private void addRelativeValue(int index, int hours, String key)
    {
        JavaScriptNode node = new JavaScriptNode();
        // A period of hours only: 0, -1 or +1, every other field 0.
        node.setValue(new DatePeriod(dateType, 0, 0, 0, 0, 0, hours, 0, getLocale()).toString());
        node.setText(RB.getStringResource("TimePicker.", key, getLocale()));
        ((MutableComboBoxModel)comboModel).insertElementAt(node, index);
    }

    /** Sets the model; the relative values are added to it when included. */
    public void setModel(ComboBoxModel model)
    {
        comboModel = model;
        // The new model gets the relative values on the next getComboModel, so it must be a
        // MutableComboBoxModel when they are included.
        relativeValuesAdded = false;
    }

    public void setRelativeValuesIncluded(boolean b)
    {
        relativeValuesIncluded = b;
    }

    /** Whether times are entered on the 24-hour clock when the locale has no AM/PM. */
    public boolean isHonor24HourLocale()
    {
        return honor24HourLocale;
    }

    public void setHonor24HourLocale(boolean b)
    {
        honor24HourLocale = b;
    }

    /** Whether times are entered on the 24-hour clock: honoured for a locale without AM/PM. */
    protected boolean is24Hour()
    {
        String pattern = ((SimpleDateFormat)DateFormat.getTimeInstance(DateFormat.LONG, getLocale())).toPattern();
        // A locale whose long time pattern has an 'a' (the AM/PM marker) is never 24-hour,
        // whatever the setting.
        return honor24HourLocale && pattern.indexOf('a') < 0;
    }

    public void write(PrintWriter out) throws IOException
    {
        super.write(out);
        // Stored on every write, so the session holds the picker as last written.
        ComponentSessionManager.getSessionManager(getRequest()).put(getId(), this);
        // The simple class name picks both the includes, upper-cased, and the script constructor:
        // TimePicker gives TIMEPICKER and sas_TimePicker.
        String name = getClass().getSimpleName();
        JavaScriptIncludeHandler.writeIncludes(out, name.toUpperCase(), getRequest());

        // Set at write time, so relative values included after construction are still added.
        combo.setModel(getComboModel());
        combo.setRequest(getRequest());
        combo.setResponse(getResponse());
        combo.write(out);

        out.println(JavaScriptIncludeHandler.getStartScript());
        // The id becomes the script variable id_Obj, so it must be a valid script identifier; only
        // the pattern is escaped here.
        out.println(getId() + "_Obj = new sas_" + name + "('" + getId() + "', '" + combo.getId() + "', '"
                    + Strings.escapeForJavaScript(getPattern()) + "', " + is24Hour() + ");");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }
}

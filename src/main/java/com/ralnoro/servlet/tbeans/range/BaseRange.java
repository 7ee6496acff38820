package com.ralnoro.servlet.tbeans.range;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * A range entry: a component for the lower value and one for the upper value, laid out by the
 * "Range" template with whatever other components are added (an Apply button, say). Its object
 * data is the pair of the two components' object data; its script object <code>&lt;id&gt;_Obj</code>
 * runs the onUpdate script when the range changes.
 */
public class BaseRange extends BaseCompositeTransformation {

    private static final long serialVersionUID = 1L;

    public static final String MINIMUM_COMPONENT = "MINIMUM_COMPONENT";
    public static final String MAXIMUM_COMPONENT = "MAXIMUM_COMPONENT";

    private String onUpdate;

    static {
        // The alias names the script include that write adds.
        JavaScriptIncludeHandler.addAlias(BaseRange.class, "RANGE");
    }

    public BaseRange(BaseTransformation minimum, BaseTransformation maximum) {
        // Both components must be set before setId, because the overridden setId renames them.
        setComponent(MINIMUM_COMPONENT, minimum);
        setComponent(MAXIMUM_COMPONENT, maximum);
        setId(Util.getName("range"));
        setTemplateKey("Range");
        setTemplateDictionary(new HashMap());
        setObjectDataProperty("range");
    }

    public TransformationInterface getMinimumRangeComponent() {
        return getComponent(MINIMUM_COMPONENT);
    }

    public TransformationInterface getMaximumRangeComponent() {
        return getComponent(MAXIMUM_COMPONENT);
    }

    /** The lower and the upper value. */
    public Object[] getRange() {
        // Both components are assumed to be BaseTransformations; any other kind fails the cast.
        return new Object[] {((BaseTransformation) getMinimumRangeComponent()).getObjectData(), ((BaseTransformation) getMaximumRangeComponent()).getObjectData()};
    }

    /** Shows the lower and upper value of the pair; null empties both. */
    public void setRange(Object[] range) {
        ((BaseTransformation) getMinimumRangeComponent()).setObjectData(range == null ? null : range[0]);
        ((BaseTransformation) getMaximumRangeComponent()).setObjectData(range == null ? null : range[1]);
    }

    public String getOnUpdate() {
        return onUpdate;
    }

    public void setOnUpdate(String onUpdate) {
        this.onUpdate = onUpdate;
    }

    /** The two components take the range's id with "_min" and "_max". */
    public void setId(String id) {
        // setId is called from the constructor after the components are set, so both are non-null
        // there.
        super.setId(id);
        getMinimumRangeComponent().setId(id + "_min");
        getMaximumRangeComponent().setId(id + "_max");
    }

    public void write(PrintWriter out) throws IOException {
        JavaScriptIncludeHandler.writeIncludes(out, "RANGE", getRequest());
        // RANGE_ID is refreshed on every write, so the template follows any later setId.
        getTemplateDictionary().put("RANGE_ID", getId());
        writeTemplate(this, null, out);
        out.println(JavaScriptIncludeHandler.getStartScript());
        // The script object gets the ids of the range and of both components, which must match the
        // ids in the template output.
        out.println(getId() + "_Obj = new sas_Range('" + getId() + "', '" + getMinimumRangeComponent().getId() + "', '" + getMaximumRangeComponent().getId() + "');");
        if (onUpdate != null) {
            // The onUpdate script is inserted verbatim as the body of the function.
            out.println(getId() + "_Obj.onUpdate = function(){" + onUpdate + "};");
        }
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }
}

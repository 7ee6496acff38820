package com.ralnoro.servlet.tbeans.dataselectors.html;

import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.Util;

import java.util.Map;

/**
 * A list node of a data selector: the item's text with a description under it (for example the
 * value chosen for the item), drawn by the data item node renderer.
 */
public class DataItemNode extends JavaScriptNode
{
    private String description;

    public DataItemNode()
    {
        // A generated name, so that each node has its own.
        setName(Util.getName("DataItemNode"));
        setRenderNodeFunctionName("sas_DataItemNode_render");
    }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    /** The node parameters with the description added. */
    public Map getNodeConstructorParameters()
    {
        Map p = super.getNodeConstructorParameters();
        // With a null description no "description" entry is added.
        if (description != null) {
            p.put("description", description);
        }
        return p;
    }
}

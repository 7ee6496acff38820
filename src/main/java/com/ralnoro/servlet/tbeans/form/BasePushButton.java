package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Base of the form's push buttons: an input button showing its label, which runs its onclick
 * script and is greyed out when disabled.
 */
@SASScope("ALL")
public abstract class BasePushButton extends BaseFormElement
  {
    private String label;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }

    public void write(PrintWriter out) throws IOException
      {
        // The tag is left open so that the attributes written by the superclass land inside it.
        out.print("<input type=\"button\" id=\"" + getId() + "\" name=\"" + getName() + "\"");
        if (label != null)
          { out.print(" value=\"" + Strings.replace(label, new char[] {'&', '"', '<', '>'}, new String[] {"&amp;", "&quot;", "&lt;", "&gt;"}) + "\""); }
        // Adds tab index, access key, event handlers, custom, style and class attributes.
        super.write(out);
        if (!isEnabled())
          { out.print(" disabled=\"disabled\""); }
        out.println(" />");
        // Resources are released after every write.
        cleanUpResources();
      }
  }

package com.ralnoro.util.validators;

import com.ralnoro.servlet.tbeans.TransformationInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A check made of other checks: the value passes when it passes all of them, in the order they
 * were added. With no checks every value passes.
 */
public class CompositeValidator implements ValidationInterface
  {
    /**
     * getValidators returns this list itself, so changes made through it change the composite.
     */
    private List validators = new ArrayList();

    public void addValidator(ValidationInterface validator)
      { validators.add(validator); }

    /** The checks, in the order they were added. */
    public List getValidators()
      { return validators; }

    /** The members' expressions joined with &amp;&amp;, e.g. <code>(a) &amp;&amp; (b)</code>. */
    public String createValidationFunctionCall(TransformationInterface element)
      {
        // "true" keeps the expression valid script when there are no checks.
        if (validators.isEmpty())
          { return "true"; }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < validators.size(); i++)
          {
            if (i > 0)
              { sb.append(" && "); }
            // Parentheses keep a member's own || from binding across the joining &&, e.g. (a || b)
            // && (c).
            sb.append("(").append(((ValidationInterface)validators.get(i)).createValidationFunctionCall(element)).append(")");
          }
        return sb.toString();
      }

    /** The members' messages, one per line. */
    public String getErrorMessage(Locale locale)
      {
        // Lists every member's message, not only those of failing checks; empty when there are
        // none.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < validators.size(); i++)
          {
            if (i > 0)
              { sb.append("\n"); }
            sb.append(((ValidationInterface)validators.get(i)).getErrorMessage(locale));
          }
        return sb.toString();
      }
  }

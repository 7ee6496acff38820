package com.ralnoro.servlet.tbeans.form;

/**
 * A component that can write the script creating its client object, <code>&lt;id&gt;_Obj</code>,
 * for page scripts that drive it.
 */
public interface JavaScriptObjectCreationInterface
  {
    /**
     * Whether the component writes the script that creates <id>_Obj.
     */
    boolean isJavaScriptObjectCreationEnabled();

    void setJavaScriptObjectCreationEnabled(boolean enabled);
  }

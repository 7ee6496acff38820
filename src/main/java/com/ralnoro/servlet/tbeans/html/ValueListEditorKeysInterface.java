package com.ralnoro.servlet.tbeans.html;

/**
 * The keys under which a value list editor holds its parts; its template names them.
 */
public interface ValueListEditorKeysInterface
{
    /**
     * Each key's value is its own name, so templates and code name a part with the same string.
     */
    String VALUELISTEDITOR_ENTRY_FIELD = "VALUELISTEDITOR_ENTRY_FIELD";
    String VALUELISTEDITOR_LIST = "VALUELISTEDITOR_LIST";
    String VALUELISTEDITOR_ADD = "VALUELISTEDITOR_ADD";
    String VALUELISTEDITOR_REMOVE = "VALUELISTEDITOR_REMOVE";
    String VALUELISTEDITOR_MOVE_UP = "VALUELISTEDITOR_MOVE_UP";
    String VALUELISTEDITOR_MOVE_DOWN = "VALUELISTEDITOR_MOVE_DOWN";
}

// Stand-in for the prompt framework: a range prompt kept in the shared prompt library.
package com.ralnoro.prompts.definitions.shared;

import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.prompts.definitions.BaseDefinitionRange;

/**
 * A range prompt defined once in the shared library and used by several prompt sets; it behaves
 * as the range it defines.
 */
public class SharedBaseDefinitionRange extends BaseDefinitionRange {

    public SharedBaseDefinitionRange(String name, String label, DataTypeInterface elementType) {
        super(name, label, elementType);
    }
}

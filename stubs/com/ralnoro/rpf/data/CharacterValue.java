// Stand-in for the rules engine: a text value.
package com.ralnoro.rpf.data;

public class CharacterValue implements ValueInterface {
    private final String value;

    public CharacterValue(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}

// Stand-in for the rules engine: a variable named in a rule condition.
package com.ralnoro.rpf.data;

/**
 * A variable read by a condition; variables with the same name are equal.
 */
public class Variable {
    private final String name;

    public Variable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object o) {
        return o instanceof Variable && name.equals(((Variable) o).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}

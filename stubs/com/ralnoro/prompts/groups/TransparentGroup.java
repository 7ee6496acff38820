// Stand-in for the prompt framework: a group whose prompts show as part of the group holding it.
package com.ralnoro.prompts.groups;

/**
 * A group that only keeps prompts together; pages show them in the group holding it.
 */
public class TransparentGroup extends PromptGroup implements TransparentGroupInterface {

    public TransparentGroup(String label) {
        super(label);
    }
}

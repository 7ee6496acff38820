// Stand-in for the prompt framework: one choice of a modal group with the prompts that apply for it.
package com.ralnoro.prompts.groups;

/**
 * The prompts that apply when the modal group's choice prompt holds this group's value.
 */
public class ModalChoiceGroup extends PromptGroup implements ModalChoiceGroupInterface {

    private final String value;

    public ModalChoiceGroup(String label, String value) {
        super(label);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

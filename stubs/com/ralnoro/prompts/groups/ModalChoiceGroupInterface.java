// Stand-in for the prompt framework: a group of a modal group, applying when its value is chosen.
package com.ralnoro.prompts.groups;

/**
 * One choice of a modal group: its prompts apply when the modal group's choice prompt holds its
 * value.
 */
public interface ModalChoiceGroupInterface extends PromptGroupInterface {

    String getValue();
}

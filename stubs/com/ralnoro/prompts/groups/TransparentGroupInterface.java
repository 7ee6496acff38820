// Stand-in for the prompt framework: a group that only orders prompts and is not shown as a group.
package com.ralnoro.prompts.groups;

/**
 * A group whose prompts are shown as part of the group holding it.
 */
public interface TransparentGroupInterface extends PromptGroupInterface {
}

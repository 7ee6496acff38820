package com.ralnoro.servlet.tbeans.html;

/**
 * Marks a component styled by the button style areas: BUTTON_CONTAINER, BUTTON_STYLE,
 * BUTTON_ROLLOVER_STYLE, the edge areas BUTTON_TOP, BUTTON_TOP_LEFT ... BUTTON_BOTTOM_RIGHT, and
 * BUTTON_CENTER with its _DISABLED and _ACTIVE variants.
 */
public interface ButtonStyleAreaKeysInterface
{
}

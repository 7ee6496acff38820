package com.ralnoro.servlet.tbeans.html;

/**
 * Marks the classes that write HTML markup for the html components.
 */
public interface HTMLConstantsInterface
{
}

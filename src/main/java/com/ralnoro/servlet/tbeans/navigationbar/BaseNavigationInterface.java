package com.ralnoro.servlet.tbeans.navigationbar;

/**
 * Marks a view that navigation bars can page through.
 */
public interface BaseNavigationInterface
{
}

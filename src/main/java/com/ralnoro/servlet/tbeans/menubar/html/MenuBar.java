package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.codepolicy.SASScope;

/**
 * A menu bar written as HTML: a table row (or column) with a cell per Menu, each opening a
 * drop-down of its MenuItems.
 */
@SASScope("ALL")
public class MenuBar extends BaseHTMLMenuBar {
}

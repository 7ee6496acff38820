package com.ralnoro.util;

/**
 * A role a data item can play in a query, such as a row, column or measure of a crosstab.
 */
public interface RoleInterface {

    /** The name identifying the role. */
    String getRoleName();

    /** The text shown for the role. */
    String getRoleLabel();

    /** The image shown beside the role, or null. */
    String getRoleClosedIcon();
}

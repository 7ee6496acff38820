package com.ralnoro.util;

/**
 * The kinds of date values. Each has the code that starts its relative values (see DatePeriod) and
 * the name of the format its values are shown in (see com.ralnoro.text.NLFormats).
 */
public enum DateTypes {
    /**
     * Codes must stay unique for forCode, and DatePeriod.RELATIVE parses only these codes, so a
     * new code must be added there too.
     */
    DATE("D", "NLDATE"),
    TIME("T", "NLTIME"),
    TIMESTAMP("DT", "NLDATETIME"),
    YEAR("Y", "NLYEAR"),
    QUARTER("Q", "NLQUARTER"),
    MONTH("M", "NLMONTH"),
    WEEK("W", "NLWEEK"),
    WEEKDAY("WD", "NLWEEKDAY");

    private final String code;
    private final String formatName;

    private DateTypes(String code, String formatName) {
        this.code = code;
        this.formatName = formatName;
    }

    public String getCode() {
        return code;
    }

    public String getFormatName() {
        return formatName;
    }

    /** The type of a code, or null. */
    public static DateTypes forCode(String code) {
        // A null code matches none and gives null.
        for (DateTypes type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}

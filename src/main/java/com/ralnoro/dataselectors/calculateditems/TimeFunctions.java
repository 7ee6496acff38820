package com.ralnoro.dataselectors.calculateditems;

import java.util.Locale;

/**
 * The time functions a calculated item can apply over the periods of a time dimension, with
 * their labels and the labels of the expressions they build, in a locale.
 */
public class TimeFunctions {

    private static final String RB_KEY = "TimeFunctions.";
    /**
     * The array order is the function index that getTimeFunction returns, and index 0 means no
     * function.
     */
    private static final String[] FUNCTIONS = {"none", "periodToDate", "previousPeriod", "samePeriodPreviousYear"};
    /**
     * There is no "none" entry here, so expression index i matches function index i + 1.
     */
    private static final String[] EXPRESSIONS = {"periodToDate", "previousPeriod", "samePeriodPreviousYear"};

    private final Locale locale;

    public TimeFunctions(Locale locale) {
        this.locale = locale;
    }

    /** The labels of the functions, by function index. */
    public String[] getTimeFunctionLabels() {
        return labels(FUNCTIONS, "function.");
    }

    /** The labels of the time expressions the functions write into an expression. */
    public String[] getTimeExpressionLabels() {
        return labels(EXPRESSIONS, "expression.");
    }

    /** The label of the function of the index, the first (none) for an unknown index. */
    public String getTimeFunctionLabel(int function) {
        // An out-of-range index falls back to index 0, the "none" label. Every call looks up all
        // the labels again.
        return getTimeFunctionLabels()[function >= 0 && function < FUNCTIONS.length ? function : 0];
    }

    private String[] labels(String[] keys, String kind) {
        String[] labels = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            // The keys look like "TimeFunctions.function.periodToDate.txt".
            labels[i] = RB.getStringResource(RB_KEY, kind + keys[i] + ".txt", locale);
        }
        return labels;
    }
}

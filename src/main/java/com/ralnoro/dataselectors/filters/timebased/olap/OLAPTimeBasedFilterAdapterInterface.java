package com.ralnoro.dataselectors.filters.timebased.olap;

import java.util.List;
import java.util.Locale;

import javax.swing.tree.TreeModel;

/**
 * The model of a time-based filter over the time hierarchy of OLAP data: which periods to show
 * (the last N periods of a period type, across chosen periods, or a range between a starting and
 * an ending period). Option lists are lists of String[] {text, value}.
 */
public interface OLAPTimeBasedFilterAdapterInterface {

    /**
     * The locale of the option texts and of the period labels.
     */
    void setLocale(Locale locale);

    /** Whether there is a time hierarchy to filter on. */
    boolean isPanelVisible();

    /** The period types (the levels of the time hierarchy). */
    List getPeriodTypes();

    /**
     * The unique name of the chosen level, or null when there are none.
     */
    String getPeriodType();

    /**
     * The N of the last N periods, as text such as "3".
     */
    String getNumberOfPeriods();

    String getDefaultNumberOfPeriods();

    /** All show options, NPERIODS included. */
    List getFullShowOptionsList();

    /** The show options besides NPERIODS. */
    List getShowOptionsList();

    /**
     * One of the values of getFullShowOptionsList.
     */
    String getShowOption();

    String getDefaultShowOption();

    List getSelectOptionsList();

    /**
     * One of the values of getSelectOptionsList.
     */
    String getSelectOption();

    String getDefaultSelectOption();

    /** The periods of the period type, to choose from. */
    List getSelectablePeriods();

    List getStartingPeriodOptionsList();

    String getStartingPeriodOption();

    String getDefaultStartingPeriodOption();

    /**
     * The label of the starting period choice, naming the period type.
     */
    String getStartingPeriodLabel();

    List getEndingPeriodOptionsList();

    String getEndingPeriodOption();

    String getDefaultEndingPeriodOption();

    /**
     * The label of the ending period choice, naming the period type.
     */
    String getEndingPeriodLabel();

    /**
     * The caption, not the unique name, of the period type's first period.
     */
    String getCurrentFirstPeriod();

    String getCurrentFirstPeriodLabel();

    /**
     * The caption, not the unique name, of the period type's last period.
     */
    String getCurrentLastPeriod();

    String getCurrentLastPeriodLabel();

    /** The time hierarchy, of OLAPMemberTreeNodes. */
    TreeModel getStartTreeModel();

    /** The unique name of the period the range starts at, or null. */
    String getSelectedStartingPeriod();

    /** The unique name of the period the range ends at, or null. */
    String getSelectedEndingPeriod();
}

package com.ralnoro.dataselectors.filters.timebased.olap;

import com.ralnoro.dataselectors.filters.OLAPMemberTreeNode;
import com.ralnoro.swing.visuals.dataselectors.filters.RB;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * A time-based filter model over a time hierarchy: the levels (period types) as String[] {caption,
 * unique name}, and a tree of OLAPMemberTreeNodes whose depth n holds the members of level n (the
 * root, at depth 0, is the hierarchy's all member). By default it shows the last
 * DEFAULT_NUMBER_OF_PERIODS periods of the first level, ranging from its first to its last period;
 * a value set (committed) is given back instead of its default until it is set to null.
 */
public class OLAPTimeBasedFilterAdapter implements OLAPTimeBasedFilterAdapterInterface {

    /** The index of the period type chosen at first. */
    public static final int DEFAULT_PERIOD_TYPE_INDEX = 0;

    /** The smallest number of periods to show. */
    public static final int MINIMUM_N_PERIOD_VALUE = 1;

    /**
     * Held as text because the number of periods is read and set as a String.
     */
    public static final String DEFAULT_NUMBER_OF_PERIODS = "3";

    /**
     * Passed to RB together with each resource key, such as "RANGE.txt".
     */
    private static final String RB_KEY = "OLAPTimeBasedFilterAdapter.";

    private final List levels;
    /**
     * Wraps the root it is given, so later changes to those nodes show up in the selectable
     * periods.
     */
    private final DefaultTreeModel tree;
    private String periodType;
    private String numberOfPeriods;
    private String showOption;
    private String selectOption;
    private String startingPeriodOption;
    private String endingPeriodOption;
    private String selectedStartingPeriod;
    private String selectedEndingPeriod;
    /**
     * Option texts and labels use the platform locale until setLocale is called.
     */
    private Locale locale = Locale.getDefault();

    public OLAPTimeBasedFilterAdapter(List levels, OLAPMemberTreeNode root) {
        this.levels = levels;
        this.tree = new DefaultTreeModel(root);
        // Each level must be a String[] {caption, unique name}; the first level's unique name is
        // chosen. With no levels the period type is null, which leaves no selectable periods.
        periodType = levels.isEmpty() ? null : ((String[]) levels.get(DEFAULT_PERIOD_TYPE_INDEX))[1];
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isPanelVisible() {
        // The panel is hidden when the hierarchy has no levels.
        return !levels.isEmpty();
    }

    public List getPeriodTypes() {
        return levels;
    }

    public String getPeriodType() {
        return periodType;
    }

    /** Chooses the period type by its level's unique name. */
    public void setPeriodType(String periodType) {
        // A name that is not among the levels gives no selectable periods, empty first and last
        // captions, null default periods and an empty caption in the labels.
        this.periodType = periodType;
    }

    public String getNumberOfPeriods() {
        return numberOfPeriods != null ? numberOfPeriods : getDefaultNumberOfPeriods();
    }

    public void setNumberOfPeriods(String numberOfPeriods) {
        this.numberOfPeriods = numberOfPeriods;
    }

    public String getDefaultNumberOfPeriods() {
        return DEFAULT_NUMBER_OF_PERIODS;
    }

    public List getFullShowOptionsList() {
        return options(new String[] {"NPERIODS", "ACROSS", "RANGE"});
    }

    public List getShowOptionsList() {
        return options(new String[] {"ACROSS", "RANGE"});
    }

    public String getShowOption() {
        return showOption != null ? showOption : getDefaultShowOption();
    }

    public void setShowOption(String showOption) {
        this.showOption = showOption;
    }

    public String getDefaultShowOption() {
        // A filter shows the last N periods until another option is set.
        return "NPERIODS";
    }

    public List getSelectOptionsList() {
        return options(new String[] {"STARTINGPERIOD", "SELECTEDPERIODS"});
    }

    public String getSelectOption() {
        return selectOption != null ? selectOption : getDefaultSelectOption();
    }

    public void setSelectOption(String selectOption) {
        this.selectOption = selectOption;
    }

    public String getDefaultSelectOption() {
        return "STARTINGPERIOD";
    }

    /** The members of the period type's level. */
    public List getSelectablePeriods() {
        List periods = new ArrayList();
        // Breadth-first order visits each depth left to right, so the periods keep the tree's
        // sibling order and the first and last below are the level's own. The whole tree is walked
        // on every call.
        for (Enumeration e = ((OLAPMemberTreeNode) tree.getRoot()).breadthFirstEnumeration(); e.hasMoreElements();) {
            OLAPMemberTreeNode node = (OLAPMemberTreeNode) e.nextElement();
            // The depth is counted from the root, and the root's own depth of 0 never matches,
            // because getLevelDepth gives 1 or more, or -1.
            if (node.getLevel() == getLevelDepth()) {
                periods.add(new String[] {node.getLabel(), node.getValue()});
            }
        }
        return periods;
    }

    public List getStartingPeriodOptionsList() {
        return options(new String[] {"FIRSTPERIOD", "SELECTEDPERIOD"});
    }

    public String getStartingPeriodOption() {
        return startingPeriodOption != null ? startingPeriodOption : getDefaultStartingPeriodOption();
    }

    public void setStartingPeriodOption(String startingPeriodOption) {
        this.startingPeriodOption = startingPeriodOption;
    }

    public String getDefaultStartingPeriodOption() {
        return "FIRSTPERIOD";
    }

    public String getStartingPeriodLabel() {
        // MessageFormat puts the caption into {0}; with no period type the caption is "".
        return MessageFormat.format(RB.getStringResource(RB_KEY, "startingPeriod.txt", locale), new Object[] {getPeriodTypeCaption()});
    }

    public List getEndingPeriodOptionsList() {
        return options(new String[] {"LASTPERIOD", "SELECTEDPERIOD"});
    }

    public String getEndingPeriodOption() {
        return endingPeriodOption != null ? endingPeriodOption : getDefaultEndingPeriodOption();
    }

    public void setEndingPeriodOption(String endingPeriodOption) {
        this.endingPeriodOption = endingPeriodOption;
    }

    public String getDefaultEndingPeriodOption() {
        return "LASTPERIOD";
    }

    public String getEndingPeriodLabel() {
        return MessageFormat.format(RB.getStringResource(RB_KEY, "endingPeriod.txt", locale), new Object[] {getPeriodTypeCaption()});
    }

    /** The caption of the first period of the period type, or "" when it has none. */
    public String getCurrentFirstPeriod() {
        List periods = getSelectablePeriods();
        // Index 0 is the caption; the selected periods below use index 1, the unique name.
        return periods.isEmpty() ? "" : ((String[]) periods.get(0))[0];
    }

    public String getCurrentFirstPeriodLabel() {
        return getCurrentFirstPeriod();
    }

    /** The caption of the last period of the period type, or "" when it has none. */
    public String getCurrentLastPeriod() {
        List periods = getSelectablePeriods();
        return periods.isEmpty() ? "" : ((String[]) periods.get(periods.size() - 1))[0];
    }

    public String getCurrentLastPeriodLabel() {
        return getCurrentLastPeriod();
    }

    public TreeModel getStartTreeModel() {
        return tree;
    }

    /** The unique name of the period set to start the range, by default the period type's first. */
    public String getSelectedStartingPeriod() {
        List periods = getSelectablePeriods();
        // A set value is returned as it is, whether or not it belongs to the current period type.
        return selectedStartingPeriod != null ? selectedStartingPeriod : periods.isEmpty() ? null : ((String[]) periods.get(0))[1];
    }

    public void setSelectedStartingPeriod(String selectedStartingPeriod) {
        this.selectedStartingPeriod = selectedStartingPeriod;
    }

    /** The unique name of the period set to end the range, by default the period type's last. */
    public String getSelectedEndingPeriod() {
        List periods = getSelectablePeriods();
        return selectedEndingPeriod != null ? selectedEndingPeriod : periods.isEmpty() ? null : ((String[]) periods.get(periods.size() - 1))[1];
    }

    public void setSelectedEndingPeriod(String selectedEndingPeriod) {
        this.selectedEndingPeriod = selectedEndingPeriod;
    }

    // the tree depth of the period type's level: its position among the levels + 1
    private int getLevelDepth() {
        for (int i = 0; i < levels.size(); i++) {
            // The list index plus one, since the all member is depth 0. For levels Year, Quarter,
            // Month, the period type Quarter gives depth 2. A null period type matches no level.
            if (((String[]) levels.get(i))[1].equals(periodType)) {
                return i + 1;
            }
        }
        return -1;
    }

    private String getPeriodTypeCaption() {
        int depth = getLevelDepth();
        // depth - 1 turns the depth back into the list index.
        return depth < 0 ? "" : ((String[]) levels.get(depth - 1))[0];
    }

    private List options(String[] values) {
        List list = new ArrayList();
        for (int i = 0; i < values.length; i++) {
            // Each option is {localized text, value}; for example, "RANGE" is looked up with the
            // key "RANGE.txt".
            list.add(new String[] {RB.getStringResource(RB_KEY, values[i] + ".txt", locale), values[i]});
        }
        return list;
    }
}

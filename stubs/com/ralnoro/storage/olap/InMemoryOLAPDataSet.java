// Stand-in for the OLAP query engine: an in-memory data set built from member lists and cell values.
package com.ralnoro.storage.olap;

import com.ralnoro.storage.olap.tree.MemberNode;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * An OLAP data set held in memory. The caller adds levels to axes (0 columns, 1 rows), each with
 * its members; the tuples of an axis are the cross product of its levels' members, outer level
 * first, so the last level changes fastest. Columns Year (2023, 2024) x Quarter (Q1, Q2) give the
 * column tuples 2023/Q1, 2023/Q2, 2024/Q1, 2024/Q2.
 * <p>
 * Cells are numbered row-major (row * column count + column). Their values are given for the
 * tuples as they are with setCells; cells of tuples that appear after a drill take theirs from the
 * cell function. A member with children can be drilled down: its level position then shows the
 * children in place of the member and its siblings. Drilling up shows the parent's level again.
 * An expanded member is followed by its children at its level position.
 */
public class InMemoryOLAPDataSet implements OLAPDataSetInterface, ResultSetMetadataInterface, OLAPNavigationInterface {

    private static final String MISSING = ".";

    private final List axes = new ArrayList();
    // cell values by member path (column tuple names, then row tuple names)
    private final Map cells = new HashMap();
    private Function<String[], Object> cellFunction;
    private String format;
    private Locale locale = Locale.getDefault();

    /**
     * Adds a level after the existing levels of an axis, showing the given top members, and
     * returns those members so that children can be added to them.
     */
    public MemberNode[] addLevel(int axisNumber, String dimension, String level, String[] members) {
        return addLevel(axisNumber, dimension, level, members, TupleElementType.MEMBER);
    }

    /**
     * Adds a level of measures (dimension "Measures", level "MeasuresLevel") to an axis.
     */
    public MemberNode[] addMeasures(int axisNumber, String[] measures) {
        return addLevel(axisNumber, "Measures", "MeasuresLevel", measures, TupleElementType.MEASURE);
    }

    private MemberNode[] addLevel(int axisNumber, String dimension, String level, String[] members,
                                  TupleElementType type) {
        while (axes.size() <= axisNumber)
            axes.add(new Axis(axes.size()));
        Axis axis = (Axis)axes.get(axisNumber);
        // a hidden root holds the top members
        MemberNode root = new MemberNode(dimension, level, null, type);
        axis.positions.add(root);
        axis.tuples = null;
        return root.addChildren(level, members);
    }

    /**
     * Sets the values of the cells of the tuples as they are now, row-major, NaN for a missing
     * value. They are kept by member path, so they come back after a drill down and up.
     */
    public void setCells(double[] values) {
        for (int i = 0; i < values.length; i++)
            cells.put(Arrays.asList(path(i)), Double.valueOf(values[i]));
    }

    /**
     * Sets the function that gives the value of a cell not set by setCells. It is called with the
     * member names of the cell's column tuple followed by those of its row tuple, such as
     * {"2023", "Q1", "East"}, and returns a Number, or null when the value is missing.
     */
    public void setCellFunction(Function<String[], Object> cellFunction) {
        this.cellFunction = cellFunction;
    }

    /**
     * Sets the DecimalFormat pattern of the formatted cells; null (the default) uses the number
     * format of the locale.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Drills down on the member of an element of this data set: the element's level position then
     * shows the member's children. Returns false, and changes nothing, when it has no children.
     */
    public boolean drillDown(TupleElementInterface element) {
        Element e = (Element)element;
        if (e.member.getChildCount() == 0)
            return false;
        e.tuple.axis.setShown(e.index, e.member);
        return true;
    }

    /**
     * Expands the member of an element: its children then follow it at its level position. Returns
     * false when it has no children or is expanded already.
     */
    public boolean expand(TupleElementInterface element) {
        Element e = (Element)element;
        if (e.member.getChildCount() == 0 || !e.tuple.axis.expanded.add(e.member))
            return false;
        e.tuple.axis.tuples = null;
        return true;
    }

    /** Collapses an expanded member again; false when it is not expanded. */
    public boolean collapse(TupleElementInterface element) {
        Element e = (Element)element;
        if (!e.tuple.axis.expanded.remove(e.member))
            return false;
        e.tuple.axis.tuples = null;
        return true;
    }

    /**
     * Drills up the level position of an axis that shows the given level ("[dimension].[level]"):
     * it then shows the members of the level above. Returns false when no position shows that
     * level below the top.
     */
    public boolean drillUp(int axisNumber, String uniqueLevelName) {
        Axis axis = (Axis)axes.get(axisNumber);
        String[] names = axis.getUniqueLevelNames();
        for (int i = 0; i < names.length; i++) {
            MemberNode shown = axis.shown(i);
            if (names[i].equals(uniqueLevelName) && shown.getParent() != null) {
                axis.setShown(i, (MemberNode)shown.getParent());
                return true;
            }
        }
        return false;
    }

    /**
     * Names of the members drilled into at a level position of an axis, outermost first; empty
     * when the position shows its top members.
     */
    public String[] getDrillPath(int axisNumber, int position) {
        List path = new ArrayList();
        MemberNode shown = ((Axis)axes.get(axisNumber)).shown(position);
        for (; shown.getParent() != null; shown = (MemberNode)shown.getParent())
            path.add(0, shown.getName());
        return (String[])path.toArray(new String[0]);
    }

    public ResultSetMetadataInterface getResultSetMetadata() {
        return this;
    }

    public AxisInterface[] getAxes(int start, int count) {
        int end = count < 0 ? axes.size() : Math.min(axes.size(), start + count);
        return (AxisInterface[])axes.subList(Math.min(start, end), end).toArray(new AxisInterface[0]);
    }

    public Object[] getCells(int start, int end) throws OLAPException {
        int count = 1;
        for (int i = 0; i < axes.size(); i++)
            count *= ((Axis)axes.get(i)).getTupleCount();
        if (start < 0 || end < start - 1 || end >= count)
            throw new OLAPException("Cells " + start + " to " + end + " are outside 0 to " + (count - 1));
        Object[] values = new Object[end - start + 1];
        for (int i = 0; i < values.length; i++) {
            String[] path = path(start + i);
            List key = Arrays.asList(path);
            Object value = cells.containsKey(key) ? cells.get(key) : cellFunction != null ? cellFunction.apply(path) : null;
            boolean missing = value == null || value instanceof Double && ((Double)value).isNaN();
            values[i] = missing ? MISSING : value;
        }
        return values;
    }

    public String[] getFormattedCells(int start, int end) throws OLAPException {
        Object[] values = getCells(start, end);
        NumberFormat numberFormat = format != null
            ? new DecimalFormat(format, DecimalFormatSymbols.getInstance(locale)) : NumberFormat.getInstance(locale);
        String[] formatted = new String[values.length];
        for (int i = 0; i < values.length; i++)
            formatted[i] = values[i] instanceof Number ? numberFormat.format(values[i]) : String.valueOf(values[i]);
        return formatted;
    }

    // member names of the tuples of a cell: column tuple first, then row tuple
    private String[] path(int ordinal) {
        List names = new ArrayList();
        for (int i = 0; i < axes.size(); i++) {
            Axis axis = (Axis)axes.get(i);
            int count = axis.getTupleCount();
            MemberNode[] members = axis.tuple(ordinal % count).members;
            for (int j = 0; j < members.length; j++)
                names.add(members[j].getName());
            ordinal /= count;
        }
        return (String[])names.toArray(new String[0]);
    }

    private static class Axis implements AxisInterface {
        private final int number;
        // for each level position, the member whose children it shows (a hidden root at the top)
        private final List positions = new ArrayList();
        private Tuple[] tuples;
        // the expanded members, whose children follow them
        private final Set expanded = new HashSet();

        Axis(int number) {
            this.number = number;
        }

        MemberNode shown(int position) {
            return (MemberNode)positions.get(position);
        }

        void setShown(int position, MemberNode parent) {
            positions.set(position, parent);
            tuples = null;
        }

        // a member of the level a position shows
        private MemberNode levelMember(int position) {
            MemberNode shown = shown(position);
            return shown.getChildCount() > 0 ? (MemberNode)shown.getFirstChild() : shown;
        }

        // the number of tuples one member of a position covers: the product of the member counts after it
        int blockSize(int position) {
            int size = 1;
            for (int i = position + 1; i < positions.size(); i++)
                size *= members(i).size();
            return size;
        }

        // the members a position lists: the children of the member it shows, each expanded one followed by its own
        List members(int position) {
            List list = new ArrayList();
            addMembers(list, shown(position));
            return list;
        }

        private void addMembers(List list, MemberNode parent) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                MemberNode member = (MemberNode)parent.getChildAt(i);
                list.add(member);
                if (expanded.contains(member))
                    addMembers(list, member);
            }
        }

        // the tuple at an index; the member index at each position comes from the index, last position fastest
        Tuple tuple(int index) {
            if (tuples == null)
                tuples = new Tuple[getTupleCount()];
            if (tuples[index] == null) {
                MemberNode[] members = new MemberNode[positions.size()];
                int rest = index;
                for (int i = members.length - 1; i >= 0; i--) {
                    List shown = members(i);
                    members[i] = (MemberNode)shown.get(rest % shown.size());
                    rest /= shown.size();
                }
                tuples[index] = new Tuple(this, index, members);
            }
            return tuples[index];
        }

        public int getAxisNumber() {
            return number;
        }

        public int getTupleCount() {
            return blockSize(-1);
        }

        public TupleInterface getTuple(int index) throws OLAPException {
            if (index < 0 || index >= getTupleCount())
                throw new OLAPException("Tuple " + index + " is outside axis " + number);
            return tuple(index);
        }

        public TupleInterface[] getTuples(int start, int count) throws OLAPException {
            int end = count < 0 ? getTupleCount() : Math.min(getTupleCount(), start + count);
            if (start < 0 || start > end)
                throw new OLAPException("Tuple " + start + " is outside axis " + number);
            TupleInterface[] result = new TupleInterface[end - start];
            for (int i = start; i < end; i++)
                result[i - start] = tuple(i);
            return result;
        }

        public int getMaximumTupleDepth() {
            return positions.size();
        }

        public String[] getAxisHeaders() {
            String[] names = new String[positions.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = levelMember(i).getLevelName();
            return names;
        }

        public String[] getDimensionNames() {
            String[] names = new String[positions.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = shown(i).getDimensionName();
            return names;
        }

        // each dimension has one hierarchy, named after the dimension
        public String[] getHierarchyNames() {
            String[] names = getDimensionNames();
            for (int i = 0; i < names.length; i++)
                names[i] = "[" + names[i] + "].[" + names[i] + "]";
            return names;
        }

        public String[] getUniqueLevelNames() {
            String[] names = new String[positions.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = levelMember(i).getUniqueLevelName();
            return names;
        }
    }

    private static class Tuple implements TupleInterface {
        private final Axis axis;
        private final int index;
        private final MemberNode[] members;
        private final TupleElementInterface[] elements;

        Tuple(Axis axis, int index, MemberNode[] members) {
            this.axis = axis;
            this.index = index;
            this.members = members;
            elements = new TupleElementInterface[members.length];
            for (int i = 0; i < members.length; i++)
                elements[i] = new Element(this, i, members[i]);
        }

        public AxisInterface getAxis() {
            return axis;
        }

        public int getTupleIndex() {
            return index;
        }

        public int getTupleDepth() {
            return elements.length;
        }

        public TupleElementInterface getElement(int index) throws OLAPException {
            if (index < 0 || index >= elements.length)
                throw new OLAPException("Element " + index + " is outside tuple " + this.index);
            return elements[index];
        }

        public TupleElementInterface[] getElements(int start, int count) {
            int end = count < 0 ? elements.length : Math.min(elements.length, start + count);
            return Arrays.copyOfRange(elements, start, end);
        }
    }

    private static class Element implements TupleElementInterface {
        private final Tuple tuple;
        private final int index;
        private final MemberNode member;

        Element(Tuple tuple, int index, MemberNode member) {
            this.tuple = tuple;
            this.index = index;
            this.member = member;
        }

        public TupleInterface getTuple() {
            return tuple;
        }

        public int getTupleElementIndex() {
            return index;
        }

        public String getName() {
            return member.getUniqueName();
        }

        public String getLabel() {
            return member.getName();
        }

        public TupleElementType getType() {
            return member.getType();
        }

        public String getUniqueLevelName() {
            return member.getUniqueLevelName();
        }

        // the hidden root is depth -1, so top members are depth 0
        public int getLevelDepth() {
            return member.getLevel() - 1;
        }

        public int getChildCount() {
            return member.getChildCount();
        }

        // members are never shown only as context
        public boolean isContextual() {
            return false;
        }

        public int getMinimumCoordinate() {
            return tuple.index - tuple.index % tuple.axis.blockSize(index);
        }

        public int getMaximumCoordinate() {
            return getMinimumCoordinate() + tuple.axis.blockSize(index) - 1;
        }

        // hierarchies are not ragged: every element covers one level and holds its label there
        public int getSpan() {
            return 1;
        }

        public int getSpanDepth() {
            return 1;
        }

        public String toString() {
            return getLabel();
        }
    }
}

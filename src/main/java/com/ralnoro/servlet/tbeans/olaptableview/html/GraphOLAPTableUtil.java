package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What the heat-map table needs to know of its data set.
 */
@SASScope("ALL")
public class GraphOLAPTableUtil {

    /**
     * The smallest ("MIN") and largest ("MAX") number among the cells of a measure, as Doubles, with
     * the measure's unique name ("UNIQUE_NAME") and, for a business query, its data item
     * ("DATA_ITEM"). The measure is the one named, else the first on the axes; without measures on
     * the axes every cell counts. Null when no cell of the measure holds a number.
     */
    public static Map getMinMax(OLAPDataSetInterface model, String uniqueName) throws OLAPException {
        // A null model gives no axes, which ends in a null result below.
        AxisInterface[] axes = model == null ? new AxisInterface[0] : model.getResultSetMetadata().getAxes(0, 2);
        // An empty axis means there are no cells to scan.
        if (axes.length < 2 || axes[0].getTupleCount() * axes[1].getTupleCount() == 0) {
            return null;
        }
        int columns = axes[0].getTupleCount();
        // Cells run row by row. Cell i is at column i % columns and row i / columns; with 3
        // columns, cell 7 is column 1 of row 2.
        Object[] cells = model.getCells(0, columns * axes[1].getTupleCount() - 1);
        TupleElementInterface measure = null;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < cells.length; i++) {
            TupleElementInterface m = findMeasure(axes[0].getTuple(i % columns));
            // A measure on the column tuple takes precedence over one on the row tuple.
            m = m != null ? m : findMeasure(axes[1].getTuple(i / columns));
            // Cells of another measure are skipped: the named one, or else the first one met.
            // Cells without a measure always count.
            if (m != null && (uniqueName != null || measure != null) && !m.getName().equals(uniqueName != null ? uniqueName : measure.getName())) {
                continue;
            }
            measure = measure != null ? measure : m;
            if (cells[i] instanceof Number) {
                min = Math.min(min, ((Number) cells[i]).doubleValue());
                max = Math.max(max, ((Number) cells[i]).doubleValue());
            }
        }
        // min stays above max only when no cell held a number, because both start at the opposite
        // infinities.
        if (min > max) {
            return null;
        }
        Map map = new HashMap();
        map.put("MIN", Double.valueOf(min));
        map.put("MAX", Double.valueOf(max));
        // Without a measure on the axes, the requested name is returned as given.
        map.put("UNIQUE_NAME", measure != null ? measure.getName() : uniqueName);
        if (measure != null && model instanceof BusinessQueryProviderInterface) {
            map.put("DATA_ITEM", OLAPCellRendererManager.findDataItem(((BusinessQueryProviderInterface) model).getBusinessQuery(), measure));
        }
        return map;
    }

    private static TupleElementInterface findMeasure(TupleInterface tuple) throws OLAPException {
        for (int i = 0; i < tuple.getTupleDepth(); i++) {
            if (tuple.getElement(i).getType() == TupleElementType.MEASURE) {
                return tuple.getElement(i);
            }
        }
        return null;
    }
}

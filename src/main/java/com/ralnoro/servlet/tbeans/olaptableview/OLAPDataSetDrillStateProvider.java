package com.ralnoro.servlet.tbeans.olaptableview;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPNavigationInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;
import com.ralnoro.text.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The drill state of a data set: for each level position of its axes, the members drilled into
 * there, as the data set's drill path tells (a data set that cannot be navigated has none). The
 * path comes from the data set itself, so the view's cached tuples are not needed. A dimension is
 * labelled by the data item of its level when a business query is given, else by its name.
 */
@SASScope("ALL")
public class OLAPDataSetDrillStateProvider implements DrillStateProvider {

    private final OLAPDataSetInterface dataSet;

    private final BusinessQueryProviderInterface queryProvider;

    public OLAPDataSetDrillStateProvider(OLAPDataSetInterface dataSet) {
        this(dataSet, null);
    }

    public OLAPDataSetDrillStateProvider(OLAPDataSetInterface dataSet, BusinessQueryProviderInterface queryProvider) {
        this.dataSet = dataSet;
        this.queryProvider = queryProvider;
    }

    public OLAPDataSetInterface getDataSet() {
        return dataSet;
    }

    public List getDrillStateInfo(boolean includeAllMember, boolean useCachedTuples) {
        List infos = new ArrayList();
        // A data set that cannot be navigated has no drill path, so the list stays empty.
        if (!(dataSet instanceof OLAPNavigationInterface)) {
            return infos;
        }
        try {
            AxisInterface[] axes = dataSet.getResultSetMetadata().getAxes(0, -1);
            for (int a = 0; a < axes.length; a++) {
                String[] dimensions = axes[a].getDimensionNames();
                // Dimension names and level names correspond by position on the axis.
                String[] levels = axes[a].getUniqueLevelNames();
                for (int p = 0; p < dimensions.length; p++) {
                    // Copied into an ArrayList because the all member may be inserted at the
                    // front, and a list from Arrays.asList cannot grow.
                    List labels = new ArrayList(Arrays.asList(((OLAPNavigationInterface) dataSet).getDrillPath(axes[a].getAxisNumber(), p)));
                    String dimension = dimensionLabel(dimensions[p], levels[p]);
                    // The all member is added only when something is drilled into, so a level that
                    // is not drilled stays empty.
                    if (includeAllMember && !labels.isEmpty()) {
                        labels.add(0, Message.format(RB.getStringResource(BaseOLAPDrillState.RB_KEY, "allMember.txt", null), dimension));
                    }
                    infos.add(new DrillStateInfo(dimension, labels));
                }
            }
        } catch (OLAPException e) {
            // Rethrown unchecked with its cause kept, since getDrillStateInfo declares no checked
            // exception.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return infos;
    }

    private String dimensionLabel(String dimension, String uniqueLevelName) {
        // Without a query provider, or when no data item matches the level, the dimension name is
        // used.
        DataItem item = queryProvider == null ? null : OLAPCellRendererManager.findDataItem(queryProvider.getBusinessQuery(), dataSet, uniqueLevelName);
        return item != null ? item.getLabel() : dimension;
    }
}

package com.ralnoro.servlet.tbeans.olaptableview;

import java.util.List;

/**
 * Tells a drill state viewer what has been drilled into.
 */
public interface DrillStateProvider {

    /**
     * One DrillStateInfo for each dimension level shown.
     *
     * @param includeAllMember true to put the dimension's all member before the members drilled into
     * @param useCachedTuples true when the tuples the view has read may be used
     */
    List getDrillStateInfo(boolean includeAllMember, boolean useCachedTuples);
}

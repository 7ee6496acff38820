// Stand-in for the OLAP query engine: a node of a metadata tree (dimensions, levels, members).
package com.ralnoro.storage.olap.tree;

public interface MetadataEntityTreeNode {

    /** The unique name of the metadata entity, such as "[Time].[2023]". */
    String getUniqueName();
}

package com.ralnoro.swing.visuals.tableview;

/**
 * A table model that gives each column an id that stays the same when columns are added, removed
 * or moved, so a view can keep the settings of its columns.
 */
public interface TableColumnUniqueIDInterface
{
    /**
     * Ids are compared with equals and hashed as map keys, so both must agree.
     */
    Object getColumnUniqueID(int column);
}

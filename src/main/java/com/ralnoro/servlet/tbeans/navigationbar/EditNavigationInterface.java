package com.ralnoro.servlet.tbeans.navigationbar;

/**
 * A view whose rows can be edited; an edit bar asks which edits are possible for the current row
 * and makes them. Rows are 1-based.
 */
public interface EditNavigationInterface
{
    boolean isInsertSupported();

    boolean isUpdateSupported();

    boolean isDeleteSupported();

    boolean isCommitSupported();

    boolean isCancelSupported();

    void insert(int row);

    void update(int row);

    void delete(int row);

    void commit();

    void cancel();

    /**
     * 1-based, like the rows given to insert, update and delete.
     */
    int getCurrentRow();
}

package com.ralnoro.table;

import java.util.List;

/**
 * A table model whose columns are chosen by the caller: the list names what each column shows,
 * and each column can be given the name its header displays.
 */
public interface MutableTableColumnsInterface
{
    void setColumns(List columns);

    /**
     * The name comes before the column index in this method.
     */
    void setColumnName(String name, int column);
}

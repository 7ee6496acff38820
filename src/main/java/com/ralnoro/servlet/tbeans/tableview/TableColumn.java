package com.ralnoro.servlet.tbeans.tableview;

/**
 * One column of a table view: the model column it shows, its header, the renderers and editor of
 * its cells, its width and whether the user may resize it.
 */
public class TableColumn
{
    /**
     * An index into the model, not the position of the column in the column model.
     */
    private int modelIndex;
    private Object identifier;
    /**
     * Unlike the model index, this does not shift when the model columns change, so use it to find
     * a column again.
     */
    private Object uniqueModelIdentifier;
    private String headerValue;
    private TableCellRenderer headerRenderer;
    private TableCellRenderer cellRenderer;
    private TableCellEditor cellEditor;
    private int size;
    /**
     * Resizing is allowed and text wrapping off until set otherwise.
     */
    private boolean resizable = true;
    private boolean textWrappingEnabled;

    /**
     * @param modelIndex the 0-based model column shown, or -1 for a column with no model data
     */
    public TableColumn(int modelIndex)
    {
        this.modelIndex = modelIndex;
    }

    public int getModelIndex()
    {
        return modelIndex;
    }

    /**
     * Only the model data shown changes; the identifier, header and renderers stay as they are.
     */
    public void setModelIndex(int modelIndex)
    {
        this.modelIndex = modelIndex;
    }

    /** The identifier set, or else the header value. */
    public Object getIdentifier()
    {
        // With no identifier set, changing the header value also changes what this returns.
        return identifier != null ? identifier : headerValue;
    }

    public void setIdentifier(Object identifier)
    {
        this.identifier = identifier;
    }

    /** The id the model gives the column, which stays the same when the model columns change. */
    public Object getUniqueModelIdentifier()
    {
        return uniqueModelIdentifier;
    }

    public void setUniqueModelIdentifier(Object id)
    {
        uniqueModelIdentifier = id;
    }

    public String getHeaderValue()
    {
        return headerValue;
    }

    public void setHeaderValue(String headerValue)
    {
        this.headerValue = headerValue;
    }

    public TableCellRenderer getHeaderRenderer()
    {
        return headerRenderer;
    }

    public void setHeaderRenderer(TableCellRenderer renderer)
    {
        headerRenderer = renderer;
    }

    public TableCellRenderer getCellRenderer()
    {
        return cellRenderer;
    }

    public void setCellRenderer(TableCellRenderer renderer)
    {
        cellRenderer = renderer;
    }

    public TableCellEditor getCellEditor()
    {
        return cellEditor;
    }

    public void setCellEditor(TableCellEditor editor)
    {
        cellEditor = editor;
    }

    /** The width in pixels; 0 leaves it to the browser. */
    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public boolean isResizable()
    {
        return resizable;
    }

    public void setResizable(boolean resizable)
    {
        this.resizable = resizable;
    }

    public boolean isTextWrappingEnabled()
    {
        return textWrappingEnabled;
    }

    public void setTextWrappingEnabled(boolean enabled)
    {
        textWrappingEnabled = enabled;
    }
}

package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.HtmlTableViewUtil;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Cell contents that put the components of rule actions around the cell value: a component left
 * of the value, one right of it, or one in place of it. The render position chooses what a write
 * shows: 1 the left component, 2 the right component, 3 the value (or its replacement), 4 all of
 * them in one cell. The value is written as a label; the cell's actions, when there are any, are
 * written in place of it.
 */
@SASScope("ALL")
public class CompositeCellContentsRenderer extends Label implements TableCellContentsRenderer
{
    private BaseTransformation leftComponent;
    private BaseTransformation rightComponent;
    private BaseTransformation replacementComponent;
    private int renderPosition = 4;
    private boolean renderForExcel;
    private ActionList actions;
    private AbstractBaseTableView tableView;

    public CompositeCellContentsRenderer()
    {
        // keeps a cell without a value from collapsing
        setNullTextString("&#160;");
    }

    public TransformationInterface getCellContentsRendererComponent(AbstractBaseTableView viewer, Object value, ActionList actions)
    {
        // A null value stays null, so the null text string is shown.
        setText(value == null ? null : value.toString());
        setActions(actions);
        setTableView(viewer);
        return this;
    }

    public void setActions(ActionList actions)
    {
        this.actions = actions;
    }

    public ActionList getActions()
    {
        return actions;
    }

    public void setTableView(AbstractBaseTableView viewer)
    {
        this.tableView = viewer;
    }

    public AbstractBaseTableView getTableView()
    {
        return tableView;
    }

    public BaseTransformation getLeftComponent()
    {
        return leftComponent;
    }

    public void setLeftComponent(BaseTransformation component)
    {
        leftComponent = component;
    }

    public BaseTransformation getRightComponent()
    {
        return rightComponent;
    }

    public void setRightComponent(BaseTransformation component)
    {
        rightComponent = component;
    }

    public BaseTransformation getReplacementComponent()
    {
        return replacementComponent;
    }

    public void setReplacementComponent(BaseTransformation component)
    {
        replacementComponent = component;
    }

    public int getRenderPosition()
    {
        return renderPosition;
    }

    public void setRenderPosition(int position)
    {
        renderPosition = position;
    }

    /** The component written at the render position: left, right, or the replacement of the value. */
    public BaseTransformation getCurrentComponent()
    {
        // Any position other than 1 or 2, including 4, gives the replacement.
        return renderPosition == 1 ? leftComponent : renderPosition == 2 ? rightComponent : replacementComponent;
    }

    /** For Excel, text components are written as plain text. */
    public void setRenderForExcel(boolean renderForExcel)
    {
        this.renderForExcel = renderForExcel;
    }

    /** Removes the components and goes back to writing everything in one cell. */
    public void reset()
    {
        leftComponent = null;
        rightComponent = null;
        replacementComponent = null;
        // renderForExcel and actions are left as they are.
        renderPosition = 4;
    }

    public void write(PrintWriter out) throws IOException
    {
        // Position 4 writes left, then value, then right, in one cell.
        if (renderPosition == 1 || renderPosition == 4)
            writeComponent(out, leftComponent);
        // Positions 3 and above write the value part.
        if (renderPosition >= 3)
        {
            // Actions take precedence over both the replacement and the value.
            if (actions != null && actions.size() > 0)
            {
                // Only the actions depend on isVisible here.
                if (isVisible())
                    HtmlTableViewUtil.writeActions(tableView, actions, out, isEncodeText());
            }
            else if (replacementComponent != null)
                writeComponent(out, replacementComponent);
            else
                super.write(out);
        }
        if (renderPosition == 2 || renderPosition == 4)
            writeComponent(out, rightComponent);
        // the next cell starts without actions
        actions = null;
    }

    private void writeComponent(PrintWriter out, BaseTransformation component) throws IOException
    {
        if (component == null)
            return;
        // For Excel a TextAction is written as its encoded text, with a null text written as
        // empty.
        if (renderForExcel && component instanceof TextAction)
        {
            String text = ((TextAction)component).getText();
            out.print(text == null ? "" : doEncodeText(text));
        }
        else
            component.write(out);
    }
}

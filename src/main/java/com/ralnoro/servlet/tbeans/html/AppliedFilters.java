package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the data items the data shown is filtered by: those result items of a business-query data
 * set that carry a filter step (navigation steps are drill and expand, not filters). The title is
 * shown always (0), never (2) or only when there are filters (4); with none, the no-filter text
 * is shown when that is displayed.
 */
@SASScope("ALL")
public class AppliedFilters extends BaseTransformation
{
    private static final String RB_KEY = "AppliedFilters.";

    private OLAPDataSetInterface model;
    /**
     * Only 0 and 4 can show the title; 2 and any other value hide it.
     */
    private int titleDisplayed = 4;
    private boolean noFilterTextDisplayed = true;

    public OLAPDataSetInterface getModel() { return model; }

    public void setModel(OLAPDataSetInterface model) { this.model = model; }

    public void setTitleDisplayed(int titleDisplayed) { this.titleDisplayed = titleDisplayed; }

    public void setNoFilterTextDisplayed(boolean displayed) { noFilterTextDisplayed = displayed; }

    public void write(PrintWriter out) throws IOException
    {
        // Invisible: nothing is written, not even an empty div.
        if (!isVisible())
        {
            return;
        }
        List filters = getFilterLabels();
        out.print("<div id=\"" + getId() + "\"");
        // Written between the id and the closing >, so whatever the base writes lands inside the
        // opening tag.
        super.write(out);
        out.print(">");
        // && binds tighter than ||: the title shows when the setting is 0, or when it is 4 and
        // there are filters.
        if (titleDisplayed == 0 || titleDisplayed == 4 && !filters.isEmpty())
        {
            out.print("<span class=\"appliedFiltersTitle\">" + Label.doEncodeText(RB.getStringResource(RB_KEY, "title.txt", getLocale())) + "</span> ");
        }
        // With no filters the text follows the title, when that is shown, inside the same div.
        if (filters.isEmpty() && noFilterTextDisplayed)
        {
            out.print(Label.doEncodeText(RB.getStringResource(RB_KEY, "noFilters.txt", getLocale())));
        }
        for (int i = 0; i < filters.size(); i++)
        {
            // Each label is encoded on its own; equal labels of different items are all listed.
            out.print((i > 0 ? ", " : "") + Label.doEncodeText((String) filters.get(i)));
        }
        out.println("</div>");
    }

    /** The labels of the result items that carry a filter step. */
    private List getFilterLabels()
    {
        List labels = new ArrayList();
        // A null model, or a data set that provides no business query, gives no filters.
        BusinessQuery query = model instanceof BusinessQueryProviderInterface ? ((BusinessQueryProviderInterface) model).getBusinessQuery() : null;
        List items = query == null ? new ArrayList() : query.getResultItems();
        for (int i = 0; i < items.size(); i++)
        {
            DataItem item = (DataItem) items.get(i);
            List steps = item.getSteps();
            for (int s = 0; s < steps.size(); s++)
            {
                // Navigation filters are left out as drill and expand steps; the break lists an
                // item with several filters once.
                if (steps.get(s) instanceof StepFilterInterface && !(steps.get(s) instanceof DataItemNavigationFilter))
                {
                    labels.add(item.getLabel());
                    break;
                }
            }
        }
        return labels;
    }
}

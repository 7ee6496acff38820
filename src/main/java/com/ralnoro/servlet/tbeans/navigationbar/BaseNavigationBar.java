package com.ralnoro.servlet.tbeans.navigationbar;

import com.ralnoro.servlet.tbeans.BaseActionTransformation2;
import com.ralnoro.servlet.tbeans.TransformationInterface2;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A bar that pages a view: links to the first, previous, next and last page and the position
 * shown, such as "Rows 11-20 of 25". It writes nothing while one page holds everything. A link
 * asks servletInvocationMethod to make the move and answers the refreshed markup of the bar's
 * partial refresh proxy, or else of the view.
 */
public abstract class BaseNavigationBar extends BaseActionTransformation2
{
    public static final String RB_KEY = "BaseNavigationBar.";

    /**
     * Parallel to SIGNS: SIGNS[i] is the arrow shown for MOVES[i]. Each move name is also the
     * resource key prefix and the move parameter value.
     */
    private static final String[] MOVES = {"first", "previous", "next", "last"};
    private static final String[] SIGNS = {"&laquo;", "&lsaquo;", "&rsaquo;", "&raquo;"};

    /** Whether one page shows everything. */
    protected abstract boolean isOnePage();

    /** The first and last item shown (1-based) and the number of items. */
    protected abstract int[] getPosition();

    /** The resource key prefix of the position text. */
    protected abstract String getStatusKey();

    /**
     * Whether the view can make the move now. An unsupported move is drawn without a link, and
     * servletInvocationMethod ignores it.
     */
    protected abstract boolean isSupported(String move);

    /** Makes a move: first, previous (a page back), next (a page forward) or last. */
    protected abstract void navigate(String move);

    /** The view paged. */
    protected abstract Object getView();

    protected void writeContent(PrintWriter out) throws IOException
    {
        // Nothing is written, not even the span, while one page holds everything.
        if (isOnePage())
        {
            return;
        }
        if (getRequest() != null)
        {
            // Registered under its id so that servletInvocationMethod finds this bar in the
            // session on the link's request. Without a request, no bar is registered for the
            // links.
            ComponentSessionManager.getSessionManager(getRequest()).put(getId(), this);
        }
        String url = getAJAXControllerURL() == null ? "" : getAJAXControllerURL();
        // For example, controller URL /ctl and id bar1 give
        // /ctl?CLASS_PARAMETER=...BaseNavigationBar&navBarId=bar1; a URL that already has a query
        // gets & instead of ?.
        url += (url.indexOf('?') < 0 ? "?" : "&") + "CLASS_PARAMETER=" + BaseNavigationBar.class.getName() + "&navBarId=" + getId();
        // The container refreshed on the page is the proxy's, else the view's when the view is a
        // transformation, else empty.
        String container = getPartialRefreshProxy() != null ? getPartialRefreshProxy().getContainerId()
                : getView() instanceof TransformationInterface2 ? ((TransformationInterface2) getView()).getContainerId() : "";
        out.print("<span class=\"navigationBar\">");
        for (int i = 0; i < MOVES.length; i++)
        {
            String title = RB.getStringResource(RB_KEY, MOVES[i] + ".txt", getLocale());
            if (isSupported(MOVES[i]))
            {
                out.print("<a href=\"#\" title=\"" + title + "\" onclick=\"sas_NavigationBar_navigate('"
                        + Strings.escapeForJavaScript(url + "&move=" + MOVES[i]) + "', '" + container + "'); return false;\">" + SIGNS[i] + "</a> ");
            }
            else
            {
                out.print("<span title=\"" + title + "\">" + SIGNS[i] + "</span> ");
            }
        }
        int[] position = getPosition();
        // The position fills placeholders 0, 1 and 2 of the status text, for example 11, 20 and 25
        // for "Rows 11-20 of 25".
        out.print(MessageFormat.format(RB.getStringResource(getStatusKey(), "status.txt", getLocale()), position[0], position[1], position[2]));
        out.println("</span>");
    }

    /**
     * AJAX call of a link: "navBarId" names the bar and "move" the move. Answers the refreshed
     * proxy, or view, without its container.
     */
    public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        Object o = ComponentSessionManager.getSessionManager(request).get(request.getParameter("navBarId"));
        // An unknown id, or one not naming a bar, gets an empty answer.
        if (!(o instanceof BaseNavigationBar))
        {
            return;
        }
        BaseNavigationBar bar = (BaseNavigationBar) o;
        String move = request.getParameter("move");
        // A missing or unsupported move still answers the current markup.
        if (move != null && bar.isSupported(move))
        {
            bar.navigate(move);
        }
        TransformationInterface2 refreshed = bar.getPartialRefreshProxy() != null ? bar.getPartialRefreshProxy()
                : bar.getView() instanceof TransformationInterface2 ? (TransformationInterface2) bar.getView() : null;
        // Without a proxy or a transformation view, no body is written.
        if (refreshed != null)
        {
            response.setContentType("text/html");
            refreshed.writePartialRefresh(request, response, response.getWriter());
        }
    }
}

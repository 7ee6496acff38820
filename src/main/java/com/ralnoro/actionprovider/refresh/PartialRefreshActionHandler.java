package com.ralnoro.actionprovider.refresh;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface2;
import com.ralnoro.servlet.util.ComponentSessionManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs the actions of views with partial refresh actions enabled: their action URLs call
 * MethodInvocationServlet with this class. The view named by the refreshViewerId parameter (kept
 * in the session's ComponentSessionManager under its id) has its provider run the command the
 * request names, then writes its content again as the response.
 */
public class PartialRefreshActionHandler {

    public static void servletInvocationMethod(HttpServletRequest request, HttpServletResponse response) throws IOException {
        Object viewer = ComponentSessionManager.getSessionManager(request).get(request.getParameter("refreshViewerId"));
        // A null lookup fails this test too, so an unknown id and a view that cannot write a
        // partial refresh both get 404.
        if (!(viewer instanceof TransformationInterface2)) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No view " + request.getParameter("refreshViewerId"));
            return;
        }
        // Set before getWriter so the writer encodes in UTF-8; the servlet API ignores a charset
        // set after the writer is obtained.
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
        // A view without a provider still rewrites itself, with no command run.
        HttpActionProvider provider = viewer instanceof HttpActionProviderInterface ? ((HttpActionProviderInterface) viewer).getActionProvider() : null;
        if (provider != null) {
            // Runs before the view is written so the response shows the command's result.
            provider.executeCommand(request, response, out);
        }
        ((TransformationInterface2) viewer).writePartialRefresh(request, response, out);
        out.flush();
    }
}

/*
 * Takes AJAX calls over GET or POST and hands each to the static invoke method, which other code
 * can also call directly. invoke reads the class and method names from the request parameters,
 * checks the class name's prefix, finds the named public method through reflection and calls it
 * statically with the request and response. An exception the called method throws reaches the
 * caller as its own type where the signature allows, so the container sees the real cause. The
 * servlet keeps no state between requests.
 */
package com.ralnoro.servlet.util;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The AJAX entry of the controls: a request such as
 * <code>&lt;context&gt;/MethodInvocationServlet?CLASS_PARAMETER=&lt;class&gt;&amp;METHOD=&lt;name&gt;...</code>
 * calls the public static <code>(HttpServletRequest, HttpServletResponse)</code> method of that
 * name (servletInvocationMethod when METHOD is absent) of that class, which answers the request.
 * Only classes of this library (com.ralnoro...) are called.
 */
public class MethodInvocationServlet extends HttpServlet {

    public static final String CLASS_PARAMETER = "CLASS_PARAMETER";

    public static final String METHOD_PARAMETER = "METHOD";

    public static final String DEFAULT_METHOD = "servletInvocationMethod";

    private static final String PACKAGE_PREFIX = "com.ralnoro.";

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        invoke(request, response);
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        invoke(request, response);
    }

    /** Calls the method the request names; exceptions it throws are passed on. */
    public static void invoke(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String className = request.getParameter(CLASS_PARAMETER);
        String methodName = request.getParameter(METHOD_PARAMETER);
        if (methodName == null || methodName.length() == 0) {
            methodName = DEFAULT_METHOD;
        }
        // The prefix is checked before Class.forName, so a name such as "java.lang.Runtime" is
        // refused without the class being loaded or initialized.
        if (className == null || !className.startsWith(PACKAGE_PREFIX)) {
            throw new ServletException("No class of this library named by " + CLASS_PARAMETER + ": " + className);
        }
        Method method;
        try {
            // getMethod finds public methods only, inherited ones included; passing true
            // initializes the class, so its static setup runs before the call.
            method = Class.forName(className, true, MethodInvocationServlet.class.getClassLoader()).getMethod(methodName,
                    new Class[] {HttpServletRequest.class, HttpServletResponse.class});
        } catch (ClassNotFoundException e) {
            throw new ServletException("No class " + className, e);
        } catch (NoSuchMethodException e) {
            throw new ServletException("No method " + methodName + "(HttpServletRequest, HttpServletResponse) in " + className, e);
        }
        // getMethod also returns instance methods, and invoking one with a null target would fail;
        // this check reports it as a ServletException instead.
        if (!Modifier.isStatic(method.getModifiers())) {
            throw new ServletException(className + "." + methodName + " is not static");
        }
        try {
            method.invoke(null, new Object[] {request, response});
        } catch (IllegalAccessException e) {
            throw new ServletException(e.getMessage(), e);
        } catch (InvocationTargetException e) {
            // The reflective wrapper is removed so that IOException, ServletException, runtime
            // exceptions and errors keep their own type.
            Throwable t = e.getCause();
            if (t instanceof IOException) {
                throw (IOException) t;
            }
            if (t instanceof ServletException) {
                throw (ServletException) t;
            }
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            // Any other checked throwable cannot be rethrown as it is, so it is wrapped with its
            // message kept.
            throw new ServletException(t.getMessage(), t);
        }
    }
}

package com.ralnoro.servlet.tbeans;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Wraps content in a container div and adds a partial refresh path that writes content alone.
 */
@SASScope
// Transformation 2 adds support for:
//    * a method for rendering a partial refresh
//    * the getContainerId method, which provides a default implementation
public abstract
class BaseTransformation2
    extends  BaseTransformation
    implements TransformationInterface2
  {
    /**
     * Separate from the parent's private buffer, used only by writeCustomAttributes.
     */
    private  StringBuffer    writeBuffer;

    protected static final   int NOT_WRITING_MODE     = -1;
    protected static final   int FULL_WRITE_MODE      =  0;
    protected static final   int REFRESH_WRITE_MODE   =  1;

    private static final String COMPONENT_CONTAINER_SUFFIX = "_ComponentContainer";

    private static CommonLoggerInterface _log = null;

    private int writeMode = NOT_WRITING_MODE;
    private TransformationInterface2 partialRefreshProxy;

    public TransformationInterface2 getPartialRefreshProxy() {
        return this.partialRefreshProxy;
    }

    public void setPartialRefreshProxy(TransformationInterface2 partialRefreshProxy) {
        this.partialRefreshProxy = partialRefreshProxy;
    }

    // We always do a full write, if you want a partial refresh you must call the other write method directly
    public void write(PrintWriter out) throws IOException
    {
        try
        {
            // The write mode lets writeContent tell a full write from a refresh; the finally block
            // restores NOT_WRITING_MODE and releases request and response even on error.
            setWriteMode(FULL_WRITE_MODE);
            if (isVisible())
            {
                // The div id comes from getContainerId so a later partial refresh can find and
                // replace this block.
                out.println("<div id=\"" + getContainerId() + "\" class=\"ComponentContainer\">");
                writeContent(out);
                out.println("</div>");
            }
        } catch (IOException ioe)
        {
            getLog().error(ioe.getMessage(), ioe);
            throw ioe;
        } finally
        {
            setWriteMode(NOT_WRITING_MODE);
            cleanUpResources();
        }
    }

    // Default implementation: writes only the content, without the container div
    public void writePartialRefresh(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws IOException
    {
        try
        {
            setWriteMode(REFRESH_WRITE_MODE);
            if (isVisible())
            {
                // Request and response are set only when visible; clean-up in finally releases
                // them either way.
                setRequest(request);
                setResponse(response);
                writeContent(out);
            }
        } catch (IOException ioe)
        {
            getLog().error(ioe.getMessage(), ioe);
            throw ioe;
        } finally
        {
            setWriteMode(NOT_WRITING_MODE);
            cleanUpResources();
        }
    }

    // Components must always have a container div.  If they do NOT set this
    // property here by overriding getContainerId, the convention of
    // <id>_ComponentContainer will be used.
    public String getContainerId() {
        String id = getId();
        if (id == null)
        {
            // Without an id every such component gets the same container id, so ids should be set
            // when several appear on one page.
            return COMPONENT_CONTAINER_SUFFIX;
        } else
        {
            return id + COMPONENT_CONTAINER_SUFFIX;
        }
    }

    protected int getWriteMode() {
        return this.writeMode;
    }

    protected void setWriteMode(int writeMode) {
        this.writeMode = writeMode;
    }

    // Called from both the regular write and writePartialRefresh
    protected abstract void writeContent(PrintWriter out) throws IOException;

    // Helper routine to output the custom attributes;
    // doesn't call super.write here, since it will call write
    protected void writeCustomAttributes(PrintWriter out)
    {

        String custom = getCustomAttributes();
        if (custom != null && custom.length() > 0)
        { getWriteBuffer().append(" ").append(custom); }
        String style = getStyle();
        if (style != null && style.length() > 0)
        { getWriteBuffer().append(" style=\"").append(style).append("\""); }
        String styleClass = getStyleClass();
        if (styleClass != null && styleClass.length() > 0)
        { getWriteBuffer().append(" class=\"").append(styleClass).append("\""); }
        // Same attribute order as the parent write: custom, style, class.
        if (getWriteBuffer().length() > 0)
        { out.print(getWriteBuffer().toString()); }
        this.writeBuffer = null;
    }

    private static CommonLoggerInterface getLog() {
        if (_log == null) {
            // Lazy and unsynchronized; concurrent first calls may each fetch the logger, which is
            // harmless since the same repository is asked.
            _log = LoggerRepository.getLogger(BaseActionCompositeTransformation2.class.getPackage().getName(), null);
        }

        return _log;
    }

    private StringBuffer getWriteBuffer() {

        if (this.writeBuffer == null) {

            this.writeBuffer = new StringBuffer();
        }

        return this.writeBuffer;
    }
}

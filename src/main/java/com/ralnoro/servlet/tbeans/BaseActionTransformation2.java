/*
 * Renders a component in one of two ways and leaves subclasses to supply the markup through
 * writeContent. A full write wraps the content in a div whose id comes from getContainerId. A
 * partial refresh binds the new request and response and writes the content with no wrapper. Both
 * paths record the current write mode while writing, then reset it to NOT_WRITING_MODE and call
 * cleanUpResources, even when an IOException is logged and rethrown. The class also keeps a custom
 * URL template and partial-refresh actions from being active together, and falls back to a
 * request-based AJAX controller URL when none is set.
 */
package com.ralnoro.servlet.tbeans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.URLTemplateViewInterface;
import com.ralnoro.actionprovider.refresh.PartialRefreshActionsInterface;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SASScope
public abstract class BaseActionTransformation2 extends BaseActionTransformation
        implements
        TransformationInterface2,
        URLTemplateViewInterface,
        AJAXControllerURLInterface,
        PartialRefreshActionsInterface
{

    public static final String RB_KEY = "BaseActionTransformation2.";

    /**
     * the AJAX Controller URL to use for dispatching requests.
     */
    private String ajaxControllerURL = null;

    /**
     * Write-mode values; the mode leaves NOT_WRITING_MODE only during write or
     * writePartialRefresh, so writeContent can use getWriteMode to tell a full write from a
     * refresh.
     */
    protected static final int NOT_WRITING_MODE = -1;

    protected static final int FULL_WRITE_MODE = 0;

    protected static final int REFRESH_WRITE_MODE = 1;

    /**
     * Appended to the component id to form the id of the wrapping div.
     */
    private static final String COMPONENT_CONTAINER_SUFFIX = "_ComponentContainer";

    private int writeMode = NOT_WRITING_MODE;

    /**
     * Either a user template, which can be set only while partial-refresh actions are off, or the
     * AJAX template that setPartialRefreshActionsEnabled installs.
     */
    private SimpleTemplate URLTemplate;

    private boolean partialRefreshActionsEnabled;

    /**
     * Only stored and returned here; nothing in this class reads it during rendering.
     */
    private TransformationInterface2 partialRefreshProxy;

    /**
     * Shared by all instances and created on first use by getLog.
     */
    private static CommonLoggerInterface _log = null;

    protected String onscroll;

    /**
     * When set, its output takes the place of the default class="ComponentContainer" attribute in
     * the container div.
     */
    protected StyleInfo styleInfo;

    public BaseActionTransformation2( )
    {
        super( );
    }

    /**
     * 
     * @return the partialRefreshProxy
     */
    public TransformationInterface2 getPartialRefreshProxy( )
    {
        return partialRefreshProxy;
    }

    /**
     * @param partialRefreshProxy the partialRefreshProxy to set
     */
    public void setPartialRefreshProxy( TransformationInterface2 partialRefreshProxy )
    {
        this.partialRefreshProxy = partialRefreshProxy;
    }

    public void write( PrintWriter pout ) throws IOException
    {

        try
        {
            // The mode is set before the visibility check so that the finally block resets it in
            // every case, including an invisible component.
            setWriteMode( FULL_WRITE_MODE );

            if (isVisible( ))
            {
                pout.print( "<div id=\"" + getContainerId( ) + "\"" );

                if (styleInfo != null)
                {
                    // StyleInfo writes into a new StringBuffer with a null second argument, and
                    // the result is printed inside the opening div tag.
                    pout.print( styleInfo.write( new StringBuffer( ), null ) );
                }
                else
                {
                    pout.print( " class=\"ComponentContainer\"" );
                }

                pout.println( ">" );

                // Runs after the opening tag and before writeContent, so a form written by the
                // subclass already has its action.
                setDefaultFormAction( );

                writeContent( pout );

                pout.println( "</div>" );
            }
        }
        catch (IOException e)
        {
            // The failure is logged and rethrown unchanged; the finally block still resets the
            // mode and releases resources.
            getLog( ).error( e.getMessage( ), e );
            throw e;
        }
        finally
        {
            setWriteMode( NOT_WRITING_MODE );
            cleanUpResources( );
        }

    }

    public void writePartialRefresh( HttpServletRequest request, HttpServletResponse response, PrintWriter pout )
            throws IOException
    {
        try
        {
            setWriteMode( REFRESH_WRITE_MODE );

            if (isVisible( ))
            {
                // A refresh request brings a new request and response, so they are bound before
                // writeContent reads them; no container div is written on this path.
                setRequest( request );
                setResponse( response );

                writeContent( pout );
            }
        }
        catch (IOException e)
        {
            getLog( ).error( e.getMessage( ), e );
            throw e;
        }
        finally
        {
            setWriteMode( NOT_WRITING_MODE );
            cleanUpResources( );
        }

    }

    public String getContainerId( )
    {
        String id = getId( );

        // With id "grid" the result is "grid_ComponentContainer"; with no id it is the bare suffix
        // "_ComponentContainer".
        if (id == null)
            return COMPONENT_CONTAINER_SUFFIX;
        else
            return id + COMPONENT_CONTAINER_SUFFIX;
    }

    protected int getWriteMode( )
    {
        return writeMode;
    }

    protected void setWriteMode( int writeMode )
    {
        this.writeMode = writeMode;
    }

    protected abstract void writeContent( PrintWriter pout ) throws IOException;

    /**
     * Uses the same guard as BaseActionTransformation.write: it flushes only when a provider is
     * attached and flushing is enabled.
     */
    protected void flushActionProvider( )
    {
        HttpActionProvider ap = getActionProvider( );
        if (ap != null && isFlushEnabled( ))
        {
            ap.flushViewerCommands( this );
        }
    }

    protected void setDefaultFormAction( )
    {
        Form formObj = null;
        if (this instanceof FormViewInterface)
        {
            formObj = ((FormViewInterface) this).getFormObject( );

            String formAction = formObj.getAction( );
            if (formAction == null || formAction.equals( "" ))
                formObj.setAction( BaseUtil.getDefaultFormAction( this ) );
        }
    }
    
    
    public void setURLTemplate( SimpleTemplate URLTemplate )
    {
        // Throws while partial-refresh actions are enabled, because the template then belongs to
        // them; the message comes from the resource bundle under this class's RB_KEY.
        if (isPartialRefreshActionsEnabled( ))
            throw new IllegalStateException( com.ralnoro.actionprovider.RB.getStringResource( RB_KEY, "urlTemplateSetInvalid.txt" ) );
        this.URLTemplate = URLTemplate;
    }

    public SimpleTemplate getURLTemplate( )
    {
        return URLTemplate;
    }

    /**
     * @return the partialRefreshActionsEnabled
     */
    public boolean isPartialRefreshActionsEnabled( )
    {
        return partialRefreshActionsEnabled;
    }

    /**
     * @param partialRefreshActionsEnabled the partialRefreshActionsEnabled to set
     */
    public void setPartialRefreshActionsEnabled( boolean partialRefreshActionsEnabled )
    {
        // The early return keeps a second enable from failing on the check below against the
        // template that the first enable installed.
        if (partialRefreshActionsEnabled == this.partialRefreshActionsEnabled)
            return;
        if (partialRefreshActionsEnabled)
        {
            // Enabling is refused when a user URL template is already present.
            if (URLTemplate != null)
                throw new IllegalStateException(
                        com.ralnoro.actionprovider.RB.getStringResource( RB_KEY, "partialRefreshActionsEnabledSetInvalid.txt" ) );
            // Installs the AJAX template before the flag is set, so the guard in setURLTemplate
            // still passes; its placeholders include %AJAX_CONTROLLER_URL, QUERYSTRING,
            // %REFRESHVIEWERID and %REFERRINGURI.
            setURLTemplate(new SimpleTemplate(
					"javascript: void(sas.ajax.doAction('%AJAX_CONTROLLER_URL%QUERYSTRING&" +
					"CLASS_PARAMETER=com.ralnoro.actionprovider.refresh.PartialRefreshActionHandler&" + 
					"refreshViewerId=%REFRESHVIEWERID&" +
					"_referringURI=%REFERRINGURI'));" ) );

       }
        else
        {
            //turn off; assigned directly since setURLTemplate rejects changes while partial refresh is enabled
            this.URLTemplate = null;
        }
        // The flag is set only after the template has been installed or cleared, so a thrown
        // exception leaves the flag unchanged.
        this.partialRefreshActionsEnabled = partialRefreshActionsEnabled;
    }

    private static CommonLoggerInterface getLog( )
    {
        // The logger is named after the package of BaseActionCompositeTransformation2 and is
        // created on first call.
        if (_log == null)
            _log = LoggerRepository.getLogger( BaseActionCompositeTransformation2.class.getPackage( ).getName( ), null );
        return _log;
    }

    /**
     * @see AJAXControllerURLInterface#getAJAXControllerURL()
     */
    public String getAJAXControllerURL( )
    {
        // With no explicit URL, the fallback is built from the current request on each call and is
        // not stored; for context path "/app" it is "/app/MethodInvocationServlet". It is null
        // when no URL and no request are present.
        if (ajaxControllerURL == null && getRequest( ) != null)
        {
            return getRequest( ).getContextPath( ) + "/MethodInvocationServlet";
        }
        return ajaxControllerURL;
    }

    /**
     * @see AJAXControllerURLInterface#setAJAXControllerURL(String)
     */
    public void setAJAXControllerURL( String ajaxControllerURL )
    {
        this.ajaxControllerURL = ajaxControllerURL;
    }

}

/*
 * Exposes the action-provider view contract by forwarding each call to one HttpViewerSupport
 * object, which getViewerSupport creates the first time it is needed and keeps for the life of
 * this transformation. Rendering adds nothing of its own here: write only fills in a default form
 * action when this object is a FormViewInterface, then asks the action provider to flush the
 * viewer commands. dispose flushes the action provider's cached commands, encoded values, extra
 * attributes and support references for this viewer. Flushing during write is on by default and
 * can be turned off with setFlushEnabled.
 */
package com.ralnoro.servlet.tbeans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderViewInterface;
import com.ralnoro.actionprovider.support.HttpViewerSupport;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.io.PrintWriter;

@SASScope("ALL")
public abstract class BaseActionTransformation extends BaseTransformation implements HttpActionProviderViewInterface
{

    /**
     * Prefix for this class's resource-bundle keys; BaseActionTransformation2 declares its own
     * RB_KEY, which hides this one there.
     */
    @SASScope
    public static final String RB_KEY = "BaseActionTransformation.";

    /**
     * May still be null after construction; subclasses should read it through getViewerSupport so
     * that it gets created.
     */
    @SASScope
    protected HttpViewerSupport viewerSupport;

    private boolean flushEnabled;

    public BaseActionTransformation( )
    {
        super( );
        // Starts with flushing on, so write flushes viewer commands unless a caller turns it off.
        setFlushEnabled( true );
    }

    /**
     * Like every delegating accessor here, this goes through getViewerSupport, so the first call
     * creates the support object even when only reading.
     */
    public HttpActionProvider getActionProvider( )
    {
        return (getViewerSupport( ).getActionProvider( ));
    }

    public void setActionProvider( HttpActionProvider ap )
    {
        getViewerSupport( ).setActionProvider( ap );
    }

    public Object getUniqueId( )
    {
        return (getViewerSupport( ).getUniqueId( ));
    }

    public void setUniqueId( Object newVal )
    {
        getViewerSupport( ).setUniqueId( newVal );
    }

    @SASScope
    public boolean isFlushEnabled( )
    {
        return (flushEnabled);
    }

    @SASScope
    public void setFlushEnabled( boolean val )
    {
        flushEnabled = val;
    }

    public void setActionVisible( String actionName, String areaType, boolean visible )
    {
        getViewerSupport( ).setActionVisible( actionName, areaType, visible );
    }

    public boolean isActionVisible( String actionName, String areaType )
    {
        return (getViewerSupport( ).isActionVisible( actionName, areaType ));
    }

    public java.util.Collection listAreaTypes( )
    {
        return (getViewerSupport( ).listAreaTypes( ));
    }

    public java.util.Collection listActionTypes( String areaType )
    {
        return (getViewerSupport( ).listActionTypes( areaType ));
    }

    public void setActionSupportType( String type )
    {
        getViewerSupport( ).setActionSupportType( type );
    }

    public String getActionSupportType( )
    {
        return (getViewerSupport( ).getActionSupportType( ));
    }

    /**
     * Prints nothing to pout; it only prepares the form action and flushes the provider.
     */
    public void write( PrintWriter pout ) throws IOException
    {
        Form formObj = null;
        if (this instanceof FormViewInterface)
        {
            formObj = ((FormViewInterface) this).getFormObject( );

            String formAction = formObj.getAction( );
            // A null or empty form action is replaced with the default from BaseUtil; any action
            // already set is kept.
            if (formAction == null || formAction.equals( "" ))
                formObj.setAction( BaseUtil.getDefaultFormAction( this ) );
        }

        HttpActionProvider ap = getActionProvider( );
        // Flushing is skipped when no provider is attached or when flushing has been turned off.
        if (ap != null && isFlushEnabled( ))
        {
            ap.flushViewerCommands( this );
        }
    }

    /**
     * Flush the ActionProvider cached data. Implementing dispose( ) in subclasses should call super.dispose( ) to use this functionality
     */
    public void dispose( )
    {
        // Unlike write, dispose does not check isFlushEnabled: an attached provider is always told
        // to drop all four kinds of data held for this viewer.
        HttpActionProvider ap = getActionProvider( );
        if (ap != null)
        {
            ap.flushViewerCommands( this );
            ap.flushViewerEncodedValues( this );
            ap.flushAdditionalViewerAttributes( this );
            ap.flushViewerReferencesFromSupportClass( this );
        }
    }

    /**
     * Lazily instantiate the HttpViewerSupport object.
     * 
     * This MUST be accessed with this call in order to trigger the lazy instantiation.
     */
    @SASScope
    protected HttpViewerSupport getViewerSupport( )
    {
        // Creates the support object on first use and passes this as its owner; later calls return
        // the same instance.
        if (viewerSupport == null)
        {
            viewerSupport = new HttpViewerSupport( this);
        }
        return viewerSupport;
    }

}

/*
 * Builds a calculated item selector as a selector container around one
 * SimpleCalculatedItemSelectorPanel. The constructor wires the panel to this container's action
 * provider, model, form, locale and generated ids. The container's own form is switched off, so
 * the shared form is written once, by the panel. write attaches client-side OK and Cancel handlers
 * and then lets the base class render. Sub-selectors live in a keyed map, and request, response
 * and model changes are passed down to those of them that accept each one.
 */
package com.ralnoro.servlet.tbeans.dataselectors.calculateditems.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.dataselectors.html.AbstractSelectorContainer;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Calculated Item Selector<br><br>
 * @see AbstractSelectorContainer
 * <br>
 */
@SASScope("ALL")
public class SimpleCalculatedItemSelector extends AbstractSelectorContainer
    implements com.ralnoro.dataselectors.CompositeSelectorInterface
{


    /**
     * Default Constructor
     */
    public SimpleCalculatedItemSelector() {
        // A null id makes the other constructor generate a name, so the no-argument form never
        // passes null to the superclass.
        this( null );
    }



    /**
     * Constructor for calculated item selector
     *
     * @param id
     *            The id string for the calculated item selector.
     *
     */
    public SimpleCalculatedItemSelector(String id)
    {
        // The id must be settled in the super call, because the panel's iframe name and the button
        // ids below are both derived from getId().
        super( ( id == null ? com.ralnoro.util.Util.getName("sciSel") : id ) );
        // Gets whatever provider the base class holds after construction. If that is null, the
        // panel receives null too.
        HttpActionProvider ap = getActionProvider();

        // The panel is a field initializer, so it already exists here. Field initializers run
        // after the super constructor returns and before this body.
        dataSelectorPanel.setActionProvider( ap );
        
        // Subcomponent selectors
        subSelectors = new java.util.HashMap( 1 );

        // The model is copied only when one is set. A null model leaves the panel's own default
        // untouched.
        Object model = getSelectorModel();
        if ( model != null ) {
           dataSelectorPanel.setSelectorModel( model );
        }

        // Share this container's form with the panel
        dataSelectorPanel.setFormObject( getFormObject() );

        // Tell the panel to encompass its fields with the shared form
        dataSelectorPanel.setFormEnabled( true );
        // The iframe name is the container id plus a suffix. For example, id "sel1" gives
        // "sel1_RSIFrame".
        dataSelectorPanel.setIframeName( getId() + "_RSIFrame" );
        
        // Registers the configured panel as this container's data selector panel, which
        // getDataSelectorPanel later returns.
        setDataSelectorPanel( dataSelectorPanel );

        // The container's form is disabled, so the shared form is written once, by the panel.
        setFormEnabled( false );

        // Button ids are derived from the container id, so two selectors on one page get distinct
        // OK and Cancel ids as long as their ids differ.
        setSelectorButtonIds( getId() );
         
        // Calls the private helper rather than the overridable method, so only the panel is
        // updated here. This runs after setDataSelectorPanel, because the helper reads the panel
        // through getDataSelectorPanel.
        _setLocaleDependentProperties( getLocale() );

    }



    /**
     * Override of the setLocaleDependentProperties method. Used to propagate the locale to all
     * subcomponents.
     *
     * @param locale
     *            The locale to apply to all the subcomponents.
     */
    protected void setLocaleDependentProperties( Locale locale )
    {
        // The superclass locale handling runs first. The panel is then given the same locale, so
        // container and panel text stay in one language.
        super.setLocaleDependentProperties( locale );
        _setLocaleDependentProperties( locale );
    }

    /**
     * Separated from the override so the constructor can push the locale to the panel without
     * re-running the superclass logic.
     */
    private void _setLocaleDependentProperties( Locale locale )
    {
        getDataSelectorPanel().setLocale( locale );
 
    }
   


    /**
     * Writes the entire SimpleCalculatedItemSelector out to the page.
     *
     * @param out PrintWriter for writing data
     */
    public void write( java.io.PrintWriter out ) throws java.io.IOException
    {
        // Lets make sure our onclick actions are set up correctly
        com.ralnoro.servlet.tbeans.BaseButton okbtn = (com.ralnoro.servlet.tbeans.BaseButton)getComponent( "SELECTORCONTAINER_OK_BUTTON" );
        // The OK handler is rebuilt on every write, so it uses the form name and parameter prefix
        // current at render time. It first disables the button, then calls the commit script.
        StringBuffer onClickFunction = new StringBuffer(  );
        onClickFunction.append(" sas_Button_setEnabledStatus(");
        onClickFunction.append("{name:'").append(okbtn.getId()).append("'");
        onClickFunction.append(",id:'").append(okbtn.getId()).append("'");
        onClickFunction.append(",status:").append("sas_Button_setState.DISABLED");
        onClickFunction.append(",dynamicRoot:'").append(okbtn.getDynamicRootName()).append("'");
        onClickFunction.append("});");
        // The commit script gets three quoted arguments: the form name, an empty middle argument
        // and the action provider's parameter prefix.
        onClickFunction.append( "sas_SimpleCalculatedItemSelectorPanel_commitAction('" );
        onClickFunction.append( getFormObject().getName() );
        onClickFunction.append( "', '" );
        onClickFunction.append( "', '" );
        onClickFunction.append( getActionProvider().getParameterPrefix() );
        onClickFunction.append( "' );" );
        okbtn.setOnClick( onClickFunction.toString(  ) );

        // Built the same way as the OK handler, but ends in the cancel script. Both casts assume
        // the base container has registered these component keys as BaseButton instances.
        com.ralnoro.servlet.tbeans.BaseButton cancelbtn = (com.ralnoro.servlet.tbeans.BaseButton)getComponent( "SELECTORCONTAINER_CANCEL_BUTTON" );
        StringBuffer cancelFunction = new StringBuffer();
        cancelFunction.append(" sas_Button_setEnabledStatus(");
        cancelFunction.append("{name:'").append(cancelbtn.getId()).append("'");
        cancelFunction.append(",id:'").append(cancelbtn.getId()).append("'");
        cancelFunction.append(",status:").append("sas_Button_setState.DISABLED");
        cancelFunction.append(",dynamicRoot:'").append(cancelbtn.getDynamicRootName()).append("'");
        cancelFunction.append("});");
        cancelFunction.append( "sas_SimpleCalculatedItemSelectorPanel_cancelAction('" );
        cancelFunction.append( getFormObject().getName() );
        cancelFunction.append( "', '" );
        cancelFunction.append( "', '" );
        cancelFunction.append( getActionProvider().getParameterPrefix() );
        cancelFunction.append( "' );" );
        cancelbtn.setOnClick( cancelFunction.toString(  ) );

        
        // Rendering is delegated only after both onclick strings are set, so the written buttons
        // carry them.
        super.write( out );
    }

    /**
     * Initializes the tab index of the components of the SimpleCalculatedItemSelector.
     */
    public void initializeDefaultTabIndexOrder()
    {
        // Tab order starts at 1 and is threaded through each helper. Every helper returns the next
        // free index.
        int nextIndex = 1;

        nextIndex = initializeBaseFormElementTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_NAME_ENTRY" );
        nextIndex = initializeBaseFormElementTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_DESCRIPTION_ENTRY" );
        nextIndex = initializeBaseFormElementTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_AVAILABLE_LIST" );
        nextIndex = initializeBaseButtonTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_TRANSFER_BUTTON" );
        // The expression editor's text area and six operator buttons come between the transfer
        // button and the function choice.
        nextIndex = initializeExpressionEditorTabIndex( nextIndex );     
        
        // Continue numbering after the tab index of the expression editor's last button.
        nextIndex = getLastTabIndex();
        // Numbering resumes just after the Clear button's actual tab index, not after the value
        // the helper returned. For example, if Clear holds 12, the function choice gets 13.
        ++nextIndex;
        
        nextIndex = initializeBaseFormElementTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_FUNCTION_CHOICE" );
        nextIndex = initializeBaseFormElementTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_FORMAT_FIELD" );
        nextIndex = initializeBaseButtonTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_FORMAT_SELECT_BUTTON" );
        nextIndex = initializeBaseButtonTabIndex( nextIndex, dataSelectorPanel, "SIMPLECALCULATEDITEMSELECTOR_FORMAT_CLEAR_BUTTON" );
        nextIndex = initializeListEditorTabIndex( nextIndex );
        
        nextIndex = initializeBaseButtonTabIndex( nextIndex, this, "SELECTORCONTAINER_OK_BUTTON" );
        nextIndex = initializeBaseButtonTabIndex( nextIndex, this, "SELECTORCONTAINER_CANCEL_BUTTON" );     
    }



    /**
     * Retrieves the tab index of the expression editor's "Clear" button.
     * @return The tab index of the expression editor's "Clear" button.
     */
    private int getLastTabIndex()
    {
        // Reaches the Clear button through the panel's expression editor. It casts without a null
        // check, unlike initializeExpressionEditorTabIndex.
        BaseCompositeTransformation expressionEditor;
        BaseButton clearButton;
        
        // Find the expression editor component and retrieve its "Clear" button.
        expressionEditor = ( BaseCompositeTransformation ) dataSelectorPanel.getComponent( "SIMPLECALCULATEDITEMSELECTOR_EXPRESSION_EDITOR" );
        clearButton = ( BaseButton ) expressionEditor.getComponent( "BASEEXPRESSIONEDITOR_CLEAR_BUTTON" );

        // BaseButton reports its tab index as an int, while the form elements in this class use
        // String tab indexes.
        return clearButton.getTabIndex();
    }
    
    
    
    /**
     * Initializes the tab indexes of the expression editor components.
     * @param startIndex The start tab index.
     * @return The next tab index.
     */
    private int initializeExpressionEditorTabIndex( int startIndex )
    {
        // Stays at startIndex if the editor is absent, so the caller's sequence continues
        // unchanged.
        int endIndex = startIndex;
        BaseFormElement expressionArea;
        BaseCompositeTransformation expressionEditor;

        expressionEditor = ( BaseCompositeTransformation ) dataSelectorPanel.getComponent( "SIMPLECALCULATEDITEMSELECTOR_EXPRESSION_EDITOR" );
        if( expressionEditor != null )
        {
            expressionArea = ( BaseFormElement ) expressionEditor.getComponent( "BASEEXPRESSIONEDITOR_EXPRESSION_AREA" );
            // An index is assigned only when the area has none, which keeps any preset value. For
            // example, with start 5 and an empty index, the area gets 5 and the buttons start at
            // 6. With a preset index, the buttons start at 5.
            if( expressionArea.getTabIndex().equalsIgnoreCase( "" ) )
            {
                expressionArea.setTabIndex( Integer.toString( startIndex ) );
                ++endIndex;
            }

            // The buttons are numbered in a fixed order: add, subtract, multiply, divide,
            // parenthesize, clear.
            endIndex = initializeBaseButtonTabIndex( endIndex, expressionEditor, "BASEEXPRESSIONEDITOR_ADD_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, expressionEditor, "BASEEXPRESSIONEDITOR_SUBTRACT_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, expressionEditor, "BASEEXPRESSIONEDITOR_MULTIPLY_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, expressionEditor, "BASEEXPRESSIONEDITOR_DIVIDE_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, expressionEditor, "BASEEXPRESSIONEDITOR_PARENTHESIZE_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, expressionEditor, "BASEEXPRESSIONEDITOR_CLEAR_BUTTON" );
        }

        return endIndex;
    }





    /**
     * Initializes the tab index of the list editor components.
     * @param startIndex The start tab index.
     * @return The next tab index.
     */
    private int initializeListEditorTabIndex( int startIndex )
    {
        // Follows the same pattern as the expression editor. An absent list editor returns
        // startIndex unchanged.
        int endIndex = startIndex;
        BaseFormElement listComponent;
        BaseCompositeTransformation listEditor;

        listEditor = ( BaseCompositeTransformation ) dataSelectorPanel.getComponent( "SIMPLECALCULATEDITEMSELECTOR_LIST_EDITOR" );
        if( listEditor != null )
        {
            listComponent = ( BaseFormElement ) listEditor.getComponent( "LISTEDITOR_LIST" );
            // The list keeps a preset tab index. Only an empty one is replaced with startIndex,
            // and only then does endIndex advance.
            if( listComponent.getTabIndex().equalsIgnoreCase( "" ) )
            {
                listComponent.setTabIndex( Integer.toString( startIndex ) );
                ++endIndex;
            }
            
            // The add, update, delete and delete-all buttons follow the list in that order.
            endIndex = initializeBaseButtonTabIndex( endIndex, listEditor, "LISTEDITOR_ADD_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, listEditor, "LISTEDITOR_UPDATE_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, listEditor, "LISTEDITOR_DELETE_BUTTON" );
            endIndex = initializeBaseButtonTabIndex( endIndex, listEditor, "LISTEDITOR_DELETEALL_BUTTON" );
        }

        return endIndex;
    }    




    /**
     * Synchronized on this container, like getComponentSelector. A null key stores nothing, but
     * the component is still flagged as a component. A repeated key replaces the earlier selector.
     */
    public synchronized void setComponentSelector(com.ralnoro.dataselectors.DataSelectorInterface component, String key) {
        if (key != null) {
            subSelectors.put(key, component);
        }
        if ( component != null && component instanceof com.ralnoro.dataselectors.ComponentSelectorInterface ) {
                ((com.ralnoro.dataselectors.ComponentSelectorInterface)component).setIsComponent(true);
        }
    }

    /**
     * Returns null both for a null key and for a key that was never stored.
     */
    public synchronized com.ralnoro.dataselectors.DataSelectorInterface getComponentSelector(String key) {
        com.ralnoro.dataselectors.DataSelectorInterface selector = null;
        if ( key != null ) {
            selector = (com.ralnoro.dataselectors.DataSelectorInterface)subSelectors.get(key);
        }
        return selector;
    }


    /**
     * The request is forwarded only to sub-selectors that implement HttpActionProviderInterface.
     * The others are skipped.
     */
    public void setRequest(javax.servlet.http.HttpServletRequest request) {
        super.setRequest(request);
        Object subSelector = null;
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while ( subSelectorKeys.hasNext() ) {
            subSelector = getComponentSelector( (String)subSelectorKeys.next() );
            if ( ( subSelector != null ) && ( subSelector instanceof com.ralnoro.actionprovider.HttpActionProviderInterface ) ) {
                ((com.ralnoro.actionprovider.HttpActionProviderInterface)subSelector).setRequest(request);
            }
        }
    }

    /**
     * Forwards the response to sub-selectors that are TransformationInterface instances, after the
     * superclass has taken it.
     */
    public void setResponse(javax.servlet.http.HttpServletResponse response) {
        super.setResponse(response);
        Object subSelector = null;
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while ( subSelectorKeys.hasNext() ) {
            subSelector = getComponentSelector( (String)subSelectorKeys.next() );
            if ( ( subSelector != null ) && ( subSelector instanceof com.ralnoro.servlet.tbeans.TransformationInterface ) ) {
                ((com.ralnoro.servlet.tbeans.TransformationInterface)subSelector).setResponse(response);
            }
        }
    }

     /**
       * Sets the data-specific <code>Object</code> that this <code>AbstractSelector</code> operates on.
       * @param selectormodel the data-specific <code>Object</code> that this <code>AbstractSelector</code> operates on.
       * @see #getSelectorModel
       */
    public void setSelectorModel(Object selectormodel) 
    {
        // The container's own model is set first. Every stored DataSelectorInterface sub-selector
        // then gets the same model object.
        super.setSelectorModel(selectormodel);
        Object subSelector = null;
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while ( subSelectorKeys.hasNext() ) {
            subSelector = getComponentSelector( (String)subSelectorKeys.next() );
            if ( ( subSelector != null ) && ( subSelector instanceof com.ralnoro.dataselectors.DataSelectorInterface ) )
            {
                ((com.ralnoro.dataselectors.DataSelectorInterface)subSelector).setSelectorModel(selectormodel);
            }
        }
    }

    /**
     * Hiding the selector also has the action provider flush the viewer commands it holds for this
     * selector. Showing it does not.
     */
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if ( !visible ) {
            getActionProvider().flushViewerCommands(this);
        }
    }

    /**
     * Created per instance from getId() at initializer time, giving an id such as "sciSel1_panel"
     * when the container id is "sciSel1".
     */
    @SASScope
    protected SimpleCalculatedItemSelectorPanel dataSelectorPanel = new SimpleCalculatedItemSelectorPanel( getId() + "_panel" );

    /**
     * Keyed by the strings passed to setComponentSelector. It is created in the constructor with
     * an initial capacity of 1.
     */
    protected Map subSelectors;

}

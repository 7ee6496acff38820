package com.ralnoro.servlet.tbeans.dataselectors.filters.timebased.olap.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.ComponentSelectorPanelInterface;
import com.ralnoro.dataselectors.filters.OLAPMemberTreeNode;
import com.ralnoro.dataselectors.filters.timebased.olap.OLAPTimeBasedFilterAdapter;
import com.ralnoro.dataselectors.filters.timebased.olap.OLAPTimeBasedFilterAdapterInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.DataItemNode;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.form.BaseChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.CheckBoxList;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.TreeViewFull;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.tbeans.util.validators.IntegerInputValidator;
import com.ralnoro.servlet.tbeans.util.validators.MinimumValueValidator;
import com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator;
import com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.visuals.dataselectors.filters.RB;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.tree.TreeModel;

/**
 * <p>This class represents the SelectorPanel for a OLAPTimeBasedFilterAdapter.</p>
 *
 * @see OLAPTimeBasedFilterAdapter
 */

@SASScope( "ALL" )
public class OLAPTimeBasedFilterSelectorPanel extends SelectorPanel implements OLAPTimeBasedFilterSelectorKeysInterface, OLAPTimeBasedFilterSelectorStyleKeysInterface, ComponentSelectorPanelInterface
{
     /* Boolean value that indicate if this selector is part of a Component. */
     protected boolean isComponent = false ;

    /**
     * Key used to read a message from the resource bundle.
     */
    public static final String RB_KEY = "OLAPRelativeTimeFilterPanel." ;

    /**
     * Key used to read a date message from the resource bundle.
     */
    public static final String RB_KEY2 = "StartEndDatePanel." ;
    public static final String DEFAULT_TEMPLATE_FILE_NAME = "OLAPTimeBasedFilterSelectorPanel.html";

    /**
     * Recomputed from the locale's ComponentOrientation whenever the locale-dependent properties
     * are set. It picks the label orientation value passed to every radio.
     */
    private boolean isLeftToRight;
    private boolean isHorizontal;

    /**
     * Key used to identify the radioBox in the styleMap hashmap.
     */
    protected static String RADIOBOX_STYLEMAP_KEY="RADIO_BOX";

    /**
     * Key used to identify the radioBox label in the styleMap hashmap.
     */
    protected static String RADIOBOX_LABEL_STYLEMAP_KEY="RADIO_LABEL";

    /**
     * Style class names that newRadio puts into each radio's style map, under the two radio keys
     * above.
     */
    private static final String OTFS_RADIO_DEFAULT_STYLE_NAME = "selectorRadio";
    private static final String OTFS_RADIO_LABEL_DEFAULT_STYLE_NAME = "selectorRadioLabel";

    /* Id of the container form element.*/
    private String containerFormName;

    /* Name of the form element for remote scripting.*/
    private String containerRemoteScriptingFormName;

    /* Form used by the trees for remote scripting. */
    private Form containerRemoteTreeScriptForm;

    /* general StringBuffer */
    private StringBuffer stringBuffer = new StringBuffer( 30 );

    /* Form used to remote scripting. */
    private Form remoteScriptForm;

    /**
     * Appended to the panel id to give the remote-script form both its name and its id. For
     * example, id "p1" gives "p1_RSForm".
     */
    private static final String REMOTE_SCRIPT_FORM_NAME_SUFFIX = "_RSForm";

    /**
     * Servlet path that getRemoteScriptURL prefixes with the request's context path.
     */
    private static String DEFAULT_REMOTE_SCRIPT_URL =  "/SelectorServlet" ;

    /**
     * Cache for getRemoteScriptURL. The constructor leaves it null, so the URL is computed on
     * first use and then kept.
     */
    private String remoteScriptURL;

    /**
     * These three ids are built in addItemsToTemplateDictionaryMap by appending "_ID" to a
     * component id. They are sent to the client in writeAdditionalJavascript, so the dictionary
     * step must run first, and an id stays null when its component is missing.
     */
    private String selectCheckBoxListId;
    private String selectRadioId;
    private String selectLabelId;

    /**
     * Localized validation texts computed in _setLocaleDependentProperties and written into the
     * client script, next to the matching validator function calls, by writeAdditionalJavascript.
     */
    protected String isNPeriodsNonBlankErrorMessage;
    protected String isNPeriodsNonNumericErrorMessage;
    protected String isNPeriodsNonIntegerErrorMessage;
    protected String isNPeriodsMinValueValidErrorMessage;
    protected String noStartingPeriodSelectedErrorMessage;
    protected String noEndingPeriodSelectedErrorMessage;

    /**
     * Shared by all instances and filled once at class load with ImmutableStyleInfo values. The
     * constructor installs it as the defaults of each panel's style map. The component factories
     * and the template dictionary read it directly, so style overrides on a panel's own style map
     * do not reach those places.
     */
    private static final Map defaultStyleMap;

    static
    {
        // Add the alias for the javascript include manager.

        JavaScriptIncludeHandler.addAlias( OLAPTimeBasedFilterSelectorPanel.class , "OLAPTIMEBASEDFILTERSELECTORPANEL" );

        defaultStyleMap = new HashMap(3, 1.0F);

        defaultStyleMap.put( "OTFS_LABEL_STYLE" , new ImmutableStyleInfo( "selectorLabel" ) );
        defaultStyleMap.put( "OTFS_CHOICE_STYLE" , new ImmutableStyleInfo( "selectorChoice" ) );
        defaultStyleMap.put( "OTFS_TEXT_ENTRY_STYLE" , new ImmutableStyleInfo( "selectorTextEntry" ) );
        defaultStyleMap.put( "OTFS_RADIO_LABEL_ITALIC_STYLE" , new ImmutableStyleInfo( "selectorRadioLabelItalic" ) );
        defaultStyleMap.put( "OTFS_FIELDSET_LEGEND_STYLE" , new ImmutableStyleInfo( "selectorFieldsetLegendTop" ) );
        defaultStyleMap.put( "OTFS_SELECTOR_ROW_SPACER_STYLE" , new ImmutableStyleInfo( "selectorRowSpacer" ) );
        defaultStyleMap.put( "OTFS_COMPONENT_SPACER_STYLE" , new ImmutableStyleInfo( "componentSpacer" ) );
    }

    /**
     * Constructs a OLAPTimeBasedFilterSelectorPanel.
     *
     */
    public OLAPTimeBasedFilterSelectorPanel()
    {
        // The id is the text "otfsSel_panel" passed through Util.getName. No form is supplied, so
        // the trees print their own remote-script forms.
        this( (Util.getName( new StringBuffer( "otfsSel" ).append( "_panel" ).toString() ) ) );
    }

    /**
     * Constructs a OLAPTimeBasedFilterSelectorPanel.
     *
     * @param name The Name of this OLAPTimeBasedFilterSelectorPanel.
     */
    public OLAPTimeBasedFilterSelectorPanel( final String name )
    {
        // Passing null for the form makes each tree use no container form, and write() then prints
        // each tree's own remote-script form.
        this( name , null ) ;
    }

    /**
     * Constructs a OLAPTimeBasedFilterSelectorPanel.
     *
     * @param name The name of this OLAPTimeBasedFilterSelectorPanel.
     * @param containerTreeRemoteScriptForm the form used in remote scripting by the tree elment.
     */
    public OLAPTimeBasedFilterSelectorPanel ( final String name , final Form containerTreeRemoteScriptForm )
    {
        // The id must be set first, because getFullId uses getId() to prefix every component id
        // created in addComponents.
        this.setId( name );
        // Must come before addComponents, because newTreeView reads this field when each tree is
        // created. Setting it later would not change the trees.
        this.setContainerRemoteTreeScriptForm( containerTreeRemoteScriptForm );

        // The form gets its action, name and target later, in writeRemoteScriptForm.
        remoteScriptForm = new Form();

        remoteScriptURL = null;
        // The template key selects the HTML template that writeTemplate renders in write().
        setTemplateKey("OLAP_Time_Based_Filter_Selector_Panel");

        // Create the  components.

        addComponents() ;

        // Sets the default values for the StyleMap.
        ( ( MapWithDefaults ) getStyleMap() ).setDefaultMap( defaultStyleMap ) ;

        // Runs last because it looks up labels and radios by key, so addComponents must already
        // have created them. It calls the private version, so the superclass's locale handling is
        // not run from this constructor.
        _setLocaleDependentProperties( getLocale() ) ;

    }

    /**
     * Sets the locale dependent properties of this panel.
     *
     * @param locale The locale.
     */
    protected void setLocaleDependentProperties( final Locale locale )
    {
        // The superclass updates its own locale state first, then this panel's labels, radio
        // orientation and messages are rebuilt for the new locale.
        super.setLocaleDependentProperties( locale ) ;
        _setLocaleDependentProperties( locale ) ;
    }

    /**
     * Set the locale dependent properties for this panel.
     */
    private void _setLocaleDependentProperties( final Locale locale )
    {
        Radio radio = null ;
        ComponentOrientation componentOrientation ;

        // setLocalizedLabelText skips a key whose label is missing, so removing a label from
        // addComponents does not break this method.
        setLocalizedLabelText(RB_KEY,"OTFS_PERIOD_TYPE_LABEL","periodType.txt",locale);
        setLocalizedLabelText(RB_KEY,"OTFS_SHOW_LABEL","show.txt",locale);

        // A left-to-right locale makes each radio below get orientation value 4; any other locale
        // gets 2. Each radio is null-checked, so a missing radio is skipped.
        componentOrientation  = ComponentOrientation.getOrientation( locale );
        isLeftToRight = componentOrientation.isLeftToRight();

        radio = ( Radio ) getComponent( "OTFS_SHOW_RADIO" ) ;
        if ( radio != null )
            radio.setLabelOrientation( isLeftToRight ? 4 : 2 );

        radio = ( Radio ) getComponent( "OTFS_FIRST_SHOW_RADIO" ) ;
        if ( radio != null )
            radio.setLabelOrientation( isLeftToRight ? 4 : 2 );

        radio = ( Radio ) getComponent( "OTFS_SELECT_RADIO" ) ;
        if ( radio != null )
            radio.setLabelOrientation( isLeftToRight ? 4 : 2 );

        setLocalizedLabelText(RB_KEY,"OTFS_LEGEND_LABEL","dateRange.txt",locale);

        radio = ( Radio ) getComponent( "OTFS_STARTING_RADIO" ) ;
        if ( radio != null )
             radio.setLabelOrientation( isLeftToRight ? 4 : 2 );

        radio = ( Radio ) getComponent( "OTFS_FIRST_STARTING_RADIO" ) ;
        if ( radio != null )
             radio.setLabelOrientation( isLeftToRight ? 4 : 2 );

        radio = ( Radio ) getComponent( "OTFS_ENDING_RADIO" ) ;
        if ( radio != null )
             radio.setLabelOrientation( isLeftToRight ? 4 : 2 );

        radio = ( Radio ) getComponent( "OTFS_FIRST_ENDING_RADIO" ) ;
        if ( radio != null )
             radio.setLabelOrientation( isLeftToRight ? 4 : 2 );
        // The resource text is formatted with MINIMUM_N_PERIOD_VALUE as argument {0}. The three
        // messages that follow format the same "invalidNumberOfPeriods.txt" resource with the same
        // argument, so they produce identical text.
        isNPeriodsNonBlankErrorMessage = MessageFormat.format(
                                            RB.getStringResource(
                                                             RB_KEY , "emptyNumberOfPeriods.txt", locale
                                                                ) ,
                                             new Object []
                                              {
                                                String.valueOf(OLAPTimeBasedFilterAdapter.MINIMUM_N_PERIOD_VALUE)
                                              }
                                        );

        isNPeriodsNonNumericErrorMessage = MessageFormat.format(
                                            RB.getStringResource(
                                                             RB_KEY , "invalidNumberOfPeriods.txt", locale
                                                                ) ,
                                             new Object []
                                              {
                                                String.valueOf(OLAPTimeBasedFilterAdapter.MINIMUM_N_PERIOD_VALUE)
                                              }
                                        );
        isNPeriodsNonIntegerErrorMessage = MessageFormat.format(
                                            RB.getStringResource(
                                                             RB_KEY , "invalidNumberOfPeriods.txt", locale
                                                                ) ,
                                             new Object []
                                              {
                                                String.valueOf(OLAPTimeBasedFilterAdapter.MINIMUM_N_PERIOD_VALUE)
                                              }
                                        );
        isNPeriodsMinValueValidErrorMessage = MessageFormat.format(
                                            RB.getStringResource(
                                                             RB_KEY , "invalidNumberOfPeriods.txt", locale
                                                                ) ,
                                             new Object []
                                              {
                                                String.valueOf(OLAPTimeBasedFilterAdapter.MINIMUM_N_PERIOD_VALUE)
                                              }
                                        );
        // These two messages take no arguments, so they are used unformatted.
        noStartingPeriodSelectedErrorMessage = RB.getStringResource( RB_KEY , "noSelectedStartingPeriod.txt" , locale ) ;
        noEndingPeriodSelectedErrorMessage = RB.getStringResource( RB_KEY , "noSelectedEndingPeriod.txt" , locale ) ;

    }

    /**
     * Added Components.
     */
    protected void addComponents()
    {
        //
        // set the components for the panel.
        //
        setComponent( "OTFS_PERIOD_TYPE_LABEL" ,  newLabel( "periodTypeLabel","OTFS_LABEL_STYLE" )  ) ;
        // Components are stored under these keys, and every later lookup and the template use the
        // same keys. The ids come from getFullId: with panel id "p1", the choice box id becomes
        // "p1_periodType". The form field names are assigned later, in setComponentValues.
        setComponent( "OTFS_PERIOD_TYPE_CHOICE" , newChoiceBox( "periodType","OTFS_CHOICE_STYLE" )  ) ;
        setComponent( "OTFS_SHOW_LABEL" ,  newLabel( "showLabel","OTFS_LABEL_STYLE" )  ) ;
        setComponent( "OTFS_SELECT_LABEL" ,  newLabel( "selectLabel","OTFS_LABEL_STYLE" )  ) ;

        // Each show, starting and ending group is built from two radios that later get the same
        // form name. The FIRST_ radio holds one option and the other holds the rest, so the
        // browser treats them as a single radio group.
        setComponent( "OTFS_FIRST_SHOW_RADIO" , newRadio( "OTFS_FIRST_SHOW_RADIO" )  ) ;
        setComponent( "OTFS_SHOW_RADIO" , newRadio( "showOption" )  ) ;

        setComponent( "OTFS_NUMBER_OF_PERIODS_TEXT_ENTRY" , newTextEntry( "numberOfPeriods","OTFS_TEXT_ENTRY_STYLE" )  ) ;
        // The text entry is read back through the component map so its size can be set right after
        // it is created.
        TextEntry otfs_NumberOfPeriodsTextEntry = (TextEntry) getComponent( "OTFS_NUMBER_OF_PERIODS_TEXT_ENTRY" ) ;
        if ( otfs_NumberOfPeriodsTextEntry != null )
           otfs_NumberOfPeriodsTextEntry.setSize( 3 );

        setComponent( "OTFS_SELECT_RADIO" , newRadio( "selectOption" )  ) ;
        setComponent( "OTFS_SELECT_CHECK_BOX_LIST" , newCheckBoxList( "selectedPeriods" )  ) ;

        setComponent( "OTFS_LEGEND_LABEL" ,  newLabel( "legendLabel","OTFS_LABEL_STYLE" )  ) ;
        setComponent( "OTFS_STARTING_LABEL" ,  newLabel( "startingLabel","OTFS_LABEL_STYLE" )  ) ;
        setComponent( "OTFS_FIRST_STARTING_RADIO" , newRadio( "OTFS_FIRST_STARTING_RADIO" )  ) ;
        setComponent( "OTFS_STARTING_RADIO" , newRadio( "startingPeriodOption" )  ) ;

        setComponent( "OTFS_CURRENT_FIRST_PERIOD_LABEL" ,  newLabel( "currentFirstPeriodLabel","OTFS_RADIO_LABEL_ITALIC_STYLE" )  ) ;
        setComponent( "OTFS_CURRENT_LAST_PERIOD_LABEL" ,  newLabel( "currentLastPeriodLabel","OTFS_RADIO_LABEL_ITALIC_STYLE" )  ) ;
        setComponent( "OTFS_START_TREE" , newTreeView( "startTree" )  ) ;
        setComponent( "OTFS_END_TREE" , newTreeView( "endTree" )  ) ;
        setComponent( "OTFS_ENDING_LABEL" ,  newLabel( "endingLabel","OTFS_LABEL_STYLE" )  ) ;
        setComponent( "OTFS_FIRST_ENDING_RADIO" , newRadio( "OTFS_FIRST_ENDING_RADIO" )  ) ;
        setComponent( "OTFS_ENDING_RADIO" , newRadio( "endingPeriodOption" )  ) ;
    }

    //*******************************************
    /** Helper method to set the components values when the componets are created.
     */
    protected void setComponentValues()
    {
        ChoiceBox choiceBox = null ;
        BaseLabel label = null ;
        Radio radio = null ;
        String firstPeriod;
        String lastPeriod ;
        TextEntry textEntry ;
        CheckBoxList checkBoxList = null ;
        Locale locale = getLocale();
        String parm1 = "";

        // getAdapter throws if no suitable adapter is set, so every value below comes from a live
        // OLAPTimeBasedFilterAdapterInterface.
        OLAPTimeBasedFilterAdapterInterface adapter = getAdapter() ;

        choiceBox = (ChoiceBox) getComponent( "OTFS_PERIOD_TYPE_CHOICE" ) ;
        if ( choiceBox != null )
        {
            // getEmptyComboBoxModel clears and reuses the box's existing model, and
            // populateComboBoxModel adds one node per text/value pair. If setSelectedValue throws
            // IOException, the exception is swallowed and the selection is left as it was.
            choiceBox.setModel( populateComboBoxModel( getEmptyComboBoxModel( choiceBox ) , adapter.getPeriodTypes() ) );
            try
            {
                // the period type in force is shown chosen
                choiceBox.setSelectedValue( adapter.getPeriodType() ) ;
            }
            catch( IOException ie){}
            // The form name is the action provider prefix plus "periodType". The onchange handler
            // calls the client object, for example
            // "p1OLAPTimeBasedFilterSelector.onPeriodTypeChange()".
            choiceBox.setName( getFullName( "periodType" ));
            choiceBox.setOnChange(
                                     clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                      .append( ".onPeriodTypeChange()" )
                                                                      .toString()
                                 );
        }

        textEntry = (TextEntry) getComponent( "OTFS_NUMBER_OF_PERIODS_TEXT_ENTRY" ) ;
        if ( textEntry != null )
        {
            // The adapter's value is escaped for JavaScript before it becomes the field text.
            textEntry.setText( Strings.escapeForJavaScript( adapter.getNumberOfPeriods() ) );
            textEntry.setName( getFullName( "numberOfPeriods" ));
        }

        setLocalizedLabelText(RB_KEY,"OTFS_SELECT_LABEL","select.txt",locale);
        // setLabelText escapes the adapter's text and skips the call if the label is missing.
        setLabelText( "OTFS_STARTING_LABEL" , adapter.getStartingPeriodLabel() ) ;

        // Only the empty string takes the blanking branch. Any other value, null included, is
        // formatted into "unitValue.txt" as argument {0}.
        firstPeriod = adapter.getCurrentFirstPeriod() ;
        if ( !"".equals( firstPeriod ) )
        {
            setLocalizedLabelText(RB_KEY2,"OTFS_CURRENT_FIRST_PERIOD_LABEL","unitValue.txt",locale , new Object [] { firstPeriod } );
        }
        else
        {
         label = ( BaseLabel ) getComponent( "OTFS_CURRENT_FIRST_PERIOD_LABEL" ) ;
         if ( label != null )
              label.setText( Strings.escapeForJavaScript( "" ));
        }

        lastPeriod = adapter.getCurrentLastPeriod() ;
        if ( !"".equals( lastPeriod ) )
        {
            setLocalizedLabelText(RB_KEY2,"OTFS_CURRENT_LAST_PERIOD_LABEL","unitValue.txt",locale , new Object [] { lastPeriod} );
        }
        else
        {
         label = ( BaseLabel ) getComponent( "OTFS_CURRENT_LAST_PERIOD_LABEL" ) ;
         if ( label != null )
              label.setText( Strings.escapeForJavaScript( "" ));
        }

        setLabelText( "OTFS_ENDING_LABEL" , adapter.getEndingPeriodLabel() ) ;

        radio = ( Radio ) getComponent( "OTFS_SHOW_RADIO" ) ;
        if ( radio != null )
        {
             // The show radio gets every show option except NPERIODS, which is carried by
             // OTFS_FIRST_SHOW_RADIO below. The two radios share the name "showOption".
             radio.setModel( newListModelOfItems( adapter.getFullShowOptionsList() , "NPERIODS"  ) ) ;
             radio.setName( Strings.escapeForJavaScript( getFullName( "showOption" )) );
             radio.setOnClick(
                                clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                 .append( ".onShowRadioClick()" )
                                                                 .toString()
                             );
        }

        radio = ( Radio ) getComponent( "OTFS_FIRST_SHOW_RADIO" ) ;
        if ( radio != null )
        {
            // Keeps only the first pair whose value is "NPERIODS" and stops looking there. With an
            // empty options list no model is set and the radio keeps its previous model, but its
            // name and onclick handler are still assigned.
            final List showOptionsList  = adapter.getFullShowOptionsList() ;
            if ( !showOptionsList.isEmpty() )
            {
                Iterator iterator = showOptionsList.iterator() ;
                List list = ListFactory.newList() ;
                String [] textValuePair = null;
                while ( iterator.hasNext() )
                {
                     textValuePair = ( String [] ) iterator.next() ;
                     if ( textValuePair[ 1 ].equals("NPERIODS")  )
                     {
                         list.add( textValuePair );
                         break ;
                     }
                }
                radio.setModel( newListModelOfItems( list ) );
            }
            radio.setName( Strings.escapeForJavaScript( getFullName( "showOption" )) );
            radio.setOnClick(
                                clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                 .append( ".onShowRadioClick()" )
                                                                 .toString()
                             );
            try
            {
             // Index 0 is the single NPERIODS option, so it starts checked. An IOException from
             // selecting is ignored.
             radio.setSelectedIndex( 0 );
            }
            catch( IOException ie){}
        }

        radio = ( Radio ) getComponent( "OTFS_SELECT_RADIO" ) ;
        if ( radio != null )
        {
             // The select radio shows every select option, and its first option is checked at
             // render time.
             radio.setModel( newListModelOfItems( adapter.getSelectOptionsList() ) );
             radio.setName( Strings.escapeForJavaScript( getFullName( "selectOption" )) );
             radio.setOnClick(
                                clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                 .append( ".onSelectRadioClick()" )
                                                                 .toString()
                             );
             try
             {
               radio.setSelectedIndex( 0 );
             }
             catch( IOException ie){}
        }

        checkBoxList = ( CheckBoxList ) getComponent( "OTFS_SELECT_CHECK_BOX_LIST" ) ;
        if ( checkBoxList != null )
        {
             // Each selectable period becomes a DataItemNode, built by
             // newListModelOfDataItemsNodes.
             checkBoxList.setModel( newListModelOfDataItemsNodes( adapter.getSelectablePeriods() ) );
             checkBoxList.setName( Strings.escapeForJavaScript( getFullName( "selectedPeriods" )) );
        }

        radio = ( Radio ) getComponent( "OTFS_STARTING_RADIO" ) ;
        if ( radio != null )
        {
             // Excludes FIRSTPERIOD, and OTFS_FIRST_STARTING_RADIO below excludes SELECTEDPERIOD.
             // Both radios share the name "startingPeriodOption".
             radio.setModel( newListModelOfItems( adapter.getStartingPeriodOptionsList() , "FIRSTPERIOD"  ) ) ;
             radio.setName( Strings.escapeForJavaScript( getFullName( "startingPeriodOption" )) );
             radio.setOnClick(
                                clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                 .append( ".onStartingRadioClick()" )
                                                                 .toString()
                             );
        }

        radio = ( Radio ) getComponent( "OTFS_FIRST_STARTING_RADIO" ) ;
        if ( radio != null )
        {
             radio.setModel( newListModelOfItems( adapter.getStartingPeriodOptionsList() , "SELECTEDPERIOD"  ) ) ;
             radio.setName( Strings.escapeForJavaScript( getFullName( "startingPeriodOption" )) );
             radio.setOnClick(
                                clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                 .append( ".onStartingRadioClick()" )
                                                                 .toString()
                             );
             try
             {
               // Checks the first option of the FIRST_ starting radio. A failure to select is
               // ignored.
               radio.setSelectedIndex( 0 );
             }
             catch( IOException ie){}
        }

        // getSession(true) creates a session when none exists. Both trees are stored under their
        // own ids so they outlive this request. close() removes the same attributes, and the
        // _session field keeps the session for it.
        TreeView tree = (TreeView) getComponent( "OTFS_START_TREE" ) ;
        // Store the trees in the session
        this.getRequest();
        this._session = this.getRequest().getSession(true);
        if ( tree != null )
        {
            this._session.setAttribute(tree.getId(), tree);
            setTreeModel( tree , adapter.getStartTreeModel() ) ;
            // Names a client function that the tree calls before a node is selected. The same name
            // is used for both trees.
            tree.setPreSelectNodeFunctionName( clearStringBuffer( stringBuffer ).append( "checkForFolder" ).toString() ) ;
        }

        tree = (TreeView) getComponent( "OTFS_END_TREE" ) ;
        if ( tree != null )
        {
            this._session.setAttribute(tree.getId(), tree);
            setTreeModel( tree , adapter.getStartTreeModel() ) ;
            tree.setPreSelectNodeFunctionName( clearStringBuffer( stringBuffer ).append( "checkForFolder" ).toString() ) ;
        }

        radio = ( Radio ) getComponent( "OTFS_ENDING_RADIO" ) ;
        if ( radio != null )
        {
             // Excludes LASTPERIOD, and the FIRST_ ending radio below excludes SELECTEDPERIOD.
             // Both share the name "endingPeriodOption".
             radio.setModel( newListModelOfItems( adapter.getEndingPeriodOptionsList() , "LASTPERIOD"  ) ) ;
             radio.setName( Strings.escapeForJavaScript( getFullName( "endingPeriodOption" )) );
             radio.setOnClick(
                                clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                 .append( ".onEndingRadioClick()" )
                                                                 .toString()
                             );
        }

        radio = ( Radio ) getComponent( "OTFS_FIRST_ENDING_RADIO" ) ;
        if ( radio != null )
        {
             radio.setModel( newListModelOfItems( adapter.getEndingPeriodOptionsList() , "SELECTEDPERIOD"  ) ) ;
             radio.setName( Strings.escapeForJavaScript( getFullName( "endingPeriodOption" )) );
             radio.setOnClick(
                                clearStringBuffer( stringBuffer ).append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                                                                 .append( ".onEndingRadioClick()" )
                                                                 .toString()
                             );
             try
             {
               radio.setSelectedIndex( 0 );
             }
             catch( IOException ie){}
        }
    }

    //*******************************************
    /** Creates a holder that contains multiple objects of the same type.
     *
     * @param elements The List of elements. Each element is a String array composed of two elements a text object and a value object.
     * @return The ListModel for the set of elements.
     */
    private ListModel newListModelOfItems( final List elements )
    {
        // A null exception value keeps every pair, because value.equals(null) is false for a
        // non-null value.
        return newListModelOfItems( elements , null ) ;
    }


    //*******************************************
    /** Creates a holder that contains multiple objects of the same type.
     *
     * @param elements The List of elements. Each element is a String array composed of two elements a text object and a value object.
     * @param exceptThisValue The value passed to exclude from the result.
     * @return The ListModel for the set of elements.
     */
    private ListModel newListModelOfItems( final List elements , final String exceptThisValue )
    {
        // Every element must be a String[] of text and value. The text is escaped for JavaScript;
        // the value is used as is. For example, [["Last N","NPERIODS"],["Across","ACROSS"]] with
        // "NPERIODS" gives one Item ("Across","ACROSS"). A pair with a null value throws
        // NullPointerException at the equals call.
        ListModel listModel = new DefaultListModel() ;

        if ( elements != null )
        {
             Iterator iterator = elements.iterator() ;
             String [] textValuePair = null;
             String value = null ;
             while ( iterator.hasNext() )
             {
                 textValuePair = ( String [] ) iterator.next() ;
                 value = textValuePair[ 1 ] ;
                 if ( !value.equals( exceptThisValue ) )
                 {
                     Item item = new Item( Strings.escapeForJavaScript ( textValuePair[ 0 ] ) , value );
                     ( ( DefaultListModel ) listModel ).addElement( item ) ;
                 }
             }
        }

        return listModel ;
    }

    //*******************************************
    /** Creates a holder that contains multiple objects of the same type.
     *
     * @param elements The List of elements. Each element is a String array composed of two elements a text object and a value object.
     * @return The ListModel for the set of elements.
     */
    private ListModel newListModelOfDataItemsNodes( final List elements )
    {
        // For each [text, value] pair, the escaped text becomes both the node text and its
        // description. The node name is Util.createJavaIdentifier applied to the raw value. A null
        // list gives an empty model.
        ListModel listModel = new DefaultListModel() ;

        if ( elements != null )
        {
             Iterator iterator = elements.iterator() ;

             String [] textValuePair = null;
             String value = null ;
             String text = null ;
             String description = null ;
             String javaName = null ;
             DataItemNode node = null ;

             while ( iterator.hasNext() )
             {
                  textValuePair = ( String [] ) iterator.next() ;
                  text = Strings.escapeForJavaScript( textValuePair[ 0 ] );
                  value = textValuePair[ 1 ] ;
                  description = text ;
                  javaName = Util.createJavaIdentifier( value ) ;
                  node = newDataItemNode( javaName , value , text , description ) ;

                  ( ( DefaultListModel ) listModel ).addElement( node);
             }
        }

        return listModel ;
    }

    /**
     * Helper method to create a basic DataItemNode.
     */
    private DataItemNode newDataItemNode( final String name ,
                                          final String value ,
                                          final String text ,
                                          final String description
                                        )
    {
        DataItemNode node = new DataItemNode() ;
        node.setName( name ) ;
        node.setValue( value ) ;
        node.setText( text ) ;
        node.setDescription( description ) ;
        return node ;
    }

    /**
     * Helper method to access the Selector SelectorModel.
     * @return Returns the Selector SelectorModel.
     */
    private OLAPTimeBasedFilterAdapterInterface getAdapter ( )
    {

        // Every rendering path calls this method, so setSelectorModel must run before write or
        // writeRemoteScriptCommands. A missing model or one of the wrong type throws
        // IllegalStateException with a localized message, so callers never get null.
        OLAPTimeBasedFilterAdapterInterface liveAdapter = null ;
        Object selectorModel = getSelectorModel() ;

        if ( selectorModel == null )
        {
            throw new IllegalStateException( RB.getStringResource( RB_KEY , "nullAdapter.txt" , getLocale() ) ) ;
        }
        if ( !( selectorModel instanceof OLAPTimeBasedFilterAdapterInterface ) )
        {
             throw new IllegalStateException( RB.getStringResource( RB_KEY , "invalidAdapterType.txt" , getLocale() ) ) ;
        }

        liveAdapter = ( OLAPTimeBasedFilterAdapterInterface ) selectorModel ;

        return liveAdapter ;

    }

    //*******************************************
    /**
     * Sets the treeModel for the tree.
     * @param tree The tree.
     * @param treeModel The treeModel.
     */
     private void setTreeModel(TreeView tree , TreeModel treeModel )
     {
         // Besides the model, each tree gets selection mode 1, a hidden root, no images, the
         // "DualList" script type, and a transform that maps each OLAPMemberTreeNode to a tree
         // node. A null tree is ignored.
         if (tree != null)
         {
             tree.setModel(treeModel);
             tree.setSelectionMode(1);
             tree.setRootNodeVisible(false);
             tree.setImageVisible( false );
             final TreeNodeTransform transform = new TreeNodeTransform() ;
             tree.setTransform( transform );
             tree.setJSType( "DualList" );
         }
     }

    /**
     * Adds the variables for substitution to the template dictionary
     */
    private void addItemsToTemplateDictionaryMap()
    {
        // The dictionary is rebuilt from scratch on every call and replaces the previous one. The
        // three style entries come from the static defaults, not from the panel's own style map.
        OLAPTimeBasedFilterAdapterInterface adapter = getAdapter() ;
        HashMap hashMap = new HashMap() ;

        hashMap.put("OTFS_FIELDSET_LEGEND_STYLE" , ((StyleInfo) defaultStyleMap.get("OTFS_FIELDSET_LEGEND_STYLE")).getStyle());
        hashMap.put("OTFS_SELECTOR_ROW_SPACER_STYLE" , ((StyleInfo) defaultStyleMap.get("OTFS_SELECTOR_ROW_SPACER_STYLE")).getStyle());
        hashMap.put("OTFS_COMPONENT_SPACER_STYLE" , ((StyleInfo) defaultStyleMap.get("OTFS_COMPONENT_SPACER_STYLE")).getStyle());
        hashMap.put("OTFS_ID" , getId());

        Radio radio ;

        radio = (Radio) getComponent( "OTFS_SELECT_RADIO" ) ;
        if ( radio != null )
        {
             // Example: a radio id of "p1_selectOption" gives "p1_selectOption_ID". The result is
             // kept in a field because writeAdditionalJavascript sends it to the client later.
             selectRadioId = clearStringBuffer( stringBuffer ).append( radio.getId() )
                                                              .append( "_" )
                                                              .append( "ID" )
                                                              .toString() ;
             hashMap.put("OTFS_SELECT_RADIO_ID" , Strings.escapeForJavaScript( selectRadioId ) );
        }

        CheckBoxList checkBoxList ;
        checkBoxList = (CheckBoxList) getComponent( "OTFS_SELECT_CHECK_BOX_LIST" ) ;
        if ( checkBoxList != null )
        {
             selectCheckBoxListId = clearStringBuffer( stringBuffer ).append( checkBoxList.getId() )
                                                                     .append( "_" )
                                                                     .append( "ID" )
                                                                     .toString() ;
             hashMap.put("OTFS_SELECT_CHECK_BOX_LIST_ID" , Strings.escapeForJavaScript( selectCheckBoxListId ) );
        }
        Label label ;
        label = (Label) getComponent( "OTFS_SELECT_LABEL" ) ;
        if ( label != null )
        {
             selectLabelId = clearStringBuffer( stringBuffer ).append( label.getId() )
                                                              .append( "_" )
                                                              .append( "ID" )
                                                              .toString() ;
             hashMap.put("OTFS_SELECT_LABEL_ID" , Strings.escapeForJavaScript( selectLabelId )  ) ;
        }

        setTemplateDictionary(hashMap);
    }

    /**
     * Returns the text of the first pair whose value equals associatedValue. It returns null when
     * there is no match, or when the list or the value is null.
     */
    private String getTextFromListOfPairs( final List list , final String associatedValue )
    {
        String text = null ;
        if ( list != null && associatedValue != null )
        {

             Iterator iterator = list.iterator() ;
             String [] textValuePair = null;
             String value = null ;
             while ( iterator.hasNext() )
             {
                  textValuePair  = ( String [] ) iterator.next() ;
                  value = textValuePair[ 1 ] ;
                  if ( value.equals( associatedValue )  )
                  {
                       text = textValuePair[ 0 ] ;
                       break ;
                  }
             }
        }
        return text ;
    }
    /**
     * Writes the panel as HTML text.
     *
     * @param out        The PrintWriter to save the HTML text.
     * @param isComponent Boolean value that indicates that the selector is part of a component.
     * @exception IOException An error occurred writing HTML.
     */
    public void write( final PrintWriter out , final boolean isComponent ) throws IOException
    {
        // An invisible panel writes nothing but still releases its resources, such as the period
        // type model, just as a full render does at the end.
        if (!isVisible())
        {
           cleanUpResources();
           return;
        }

        // A standalone panel prints its own remote-script form first, so it sits outside the
        // panel's form. A component relies on the container for that form.
        if ( !isComponent )
        {
         // The form for the remote scripting is created.
         writeRemoteScriptForm( out );
        }

        // Writes the JavaScriptIncludeHandler

        JavaScriptIncludeHandler.writeIncludes( out , "TREEVIEW" , getRequest() ) ;
        // The tree, panel and validator includes are always written. Fast-click protection is
        // added only for a standalone panel, which matches the guarded call emitted in
        // writeAdditionalJavascript.
        JavaScriptIncludeHandler.writeIncludes( out , "OLAPTIMEBASEDFILTERSELECTORPANEL" , getRequest() ) ;
        JavaScriptIncludeHandler.writeIncludes( out , "VALIDATOR" , getRequest() ) ;

        if ( !isComponent )
            JavaScriptIncludeHandler.writeIncludes( out , "FASTCLICKPROTECTION" , getRequest() ) ;

        // Get the containing form, if there is one.

        final Form form = getFormObject() ;
        // The containing form is given this panel's request, response and locale before the header
        // and template are rendered.
        form.setRequest( getRequest() ) ;
        form.setResponse( getResponse() ) ;
        form.setLocale( getLocale() ) ;

        // Writes the panel header.

        writeSelectorPanelHeader( out ) ;

        // If the panel is not a component then sets the hidden fields for the action provider.

        if ( !isComponent )
        {
          // Sets the static hidden fields needed for the selector panel to function
          // properly with the action provider.

          writeActionProviderFields(out) ;
        }

        // Sets the Component values.
        setComponentValues() ;

         // ******** Adds properties to the template dictionary **************.

        addItemsToTemplateDictionaryMap() ;

        // ******** Adds the selector panel content **************.

        writeTemplate( this , null , out ) ;

        // ******* Write the footer

        writeSelectorPanelFooter(out);

        // ******* Trees without the container's form post with their own, written here outside
        // the panel's form.
        if ( containerRemoteTreeScriptForm == null )
        {
             ( ( TreeView ) getComponent( "OTFS_START_TREE" ) ).getRemoteScriptForm().write( out ) ;
             ( ( TreeView ) getComponent( "OTFS_END_TREE" ) ).getRemoteScriptForm().write( out ) ;
        }

        // ******* Writes the additional Javascript.
        writeAdditionalJavascript(out , isComponent) ;

        // ******* Releases resources
        cleanUpResources();

    }

    /**
     * Writes the panel as HTML text.
     *
     * @param out The PrintWriter to save the HTML text.
     *
     * @exception IOException An error occurred writing HTML.
     */
    public void write( final PrintWriter out )  throws IOException
    {
        // Uses the isComponent field, which defaults to false and is set through setIsComponent.
        write( out , isComponent() ) ;
    }

    /**
     * Writes the form used by the dynamic requests to the server.
     *
     * @param out The PrintWriter to save the HTML text.
     * @exception IOException An error occurred writing HTML.
     */
    private void writeRemoteScriptForm( final PrintWriter out ) throws IOException
    {

        // The form posts to the selector servlet URL, and its target is the panel's iframe name.
        // Its name and id are both the panel id plus "_RSForm".
        remoteScriptForm.setAction( getRemoteScriptURL() ) ;
        remoteScriptForm.setName( getId() + REMOTE_SCRIPT_FORM_NAME_SUFFIX ) ;
        remoteScriptForm.setId( getId() + REMOTE_SCRIPT_FORM_NAME_SUFFIX ) ;
        remoteScriptForm.setTarget( getIframeName() ) ;

        remoteScriptForm.setRequest( this.getRequest() ) ;
        remoteScriptForm.setResponse( this.getResponse() ) ;
        remoteScriptForm.setLocale( getLocale() ) ;

        remoteScriptForm.writeHeader(out) ;

        // The action provider name and command id go into hidden fields. The mode field is named
        // with the provider prefix and set to "PROCESS", unlike the "COMMIT" that
        // writeActionProviderFields writes into the main form.
        String token = Strings.escapeForJavaScript( getActionProvider().getName() ) ;
        Hidden.writeElement( out, null, "APNAME", token , true );

        Hidden.writeElement( out, null, "CMDID", Strings.escapeForJavaScript( getCommandId() ), true );

        token = Strings.escapeForJavaScript( getActionProvider().getParameterPrefix() ) ;
        Hidden.writeElement( out, null, token + "mode", "PROCESS" , true );

        remoteScriptForm.writeFooter( out ) ;

    }

    private String getRemoteScriptURL()
    {
       // The URL is computed once and cached. With context path "/app" it becomes
       // "/app/SelectorServlet"; without a request or a context path it stays "/SelectorServlet".
       // A value cached while no request was present is kept even after a request becomes
       // available.
       if (remoteScriptURL == null)
       {
           remoteScriptURL = DEFAULT_REMOTE_SCRIPT_URL;
           if (getRequest() != null)
           {
              final String contextPath = getRequest().getContextPath();
              if ( contextPath != null )
                   remoteScriptURL = clearStringBuffer( stringBuffer ).append( contextPath )
                                                                      .append( DEFAULT_REMOTE_SCRIPT_URL )
                                                                      .toString() ;
           }
       }

       return remoteScriptURL ;
    }

    /**
     * After storing the model, the panel's current locale is passed to an adapter of the expected
     * type. Later locale changes are not forwarded from here.
     */
    public void setSelectorModel (Object obj) {
        super.setSelectorModel (obj);
        if (obj != null && obj instanceof OLAPTimeBasedFilterAdapterInterface)
            ((OLAPTimeBasedFilterAdapterInterface)obj).setLocale (getLocale());
    }

    /**
     * Releases the resources used by the selector panel
     */
    public void cleanUpResources()
    {
      // Clears the period type choice's model so its nodes are not kept between renders.
      // setComponentValues fills it again on the next write.
      super.cleanUpResources();

      // Empty the period type choice model

      emptyComboBoxModel( ( ChoiceBox ) getComponent( "OTFS_PERIOD_TYPE_CHOICE" ) ) ;

    }

    /**
     * Set the Text for a Label based on a resource bundle.
     *
     * @param rb_key The Key for the resource bundle.
     * @param componentKey The component key.
     * @param resourceKey The key of the resource string.
     * @param locale The locale.
     */
    private void setLocalizedLabelText( final String rb_key , final String componentKey , final String resourceKey , final Locale locale )
    {
        // With no format arguments, the resource text is used as is.
        setLocalizedLabelText( rb_key , componentKey , resourceKey , locale , null ) ;
    }

    //********** parms contains the parm to be substituted by the MessageFormat.

    private void setLocalizedLabelText( final String rb_key , final String componentKey , final String resourceKey , final Locale locale , final Object [] parms )
    {

        // A missing label is skipped. With arguments, the resource text goes through MessageFormat
        // first, for example "unitValue.txt" with the first period as {0}. The result is always
        // escaped for JavaScript.
        final BaseLabel label = ( BaseLabel ) getComponent( componentKey ) ;
        if ( label != null )
        {

           if ( parms == null )
           {
              label.setText( Strings.escapeForJavaScript (  RB.getStringResource( rb_key , resourceKey , locale ) )) ;
           }
           else
           {
               label.setText( Strings.escapeForJavaScript ( MessageFormat.format(
                                                                           RB.getStringResource( rb_key , resourceKey , locale ) ,
                                                                           parms
                                                                           )

                                                        ) ) ;
            }
        }

    }

    //*******************************************
    /**
     * Sets the Text for a Label.
     *
     * @param componentKey The component key.
     * @param text The text to set.
     */
    private void setLabelText( final String componentKey , final String text )
    {

        // The text is escaped for JavaScript before it is set. A missing label is ignored.
        final BaseLabel label = ( BaseLabel ) getComponent( componentKey ) ;
        if ( label != null )
        {

           label.setText( Strings.escapeForJavaScript ( text ) ) ;

        }

    }

    //*******************************************
    /**
     * Empties the specified model.
     *
     * @param choiceBox The choiceBox which to get the ComboBoxModel to empty
     */
    private void emptyComboBoxModel( final ChoiceBox choiceBox )
    {
        // The model is cast to DefaultComboBoxModel, so a choice box with another model type
        // throws ClassCastException. A null box or model leaves nothing to clear.
        DefaultComboBoxModel model ;

        if ( choiceBox != null )
        {
            model = ( DefaultComboBoxModel ) choiceBox.getModel() ;
            if ( model != null )
                 model.removeAllElements() ;
        }

    }

    //*******************************************
    /**
     * Helper method to set the action provider fields.
     * @param out Used for writing HTML.
     */
    protected void writeActionProviderFields(final PrintWriter out )
    {

      // Nothing is written without an action provider. A null command id becomes an empty value.
      // The mode field name and id are the provider prefix plus "mode", for example "ap_mode", and
      // its value is "COMMIT".
      final HttpActionProvider ap = getActionProvider() ;
      if ( ap != null )
      {
       Hidden.writeElement (out, "APNAME", "APNAME", Strings.escapeForJavaScript( ap.getName() ) , true );

       final String cmdId =  getCommandId() ;

       Hidden.writeElement( out, "CMDID", "CMDID", ( cmdId == null ? "" : Strings.escapeForJavaScript( cmdId ) ) , true );

       Hidden.writeElement (out, ap.getParameterPrefix()+"mode", ap.getParameterPrefix()+"mode", "COMMIT", true);
      }

    }
    //*******************************************
    /**
     * Helper method to write the additional JavaScript needed by this class.
     *
     * @param out Used for writing HTML.
     * @param isComponent Boolean value that indicates that the OLAPTimeBasedFilterSelector is a component.
     */
    private void writeAdditionalJavascript(final PrintWriter out , final boolean isComponent )
    {

      // The guarded fast-click call runs only for a standalone panel, and only if the manager
      // function exists in the page.
      out.println(JavaScriptIncludeHandler.getStartScript());

      // Fast Click Protection

      if ( !isComponent )
      {
           out.print(" if ( sas_FastClick_createFastClickManager != null && " +
                                    "typeof sas_FastClick_createFastClickManager == 'function' )");
           out.print(" { "); // cont if
           out.print(" sas_FastClick_createFastClickManager();");
           out.print(" } "); // end if
      }

      // End Fast Click Protection

      // Write the create instance statement for the selector

      final String javaScriptOLAPTimeBasedFilterSelectorVariableName = getJavaScriptOLAPTimeBasedFilterSelectorVariableName() ;
      // The variable name is built by string concatenation, so it is never null and this block
      // always runs.
      if ( javaScriptOLAPTimeBasedFilterSelectorVariableName != null )
      {

         String token = "";

         // Gets the ActionProvider prefix

          final String apPrefix = getActionProvider().getParameterPrefix() ;

         // Creates the client object under a global name such as "p1OLAPTimeBasedFilterSelector".
         // Each setter below passes its value as a single-quoted string literal, which is why most
         // values go through escapeForJavaScript.
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName ).append(" = new sas_OLAPTimeBasedFilterSelector();\n").toString());

         // OTFS_ID is read back from the template dictionary, so addItemsToTemplateDictionaryMap
         // must have run before this method.
         token = Strings.escapeForJavaScript( ( String ) getTemplateDictionary().get( "OTFS_ID" ) ) ;
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setId('")
                                              .append( token )
                                              .append("');\n").toString());

         // A missing start tree leaves the token as the empty string, so the client is given an
         // empty tree name.
         TreeView tree = (TreeView) getComponent( "OTFS_START_TREE" ) ;
         if (tree != null)
         {
             token = tree.getId() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setStartTreeViewName('").append( Strings.escapeForJavaScript( token )).append("');\n").toString());

         token = "" ;
         tree = (TreeView) getComponent( "OTFS_END_TREE" ) ;
         if (tree != null)
         {
             token = tree.getId() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setEndTreeViewName('").append( Strings.escapeForJavaScript( token )).append("');\n").toString());


         // Form field name of the selected starting period
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setSelectedStartingPeriodFormFieldName('")
                                              .append( apPrefix )
                                              .append( Strings.escapeForJavaScript( "selectedStartingPeriod" ))                                                 .append("');\n").toString());
         // Form field name of the selected ending period
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setSelectedEndingPeriodFormFieldName('")
                                              .append( apPrefix )
                                              .append( Strings.escapeForJavaScript( "selectedEndingPeriod" ))                                                 .append("');\n").toString());
         // Period Type Choice
         token = "" ;
         // The choice box's id is sent for element lookup, and its form name is sent as the period
         // type field name.
         final ChoiceBox choiceBox = (ChoiceBox) getComponent( "OTFS_PERIOD_TYPE_CHOICE" ) ;
         if (choiceBox != null)
         {
             token = choiceBox.getId() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setPeriodTypesChoiceName('")
                                              .append( Strings.escapeForJavaScript( token ))                                                 .append("');\n").toString());
        // Period Type FormfieldName
         token = "" ;
         if (choiceBox != null)
         {
             token = choiceBox.getName() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setPeriodTypeFormFieldName('")
                                              .append( Strings.escapeForJavaScript( token ))                                                 .append("');\n").toString());

        // The name of the select Radio

         token = "" ;
         final Radio selectRadio = (Radio) getComponent( "OTFS_SELECT_RADIO" ) ;
         if (selectRadio != null)
         {
             token = selectRadio.getName() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setSelectRadioName('")
                                              .append( Strings.escapeForJavaScript( token ))                                                 .append("');\n").toString());
         // These literal option values ("STARTINGPERIOD", "NPERIODS", "ACROSS", "RANGE",
         // "FIRSTPERIOD", "LASTPERIOD", "SELECTEDPERIOD") are the same strings that
         // setComponentValues uses to split the radio option lists.
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setStartingPeriodSelectOptionValue('")
                                              .append( Strings.escapeForJavaScript( "STARTINGPERIOD" ))                                                 .append("');\n").toString());
         // The name of the ShowOption Radio
         token = "" ;
         final Radio showRadio = (Radio) getComponent( "OTFS_SHOW_RADIO" ) ;
         if (showRadio != null)
         {
             token = showRadio.getName() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setShowRadioName('")
                                              .append( Strings.escapeForJavaScript( token ))                                                 .append("');\n").toString());

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setNPeriodsShowOptionValue('")
                                              .append( Strings.escapeForJavaScript( "NPERIODS" ))                                                 .append("');\n").toString());
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setAcrossPeriodsShowOptionValue('")
                                              .append( Strings.escapeForJavaScript( "ACROSS" ))                                                 .append("');\n").toString());
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setRangeOfPeriodsShowOptionValue('")
                                              .append( Strings.escapeForJavaScript( "RANGE" ))                                                 .append("');\n").toString());

        // The name of the StartingPeriodRadio
         token = "" ;
         final Radio startingPeriodRadio = (Radio) getComponent( "OTFS_STARTING_RADIO" ) ;
         if (startingPeriodRadio != null)
         {
             token = startingPeriodRadio.getName() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setStartingPeriodRadioName('")
                                              .append( Strings.escapeForJavaScript( token ))                                                 .append("');\n").toString());

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setFirstPeriodOptionValue('")
                                              .append( Strings.escapeForJavaScript( "FIRSTPERIOD" ))                                                 .append("');\n").toString());

        // The name of the EndingPeriodRadio
         final Radio endingPeriodRadio = (Radio) getComponent( "OTFS_ENDING_RADIO" ) ;
         if (endingPeriodRadio != null)
         {
             token = endingPeriodRadio.getName() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setEndingPeriodRadioName('")
                                              .append( Strings.escapeForJavaScript( token ))                                                 .append("');\n").toString());

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setLastPeriodOptionValue('")
                                              .append( Strings.escapeForJavaScript( "LASTPERIOD" ))                                                 .append("');\n").toString());
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setSelectedStartingEndingPeriodOptionValue('")
                                              .append( Strings.escapeForJavaScript( "SELECTEDPERIOD" ))                                                         .append("');\n").toString());
         // The three ids were stored by addItemsToTemplateDictionaryMap earlier in write().
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setSelectCheckBoxListId('")
                                              .append( Strings.escapeForJavaScript( selectCheckBoxListId))
                                              .append("');\n").toString());
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setSelectRadioId('")
                                              .append( Strings.escapeForJavaScript( selectRadioId ))
                                              .append("');\n").toString());
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setSelectLabelId('")
                                              .append( Strings.escapeForJavaScript( selectLabelId))
                                              .append("');\n").toString());

         // NPeriodsTextEntry
         final TextEntry nPeriodsTextEntry = (TextEntry) getComponent( "OTFS_NUMBER_OF_PERIODS_TEXT_ENTRY" ) ;
         if (nPeriodsTextEntry != null)
         {
             token = nPeriodsTextEntry.getId() ;
         }

         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setNPeriodsTextEntryId('")
                                              .append( Strings.escapeForJavaScript( token ))
                                              .append("');\n").toString());


         // Each validator builds a function-call string for the number-of-periods entry. The
         // string is escaped and passed to the client together with its localized message. The
         // whole block is skipped when the entry is missing.
         if ( nPeriodsTextEntry != null )
         {

          RequiredStringValidator requiredStringValidator = new RequiredStringValidator();

          String isNPeriodsNonBlankFunction = requiredStringValidator.createValidationFunctionCall( nPeriodsTextEntry );

          token = Strings.escapeForJavaScript (isNPeriodsNonBlankFunction) ;
          out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsNonBlankFunction('")
                                              .append( token )
                                              .append("');\n").toString());
          token = Strings.escapeForJavaScript (isNPeriodsNonBlankErrorMessage) ;
          out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsNonBlankErrorMessage('")
                                              .append( token )
                                              .append("');\n").toString());
          NumericInputValidator numericInputValidator = new NumericInputValidator();

          String isNPeriodsNonNumericFunction = numericInputValidator.createValidationFunctionCall( nPeriodsTextEntry );

          token = Strings.escapeForJavaScript (isNPeriodsNonNumericFunction) ;
          out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsNonNumericFunction('")
                                              .append( token )
                                              .append("');\n").toString());
          token = Strings.escapeForJavaScript (isNPeriodsNonNumericErrorMessage);
          out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsNonNumericErrorMessage('")
                                              .append( token )
                                              .append("');\n").toString());

          // The minimum comes from the same MINIMUM_N_PERIOD_VALUE that was formatted into the
          // matching error message.
          MinimumValueValidator minimumValueValidator = new MinimumValueValidator( OLAPTimeBasedFilterAdapter.MINIMUM_N_PERIOD_VALUE );

          String isNPeriodsMinValueValidFunction = minimumValueValidator.createValidationFunctionCall( nPeriodsTextEntry );

          token = Strings.escapeForJavaScript (isNPeriodsMinValueValidFunction) ;
          out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsMinValueValidFunction('")
                                              .append( token )
                                              .append("');\n").toString());
          token = Strings.escapeForJavaScript (isNPeriodsMinValueValidErrorMessage);
          out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsMinValueValidErrorMessage('")
                                              .append( token )
                                              .append("');\n").toString());

         }

         token = Strings.escapeForJavaScript (noStartingPeriodSelectedErrorMessage);
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setNoStartingPeriodSelectedErrorMessage('")
                                              .append( token )
                                              .append("');\n").toString());

         token = Strings.escapeForJavaScript (noEndingPeriodSelectedErrorMessage);
         out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setNoEndingPeriodSelectedErrorMessage('")
                                              .append( token )
                                              .append("');\n").toString());

         // At the last the default values for the selector

          OLAPTimeBasedFilterAdapterInterface adapter = getAdapter() ;
          // getAdapter throws rather than return null, so this branch always runs. The defaults
          // below let the client reset the controls.
          if ( adapter != null )
          {
               // The constant default index is written inside quotes, so the client receives it as
               // a string.
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setDefaultPeriodTypeIndex('")
                                              .append( OLAPTimeBasedFilterAdapter.DEFAULT_PERIOD_TYPE_INDEX )
                                              .append("');\n").toString());
               token = Strings.escapeForJavaScript( adapter.getDefaultNumberOfPeriods() ) ;
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setDefaultNumberOfPeriodsValue('")
                                              .append( token )
                                              .append("');\n").toString());
               token = Strings.escapeForJavaScript( adapter.getDefaultShowOption() ) ;
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setDefaultShowOptionValue('")
                                              .append( token )
                                              .append("');\n").toString());
               token = Strings.escapeForJavaScript( adapter.getDefaultSelectOption() ) ;
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setDefaultSelectOptionValue('")
                                              .append( token )
                                              .append("');\n").toString());
               token = Strings.escapeForJavaScript( adapter.getDefaultStartingPeriodOption() ) ;
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setDefaultStartingPeriodOptionValue('")
                                              .append( token )
                                              .append("');\n").toString());
               token = Strings.escapeForJavaScript( adapter.getDefaultEndingPeriodOption() ) ;
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setDefaultEndingPeriodOptionValue('")
                                              .append( token )
                                              .append("');\n").toString());
               // A base-10 integer validator for the number-of-periods entry, sent with the
               // non-integer message.
               final IntegerInputValidator integerInputValidator = new IntegerInputValidator() ;
               integerInputValidator.setBase( 10 ) ;
               final String isNPeriodsIntegerValueValidFunction = integerInputValidator.createValidationFunctionCall( nPeriodsTextEntry ) ;
               token = Strings.escapeForJavaScript( isNPeriodsIntegerValueValidFunction ) ;
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsNonIntegerFunction('")
                                              .append( token )
                                              .append("');\n").toString());
               token = Strings.escapeForJavaScript( isNPeriodsNonIntegerErrorMessage ) ;
               out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setIsNPeriodsNonIntegerErrorMessage('")
                                              .append( token )
                                              .append("');\n").toString());
              // The action value the client uses when the period type changes.
              out.print(clearStringBuffer( stringBuffer ).append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                                              .append(".setPeriodTypeChangedActionValue('")
                                              .append( Strings.escapeForJavaScript( "OTFSPERIODTYPECHANGED" ) )
                                              .append("');\n").toString());

         }

        }

        out.println(JavaScriptIncludeHandler.getEndScript( null ));
    }

    /**
     * Creates a new instance of Label with the given style.
     * @param name  Name of the Label.
     * @param defaultStyleKey Style of the Label.
     * @return Instance of Label.
     */
    private BaseLabel newLabel(String name, String defaultStyleKey)
    {
        // Ids follow getFullId, for example "p1_showLabel". The style comes from the static
        // default map under the given key.
        Label label = new Label();
        label.setId(getFullId(name));
        label.setStyleInfo( (StyleInfo) defaultStyleMap.get( defaultStyleKey ) ) ;
        return label;
    }

    /**
     * Creates a new instance of ChoiceBox with the given style.
     * @param name  Name of the ChoiceBox.
     * @param defaultStyleKey Style of the ChoiceBox
     * @return Instance of ChoiceBox.
     */
    private BaseChoiceBox newChoiceBox(String name, String defaultStyleKey)
    {
        // The box starts without a model. setComponentValues supplies one on each render.
        ChoiceBox choiceBox = new ChoiceBox();
        choiceBox.setId(getFullId(name));
        choiceBox.setStyleInfo((StyleInfo) defaultStyleMap.get(defaultStyleKey));
        return choiceBox;
    }

    /**
     * Creates a new instance of TextEntry with the given style.
     * @param name  Name of the TextEntry.
     * @param defaultStyleKey Style of the TextEntry
     * @return Instance of TextEntry.
     */
    private TextEntry newTextEntry(String name, String defaultStyleKey)
    {
        // The entry starts enabled. addComponents sets its size to 3 afterwards.
        TextEntry textEntry = new TextEntry();
        textEntry.setId(getFullId(name));
        textEntry.setStyleInfo((StyleInfo) defaultStyleMap.get(defaultStyleKey));
        textEntry.setEnabled(true);
        return textEntry;
    }

    /**
     * Creates a new instance of Radio.
     * @param name  Name of the Radio.
     * @return Instance of Radio.
     */
    private Radio newRadio(String name)
    {
        // Each radio gets its own radio-box and label styles, put into the radio's style map. A
        // radio whose style map is null keeps no styles.
        Radio aRadio = new Radio();
        aRadio.setId(getFullId(name));

        Map stylemap = aRadio.getStyleMap() ;
        if ( stylemap !=null )
        {
         stylemap.put(RADIOBOX_STYLEMAP_KEY,new StyleInfo(OTFS_RADIO_DEFAULT_STYLE_NAME));
         stylemap.put(RADIOBOX_LABEL_STYLEMAP_KEY,new StyleInfo(OTFS_RADIO_LABEL_DEFAULT_STYLE_NAME));
        }
        return aRadio;
    }

    /**
     * Creates a new instance of CheckBoxList.
     * @param name  Name of the CheckBoxList.
     * @return Instance of CheckBoxList.
     */
    private CheckBoxList newCheckBoxList(String name)
    {
        // The list gets only its id here. setComponentValues sets its model and form name.
        CheckBoxList checkBoxList = new CheckBoxList();
        checkBoxList.setId(getFullId(name));
        return checkBoxList;
    }

    /**
     * Creates a new TreeView.
     *
     * @param name - Id of the TreeView
     *
     * @return a new TreeView
     */
     private TreeView newTreeView(final String name)
     {

        // Each tree shares the container's remote-script form, which may be null, and has its own
        // form disabled. Nodes load dynamically. Its pane gets the tree container style.
        // setTreeModel repeats the root and image settings when the model is set.
        TreeView tree = new TreeView();

        tree.setRemoteScriptForm( containerRemoteTreeScriptForm );
        tree.setFormEnabled( false );
        tree.setId(getFullId(name));
        tree.setVisible(true);
        tree.setNodeLoading(TreeViewFull.DYNAMIC);
        tree.getStyleMap().put("TREEVIEW_PANE", new StyleInfo( "OLAPTimeBasedFilterSelectorStartEndTreeContainer" ));

        tree.setRootNodeVisible(false);
        tree.setImageVisible(false);

        return tree;
     }

    /**
     * Helper method that return a empty ComboBoxModel to the default ChoiceBox model.
     *
     * @param choiceBox -  the ChoiceBox for with the comboBoxModel will be created.
     *
     * @return a new instance of DefaultCombox model containing the ChoiceBox's model
     */
     private DefaultComboBoxModel getEmptyComboBoxModel( final ChoiceBox choiceBox )
     {
        // An existing model is reused after removeAllElements, and a new one is made only when the
        // box has none or the box is null. The model must be a DefaultComboBoxModel, or the cast
        // throws.
        DefaultComboBoxModel model = null ;

        if (choiceBox != null)
        {
            model = (DefaultComboBoxModel) choiceBox.getModel();
        }

        if (model == null)
        {
            model = new DefaultComboBoxModel ();

        }
        else
        {
            model.removeAllElements();
        }

        return model;
     }

     /**
      * Helper method that populate a DefaultComboBoxModel instance.
      *
      * @param model -  the model to populate.
      * @param list - the list of text and value pairs to add.
      *
      * @return the populated model
      */
      private DefaultComboBoxModel populateComboBoxModel( final DefaultComboBoxModel model ,
                                                          final List list
                                                        )
      {

           // Each [text, value] pair becomes a JavaScriptNode with escaped text and raw value. A
           // null list leaves the model unchanged.
           if (list != null)
           {
               Iterator iterator = list.iterator() ;
               String [] textValuePair = null ;
               while (iterator.hasNext())
               {
                  textValuePair = ( String [] ) iterator.next() ;
                  final JavaScriptNode node = new JavaScriptNode();
                  node.setText( Strings.escapeForJavaScript ( textValuePair[ 0 ] ) );
                  node.setValue( textValuePair[ 1 ] ) ;
                  model.addElement( node );
               }
           }

        return model;
      }



    /**
     * Helper method that clears the buffer if the strinBuffer is not null.
     */
    private StringBuffer clearStringBuffer( final StringBuffer stringBuffer)
     {
        // Deleting from 0 to length empties the buffer but keeps its capacity. Returning the same
        // instance lets callers chain append calls.
        if ( stringBuffer != null )
             stringBuffer.delete( 0 , stringBuffer.length() ) ;

        return stringBuffer ;
     }

    /**
     * Helper method that get the fullId of this component .
     */
    private String getFullId(String name)
    {
        // The panel id, an underscore and the name, for example "p1" and "startTree" give
        // "p1_startTree". It uses the shared buffer.
        return clearStringBuffer( stringBuffer ).append( getId() )
                                                .append("_")
                                                .append(name)
                                                .toString();
    }

    /**
     * Helper method that get the Name attribute of this component .
     */
    private String getFullName(String name)
    {
        // The form field name is the provider prefix plus the name, for example "ap_" plus
        // "periodType" gives "ap_periodType". An action provider must be set before this is
        // called.
        return clearStringBuffer( stringBuffer ).append( getActionProvider().getParameterPrefix() )
                                                .append(name)
                                                .toString();
    }

    /**
     * returns the variable name for use in JavaScript code.
     */
    public String getJavaScriptOLAPTimeBasedFilterSelectorVariableName()
    {
      // The panel id plus a fixed suffix, for example "p1OLAPTimeBasedFilterSelector". The name is
      // emitted as an assignment target in the client script, so the id should contain only
      // characters valid in a JavaScript identifier.
      return getId() + "OLAPTimeBasedFilterSelector" ;
    }


    public void setIsComponent(boolean flag)
    {
       // Read by write(PrintWriter) and getRemoteScriptFormName. A component skips its own
       // remote-script form, action provider fields and fast-click setup.
       isComponent = flag ;
    }


    /**
     * Returns Boolean value that indicates if the OLAPTimeBasedFilterSelector is a component
     *
     * @return boolean value that indicate if the OLAPTimeBasedFilterSelector is a component.
     */
    public boolean isComponent()
    {

      return isComponent ;
    }

    /**
     * Set the containerFormName
     * @param value -  the containerFormName
     */
    public void setContainerFormName( final String value )
    {
         containerFormName = value ;
    }

    /**
     * get the containerFormName
     * @return String with the containerForm's name
     */

    public String getContainerFormName()
    {
        // The name is taken once from the containing form and cached. If there is no form, the
        // name stays null and the next call tries again.
        if ( containerFormName == null )
        {
             final Form form = getFormObject() ;
             if (form != null)
             {
                 this.setContainerFormName(form.getName()) ;
             }
        }

        return containerFormName ;
    }

    /**
     * Set the containerRemoteScriptingFormName
     * @param value  - String with the containerRemoteScriptingFormName
     */
    public void setContainerRemoteScriptingFormName( final String value )
    {
        // Used as the remote-script form name when the panel is a component.
        containerRemoteScriptingFormName = value;
    }

    /**
     * Gets the Container Form Name for Remote scripting.
     * @return String with containerRemoteScriptingFormName
     */
    public String getContainerRemoteScriptingFormName()
    {
        return containerRemoteScriptingFormName;
    }

    /**
    * Sets the Remote Script Form in the TreeView component
    * when the selector is a component
    *
    * @param form -  the Form for remote scripting.
    */
    protected void setContainerRemoteTreeScriptForm( final Form form )
    {
        // Trees only receive the form in newTreeView, while write() checks this field to decide
        // whether to print each tree's own form. The two agree only when this is called before the
        // components are built, as the constructor does.
        containerRemoteTreeScriptForm = form;
    }

    /**
     * Write out JavaScript commands to change the tree's content,
     * change the contents of combo boxes and change the visible
     * status of this panel.
     *
     * @param out             The PrintWriter for text.
     */
    public void writeRemoteScriptCommands( final PrintWriter out )
                       throws IOException
    {
          // Every statement is addressed to "parent.", so the script acts on the page that holds
          // the panel. The adapter is fetched first, so a missing model throws before anything is
          // printed.
          OLAPTimeBasedFilterAdapterInterface adapter = getAdapter() ;

          out.println(JavaScriptIncludeHandler.getStartScript());

          // Output is gathered in a local buffer and printed in one piece between the script start
          // and end markers.
          final StringBuffer sb = new StringBuffer() ;

          final String javaScriptOLAPTimeBasedFilterSelectorVariableName = getJavaScriptOLAPTimeBasedFilterSelectorVariableName() ;
          if ( javaScriptOLAPTimeBasedFilterSelectorVariableName != null )
          {

           // Sets the InstanceProperties
           sb.append( "parent." )
                         .append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                         .append( ".setProcessSelectionsFormName('" )
                         .append( Strings.escapeForJavaScript( getContainerFormName() ))
                         .append( "');\n" ) ;

          // Standalone panels report their own remote-script form name; components report the
          // container's, as chosen by getRemoteScriptFormName.
          sb.append( "parent." )
                         .append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                         .append( ".setRemoteScriptFormName('" )
                         .append( Strings.escapeForJavaScript( getRemoteScriptFormName() ))
                         .append( "');\n" ) ;

          String apPrefix = null;
          apPrefix = getActionProvider().getParameterPrefix() ;

          // The remote action field name is the provider prefix plus "remoteAction".
          sb.append( "parent." )
                         .append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                         .append( ".setRemoteActionFormFieldName('" )
                         .append( apPrefix )
                         .append( "remoteAction'" )
                         .append( ");\n" )  ;
          }

          // When the adapter reports the panel as hidden, only setVisible(false) is sent and none
          // of the controls are refreshed.
          if ( adapter.isPanelVisible() )
          {

             if ( javaScriptOLAPTimeBasedFilterSelectorVariableName != null )
             {
                 sb.append( "parent." )
                         .append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                         .append( ".setVisible(true);\n" ) ;
             }
              // Makes the parent window's tree node definition available under the same global
              // name here, before the tree code below is appended.
              sb.append( "sas_TreeView_Node = parent.sas_TreeView_Node;\n" ) ;

              TreeModel treeModel = adapter.getStartTreeModel() ;
              TreeView tree = (TreeView) getComponent( "OTFS_START_TREE" ) ;
              // Each tree is rebuilt with the path to its selected period expanded, then that
              // period is selected on the client.
              if (tree != null)
                  populateJSTreeView( tree , treeModel , sb , adapter.getSelectedStartingPeriod() )  ;

              treeModel = adapter.getStartTreeModel() ;
              tree = (TreeView) getComponent( "OTFS_END_TREE" ) ;
              if (tree != null)
                  populateJSTreeView( tree , treeModel , sb , adapter.getSelectedEndingPeriod() ) ;

              // PeriodTypes List

              ChoiceBox choiceBox = (ChoiceBox) getComponent( "OTFS_PERIOD_TYPE_CHOICE" ) ;
              // Replaces the period type options in the parent page and selects the adapter's
              // current type.
              addUpdateChoiceBoxJavaScriptCode( sb , choiceBox , adapter.getPeriodTypes() , adapter.getPeriodType() );

              Radio showRadio = (Radio) getComponent( "OTFS_SHOW_RADIO" ) ;
              // Unlike the rendered show radio, this uses getShowOptionsList and checks the
              // adapter's current show option.
              addUpdateRadioJavaScriptCode( sb , showRadio , adapter.getShowOptionsList() , adapter.getShowOption() ) ;

              TextEntry textEntry = (TextEntry) getComponent( "OTFS_NUMBER_OF_PERIODS_TEXT_ENTRY" ) ;
              addUpdateTextEntryJavaScriptCode( sb , textEntry , adapter.getNumberOfPeriods() ) ;

              Locale locale = getLocale();
              Label label ;

              label = ( Label ) getComponent( "OTFS_SELECT_LABEL" ) ;
              addSetLabelTextJavaScriptCode( sb , label , RB.getStringResource( RB_KEY , "select.txt" , locale ) );

              Radio selectRadio = (Radio) getComponent( "OTFS_SELECT_RADIO" ) ;
              addUpdateRadioJavaScriptCode( sb , selectRadio , adapter.getSelectOptionsList() , adapter.getSelectOption() );

              label = ( Label ) getComponent( "OTFS_STARTING_LABEL" ) ;
              addSetLabelTextJavaScriptCode( sb , label , adapter.getStartingPeriodLabel() );

              label = ( Label ) getComponent( "OTFS_CURRENT_FIRST_PERIOD_LABEL" ) ;
              // The current first period label is always formatted into "unitValue.txt", with no
              // special case for an empty value as in setComponentValues.
              addSetLabelTextJavaScriptCode( sb , label , MessageFormat.format (
                                                                       RB.getStringResource( RB_KEY2 , "unitValue.txt" , locale ),
                                                                        new Object [] {
                                                                                           adapter.getCurrentFirstPeriodLabel()
                                                                                      }
                                                                                 )
                                           );

              label = ( Label ) getComponent( "OTFS_ENDING_LABEL" ) ;
              addSetLabelTextJavaScriptCode( sb , label , adapter.getEndingPeriodLabel() );

              label = ( Label ) getComponent( "OTFS_CURRENT_LAST_PERIOD_LABEL" ) ;
              addSetLabelTextJavaScriptCode( sb , label , MessageFormat.format (
                                                                      RB.getStringResource( RB_KEY2 , "unitValue.txt" , locale )
                                                                       , new Object [] {
                                                                                        adapter.getCurrentLastPeriodLabel()
                                                                                       }
                                                                               )

                                           );

              // The FIRST_ starting and ending radios are sent the full option lists along with
              // the checked value. The client updateRadio call receives all options.
              Radio firstStartingRadio = (Radio) getComponent( "OTFS_FIRST_STARTING_RADIO" ) ;
              addUpdateRadioJavaScriptCode( sb , firstStartingRadio , adapter.getStartingPeriodOptionsList() , adapter.getStartingPeriodOption() ) ;

              Radio firstEndingRadio = (Radio) getComponent( "OTFS_FIRST_ENDING_RADIO" ) ;
              addUpdateRadioJavaScriptCode( sb , firstEndingRadio , adapter.getEndingPeriodOptionsList() , adapter.getEndingPeriodOption() ) ;
              
              // Adds the String to enable and disable the textEntry.

              sb.append( "\nparent."+ javaScriptOLAPTimeBasedFilterSelectorVariableName + ".onShowRadioClick();\n" ) ;

          }
          else
          {
           // Set the default visibility
           if ( javaScriptOLAPTimeBasedFilterSelectorVariableName != null )
           {
               sb.append( "parent." )
                 .append( javaScriptOLAPTimeBasedFilterSelectorVariableName )
                 .append( ".setVisible(false);\n" ) ;
          }
          }

          // The statements are printed in the order they were added, so the visibility call comes
          // before the controls are refreshed.
          out.println( sb.toString() ) ;

          out.println(JavaScriptIncludeHandler.getEndScript( null ));

    }

    /**
     * Adds the update TextEntry JavaScript code
     *
     * @param sb The StringBuffer
     * @param textEntry The textEntry that will be updated
     * @param value the value
     */
    private void addUpdateTextEntryJavaScriptCode( final StringBuffer sb ,
                                                   final TextEntry textEntry ,
                                                   final String value
                                                 )
    {

        // Sets the field's value in the parent document. The id is not escaped, but the value is.
        // A missing entry or id adds nothing.
        if ( sb != null && textEntry != null )
        {
          String textEntryId = textEntry.getId() ;
          if ( textEntryId != null )
          {
           sb.append( "\n parent.document.getElementById('" )
                .append( textEntryId )
                .append( "').value = '" )
                .append( Strings.escapeForJavaScript ( value ) )
                .append( "';" ) ;
          }
        }

    }

   /**
    * Adds the update ChoiceBox JavaScript code
    *
    * @param sb The StringBuffer
    * @param choiceBox The ChoiceBox that will be initialized
    * @param optionsList The list of text and value pairs for the options.
    * @param selectedValue The value of the option to select.
    */
    private void addUpdateChoiceBoxJavaScriptCode( final StringBuffer sb ,
                                                 final ChoiceBox choiceBox ,
                                                 final List optionsList ,
                                                 final String selectedValue
                                               )
    {

        // Nothing is emitted for a null or empty list or a missing id. Otherwise the parent's
        // options are cleared and rebuilt, and selectedIndex is set to the position of the pair
        // whose value equals selectedValue. Example: [["Year","Y"],["Month","M"]] with "M" gives
        // index 1. No match gives -1, and with duplicate values the last match wins.
        if ( sb != null && choiceBox != null && optionsList != null )
        {
          String choiceId = choiceBox.getId() ;
          if ( !optionsList.isEmpty() && choiceId != null )
          {
           final Iterator iterator = optionsList.iterator() ;
           String [] textValuePair = null ;
           sb.append( "\n var options = parent.document.getElementById('" )
                .append( choiceId )
                .append( "').options;" ) ;
           sb.append( "\n options.length = 0 ;") ;

           final String jsNewOption = "new Option(";

           int count = 0 ;
           int selectedIndex = -1;
           while ( iterator.hasNext() )
           {
                 textValuePair = ( String [] ) iterator.next() ;

                 if ( textValuePair[ 1 ].equals( selectedValue ) )
                      selectedIndex = count ;

                 sb.append( "\n options[options.length] = " )
                               .append( jsNewOption )
                               .append( "'" )
                               .append( Strings.escapeForJavaScript( textValuePair[ 0 ] ) )
                               .append( "','" )
                               .append( textValuePair[ 1 ] )
                               .append( "',false,false);" );

                 count++ ;
           }
           sb.append( "\n parent.document.getElementById('" )
                .append( choiceId )
                .append( "').selectedIndex = " )
                .append( selectedIndex )
                .append( ";" ) ;
           }
        }
    }

    /**
     * Adds the set label text JavaScript code
     *
     * @param sb The StringBuffer
     * @param label the label that will be updated
     * @param text the text
     */
    private void addSetLabelTextJavaScriptCode( final StringBuffer sb , final Label label , final String text )
    {
       // Calls setLabelText on the client object with the label id and the escaped text. A missing
       // label adds nothing.
       if ( sb !=null && label != null  )
       {
            sb.append( "\n parent." )
                              .append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                              .append( ".setLabelText('" )
                              .append( label.getId() )
                              .append( "','" )
                              .append( Strings.escapeForJavaScript( text ))
                              .append( "');" );
       }
    }

    //***************************************
    /**
    * Helper method to write the JavaScript code to the display set the initial state of a radio button.
    *
    * @param sb The StringBuffer
    * @param radio The Radio that will be initialized
    * @param optionsList The list of text and value pairs for the options.
    * @param checkedValue The value of the option to check.
    */
    private void addUpdateRadioJavaScriptCode( final StringBuffer sb ,
                                             final Radio radio  ,
                                             final List optionsList ,
                                             final String checkedValue
                                           )
    {

        // Builds a JavaScript array of {text, value, checked} objects and hands it to updateRadio
        // under the radio's name. The checked value is compared without regard to case. A null or
        // empty list emits nothing.
        if ( sb != null && radio != null && optionsList != null )
        {

         final int nOptions = optionsList.size() ;
           if ( nOptions > 0 )
           {

            // Gives the array a name such as "options48213", with a suffix from 0 to 100000. A
            // repeated name within one script still works, because "var" may be redeclared and
            // each array is passed to updateRadio right after it is filled.
            final String arrayName = new StringBuffer( "options" )
                                                       .append( String.valueOf( Math.round( Math.random() * 100000 ) ) )
                                                       .toString() ;
            sb.append( "\n var " )
                          .append( arrayName )
                          .append( " = new Array(" )
                          .append( nOptions )
                          .append( ");" ) ;

            final Iterator iterator = optionsList.iterator() ;
            String [] textValuePair = null;
            // The loop runs over nOptions taken from size(), and it advances the iterator once per
            // index.
            for ( int i = 0 ;i < nOptions ;i++ )
            {
                textValuePair = ( String [] ) iterator.next() ;

                sb.append( "\n " )
                              .append( arrayName )
                              .append( "[" )
                              .append( i )
                              .append( "] = new Object();" ) ;
                sb.append( "\n " )
                              .append( arrayName )
                              .append( "[" )
                              .append( i )
                              .append( "].text ='" )
                              .append( Strings.escapeForJavaScript( textValuePair[ 0 ] ) )
                              .append( "';" ) ;
                sb.append( "\n " )
                              .append( arrayName )
                              .append( "[" )
                              .append( i )
                              .append( "].value ='" )
                              .append( textValuePair[ 1 ] )
                              .append( "';" ) ;
                if ( checkedValue != null && checkedValue.equalsIgnoreCase( textValuePair[ 1 ]) )
                {
                      sb.append( "\n " )
                                .append( arrayName )
                                .append( "[" )
                                .append( i )
                                .append( "].checked = true;" );
                }
            }

                sb.append( "\n parent." )
                              .append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                              .append( ".updateRadio('" )
                              .append( radio.getName() )
                              .append( "'," )
                              .append( arrayName )
                              .append( ");" );

            }

        }

    }

    /**
     * Returns the Remote Script Form Name depending of the OLAPTimeBasedFilterSelector is a component or not.
     *
     * @return The name of the remote script form.
     */
    private String getRemoteScriptFormName()
    {
        // A component uses the container's remote-scripting form name, which may be null if it was
        // never set. A standalone panel uses its own form's name.
        String name = null ;

        if ( isComponent() )
        {
          name = getContainerRemoteScriptingFormName() ;
        }
        else
        {
           if ( remoteScriptForm != null )
           {
                name = remoteScriptForm.getName() ;
           }
        }

        return name ;

    }

    /**
     * Generate the JavaScript code needed to populate the tree.
     *
     * @param tree - The TreeView to be loaded.
     * @param treeModel - The TreeModel to use when setting the TreeView model of the tree.
     * @param sb - The StringBuffer to insert additional JavaScript code.
     * @param selectedPeriod - AxisStartTree and axisEndTree selectedPeriod value
     *
     */
    private void populateJSTreeView( final TreeView tree ,
                                     final TreeModel treeModel ,
                                     final StringBuffer sb ,
                                     final String selectedPeriod
                                   )
    {

        // The throwaway createNodes call runs only when the model changes. Its text is discarded;
        // the call is made for its effect on the tree before the node search below.
        if (tree != null && sb != null)
        {

               // Generate the JavaScript code that will construct the treeView

               TreeViewFull treeViewFull = new TreeViewFull( tree );

               // Create the JavaScriptNodes by parsing the treeModel.

               if ( treeModel != null && !treeModel.equals(tree.getModel() ))
               {
                  tree.setModel( treeModel );
                  treeViewFull.createNodes(new StringBuffer( 30 ) );
               }

               if ( selectedPeriod != null )
               {
                    TreeNodeInterface node = null ;
                    TreeNodeInterface root = tree.getRoot();
                    if ( root != null )
                         node = TreeView.findNode( selectedPeriod , root ) ;

                    // Expands the found node and every ancestor up to the root. For example, a
                    // month under a quarter under a year expands all three. When the period is not
                    // found, node is null and nothing is expanded.
                    for ( ; node != null ; node = (TreeNodeInterface) ((TreeNode)node).getParent() )
                    {
                        node.setExpanded( true );
                    }
               }

               // Appends the node-building code to the shared output, then points the parent's
               // tree object at the level-0 node variable.
               treeViewFull.createNodes(sb);

               // Generate the JavaScript code that sets the root of the treeView.

               sb.append( "\nparent." )
                 .append( tree.getId() )
                 .append( ".setRoot(sas_TreeView_level0);" ) ;

              // Selection is requested only when there is a selected period. The period is
              // escaped, but the tree id is not.
              if ( selectedPeriod != null )
              {
                   sb.append( "\nparent." )
                     .append( getJavaScriptOLAPTimeBasedFilterSelectorVariableName() )
                     .append( ".selectTreeViewNode(" )
                     .append( "'" )
                     .append(  tree.getId() )
                     .append( "'" )
                     .append( "," )
                     .append( "'" )
                     .append(  Strings.escapeForJavaScript( selectedPeriod ) )
                     .append( "'" )
                     .append( ");" ) ;
                }

           }

    }

   /**
    * This class implements the TreeView.TreeNodeTransform interface
    * and performs a transformation by setting the name, text, and
    * URL values of a node.
    */
    @SASScope
    public static class TreeNodeTransform implements TreeView.TreeNodeTransform
    {

        /**
         * Set the Parameters ( name , text and value ) for a TreeNodeInterface.
         *
         * @param node -  the TreeNodeInterface.
         * @param name - Name of the node.
         * @param text  - Text of the node
         * @param value - Value of the node
         */
        private void setParms( final TreeNodeInterface node , final String name , final String text , final String value )
        {
              // The value goes into the node's URL slot, so the member value can be read from both
              // the node name and its URL.
              node.setName( name );
              node.setText( text );
              node.setURL(value);
        }

      /**
       * Creates the specified TreeNodeInterface based on the provide object.
       *
       * @param node - The tree node to modify.
       * @param obj - Object that defines the node values.
       */
        public void transform(TreeNodeInterface node, Object obj)
        {
            // Objects of any other type leave the node unchanged. For a member, the name and URL
            // get its value and the text gets its label.
            if (obj instanceof OLAPMemberTreeNode)
            {
              final OLAPMemberTreeNode n = (OLAPMemberTreeNode) obj;
              setParms( node , n.getValue() , n.getLabel() , n.getValue()  );
            }
        }

  }

  /**
   * Stays null until setComponentValues stores the trees, so close() on a panel that was never
   * rendered does nothing beyond the superclass.
   */
  private HttpSession _session = null;

  /**
   * Runs the superclass close first, then removes both trees from the session by id. A missing
   * tree or a null tree id is skipped.
   */
  public void close()
  {
     super.close();
    
     if (_session == null)
     {
       return;
     }

     TreeView tree = (TreeView)getComponent("OTFS_START_TREE");
     if ((tree != null) && (tree.getId() != null))
     {
        _session.removeAttribute(tree.getId());
     }
     tree = (TreeView)getComponent("OTFS_END_TREE");
     if ((tree != null) && (tree.getId() != null))
     {
        _session.removeAttribute(tree.getId());
     }
  }
}

package com.ralnoro.servlet.tbeans.olaptableview;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.servlet.tbeans.BaseActionTransformation2;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The BaseOLAPDrillState is an abstract class 
 * that is used as the base for other drill 
 * state viewers.<br>
 * <br>
 * The drillState with BaseOLAPDrillState 
 * is stored in a java.util.List of 
 * DrillStateInfo objects with one DrillStateInfo
 * object for each dimension. <br>
 */

@SASScope("ALL")
public abstract class BaseOLAPDrillState extends BaseActionTransformation2
        implements ContentsChangedListener {

    /**
     * Prefix for every resource key this class looks up, as in "BaseOLAPDrillState." plus
     * "drillStateTitle.txt".
     */
    @SASScope
    public static final String RB_KEY = "BaseOLAPDrillState.";

    /**
     * Title is always displayed
     */
    public static final int TITLE_ALWAYS = 0;

    /**
     * Title is never displayed
     */
    public static final int TITLE_NEVER = 2;

    /**
     * Title is displayed when there are drill state values
     */
    public static final int TITLE_WHEN_CONTENT = 4;
    
    @SASScope
    protected static final String DRILLSTATE_CLASS_NAME = "olapDrillState";
    @SASScope
    protected static final String DRILLSTATE_LABEL = "olapDrillStateLabel";
    @SASScope
    protected static final String DRILLSTATE_ITEM = "olapDrillStateItem";
    
    @SASScope
    protected List drillState;

    private DrillStateProvider _drillStateProvider;
    private boolean _drillStateDirty = true;
    
    private int labelType;
    private static final String NAME_PREFIX = "ods";
    
    
    private String separatorImage;
    private String separator;
    private int horizontalAlignment;
    private int cellSpacing;
    private int cellPadding;
    private String styleClassPrefix;
    private boolean useCachedTuples;
    private String title;
    
    private int isTitleDisplayed;
    private String noDrillStateText;
    private boolean isNoDrillStateDisplayed;
    private boolean includeAllMember;

    /**
     * Creates and initializes an empty BaseOLAPDrillState object.
     *
     * The default setting for the following values are:
     * <pre>
     *         separator:      is null.
     *         separatorImage: is not initialized.
     *         horizontalAlignment:  99
     *         cellPadding: 0px
     *         cellSpacing: 0px
     *         labelType:  0
     *         drillState: empty list
     *         useCachedTuples: true
     *         includeAllMember: false
     *         isTitleDisplayed:  2
     *         isNoDrillStateDisplayed: false
     *         title: RB.getStringResource("BaseOLAPDrillState.", "drillStateTitle.txt", locale)
     *         noDrillStateText: RB.getStringResource("BaseOLAPDrillState.", "noDrillStateApplied.txt", locale)
     *
     *         styleClassPrefix: not initialized.
     * </pre>
     *
     * @see #setIncludeAllMember
     * @see #setUseCachedTuples
     * @see #setActionSupportType
     * @see #setActionProvider
     *
     */
    public BaseOLAPDrillState() {
        super();
        // Each instance gets its own generated id built from the "ods" prefix.
        setId(Util.getName(NAME_PREFIX));
        cellSpacing = 0;
        cellPadding = 0;
        horizontalAlignment = 99;
        // Starts as an empty list, and _captureDrillState never returns null, so code that
        // iterates drillState never sees null.
        drillState = new ArrayList(0);
        setActionSupportType("OLAP_DRILLSTATE_SUPPORT");
        labelType = 0;
        useCachedTuples = true;
        includeAllMember = false;

        // By default the title is never shown. Under isVisible, that hides the viewer whenever it
        // has a non-empty title and no drill state.
        setTitleDisplayed(TITLE_NEVER);
        setNoDrillStateTextDisplayed(false);

        setTitle(RB.getStringResource(RB_KEY, "drillStateTitle.txt", getLocale()));
        setNoDrillStateText(RB.getStringResource(RB_KEY, "noDrillStateApplied.txt", getLocale()));

    }

    /** 
     * Returns the OLAPDataSetInterface used to access the
     * cube information and drill state.
     * @return OLAPDataSetInterface
     */
    public OLAPDataSetInterface getModel() {
        DrillStateProvider drillStateInfo = getDrillStateProvider();
        if (drillStateInfo instanceof OLAPDataSetDrillStateProvider) 
            return ((OLAPDataSetDrillStateProvider)drillStateInfo).getDataSet();
        else
            return null;
    }
    
    
    /** 
     * Sets the OLAPDataSetInterface used to access the
     * cube information and drill state. 
     * 
     * @param model OLAPDataSetInterface
     */
    public void setModel(OLAPDataSetInterface model) {
        DrillStateProvider drillStateProvider = null;
        // The BusinessQueryProviderInterface check must come before the plain non-null branch, or
        // such models would lose their query provider. A null model gives a null provider, which
        // makes isVisible return false.
        if (model instanceof BusinessQueryProviderInterface) {
            drillStateProvider = new OLAPDataSetDrillStateProvider(model, (BusinessQueryProviderInterface)model);
        } else if (model != null) {
            drillStateProvider = new OLAPDataSetDrillStateProvider(model);
        }
        setDrillStateProvider(drillStateProvider);
    }      
    
    /**
     * Gets the object providing drill state info
     * @return DrillStateProvider
     */
    @SASScope
    public DrillStateProvider getDrillStateProvider() {
        return _drillStateProvider;
    }

    /**
     * Sets the object providing drill state info
     * @param drillStateProvider DrillStateProvider
     */
    @SASScope
    public void setDrillStateProvider(DrillStateProvider drillStateProvider) {
        // Setting the same provider again leaves the dirty flag alone, so the cached drill state
        // is not discarded needlessly.
        if (_drillStateProvider == drillStateProvider)
            return;

        _drillStateProvider = drillStateProvider;
        // Only marks the drill state stale. The new provider is not queried until
        // isDrillStateEmpty or captureDrillState runs.
        setDrillStateDirty(true);
    }


    /**
     * Returns true if drill state info needs to be refreshed,
     * otherwise returns false.
     * 
     * @return boolean true if drill state needs to be refreshed
     */
    protected boolean isDrillStateDirty() {
        return _drillStateDirty;
    }

    /**
     * Sets whether drill state info needs to be refreshed.
     * Setting to true on a change of DrillStateProvider,
     * or on a ContentsChanged event.
     * @param dirty boolean
     */
    protected void setDrillStateDirty(boolean dirty) {
        _drillStateDirty = dirty;
    }
    
    
    /**
     * Store the current drill state and housekeeping 
     * to indicate the info is not dirty.
     */
    @SASScope
    public void captureDrillState() {
        // The list is replaced before the flag is cleared, so the state is never marked clean
        // while still holding the old list.
        drillState = _captureDrillState();
        setDrillStateDirty(false);
    }

    /**
     * Capture the current drill state using the drill state provider,
     * including All Members value
     * 
     * @return List -  List of DrillStateInfo objects
     */
    private List _captureDrillState() {
        // get the drill state info as a list of DrillStateInfo objects
        DrillStateProvider drillStateProvider = getDrillStateProvider();

        // Without a provider the drill state is an empty list, never null.
        if (drillStateProvider == null) {
            return new ArrayList(0);
        }

        List rval = 
            drillStateProvider.getDrillStateInfo(getIncludeAllMember(), getUseCachedTuples());
        // A provider may return null, and it is normalized to an empty list so callers can iterate
        // without checks.
        if (rval == null)
            rval = new ArrayList(0);

        return rval;
    }


   /**
    * Sets the label type. Valid values are 0, 1 and 2.
    *
    * @param labelType   the label type
    *
    * @throws IllegalArgumentException if the label type is not valid
    */
    public void setLabelType(int labelType) {
        // Only 0, 1 and 2 are accepted. Anything else throws and leaves the current label type
        // unchanged.
        if (labelType != 1 &&
            labelType != 2 &&
            labelType != 0) {
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "invalidType.txt", getLocale()));
        }
        this.labelType = labelType;
    }


    /**
     * Gets the label type for the drill state viewer.
     * 
     * @return the label type
     */
    public int getLabelType() {
        return labelType;
    }
    
    /**
     * Sets whether or not to include the all member.
     * Default value:  <code>false</code>
     * 
     * @param includeAllMember  either true or false
     * 
     * @see #getIncludeAllMember()
     */    
    @SASScope
    public void setIncludeAllMember(boolean includeAllMember) {
        this.includeAllMember = includeAllMember;
    }

    /**
     * Returns whether or not to include the all member.
     * 
     * @return boolean
     * 
     * @see #setIncludeAllMember
     */    
    @SASScope
    public boolean getIncludeAllMember() {
        return includeAllMember;
    }
    
 
      
    /**
     * Returns the value (default = true) for whether or not this 
     * object is currently using the cached tuple values when creating
     * drill state values.
     *
     * @see #setUseCachedTuples
     * @return a boolean
     */
    public boolean getUseCachedTuples() {
        return useCachedTuples;
    }

    /**
     * Sets whether or not this object should use the cached tuple  
     * values when creating drillState values.<br>
     * <br>
     * Changing this setting marks the drill state as needing
     * to be refreshed.
     *
     * @param useTupleCache
     *    true to use the cached tuple values
     */
    public void setUseCachedTuples(boolean useTupleCache) {
        // Setting the same value again is ignored, so the drill state is not recaptured for
        // nothing.
        if (useCachedTuples == useTupleCache)
            return;
        
        useCachedTuples = useTupleCache;
        setDrillStateDirty(true);
    }

    /**
     * Notifies this BaseOLAPDrillState object that the <code>actionProvider</code>
     * has changed.<br>
     * <br>
     * When the event is an ActionProviderEvent, the drill state is
     * marked as needing to be refreshed.
     *
     * @param event a ContentsChangedEvent
     */
    public void contentsChanged(ContentsChangedEvent event) {
        if (event instanceof ActionProviderEvent) {
          // Only the dirty flag is set here. The recapture happens lazily the next time drill
          // state is needed. Other event types are ignored.
          setDrillStateDirty(true);
        }
    }


    /**
     * Calls the superclass's <code>setActionProvider()</code> and
     * registers this object as a contents changed listener
     * on the new <code>actionProvider</code>.
     *
     * @param actionProvider the action provider for this base OLAP drill state
     */
    public void setActionProvider(HttpActionProvider actionProvider) {
          // The listener is removed from the old provider first, so this object stops reacting to
          // a provider it no longer uses. This runs even when the same provider is passed again.
          HttpActionProvider oldActionProvider = getActionProvider();
          if (oldActionProvider != null)  oldActionProvider.removeContentsChangedListener(this);
          super.setActionProvider(actionProvider);
          if (actionProvider != null)
            actionProvider.addContentsChangedListener(this);
    }

    /**
     * Sets the separator to the specified text.
     *
     * @see #getSeparator
     * @see #setSeparatorImage(String)
     * @see #getSeparatorImage
     *
     * @param separator  the separator
     */
    public void setSeparator(String separator) {
        this.separator = separator;
    }

    /**
     * Returns the text used to separate items in the 
     * drill state viewer
     * 
     * @return String 
     * 
     * @see #setSeparator
     * @see #setSeparatorImage(String)
     */
    public String getSeparator() {
        return separator;
    }

    /**
     * Specifies a path to a image file to use as the separator
     * between items in the drill state viewer.
     * 
     * @see #getSeparatorImage
     * @see #setSeparator(String)
     * @see #getSeparator() 
     *
     *@param separatorImage A valid file name or URI that references a
     *                      local or a download version of the image.
     */
    public void setSeparatorImage(String separatorImage) {
        this.separatorImage = separatorImage;
    }

    /**
     * Returns the name or URL of the separator image
     *
     * @return String     the name or URI of the separator image
     *
     * @see #setSeparatorImage
     * @see #setSeparator
     */
    public String getSeparatorImage() {
        return separatorImage;
    }


    
    
    /**
     * Returns the horizontal alignment setting for this drill state viewer.
     *
     * @return An int representation of the horizontal alignment setting
     *
     * @see  #setHorizontalAlignment
     */
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Sets the horizontal alignement value for this drill state viewer.
     * The valid alignment values are 0, 2, 4 and 99; other values are ignored.
     *
     * @param align the horizontal alignment for this drill state viewer
     */
    public void setHorizontalAlignment(int align) {
        // Only 0, 2, 4 and 99 are kept, and other values silently leave the previous alignment.
        // The constructor's default is 99.
        switch (align) {
        case 0:
        case 2:
        case 4:
        case 99:
            horizontalAlignment = align;
            break;
        default:
            // invalid alignment choice
            // leave alignment as is
            break;
        }
    }

    /** 
     * Returns the number of pixels of spacing between cells
     * 
     * @see #setCellSpacing
     * 
     * @return an int
     */
    public int getCellSpacing() {
        return cellSpacing;
    }

    /** 
     * Sets the number of pixels of spacing between cells
     * 
     * @see #getCellSpacing
     * 
     * @param cellSpacing
     */
    public void setCellSpacing(int cellSpacing) {
        this.cellSpacing = cellSpacing;
    }

    /** 
     * Returns the number of pixels of padding in each drill state viewer cell
     * 
     * @see #setCellPadding
     * 
     * @return an int
     */
    public int getCellPadding() {
        return cellPadding;
    }

    /** 
     * Sets the number of pixels of padding in each drill state viewer cell.
     * 
     * @see #getCellPadding
     * 
     * @param cellPadding
     */
    public void setCellPadding(int cellPadding) {
        this.cellPadding = cellPadding;
    }


    /**
     * Returns the style class prefix used when styling
     * the parts of the drill state viewer.
     * 
     * @see #setStyleClassPrefix
     * 
     * @return String representing the style class prefix
     */
    @SASScope
    public String getStyleClassPrefix() {
        return styleClassPrefix;
    }

    /**
     * Sets the style class prefix used when styling
     * the parts of the drill state viewer.
     * 
     * @see #getStyleClassPrefix
     * 
     * @param styleClassPrefix
     */
    @SASScope
    public void setStyleClassPrefix(String styleClassPrefix) {
        this.styleClassPrefix = styleClassPrefix;
    }

    /**
     * Returns false if there is no drill state provider, if the superclass
     * reports this component as not visible, or if the title is not always
     * displayed, the title is not empty and there is no drill state.
     * 
     * @return boolean - true if this drill state viewer should be rendered
     */
    public boolean isVisible() {

        // These checks go from cheapest to most costly. isDrillStateEmpty may recapture drill
        // state, so it is reached only when a provider exists and the superclass reports the
        // viewer visible.
        if (getDrillStateProvider() == null) {
            return false;
        }

        if (!super.isVisible()) {
            return false;
        }

        // TITLE_NEVER and TITLE_WHEN_CONTENT behave the same here. For example, a title of "Drill
        // State" with TITLE_NEVER and no labels hides the viewer. A null or empty title keeps it
        // visible even with no drill state.
        if ( (getTitleDisplayed() != TITLE_ALWAYS) &&
             (getTitle() != null) &&
             (getTitle().length() > 0) &&
              isDrillStateEmpty()) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns true if there is no drill state, otherwise returns false.
     * 
     * @see #isVisible
     * 
     * @return boolean
     */
    private boolean isDrillStateEmpty() {

        // make sure the latest drill state is captured
        if (isDrillStateDirty()) {
            // Recaptures lazily, only after a provider change, a tuple-cache change or an action
            // provider event has marked the state dirty.
            captureDrillState();
        }
        Iterator drillStateItor = drillState.iterator();
        while (drillStateItor.hasNext()) {  // iterate through the dimensions

            // drillState value for a single dimension
            DrillStateInfo dimensionDrillInfo = (DrillStateInfo)drillStateItor.next();

            // labels on the single dimension
            List dsLabels = dimensionDrillInfo.getDrillStateLabels();
            // A dimension whose label list is null or empty does not count as content. One label
            // in any dimension makes the state non-empty.
            if (dsLabels != null && dsLabels.size() > 0) {
                return false;
            }
        }
        
        return true;
    }

    /**
     * Sets the title for this drill state viewer.
     *
     * @param title this drill state viewer's title
     *
     * @see #getTitle
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the title for this drill state viewer.
     *
     * @return String
     *
     * @see #setTitle
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets whether the title displayed or not.
     * If set to TITLE_ALWAYS, the title is always displayed.
     * If set to TITLE_NEVER, the title is never displayed.
     * If set to TITLE_WHEN_CONTENT, the title is only displayed
     *   if there are items in the state information.
     *
     * @param visible one of TITLE_ALWAYS, TITLE_NEVER or TITLE_WHEN_CONTENT
     *
     * @see #getTitleDisplayed
     */
    public void setTitleDisplayed(int visible) {
        // The value is not checked, so anything other than the three TITLE_ constants is stored as
        // given. isVisible treats any value other than TITLE_ALWAYS like TITLE_NEVER.
        isTitleDisplayed = visible;
    }

    /**  
     * Returns an int indicating whether the title always displays,
     * never displays, or displays only when OLAP state is applied.
     *
     * @return int TITLE_ALWAYS if title always displays
     *             TITLE_NEVER if title never displays
     *             TITLE_WHEN_CONTENT if title displays when olap state applied
     *
     * @see #setTitleDisplayed
     */
    public int getTitleDisplayed() {
        return isTitleDisplayed;
    }

    /**
     * Sets the text that displays when no OLAP state
     * is applied.
     *
     * @param noDrillStateText String to display when no drill state applied.
     *
     */
    public void setNoDrillStateText(String noDrillStateText) {
            this.noDrillStateText = noDrillStateText;
    }

    /**  
     * Returns a String indicating the text that displays when no OLAP state
     * values are applied.
     *
     * @return String to display when no drill state applied
     *
     * @see #setNoDrillStateText
     */
    public String getNoDrillStateText() {
        return noDrillStateText;
    }

    /**
     * Sets whether the no-OLAP-state text displayed or not.
     *
     * @param isNoDrillStateTextDisplayed True if "no drill state is applied" text is displayed,
     *                       false otherwise.  False is the default.
     *
     * @see #getNoDrillStateText()
     */
    public void setNoDrillStateTextDisplayed(boolean isNoDrillStateTextDisplayed) {
            // Only stores the flag. isVisible does not consult it.
            isNoDrillStateDisplayed = isNoDrillStateTextDisplayed;
    }

    /**
     * Returns whether the text specified by the setNoDrillStateText()
     * method displays when no drill state values are applied.
     * The default is false.
     *
     * @return True if "no olap state applied" text is displayed,
     *         false otherwise.
     *
     * @see #getNoDrillStateText()
     * @see #setNoDrillStateTextDisplayed(boolean)
     */
    public boolean isNoDrillStateTextDisplayed() {
        return isNoDrillStateDisplayed;
    }

}

package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.servlet.commands.jdbc.export.Util;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.LocationInterface;
import com.ralnoro.servlet.util.ClientInfo;
import com.ralnoro.storage.jdbc.export.SAStoExcelUtil;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.visuals.tableview.CombiningRendererInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This Class renders table cell contents by injecting transformation actions
 * into a CompositeCellContentsRenderer. The actions can place components to
 * the left or right of the cell data, or replace it, and can add styles to
 * the cell.
 */
@SASScope("ALL")
public class ConditionTableCellRenderer extends DefaultTableCellRenderer
	implements TargetInterface, CombiningRendererInterface {
	
    private List actions_ = new ArrayList();
    private TableCellRenderer backupRenderer_ = null;
    private StyleInfo actionStyleInfo_ = null;
    
    /** Constructor */
    public ConditionTableCellRenderer(){
        super( new CompositeCellContentsRenderer());
    }
    /** Constructor */
    public ConditionTableCellRenderer(TableCellContentsRenderer cRenderer){
        super(cRenderer);
    }
    /** Collects an action to apply when the cell is written. */
    @SASScope()
    public void execute( ActionInterface action) {
        actions_.add( action);
    }
    /**
     * Renders three table cells: the left component, the data and the right component.
     */
    @SASScope()
    public void writeWithExtraColumns( PrintWriter out
                                     , AbstractBaseTableView table
                                     , ActionList cellActions
                                     , String name
                                     , Object dataCell
                                      ) throws IOException {
    	String removeBorders = "BORDER-RIGHT: none; PADDING-RIGHT: 0px;";
    	String noWidthIE = "width: 0%;";
    	String noWidthFF = "width: 1px;";
    	String noWidth;
    	ClientInfo info = new ClientInfo(table.getRequest());
    	// Browsers other than Firefox get a width of 0%. Firefox gets 1px instead.
    	if(info.isFirefox()) noWidth = noWidthFF;
    	else noWidth = noWidthIE;
        String preventWidthAllocationStyle = noWidth;
        String hideColumnStyle = noWidth+" padding: 0px;";
        // Components are built from the collected actions before the left and right components are
        // checked. Without this step both checks would find null and would hide the side cells.
        createComponents(); // force component creation again
        CompositeCellContentsRenderer contentsRenderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
        // Positions used here: 1 is the left component, 3 is the data, 2 is the right component,
        // and writeWithoutExtraColumns uses 4 for everything in one cell. The cells are written in
        // order 1, 3, 2, so that they come out left to right.
        contentsRenderer.setRenderPosition( 1);
        if ( contentsRenderer.getLeftComponent() != null){
            write( out, table, "", name, null, removeBorders+preventWidthAllocationStyle,false);
        } else {
            // If there is no component to the left then hide the table cell.
            write( out, table, "", name, null, removeBorders+hideColumnStyle,false);
        }
        
        contentsRenderer.setRenderPosition( 3);
        write( out, table, dataCell, name, cellActions, removeBorders,false);
        
        contentsRenderer.setRenderPosition( 2);
        if ( contentsRenderer.getRightComponent() != null){
            write( out, table, "", name, null, preventWidthAllocationStyle,false);
        } else {
            // If there is no component to the right then hide the table cell.
            write( out, table, "", name, null, hideColumnStyle,false);
        }
        // reset clears the actions and the chain, so every cell has to collect its actions and be
        // combined again.
        reset();
    } 
    /**
     * Renders three Table <td>s with the middle component being the contents of <paramref name="dataCell" />
     * written by <paramref name="renderer" />. The left and right cells are written by <paramref name="dcr" />
     * with a rowSpan of <paramref name="rowSpan" />.
     */
    @SASScope
    static public void writeWithExtraColumns( PrintWriter out
                                , AbstractBaseTableView table
                                , ActionList cellActions
                                , String name
                                , Object dataCell
                                , TableCellRenderer renderer
                                , TableCellRenderer dcr
                                , int  rowSpan
                                , HttpServletRequest request
                                 )  throws IOException {
        // preserve styling by injecting into vars preserving orig contexts
        // This can be done because both DefaultTableCellRenderer and Label implement
        // StyleInterface
        StyleInfo originalRendererStyleInfo = ((StyleInterface)renderer).getStyleInfo();
        // put a hack in for empty data cell marker text for renderer. Is done here
        // to make this rendering context specific
        Label label = (Label)dcr.getTableCellContentsRenderer();
        // The null-text string of the side cells' label is swapped out only while they are
        // written, and is put back at the end. This way the same label behaves normally in other
        // places.
        String origNull = label.getNullTextString();
        label.setNullTextString("<span style=\"font-size:1px\">&#160;</span>");
        ((BaseTableCell)dcr).setRowSpan( rowSpan );
        StyleInfo modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());

        // The style prefixes come before the renderer's original style, so any matching property
        // in the original style, which comes later, still takes effect.
        modifiedRendererStyleInfo.setStyle( "border-right: none; width: 0%; padding: 0px;" + originalRendererStyleInfo.getStyle());
        ((StyleInterface)dcr).setStyleInfo( modifiedRendererStyleInfo );
        dcr.write( out, table, "", name, null);
        
        // Render contents
        modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());
        modifiedRendererStyleInfo.setStyle( "border-right: none; padding-right: 0px;" + originalRendererStyleInfo.getStyle());
        ((StyleInterface)renderer).setStyleInfo( modifiedRendererStyleInfo );
        renderer.write( out, table, dataCell, name, cellActions);
       
        modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());
        modifiedRendererStyleInfo.setStyle( "width: 0%; padding: 0px;" + originalRendererStyleInfo.getStyle());
        ((StyleInterface)dcr).setStyleInfo( modifiedRendererStyleInfo );
        dcr.write( out, table, "", name, null);
        // restore styling
        label.setNullTextString( origNull );
        ((StyleInterface)renderer).setStyleInfo(originalRendererStyleInfo);
        ((StyleInterface)dcr).setStyleInfo(originalRendererStyleInfo);// restore orig ctxt
    }
    
    /*
     * Same as writeWithExtraColumns, but with Excel specific requirements.
     */
    @SASScope()
    public void writeWithExtraColumnsForExcel( PrintWriter out
            , AbstractBaseTableView table2
            , ActionList cellActions
            , String anchorName
            , Object dataCell
            )throws IOException {
    	String removeBorders = "BORDER-RIGHT: none; BORDER-LEFT:none; PADDING-RIGHT: 0px;"; 
    	CompositeCellContentsRenderer contentsRenderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
    	contentsRenderer.setRenderForExcel(true);
    	String customAttributes = getCustomAttributes();
    	contentsRenderer.setRenderPosition( 1);
    	// A text component in the left cell marks that Excel cell as text. The saved attributes
    	// are restored right after the write, so the directive does not carry over to the next
    	// cell.
    	if(isTextAction())
    		setCustomAttributes(SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE);
    	write( out, table2, "", anchorName, null, removeBorders, true);
    	setCustomAttributes(customAttributes);

		// Write out the data at position 3.
		contentsRenderer.setRenderPosition( 3);
		StyleInfo currentStyleInfo = getStyleInfo();
		BaseTransformation replacementComponent = contentsRenderer.getReplacementComponent();
      	if( replacementComponent != null ){
      		if(replacementComponent instanceof TextAction)
      			setCustomAttributes(SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE);
      	}else if((table2 instanceof OLAPTableView) && SAStoExcelUtil.isNumericMissingValue(dataCell.toString().trim())){
//			If its numeric missing value then we need to respect the Excel specific value.. The caller should 
//			take care of this.. so we just return empty string here
			dataCell = "";
      	}else if((table2 instanceof BaseTableView) && 
//      			If its numeric missing value then we need to respect the Excel specific value.. The caller should 
//    			take care of this.. so we just return empty string here
      			Util.isNumericMissingValue((BaseTableView)table2, dataCell.toString().trim())) {
      		// A missing value is written as an empty cell, and no Excel directives are added for
      		// it.
      		dataCell = "";
      	}else{
      		addExcelXMLDirectives(table2, customAttributes, dataCell.toString());
      	}
      	write( out, table2, dataCell, anchorName, null, removeBorders, true);
      	setCustomAttributes(customAttributes);
      	// The style info is restored because addExcelXMLDirectives may change the attributes and
      	// style of this cell.
      	setStyleInfo(currentStyleInfo);
      	contentsRenderer.setRenderPosition( 2);
      	if(isTextAction())
      		setCustomAttributes(SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE);
      	write( out, table2, "", anchorName, null, "BORDER-LEFT:none; PADDING-RIGHT: 0px;",true);
      	setCustomAttributes(customAttributes);
      	// The Excel flag is switched off again before reset, so later HTML rendering with the same
      	// renderer is not affected.
      	contentsRenderer.setRenderForExcel(false);
        reset();
    }
    /**
     * Adds the Excel related directives into the tdbean
     * @param table
     * @param customAttributes
     * @param formattedValue is the formatted value of the cell or null
     */
    private void addExcelXMLDirectives(AbstractBaseTableView table, String customAttributes, String formattedValue){
    	if(table instanceof OLAPTableView){
              OLAPTableView olapTable = (OLAPTableView) table;
              Util.addExcelXMLDirective(this, olapTable.getCurrentCellRawValue()
					, olapTable.getCurrentCellFormat()
					, Util.getDataLocale(table)
					, formattedValue
					, AbstractBaseTableView.DEFAULT_EXPORT_NUMERIC_CUSTOM_FORMATED_VALUES_AS_TEXT);
    	}else if(table instanceof BaseTableView ){
    		// Integer.MIN_VALUE is kept as the index when there is no column model or no column.
    		// The columns of the table view are 1-based, which is why 1 is subtracted before
    		// getColumn and 1 is added to the model index afterwards.
    		int colModelIndex = Integer.MIN_VALUE;
    		BaseTableView baseTableView = (BaseTableView) table;
    		TableColumnModel cModel = baseTableView.getColumnModel();
    		if(cModel != null) {
    			TableColumn column = cModel.getColumn(baseTableView.getCurrentColumn()-1);
    			if(column != null) colModelIndex = column.getModelIndex()+1;
    		}
    		Util.addExcelXMLDirective(this, baseTableView.getModel()
					, baseTableView.getCurrentRow()
					, colModelIndex
					, Util.getDataLocale(table)
					, customAttributes
					, formattedValue
					, baseTableView.isExportNumericCustomFormattedValuesAsText(colModelIndex));
    	}else setCustomAttributes(
				(customAttributes != null ? (customAttributes+SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE) : SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE));
    }
    /**
     * Adds the Excel related directives into the tdbean
     * @param table
     * @param customAttributes
     */
    private void addExcelXMLDirectives(AbstractBaseTableView table, String customAttributes){
    	this.addExcelXMLDirectives(table, customAttributes, null);
    }
    /**
     * Renders the contents in a single table cell
     */
    @SASScope
    public void writeWithoutExtraColumns( PrintWriter out
                                        , AbstractBaseTableView table
                                        , ActionList cellActions
                                        , String name
                                        , Object dataCell
                                        , boolean isExcel
                                         ) throws IOException {
        CompositeCellContentsRenderer contentsRenderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
        contentsRenderer.setRenderPosition( 4);
        write( out, table, dataCell, name, cellActions, null, isExcel);
        reset();
    }
    
    /**
     * Renders only the center (data) component in a table cell
     */
    @SASScope
    public void writeCenterComponent( PrintWriter out
                                        , AbstractBaseTableView table
                                        , ActionList cellActions
                                        , String name
                                        , Object dataCell
                                        , boolean isExcel
                                         ) throws IOException {
        CompositeCellContentsRenderer contentsRenderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
    	contentsRenderer.setRenderPosition( 3);
    	String customAttributes = getCustomAttributes();
    	StyleInfo currentStyleInfo = null;
    	if ( isExcel ) {
    		currentStyleInfo = getStyleInfo();
        	if((table instanceof OLAPTableView) && 
        			SAStoExcelUtil.isNumericMissingValue(dataCell.toString().trim())) {
//				If its numeric missing value then we need to respect the Excel specific value.. The caller should 
//				take care of this.. so we just return empty string here
        		dataCell = "";
        	}else if((table instanceof BaseTableView) &&
//  			If its numeric missing value then we need to respect the Excel specific value.. The caller should 
//  			take care of this.. so we just return empty string here
        			Util.isNumericMissingValue((BaseTableView)table, dataCell.toString().trim())){
        		dataCell = "";
        	}else {
        		addExcelXMLDirectives(table, customAttributes, dataCell.toString());
        	}
        }
    	write( out, table, dataCell, name, cellActions, null, isExcel);
        // The style is restored only for Excel, because it was saved only then. The custom
        // attributes are always restored.
        if ( isExcel ) setStyleInfo(currentStyleInfo); 
        setCustomAttributes(customAttributes);
        reset();        
    }
    
    /**
     * WARNING. This mod's <paramref name="condRenderer" /> state so original style info is returned. THis need to be restored.
     * @param condRenderer
     * @param override
     */
    @SASScope
    static public StyleInfo overrideStyle( TableCellRenderer condRenderer, String override){
        // The condRenderer must implement StyleInterface, or the cast fails. The caller owns the
        // returned original and has to set it back afterwards.
        StyleInfo originalStyleInfo = ((StyleInterface)condRenderer).getStyleInfo();
        // preserve styling by injecting into vars preserving orig contexts
        StyleInfo modifiedStyleInfo = new StyleInfo(originalStyleInfo==null?null:originalStyleInfo.getClassid());
        String origStyle = originalStyleInfo == null ? null : originalStyleInfo.getStyle();
        String newStyle = null;
        if ( origStyle == null || origStyle.length() == 0){
            newStyle = override;
        } else {
            // Example: the original style "color:red" with the override "width: 0%;" gives
            // "color:red; width: 0%;".
            newStyle = origStyle + "; " + override;
        }
        modifiedStyleInfo.setStyle( newStyle);
        ((StyleInterface)condRenderer).setStyleInfo( modifiedStyleInfo );
        return originalStyleInfo;
    }
    
    private void overrideActionStyle(ActionList theseActions) {
    	if (null==theseActions) {
    		return;
    	}
      
    	Iterator i = theseActions.getActions().iterator();
    	while( i.hasNext() ) {
    		Object temp = i.next();
    		if(temp instanceof Action) {
    			Action thisAction = (Action)temp;
    			// Each Action gets the current style of this cell. getStyleInfo() must not be null
    			// at this point.
    			thisAction.putValue("ACTION_STYLE", getStyleInfo().getStyle());
    		}
    	}
    }
    
    /**
     * Writes the cell, merging the styles of the actions and of the backup renderers.
     * If <paramref name="strictStyleOverride" /> is not null it is appended to the style.
     */
    @SASScope
    public void write( PrintWriter out
                     , AbstractBaseTableView table
                     , Object value
                     , String name
                     , ActionList actions
                     , String strictStyleOverride
                     , boolean isExcel
                  ) throws IOException {

        // Without actions, a plain backup renderer writes the cell itself, and only the strict
        // override is applied to its style. If the backup is also a ConditionTableCellRenderer,
        // its actions must be combined, so the else branch is taken.
        if ( actions_.size() == 0 && backupRenderer_!= null && !(backupRenderer_ instanceof ConditionTableCellRenderer)){
            // preserve styling by injecting into vars preserving orig contexts
            StyleInfo originalBackupStyleInfo = overrideStyle(backupRenderer_, strictStyleOverride);
            backupRenderer_.write( out, table, value, name, actions);
            ((StyleInterface)backupRenderer_).setStyleInfo(originalBackupStyleInfo);
        } else {
            StyleInfo originalStyleInfo = getStyleInfo();
            StyleInfo oldStyleInfo = originalStyleInfo;
            StyleInfo newStyleInfo = null;
            combineBackupActions();
            // set styles
            TableCellRenderer tempBackup = getDeepestBackupRenderer();
            if ( isBackupJustForStyle( tempBackup)){
                StyleInfo buSI = ((StyleInterface)tempBackup).getStyleInfo();
                if ( oldStyleInfo == null){
                    oldStyleInfo = buSI;
                } else if ( buSI != null){
                        // oldStyleInfo is never null here, so a copy is always made. The merge
                        // then happens on the copy and not on the renderer's own StyleInfo object.
                        oldStyleInfo = oldStyleInfo == null ? new StyleInfo() : new StyleInfo( oldStyleInfo);
                        mergeStyleInfos( buSI, oldStyleInfo, isExcel);
                        setStyleInfo( oldStyleInfo);
                }
            }
            // createNewStyleInfo also injects transformation actions into the composite renderer
            // as a side effect, so it runs on every write, even when it returns null.
            newStyleInfo = createNewStyleInfo();
            if ( newStyleInfo != null){
                mergeStyleInfos(oldStyleInfo, newStyleInfo, isExcel);                
                setStyleInfo( newStyleInfo);
           }
            if ( strictStyleOverride != null){
                overrideStyle( this, strictStyleOverride);
            }
            overrideActionStyle(actions);
            int origWidth = getWidth();
            if ( isExcel ) {
            	// In Excel the width is set to suit the component being written. The original
            	// width is returned so it can be restored after the write.
            	origWidth = overrideWidthsForExcel();
            }
            super.write( out, table, value, name, actions);
            // The original style is restored after every write, because the merged action and
            // backup styles only apply to this one cell.
            setStyleInfo( originalStyleInfo);
            if ( isExcel ) {
            	setWidth(origWidth);
            }
        }    
    }
    
    @Override
    public void write( PrintWriter out
                     , AbstractBaseTableView table
                     , Object value
                     , String name
                     , ActionList actions) throws IOException {
        write( out, table, value, name, actions, null, false);
    }
    
    /**
     * Clears the collected actions and resets the composite contents renderer,
     * also for the chained backup renderers.
     */
    @SASScope
    public void prepare() {
        actions_.clear();
        actionStyleInfo_ = null;
        TableCellContentsRenderer ccr = getTableCellContentsRenderer();
        if ( ccr instanceof CompositeCellContentsRenderer){
            CompositeCellContentsRenderer compositeRenderer = (CompositeCellContentsRenderer)ccr;
            compositeRenderer.reset();
        }
        
        if ( backupRenderer_ instanceof ConditionTableCellRenderer){
            ((ConditionTableCellRenderer)backupRenderer_).prepare();
        }
    }
    /** The Reset method clears the actions and removes all references to the
     * chained backup renderers.
     */
    @SASScope
    public void reset(){
        // prepare() runs before the chain is cut, because it follows backupRenderer_ to clear the
        // chained renderers' actions.
        prepare();// remove actions and composite components
        TableCellRenderer renderer = this;
        // The loop walks the whole chain and cuts every link. This means the next combineWith
        // calls start from an empty chain again.
        while( renderer instanceof ConditionTableCellRenderer){
            ConditionTableCellRenderer temp = (ConditionTableCellRenderer)renderer;
            renderer = temp.backupRenderer_;
            temp.backupRenderer_ = null;
        }
    }
    
    /** Method to put the old style (being rendered by the collapsed renderers) information
     * into the new style that is getting created via the actions.
     */
    private void mergeStyleInfos(StyleInfo oldStyleInfo, StyleInfo newStyleInfo, boolean isExcel) {
        String oldClassid = oldStyleInfo==null ? null: oldStyleInfo.getClassid();
        String newClassid = newStyleInfo.getClassid();
        if ( newClassid == null) {
            newStyleInfo.setClassid(oldClassid);
        } else if ( oldClassid != null && !oldClassid.equals( newClassid)) {
        	if(isExcel)
        		newStyleInfo.setClassid( newClassid);
        	else
        		newStyleInfo.setClassid( oldClassid + " " + newClassid);
        } else {
            newStyleInfo.setClassid( newClassid );
        }
        
        String oldStyle = oldStyleInfo==null ? null: oldStyleInfo.getStyle();
        String newStyle = newStyleInfo.getStyle();
        if ( newStyle == null){
            newStyleInfo.setStyle( oldStyle );
        } else if ( oldStyle == null || oldStyle.length() == 0){
            newStyleInfo.setStyle( newStyle );
        } else {
            // Styles are appended, so duplicate properties can occur.
            if (!oldStyle.endsWith(";")) {
            	oldStyle += ";";
            }
            // After the previous step oldStyle always ends with ";", so the separator here is
            // always a single space.
            String seperator = oldStyle.endsWith(";") ? " " : "; ";
            newStyleInfo.setStyle( oldStyle + seperator + newStyle);
        }
    }
    
    /**
     * This method gets generates the new style by parsing the
     * actions that have been set on this render.
     */
    @SASScope
    public StyleInfo createNewStyleInfo(){
        Map attrMap = new HashMap();
        int i = 0;
        for ( i=0; i < actions_.size(); i++ ){
            ActionInterface action = (ActionInterface)actions_.get(i);
            if ( action instanceof StyleAction ) {
               StyleAction styleAction = (StyleAction)action;
               // The previous class id is kept so that class ids from several style actions add
               // up, for example "a b", instead of the last one replacing the others.
               String oldStyleClassName = (String)attrMap.get("CLASSID");
               // Later actions replace earlier actions' values for the same style property.
               attrMap.putAll( styleAction.getActionAttributes() );
               // Text decoration is dropped whenever the current component is text or an image.
               if (isTextAction() || isImageAction()) {
            	   removeTextStyles(attrMap);
               }
               if(null != oldStyleClassName) {
            		   String newStyleClassName=(String)attrMap.get("CLASSID");
            		   if( (null != newStyleClassName ) && !newStyleClassName.equals(oldStyleClassName)) {
            			   attrMap.put("CLASSID",oldStyleClassName +" "+newStyleClassName);
            		   }
               }
            } else if ( action instanceof BaseTransformation){
                handleAction( action );
            }
        }
        StyleInfo style = mergeStyles(attrMap);
        // Null means that no action added a class or a style. In that case actionStyleInfo_ keeps
        // its old value.
        if(styleIsNotEmpty(style)) {
            actionStyleInfo_ = style;
        	return style;
        }
        return null;
    }
    /**
     * This method creates the components that get rendered by the ConditionTableCellRenderer from the actions.
     */
    @SASScope
    public void createComponents(){
        int i = 0;
        for ( i=0; i < actions_.size(); i++ ){
            ActionInterface action = (ActionInterface)actions_.get(i);
            if ( action instanceof BaseTransformation){
                handleAction( action );
            }
        }
    }
    /*
     * Removes the text decoration style.
     */
    private void removeTextStyles(Map styleMap) {
		styleMap.remove("TEXT-DECORATION");
	}
    
    private boolean styleIsNotEmpty(StyleInfo style) {
    	return ((style.getClassid()!=null && style.getClassid().length()>0) ||
    			(style.getStyle()!=null && style.getStyle().length()>0));
    }
    
    /**
     * private helper function to merge the attributes from the style
     * actions. The attributes map, attrMap, is concatenated into one style.
     */
    private StyleInfo mergeStyles(Map attrMap){
    	StyleInfo style = new StyleInfo();
         // An empty map gives an empty StyleInfo, so styleIsNotEmpty does not have to handle null.
         if ( attrMap == null || attrMap.isEmpty() ) return style;
 
         StringBuffer sb = new StringBuffer();
         Set keys = attrMap.keySet();
         for (Iterator iter = keys.iterator(); iter.hasNext();) {
             String key = (String) iter.next();
             // The map is a HashMap, so the properties come out in no fixed order. Properties with
             // empty values are left out.
             String value = (String) attrMap.get(key);
             
             if (key.equals("CLASSID")){
            	 style.setClassid(value);
             } else {
                 if (value != null && !"".equals(value))
                 	sb.append(key+": "+value+";");
             }
         }
         if ( sb.length() > 0 ) style.setStyle( sb.toString() );
         return style;
    }
    /**
     * This method is the glue that inject the Comp Transforms into the the
     * CompositeCellRenderer.
     */
    private void handleAction( ActionInterface action ){
        // Actions without a location go to the right. A location that is neither LEFT nor RIGHT
        // replaces the data.
        ActionLocation location = ActionLocation.RIGHT;
        // determine where the comp will go in the CompositeCellRenderer
        if (action instanceof LocationInterface) {
            location = ((LocationInterface)action).getLocation();
        }
        CompositeCellContentsRenderer renderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
        BaseTransformation tbean = (BaseTransformation)action;
        // The cast succeeds for null as well, which is why tbean is checked here.
        if ( tbean != null){
            if (location == ActionLocation.LEFT){
                renderer.setLeftComponent( tbean);
            } else if (location == ActionLocation.RIGHT){
                renderer.setRightComponent( tbean );
            } else {
                renderer.setReplacementComponent( tbean);
            }
        }   
    }
    
    /**
     * Returns the renderer this renderer was combined with.
     */
    @SASScope
    public TableCellRenderer getBackupRenderer(){
        return backupRenderer_;
    }
    
    /**
     * Gets the non-condition table cell renderer backup if condition table cell renderer
     * created via chaining multiple renderers. This lets each chain realize that a
     * backup renderer acts only as a style source.
     */
    @SASScope
    public TableCellRenderer getDeepestBackupRenderer() {
        TableCellRenderer current = this;
        // The loop stops at the first renderer that is not a condition renderer, or at the last
        // condition renderer, whose backup is null. Either one is returned.
        while ( current instanceof ConditionTableCellRenderer
                && ((ConditionTableCellRenderer)current).backupRenderer_ != null) {
            current = ((ConditionTableCellRenderer)current).backupRenderer_;
        }
        return current;
    }
    
    @SASScope
    public boolean isBackupJustForStyle( TableCellRenderer deepest) {
        // instanceof is false for null, so the explicit null check is only there for readability.
        if ( deepest != null && deepest instanceof StyleInterface && !( deepest instanceof ConditionTableCellRenderer)){
            return true;
        }else{
        	return false;
        }
    	
    }
    /**
     * Returns whether the deepest backup renderer is only a style source
     */
    @SASScope
    public boolean isDeepestBackupJustForStyle() {
        TableCellRenderer deepest = getDeepestBackupRenderer();
        return isBackupJustForStyle( deepest );
    }
    
    @SASScope
    private void combineBackupActions() {
        List actions = actions_;
        ConditionTableCellRenderer current = this;
        while ( current.backupRenderer_ instanceof ConditionTableCellRenderer) {
            current = (ConditionTableCellRenderer)current.backupRenderer_;
            // Each backup renderer's actions are inserted at the front of this renderer's own
            // list, so deeper renderers' actions come first and later style actions override
            // earlier ones. The list is changed in place; reset() or prepare() clears it again.
            actions.addAll( 0, current.actions_);
        }
    }
    /**
     * Attempts to set the Object<paramref name="obj" /> as the backupRenderer of this ConditionTableCellRenderer.
     * Returns true if this is accomplished and false if not.
     * 
     * @param obj is the renderer to become the backed up renderer
     * @return boolean
     */
    @Override
	@SASScope
    public boolean combineWith(Object obj) { 
        // Combining with itself counts as success and does not create a self-referencing chain.
        // Such a chain would make the loops over backupRenderer_ never end.
        if ( obj == this){
            return true;
        } else if ( backupRenderer_ != null){
            // A renderer that already has a backup passes the new renderer further down the chain,
            // but only if that chain can still accept one. Otherwise it returns false and leaves
            // the chain as it is.
            if ( backupRenderer_ instanceof CombiningRendererInterface) {
                CombiningRendererInterface crenderer = (CombiningRendererInterface)backupRenderer_;
                if ( crenderer.isCombining() ) {
                    return crenderer.combineWith( obj);
                }
            }
            return false;// can't combine correctly
        } else {
            backupRenderer_ = (TableCellRenderer)obj;
        }
        return true;
    }
    /**
     * Method implementation of <see cref="CombiningRendererInterface" /> allowing ConditionTableCellRenderers to
     * be chained into each other for composite style rendering.
     */
    @Override
	@SASScope
    public boolean isCombining(){
    	if(backupRenderer_ instanceof CombiningRendererInterface){
    		return ((CombiningRendererInterface)backupRenderer_).isCombining();
    	}else return backupRenderer_ == null;
    }
    
    private int overrideWidthsForExcel() {
    	int imageWidth = 20;
        int origWidth = getWidth();
        CompositeCellContentsRenderer contentsRenderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
        if ( contentsRenderer.getRenderPosition() == 1 
        		|| contentsRenderer.getRenderPosition() == 2) {
        	BaseTransformation action = null;
        	if ( contentsRenderer.getRenderPosition() == 2) {
        		action = contentsRenderer.getRightComponent();
        	} else {
        		action = contentsRenderer.getLeftComponent();        		
        	}
        	if(null==action) {
                // An empty side column gets a width of 1 rather than 0, and a text component gets
                // 45.
                setWidth(1);
        	} else {
        		//set width for image action
        		if(action instanceof ImageAction) {
                    setWidth(imageWidth);
        		} else {
        			//text action hence set width accordingly
                    setWidth(45);
        		}
        	}
        }else {
        	BaseTransformation action = contentsRenderer.getReplacementComponent();
        	if( action == null ){
                // With no replacement, position 3 or 4 gets a width of 0. A replacement that is
                // not an image keeps the original width.
                setWidth(0);
        	} else if( action instanceof ImageAction ) {
                setWidth(imageWidth);
        	}
        }
        return origWidth;
    }
	
	private boolean isTextAction() {
		CompositeCellContentsRenderer contentsRenderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
		if(contentsRenderer.getCurrentComponent() instanceof TextAction) return true;
		return false;
	}
	
	private boolean isImageAction() {
		CompositeCellContentsRenderer contentsRenderer = (CompositeCellContentsRenderer)getTableCellContentsRenderer();
		if(contentsRenderer.getCurrentComponent() instanceof ImageAction) return true;
		return false;
	}
}

/*
 * Turns an OLAP-backed chart or plot's image-map geometry into HTML client-side map areas, each
 * carrying a popup menu of actions from the graph's action provider. setActions must run before
 * writeClientMap. It first records, for each result-set axis, the actions of each level, then
 * walks the label zones, value zones and variable lists of the chart or plot info to build
 * ActionArea entries. Shared state links the two: the model, the cached provider, the filters and
 * three lists. writeClientMap emits a key-handling script, one area tag per ActionArea, the
 * tooltip areas and then the menus, and clears the lists once it has written the actions.
 */
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.DataZone;
import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.LabelZoneList;
import com.ralnoro.graphics.components.PlotImageMapInfo;
import com.ralnoro.graphics.components.VariableList;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.BaseGraphSupport;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlGraphUtil;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.util.ActionUtils;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.Rectangle;
import java.awt.Shape;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Area codes SUBGROUP to ROW record which kind of zone an ActionArea came from. LABEL and VALUE
 * record whether it came from a label or from a data value.
 */
@SASScope("DEFAULT")
public class OLAPGraphSupport extends BaseGraphSupport {

	/**
	 * Kept so every helper can reach the request, response, id, action provider and feature flags
	 * of the graph being rendered.
	 */
	private BaseGraph				baseGraph;
	/**
	 * Filters passed to the action provider. Each one carries the model and viewer id plus
	 * per-call attributes such as tupleElement, dataItem, uniqueLevelName and areaValue. These
	 * attributes are overwritten on each lookup, so a filter only describes the item it was last
	 * set for.
	 */
	private ActionSupportFilter	analysisFilter;
	private ActionSupportFilter	categorizationFilter;
	private ActionSupportFilter	categorizationLabelFilter;
	private ActionSupportFilter	datavalueFilter;

	/**
	 * Fetched in setActions(Object). getLevelIndex and setActions(int) read it later, so both
	 * depend on that call having run first.
	 */
	protected ResultSetMetadataInterface resultSetMetadata;

	/**
	 * Holds the model with any GraphOLAPDataSet wrapper already removed by setModel.
	 */
	protected OLAPDataSetInterface	mi;
	/**
	 * At most one of these is non-null. Every zone and variable-list getter tries the chart info
	 * first, then the plot info, and returns null when neither is set.
	 */
	private ChartImageMapInfo		bcimi;
	private PlotImageMapInfo		pimi;
	/**
	 * Cached from baseGraph in setActions(Object) and used by the filter lookups in the helpers
	 * called after it.
	 */
	private HttpActionProvider		actionProvider;

	/**
	 * Label popup menus built during setActions. setVariableListActions later appends analysis
	 * actions to each menu already in this list.
	 */
	private List					classificationPopupMenuList	= new ArrayList();
	/**
	 * One ActionInfo per axis, searched by axis number in getActionInfo.
	 */
	private List					actionInfoList						= new ArrayList();
	/**
	 * Areas written by writeClientMap. areaCounter numbers their HTML ids from 0 on each write.
	 */
	private List					actionAreaList						= new ArrayList();
	private int						areaCounter							= 0;

	protected static final int	SUBGROUP								= 1;
	protected static final int	CATEGORY								= 2;
	protected static final int	RESPONSE								= 3;
	protected static final int	RESPONSE2							= 4;
	protected static final int	COLUMN								= 5;
	protected static final int	ROW									= 6;

	private static int			LABEL									= 1;
	private static int			VALUE									= 2;

	private CommonLoggerInterface log = null;

	/**
	 * The action support type is set before the filters are built because each filter constructor
	 * reads it back from baseGraph.
	 */
	public OLAPGraphSupport(BaseGraph baseGraph) {
		super(baseGraph);
		log = LoggerRepository.getLogger(OLAPGraphSupport.class.getPackage().getName(), null);
		this.baseGraph = baseGraph;
		baseGraph.setActionSupportType("OLAP_GRAPH_SUPPORT");

		analysisFilter = new ActionSupportFilter(baseGraph.getActionSupportType(), "ANALYSIS_LABEL_AREA", baseGraph, false);
		categorizationFilter = new ActionSupportFilter(baseGraph.getActionSupportType(), "CATEGORIZATION_VALUE_AREA", baseGraph, false);
		categorizationLabelFilter = new ActionSupportFilter(baseGraph.getActionSupportType(), "CATEGORIZATION_LABEL_AREA", baseGraph, false);
		datavalueFilter = new ActionSupportFilter(baseGraph.getActionSupportType(), "DATA_VALUE_AREA", baseGraph);
	}

	/**
	 * A GraphOLAPDataSet is unwrapped to its delegate so that filters and
	 * BusinessQueryProviderInterface checks see the underlying model. Any other model, including
	 * null, is stored as given.
	 */
	public void setModel(OLAPDataSetInterface model) {
		if (model != null && model instanceof GraphOLAPDataSet) {
			this.mi = ((GraphOLAPDataSet) model).getDelegateModel();
		} else {
			this.mi = model;
		}
	}

	public OLAPDataSetInterface getModel() {
		return mi;
	}

	/**
	 * The three lists are cleared before the early returns, so a graph with actions hidden, no
	 * provider or no model keeps no areas from an earlier render.
	 */
	protected void setActions(Object imageMapInfo) {
		actionAreaList.clear();
		actionInfoList.clear();
		classificationPopupMenuList.clear();

		if (!baseGraph.isAllActionsVisible() || baseGraph.getActionProvider() == null || getModel() == null) {
			return;
		}
		actionProvider = baseGraph.getActionProvider();

		// The flush runs before the image-map type check, so it happens even when the info is
		// neither kind and the method returns.
		if (baseGraph.isFlushEnabled()) {
			actionProvider.flushViewerCommands(baseGraph);
		}

		bcimi = null;
		pimi = null;

		if (imageMapInfo instanceof ChartImageMapInfo) {
			bcimi = (ChartImageMapInfo) imageMapInfo;
		} else if (imageMapInfo instanceof PlotImageMapInfo) {
			pimi = (PlotImageMapInfo) imageMapInfo;
		} else {
			return;
		}

		if (bcimi == null && pimi == null) {
			return;
		}

		// An attribute failure is only printed. The loop below still runs, with the filters
		// holding whatever attributes they had before.
		try {
			analysisFilter.setAttribute("model", getModel());
			analysisFilter.setViewerId(baseGraph.getId());
			categorizationFilter.setAttribute("model", getModel());
			categorizationFilter.setViewerId(baseGraph.getId());
			categorizationLabelFilter.setAttribute("model", getModel());
			categorizationLabelFilter.setViewerId(baseGraph.getId());
		} catch (AttributeSetException attributeException) {
			System.out.println(attributeException.getMessage());
		}

		try {
			resultSetMetadata = getModel().getResultSetMetadata();

			// Builds an ActionInfo per axis first, because the label lookups below resolve their
			// ActionList through getActionInfo.
			AxisInterface[] axes = resultSetMetadata.getAxes(0, -1);

			for (int axisIndex = 0; axisIndex < axes.length; axisIndex++) {
				AxisInterface axis = axes[axisIndex];
				setActions(axis.getAxisNumber());
			}
		} catch (OLAPException olapException) {
			System.out.println(olapException.getMessage());
		}

		// Scatter plots skip category label and value zones here and instead get analysis actions
		// from their X variable list further down.
		if (getCategoryLabelZoneList() != null && !(baseGraph instanceof OLAPScatterPlot)) {
			setLabelZoneActions(getCategoryLabelZoneList(), CATEGORY);
			setValueZoneActions(getCategoryValueZones(), CATEGORY);
		}

		if (getColumnLabelZoneList() != null) {
			setLabelZoneActions(getColumnLabelZoneList(), COLUMN);
			setValueZoneActions(getColumnValueZones(), COLUMN);
		}

		if (getRowLabelZoneList() != null) {
			setLabelZoneActions(getRowLabelZoneList(), ROW);
			setValueZoneActions(getRowValueZones(), ROW);
		}

		// Order matters: all label-zone menus go into classificationPopupMenuList before the
		// variable lists run, because those only append to menus already in that list.
		if (getSubgroupLabelZoneList() != null) {
			setLabelZoneActions(getSubgroupLabelZoneList(), SUBGROUP);
			setValueZoneActions(getSubgroupValueZones(), SUBGROUP);
		}

		if (getCategoryLabelZoneList() != null && baseGraph instanceof OLAPScatterPlot) {
			// The scatter-plot X variables use the RESPONSE code, the same code as the response
			// variable list.
			setVariableListActions(getXVariableList(), RESPONSE, classificationPopupMenuList);
		}

		if (getResponseVariableList() != null) {
			setVariableListActions(getResponseVariableList(), RESPONSE, classificationPopupMenuList);
		}

		if (getResponse2VariableList() != null) {
			setVariableListActions(getResponse2VariableList(), RESPONSE2, classificationPopupMenuList);
		}
	}

	/**
	 * Walks the linked list through getNext. A null label yields no ActionList, so that zone gets
	 * no area.
	 */
	private void setLabelZoneActions(LabelZoneList labelZoneList, int actionArea) {
		for (; labelZoneList != null; labelZoneList = labelZoneList.getNext()) {
			ActionList aList = getLabelAction(labelZoneList.getLabel());
			setLabelActions(labelZoneList.getShape(), aList, new ActionArea(actionArea, LABEL), null, labelZoneList.getLabel());
		}
	}

	/**
	 * Each data zone becomes a value-type ActionArea from its own shape and tuple element. A null
	 * array means no zones of that kind.
	 */
	private void setValueZoneActions(DataZone[] dz, int actionArea) {
		if (dz == null) {
			return;
		}

		for (int i = 0; i < dz.length; i++) {
			setClassificationValueActions2(dz[i].getShape(), dz[i].getTupleElement(), new ActionArea(actionArea, VALUE));
		}
	}

	/**
	 * No shape is passed, so these calls never create an area of their own. They only add the
	 * analysis actions for each variable label to the existing label menus.
	 */
	private void setVariableListActions(VariableList variableList, int actionArea, List popupMenuList) {
		for (; variableList != null; variableList = variableList.getNext()) {
			ActionList aList = getAnalysisLabelAction(variableList.getLabel());
			setLabelActions(null, aList, new ActionArea(actionArea, LABEL), popupMenuList, variableList.getLabel());
		}
	}

	/**
	 * For plots the category value zones are the X value zones, and the subgroup zones below are
	 * the group zones.
	 */
	private DataZone[] getCategoryValueZones() {
		if (bcimi != null) {
			return (DataZone[])bcimi.getCategoryValueZones();
		} else if (pimi != null) {
			return (DataZone[])pimi.getXValueZones();
		}
		return null;
	}

	private DataZone[] getColumnValueZones() {
		if (bcimi != null) {
			return (DataZone[])bcimi.getColumnValueZones();
		} else if (pimi != null) {
			return (DataZone[])pimi.getColumnValueZones();
		}
		return null;
	}

	private DataZone[] getRowValueZones() {
		if (bcimi != null) {
			return (DataZone[])bcimi.getRowValueZones();
		} else if (pimi != null) {
			return (DataZone[])pimi.getRowValueZones();
		}
		return null;
	}

	private DataZone[] getSubgroupValueZones() {
		if (bcimi != null) {
			return (DataZone[])bcimi.getSubgroupValueZones();
		} else if (pimi != null) {
			return (DataZone[])pimi.getGroupValueZones();
		}
		return null;
	}

	private LabelZoneList getColumnLabelZoneList() {
		if (bcimi != null) {
			return bcimi.getColumnLabelZoneList();
		} else if (pimi != null) {
			return pimi.getColumnLabelZoneList();
		}
		return null;
	}

	private LabelZoneList getRowLabelZoneList() {
		if (bcimi != null) {
			return bcimi.getRowLabelZoneList();
		} else if (pimi != null) {
			return pimi.getRowLabelZoneList();
		}
		return null;
	}

	private LabelZoneList getResponseLabelZoneList() {
		if (bcimi != null) {
			return bcimi.getResponseLabelZoneList();
		} else if (pimi != null) {
			return pimi.getYLabelZoneList();
		}
		return null;
	}

	private LabelZoneList getResponse2LabelZoneList() {
		if (bcimi != null) {
			return bcimi.getResponse2LabelZoneList();
		} else if (pimi != null) {
			return pimi.getY2LabelZoneList();
		}
		return null;
	}

	private LabelZoneList getSubgroupLabelZoneList() {
		if (bcimi != null) {
			return bcimi.getSubgroupLabelZoneList();
		} else if (pimi != null) {
			return pimi.getGroupLabelZoneList();
		}
		return null;
	}

	private LabelZoneList getCategoryLabelZoneList() {
		if (bcimi != null) {
			return bcimi.getCategoryLabelZoneList();
		} else if (pimi != null) {
			return pimi.getXLabelZoneList();
		}
		return null;
	}

	/**
	 * Charts have no X variable list, so the scatter-plot branch in setActions only finds entries
	 * for plot info.
	 */
	private VariableList getXVariableList() {
		if (bcimi != null) {
			/* Charts provide no X variable list */
			return null;
		} else if (pimi != null) {
			return pimi.getXVariableList();
		}
		return null;
	}

	private VariableList getResponseVariableList() {
		if (bcimi != null) {
			return bcimi.getResponseVariableList();
		} else if (pimi != null) {
			return pimi.getYVariableList();
		}
		return null;
	}

	private VariableList getResponse2VariableList() {
		if (bcimi != null) {
			return bcimi.getResponse2VariableList();
		} else if (pimi != null) {
			return pimi.getY2VariableList();
		}
		return null;
	}

	/**
	 * 
	 * @param shape
	 * @param aList - ActionList is used to get a list of actions
	 * @param actionArea
	 * @param popupMenuList - existing popup menus to append the actions to; null to build a new menu for this area
	 * @param label
	 */
	private void setLabelActions(
			Shape shape,
			ActionList aList,
			ActionArea actionArea,
			List popupMenuList,
			String label) {
		// A new menu needs a shape for its rectangle, so with no target list a null shape ends the
		// call. With a target list the shape is not used.
		if (aList == null || (popupMenuList == null && shape == null)) {
			return;
		}
		PopupMenu popupMenu = null;
		// A null popupMenuList means build a fresh menu for this zone. Otherwise the actions are
		// appended to each menu in the list and nothing new is registered.
		if (popupMenuList == null) {
			popupMenu = new PopupMenu();
			popupMenu.setRequest(baseGraph.getRequest());
			popupMenu.setResponse(baseGraph.getResponse());
			popupMenu.setModel(new ArrayList());
		}
		String altText = (String) aList.getValue("ShortDescription");
		Iterator iter = ActionUtils.iterator(aList);
		boolean addSeparator = true;

		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof HttpAction) {
				HttpAction action = (HttpAction) o;
				PopupMenuItem menuItem = new PopupMenuItem();
				String text = (String) action.getValue("ShortDescription");
				// Menu text falls back from the action's ShortDescription to Util.getLabel, unlike
				// value menus, which use AlternateText.
				if (text == null)
					text = Util.getLabel(action);
				menuItem.setText(text);

				menuItem.setDisabled(!action.isEnabled());

				menuItem.setAlternateText((String) action.getValue("AlternateText"));
				menuItem.setImage((String) action.getValue("SmallIconName"));
				menuItem.setDisabledImage((String) action.getValue("SmallDisabledIconName"));
				menuItem.setUrl((String) action.getValue("URL"));
				String url = (String) action.getValue("URL");

				// A javascript: URL is stored as script with the first javascript: prefix removed,
				// so a URL of javascript:go() becomes go().
				if (url != null && url.startsWith("javascript:")) {
					menuItem.setJavascript(url.replaceFirst("javascript:", ""));
				} else {
					menuItem.setUrl(url);
				}

				// Each existing menu gets one separator before the first HttpAction of this call,
				// then that action and the ones after it. For two label menus and three actions,
				// each menu gains one separator plus three items.
				if (popupMenuList != null) {
					popupMenu = null;
					for (int i = 0; i < popupMenuList.size(); i++) {
						popupMenu = (PopupMenu) popupMenuList.get(i);
						if (addSeparator) {
							PopupMenuItem separator = new PopupMenuItem();
							separator.setSeparator(true);
							popupMenu.getModel().add(separator);
						}
						popupMenu.getModel().add(menuItem);
					}
					addSeparator = false;
				} else {
					popupMenu.getModel().add(menuItem);
				}
			}
		}

		// Only a freshly built menu with at least one item is registered. It gets the list's
		// ShortDescription as tooltip text and the shape's bounding box as its rectangle, and is
		// also added to classificationPopupMenuList so later variable lists can extend it.
		if (popupMenu != null && popupMenu.getModel() != null && !popupMenu.getModel().isEmpty() && popupMenuList == null) {
			actionArea.setPopupMenu(popupMenu);
			actionArea.setAltText(altText);
			actionArea.setHref(null);
			actionArea.setRect(shape.getBounds());
			actionAreaList.add(actionArea);
			classificationPopupMenuList.add(popupMenu);
		}

	}

	/**
	 * Builds a value popup from categorizationFilter, with the zone's tuple element and, for
	 * business-query models, its matching data item. A lookup failure is logged and the provider
	 * is still asked with the previous attributes.
	 */
	private void setClassificationValueActions2(Shape shape, TupleElementInterface tuple, ActionArea actionArea) {
		if (tuple == null || shape == null) {
			return;
		}
		PopupMenu popupMenu = new PopupMenu();
		popupMenu.setRequest(baseGraph.getRequest());
		popupMenu.setResponse(baseGraph.getResponse());
		popupMenu.setModel(new ArrayList());
		String altText = null;
		ActionList actionList = null;
		try {
			categorizationFilter.setAttribute("tupleElement", tuple);
			if (getModel() instanceof BusinessQueryProviderInterface) {
				categorizationFilter.setAttribute("dataItem", OLAPCellRendererManager.findDataItem(((BusinessQueryProviderInterface) getModel()).getBusinessQuery(), tuple));
			}
		} catch (AttributeSetException e) {
			log.error(e.getMessage(), e);
		}
		actionList = actionProvider.getActions(categorizationFilter);
		if (actionList != null) {
			Iterator iter = ActionUtils.iterator(actionList);
			while (iter.hasNext()) {
				Object o = iter.next();
				if (o instanceof HttpAction) {
					HttpAction action = (HttpAction) o;
					PopupMenuItem menuItem = new PopupMenuItem();
					menuItem.setText((String) action.getValue("AlternateText"));
					menuItem.setDisabled(!action.isEnabled());

					String url = (String) action.getValue("URL");
					if (url != null && url.startsWith("javascript:")) {
						menuItem.setJavascript(url.replaceFirst("javascript:", ""));
					} else {
						menuItem.setUrl(url);
					}
					popupMenu.getModel().add(menuItem);
				}
			}
		}

		// The tooltip text comes from the list's ShortDescription even when none of its entries
		// were HttpActions.
		if (actionList != null) {
			altText = (String) actionList.getValue("ShortDescription");
		}

		// Value areas are flagged as value actions, which isActionAreaVisible checks. They are not
		// added to classificationPopupMenuList, so analysis actions are never appended to them.
		if (!popupMenu.getModel().isEmpty()) {
			actionArea.setPopupMenu(popupMenu);
			actionArea.setAltText(altText);
			actionArea.setHref(null);
			actionArea.setRect(shape.getBounds());
			actionArea.setValueAction(true);
			actionAreaList.add(actionArea);
		}
	}

	/**
	 * Searches every axis for a level whose label equals the given one. The pseudo-label
	 * MeasuresLevel, in any case, instead matches the first level that holds measures. The first
	 * hit wins. With no hit, or after an OLAPException, the result keeps axis 0 and header index
	 * 0.
	 */
	private LevelInfo getLevelIndex(String label) {
		LevelInfo levelInfo = new LevelInfo();
		try {
			AxisInterface[] axes = resultSetMetadata.getAxes(0, -1);

			for (int axisIndex = 0; axisIndex < axes.length; axisIndex++) {
				AxisInterface axis = axes[axisIndex];

				// Must pick labels the same way as setActions(int), so that the header index found
				// here points at the matching entry of that axis's levelActions.
				String[] labels = useDimensionNames() ? axis.getDimensionNames() : axis.getAxisHeaders();

				String[] uniqueLevelNames = axis.getUniqueLevelNames();

				for (int i = 0; i < labels.length; i++) {
					if (labels[i].equals(label) || (label.equalsIgnoreCase("MeasuresLevel") && isMeasureLevel(axis, uniqueLevelNames[i]))) {
						levelInfo.setHeaderIndex(i);
						levelInfo.setAxisNumber(axis.getAxisNumber());
						return levelInfo;
					}
				}
			}
			return levelInfo;
		} catch (OLAPException olapException) {
			System.out.println(olapException.getMessage());
			return levelInfo;
		}
	}

	/**
	 * The level's type comes from the first tuple element found with that unique level name. The
	 * result is false when no tuple of the axis has such an element.
	 */
	private boolean isMeasureLevel(AxisInterface axis, String uniqueLevelName) throws OLAPException {
		boolean result = false;
		for (int i = 0; i < axis.getTupleCount(); i++) {
			TupleInterface t = axis.getTuple(i);
			TupleElementInterface[] tes = t.getElements(0, -1);
			for (int j = 0; j < tes.length; j++) {
				TupleElementInterface te = tes[j];
				if (te.getUniqueLevelName().equals(uniqueLevelName)) {
					return te.getType() == TupleElementType.MEASURE;
				}
			}
		}
		return result;
	}

	/**
	 * Maps a label-zone label to the ActionList stored for its level. The index into levelActions
	 * is the header index from getLevelIndex. The result is null when no ActionInfo exists for
	 * that axis.
	 */
	private ActionList getLabelAction(String label) {
		if (label == null) {
			return null;
		}

		LevelInfo levelInfo = getLevelIndex(label);

		if (levelInfo == null) {
			return null;
		}

		ActionInfo actionInfo = getActionInfo(levelInfo.getAxisNumber());

		if (actionInfo != null) {
			ActionList[] actions = actionInfo.getLevelActions();
			return actions[levelInfo.getHeaderIndex()];
		}
		return null;
	}

	/**
	 * The axis holding measures is located through the MeasuresLevel pseudo-label, not through the
	 * given label. Its tuples are then searched for the first element whose trimmed label equals
	 * the given label, ignoring case.
	 */
	private ActionList getAnalysisLabelAction(String label) {
		LevelInfo levelInfo = getLevelIndex("MeasuresLevel");

		ActionInfo actionInfo = getActionInfo(levelInfo.getAxisNumber());
		if (actionInfo != null) {
			TupleInterface[] tuples = actionInfo.getTuples();
			TupleElementInterface[][] tupleElements = actionInfo.getTupleElements();
			try {
				for (int i = 0; i < tuples.length; i++) {
					TupleElementInterface[] tei = tuples[i].getElements(0, tuples[i].getTupleDepth());
					for (int j = 0; j < tei.length; j++) {
						if (tei[j].getLabel().trim().equalsIgnoreCase(label)) {
							// The element is taken from the stored tupleElements rather than from
							// tei, which was fetched with the same range, so positions i and j
							// refer to the same element.
							analysisFilter.setAttribute("tupleElement", tupleElements[i][j]);
							if (getModel() instanceof BusinessQueryProviderInterface) {
								analysisFilter.setAttribute("dataItem", OLAPCellRendererManager.findDataItem(((BusinessQueryProviderInterface) getModel()).getBusinessQuery(), tupleElements[i][j]));
							}
							ActionList actionList = actionProvider.getActions(analysisFilter);
							return actionList;
						}
					}
				}
				return null;
			} catch (AttributeSetException attributeException) {
				System.out.println(attributeException.getMessage());
			} catch (OLAPException olapException) {
				System.out.println(olapException.getMessage());
			}
		}
		return null;
	}

	/**
	 * The image-map info is re-detected here, so writeClientMap can run with info of either kind.
	 */
	public void writeClientMap(PrintWriter out, Object imageMapInfo) throws IOException {
		bcimi = null;
		pimi = null;

		if (imageMapInfo instanceof ChartImageMapInfo) {
			bcimi = (ChartImageMapInfo) imageMapInfo;
		} else if (imageMapInfo instanceof PlotImageMapInfo) {
			pimi = (PlotImageMapInfo) imageMapInfo;
		}

		// Declares a per-graph variable holding the focused area, plus a key handler. When an area
		// has focus and one of the listed key combinations is pressed, the handler cancels the
		// event and re-fires onkeyup on that area with a substitute keyCode, then returns false.
		out.println(new StringBuilder("<script type=\"text/javascript\">\n").append("var ").append(baseGraph.getId()).append("_selectedArea = null;\n").append(baseGraph.getId()).append("_activate = function(element,hasFocus) {\n")
				.append("  ").append(baseGraph.getId()).append("_selectedArea = hasFocus ? element : null;\n").append("}\n").append(baseGraph.getId()).append("_menu = function(event) {\n")
				.append("  var newEventObject = document.createEventObject();\n").append("  if (").append(baseGraph.getId()).append("_selectedArea && ((event.keyCode == 121 && event.shiftKey) || event.keyCode == 93)) {\n").append("    event.returnValue = false;\n")
				.append("    newEventObject.keyCode = 221;\n").append("    ").append(baseGraph.getId()).append("_selectedArea.fireEvent('onkeyup', newEventObject);\n").append("    return false;\n").append("  }\n").append("  return true;\n")
				.append("}\n").append("</script>").toString());

		// The map's name is the bare graph id, while its id has a _map suffix.
		out.println("<map id=\"" + baseGraph.getId() + "_map\" name=\"" + baseGraph.getId() + "\">");
		if (imageMapInfo != null) {
			areaCounter = 0;
			// Uses the same gate as setActions. When actions are hidden, tooltips are still
			// written but with no data-value filter.
			boolean writeActions = baseGraph.isAllActionsVisible() && baseGraph.getActionProvider() != null && getModel() != null;
			if (writeActions) {
				for (int i = 0; i < actionAreaList.size(); i++) {
					ActionArea actionArea = (ActionArea) actionAreaList.get(i);
					// Area tags go inside the map ahead of the tooltip areas. The menus themselves
					// are written only after </map>, because they are not area elements.
					if (actionArea.getPopupMenu() != null && actionArea.getRect() != null) {
						writePopup(out, actionArea.getPopupMenu(), actionArea.getAltText(), actionArea.getHref(), actionArea.getRect());
					}

				}
				try {
					datavalueFilter.setAttribute("model", getModel());
				} catch (AttributeSetException e) {
					log.error(e.getMessage(), e);
				}
			}
			HtmlGraphUtil.writeTooltip(out, baseGraph, imageMapInfo, baseGraph.isToolTipEnabled(), writeActions ? datavalueFilter : null);
			out.println("</map>");
			// The lists are cleared only after the menus are written, and only when actions were
			// written. Otherwise the lists stay until the next setActions.
			if (writeActions) {
				for (int i = 0; i < actionAreaList.size(); i++) {
					ActionArea actionArea = (ActionArea) actionAreaList.get(i);
					if (actionArea.getPopupMenu() != null) {
						actionArea.getPopupMenu().write(out);
					}
				}
				actionAreaList.clear();
				actionInfoList.clear();
				classificationPopupMenuList.clear();
			}
		} else {
			out.println("</map>");
		}
		baseGraph.writeFeatures(out);
	}

	/**
	 * Emits one rectangular area tag. Its id is the graph id plus _area and the running counter,
	 * and focus changes call the generated _activate function. With no href a do-nothing
	 * javascript: link is used so the area can still take focus.
	 */
	private void writePopup(PrintWriter out, PopupMenu popupMenu, String altText, String href, Rectangle rect) {
		String areaId = baseGraph.getId() + "_area" + areaCounter++;
		out.print("<area id=\"" + areaId + "\" onfocus=\"" + baseGraph.getId() + "_activate(this,true)\" onblur=\"" + baseGraph.getId() + "_activate(this,false)\" shape=\"rect\" ");

		if (altText != null) {
			out.print(" title=\"");
			out.print(altText + "\" ");
		}

		if (href != null) {
			out.print("href=\"" + href + "\"");
		} else {
			out.print("href=\"javascript: void 0;\" ");
		}

		if (popupMenu != null) {
			ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(baseGraph.getRequest());
			String launchEvent = cpm.getContextMenuLaunchEvent();
			// A context-menu launch event of oncontextmenu is passed to the menu as onrightclick.
			// Any other event is passed through as configured.
			if (launchEvent.equalsIgnoreCase("oncontextmenu")) {
				launchEvent = "onrightclick";
			}
			popupMenu.attachTo(areaId, null, launchEvent);
		}

		out.print(" coords=\"");
		// Coordinates are left, top, right, bottom, each cut to an int. A rectangle at 10,20 with
		// width 30 and height 40 gives 10,20,40,60.
		out.print((int) rect.getX() + "," + (int) rect.getY() + "," + (int) (rect.getX() + rect.getWidth()) + "," + (int) (rect.getY() + rect.getHeight()));
		out.println("\">");
	}

	/**
	 * True when a value area of the given area code has a popup menu. This only holds between
	 * setActions and a writeClientMap that writes actions, since that call empties the list.
	 */
	protected boolean isActionAreaVisible(int area) {
		for (int i = 0; i < actionAreaList.size(); i++) {
			ActionArea actionArea = (ActionArea) actionAreaList.get(i);
			if (actionArea.getArea() == area && actionArea.isValueAction() && actionArea.getPopupMenu() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Captures one axis in an ActionInfo: its tuples, the elements of each tuple, its level labels
	 * and one ActionList per level. Any exception drops the whole axis, so getActionInfo then
	 * returns null for it.
	 */
	private void setActions(int axisNumber) {
		// With debug false, the two print blocks below never run.
		boolean debug = false;

		try {
			AxisInterface axis = resultSetMetadata.getAxes(axisNumber, 1)[0];

			TupleInterface[] tuples = axis.getTuples(0, axis.getTupleCount());

			TupleElementInterface[][] tupleElements = new TupleElementInterface[tuples.length][];

			String[] labels = useDimensionNames() ? axis.getDimensionNames() : axis.getAxisHeaders();

			String[] uniqueLvlNames = axis.getUniqueLevelNames();

			if (debug) {
				for (int i = 0; i < labels.length; i++) {
					System.out.println("\nlevel label " + i + " " + labels[i]);
				}
			}

			if (debug) {
				for (int i = 0; i < tuples.length; i++) {
					TupleElementInterface[] tei = tuples[i].getElements(0, tuples[i].getTupleDepth());
					for (int j = 0; j < tei.length; j++) {
						System.out.println("label " + j + " " + tei[j].getLabel());
					}
				}
			}

			// Sized to cover both the labels and the unique level positions it is indexed by.
			// Entries stay null for levels without a unique level name.
			ActionList[] levelActions = new ActionList[Math.max(labels.length, uniqueLvlNames.length)];

			for (int i = 0; i < tuples.length; i++) {
				tupleElements[i] = tuples[i].getElements(0, tuples[i].getTupleDepth());
			}

			// Levels with a null unique level name get no lookup. areaValue is set only when a
			// label exists at that index, so a level past the last label is looked up with the
			// areaValue left from the previous level.
			for (int i = 0; i < uniqueLvlNames.length; i++) {
				if (uniqueLvlNames[i] != null) {
					categorizationLabelFilter.setAttribute("uniqueLevelName", uniqueLvlNames[i]);
					if (i < labels.length) {
						categorizationLabelFilter.setAttribute("areaValue", labels[i]);
					}
					if (getModel() instanceof BusinessQueryProviderInterface) {
						categorizationLabelFilter.setAttribute("dataItem", OLAPCellRendererManager.findDataItem(((BusinessQueryProviderInterface) getModel()).getBusinessQuery(), getModel(), uniqueLvlNames[i]));
					}
					levelActions[i] = actionProvider.getActions(categorizationLabelFilter);
				}
			}

			ActionInfo actionInfo = new ActionInfo();
			actionInfo.setAxis(axis);
			actionInfo.setLevelActions(levelActions);
			actionInfo.setLevelLabels(labels);
			actionInfo.setTupleElements(tupleElements);
			actionInfo.setTuples(tuples);

			actionInfoList.add(actionInfo);
		} catch (AttributeSetException attributeException) {
			System.out.println(attributeException.getMessage());
		} catch (OLAPException olapException) {
			System.out.println(olapException.getMessage());
		}
	}

	/**
	 * Linear search by axis number. The result is null when that axis was never captured or when
	 * reading an axis number fails.
	 */
	private ActionInfo getActionInfo(int axisNumber) {
		try {
			for (int i = 0; i < actionInfoList.size(); i++) {
				ActionInfo actionInfo = (ActionInfo) actionInfoList.get(i);
				if (actionInfo.getAxis().getAxisNumber() == axisNumber) {
					return actionInfo;
				}
			}
			return null;
		} catch (OLAPException olapException) {
			System.out.println(olapException.getMessage());
			return null;
		}
	}

	/**
	 * A per-axis snapshot made by setActions(int). Label lookups read levelActions, and analysis
	 * lookups read the tuples and their elements.
	 */
	@SASScope
	private class ActionInfo {
		private AxisInterface				axis;
		private String[]					levelLabels;
		private TupleInterface[]			tuples;
		private TupleElementInterface[][]	tupleElements;
		private ActionList[][]				actions;
		private ActionList[]				levelActions;

		public AxisInterface getAxis() {
			return axis;
		}

		public void setAxis(AxisInterface axis) {
			this.axis = axis;
		}

		public String[] getLevelLabels() {
			return levelLabels;
		}

		public void setLevelLabels(String[] labels) {
			levelLabels = labels;
		}

		public TupleInterface[] getTuples() {
			return tuples;
		}

		public void setTuples(TupleInterface[] tuples) {
			this.tuples = tuples;
		}

		public TupleElementInterface[][] getTupleElements() {
			return tupleElements;
		}

		public void setTupleElements(TupleElementInterface[][] tupleElements) {
			this.tupleElements = tupleElements;
		}

		public ActionList[][] getActions() {
			return actions;
		}

		public void setActions(ActionList[][] actions) {
			this.actions = actions;
		}

		public ActionList[] getLevelActions() {
			return levelActions;
		}

		public void setLevelActions(ActionList[] levelActions) {
			this.levelActions = levelActions;
		}
	}

	/**
	 * The position of a level, given by its axis number and its index in that axis's label array.
	 * Both stay 0 unless getLevelIndex finds a match.
	 */
	@SASScope
	private class LevelInfo {
		private int	axisNumber;
		private int	headerIndex;

		public int getAxisNumber() {
			return axisNumber;
		}

		public void setAxisNumber(int axisNumber) {
			this.axisNumber = axisNumber;
		}

		public int getHeaderIndex() {
			return headerIndex;
		}

		public void setHeaderIndex(int headerIndex) {
			this.headerIndex = headerIndex;
		}

	}

	/**
	 * One clickable rectangle of the map. It holds the zone's area code, its LABEL or VALUE type,
	 * the popup menu, the tooltip text, an optional href and whether it came from a data value.
	 * The -1 defaults are always replaced by the constructor.
	 */
	@SASScope
	private class ActionArea {
		PopupMenu	popupMenu		= null;
		String		altText			= null;
		String		href				= null;
		Rectangle	rect				= null;
		int			area				= -1;
		boolean		valueAction		= false;
		int			type				= -1;

		public ActionArea(int area, int type) {
			setArea(area);
			setType(type);
		}

		public String getAltText() {
			return altText;
		}

		public String getHref() {
			return href;
		}

		public PopupMenu getPopupMenu() {
			return popupMenu;
		}

		public Rectangle getRect() {
			return rect;
		}

		public void setAltText(String altText) {
			this.altText = altText;
		}

		public void setHref(String href) {
			this.href = href;
		}

		public void setPopupMenu(PopupMenu popupMenu) {
			this.popupMenu = popupMenu;
		}

		public void setRect(Rectangle rect) {
			this.rect = rect;
		}

		public int getArea() {
			return area;
		}

		public void setArea(int area) {
			this.area = area;
		}

		public boolean isValueAction() {
			return valueAction;
		}

		public void setValueAction(boolean valueAction) {
			this.valueAction = valueAction;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

	}

	/**
	 * Tile charts label levels with dimension names. Other graphs use axis headers.
	 */
	private boolean useDimensionNames() {
		return (baseGraph instanceof OLAPTileChart);
	}
}

/*
 * Builds an HTML view of an OLAP data table whose cells are shaded along a three-colour ramp,
 * surrounded by navigation bars, a menu bar, title, footer, drill state, applied filters and a
 * continuous colour legend. The constructor registers each part under a key and then hands the
 * model to the parts that take one. At write time the table is set up, the minimum and maximum of
 * a measure are fetched through GraphOLAPTableUtil.getMinMax, and the results feed both the legend
 * and the cell renderer before the template is written. The spectrum values, data item and default
 * measure name are shared state: a model change clears them, getSpectrumValues refills them, and a
 * contents change from the current model recomputes them.
 */
package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.graphics.components.GraphStyle;
import com.ralnoro.graphics.util.gtk.ContinuousRangeToColorMap;
import com.ralnoro.graphics.util.gtk.GTKFormat;
import com.ralnoro.graphics.util.gtk.gl.JLegend;
import com.ralnoro.graphics.util.gtk.gl.Legend;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.dataselectors.html.OLAPMenuBar;
import com.ralnoro.servlet.tbeans.html.AppliedFilters;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.navigationbar.BaseNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableColumnNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableLegend;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.text.SASFormat;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SASScope
public class GraphOLAPTableViewComposite extends BaseCompositeTransformation implements GraphOLAPTableViewCompositeKeysInterface, GraphOLAPTableViewCompositeStyleKeysInterface, ContentsChangedListener {

    static final String RB_KEY = "GraphOLAPTableViewComposite.";
    public static final String DEFAULT_TEMPLATE_FILE_NAME = "GraphOLAPTableView.html";
    /**
     * Key under which the colour-map renderer is registered on the table when no data item was
     * found for the ramped measure.
     */
    public static final String DEFAULT_COLORMAP_ID = "DEFAULT_COLOR_MAP_ID";
    private OLAPDataSetInterface dataModel;
    private OLAPColorMapTableCellRenderer colorMapCellRenderer;
    /**
     * Holds {min, midpoint, max} for the ramped measure, or null when no min/max could be found;
     * write reads indexes 0 to 2.
     */
    private double spectrumValues[];
    /**
     * When non-null, this name takes precedence over defaultMeasureName in getRampedMeasureName
     * and contentsChanged.
     */
    private String rampedMeasureName;
    /**
     * Unique name reported by the last successful getMinMax call.
     */
    private String defaultMeasureName;
    /**
     * The provider this composite is currently registered with as a contents listener; it lets a
     * later provider swap unregister from the old one.
     */
    private HttpActionProvider oldAP;
    /**
     * Measure found by getMinMax; it supplies the legend title, the number format and the ID the
     * cell renderer is keyed by.
     */
    private DataItem dataItem;
    private CommonLoggerInterface log = null;

    /**
     * Synchronized, and the size check means the shared map is filled only once across all
     * instances. The map field declared below is set up at class load, so it exists before any
     * constructor calls this.
     */
    private static synchronized void setupDefaultStyleMap() {
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put("GRAPHOLAPTABLEVIEW_CONTAINER_STYLE", new ImmutableStyleInfo("GraphOLAPTableContainer"));
            defaultStyleMap.put("GRAPHOLAPTABLEVIEW_CONTENT_STYLE", new ImmutableStyleInfo("GraphOLAPTableContent"));
            defaultStyleMap.put("GRAPHOLAPTABLEVIEW_TITLE_STYLE", new ImmutableStyleInfo("GraphOLAPTableTitle"));
            defaultStyleMap.put("GRAPHOLAPTABLEVIEW_FOOTER_STYLE", new ImmutableStyleInfo("GraphOLAPTableFooter"));
            defaultStyleMap.put("GRAPHOLAPTABLEVIEW_TOOLBAR_STYLE", new ImmutableStyleInfo("GraphOLAPTableToolBar"));
            defaultStyleMap.put("GRAPHOLAPTABLEVIEW_ROW_NAVIGATIONBAR_STYLE", new ImmutableStyleInfo("GraphOLAPTableRowNavigationBar"));
            defaultStyleMap.put("GRAPHOLAPTABLEVIEW_LEGEND_STYLE", new ImmutableStyleInfo("GraphOLAPTableLegend"));
        }
    }

    /**
     * Shared by every instance and attached as the fallback map behind each instance's style map,
     * so per-instance entries override these.
     */
    private static final HashMap defaultStyleMap = new HashMap();

    public GraphOLAPTableViewComposite() {
        this(null);
    }

    /**
     * Delegates with no request or response.
     */
    public GraphOLAPTableViewComposite(OLAPDataSetInterface model) {
        this(model, null, null);
    }

    /**
     * Order matters: the id is set first because every child id is derived from it, and the table
     * is registered before the navigation bars and menu bar because their factory methods look it
     * up by key.
     */
    public GraphOLAPTableViewComposite(OLAPDataSetInterface model, HttpServletRequest request, HttpServletResponse response) {
        setId(Util.getName("gotvc"));
        log = LoggerRepository.getLogger(GraphOLAPTableViewComposite.class.getPackage().getName(), null);
        OLAPTableView table = new OLAPTableView();
        table.setId(getId() + "_otv");

        // Default paging shows 20 rows by 10 columns per page.
        table.setWidthPercentage(100);
        table.setRowPageSize(20);
        table.setColumnPageSize(10);
        setResponse(response);
        setRequest(request);
        rampedMeasureName = null;
        oldAP = null;
        colorMapCellRenderer = new OLAPColorMapTableCellRenderer();
        setupDefaultStyleMap();

        ((MapWithDefaults) getStyleMap()).setDefaultMap(defaultStyleMap);
        setComponent("GRAPHOLAPTABLEVIEW_TABLEDATA", table);
        setComponent("GRAPHOLAPTABLEVIEW_COLUMN_NAVIGATIONBAR", getDefaultColumnNavigationBar());
        setComponent("GRAPHOLAPTABLEVIEW_ROW_NAVIGATIONBAR", getDefaultRowNavigationBar());
        setComponent("GRAPHOLAPTABLEVIEW_MENUBAR", getDefaultMenuBar());
        setComponent("GRAPHOLAPTABLEVIEW_TITLE", getDefaultTitle());
        setComponent("GRAPHOLAPTABLEVIEW_FOOTER", getDefaultFooter());
        setComponent("GRAPHOLAPTABLEVIEW_DRILLSTATE", getDefaultOLAPDrillState());
        setComponent("GRAPHOLAPTABLEVIEW_APPLIEDFILTERS", getDefaultAppliedFilters());
        setComponent("GRAPHOLAPTABLEVIEW_LEGEND", getDefaultLegend());
        // set once the parts are registered, so that setModel passes the model on to them
        setModel(model);
        setTemplateKey("Graph_OLAP_Table_View");
    }

    /**
     * Returns null when no BaseOLAPTableView is registered under the table key, so the bar would
     * then have nothing to page.
     */
    protected BaseNavigationBar getDefaultColumnNavigationBar() {
        Object table = getComponent("GRAPHOLAPTABLEVIEW_TABLEDATA");
        if (table instanceof BaseOLAPTableView) {
            TableColumnNavigationBar cnb = new TableColumnNavigationBar((BaseOLAPTableView) table);
            cnb.setId(getId() + "_cnb");
            return cnb;
        }
        return null;
    }

    protected BaseNavigationBar getDefaultRowNavigationBar() {
        Object table = getComponent("GRAPHOLAPTABLEVIEW_TABLEDATA");
        if (table instanceof BaseOLAPTableView) {
            TableRowNavigationBar rnb = new TableRowNavigationBar((BaseOLAPTableView) table);
            rnb.setId(getId() + "_rnb");
            return rnb;
        }
        return null;
    }

    /**
     * Hidden by default; a caller must make it visible and set its text.
     */
    protected Label getDefaultTitle() {
        Label title = new Label("GRAPHOLAPTABLEVIEW TITLE");
        title.setVisible(false);
        title.setId(getId() + "_title");
        return title;
    }

    protected Label getDefaultFooter() {
        Label footer = new Label("GRAPHOLAPTABLEVIEW FOOTER");
        footer.setVisible(false);
        footer.setId(getId() + "_footer");
        return footer;
    }

    /**
     * Called from the constructor before setModel, so getModel is still null here; setModel later
     * passes the real model to the registered menu bar.
     */
    protected ActionProviderMenuBar getDefaultMenuBar() {
        OLAPMenuBar mb = new OLAPMenuBar();
        mb.setModel(getModel());
        Object table = getComponent("GRAPHOLAPTABLEVIEW_TABLEDATA");
        if (table instanceof BaseActionTransformation) {
            mb.setViewer((BaseActionTransformation) table);
        }
        mb.setId(getId() + "_mb");
        return mb;
    }

    protected OLAPDrillState getDefaultOLAPDrillState() {
        OLAPDrillState drillState = new OLAPDrillState();
        // Drill levels are joined with a plain ">" text separator and no image.
        drillState.setSeparator(">");
        drillState.setSeparatorImage(null);
        drillState.setId(getId() + "_ds");
        return drillState;

    }

    /**
     * Hidden by default, and it shows no text when there are no filters.
     */
    protected AppliedFilters getDefaultAppliedFilters() {
        AppliedFilters appliedFilters = new AppliedFilters();
        appliedFilters.setId(getId() + "_af");
        appliedFilters.setTitleDisplayed(4);
        appliedFilters.setNoFilterTextDisplayed(false);
        appliedFilters.setVisible(false);
        return appliedFilters;
    }

    /**
     * Only the wrapper is built here; setupTableLegend replaces its legend on each write.
     */
    protected TableLegend getDefaultLegend() {
        JLegend jlegend = new com.ralnoro.graphics.util.gtk.gl.JLegend();
        TableLegend tableLegend = new TableLegend(jlegend);
        tableLegend.setId(getId() + "_tl");
        return tableLegend;
    }

    /**
     * Builds a continuous colour map from the graph style's start, neutral and end colours, pinned
     * to spectrumValues. When no values are cached yet, getSpectrumValues fills the field as a
     * side effect, and its return value is not needed. The legend is hidden when no min/max is
     * available.
     */
    private void setupTableLegend() {
        TableLegend tl = (TableLegend) getComponent("GRAPHOLAPTABLEVIEW_LEGEND");
        GraphStyle graphStyle = getGraphStyle();
        ContinuousRangeToColorMap colorMap = new ContinuousRangeToColorMap();
        Color colorRampColors[] = { graphStyle.getDataElementStyles().getContinuousFillThreeColorStartColor(), graphStyle.getDataElementStyles().getContinuousContrastThreeColorNeutralColor(), graphStyle.getDataElementStyles().getContinuousFillThreeColorEndColor() };
        colorMap.setColorSpectrumColors(colorRampColors);
        if (spectrumValues == null || spectrumValues != null && spectrumValues.length == 0) {
            getSpectrumValues(dataModel, rampedMeasureName);
        }
        if (spectrumValues != null) {
            colorMap.setColorSpectrumValues(spectrumValues);
            tl.setVisible(true);
        } else
            tl.setVisible(false);

        // The data item's format is used when it has one, otherwise BEST12.
        String format = null;
        if (dataItem != null)
            format = dataItem.getFormat();
        if (format != null && format.length() > 0)
            colorMap.setFormat(new GTKFormat(SASFormat.getInstance(format)));
        else
            colorMap.setFormat(new GTKFormat(SASFormat.getInstance("BEST12.")));
        // The legend draws its colours and labels from the colour map's outputs; with end labels
        // only, just the two ends of the range are labelled.
        Legend legend = new Legend();
        legend.colors.connectFrom(colorMap.uniqueValue);
        legend.labels.connectFrom(colorMap.label);
        legend.setContinuous(true);
        legend.setSmoothShading(true);
        legend.getStyle().setShapePolicy(2);
        legend.setLayoutByRow(true);
        legend.setEndLabelsOnly(true);
        legend.getStyle().setBackgroundOn(true);
        legend.getStyle().setBackgroundColor(graphStyle.getBackgroundFillStyle().getSolidFillColor());
        legend.getStyle().getTitleStyle().setFont(graphStyle.getLabelTextStyle().getFont());
        legend.getStyle().getLabelStyle().setFont(graphStyle.getValueTextStyle().getFont());
        if (dataItem != null)
            legend.title.setValue(dataItem.getLabel());
        tl.setLegend(legend);
        // The legend image has a fixed size of 300 by 60.
        tl.setWidth(300);
        tl.setHeight(60);
    }

    public OLAPDataSetInterface getModel() {
        return dataModel;
    }

    /**
     * Compared by identity, so setting the same model again keeps the cached spectrum. A new model
     * clears it so the next write recomputes it, and each part is updated only if the part
     * registered under its key has the expected type.
     */
    public void setModel(OLAPDataSetInterface model) {
        if (dataModel != model) {
            dataModel = model;
            spectrumValues = null;
            dataItem = null;
            defaultMeasureName = null;
            Object o = getComponent("GRAPHOLAPTABLEVIEW_TABLEDATA");
            if (o != null && o instanceof BaseOLAPTableView) {
                ((BaseOLAPTableView) o).setModel(dataModel);
            }
            o = getComponent("GRAPHOLAPTABLEVIEW_MENUBAR");
            if (o != null && o instanceof OLAPMenuBar) {
                ((OLAPMenuBar) o).setModel(dataModel);
            }
            o = getComponent("GRAPHOLAPTABLEVIEW_DRILLSTATE");
            if (o != null && o instanceof OLAPDrillState) {
                ((OLAPDrillState) o).setModel(dataModel);
            }
            o = getComponent("GRAPHOLAPTABLEVIEW_APPLIEDFILTERS");
            if (o != null && o instanceof AppliedFilters) {
                ((AppliedFilters) o).setModel(dataModel);
            }
        }
    }

    /**
     * Keeps this composite registered as a listener on at most one provider: a new provider gains
     * the listener and the previous one loses it, passing the same provider again changes nothing,
     * and null unregisters from the previous one.
     */
    public void setActionProvider(HttpActionProvider provider) {
        super.setActionProvider(provider);
        if (provider != null && oldAP != provider) {
            provider.addContentsChangedListener(this);
            if (oldAP != null) {
                oldAP.removeContentsChangedListener(this);
            }
            oldAP = provider;
        } else if (provider == null && oldAP != null) {
            oldAP.removeContentsChangedListener(this);
            oldAP = provider;
        }
    }

    /**
     * The base output is written first. Renderers from an earlier write are then removed, so one
     * keyed by an old data item ID does not linger.
     */
    public void write(PrintWriter out) throws IOException {
        super.write(out);
        OLAPTableView tv = (OLAPTableView) getComponent("GRAPHOLAPTABLEVIEW_TABLEDATA");
        tv.removeAllCellRenderers();
        int startRow = tv.getStartRow();
        int endRow = tv.getEndRow();
        int startCol = tv.getStartColumn();
        int endCol = tv.getEndColumn();
        // All four bounds at -1 mean the table has not been paged yet, so it is initialized before
        // setup.
        if (startRow == -1 && endRow == -1 && startCol == -1 && endCol == -1) {
            tv.initialize();
        }
        tv.setup();
        // Runs before the renderer is configured because it may be what fills spectrumValues; for
        // min 10 and max 50 the renderer gets 10, 30 and 50.
        setupTableLegend();
        if (spectrumValues != null) {
            colorMapCellRenderer.setColorRampValues(spectrumValues[0], spectrumValues[1], spectrumValues[2]);

        }
        // Renderer failures are only logged, so the template is still written.
        try {
            if (dataItem != null)
                tv.setCellRenderer(dataItem.getID(), colorMapCellRenderer);
            else {
                tv.setCellRenderer(DEFAULT_COLORMAP_ID, colorMapCellRenderer);
                colorMapCellRenderer.getColorRampValues();
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        OLAPDrillState ds = (OLAPDrillState) getComponent("GRAPHOLAPTABLEVIEW_DRILLSTATE");
        if (ds != null) {
            // tell drill state to use OLAPDataTuples that have been cached in
            // tableview
            ds.setUseCachedTuples(true);
        }
        // Resources are released only after the template has been written, since writing it uses
        // them.
        writeTemplate(this, null, out);
        cleanUpResources();
    }

    /**
     * Reacts only to action-provider events that carry event info and come from the current model.
     * The spectrum is refreshed through the fields getSpectrumValues assigns, and passing a null
     * name leaves the choice of measure to getMinMax.
     */
    public void contentsChanged(ContentsChangedEvent cce) {
        if (cce != null && cce instanceof ActionProviderEvent) {
            ActionProviderEvent ape = (ActionProviderEvent) cce;
            Map eventInfo = ape.getEventInfo();
            if (eventInfo == null || ape.getSource() != dataModel)
                return;
            double sv[] = null;
            if (rampedMeasureName != null)
                sv = getSpectrumValues(dataModel, rampedMeasureName);
            else
                sv = getSpectrumValues(dataModel, null);

        }
    }

    /**
     * Reads the business query from the current dataModel and returns the first result item whose
     * role is BACKGROUND and whose structure is a measure, comparing both by their string forms. A
     * null query, no match, or any exception (including a model that is not a query provider)
     * gives null, and exceptions are logged.
     */
    private DataItem getBackgroundMeasure(OLAPDataSetInterface model) {
        try {
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface) dataModel).getBusinessQuery();

            if (businessQuery != null) {
                List l = businessQuery.getResultItems();
                for (int i = 0; i < l.size(); i++) {
                    DataItem di = (DataItem) l.get(i);
                    Role brole = businessQuery.getResultItemRole(di);
                    if (brole.toString().equals(Role.BACKGROUND.toString())) {
                        if (di.getStructure().toString().equals(StructureOfDataItem.STRUCTURE_MEASURE.toString()))
                            return di;
                    }
                }
                return null;
            } else
                return null;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * For a MIN of 10 and a MAX of 50 this stores {10, 30, 50}, along with the map's unique name
     * and data item. An OLAPException is printed and leads to null; on that path dataItem and
     * defaultMeasureName keep their earlier values.
     */
    public double[] getSpectrumValues(OLAPDataSetInterface model, String uniqueName) {
        Map hm = null;
        try {
            hm = GraphOLAPTableUtil.getMinMax(model, uniqueName);
        } catch (OLAPException oe) {
            System.out.println("Exception in getMinMax()-" + oe.getMessage());
        }
        if (hm != null) {
            double min = (Double) (hm.get("MIN"));
            double max = (Double) (hm.get("MAX"));
            spectrumValues = new double[] { min, min + (max - min) / 2.0, max };
            defaultMeasureName = (String) hm.get("UNIQUE_NAME");
            dataItem = (DataItem) hm.get("DATA_ITEM");
        } else
            spectrumValues = null;
        return spectrumValues;
    }

    /**
     * An explicitly ramped name wins; otherwise the name from the last min/max lookup is returned,
     * which is null before any lookup.
     */
    public String getRampedMeasureName() {
        if (rampedMeasureName != null)
            return rampedMeasureName;
        return defaultMeasureName;
    }

    public OLAPColorMapTableCellRenderer getOLAPColorMapTableCellRenderer() {
        return colorMapCellRenderer;
    }

    /**
     * The renderer set here is the one that write registers on the table and feeds ramp values.
     */
    public void setOLAPColorMapTableCellRenderer(OLAPColorMapTableCellRenderer renderer) {
        colorMapCellRenderer = renderer;
    }

    /**
     * The style is resolved per request, so the request must be set before write is called.
     */
    protected GraphStyle getGraphStyle() {
        ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
        return cpm.getGraphStyle();
    }

}

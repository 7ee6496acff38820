package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.ChartValueZone;
import com.ralnoro.graphics.components.DataZone;
import com.ralnoro.graphics.components.GraphOLAPDataSet;
import com.ralnoro.graphics.components.PlotImageMapInfo;
import com.ralnoro.graphics.components.PlotValueZone;
import com.ralnoro.graphics.components.ValueList;
import com.ralnoro.graphics.components.VariableList;
import com.ralnoro.graphics.components.areabarchart.AreaBarChartTableDataModel;
import com.ralnoro.graphics.components.barchart.BarChartOLAPDataModel;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartOLAPDataModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel;
import com.ralnoro.graphics.components.kpichart.KPIChartTableDataModel;
import com.ralnoro.graphics.components.linechart.LineChartOLAPDataModel;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.graphics.components.lineplot.LinePlotOLAPDataModel;
import com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel;
import com.ralnoro.graphics.components.mapchart.MapChartOLAPDataModel;
import com.ralnoro.graphics.components.mapchart.MapChartTableDataModel;
import com.ralnoro.graphics.components.piechart.PieChartOLAPDataModel;
import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;
import com.ralnoro.graphics.components.radarchart.RadarChartOLAPDataModel;
import com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel;
import com.ralnoro.graphics.components.riskmapplot.RiskMapPlotTableDataModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotOLAPDataModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;
import com.ralnoro.graphics.components.tilechart.TileChartOLAPDataModel;
import com.ralnoro.graphics.components.tilechart.TileChartTableDataModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartOLAPDataModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BaseGraphics;
import com.ralnoro.servlet.tbeans.graphics.html.features.GraphDnDFeature;
import com.ralnoro.servlet.tbeans.graphics.html.features.MapFeatureInterface;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPBarLineChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLineChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPLinePlot;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPMapChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPPieChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPRadarChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPScatterPlot;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPTileChart;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPWaterfallChart;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.swing.util.ActionUtils;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * HtmlGraphUtil handles some of the writing of common objects for the graphics
 */
@SASScope("ALL")
public class HtmlGraphUtil {

  
  /**
   * Writes graphics's tag to the writer. If no image src property is
   * supplied, the image bytes are stored in the session and served by the
   * content servlet. If a user supplies a image src property, then that path
   * name will be used with &lt;img src...&gt;
   * 
   * @param    baseGraphics the graphic whose tag is to be written
   * @param out PrintWriter the writer
   *   
   */
  public static void write(BaseGraphics baseGraphics, PrintWriter out)
    throws IOException {
    // Set when an outer hyperlink is opened, so the matching closing tag is written after the
    // image.
    boolean isMap = false;
    String prolog = baseGraphics.getTagProlog();

    if (prolog != null) {
      out.write(prolog);
    }

    String s = baseGraphics.getURL();

    // If a URL has been set from outside, then write a hyperlink before
    // continuing with the image tag
    if ((s != null) && (s.length() > 0)) {
      isMap = true;

      if (baseGraphics.getTarget() == null) {
        out.println("<a href=\"" + s + "\">");
      } else {
        out.println("<a href=\"" + s + "\"" + " target=\""
                    + baseGraphics.getTarget() + "\">");
      }
    }

    /*
    * If a useMap has been specified, we need a div tag to get position. If a
    * table is specified, then it will override the div. A table is used to
    * position the image so that it is consistent with a scalable vector
    * graphic.
    */
    if (baseGraphics.getUseMap() != null) {
      out.print("<table cellpadding=\"0\" cellspacing=\"0\"");

      if (baseGraphics.getTableProperties() != null) {
        out.print(" " + baseGraphics.getTableProperties());
      } else {
        out.print(" borderwidth=\"0\" ");
      }

      out.println(">");
      out.println("<tr>");

      out.print("<div id=\"div" + baseGraphics.getId() + "\" " +
                "style=\"position:absolute\"");

      if (baseGraphics.getTableProperties() != null) {
        out.print(" " + baseGraphics.getTableProperties());
      }

      out.println(">");
      out.println("<td>");
    } else if (baseGraphics.getTableProperties() != null) {
      out.println("<table cellpadding=\"0\" cellspacing=\"0\" " +
                  baseGraphics.getTableProperties() + " >");
      out.println("<tr>");
      out.println("<td>");
    }

    s = baseGraphics.getId();

    // Both branches write the same id, so a null or empty id still produces an img tag with that
    // id attribute.
    if ((s != null) && (s.length() > 0)) {
      out.print("<img id=\"" + baseGraphics.getId() + "\"");
    } else {
      out.print("<img id=\"" + baseGraphics.getId() + "\"");
    }

    out.print(" onkeydown=\"return " + baseGraphics.getId() +
              "_menu(event);\"");

    // If an image supplied, then write that instead of generating the image
    s = baseGraphics.getImage();

    if ((s != null) && (s.length() > 0)) {
      out.print(" src=\"" + s + "\"");
    } else {
      HttpServletRequest request = baseGraphics.getRequest();
      HttpSession session = null;

      if (request != null) {
        session = request.getSession();
      }

      if (session != null) {
        // The random SRCID, from 0 to 100000, changes the URL on each render so a browser does not
        // reuse an earlier image for the same id.
        String contentServletURL =
            request.getContextPath() + baseGraphics.getContentServletURL() +
            "?" + "CONTENT_KEY" + "=" +
            baseGraphics.getId() + "&amp;SRCID=" +
            Math.round(java.lang.Math.random() * 100000.0) +
            BaseUtil.getRemoteSessionParameters(request, false);
        HttpServletResponse response = baseGraphics.getResponse();

        if (response != null) {
          contentServletURL = response.encodeURL(contentServletURL);
        }

        // write the URL for the StreamContentServlet
        out.print(" src=\"" + contentServletURL + "\"");

        // store the image in the session.
        // Set up the session scoped attributes
        session.setAttribute("sas_StreamContentServlet_ContentBytes" +
                             baseGraphics.getId(),
                             baseGraphics.getByteStream());
        session.setAttribute("sas_StreamContentServlet_ContentType" +
                             baseGraphics.getId(),
                             baseGraphics.getContentType());

        if (baseGraphics.getContentDisposition() != null) {
          session.setAttribute("sas_StreamContentServlet_ContentDisposition" +
                               baseGraphics.getId(),
                               baseGraphics.getContentDisposition());
        } else {
          session.setAttribute("sas_StreamContentServlet_ContentDisposition" +
                               baseGraphics.getId(),
                               "inline;filename=" + baseGraphics.getId());
        }

        session.setAttribute("sas_StreamContentServlet_DisposeContents" +
                             baseGraphics.getId(),
                             baseGraphics.isDisposeContents() ? "true" :
                             "false");
      }
    }

    // Tell HTML not to include this graph in the gallery
    if (!baseGraphics.isGalleryImageVisible()) {
      out.print(" galleryimg=\"no\"");
    }

    s = baseGraphics.getAlternateText();

    if ((s != null) && (s.length() > 0)) {
      out.print(" alt=\"" + s + "\"");
    } else {
      out.print(" alt=\"\"");
    }

    s = baseGraphics.getAlignment();

    if ((s != null) && (s.length() > 0)) {
      out.print(" align=\"" + s + "\"");
    }

    s = baseGraphics.getUseMap();

    if ((s != null) && (s.length() > 0)) {
      out.print(" usemap=\"#" + s + "\"");
    }

    // Get the size of the graphic from the subclass
    Dimension defaultSize = baseGraphics.getImageSize();
    int i;

    // A width or height of -1 means unset; the image's own size is used instead, and -1 is written
    // as is when that size is also null.
    if ((i = baseGraphics.getWidth()) == -1) {
      if (defaultSize != null) {
        i = (int) defaultSize.getWidth();
      }
    }

    out.print(" width=\"" + Integer.toString(i) + "\"");

    if ((i = baseGraphics.getHeight()) == -1) {
      if (defaultSize != null) {
        i = (int) defaultSize.getHeight();
      }
    }

    out.print(" height=\"" + Integer.toString(i) + "\"");

    if ((i = baseGraphics.getVerticalSpace()) != -1) {
      out.print(" vspace=\"" + Integer.toString(i) + "\"");
    }

    if ((i = baseGraphics.getHorizontalSpace()) != -1) {
      out.print(" hspace=\"" + Integer.toString(i) + "\"");
    }

    if ((i = baseGraphics.getBorderWidth()) != -1) {
      out.print(" border=\"" + Integer.toString(i) + "\"");
    }

    // close img tag
    out.print("/>");

    if (baseGraphics.getUseMap() != null) {
      out.println("</td>");
      out.println("</div>");
      out.println("</tr>");
      out.println("</table>");
    } else if (baseGraphics.getTableProperties() != null) {
      out.println("</td>");
      out.println("</tr>");
      out.println("</table>");
    }

    // close out <a href= hyperlink
    if (isMap) {
      out.println("</a>");
    }

    String epilog = baseGraphics.getTagEpilog();

    if (epilog != null) {
      out.write(epilog);
    }

  }

  /**
   * Writes the ToolTip imagemap contents for Bar and Pie charts to the supplied
   * writer.
   */
  public static void writeTooltip(PrintWriter out, BaseGraph baseGraph,
                                  Object imageMapInfo, boolean tooltipEnabled,
                                  ActionSupportFilter filter) {
    writeTooltip(out, baseGraph, imageMapInfo, tooltipEnabled, filter, null);
  }

  /**
   * Writes the tool tip for a Bar, Pie or Plot chart.
   * Generate HTML for Map element tool tip and area tag for that element.
   * From this point,
   * our assumption is that imageMapInfo is either PlotImageMapInfo
   * or ChartImageMapInfo.
   * @param out PrintWriter
   * @param baseGraph BaseGraph
   * @param imageMapInfo Object
   * @param tooltipEnabled boolean
   * @param filter ActionSupportFilter
   * @param popupMenuList List that receives the popup menus written
   * 
   */
  @SASScope
  public static void
      writeTooltip(PrintWriter out, BaseGraph baseGraph, Object imageMapInfo,
                   boolean tooltipEnabled, ActionSupportFilter filter,
                   List popupMenuList) {
    int length = 0;
    ChartValueZone[] cvz = null;
    ChartValueZone[] zones = null;
    PlotValueZone[] pvz = null;

    ChartImageMapInfo bcimi = null;
    PlotImageMapInfo pimi = null;

    if (imageMapInfo instanceof ChartImageMapInfo) {
      bcimi = (ChartImageMapInfo) imageMapInfo;
    } else if (imageMapInfo instanceof PlotImageMapInfo) {
      pimi = (PlotImageMapInfo) imageMapInfo;
    } else {
      return;
    }

    if (bcimi != null) {
      cvz = bcimi.getDataElementValueZones();
      zones = bcimi.getAnnotationValueZones();
      length = cvz.length;
    } else {
      pvz = pimi.getDataElementValueZones();
      length = pvz.length;
    }

    StringBuffer sb = new StringBuffer();
    StringBuffer sbAltTitle = new StringBuffer();
    StringBuffer sbLink = new StringBuffer();

    Shape shape = null;
    List label = new ArrayList();
    List value = new ArrayList();

    // If we have MapSupport or GraphDnDSupport then update the image map info
    // so that our features can be applied to the map areas
    FeatureList features = baseGraph.getFeatures();
    MapFeatureInterface mapFeature =
      (MapFeatureInterface) features.find(MapFeatureInterface.class);
    if (mapFeature != null) {
       mapFeature.setImageMapInfo(imageMapInfo);
    }
    GraphDnDFeature graphDnDFeature =
      (GraphDnDFeature) features.find(GraphDnDFeature.class);
    if (graphDnDFeature != null) {
       graphDnDFeature.setImageMapInfo(imageMapInfo);
    }

    // Annotation areas are written only when tooltips are enabled, even though they carry their
    // own HTML rather than tooltip text.
    if (zones != null && tooltipEnabled) {
      // Annotation areas are written last to first; areas earlier in an image map take precedence
      // where they overlap, so the last annotation wins any shared region.
      for (int i = zones.length-1; i >= 0; i--) {
        String annotationHTML = ((DataZone) zones[i]).getAnnotationValue();
        if (annotationHTML !=null) {
          shape = ((DataZone) zones[i]).getShape();
          beginArea(baseGraph, sb);
          sb.append(annotationHTML);
          appendCoordAttribute(shape, sb);
          endArea(sb);
          out.println(sb);
          sb.delete(0, sb.length());
        }
      }
    }


    // One area is written per data element, and the loop index doubles as the row index given to
    // the action filter, so the value zones must be ordered by data row.
    for (int i = 0; i < length; i++) {
      // The label and value lists are reused for every element and cleared here; entries at equal
      // positions stay paired because they are always added together.
      label.clear();
      value.clear();
      boolean hrefSet = false;
      // Get the shape and tooltip attributes
      if (cvz != null) {
       if (tooltipEnabled) {
          /*
          If the category variable list is null, but the column variable list is
          not then this graph has only a columnVariableList and a rowVariableList.
          Therefore we have a grouped graph (including small multiples) and the
          catValueList is really the value of the column variable.
          */
          if (bcimi.getCategoryVariableList() == null &&
              bcimi.getColumnVariableList() != null) {
           setToolTipCombinedCategoryColumn(label, value,
                                            bcimi.getColumnVariableList(),
                                            bcimi.getRowVariableList(),
                                            cvz[i].getColumnValue(),
                                            cvz[i].getRowValue(),
                                            cvz[i].getCategoryValue());
          } else {
            setToolTip(label, value, bcimi.getColumnVariableList(),
                     cvz[i].getColumnValue());
            setToolTip(label, value, bcimi.getRowVariableList(),
                     cvz[i].getRowValue());
            setToolTip(label, value, bcimi.getCategoryVariableList(),
                     cvz[i].getCategoryValue());
          }

          setToolTip(label, value, bcimi.getSubgroupVariableList(),
                     cvz[i].getSubgroupValue());
          setToolTip(label, value, bcimi.getResponseVariableList(),
                     cvz[i].getResponseValue());
          setToolTip(label, value, bcimi.getResponse2VariableList(),
                     cvz[i].getResponse2Value());

          setToolTip(label, value, bcimi.getDataTipVariableList(),
                     cvz[i].getDataTipValue());
        }

        shape = cvz[i].getShape();
      } else {
        if (tooltipEnabled) {
          setToolTip(label, value, pimi.getColumnVariableList(),
                     pvz[i].getColumnValue());
          setToolTip(label, value, pimi.getRowVariableList(),
                     pvz[i].getRowValue());
          setToolTip(label, value, pimi.getXVariableList(), pvz[i].getXValue());
          setToolTip(label, value, pimi.getGroupVariableList(),
                     pvz[i].getGroupValue());
          setToolTip(label, value, pimi.getYVariableList(), pvz[i].getYValue());
          setToolTip(label, value, pimi.getY2VariableList(),
                     pvz[i].getY2Value());
          setToolTip(label, value, pimi.getSizeVariableList(),
                     pvz[i].getSizeValue());
          setToolTip(label, value, pimi.getDataTipVariableList(),
                     pvz[i].getDataTipValue());
        }

        shape = pvz[i].getShape();
      }

      String descriptionText = null;
      String url = null;
      String target = null;
      ActionList actions = null;
      if (filter!=null) {
         actions = getActions(i, baseGraph, imageMapInfo, filter, null);
      }

      PopupMenu popupMenu = null;
      if (actions != null) {
        popupMenu = new PopupMenu();
        popupMenu.setModel(new ArrayList());
        popupMenu.setRequest(baseGraph.getRequest());
        popupMenu.setResponse(baseGraph.getResponse());
        Iterator iter = ActionUtils.iterator(actions);
        while (iter.hasNext()) {
          Object o = iter.next();
          if (o instanceof HttpAction) {
            HttpAction action = (HttpAction) o;
            if (action.isEnabled()) {
              if ("ZOOM_IN_GRAPH_ACTION".equalsIgnoreCase(
                      action.getActionType()) ||
                  "ZOOM_OUT_GRAPH_ACTION".equalsIgnoreCase(
                      action.getActionType())) {
                String menuTarget = (String) action.getValue("Target");
                String menuUrl = (String) action.getValue("URL");
                String menuDescriptionText = (String) action.getValue(
                    "ShortDescription");

                //add this menu Item to the popupmenu here.
                setPopupMenu(popupMenu, menuUrl, menuTarget, menuDescriptionText);
              } else {  
                // Only the last enabled non-zoom action's target, URL and description are kept; an
                // earlier one is overwritten by a later one.
                target = (String) action.getValue("Target");
                url = (String) action.getValue("URL");
                descriptionText = (String) action.getValue("ShortDescription");
 
              }
            }
          }
        }

        // The link buffer is filled only when actions exist, and it is cleared only after an area
        // is written, so it must be empty at this point for the next element.
        if (url != null && url.length() > 0) {
          sbLink.append(" href=\"" + url + "\" ");
          hrefSet = true;
        }

        if (target != null && target.length() > 0) {
          sbLink.append(" target=\"" + target + "\" ");
        }
      }

      // If tooltip attributes, actions or a MapFeature exist, then write them
      if (label.size() != 0 ||
          sbLink.length() != 0 ||
          mapFeature != null) {
          String areaId = beginArea(baseGraph, sb);

          if (mapFeature != null) {
            mapFeature.add(areaId);
          }

          // A tab stop is added only when there is no href, because an area with an href can
          // already take keyboard focus.
          if (!hrefSet && baseGraph.isMapTabIndexEnabled()) {
            sb.append(" tabindex=\"0\" ");
          }
          if (sbLink.length() > 0) {
            sb.append(sbLink);
          }
          // The popup is attached and recorded only when at least one zoom item was added to it; a
          // popup with an empty model is dropped.
          if ((popupMenu != null) && (popupMenu.getModel() != null) &&
              (popupMenu.getModel().size() > 0)) {
              writePopup(baseGraph, popupMenu, areaId);
              if (popupMenuList != null) {
                popupMenuList.add(popupMenu);
              }
            }

          // Set alt text and tooltip text
          if (label.size() > 0) {
             sbAltTitle.append(label.get(0));
             sbAltTitle.append(": ");
             sbAltTitle.append(value.get(0));
          }

          for (int j = 1; j < label.size(); j++) {
            sbAltTitle.append("\n");
            sbAltTitle.append(label.get(j));
            sbAltTitle.append(": ");
            sbAltTitle.append(value.get(j));
          }

          if (descriptionText != null && descriptionText.length()>0) {
            sbAltTitle.append("\n\n");
            sbAltTitle.append(descriptionText);
          }

          if (sbAltTitle.length() > 0) {
            // Double quotes are escaped because the same text is placed inside both the alt and
            // the title attribute values.
            sbAltTitle = Strings.replace(sbAltTitle, "\"", "&quot;");
            sb.append(" alt=\"");
            sb.append(sbAltTitle);
            sb.append("\" ");

            sb.append(" title=\"");
            sb.append(sbAltTitle);
            sb.append("\" ");
          }

          appendCoordAttribute(shape, sb);
          endArea(sb);

          out.println(sb);
          sb.delete(0, sb.length());
          // All three buffers are cleared only inside this branch; when no area is written they
          // are already empty, because the link buffer is filled only when actions exist, and that
          // case also enters this branch.
          sbAltTitle.delete(0, sbAltTitle.length());
          sbLink.delete(0, sbLink.length());
       }
    }

  }

  /**
   * Begin writing an html area tag to a StringBuffer.
   * 
   * @param sb  The String Buffer to write to.
   */
  private static String beginArea(BaseGraph baseGraph, StringBuffer sb) {
    // Util.getNumber() is used to make the suffix, so the area id is distinct from the other areas
    // of the same graph within a page.
    String areaId = baseGraph.getId() + "_area" + Util.getNumber();

    // The shape is always written as polygon; appendCoordAttribute supplies the vertex list, and
    // endArea closes the coords attribute value it leaves open.
    sb.append("<area id=\"" + areaId + "\" shape=\"polygon\" ");

    return areaId;
  }

  /**
   * End writing an html area tag to a StringBuffer.
   * 
   * @param sb  The String Buffer to write to.
   */
  private static void endArea(StringBuffer sb) {
    // The leading quote closes the coords attribute value that appendCoordAttribute opened, so
    // these two must always be called in that order.
    sb.append("\" />\n");
  }

  /**
   * Create a coordinate attribute for an html area tag. Iterate over the shape
   * and write each vertex to a StringBuffer in the format x1,y1,x2,y2...
   * 
   * @param shape  The shape from which to get the vertices.
   * @param sb  The String Buffer to write to.
   */
  private static void appendCoordAttribute(Shape shape, StringBuffer sb) {
    sb.append(" coords=\"");
    // Only move-to and line-to segments are written; curve segments are skipped, so a curved
    // outline becomes a polygon through its straight-line vertices only. Coordinates are truncated
    // toward zero, so 12.9,4.2 is written as 12,4.
    PathIterator path = shape.getPathIterator(null);
    float[] data = new float[6];
    while (!path.isDone()) {
      int type = path.currentSegment(data);
      if (type == PathIterator.SEG_MOVETO) {
        sb.append((int)data[0]).append(",").append((int)data[1]);
      } else if (type == PathIterator.SEG_LINETO ) {
        sb.append(",").append((int)data[0]).append(",").append((int)data[1]);
      }
      path.next();
    }
  }

  /**
   * Set the values and labels for the ToolTip display.
   * @param label List
   * @param value List
   * @param varList VariableList
   * @param valList ValueList
   */
  private static void setToolTip(List label, List value, VariableList varList,
                                 ValueList valList) {
    // The variable and value lists are walked in step and stop at whichever is shorter; a value
    // whose formatted text is null is skipped, but its variable is still used up.
    while (varList != null && valList != null) {
      String fv = valList.getFormattedValue();
      if (fv != null) {
        // The variable's label is preferred, with its column name used when the label is null.
        label.add(varList.getLabel() != null ? varList.getLabel() :
                  varList.getColumnName());
        value.add(fv.trim());
      }
      valList = valList.getNext();
      varList = varList.getNext();
    }
  }

  /**
   * Return the actions for the object at rowIndex in the graph
   * using the supplied filter to retrieve the proper actions
   * from the associated ActionProvider
   *
   * @param rowIndex  The index of the data element. 
   * @param filter    The ActionSupportFilter.
   * @param tilePath  The index of the tile as a single String for Tile charts. 
   */
  private static ActionList getActions(int rowIndex, BaseGraph baseGraph, Object imageMapInfo, ActionSupportFilter filter, String[] tilePath) {
    {
      ActionList  actions = null;
      try {
        // With no action provider, null is returned and the filter is left unchanged.
        if (baseGraph.getActionProvider() != null) {
          filter.setAttribute("imagemapinfo", imageMapInfo);
          filter.setAttribute("row", new Integer(rowIndex));
          // Tile charts also need their zoom paths and labels for this row in the filter, so the
          // provider can build the zoom-in and zoom-out menu actions.
          if (baseGraph instanceof TileChart) {
              filter.setAttribute("tilechart", (TileChart)baseGraph);
              filter.setAttribute("zoomInPath", HtmlTileUtil.getZoomInAttributePath( (TileChart) baseGraph, (ChartImageMapInfo) imageMapInfo, rowIndex));
              filter.setAttribute("zoomOutPath", HtmlTileUtil.getZoomOutAttributePath( (TileChart) baseGraph, (ChartImageMapInfo) imageMapInfo, rowIndex));
              filter.setAttribute("zoominlabel", HtmlTileUtil.getZoomInMenuLabel( (TileChart) baseGraph, (ChartImageMapInfo) imageMapInfo, rowIndex));
              filter.setAttribute("zoomoutlabel", HtmlTileUtil.getZoomOutMenuLabel( (TileChart) baseGraph, (ChartImageMapInfo) imageMapInfo, rowIndex));
          }
          filter.setViewerId(baseGraph.getId());
          actions = baseGraph.getActionProvider().getActions(filter);
        }
      } catch (AttributeSetException e) {
        LoggerRepository.getLogger(HtmlGraphUtil.class.getPackage().getName(),
                                   null).error(e.getMessage(), e);
      }
      return actions;
    }
  };

  /**
   * Write the popup menu.
   * @param baseGraph BaseGraph
   * @param popupMenu PopupMenu
   * @param areaId String
   */
  private static void writePopup(BaseGraph baseGraph, PopupMenu popupMenu,
                                 String areaId) {
    if (popupMenu != null) {
      ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(baseGraph.getRequest());
      String launchEvent = cpm.getContextMenuLaunchEvent();
      
      // area tags use onrightclick in place of oncontextmenu
      if (launchEvent.equalsIgnoreCase("oncontextmenu"))
            launchEvent = "onrightclick";
    	  
      popupMenu.attachTo(areaId, null, launchEvent);
    }
  }

  /**
   * Set a single PopupMenu.
   * @param popupMenu PopupMenu
   * @param url String
   * @param target String
   * @param description String
   */
  private static void setPopupMenu(PopupMenu popupMenu, String url,
                                   String target, String description) {
    PopupMenuItem menuItem = new PopupMenuItem();
    menuItem.setText(description);
    // A URL that starts with "javascript:" has that prefix removed and is stored as script; any
    // other URL, including null, is stored as a link.
    if (url != null && url.startsWith("javascript:")) {
      menuItem.setJavascript(url.replaceFirst("javascript:", ""));
    } else {
      menuItem.setUrl(url);
    }
    popupMenu.getModel().add(menuItem);
  }


  /**
   * Get the model for the graph. For OLAP graphs the delegate model
   * is returned.
   * @param baseGraph BaseGraph
   * @return Object The model for the graph
   */
  @SASScope
  public static Object getModel(BaseGraph baseGraph) {
    Object model = null;

    // Returns null for a null graph, for a graph type not listed below, or for a listed graph
    // whose data model is null.
    if (baseGraph != null) {
      if (baseGraph instanceof OLAPBarChart &&
          ((OLAPBarChart) baseGraph).getDataModel() != null) {
        model = ( (BarChartOLAPDataModel) ((OLAPBarChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPBarLineChart &&
                 ((OLAPBarLineChart) baseGraph).getDataModel() != null) {
        model = ( (BarLineChartOLAPDataModel) ((OLAPBarLineChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPLineChart &&
                 ((OLAPLineChart) baseGraph).getDataModel() != null) {
        model = ( (LineChartOLAPDataModel) ((OLAPLineChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPLinePlot &&
                 ((OLAPLinePlot) baseGraph).getDataModel() != null) {
        model = ( (LinePlotOLAPDataModel) ((OLAPLinePlot) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPMapChart &&
                 ((OLAPMapChart) baseGraph).getDataModel() != null) {
        model = ( (MapChartOLAPDataModel) ((OLAPMapChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPPieChart &&
                 ((OLAPPieChart) baseGraph).getDataModel() != null) {
        model = ( (PieChartOLAPDataModel) ((OLAPPieChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPRadarChart &&
                 ((OLAPRadarChart) baseGraph).getDataModel() != null) {
        model = ( (RadarChartOLAPDataModel) ((OLAPRadarChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPScatterPlot &&
                 ((OLAPScatterPlot) baseGraph).getDataModel() != null) {
        model = ( (ScatterPlotOLAPDataModel) ((OLAPScatterPlot) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof OLAPTileChart &&
                 ((OLAPTileChart) baseGraph).getDataModel() != null) {
        model = ( (TileChartOLAPDataModel) ((OLAPTileChart) baseGraph).
                 getDataModel()).getModel();
      } else if (baseGraph instanceof OLAPWaterfallChart &&
              ((OLAPWaterfallChart) baseGraph).getDataModel() != null) {
          model = ( (WaterfallChartOLAPDataModel) ((OLAPWaterfallChart) baseGraph).
                   getDataModel()).getModel();

      } else if (baseGraph instanceof AreaBarChart &&
                 ((AreaBarChart) baseGraph).getDataModel() != null) {
        model = ( (AreaBarChartTableDataModel) ((AreaBarChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof BarChart &&
                 ((BarChart) baseGraph).getDataModel() != null) {
        model = ( (BarChartTableDataModel) ((BarChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof BarLineChart &&
                 ((BarLineChart) baseGraph).getDataModel() != null) {
        model = ( (BarLineChartTableDataModel) ((BarLineChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof KPIChart &&
                 ((KPIChart) baseGraph).getDataModel() != null) {
        model = ( (KPIChartTableDataModel) ((KPIChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof LineChart &&
                 ((LineChart) baseGraph).getDataModel() != null) {
        model = ( (LineChartTableDataModel) ((LineChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof LinePlot &&
                 ((LinePlot) baseGraph).getDataModel() != null) {
        model = ( (LinePlotTableDataModel) ((LinePlot) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof MapChart &&
                 ((MapChart) baseGraph).getDataModel() != null) {
        model = ( (MapChartTableDataModel) ((MapChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof PieChart &&
                 ((PieChart) baseGraph).getDataModel() != null) {
        model = ( (PieChartTableDataModel) ((PieChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof RadarChart &&
                 ((RadarChart) baseGraph).getDataModel() != null) {
        model = ( (RadarChartTableDataModel) ((RadarChart) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof RiskMapPlot &&
                 ((RiskMapPlot) baseGraph).getDataModel() != null) {
        model = ( (RiskMapPlotTableDataModel) ((RiskMapPlot) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof ScatterPlot &&
                 ((ScatterPlot) baseGraph).getDataModel() != null) {
        model = ( (ScatterPlotTableDataModel) ((ScatterPlot) baseGraph).
                 getDataModel()).getModel();

      } else if (baseGraph instanceof TileChart &&
                 ((TileChart) baseGraph).getDataModel() != null) {
        model = ( (TileChartTableDataModel) ((TileChart) baseGraph).
                 getDataModel()).getModel();
      } else if (baseGraph instanceof WaterfallChart &&
                 ((WaterfallChart) baseGraph).getDataModel() != null) {
    	  model = ( (WaterfallChartTableDataModel) ((WaterfallChart) baseGraph).
                 getDataModel()).getModel();
      }

      // An OLAP data set is replaced by its delegate model, so callers of this method never
      // receive a GraphOLAPDataSet itself.
      if (model != null && model instanceof GraphOLAPDataSet) {
        model = ( (GraphOLAPDataSet) model).getDelegateModel();
      }
    }

    return model;

  }

  /**
   * Set the values and labels for the ToolTip display of a combined
   * category/column. This case occurs for grouped graphs.
   * @param label List
   * @param value List
   * @param colVarList VariableList
   * @param rowVarList VariableList
   * @param colValList ValueList
   * @param rowValList ValueList
   * @param catValList ValueList
   */
  private static void setToolTipCombinedCategoryColumn(List label,
      List value,
      VariableList colVarList,
      VariableList rowVarList,
      ValueList colValList,
      ValueList rowValList,
      ValueList catValList) {
    List colLabel = new ArrayList();
    List colValue = new ArrayList();
    List catLabel = new ArrayList();
    List catValue = new ArrayList();

    // build up column label/value- we'll add them when we add
    // row label/value. This is the part that uses the category
    
    while (colVarList != null && catValList != null) {
      String fv = catValList.getFormattedValue();
      if (fv != null) {
        catLabel.add(colVarList.getLabel() != null ? colVarList.getLabel() :
                     colVarList.getColumnName());
        catValue.add(fv.trim());
      }
      catValList = catValList.getNext();
      colVarList = colVarList.getNext();
    }
    
    // The column values walk the same variable list the category loop left off at, so they pair
    // with the variables after those the category values consumed; if the category loop ran to the
    // end of the list, no column entries are added.
    while (colVarList != null && colValList != null) {
      String fv = colValList.getFormattedValue();
      if (fv != null) {
        colLabel.add(colVarList.getLabel() != null ? colVarList.getLabel() :
                     colVarList.getColumnName());
        colValue.add(fv.trim());
      }
      colValList = colValList.getNext();
      colVarList = colVarList.getNext();
    }
    for (int i = 0; i < colLabel.size(); i++) {
      label.add(colLabel.get(i));
      value.add(colValue.get(i));
    }
    
    // Final order is column entries, then row entries, then category entries, even though the
    // category entries were collected first.
    setToolTip(label, value, rowVarList, rowValList);
    
    for (int i = 0; i < catLabel.size(); i++) {
      label.add(catLabel.get(i));
      value.add(catValue.get(i));
    }
  }
}

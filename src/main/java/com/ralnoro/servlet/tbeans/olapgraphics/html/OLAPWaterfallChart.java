package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartDataModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartOLAPDataModel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseWaterfallChart;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlGraphUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * An HTML representation of a  Waterfall Chart that is connected to
 * an OLAP data model. It contains mouse actions and a form.
 */

@SASScope
public class OLAPWaterfallChart extends BaseWaterfallChart
    implements 
        OLAPGraphStyleKeysInterface,
        FormViewInterface, 
        ContentsChangedListener {

    private WaterfallChartOLAPDataModel dataModel;

    private OLAPGraphSupport olapGraphSupport;
    
    private Object imageMapInfo = null;    

    /**
     * Creates and initializes an instance of the OLAPWaterfallChart.
     */
    public OLAPWaterfallChart() {
        // A null model is allowed. setDataModel then clears the support object's model instead of
        // dereferencing it.
        this(null);
    }


    /**
     * Creates and initializes an instance of the OLAPWaterfallChart with
     * the specified data model.
     * 
     * @param  dataModel the data model of the waterfall chart
     */
    public OLAPWaterfallChart(WaterfallChartOLAPDataModel dataModel) {
        // The support object must exist before setDataModel runs, because setDataModel passes the
        // model on to it.
        olapGraphSupport = new OLAPGraphSupport(this);
        setDataModel(dataModel);
        
        setBorderWidth(0);
        // The form starts disabled. Callers must call setFormEnabled(true) to have write emit it.
        olapGraphSupport.setFormEnabled(false);
    }


    public void setDataModel(WaterfallChartOLAPDataModel dataModel) {
        super.setDataModel(dataModel);

        this.dataModel = dataModel;
        
        if (null != dataModel) {
            olapGraphSupport.setModel(dataModel.getModel());
        } else {
            olapGraphSupport.setModel(null);
        }
    }

    public WaterfallChartDataModel getDataModel() {
        return dataModel;
    }


    public Form getDefaultFormObject() {
        return olapGraphSupport.getDefaultFormObject();
    }

    public Form getFormObject() {
        return olapGraphSupport.getFormObject();
    }

    public void setFormObject(Form formObject) {
        olapGraphSupport.setFormObject(formObject);
    }

    public HashMap getAdditionalParameters() {
        return olapGraphSupport.getAdditionalParameters();
    }

    public void setAdditionalParameters(HashMap map) {
        olapGraphSupport.setAdditionalParameters(map);
    }

    public void setAdditionalParameter(String name, String value) {
        olapGraphSupport.setAdditionalParameter(name, value);
    }

    public boolean isFormEnabled() {
        return olapGraphSupport.isFormEnabled();
    }

    public void setFormEnabled(boolean value) {
        olapGraphSupport.setFormEnabled(value);
    }


    /**
     * Paints the component. When all actions are visible and an
     * action provider is set, the image map information is captured
     * and passed on as the chart's actions.
     */
    public void paint() {
        super.paint();

        if (isAllActionsVisible() && getActionProvider() != null) {
            // The image map info is kept in imageMapInfo so that write can reuse what paint
            // computed instead of computing it a second time.
            olapGraphSupport.setActions(imageMapInfo = getImageMapInfo());
        }
    }
    
    
    /**
     * Calls the superclass's setActionProvider method, then sets up a 
     * {@link com.ralnoro.collection.ContentsChangedListener ContentsChangedListener} 
     * 
     * @param actionProvider The action provider for the Graph
     *        View 
     */
    public void setActionProvider(HttpActionProvider actionProvider) {
        // Passing the current provider again is a no-op, so the listener is never removed and
        // re-added for the same provider.
        if (actionProvider != getActionProvider()) {

            HttpActionProvider old = getActionProvider();
            if (old != null) {
                old.removeContentsChangedListener(this);
            }

            super.setActionProvider(actionProvider);

            if (actionProvider != null) {
                actionProvider.addContentsChangedListener(this);
            }
        }
    }


    /**
     * Notifies this OLAPWaterfallChart object that an action provider 
     * implementing the HttpActionProvider interface has changed.
     *
     * This object will reset its data model.
     *
     * @param contentsChangedEvent a ContentsChangedEvent
     */
    public void contentsChanged(ContentsChangedEvent contentsChangedEvent) {
        if (contentsChangedEvent != null && contentsChangedEvent instanceof ActionProviderEvent) {
            // Re-applies the current model so that the chart and the support object pick it up
            // again after the action provider changes.
            setDataModel(dataModel);
        }
    }


    /**
     * Emits the HTML to the response output stream for the form, the
     * graph and the HTML map.
     *
     * @param out A PrintWriter
     *
     * @throws IOException if an input or output error is detected when
     *                     the servlet handles the exeption 
     */
    public void write(PrintWriter out) throws IOException {
        // The image's map reference is the component id, so the client map written below has to
        // use the same id.
        setUseMap(getId());
        HtmlGraphUtil.write(this, out);
        // Write the form object to the browser.
        olapGraphSupport.write(out);

        // If paint did not capture the map info, because actions were hidden or there was no
        // provider, it is computed here.
        olapGraphSupport.writeClientMap(out, imageMapInfo != null? imageMapInfo : getImageMapInfo());
        // Cleared so that the next write does not reuse map info from an earlier paint.
        imageMapInfo = null;
        
        // Clean up the chart's resources.
        cleanUpResources();
    }

}

/*
 * Renders a radar chart from an OLAP data model as HTML, with an OLAPGraphSupport helper holding
 * the form, additional parameters, actions and client-side image map. setDataModel updates the
 * base chart and gives the underlying model to the helper. paint caches the image map info and
 * sets it as the helper's actions only under the condition noted there; write emits the graph, the
 * helper's output and the client map, then clears that cache. The chart listens to its action
 * provider and re-applies its model when the provider reports a change.
 */
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.graphics.components.radarchart.RadarChartDataModel;
import com.ralnoro.graphics.components.radarchart.RadarChartOLAPDataModel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseRadarChart;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlGraphUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * <code>OLAPRadarChart</code> is a component that renders HTML for 
 * radar charts.
 *
 */
@com.ralnoro.codepolicy.SASScope
public class OLAPRadarChart extends BaseRadarChart implements OLAPGraphStyleKeysInterface
							, FormViewInterface
							, ContentsChangedListener
{
	private RadarChartOLAPDataModel dataModel;
	private OLAPGraphSupport olapGraphSupport;
	/**
	 * Image map info left by paint for the next write; null means write fetches it itself.
	 */
	private Object imageMapInfo = null;
	
    public OLAPRadarChart() 
	{
    	this(null);
    }

    public OLAPRadarChart(RadarChartOLAPDataModel dataModel) 
	{
    	super();
    	// Must precede setDataModel, which calls setModel on the helper.
    	this.olapGraphSupport = new OLAPGraphSupport(this);
    	setDataModel(dataModel);  
    	this.setBorderWidth(0);
    	// The form starts enabled here; callers can turn it off with setFormEnabled.
    	this.olapGraphSupport.setFormEnabled(true);
    }
    
  public void setDataModel(RadarChartOLAPDataModel dataModel)
  {
    super.setDataModel(dataModel);
    this.dataModel = dataModel;
    if (dataModel != null)
    {
      // Base chart and helper are kept on the same model; a null model clears the helper's model.
      this.olapGraphSupport.setModel(dataModel.getModel());
    }
    else
    {
      this.olapGraphSupport.setModel(null);
    }
  }

  public RadarChartDataModel getDataModel()
  {
    return this.dataModel;
  }
  
    public Form getDefaultFormObject()
    {
    	return this.olapGraphSupport.getDefaultFormObject();
    }

    public Form getFormObject()
    {
    	return this.olapGraphSupport.getFormObject();
    }

    public void setFormObject(Form formObject)
    {
    	this.olapGraphSupport.setFormObject(formObject);
    }
	
    public HashMap getAdditionalParameters()
    {
    	return this.olapGraphSupport.getAdditionalParameters();
    }

    public void setAdditionalParameters(HashMap parameters)
    {
    	this.olapGraphSupport.setAdditionalParameters(parameters);
    }

    public void setAdditionalParameter(String name, String value)
    {
    	this.olapGraphSupport.setAdditionalParameter(name, value);
    }

    public boolean isFormEnabled()
    {
    	return this.olapGraphSupport.isFormEnabled();
    }

    public void setFormEnabled(boolean formEnabled)
    {
    	this.olapGraphSupport.setFormEnabled(formEnabled);
    }
    
    public void paint()
	{
		super.paint();
		// Actions are built only when all actions are visible and a provider is set.
		if (isAllActionsVisible() && getActionProvider() != null)
		{
			// The assignment caches the info that also becomes the helper's actions, so write can
			// reuse it.
			this.olapGraphSupport.setActions(this.imageMapInfo = getImageMapInfo());
		}
	}

	public void setActionProvider(HttpActionProvider actionProvider)
	{
		// A repeated call with the same provider changes nothing, so the listener is not
		// registered twice.
		if (actionProvider != getActionProvider())
		{
			// Fetched before the base class replaces it, so this chart can stop listening to it.
			HttpActionProvider previousProvider = getActionProvider();
			if (previousProvider != null)
			{
				previousProvider.removeContentsChangedListener(this);
			}

			super.setActionProvider(actionProvider);
			
			if (actionProvider != null)
			{
				actionProvider.addContentsChangedListener(this);
			}
		}
	}

	public void contentsChanged(ContentsChangedEvent contentsChangedEvent)
	{
		if ((contentsChangedEvent != null) && (contentsChangedEvent instanceof ActionProviderEvent))
		{
			// Pushes the current model again to the base chart and the helper.
			setDataModel(this.dataModel);
		}
    }	
	public void write(PrintWriter out) throws IOException
	{
		// The image is tied to a client-side map named after this component's id.
		this.setUseMap(this.getId());
		HtmlGraphUtil.write(this, out);
		this.olapGraphSupport.write(out);
		// Uses the cached info if paint produced it; otherwise asks for it now.
		this.olapGraphSupport.writeClientMap(out, this.imageMapInfo != null ? this.imageMapInfo : this.getImageMapInfo());
		// Cleared so a second write without a new paint does not reuse old info.
		this.imageMapInfo = null;

		cleanUpResources();
	}
}

/*
 * Renders a tile chart from an OLAP data model as HTML, with an OLAPGraphSupport helper managing
 * the form, extra parameters, actions and client-side image map. setDataModel updates the base
 * chart and hands the underlying model to the helper. paint draws the chart and, when all actions
 * are visible and an action provider is set, caches the image map info and sets it as the helper's
 * actions. write emits the graph, the helper's output and the client map, then empties the cache.
 * The chart re-applies its model whenever its action provider reports a change.
 */
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.graphics.components.tilechart.TileChartDataModel;
import com.ralnoro.graphics.components.tilechart.TileChartOLAPDataModel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.graphics.BaseTileChart;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlGraphUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * <code>OLAPTileChart</code> is a component that renders HTML for 
 * tile charts.
 *
 */
@com.ralnoro.codepolicy.SASScope
public class OLAPTileChart extends BaseTileChart implements OLAPGraphStyleKeysInterface
							, FormViewInterface
							, ContentsChangedListener
{
	private TileChartOLAPDataModel dataModel;
	private OLAPGraphSupport olapGraphSupport;
	/**
	 * Filled by paint and consumed by the next write; null makes write fetch the info itself.
	 */
	private Object imageMapInfo = null;
	
    public OLAPTileChart() 
	{
    	this(null);
    }

    public OLAPTileChart(TileChartOLAPDataModel dataModel) 
	{
    	super();
    	// setDataModel calls the helper, so the helper must already exist; the form starts
    	// disabled.
    	this.olapGraphSupport = new OLAPGraphSupport(this);
    	setDataModel(dataModel);  
    	this.setBorderWidth(0);
    	this.olapGraphSupport.setFormEnabled(false);
    }
    
  public void setDataModel(TileChartOLAPDataModel dataModel)
  {
    super.setDataModel(dataModel);
    this.dataModel = dataModel;
    if (dataModel != null)
    {
      // The helper gets the underlying model; a null chart model clears it instead.
      this.olapGraphSupport.setModel(dataModel.getModel());
    }
    else
    {
      this.olapGraphSupport.setModel(null);
    }
  }

  public TileChartDataModel getDataModel()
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
    
    /**
     * Painting comes first; the image map info is read only afterwards, and only under the
     * condition below.
     */
    @com.ralnoro.codepolicy.SASScope
    public void paint()
	{
		super.paint();
		if (isAllActionsVisible() && getActionProvider() != null)
		{
			this.olapGraphSupport.setActions(this.imageMapInfo = getImageMapInfo());
		}
	}
	
	public void setActionProvider(HttpActionProvider actionProvider)
	{
		// Identity check: passing the current provider again does nothing, so no listener is added
		// twice.
		if (actionProvider != getActionProvider())
		{
			// Captured before the base class replaces it, so this chart stops listening to the old
			// provider.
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
			// Re-applying the model refreshes both the base chart and the helper.
			setDataModel(this.dataModel);
		}
    }	

	public void write(PrintWriter out) throws IOException
	{
		this.setUseMap(this.getId());
		
		HtmlGraphUtil.write(this, out);
		this.olapGraphSupport.write(out);
    	// Uses the cached info from paint, or fetches it now when none was cached.
    	this.olapGraphSupport.writeClientMap(out, this.imageMapInfo != null ? this.imageMapInfo : this.getImageMapInfo());
		// Reset so a later write without a new paint does not reuse stale info.
		this.imageMapInfo = null;

		cleanUpResources();
	}
}

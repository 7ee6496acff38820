package com.ralnoro.dataselectors.filters;

import com.ralnoro.storage.olap.MetadataInterface;

/**
 * The data a filter is built over: the model of the view being filtered.
 */
public class FilterBaseModelData {

    private final Object model;

    public FilterBaseModelData(Object model) {
        this.model = model;
    }

    public Object getModel() {
        return model;
    }

    /**
     * The OLAP metadata of the model, for the member value providers of the filter.
     *
     * @throws FilterException when the model has no OLAP metadata
     */
    public MetadataInterface createMetadata() throws FilterException {
        // The model is not converted; it must itself implement MetadataInterface. A null model
        // fails the instanceof test and also throws.
        if (!(model instanceof MetadataInterface)) {
            throw new FilterException("The filtered model has no OLAP metadata: " + model);
        }
        return (MetadataInterface) model;
    }
}

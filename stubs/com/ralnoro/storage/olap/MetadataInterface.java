// Stand-in for the OLAP query engine: the metadata handle that member value providers are given.
package com.ralnoro.storage.olap;

/**
 * Metadata of an OLAP source, passed from filter model data to member value providers.
 */
public interface MetadataInterface {
}

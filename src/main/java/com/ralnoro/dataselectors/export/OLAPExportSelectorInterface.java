package com.ralnoro.dataselectors.export;

/**
 * The model of an export selector over OLAP data, which exports whole rows of the result and can
 * repeat the row labels.
 */
public interface OLAPExportSelectorInterface extends ExportSelectorInterface {
}

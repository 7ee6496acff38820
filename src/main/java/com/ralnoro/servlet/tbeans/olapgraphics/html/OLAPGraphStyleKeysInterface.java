package com.ralnoro.servlet.tbeans.olapgraphics.html;

/**
 * Marks the OLAP charts, whose label and value areas carry the OLAP actions of OLAPGraphSupport.
 */
public interface OLAPGraphStyleKeysInterface
{
}

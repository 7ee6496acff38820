package com.ralnoro.models;

/**
 * A library on a server: the location (folder) of its data and the libref it is assigned under.
 */
public interface SASLibraryLocationInterface {

    String getSASLibraryLocation();

    String getLibref();
}

/*
 * Names the keys of a radio button's style map: its box and label, the container and its cell, and
 * the inner container with its label and radio cells.
 */
package com.ralnoro.servlet.tbeans.form.html;

/**
 * The keys of the style map of a Radio.
 */
public interface RadioStyleKeysInterface
  {
    String RADIO_BOX = "RADIO_BOX";
    String RADIO_LABEL = "RADIO_LABEL";
    String RADIO_CONTAINER = "RADIO_CONTAINER";
    String RADIO_CONTAINER_CELL = "RADIO_CONTAINER_CELL";
    String RADIO_INNER_CONTAINER = "RADIO_INNER_CONTAINER";
    String RADIO_INNER_CONTAINER_LABEL_CELL = "RADIO_INNER_CONTAINER_LABEL_CELL";
    String RADIO_INNER_CONTAINER_RADIO_CELL = "RADIO_INNER_CONTAINER_RADIO_CELL";
  }

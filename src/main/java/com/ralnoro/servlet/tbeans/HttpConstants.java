package com.ralnoro.servlet.tbeans;

/**
 * Marks a transformation that reads its state back from HTTP requests (paging, editing) and so
 * takes part in the request parameters of its action provider.
 */
public interface HttpConstants
  {
  }

package com.ralnoro.util;

/**
 * Marks an object a view consults to evaluate the conditions set on it.
 */
public interface ConditionEvaluationInterface
  {
  }

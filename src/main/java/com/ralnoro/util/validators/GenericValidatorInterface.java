package com.ralnoro.util.validators;

/**
 * An element whose value is checked by a validator.
 */
public interface GenericValidatorInterface
  {
    /** The validator of the element, or null. */
    ValidationInterface getValidator();
  }

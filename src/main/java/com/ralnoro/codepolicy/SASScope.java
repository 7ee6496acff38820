package com.ralnoro.codepolicy;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the audience of a type or member: with no value it is for this library's own use,
 * "ALL" marks it as public API.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface SASScope
  {
    /**
     * Empty by default, which marks internal use. The annotation is kept in class files but is not
     * visible at run time.
     */
    String[] value() default {};
  }

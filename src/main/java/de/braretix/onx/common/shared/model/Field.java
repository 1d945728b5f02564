/*
 * Runtime-visible annotation for fields and methods that gives the element an id and marks whether
 * it is required, false unless set.
 */
package de.braretix.onx.common.shared.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Field {

	String id();

	boolean required() default false;
}

// Stands in for xUtils 2's @Table (no package is served): the table a bean is kept in.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * No default for name() and no execAfterTableCreated() here, unlike xUtils.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/** The table name. */
	String name();
}

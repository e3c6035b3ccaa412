// Stands in for xUtils 2's @Table (obfuscated com.c.a.c.a.h): the table a bean is kept in.
package com.c.a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface h {
	/** The table name. */
	String a();
}

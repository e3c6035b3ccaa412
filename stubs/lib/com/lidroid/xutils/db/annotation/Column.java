// Stands in for xUtils 2's @Column (obfuscated com.c.a.c.a.b_2): the column a field is kept in.
package com.c.a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b_2 {
	/** The column name. */
	String a();
}

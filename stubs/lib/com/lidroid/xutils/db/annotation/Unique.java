// Stands in for xUtils 2's @Unique (obfuscated com.c.a.c.a.j): the column holds no value twice.
package com.c.a.c.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface j {
}

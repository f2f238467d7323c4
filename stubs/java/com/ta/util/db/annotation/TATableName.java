// Stand-in for the ThinkAndroid library: names the table TASQLiteDatabase stores an entity class in.
package com.ta.util.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TATableName {
	String name();
}

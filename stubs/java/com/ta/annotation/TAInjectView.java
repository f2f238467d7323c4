// Stand-in for the ThinkAndroid library: marks an activity field that TAInjector.injectView fills with findViewById(id).
package com.ta.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TAInjectView {
	int id();
}

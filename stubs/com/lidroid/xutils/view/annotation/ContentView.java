/*
 * A small stand-in for the outside library xUtils 2 (com.lidroid.xutils), which no registry
 * serves here, with only the members the app calls.
 */
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names an activity's layout. Only carried: the app's activities call setContentView
 * themselves, and ViewUtils.inject does not read it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {

	int value();

}

/*
 * A small stand-in for the outside library xUtils 2 (com.lidroid.xutils), which no registry
 * serves here, with only the members the app calls.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds an activity's annotated fields and click methods to the views of its content.
 */
public class ViewUtils {

	/**
	 * Call after setContentView. Each @ViewInject field gets activity.findViewById(id) (null when
	 * the layout lacks it); each @OnClick method, taking one View, becomes the click listener of
	 * every listed view that exists. The class and its superclasses below Activity are walked from
	 * the top down, so a subclass's binding of an id replaces its superclass's.
	 */
	public static void inject(final Activity activity) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class && c != Object.class;
				c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(inject.value()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
			for (final Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick == null) {
					continue;
				}
				method.setAccessible(true);
				View.OnClickListener listener = new View.OnClickListener() {
					public void onClick(View v) {
						invoke(method, activity, v);
					}
				};
				for (int id : onClick.value()) {
					View view = activity.findViewById(id);
					if (view != null) {
						view.setOnClickListener(listener);
					}
				}
			}
		}
	}

	// an exception thrown by the click method reaches the caller unwrapped
	private static void invoke(Method method, Object target, View v) {
		try {
			method.invoke(target, v);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

}

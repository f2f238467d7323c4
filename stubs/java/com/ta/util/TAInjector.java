// Stand-in for the ThinkAndroid library: view injection for fields marked @TAInjectView.
package com.ta.util;

import android.app.Activity;
import android.view.View;

import com.ta.annotation.TAInjectView;

import java.lang.reflect.Field;

public class TAInjector {
	private static final TAInjector INSTANCE = new TAInjector();

	public static TAInjector getInstance() {
		return INSTANCE;
	}

	/** Nothing to inject before the layout is set. */
	public void inject(Activity activity) {
	}

	/** No resource annotations are used. */
	public void injectResource(Activity activity) {
	}

	/**
	 * Sets every @TAInjectView field of the activity's class and its superclasses to the view with
	 * that id. A missing view or a view of another type leaves the field alone.
	 */
	public void injectView(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				TAInjectView a = f.getAnnotation(TAInjectView.class);
				if (a == null)
					continue;
				View v = activity.findViewById(a.id());
				if (v == null || !f.getType().isInstance(v))
					continue;
				try {
					f.setAccessible(true);
					f.set(activity, v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}

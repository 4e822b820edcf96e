// Stand-in for xUtils 2's ViewUtils, a small working replacement of the view injection the app calls: sets the
// @ContentView layout of an activity, assigns @ViewInject fields and binds @OnClick/@OnItemClick methods, for an
// activity or (from onViewCreated, under getView()) a support fragment. Only the class's own members are read.
package com.lidroid.xutils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewUtils {

	/** target: an Activity, or a support Fragment whose view has been created. */
	public static void inject(final Object target) {
		View root;
		if (target instanceof Activity) {
			Activity activity = (Activity) target;
			ContentView contentView = target.getClass().getAnnotation(ContentView.class);
			if (contentView != null) {
				activity.setContentView(contentView.value());
			}
			root = activity.getWindow().getDecorView();
		} else {
			root = ((Fragment) target).getView();
		}
		try {
			for (Field field : target.getClass().getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					field.setAccessible(true);
					// A missing view sets the field to null here; xUtils 2 skips that field and
					// keeps its value.
					field.set(target, root.findViewById(viewInject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			// Throws here; xUtils 2 logs a failed injection and goes on.
			throw new RuntimeException(e);
		}
		for (final Method method : target.getClass().getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				for (int id : onClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								invoke(method, target, v);
							}
						});
					}
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				for (int id : onItemClick.value()) {
					View view = root.findViewById(id);
					if (view != null) {
						((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
								invoke(method, target, parent, v, position, id);
							}
						});
					}
				}
			}
		}
	}

	private static void invoke(Method method, Object target, Object... args) {
		try {
			method.invoke(target, args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

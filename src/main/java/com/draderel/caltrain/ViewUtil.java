/*
 * Helpers for activities that use the Sherlock action bar: one finds its home logo view, the other
 * applies the app's theme, progress feature, logo and title settings.
 */
package com.draderel.caltrain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class ViewUtil {
	@SuppressLint("InlinedApi")
	public static ImageView getNativeLogoImageView(Activity activity) {
		// The platform home view exists where the native action bar is used. Otherwise the
		// library's abs__home view is tried, and null is returned if neither is present.
		ImageView view = (ImageView) activity.findViewById(android.R.id.home);
		if (view == null) {
			view = (ImageView) activity.findViewById(R.id.abs__home);
		}
		return view;
	}

	@SuppressLint("NewApi")
	public static void initActionBar(SherlockFragmentActivity activity) {
		activity.setTheme(R.style.Theme_Sherlock);
		// Window features must be requested before any content is added, so callers run this
		// before setContentView.
		activity.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		activity.setSupportProgressBarIndeterminate(true);

		ImageView imageView = getNativeLogoImageView(activity);
		if (imageView != null) {
			imageView.setImageResource(R.drawable.train);
		}

		activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		}
	}
}

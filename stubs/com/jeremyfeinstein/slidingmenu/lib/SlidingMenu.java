// Replacement for the SlidingMenu library: a layer over the activity's content that holds the menu view and
// shows it (VISIBLE) or hides it (GONE); a tap beside the menu shows the content again.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showContent();
			}
		});
	}

	public void setMenu(int layoutResId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
	}

	/**
	 * Adds the menu over the activity's content (android.R.id.content); call it after setContentView, which
	 * empties that frame.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		setVisibility(View.VISIBLE);
		bringToFront();
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}
}

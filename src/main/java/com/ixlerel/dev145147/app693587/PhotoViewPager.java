/*
 * ViewPager subclass whose only addition is the public activeView field. Both constructors pass
 * straight through, so the pager can be built in code or inflated from XML.
 */
package com.ixlerel.dev145147.app693587;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The galleries' pager (the layout's {@code @id/pager}). */
public class PhotoViewPager extends ViewPager {

	/** The page view last acted on; the galleries clear it when another page is selected. */
	public View activeView;

	public PhotoViewPager(final Context context) {
		super(context);
	}

	public PhotoViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}

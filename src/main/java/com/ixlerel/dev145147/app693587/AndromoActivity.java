/*
 * Base activity for the app's screens. onCreate applies the detail theme overlay, has the subclass
 * set its layout, configures the action bar from the subclass hooks, and posts onDelayedAdLoad on
 * the main looper to run DELAYED_AD_LOAD_MILLIS later; onDestroy cancels that post. Up looks up
 * the first parent class name that the package manager knows as an activity of this app, starts it
 * with CLEAR_TOP and finishes this screen. The protected hooks default to a plain screen that is
 * not a detail screen, has a toolbar and shows no Up.
 */
package com.ixlerel.dev145147.app693587;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content, the action bar and Up navigation, applies the
 * detail overrides of a detail screen, and calls {@link #onDelayedAdLoad()} once, shortly after
 * {@link #onCreate(Bundle)}.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Delay in milliseconds between onCreate and onDelayedAdLoad, here 2000, which is two seconds;
	 * the tests idle the looper for exactly this long to make the call fire.
	 */
	static final long DELAYED_AD_LOAD_MILLIS = 2000;

	/**
	 * Bound to the main looper, so the delayed call runs on the UI thread even if the handler were
	 * built elsewhere.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One Runnable instance is kept so that onDestroy can remove exactly the callback that
	 * onCreate posted.
	 */
	private final Runnable delayedAdLoad = new Runnable() {
		@Override
		public void run() {
			onDelayedAdLoad();
		}
	};

	/**
	 * Answers whether an activity's parent, one of its {@link #getParentClassNamesArray()}, is a
	 * screen of this app. The first answer is kept.
	 */
	public static class ParentChecker {
		/**
		 * Null until the first check; after that the cached answer is returned and the package
		 * manager is not queried again.
		 */
		private Boolean reachable;

		public boolean isReachable(final Activity activity, final String navigationStyle) {
			if (reachable == null) {
				reachable = findParent(activity) != null;
			}
			return reachable;
		}
	}

	/** The first parent class name that names an activity of this app, or null. */
	static ComponentName findParent(final Activity activity) {
		// Only an AndromoActivity has parent class names; for any other activity the answer is
		// null.
		if (activity instanceof AndromoActivity) {
			for (final String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
				final ComponentName parent = new ComponentName(activity, className);
				try {
					// getActivityInfo throws NameNotFoundException for a class that the app does
					// not declare, so the first name that does not throw wins.
					activity.getPackageManager().getActivityInfo(parent, 0);
					return parent;
				} catch (final PackageManager.NameNotFoundException notInThisApp) {
					// try the next name
				}
			}
		}
		return null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The overlay is applied before super.onCreate and setContentView, so the views inflated
		// afterwards already see the detail styles.
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		super.onCreate(savedInstanceState);
		setContentView();
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (!isToolbarEnabled()) {
				actionBar.hide();
			}
			// Up is shown only when the subclass reports a reachable parent; with the default
			// false, no Up arrow appears.
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
		// Posted on every onCreate, so a recreated activity schedules its own call.
		handler.postDelayed(delayedAdLoad, DELAYED_AD_LOAD_MILLIS);
	}

	@Override
	protected void onDestroy() {
		// Without this, the post would still fire after destruction and load a banner into a dead
		// screen; the tests check that the slot keeps its first banner.
		handler.removeCallbacks(delayedAdLoad);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Handled here only when a parent is reachable; every other item, and Up without a parent,
		// goes to the superclass.
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			final Intent up = new Intent().setComponent(findParent(this));
			// CLEAR_TOP brings back an existing instance of the parent, dropping the screens above
			// it, instead of stacking a new copy.
			up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(up);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Sets the screen's layout; called from {@link #onCreate(Bundle)}. */
	protected abstract void setContentView();

	protected void setToolbarTitle(final int resId) {
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(resId);
		}
	}

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isParentReachable() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	protected String getActivityTitleForAnalytics() {
		return String.valueOf(getTitle());
	}

	protected String getActivityTypeForAnalytics() {
		return getClass().getSimpleName();
	}

	/** Called once, {@link #DELAYED_AD_LOAD_MILLIS} after onCreate, unless destroyed first. */
	public void onDelayedAdLoad() {
	}
}

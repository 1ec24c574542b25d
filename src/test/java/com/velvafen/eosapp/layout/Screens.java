package com.velvafen.eosapp.layout;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.velvafen.eosapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Drives the app as a person would: start, tabs, rows, menu buttons. */
public class Screens {

	/** Starts MainActivity and runs its loading task to the end. */
	public static MainActivity start() throws Exception {
		// With no intent, this is the plain launch.
		return start(null);
	}

	/** Starts MainActivity from an intent that the app started it with. */
	public static MainActivity start(Intent intent) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Waits for the loading task and then runs what it posted, so the returned activity
		// already has its tabs.
		activity.task.get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Idles the main looper until the condition holds (background work runs meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// This polls every 20 ms for up to 15 s. The looper is idled before each check so posted
		// results land first; if the condition never holds, the test fails with "timed out".
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		fail("timed out");
	}

	/** Selects tab n and waits until its page shows something other than the loading view. */
	public static void tab(final MainActivity activity, int n) throws Exception {
		ActionBar ab = activity.getSupportActionBar();
		ab.selectTab(ab.getTabAt(n));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// find counts only shown views, so a loading view left hidden does not keep this
				// waiting.
				return find(activity, com.velvafen.eosapp.common.LoadingView.class) == null;
			}
		});
	}

	/** The first view of the given type on the activity's screen, or null. */
	public static <T extends View> T find(Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type);
	}

	public static <T extends View> T find(View view, Class<T> type) {
		// Depth first and in child order; the first view that matches and is shown wins. A view
		// that is not shown is skipped, but its children are still searched.
		if (type.isInstance(view) && view.isShown())
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Every view of the given type under view, shown or not. */
	public static <T extends View> List<T> findAll(View view, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Unlike find, this ignores visibility.
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
		return found;
	}

	/** Taps row n of the list shown on the activity's screen, then lets the result show. */
	public static void tap(Activity activity, int n) throws Exception {
		tap(find(activity, ListView.class), n);
	}

	public static void tap(ListView list, int n) throws Exception {
		// The row is built fresh from the adapter rather than taken from the laid-out children, so
		// this works even before layout. Position n is also passed as the id.
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title of row n of the list shown on the activity's screen. */
	public static String rowText(Activity activity, int n) {
		return rowText(find(activity, ListView.class), n);
	}

	public static String rowText(ListView list, int n) {
		// Builds a new row view on every call; it fails with a ClassCastException if that child is
		// not a TextView.
		return ((TextView) list.getAdapter().getView(n, null, list).findViewById(2)).getText().toString();
	}

	/** The badge of tab n (the products and events tabs have one). */
	public static TextView tabBadge(MainActivity activity, int n) {
		return (TextView) activity.getSupportActionBar().getTabAt(n).getCustomView().findViewById(R.id.tab_badge);
	}

	/** The background colour of row n of the list (highlighted rows are new ones). */
	public static int rowColor(ListView list, int n) {
		// The row background must be a ColorDrawable, otherwise the cast throws.
		return ((ColorDrawable) list.getAdapter().getView(n, null, list).getBackground()).getColor();
	}

	public static MenuItem shareButton(MainActivity activity) {
		// Package access: these fields are read directly because this class shares MainActivity's
		// package.
		return activity.shareButton;
	}

	public static MenuItem mapButton(MainActivity activity) {
		return activity.mapButton;
	}
}

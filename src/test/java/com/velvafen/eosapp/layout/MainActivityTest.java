/*
 * Starts MainActivity under Robolectric and checks what its loading task leaves behind: the
 * catalogue files in the files folder, the wheel page, the tabs and their badges, a logged token,
 * and an update check that opens no dialog. holdLoading blocks the background executor so a test
 * can see the loading view before the task runs, and then releases it. The other tests go through
 * Screens: the about menu leads to an AboutActivity page, and leaving the activity while its
 * loading is held makes it load again on return.
 */
package com.velvafen.eosapp.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.LoadingView;
import com.velvafen.eosapp.wheel.WheelFragment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Holds the background executor until counted down, so the loading view stays. */
	private static CountDownLatch holdLoading() {
		final CountDownLatch hold = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one queued task at a time, so while this runnable waits on the
		// latch every task queued after it on this executor stays pending.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					// An interrupt ends the wait just as countDown would, which frees the
					// executor.
					hold.await();
				} catch (InterruptedException e) {
				}
			}
		});
		return hold;
	}

	@Test
	public void startInstallsTheCatalogueAndShowsTheTabs() throws Exception {
		// The latch is set before the activity is built, so the first child of the content frame
		// is still the LoadingView when it is checked.
		CountDownLatch hold = holdLoading();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof LoadingView);

		hold.countDown();
		// task.get blocks until the background work is done. The main looper is then idled so the
		// results posted to the UI thread are applied before the checks.
		activity.task.get();
		shadowOf(Looper.getMainLooper()).idle();

		File files = activity.getFilesDir();
		assertTrue(new File(files, "eosapp.sqlite").exists());
		assertTrue(new File(files, "D100.jpg").exists());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layContent) instanceof WheelFragment);

		ActionBar ab = activity.getSupportActionBar();
		// Eleven tabs are expected. Tab 0 carries the wheel description, tabs 1 and 5 have a
		// custom view with a badge, and the badge of tab 1 starts hidden.
		assertEquals(11, ab.getTabCount());
		assertEquals(activity.getString(R.string.tab_description_wheel), ab.getTabAt(0).getText());
		assertNotNull(ab.getTabAt(1).getCustomView().findViewById(R.id.tab_badge));
		assertNotNull(ab.getTabAt(5).getCustomView().findViewById(R.id.tab_badge));
		assertEquals(View.GONE, ab.getTabAt(1).getCustomView().findViewById(R.id.tab_badge).getVisibility());

		boolean tokenLogged = false;
		// The |= keeps the flag true once any entry under tag "token" reads "received", whatever
		// entries follow it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("token"))
			tokenLogged |= "received".equals(item.msg);
		assertTrue(tokenLogged);

		// the update check finds no server and asks nothing
		Application app = Application.getInstance();
		// Each pass waits for the running update task and then idles the looper so its result is
		// delivered. The loop checks again in case another task has started meanwhile.
		while (app.getRunningUpdateTask() != null) {
			app.getRunningUpdateTask().get();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutMenuOpensAboutPageWithVersionAndYear() throws Exception {
		MainActivity activity = Screens.start();
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.menu_about));

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		WebView wv = (WebView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Versione 1.2.1"));
		assertTrue(html.contains("2012"));
	}

	@Test
	public void leavingWhileLoadingLoadsAgainOnReturn() throws Exception {
		CountDownLatch hold = holdLoading();
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// The activity is paused, its state is saved, and it is stopped while the latch still
		// holds its loading.
		controller.pause().saveInstanceState(new Bundle()).stop();
		hold.countDown();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AsyncTask.Status.FINISHED.equals(controller.get().task.getStatus());
			}
		});

		// After the return, the test waits on task again and expects the full set of eleven tabs.
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		controller.get().task.get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(11, controller.get().getSupportActionBar().getTabCount());
	}
}

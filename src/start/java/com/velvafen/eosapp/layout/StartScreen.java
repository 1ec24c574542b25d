package com.velvafen.eosapp.layout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.velvafen.eosapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The program's start under Robolectric: runs MainActivity, waits for its loading task and prints
 * what the screen shows (-Dtab=N selects another tab first).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void show() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.task.get();
		idle(2000);

		ActionBar ab = activity.getSupportActionBar();
		ab.selectTab(ab.getTabAt(Integer.getInteger("tab", 0)));
		idle(3000);

		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < ab.getTabCount(); i++) {
			View custom = ab.getTabAt(i).getCustomView();
			tabs.append(i == 0 ? "" : " | ").append(custom == null ? ab.getTabAt(i).getText()
					: ((TextView) custom.findViewById(R.id.tab_text)).getText());
			if (ab.getSelectedNavigationIndex() == i)
				tabs.append(" [*]");
		}
		System.out.println("TABS: " + tabs);
		System.out.println("PAGE:");
		print(activity.findViewById(R.id.layContent), "  ");
	}

	/** Lets background work and the main looper run for a while. */
	private static void idle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
			shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View v, String indent) {
		if (v == null || v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) v);
			String text = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data : null;
			if (text != null)
				System.out.println(indent + Html.fromHtml(text.replaceAll("(?s)<style.*?</style>", "")).toString().trim().replaceAll("\\s*\n\\s*", "\n" + indent));
			else if (web.getLastLoadedUrl() != null)
				System.out.println(indent + "[web page " + web.getLastLoadedUrl() + "]");
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				print(list.getAdapter().getView(i, null, list), indent + "- ");
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
		}
	}
}

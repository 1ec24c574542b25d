/*
 * Registers every sample response with the StandIn rule, launches the app and prints a text
 * picture of the resulting screen. show settles any update prompt, applies the tab and tap
 * properties, then walks the view tree through print, which hands list rows to printRow. Nothing
 * is asserted; the output goes to standard output.
 */
package com.velvafen.eosapp.layout;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.LoadingView;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The program's start under Robolectric, with the stand-in server on the sample of
 * stubs/server/sample: runs MainActivity, waits for its loading task and prints what the screen
 * shows. -Dtab=N selects tab N first, -Dtap=R,S,... then taps row R of the list on screen, then
 * row S of the next; -Dupdate=yes answers the update dialog with yes (else no).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Rule
	public StandIn standIn = new StandIn();

	private static final File SAMPLE = new File("stubs/server/sample");

	private void serve(String url, String sample) throws Exception {
		standIn.put(url, Files.readAllBytes(new File(SAMPLE, sample).toPath()));
	}

	private void serveSample() throws Exception {
		serve(StandIn.url("rss"), "news.rss");
		serve(StandIn.url("events.xml"), "events.xml");
		serve(StandIn.url("promos.xml"), "promos.xml");
		serve(Application.PROTOCOL + "://" + Application.HOSTNAME + "/dealers.xml", "dealers.xml");
		// The regex drops everything from the first '?', so the playlist is served at its address
		// without the query.
		URI playlist = URI.create(StandIn.url("playlists").replaceAll("\\?.*", ""));
		String json = new String(Files.readAllBytes(new File(SAMPLE, "playlist.json").toPath()), StandardCharsets.UTF_8);
		// Placeholders in the JSON become absolute thumbnail addresses on the same host:
		// "THUMBS/a.jpg" turns into "<scheme>://<host>/thumbs/a.jpg", which the loop below then
		// serves.
		standIn.put(playlist.toString(), json.replace("THUMBS/", playlist.resolve("/thumbs/").toString()));
		for (String thumbnail : new File(SAMPLE, "thumbs").list())
			serve(playlist.resolve("/thumbs/" + thumbnail).toString(), "thumbs/" + thumbnail);
		// Resolving a relative name replaces the last path segment, so for ".../app/checkCoupon"
		// the list is served at ".../app/coupons.txt".
		serve(URI.create(StandIn.url("checkCoupon")).resolve("coupons.txt").toString(), "coupons.txt");
		URI catalogue = URI.create(StandIn.url("getmobiledb"));
		// The catalogue comes from the directory named by the standin.dir property, not from the
		// sample folder; its images are served beside it under images/.
		standIn.put(catalogue.toString(), Files.readAllBytes(new File(System.getProperty("standin.dir"), "getmobiledb").toPath()));
		for (String image : new File(SAMPLE, "images").list())
			serve(catalogue.resolve("images/" + image).toString(), "images/" + image);
	}

	@Test
	public void show() throws Exception {
		serveSample();
		MainActivity activity = Screens.start();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Stops on whichever happens first: the update dialog appears or the start-up
				// update task ends.
				return ShadowAlertDialog.getLatestAlertDialog() != null || Application.getInstance().getRunningUpdateTask() == null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null) {
			System.out.println("DIALOG: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
			// Only the exact value "yes" accepts the update; any other value, or none, declines
			// it.
			boolean yes = "yes".equals(System.getProperty("update"));
			System.out.println("ANSWER: " + (yes ? "yes" : "no"));
			dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Application.getInstance().getRunningUpdateTask() == null;
				}
			});
			if (yes) {
				// Accepting starts UpdateActivity. It is built from the intent MainActivity
				// started and run until it finishes, and the activity it launches next replaces
				// the one shown.
				final UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
				Screens.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return update.isFinishing();
					}
				});
				activity = Screens.start(shadowOf(update).getNextStartedActivity());
			}
		}
		ActionBar ab = activity.getSupportActionBar();
		// Integer.getInteger gives 0 when the property is missing or not a number.
		Screens.tab(activity, Integer.getInteger("tab", 0));
		for (String row : System.getProperty("tap", "").split(",")) {
			// Splitting an empty property gives one empty string, and "1,,2" gives an empty middle
			// item; both are skipped.
			if (row.isEmpty())
				continue;
			// Taps the first list that is visible on screen. If no list is visible, no tap
			// happens, but the wait below still runs.
			for (ListView list : Screens.findAll(activity.findViewById(R.id.layContent), ListView.class))
				if (onScreen(list)) {
					Screens.tap(list, Integer.parseInt(row.trim()));
					break;
				}
			final MainActivity shown = activity;
			Screens.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Screens.find(shown, LoadingView.class) == null;
				}
			});
		}

		StringBuilder tabs = new StringBuilder();
		for (int i = 0; i < ab.getTabCount(); i++) {
			View custom = ab.getTabAt(i).getCustomView();
			// A tab with a custom view is read from its tab_text. A visible badge adds its count
			// and the selected tab gets [*], as in "A | B (9) [*]".
			tabs.append(i == 0 ? "" : " | ").append(custom == null ? ab.getTabAt(i).getText()
					: ((TextView) custom.findViewById(R.id.tab_text)).getText());
			TextView badge = custom == null ? null : (TextView) custom.findViewById(R.id.tab_badge);
			if (badge != null && badge.getVisibility() == View.VISIBLE)
				tabs.append(" (").append(badge.getText()).append(")");
			if (ab.getSelectedNavigationIndex() == i)
				tabs.append(" [*]");
		}
		System.out.println("TABS: " + tabs);
		System.out.println("PAGE:");
		print(activity.findViewById(R.id.layContent), "  ");
	}

	/** A list row is not on screen on its own: its texts and badge, on one line. */
	private static void printRow(View row, String indent) {
		StringBuilder texts = new StringBuilder();
		for (TextView text : Screens.findAll(row, TextView.class))
			if (text.getVisibility() == View.VISIBLE && text.getText().length() > 0)
				texts.append(texts.length() == 0 ? "" : " / ").append(text.getText());
		System.out.println(indent + texts);
	}

	private static boolean onScreen(View v) {
		return v.isShown() && v.getGlobalVisibleRect(new Rect());
	}

	private static void print(View v, String indent) {
		if (v == null || !v.isShown())
			return;
		if (v instanceof ViewPager) {
			// each page made so far, from the first: the pager adds each new page in front
			PagerAdapter pages = ((ViewPager) v).getAdapter();
			StringBuilder titles = new StringBuilder();
			for (int i = 0; i < pages.getCount(); i++)
				titles.append(i == 0 ? "" : " | ").append(pages.getPageTitle(i));
			System.out.println(indent + "PAGES: " + titles);
			for (int i = ((ViewPager) v).getChildCount() - 1; i >= 0; i--) {
				// Children are counted back from the end, so with three children, child 2 prints
				// as PAGE 1 and child 0 as PAGE 3.
				System.out.println(indent + "PAGE " + (((ViewPager) v).getChildCount() - i) + ":");
				print(((ViewPager) v).getChildAt(i), indent + "  ");
			}
		} else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		} else if (v instanceof WebView) {
			ShadowWebView web = shadowOf((WebView) v);
			String text = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
					: web.getLastLoadData() != null ? web.getLastLoadData().data : null;
			// Style blocks are removed before conversion. The object character that fromHtml
			// leaves for each image becomes [image], and whitespace around line breaks collapses
			// so that each line carries the indent.
			if (text != null)
				System.out.println(indent + Html.fromHtml(text.replaceAll("(?s)<style.*?</style>", "")).toString().trim().replace("\uFFFC", "[image]").replaceAll("\\s*\n\\s*", "\n" + indent));
			else if (web.getLastLoadedUrl() != null)
				System.out.println(indent + "[web page " + web.getLastLoadedUrl() + "]");
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			// Every adapter row is built afresh with getView, including rows scrolled off screen,
			// and printed with its position.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				printRow(list.getAdapter().getView(i, null, list), indent + "- " + i + ": ");
		} else if (v instanceof ViewGroup) {
			// Reached only for ViewGroups not handled above. The ViewPager, WebView and
			// AdapterView branches must come first because those views are ViewGroups too.
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent);
		}
	}
}

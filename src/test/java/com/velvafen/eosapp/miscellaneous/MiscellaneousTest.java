/*
 * Walks the pages of tabs 3, 9 and 10 and the glossary through Screens, and checks from the
 * intents recorded by Robolectric which links and pages they open. open selects a tab, taps a row
 * of its list and then a row of the list that tap shows, and returns the activity started, if any.
 * icon reads the drawable resource of a row's image on the list now shown. The glossary page is
 * placed by hand as a MiscellaneousFragment with databasePage set to glossary.
 */
package com.velvafen.eosapp.miscellaneous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.layout.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscellaneousTest {

	/** Opens row n of tab's page, then taps row m of what it shows; gives the activity started. */
	private static Intent open(MainActivity activity, int tab, int n, int m) throws Exception {
		Screens.tab(activity, tab);
		Screens.tap(activity, n);
		Screens.tap(activity, m);
		// getNextStartedActivity takes the intent off the recorded queue, so each call of open
		// sees only what its own taps started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int icon(MainActivity activity, int row) {
		ListView list = Screens.find(activity, ListView.class);
		// The image is the view with id 1 in the row. getCreatedFromResId gives the drawable
		// resource it was made from.
		ImageView image = (ImageView) list.getAdapter().getView(row, null, list).findViewById(1);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void utilitiesOpenTheLinksOfTheLinkTable() throws Exception {
		MainActivity activity = Screens.start();
		Screens.tab(activity, 3);
		assertEquals(6, Screens.find(activity, ListView.class).getAdapter().getCount());

		// open selects tab 3 again itself. The assert above has already checked that the top list
		// has six rows.
		Intent link = open(activity, 3, 0, 0);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.catalogo.example.org/choose/cameras", link.getDataString());
		assertEquals("http://www.catalogo.example.org/inspire", open(activity, 3, 3, 0).getDataString());

		// links: support and download rows open as links with their icons, the others in the PDF viewer
		assertEquals("http://www.catalogo.example.org/support/repair", open(activity, 3, 4, 0).getDataString());
		// An opened link leaves the row-4 list on screen, so its rows 0 and 1 are checked here for
		// the support and software icons.
		assertEquals(R.drawable.ic_utilities_link_support, icon(activity, 0));
		assertEquals(R.drawable.ic_utilities_link_software, icon(activity, 1));
		// Row 2 of the same list goes through a viewer URL that carries the PDF address as its url
		// parameter.
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://www.catalogo.example.org/files/quick_guide.pdf",
				open(activity, 3, 4, 2).getDataString());

		// apps: icons by name, the app icon where none is named
		assertEquals("https://apps.example.org/store/apps/details?id=example.photocompanion", open(activity, 3, 5, 0).getDataString());
		// These are the rows of the row-5 list: two named icons and, at row 2, the default app
		// icon.
		assertEquals(R.drawable.ic_photo_companion, icon(activity, 0));
		assertEquals(R.drawable.ic_camera_connect, icon(activity, 1));
		assertEquals(R.drawable.ic_utilities_appcanon, icon(activity, 2));

		// the lens book, under the technical utilities, opens in the PDF viewer
		Screens.tab(activity, 3);
		// Reselecting tab 3 brings back its top list. Row 1 opens a six-row list, and its row 1
		// and then row 0 lead to the lens book PDF.
		Screens.tap(activity, 1);
		assertEquals(6, Screens.find(activity, ListView.class).getAdapter().getCount());
		Screens.tap(activity, 1);
		Screens.tap(activity, 0);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("url=http://www.catalogo.example.org/files/lens_book.pdf"));

		Intent howTo = open(activity, 3, 2, 0);
		// Only the scheme of this link is checked.
		assertTrue(howTo.getDataString().startsWith("http://"));
	}

	@Test
	public void servicesAndSocialOpenTheirLinksAndTheAcademyPageIsShared() throws Exception {
		MainActivity activity = Screens.start();
		// Tab 10 shows five rows and tab 9 shows six. A tap on row 0 of tab 10 and a tap on row 1
		// of tab 9 each start a view intent.
		Screens.tab(activity, 10);
		assertEquals(5, Screens.find(activity, ListView.class).getAdapter().getCount());
		Screens.tap(activity, 0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		Screens.tab(activity, 9);
		assertEquals(6, Screens.find(activity, ListView.class).getAdapter().getCount());
		Screens.tap(activity, 1);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// Row 0 of tab 9 loads a local asset page in the WebView instead of starting an activity,
		// and it shows the share button.
		Screens.tap(activity, 0);
		assertEquals("file:///android_asset/html/services_academy.html", shadowOf(Screens.find(activity, WebView.class)).getLastLoadedUrl());
		assertTrue(Screens.shareButton(activity).isVisible());
		activity.onOptionsItemSelected(Screens.shareButton(activity));
		// The share goes through a chooser, so the intent shared is read from its EXTRA_INTENT
		// extra.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Photo Academy", shared.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void glossaryListsTheTermsAndExplainsOne() throws Exception {
		MainActivity activity = Screens.start();
		Fragment glossary = Fragment.instantiate(activity, MiscellaneousFragment.class.getName());
		Bundle args = new Bundle();
		args.putString("databasePage", "glossary");
		glossary.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.layContent, glossary).commit();
		// The commit runs on the main looper, so the looper is idled before the list is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, Screens.find(activity, ListView.class).getAdapter().getCount());
		assertEquals("ISO", Screens.rowText(activity, 1));
		// Tapping ISO loads a page with its heading and definition into the WebView.
		Screens.tap(activity, 1);
		String html = shadowOf(Screens.find(activity, WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h2>ISO</h2>") && html.contains("Sensibilita del sensore alla luce."));
	}
}

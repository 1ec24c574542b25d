package com.velvafen.eosapp.miscellaneous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.CheckerUpdate;
import com.velvafen.eosapp.common.MessageView;
import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.data.NewsPromoEvent;
import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.layout.Screens;
import com.velvafen.eosapp.layout.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * %s is the category, and %1$s reuses it. Only the first entry is current: the second is
	 * published in the future and the third has expired, so a list shows one row.
	 */
	private static final String FEED = "<promoevents>"
			+ "<promoevent title='Mostra in corso' category='%s' pubblicationDate='2020/01/01 10:00:00' expiryDate='2099/01/01 10:00:00'>"
			+ "<abstract>Fotografie dal mondo</abstract><link>https://events.example.org/mostra</link></promoevent>"
			+ "<promoevent title='Non ancora' category='%1$s' pubblicationDate='2098/01/01 10:00:00' expiryDate='2099/01/01 10:00:00'>"
			+ "<abstract>-</abstract><link>-</link></promoevent>"
			+ "<promoevent title='Scaduto' category='%1$s' pubblicationDate='2001/01/01 10:00:00' expiryDate='2002/01/01 10:00:00'>"
			+ "<abstract>-</abstract><link>-</link></promoevent>"
			+ "</promoevents>";

	@Test
	public void eventsListCurrentEntriesAndShareTheOpenedOne() throws Exception {
		// The feed is put at the listed URL that contains "events.xml".
		standIn.put(StandIn.url("events.xml"), String.format(FEED, "Eventi"));
		MainActivity activity = Screens.start();
		Screens.tab(activity, 5);

		assertEquals(1, Screens.find(activity, ListView.class).getAdapter().getCount());
		assertEquals("Mostra in corso", Screens.rowText(activity, 0));
		// The share button stays hidden until an entry is opened.
		assertFalse(Screens.shareButton(activity).isVisible());

		Screens.tap(activity, 0);
		String html = shadowOf(Screens.find(activity, WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Mostra in corso"));
		assertTrue(html.contains("Fotografie dal mondo"));
		assertTrue(html.contains("https://events.example.org/mostra"));

		assertTrue(Screens.shareButton(activity).isVisible());
		activity.onOptionsItemSelected(Screens.shareButton(activity));
		// Sharing goes through a chooser, which carries the share intent itself in EXTRA_INTENT.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Mostra in corso", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://events.example.org/mostra", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eventsPublishedSinceTheLastSeenOneAreNewUntilOpened() throws Exception {
		// This adds a fourth entry, published after the first and still current, so two current
		// entries are newer than the saved timestamp.
		standIn.put(StandIn.url("events.xml"), String.format(FEED, "Eventi").replace("</promoevents>", "<promoevent title='Corso nuovo' "
				+ "category='Eventi' pubblicationDate='2021/01/01 10:00:00' expiryDate='2099/01/01 10:00:00'></promoevent></promoevents>"));
		// The saved last-seen time predates both current entries, so both count as new and the
		// badge shows "2".
		Utils.saveTimestampStringToFile(RuntimeEnvironment.getApplication(), "2019-01-01 00:00:00", CheckerUpdate.EVENTS_LASTUPDATE);
		MainActivity activity = Screens.start();
		assertEquals("2", Screens.tabBadge(activity, 5).getText().toString());

		Screens.tab(activity, 5);
		ListView list = Screens.find(activity, ListView.class);
		assertEquals("Mostra in corso", Screens.rowText(list, 0));
		// Row 0 is drawn in the highlight colour because it is new.
		assertEquals(Color.parseColor("#F4D3D3"), Screens.rowColor(list, 0));
		// Opening row 0 makes its date the last seen; "Corso nuovo" is later and stays new, so the
		// badge drops to "1".
		Screens.tap(activity, 0);
		assertEquals("1", Screens.tabBadge(activity, 5).getText().toString());
		// the opened one's date is the last seen one: what was published after it stays new
		assertEquals("1", Screens.tabBadge(Screens.start(), 5).getText().toString());
	}

	@Test
	public void aListedEntryStaysFoundAfterAnotherFeedIsRead() throws Exception {
		standIn.put(StandIn.url("events.xml"), String.format(FEED, "Eventi"));
		standIn.put(StandIn.url("promos.xml"), String.format(FEED, "Promozioni"));
		// Events and promos share one cache; reading the promos must not replace the cached event
		// object, which assertSame checks by identity.
		NewsPromoEvent event = NewsPromoEvent.buildAllEvents()[0];
		NewsPromoEvent.buildAllPromos();
		assertSame(event, NewsPromoEvent.getCachedNewsPromoEvent(event.getId().longValue()));
	}

	@Test
	public void promotionsListTheirEntries() throws Exception {
		standIn.put(StandIn.url("promos.xml"), String.format(FEED, "Promozioni"));
		MainActivity activity = Screens.start();
		Screens.tab(activity, 6);
		assertEquals(1, Screens.find(activity, ListView.class).getAdapter().getCount());
		assertEquals("Mostra in corso", Screens.rowText(activity, 0));
	}

	@Test
	public void emptyFeedsSayThereIsNothing() throws Exception {
		// An empty root element means no entries, and each tab shows its own message for that.
		standIn.put(StandIn.url("events.xml"), "<promoevents/>");
		standIn.put(StandIn.url("promos.xml"), "<promoevents/>");
		MainActivity activity = Screens.start();
		Screens.tab(activity, 5);
		assertEquals(activity.getString(R.string.error_no_events), Screens.find(activity, MessageView.class).getText().toString());
		Screens.tab(activity, 6);
		assertEquals(activity.getString(R.string.error_no_promos), Screens.find(activity, MessageView.class).getText().toString());
	}

	@Test
	public void serverDownShowsTheConnectionError() throws Exception {
		// The server stops before start, so the feed fetch fails.
		standIn.stop();
		MainActivity activity = Screens.start();
		Screens.tab(activity, 5);
		assertEquals(activity.getString(R.string.error_connection), Screens.find(activity, MessageView.class).getText().toString());
	}

	@Test
	public void newsAcademyAndPassLoadTheirWebPages() throws Exception {
		MainActivity activity = Screens.start();
		// Tabs 4, 7 and 8 are web pages; the URL loaded must equal the fragment's "webPage"
		// argument.
		for (int tab : new int[] { 4, 7, 8 }) {
			Screens.tab(activity, tab);
			String url = activity.getSupportFragmentManager().findFragmentById(R.id.layContent).getArguments().getString("webPage");
			assertTrue(url.startsWith("http"));
			assertEquals(url, shadowOf(Screens.find(activity, WebView.class)).getLastLoadedUrl());
		}
	}
}

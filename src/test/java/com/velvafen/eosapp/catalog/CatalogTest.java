/*
 * Robolectric tests that walk the catalogue tab: categories, a category's current and archived
 * products, a product's pages, the shared link, product images served through the content
 * provider, and counts of new products. Each test starts MainActivity and moves through the
 * screens with Screens helpers. The private helpers then read the ViewPager that a category or
 * product opens, finding its web pages by contained text and its lists by their first row.
 */
package com.velvafen.eosapp.catalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.CheckerUpdate;
import com.velvafen.eosapp.common.DewheelLayout;
import com.velvafen.eosapp.common.LocalFileContentProvider;
import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.layout.Screens;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

	/** The pager of the page shown, on its second page: the pages beside it (all, up to 3) are made. */
	private static ViewPager pager(MainActivity activity) {
		// The pager sought is the one inside the DewheelLayout, not any other ViewPager on screen.
		ViewPager pager = Screens.find(Screens.find(activity, DewheelLayout.class), ViewPager.class);
		pager.setCurrentItem(1, false);
		// Idling the main looper runs the pending page creation, so the neighbouring pages exist
		// before the helpers below search them.
		shadowOf(Looper.getMainLooper()).idle();
		return pager;
	}

	private static String html(ViewPager pager, String contained) {
		for (WebView wv : Screens.findAll(pager, WebView.class)) {
			String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
			if (html.contains(contained))
				return html;
		}
		// When nothing matches, the test fails naming the sought text rather than later with a
		// null.
		throw new AssertionError("no page with " + contained);
	}

	private static ListView list(ViewPager pager, String firstRow) {
		for (ListView list : Screens.findAll(pager, ListView.class))
			if (Screens.rowText(list, 0).equals(firstRow))
				return list;
		throw new AssertionError("no list starting with " + firstRow);
	}

	private static String[] titles(ViewPager pager) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++)
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		return titles.toArray(new String[0]);
	}

	@Test
	public void categoryProductAndItsPages() throws Exception {
		MainActivity activity = Screens.start();
		Screens.tab(activity, 1);
		// Tab 1 is the catalogue; its root lists ten categories, with reflex cameras first.
		assertEquals(10, Screens.find(activity, ListView.class).getAdapter().getCount());
		assertEquals(activity.getString(R.string.category_reflexes), Screens.rowText(activity, 0));

		Screens.tap(activity, 0);
		ViewPager pager = pager(activity);
		// A category with products splits them into current and archived pages, and the title
		// indicator appears.
		assertArrayEquals(new String[] { activity.getString(R.string.tab_current), activity.getString(R.string.tab_archived) }, titles(pager));
		assertNotNull(Screens.find(activity, TitlePageIndicator.class));
		assertEquals(1, list(pager, "Reflex D50").getAdapter().getCount());

		// Opening a product gives general specs, technical specs and accessories pages.
		Screens.tap(list(pager, "Reflex D100"), 0);
		pager = pager(activity);
		assertArrayEquals(new String[] { activity.getString(R.string.general_specs), activity.getString(R.string.technical_specs),
				activity.getString(R.string.accessories) }, titles(pager));
		String general = html(pager, "Sensore da 24 megapixel");
		assertTrue(general.contains("<h2>Reflex D100</h2>"));
		assertTrue(general.contains(LocalFileContentProvider.constructUri("/D100.jpg")));
		assertTrue(general.contains("Nove punti AF") && general.contains(activity.getString(R.string.characteristics)));
		String tech = html(pager, "CMOS APS-C");
		assertTrue(tech.contains(LocalFileContentProvider.constructUri("/D100_back.jpg")));
		// Technical specs keep the catalogue's order: sensor before effective pixels, and
		// effective pixels before power supply.
		assertTrue(tech.indexOf("Sensore") < tech.indexOf("Pixel effettivi") && tech.indexOf("Pixel effettivi") < tech.indexOf("Alimentazione"));
		assertTrue(tech.contains("Durata della batteria"));
		assertEquals("Caricabatterie CH-10", Screens.rowText(list(pager, "Batteria BT-10"), 1));

		assertTrue(Screens.shareButton(activity).isVisible());
		activity.onOptionsItemSelected(Screens.shareButton(activity));
		// Sharing starts a chooser; the intent to share travels in its EXTRA_INTENT, carrying the
		// product's full name and link.
		Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Acme Reflex D100", shared.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("https://www.catalogo.example.org/reflex-d100", shared.getStringExtra(Intent.EXTRA_TEXT));

		// the product image reaches the page through the content provider
		try (InputStream in = activity.getContentResolver().openInputStream(Uri.parse(LocalFileContentProvider.constructUri("/D100.jpg")))) {
			// The buffer is sized from the stored file, so a single read must return every byte,
			// and the bytes must match the file exactly.
			byte[] served = new byte[(int) new File(activity.getFilesDir(), "D100.jpg").length()];
			assertEquals(served.length, in.read(served));
			assertArrayEquals(Files.readAllBytes(new File(activity.getFilesDir(), "D100.jpg").toPath()), served);
		}

		// an accessory lists the products it goes with
		Screens.tap(list(pager, "Batteria BT-10"), 0);
		pager = pager(activity);
		// An accessory's pages are its general specs and the products it fits.
		assertArrayEquals(new String[] { activity.getString(R.string.general_specs), activity.getString(R.string.products) }, titles(pager));
		assertEquals("Reflex D100", Screens.rowText(list(pager, "Reflex D100"), 0));
	}

	@Test
	public void pagesLayoutInflatedWithoutPagesShowsNone() {
		DewheelLayout layout = new DewheelLayout(RuntimeEnvironment.getApplication(), null);
		// Built with no attributes and no product, the layout still holds a pager whose adapter
		// has no pages.
		assertEquals(0, Screens.findAll(layout, ViewPager.class).get(0).getAdapter().getCount());
	}

	@Test
	public void archivedProductsAreNotShared() throws Exception {
		MainActivity activity = Screens.start();
		Screens.tab(activity, 1);
		Screens.tap(activity, 0);
		Screens.tap(list(pager(activity), "Reflex D50"), 0);
		// An archived product has only its general page, and the share action is hidden.
		assertEquals(1, pager(activity).getAdapter().getCount());
		assertFalse(Screens.shareButton(activity).isVisible());
	}

	@Test
	public void lensesAndTheAccessoriesThatHaveProducts() throws Exception {
		MainActivity activity = Screens.start();
		Screens.tab(activity, 1);
		// Category 3 holds seven entries; entry 5 has one page, so no title indicator is shown.
		Screens.tap(activity, 3);
		assertEquals(7, Screens.find(activity, ListView.class).getAdapter().getCount());
		Screens.tap(activity, 5);
		ViewPager pager = pager(activity);
		assertEquals(1, pager.getAdapter().getCount());
		assertNull(Screens.find(activity, TitlePageIndicator.class));
		assertEquals("Obiettivo Z 24-70mm", Screens.rowText(Screens.find(pager, ListView.class), 0));

		Screens.tab(activity, 1);
		Screens.tap(activity, 7);
		ListView accessories = Screens.find(activity, ListView.class);
		String[] rows = new String[accessories.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = Screens.rowText(accessories, i);
		// Only accessory groups that contain products are listed, in this order; row 2 opens the
		// filters.
		assertArrayEquals(new String[] { "Batterie", "Caricabatterie", "Filtri", "Accessori per flash" }, rows);
		Screens.tap(accessories, 2);
		assertEquals("Filtro UV 58mm", Screens.rowText(Screens.find(pager(activity), ListView.class), 0));

		// lens and flash accessories go with every camera type
		Screens.tab(activity, 1);
		Screens.tap(activity, 8);
		// Category 8 lists two groups, with filters first.
		assertEquals(2, Screens.find(activity, ListView.class).getAdapter().getCount());
		assertEquals("Filtri", Screens.rowText(activity, 0));
	}

	@Test
	public void newProductsAreCountedHighlightedAndStaySeenOnceOpened() throws Exception {
		// Setting the products' last-update time far back makes every product dated later count as
		// new: nine in all, shown as the catalogue tab's badge.
		Utils.saveTimestampStringToFile(RuntimeEnvironment.getApplication(), "2010-01-01 00:00:00", CheckerUpdate.PRODUCTS_LASTUPDATE);
		MainActivity activity = Screens.start();
		assertEquals(View.VISIBLE, Screens.tabBadge(activity, 1).getVisibility());
		assertEquals("9", Screens.tabBadge(activity, 1).getText().toString());

		Screens.tab(activity, 1);
		ListView root = Screens.find(activity, ListView.class);
		// In the root list, the reflex row shows a count of 1 in its view with id 4, while row 3
		// has that view gone.
		TextView reflexes = (TextView) root.getAdapter().getView(0, null, root).findViewById(4);
		assertEquals(View.VISIBLE, reflexes.getVisibility());
		assertEquals("1", reflexes.getText().toString());
		assertEquals(View.GONE, root.getAdapter().getView(3, null, root).findViewById(4).getVisibility());

		Screens.tap(activity, 0);
		ViewPager pager = pager(activity);
		ListView current = list(pager, "Reflex D100");
		ListView archived = list(pager, "Reflex D50");
		int highlight = Color.parseColor("#F4D3D3");
		// A new product's row gets the highlight colour; archived rows stay transparent.
		assertEquals(highlight, Screens.rowColor(current, 0));
		assertEquals(Color.TRANSPARENT, Screens.rowColor(archived, 0));

		Screens.tap(current, 0);
		// Opening the product marks it as seen: the badge drops from 9 to 8 and stays at 8 after a
		// fresh start.
		assertEquals("8", Screens.tabBadge(activity, 1).getText().toString());
		assertEquals("8", Screens.tabBadge(Screens.start(), 1).getText().toString());
	}
}

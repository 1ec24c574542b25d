/*
 * Tests the dealers tab against a three-dealer XML served through the StandIn rule. It covers the
 * dealer kinds, one kind's list, a dealer's page with its call, website and map actions, the map
 * of markers, and the error shown when the server is down. call reaches the page's "callback"
 * script object by reflection, and waitForList covers the background download before a list
 * appears.
 */
package com.velvafen.eosapp.dealers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.MessageView;
import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.layout.Screens;
import com.velvafen.eosapp.layout.StandIn;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DealersTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Every dealer shares address, phone, website and coordinates; only kind, name and city
	 * differ. The child tags match the keys Dealer reads.
	 */
	private static String dealer(String type, String name, String city) {
		return "<dealer><type>" + type + "</type><name>" + name + "</name><address>Via Roma 1</address><zipCode>00100</zipCode>"
				+ "<city>" + city + "</city><state>RM</state><phoneNumber>06-12 34.56</phoneNumber>"
				+ "<website>www.foto.example.org</website><x>41.9</x><y>12.5</y></dealer>";
	}

	private static final String DEALERS_URL = Application.PROTOCOL + "://" + Application.HOSTNAME + "/dealers.xml";

	/**
	 * Two partners and one store, so the partner list has two rows and the map two markers.
	 */
	private static final String DEALERS = "<dealers>" + dealer("PROFESSIONAL_IMAGING_PARTNER", "Foto Rossi", "Roma")
			+ dealer("IMAGING_STORE", "Ottica Bianchi", "Milano") + dealer("PROFESSIONAL_IMAGING_PARTNER", "Studio Verdi", "Napoli")
			+ "</dealers>";

	private static void waitForList(final MainActivity activity) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.find(activity, ListView.class) != null;
			}
		});
	}

	/**
	 * Looks up the no-argument method by name on the object's class and marks it accessible. It
	 * then returns the intent the call started, or null if none was started.
	 */
	private static Intent call(WebView page, String method, MainActivity activity) throws Exception {
		Object callback = shadowOf(page).getJavascriptInterface("callback");
		Method m = callback.getClass().getMethod(method);
		m.setAccessible(true);
		m.invoke(callback);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void kindsDealersAndADealersPage() throws Exception {
		standIn.put(DEALERS_URL, DEALERS);
		MainActivity activity = Screens.start();
		Screens.tab(activity, 2);
		assertEquals(activity.getString(R.string.dealers_professional_imaging_partners), Screens.rowText(activity, 0));
		assertEquals(activity.getString(R.string.dealers_imaging_store), Screens.rowText(activity, 1));

		Screens.tap(activity, 0);
		waitForList(activity);
		// Only partners are listed, in file order: Foto Rossi, then Studio Verdi.
		assertEquals(2, Screens.find(activity, ListView.class).getAdapter().getCount());
		assertEquals("Studio Verdi", Screens.rowText(activity, 1));
		assertTrue(Screens.mapButton(activity).isVisible());

		Screens.tap(activity, 1);
		WebView page = Screens.find(activity, WebView.class);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Studio Verdi") && html.contains("Napoli") && html.contains("06-12 34.56"));
		assertTrue(html.contains("icons/ic_canon_pro_partner.png"));
		// The page is a complete HTML document that includes the partner icon.
		assertTrue(html.startsWith("<html>") && html.trim().endsWith("</html>"));

		Intent dial = call(page, "callPhoneNumber", activity);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		// Non-digits are stripped from the number: "06-12 34.56" becomes "06123456".
		assertEquals("tel:06123456", dial.getDataString());
		assertEquals("http://www.foto.example.org", call(page, "visitWebsite", activity).getDataString());
		assertTrue(call(page, "showMap", activity).getDataString().startsWith("geo:41.9,12.5?q=41.9,12.5(Studio+Verdi)"));
	}

	@Test
	public void mapShowsAMarkerPerDealerAndOpensItsPage() throws Exception {
		standIn.put(DEALERS_URL, DEALERS);
		MainActivity activity = Screens.start();
		Screens.tab(activity, 2);
		Screens.tap(activity, 0);
		waitForList(activity);

		activity.onOptionsItemSelected(Screens.mapButton(activity));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The map activity is built from the intent the map action started; the map itself reaches
		// the test through getMapAsync.
		DealersMapActivity map = Robolectric.buildActivity(DealersMapActivity.class, intent).setup().get();
		final GoogleMap[] google = new GoogleMap[1];
		((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap googleMap) {
				google[0] = googleMap;
			}
		});
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Markers are added asynchronously, so the test waits for one marker per partner.
				return google[0].getMarkers().size() == 2;
			}
		});
		List<Marker> markers = google[0].getMarkers();
		assertEquals("Foto Rossi", markers.get(0).getTitle());
		assertEquals("Studio Verdi", markers.get(1).getTitle());

		// The click is consumed and opens a dialog titled with the dealer's name; its positive
		// button opens that dealer's detail page.
		assertTrue(google[0].getOnMarkerClickListener().onMarkerClick(markers.get(1)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Studio Verdi", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DealerDetailActivity detail = Robolectric.buildActivity(DealerDetailActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		String html = shadowOf(Screens.find(detail, WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Studio Verdi"));
		// The detail page shows only the tapped dealer, even though all dealers share the same
		// coordinates.
		assertFalse(html.contains("Foto Rossi"));
	}

	@Test
	public void serverDownShowsTheConnectionError() throws Exception {
		// With the server stopped, the store list cannot load, and a MessageView shows the
		// connection error instead.
		standIn.stop();
		MainActivity activity = Screens.start();
		Screens.tab(activity, 2);
		Screens.tap(activity, 1);
		final MainActivity fActivity = activity;
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.find(fActivity, MessageView.class) != null;
			}
		});
		assertEquals(activity.getString(R.string.error_connection), Screens.find(activity, MessageView.class).getText().toString());
	}
}

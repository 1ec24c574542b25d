/*
 * Exercises the Photo Academy coupon flow by calling the page's EOS script interface directly, as
 * the page itself would. check sends a code and waits for the toast that answers it. The coupon
 * list is served through the StandIn rule, and a redeemed coupon stays redeemed for later starts.
 */
package com.velvafen.eosapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.layout.Screens;
import com.velvafen.eosapp.layout.StandIn;
import com.velvafen.eosapp.playlist.PlayListActivity;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AcademyTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** Opens Services, then its Photo Academy entry; gives the page's script interface. */
	private static EOSInterface openAcademy(MainActivity activity) throws Exception {
		Screens.tab(activity, 9);
		Screens.tap(activity, 0);
		WebView page = Screens.find(activity, WebView.class);
		assertEquals("file:///android_asset/html/services_academy.html", shadowOf(page).getLastLoadedUrl());
		return (EOSInterface) shadowOf(page).getJavascriptInterface("EOS");
	}

	/** Sends a code as the page's form does and gives the message that answers it. */
	private static String check(EOSInterface eos, String code) throws Exception {
		// Clearing earlier toasts keeps the wait from ending on the previous answer; the wait also
		// skips the "Attendi..." toast shown while the check runs.
		ShadowToast.reset();
		eos.checkCoupon(code);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String toast = ShadowToast.getTextOfLatestToast();
				return toast != null && !toast.equals("Attendi...");
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void couponsUnlockTheAcademyOnce() throws Exception {
		String page = Utils.readAsset(RuntimeEnvironment.getApplication(), "html/services_academy.html");
		// Ties the direct calls to the shipped page, which calls both methods.
		assertTrue(page.contains("EOS.checkCoupon(") && page.contains("EOS.verify_visible()"));

		final MainActivity activity = Screens.start();
		EOSInterface eos = openAcademy(activity);
		eos.verify_visible();
		shadowOf(Looper.getMainLooper()).idle();
		// Without a redeemed coupon, the check opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		assertEquals("Codice non valido", check(eos, ""));
		// the address the code asks is logged with the code: the coupons list goes beside it
		String asked = ShadowLog.getLogsForTag("EOS").get(ShadowLog.getLogsForTag("EOS").size() - 1).msg;
		// Each line holds a code and its state. Resolving replaces the last path segment of the
		// asked address with coupons.txt, so the list sits beside it.
		standIn.put(URI.create(asked).resolve("coupons.txt").toString(), "GOOD1 valid\nOLD1 closed\n");

		assertEquals("Il coupon inserito non è valido", check(eos, "NONE"));
		assertEquals("Siamo spiacenti, ma non è più possibile accedere al servizio", check(eos, "OLD1"));

		// A valid code finishes the main screen and opens the video playlist; the same code then
		// counts as used.
		eos.checkCoupon("GOOD1");
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertEquals(PlayListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Siamo spiacenti, ma il coupon è già stato utilizzato", check(eos, "GOOD1"));

		// a later start goes straight to the videos
		final MainActivity later = Screens.start();
		// The redeemed state outlives the activity, so verify_visible alone finishes it.
		openAcademy(later).verify_visible();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return later.isFinishing();
			}
		});
		assertEquals(PlayListActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}
}

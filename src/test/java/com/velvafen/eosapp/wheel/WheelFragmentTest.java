/*
 * Starts MainActivity, which shows the wheel page, and checks that a drag across the wheel changes
 * the sector text in the explanation WebView.
 */
package com.velvafen.eosapp.wheel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.layout.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelFragmentTest {

	@Test
	public void turningTheWheelLoadsTheSectorText() throws Exception {
		MainActivity activity = Screens.start();
		View wheel = activity.findViewById(R.id.whlReflex);
		WebView explanation = (WebView) activity.findViewById(R.id.webExplanation);
		// Before any touch, the explanation holds the text of sector 0.
		assertTrue(shadowOf(explanation).getLastLoadData().data.contains(activity.getString(R.string.wheel_click_0)));

		// a drag of a ninth of the screen width turns the wheel by one sector (20 degrees)
		float x = activity.getResources().getDisplayMetrics().widthPixels / 9f;
		// The drag goes down at x 0, moves to x and goes up at x, all at y 10, with event times of
		// 0, 10 and 20 ms.
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 10, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 10, 0));

		String html = shadowOf(explanation).getLastLoadData().data;
		assertTrue(html.startsWith(activity.getString(R.string.wheel_html_style)));
		// The page must begin with the wheel style string. After this one-sector drag to the
		// right, it must hold the text of sector 17 rather than sector 1.
		assertTrue(html.contains(activity.getString(R.string.wheel_click_17)));
	}
}

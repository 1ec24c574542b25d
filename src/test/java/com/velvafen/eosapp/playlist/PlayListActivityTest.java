/*
 * Serves a two-entry playlist feed and a thumbnail image through the StandIn rule, then starts
 * PlayListActivity and waits for its list and the second row's thumbnail to load. Tapping that row
 * must open YouTubeAct on the second video, and pressing back must finish the list and start
 * MainActivity.
 */
package com.velvafen.eosapp.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.layout.Screens;
import com.velvafen.eosapp.layout.StandIn;
import com.velvafen.eosapp.player.YouTubeAct;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/**
	 * Builds one feed entry with the title under title.$t, the video id under
	 * media$group.yt$videoid.$t, and two thumbnails. Only the second URL is served; the first is
	 * the literal "unused".
	 */
	private static String entry(String title, String id, String thumbnail) {
		return "{\"title\":{\"$t\":\"" + title + "\"},\"media$group\":{\"yt$videoid\":{\"$t\":\"" + id + "\"},"
				+ "\"media$thumbnail\":[{\"url\":\"unused\"},{\"url\":\"" + thumbnail + "\"}]}}";
	}

	@Test
	public void listsTheVideosAndPlaysTheTappedOne() throws Exception {
		String playlist = StandIn.url("playlists");
		// A path that starts with / keeps only the scheme and host of the playlist URL.
		String thumbnail = URI.create(playlist).resolve("/thumbs/v2.jpg").toString();
		standIn.put(thumbnail, Files.readAllBytes(new File("src/main/catalog/images/D100.jpg").toPath()));
		standIn.put(playlist.replaceAll("\\?.*", ""), "{\"feed\":{\"entry\":[" + entry("Lezione 1", "vid1", thumbnail) + ","
				+ entry("Lezione 2", "vid2", thumbnail) + "]}}");

		final PlayListActivity activity = Robolectric.buildActivity(PlayListActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_playlist);
		// The adapter is set only once the feed has been fetched, so the test waits for it.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		// the second row as shown: its title, and the thumbnail (120 x 90) in place of the placeholder
		Screens.waitFor(new Callable<Boolean>() {
			// Rows exist only after layout. The wait ends when row 1 shows a BitmapDrawable 120
			// pixels wide.
			public Boolean call() {
				Drawable thumbnail = list.getChildCount() < 2 ? null : ((ImageView) list.getChildAt(1).findViewById(R.id.iv_thumbnail)).getDrawable();
				return thumbnail instanceof BitmapDrawable && ((BitmapDrawable) thumbnail).getBitmap().getWidth() == 120;
			}
		});
		View row = list.getChildAt(1);
		assertEquals("Lezione 2", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		// Position 1 and id 1 select the second entry, vid2.
		list.performItemClick(row, 1, 1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		YouTubeAct player = Robolectric.buildActivity(YouTubeAct.class, play).setup().get();
		String url = shadowOf((WebView) Screens.find(player, WebView.class)).getLastLoadedUrl();
		// The player URL must have vid2 as a path segment and must carry showinfo=0.
		assertTrue(url.contains("/vid2?") && url.contains("showinfo=0"));

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

/*
 * Shows a list of videos fetched as a JSON feed and opens the player for the tapped one. onCreate
 * starts an asynchronous AQuery request. Its callback fills the shared playList and only then
 * attaches a PlayListAdapter to the list view. The click listener is registered at once and reads
 * the same list by position. Pressing back opens MainActivity and finishes this screen.
 */
package com.velvafen.eosapp.playlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.layout.MainActivity;
import com.velvafen.eosapp.player.YouTubeAct;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayListActivity extends SherlockActivity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this.getApplicationContext();
		setContentView(R.layout.activity_playlist);

		View rootView = findViewById(R.id.playlist_main).getRootView();
		rootView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_main));

		// Videolista
		final ArrayList<PlayListItem> playList = new ArrayList<PlayListItem>();
		final AQuery aq = new AQuery(this);
		final SherlockActivity activity = this;
		// The callback runs later, after onCreate has returned; until then the list view has no
		// adapter and shows nothing.
		aq.ajax("http://gdata.youtube.com/feeds/api/playlists/PLmjZn1cEN8OeGg05aFH1Vzhv6mT8vzsEe?v=2&alt=json",
				JSONObject.class, new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// No result when the request failed
						if (json == null) {
							return;
						}
						try {
							JSONArray schedule = json.getJSONObject("feed")
									.getJSONArray("entry");
							for (int i = 0; i < schedule.length(); i++) {
								JSONObject current = schedule.getJSONObject(i);

								// Index 1 picks the second thumbnail, so an entry with fewer than
								// two throws JSONException and aborts the whole loop; because the
								// adapter is set only after the loop, nothing is shown in that
								// case.
								JSONArray thumbnails = current.getJSONObject(
										"media$group").getJSONArray(
										"media$thumbnail");
								playList.add(new PlayListItem(thumbnails
										.getJSONObject(1).getString("url"),
										current.getJSONObject("title")
												.getString("$t"), current
												.getJSONObject("media$group")
												.getJSONObject("yt$videoid")
												.getString("$t")));
							}
							aq.id(R.id.lv_playlist).adapter(
									new PlayListAdapter(activity, playList));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		aq.id(R.id.lv_playlist).itemClicked(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes playList directly, which matches the rows because the adapter
				// was built on this same list.
				PlayListItem curVideo = playList.get(position);
				Intent intent = new Intent(mContext, YouTubeAct.class);
				intent.putExtra("showinfo", false);
				intent.putExtra("video", curVideo.getVideoID());
				startActivity(intent);
			}
		});
	}

	@Override
	// Stop Activity on back click -- go to mainActivity
	public void onBackPressed() {
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		finish();
	}
}

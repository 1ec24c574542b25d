/*
 * Binds each PlayListItem to a playlist_element row, showing its title and loading its thumbnail
 * from the network through AQuery.
 */
package com.velvafen.eosapp.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.androidquery.AQuery;
import com.velvafen.eosapp.R;

import java.util.ArrayList;

public class PlayListAdapter extends ArrayAdapter<PlayListItem> {
	private LayoutInflater inflater;

	public PlayListAdapter(Context context, ArrayList<PlayListItem> objects) {
		super(context, R.layout.playlist_element, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are only rebound; a new row is inflated only when the list has none to
		// reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playlist_element, null);
		}

		AQuery aq = new AQuery(convertView);
		PlayListItem cur = getItem(position);
		aq.id(R.id.tv_title).text(cur.getVideoName());
		// The two true flags turn on AQuery's memory and file caches for the thumbnail.
		aq.id(R.id.iv_thumbnail).image(cur.getThumbnailUrl(), true, true, 0, 0,
				null, AQuery.FADE_IN_NETWORK, 0);

		return convertView;
	}
}

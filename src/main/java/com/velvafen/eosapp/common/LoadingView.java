package com.velvafen.eosapp.common;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinning indicator shown while work runs in the background.
 */
public class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
		// The length of the work is unknown, so no progress value is shown.
		setIndeterminate(true);
	}
}

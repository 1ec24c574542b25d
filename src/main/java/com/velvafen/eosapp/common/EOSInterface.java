/*
 * An object bound into a WebView whose @JavascriptInterface methods page scripts can call. It
 * shares an "isactive" flag in the private "academy" preferences: set_visible sets it,
 * verify_visible opens the playlist when it is set, and checkCoupon sends a code to a web service.
 * A "valid" reply sets the flag and opens the playlist, and other replies show an Italian toast.
 * Opening the playlist finishes the hosting context, which must be a SherlockFragmentActivity, and
 * then starts PlayListActivity.
 */
package com.velvafen.eosapp.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.velvafen.eosapp.playlist.PlayListActivity;

public class EOSInterface {
	Context mContext;
	WebView wv;
	AQuery aq;

	/** Instantiate the interface and set the context */
	EOSInterface(Context c, WebView wv) {
		mContext = c;
		this.wv = wv;
		// AQuery performs the asynchronous HTTP request that checkCoupon needs.
		aq = new AQuery(c);
	}

	/** Attiva l'interfaccia nel display */
	@JavascriptInterface
	public void set_visible() {
		SharedPreferences settings = mContext.getSharedPreferences("academy",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so a verify_visible call made later sees the flag.
		settings.edit().putBoolean("isactive", true).commit();
	}

	/** Verifica se l'interfaccia è attiva */
	@JavascriptInterface
	public void verify_visible() {
		SharedPreferences settings = mContext.getSharedPreferences("academy",
				Context.MODE_PRIVATE);
		Log.d("EOS", "" + settings.getBoolean("isactive", false));
		if (settings.getBoolean("isactive", false))
			(new Handler(Looper.getMainLooper())).post(new Runnable() {
				@Override
				public void run() {
					showPlaylist();
				}
			});
	}

	@JavascriptInterface
	public void error(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void checkCoupon(String coupon) {
		String base_url = "https://coupons.example/checkCoupon?code=";

		// Uri.encode escapes the code so that characters such as & or spaces cannot break the
		// query string.
		String url = base_url + Uri.encode(coupon);

		Log.d("EOS", url);
		
		// An empty code is rejected locally without any request.
		if(coupon.equals("")) {
			String msg = "Codice non valido";
			Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "Attendi...", Toast.LENGTH_LONG).show();
			aq.ajax(url, String.class, new AjaxCallback<String>() {
	
				public void callback(String url, String ret, AjaxStatus status) {
					// A null reply, such as after a failed request, shows the invalid-coupon
					// message, not the connection error.
					if (ret != null) {
						if (ret.equals("valid")) {
							SharedPreferences settings = mContext.getSharedPreferences("academy",
									Context.MODE_PRIVATE);
							settings.edit().putBoolean("isactive", true).commit();
							(new Handler(Looper.getMainLooper())).post(new Runnable() {
								@Override
								public void run() {
									showPlaylist();
								}
							});
						} else if (ret.equals("used")) {
							String msg = "Siamo spiacenti, ma il coupon è già stato utilizzato";
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						} else if (ret.equals("closed")) {
							String msg = "Siamo spiacenti, ma non è più possibile accedere al servizio";
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						} else if (ret.equals("error")) {
							String msg = "Si è verificato un errore. Ti preghiamo di riprovare più tardi";
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						} else if (ret.equals("invalid")) {
							String msg = "Il coupon inserito non è valido";
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						} else {
							String msg = "Errore di connessione. Riprova";
							Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
						}
					} else {
						String msg = "Il coupon inserito non è valido";
						Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
					}
				}
	
			});
		}
	}

	/** Apre una nuova activity */
	private void showPlaylist() {
		Intent intent = new Intent(mContext, PlayListActivity.class);
		((SherlockFragmentActivity)mContext).finish();
		mContext.startActivity(intent);
	}

}

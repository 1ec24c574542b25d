package com.velvafen.eosapp.layout;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.LoadingView;
import com.velvafen.eosapp.common.MessageView;
import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.data.Database;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Downloads the new database and images, swaps them in, then starts the main activity again.
 */
public class UpdateActivity extends SherlockFragmentActivity {

	// set once the update task has finished; otherwise onDestroy exits the process
	private boolean done = false;
	
	private static final String BOOTSTRAP_DB_NAME = "bootstrap_db.sqlite";
	private static final String BOOTSTRAP_TIMESTAMP = "2010-05-03 10:00:00";
	private static final String BOOTSTRAP_ZIP_NAME = "bootstrap_images.zip";
	private static final String UPDATE_DATABASE_URL = "https://catalog-db.example/getmobiledb";
	private static final String UPDATE_IMAGES_URL = "https://catalog-db.example/doappimgexport?appExpDate=yyyyMMddHHmm";
	private static final String UPDATE_TIMESTAMP_FILE = "update.txt";
	private static final String UPDATE_TIMESTAMP_URL = "https://catalog-db.example/getprodlastmod";
	
	public void onCreate(final Bundle icicle) {
		
		// close main activity
		Application.getInstance().getMainActivity().finish();
		
		// themes
		setTheme(R.style.Theme_Duemilasedici);
		
		super.onCreate(icicle);

		// get extras
		Bundle extras = getIntent().getExtras();
		
		// setup layout: loading view
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.addView(new LoadingView(this));
		ll.addView(new MessageView(this,getString(R.string.updating)));
		ll.setOrientation(LinearLayout.VERTICAL);
		setContentView(ll);

		// Both dates come from checkForUpdates; the logging is wrapped so a missing date does not
		// stop the screen.
		final Date localTS = (Date) extras.getSerializable("localTS");
		final Date remoteTS = (Date) extras.getSerializable("remoteTS");
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(Utils.DATE_PATTERN);
			Log.d("localTS",sdf.format(localTS));
			Log.d("remoteTS",sdf.format(remoteTS));
		}
		catch (Exception e) {}
				
		final UpdateActivity activity = this;
		
		new AsyncTask<Void,Void,Boolean>() {
			protected Boolean doInBackground(Void... params) {
				
				// build the images url (it takes the localTS as parameter)
				String realImagesURL = "";
				// If localTS can't be formatted the placeholder becomes empty and the request goes
				// without a date.
				String localTSString = "";
				try {
					localTSString = new SimpleDateFormat("yyyyMMddHHmm").format(localTS);
				} catch (Exception e) {
					// don't pass anything
				}
				realImagesURL = UPDATE_IMAGES_URL.replace("yyyyMMddHHmm", localTSString);
				
				// download database update
				// download images update
				if (
						Utils.copyURLToFile(activity,UPDATE_DATABASE_URL,"update.sqlite") &&
						Utils.copyURLToFile(activity,realImagesURL,"update.zip")
				   ) {
					
					// unzip images
					Utils.unzipFile(activity,"update.zip");
					
					// close database
					Database.cleanup();
					
					// move the downloaded database over the working one: if that fails the working one stays
					if (!activity.getFileStreamPath("update.sqlite").renameTo(activity.getFileStreamPath(Database.DATABASE_FILE))) return false;
					
					// cleanup
					activity.deleteFile("update.zip");
					activity.deleteFile(UPDATE_TIMESTAMP_FILE);
					
					// save remoteTS + 1 second

					Utils.saveTimestampToFile(activity,new Date(remoteTS.getTime()+1000),UPDATE_TIMESTAMP_FILE);
		
					
				} else {
					return false;
				}
				
				return true;
				
			};
			
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				// enable app restart
				done = true;
				
				// result
				if (result) {

					// restart app
					Intent intent = new Intent(activity,MainActivity.class);
					activity.finish();
					activity.startActivity(intent);

				} else {
					
					// error message
					activity.setContentView(new MessageView(activity,R.string.update_error));
					
				}
				
			};
		}.execute();
			
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// exit the process if the update did not finish
		if (!done) System.exit(0);
	}
	
	/**
	 * With no stored timestamp, the bundled database, images and the fixed bootstrap timestamp are
	 * installed so the first update check compares against that date.
	 */
	public static void bootstrapIfNeeded(Context c) {
		
		// check if presence of resources
		Date localTS = Utils.loadTimestampFromFile(c,UPDATE_TIMESTAMP_FILE);
		if (localTS == null) {
			// database
			Utils.copyAssetToFile(c,BOOTSTRAP_DB_NAME,Database.DATABASE_FILE);
			// images
			Utils.unzipAsset(c,BOOTSTRAP_ZIP_NAME);
			// timestamp
			Utils.saveTimestampToFile(c,BOOTSTRAP_TIMESTAMP,UPDATE_TIMESTAMP_FILE);
		}
		
	}
	
	public static void checkForUpdates(final Context c) {
		
		// start only if no update task is running
		if (Application.getInstance().getRunningUpdateTask() == null) {
			
			Application.getInstance().setRunningUpdateTask(new AsyncTask<Void,Void,Void>() {
				public Void doInBackground(Void... arg0) {
					
					// load local and remote timestamps
					Date localTS = Utils.loadTimestampFromFile(c, UPDATE_TIMESTAMP_FILE);
					Date remoteTS = Utils.loadTimestampFromURL(c, UPDATE_TIMESTAMP_URL);
					
					// return unless there is a running main activity and remoteTS is newer than localTS
					if (Application.getInstance().getMainActivity() == null || remoteTS == null || !remoteTS.after(localTS)) return null;
					
					// show dialog, if confirmed start activity
					boolean res = Utils.showBlockingConfirmationDialog(c,c.getString(R.string.updates_available_title),c.getString(R.string.updates_available_message));
					if (res) {
						
						// run intent
						Intent intent = new Intent(c,UpdateActivity.class);
						intent.putExtra("localTS", localTS);
						intent.putExtra("remoteTS", remoteTS);
						c.startActivity(intent);
						
					}
					
					return null;
				};
				
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// allow further checks
					Application.getInstance().setRunningUpdateTask(null);
				};
			}.execute());
			
		}

		
	}
	
}

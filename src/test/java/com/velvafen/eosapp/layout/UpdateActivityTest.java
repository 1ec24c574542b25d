/*
 * Exercises the catalogue update flow, with the StandIn rule serving the files the app downloads.
 * serveNewCatalogue copies the bundled bootstrap database, adds product NEW1 with a subcategory
 * row, and publishes it with an image beside it. startAndAnswer waits for the update dialog after
 * MainActivity starts, presses one of its buttons, and waits for the Application's update task to
 * end. The three tests then follow three cases: a yes answer that runs through UpdateActivity to a
 * restart on the new catalogue, a download that fails because the server was stopped, and a no
 * answer that leaves the installed catalogue and update.txt as they were.
 */
package com.velvafen.eosapp.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.MessageView;
import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.data.Product;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

	@Rule
	public StandIn standIn = new StandIn();

	/** Serves a newer catalogue: the shipped one plus product NEW1, with its image. */
	private void serveNewCatalogue() throws Exception {
		// createTempFile already makes an empty file, so the copy needs REPLACE_EXISTING or
		// Files.copy would fail on the existing target.
		File db = File.createTempFile("update", ".sqlite");
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("bootstrap_db.sqlite")) {
			Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues product = new ContentValues();
		product.put("mercuryCode", "NEW1");
		product.put("name", "Reflex D200");
		product.put("archived", 0);
		product.put("modificationDate", "2026-01-01 00:00:00");
		// The product also gets a ProductSubCategory row under the same code.
		sql.insert("Product", null, product);
		ContentValues subcategory = new ContentValues();
		subcategory.put("mercuryCode", "NEW1");
		subcategory.put("category", "Fotocamere");
		subcategory.put("subcategory", "Mirrorless");
		sql.insert("ProductSubCategory", null, subcategory);
		// The database is closed before its bytes are read below, so both inserts are in the file
		// that is served.
		sql.close();

		String dbUrl = StandIn.url("getmobiledb");
		standIn.put(URI.create(dbUrl).resolve("images/NEW1.jpg").toString(), new byte[] { 1, 2, 3 });
		standIn.put(dbUrl, Files.readAllBytes(db.toPath()));
	}

	/** Starts the app and answers the update dialog; gives the activity started then, if any. */
	private Intent startAndAnswer(final MainActivity activity, int button) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be the one titled updates_available_title before its button is pressed.
		assertEquals(activity.getString(R.string.updates_available_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Application.getInstance().getRunningUpdateTask() == null;
			}
		});
		// Gives null when the answer started no activity, which the no test relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void yesDownloadsInstallsAndRestartsOnTheNewCatalogue() throws Exception {
		serveNewCatalogue();
		MainActivity main = Screens.start();
		Intent update = startAndAnswer(main, AlertDialog.BUTTON_POSITIVE);
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());

		final UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		// By the time UpdateActivity is built, MainActivity is already finishing.
		assertTrue(main.isFinishing());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// UpdateActivity ends by starting MainActivity again. The new image is then in the files
		// folder and no update.sqlite is left there.
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(new File(activity.getFilesDir(), "NEW1.jpg").exists());
		assertFalse(new File(activity.getFilesDir(), "update.sqlite").exists());

		Screens.start(restart);
		assertNotNull(Product.buildProduct("NEW1"));
		// the installed catalogue is now the newest one: no further dialog
		ShadowAlertDialog.reset();
		// Only a dialog raised after the reset above can count here, so the dialog answered
		// earlier cannot make this check fail.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Application.getInstance().getRunningUpdateTask() == null;
			}
		});
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void failedDownloadShowsTheUpdateError() throws Exception {
		serveNewCatalogue();
		Intent update = startAndAnswer(Screens.start(), AlertDialog.BUTTON_POSITIVE);
		// The server stops after the answer but before UpdateActivity is built, so its download
		// has nothing to reach.
		standIn.stop();
		final UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageView message = Screens.find(activity, MessageView.class);
				return message != null && message.getText().toString().equals(activity.getString(R.string.update_error));
			}
		});
		// On failure the activity stays open and shows update_error.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void noKeepsTheInstalledCatalogue() throws Exception {
		serveNewCatalogue();
		MainActivity main = Screens.start();
		// The update.txt timestamp read before answering must be the same afterwards.
		String installed = Utils.loadTimestampStringFromFile(main, "update.txt");
		assertNull(startAndAnswer(main, AlertDialog.BUTTON_NEGATIVE));
		assertNull(Product.buildProduct("NEW1"));
		assertEquals(installed, Utils.loadTimestampStringFromFile(main, "update.txt"));
	}
}

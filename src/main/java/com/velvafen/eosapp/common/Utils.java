/*
 * Static helpers that move data into the app's private file storage and read it back: streams from
 * a URL or a bundled asset are copied or unzipped into files, timestamps are written and parsed as
 * one line of text, and remote text or a last-modification header is fetched over HTTP. The copy
 * and unzip paths funnel through two private stream routines that close the stream they are given.
 * Most methods catch their own exceptions and report failure as false, null or no effect, so
 * callers must check results. The confirmation dialog blocks its calling thread until the user
 * answers on the main thread.
 */
package com.velvafen.eosapp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velvafen.eosapp.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {
	
	/**
	 * Chunk size for every copy loop; a 20000-byte stream is moved as 8192, 8192 and then 3616
	 * bytes.
	 */
	private static final int BUFFER_SIZE = 8192;
	/**
	 * Total attempts readURL makes, counting the first, so three failures in a row return null.
	 */
	private static final int DOWNLOAD_RETRIES = 3;
	
	// yyyy-MM-dd HH:mm:ss
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	// E, dd MMM yyyy HH:mm:ss zzz
	public static final String DATE_PATTERN_NEWS = "E, dd MMM yyyy HH:mm:ss zzz";
	/**
	 * Same fields as DATE_PATTERN, but with slashes between year, month and day.
	 */
	public static final String DATE_PATTERN_PROMOEVENT = "yyyy/MM/dd HH:mm:ss";

	
	/**
	 * A network that is still connecting counts as online, so true does not promise a request will
	 * succeed at once; no active network gives false.
	 */
	public static boolean isOnline(Context context) {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Writes the whole stream to a private app file, replacing earlier content, and closes the
	 * input as well as the output, so callers hand over ownership of is. An exception during the
	 * copy is logged and yields false.
	 */
	private static boolean copyStreamToFile(Context context, InputStream is, String fileName) {
		OutputStream os = null;
		try {
    		os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
    	    byte[] buf = new byte[BUFFER_SIZE];
    	    int count;
    	    while ((count = is.read(buf, 0, BUFFER_SIZE)) != -1) {
    	        os.write(buf, 0, count);
    	    }
    	    return true;
		} catch (Exception e) {
			Log.d(null, Log.getStackTraceString(e));
		}
		finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (Exception e){
				// a failed close means the copy is not reliable
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Any failure opening the URL, including a malformed address, returns false without logging;
	 * failures during the copy are logged by copyStreamToFile.
	 */
	public static boolean copyURLToFile(Context context, String url, String fileName) {
		try {
			URL u = new URL(url);
			InputStream fis = u.openStream();
			return copyStreamToFile(context, fis, fileName);
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Same contract as copyURLToFile with the source read from the APK assets; a missing asset
	 * returns false.
	 */
	public static boolean copyAssetToFile(Context context, String fileName_in, String fileName_out) {
		try {
			InputStream fis = context.getAssets().open(fileName_in);
			return copyStreamToFile(context, fis, fileName_out);
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Extracts each file entry into app-private storage under the entry's own name and skips
	 * directory entries. The inner read loop stops at the end of the current entry, which is why
	 * closeEntry and closing that entry's output come before the next getNextEntry. An error stops
	 * extraction and keeps files already written; nothing reports success to the caller.
	 */
	private static void unzipStream(Context context, InputStream is) {
		BufferedInputStream fin = null;
		ZipInputStream zin = null;
		OutputStream fos = null;
		BufferedOutputStream fout = null;
		ZipEntry ze;
		try {
			fin = new BufferedInputStream(is);
			zin = new ZipInputStream(fin);
			while ((ze = zin.getNextEntry()) != null) {
				if (!ze.isDirectory()) {
					fos = context.openFileOutput(ze.getName(), Context.MODE_PRIVATE);
				    fout = new BufferedOutputStream(fos); 
					byte[] buf = new byte[BUFFER_SIZE];
					int count;
					while ((count = zin.read(buf, 0, buf.length)) != -1) {
						fout.write(buf, 0, count);
					}
					zin.closeEntry();
					fout.close();
					fos.close();
				}
			}
			zin.close();
		} catch (Exception e) {
			Log.d(null, Log.getStackTraceString(e));
		}
		finally {
			// These streams wrap one another around is; a failing close skips the remaining ones.
			try {
				if (is != null)
					is.close();
				if (fin != null)
					fin.close();
				if (zin != null)
					zin.close();
				if (fout != null)
					fout.close();
			} catch (Exception e){
				
			}
		}
	}
	
	/**
	 * A missing asset is ignored silently, so the caller cannot tell whether anything was
	 * extracted.
	 */
	public static void unzipAsset(Context context, String fileName_in) {
		try {
			InputStream fis = context.getAssets().open(fileName_in);
			unzipStream(context, fis);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Unzips an archive already saved in private storage, for example by copyURLToFile; the
	 * extracted files land beside it.
	 */
	public static void unzipFile(Context context, String fileName_in) {
		try {
			InputStream fis = context.openFileInput(fileName_in);
			unzipStream(context, fis);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Writes the date as one line in DATE_PATTERN so loadTimestampFromFile can parse it back; both
	 * sides use the default locale. The file is truncated on open, so a formatting failure, such
	 * as a null date, leaves it empty.
	 */
	public static void saveTimestampToFile(Context context, Date ts, String fileName) {
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			pw = new PrintWriter(fos);
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			pw.println(sdf.format(ts));
		} catch (Exception e) {
			Log.d(null, Log.getStackTraceString(e));
		}
		finally {
			try {
				if (pw != null)
					pw.close();
				if (fos != null)
					fos.close();
			} catch (Exception e){
				
			}
		}
	}
	
	/**
	 * Stores the string verbatim without checking it against DATE_PATTERN, so
	 * loadTimestampFromFile later returns null if the text does not parse.
	 */
	public static void saveTimestampStringToFile(Context context, String timestamp, String fileName) {
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try {
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			pw = new PrintWriter(fos);
			pw.println(timestamp);
		} catch (Exception e) {
			Log.d(null, Log.getStackTraceString(e));
		}
		finally {
			try {
				if (pw != null)
					pw.close();
				if (fos != null)
					fos.close();
			} catch (Exception e){
				
			}
		}
	}
	
	/**
	 * Parses the text first; if it is not in DATE_PATTERN, dateTS stays null and the Date overload
	 * logs the resulting formatting failure.
	 */
	public static void saveTimestampToFile(Context context, String timestamp, String fileName) {
		Date dateTS = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			dateTS = sdf.parse(timestamp);
		} catch (Exception e) {
		}
		Utils.saveTimestampToFile(context, dateTS, fileName);
	}
	
	/**
	 * Returns only the first line, without its terminator, or null when the file is missing,
	 * unreadable or empty.
	 */
	public static String loadTimestampStringFromFile(Context context, String fileName) {
		BufferedReader reader = null;
		String dateString = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)));
			dateString = reader.readLine();
		} catch (Exception e) {
		}
		finally {
			try {
				if (reader != null)
					reader.close();
			} catch (Exception e){
				
			}
		}
		return dateString;
	}
	
	/**
	 * A null string from an absent file makes parse throw, which is caught, so every failure comes
	 * back as null.
	 */
	public static Date loadTimestampFromFile(Context context, String fileName) {
		Date date = null;
		try {
			String dateString = loadTimestampStringFromFile(context, fileName);
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
			date = sdf.parse(dateString);
		} catch (Exception e) {
		}
		return date;
	}
	
	/**
	 * Takes the server's last-modification time from the x-lastModification response header, not
	 * the body, expecting DATE_PATTERN. A missing header makes getFirstHeader return null; the
	 * resulting exception is caught, giving null as for network or parse errors.
	 */
	public static Date loadTimestampFromURL(Context context, String url) {
		Date date = null;
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGetRequest = new HttpGet(url);

		    HttpResponse response = httpClient.execute(httpGetRequest);
		    String dateString = response.getFirstHeader("x-lastModification").getValue();
		    Log.d("dateString from URL", dateString);
		    
		    SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
			date = sdf.parse(dateString);
		} catch (Exception e) {
			Log.d("loadTimestampFromURL", Log.getStackTraceString(e));
		}
		return date;
	}
	
	/**
	 * Locale.US lets patterns with day or month names, such as DATE_PATTERN_NEWS, parse whatever
	 * the device language; text that does not match returns null.
	 */
	public static Date timestampToDate(String timestamp, String date_pattern){
		Date date = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(date_pattern, Locale.US);
			date = sdf.parse(timestamp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;	
	}
	
	/**
	 * Sizes the buffer from available() and decodes with the platform default charset; returns
	 * null if the asset cannot be opened.
	 */
	public static String readAsset(Context context, String filename) {
		try {
			InputStream is = context.getAssets().open(filename);
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();

			return new String(buffer);
		} catch (Exception e) {
			Log.d(null, Log.getStackTraceString(e));
		}
		return null;
	}
	
	public static String readURL(String url) {
		int i = 0;
		// Each attempt reopens the URL from scratch; success returns from inside the loop and the
		// finally block still closes the stream.
		while (i < DOWNLOAD_RETRIES) {
			InputStream fis = null;
			try {
				URL u = new URL(url);
				fis = u.openStream();
				BufferedInputStream bis = new BufferedInputStream(fis);
				// bytes are decoded at the end so multibyte characters are not split between chunks
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[BUFFER_SIZE];
				int count;
				while ((count = bis.read(buf, 0, buf.length)) != -1) {
					out.write(buf, 0, count);
				}
				return out.toString("UTF-8");
			} catch (Exception e) {
				Log.d("readUrl", Log.getStackTraceString(e));
				i++;
			}
			finally {
				try {
					if (fis != null)
						fis.close();
				} catch (Exception e){
					
				}
			}
		}
		return null;
	}
	
	/**
	 * Shows a yes/no dialog on the main thread and parks the calling thread until an answer
	 * arrives, so it must run on a background thread: on the main thread the wait would keep the
	 * dialog from ever showing. Yes gives true; no, cancel or an interrupted wait gives false.
	 */
	public static boolean showBlockingConfirmationDialog(final Context context, final String title, final String message) {
		boolean result = false;
		// The Bundle carries the answer across threads and is also the monitor the listeners
		// notify and the caller waits on.
		final Bundle fResult = new Bundle();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog.Builder ab = new AlertDialog.Builder(context);
				ab.setTitle(title);
				ab.setMessage(message);
				ab.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The answer is stored before notify so the woken caller finds it.
						fResult.putBoolean("result", true);
						synchronized (fResult) {
							fResult.notify();
						}
					}
				});
				ab.setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						fResult.putBoolean("result", false);
						synchronized (fResult) {
							fResult.notify();
						}
					}
				});
				// Dismissing the dialog without a button counts as no; without this listener the
				// caller would wait forever.
				ab.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						fResult.putBoolean("result", false);
						synchronized (fResult) {
							fResult.notify();
						}
					}
				});
				ab.create().show();
			}
		});
		
		try {
			synchronized (fResult) {
				fResult.wait();
			}
			// containsKey covers a wake-up with no answer stored, leaving result false.
			if (fResult.containsKey("result"))
				result = fResult.getBoolean("result");
		} catch (InterruptedException e) {
			// non ci interessa chi ha svegliato il dialogo
		}
		
    	return result;
	}

}

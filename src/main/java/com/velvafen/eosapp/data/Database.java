/*
 * Keeps one process-wide handle to the app's SQLite file in internal storage and offers static
 * helpers for raw queries and for files stored next to it. initialize must succeed before any
 * helper is called, because each helper reads the static instance. If construction fails, instance
 * stays null. cleanup closes the handle and clears it.
 */
package com.velvafen.eosapp.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.velvafen.eosapp.layout.UpdateActivity;

import java.io.File;

public class Database
{
	public static final String DATABASE_FILE = "eosapp.sqlite";
	
	Context context;
	SQLiteDatabase sqldb;
	
	private static Database instance = null;
	
	private Database(Context c)
	{
		UpdateActivity.bootstrapIfNeeded(c);
		
		this.context = c;
		
		// OPEN_READWRITE carries no create flag, so opening fails unless the file already exists
		// in the files directory when this line runs.
		this.sqldb = SQLiteDatabase.openDatabase(c.getFilesDir() + "/"+DATABASE_FILE, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	public static void initialize(Context c)
	{
		try
		{
			instance = new Database(c);
		}
		catch (Exception e)
		{
			Log.d("initialize", Log.getStackTraceString(e));
			instance = null;
		}
	}
	
	public static void cleanup()
	{
		if (instance != null)
			instance.sqldb.close();
		instance = null;
	}
	
	public static Drawable createDrawableFromLocalImage(String imageName)
	{
		return Drawable.createFromPath(instance.context.getFilesDir() + "/" + imageName);
	}
	
	public static boolean fileExists(String filename)
	{
		return new File(instance.context.getFilesDir() + "/" + filename).exists();
	}
	
	public static Cursor query(String sql, String[] selectionArgs)
	{
		return instance.sqldb.rawQuery(sql, selectionArgs);
	}
}

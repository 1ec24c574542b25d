/*
 * Reads terms from the GlossaryTerm table: either all of them sorted by name, or a single one
 * looked up by exact name.
 */
package com.velvafen.eosapp.data;

import android.database.Cursor;

import java.util.ArrayList;

public class Glossary
{

	public static Term[] buildGlossary()
	{
		Cursor cur = Database.query("SELECT `name`, `explanation` FROM `GlossaryTerm` ORDER BY `name`", new String[] {});
		
		ArrayList<Term> terms = new ArrayList<Term>();
		while (cur.moveToNext())
		{
			Term t = new Term(cur.getString(0), cur.getString(1));
			terms.add(t);
		}
		cur.close();
		
		return terms.toArray(new Term[] {});
	}

	public static Term buildTerm(String title)
	{
		Cursor cur = Database.query("SELECT `name`, `explanation` FROM `GlossaryTerm` WHERE `name` = ? ORDER BY `name`", new String[] {title});
			
		Term term;
		// Only the first matching row is used. When no row matches, null is returned, and the
		// cursor is closed on both paths.
		if (cur.moveToNext())
		{
			term = new Term(cur.getString(0), cur.getString(1));
			cur.close();
		}
		else
		{
			term = null;
			cur.close();
		}
		
		return term;
	}
}

/*
 * A plain title and description pair, used for glossary entries, features, footnotes and spec
 * rows.
 */
package com.velvafen.eosapp.data;

public class Term
{
	public String title;
	public String description;
	
	public Term(String title, String description)
	{
		this.title = title;
		this.description = description;
	}
}

/*
 * Models a link with title, subtitle, URL and icon name, and loads lists of them from the Link
 * table. Each public builder passes a fixed category string to one shared query helper, which
 * returns rows sorted by the table's order column.
 */
package com.velvafen.eosapp.data;

import android.database.Cursor;

import java.util.ArrayList;

public class Link
{
	String title;
	String subtitle;
	String url;
	String iconName;

	public static Link[] buildAppCanonLinks()
	{
		return buildLinkCategory("appcanonandroid");
	}

	public static Link[] buildGenericLinks()
	{
		return buildLinkCategory("links");
	}

	public static Link[] buildChooseProductsLinks()
	{
		return buildLinkCategory("chooseproducts");
	}

	public static Link[] buildBeInspiredLinks()
	{
		return buildLinkCategory("beinspired");
	}

	public static Link[] buildLensBook()
	{
		return buildLinkCategory("lensBook");
	}

	/**
	 * Returns an empty array when the category has no rows. The four selected columns map by
	 * position to title, subtitle, url and iconName.
	 */
	private static Link[] buildLinkCategory(String category)
	{
		Cursor cur = Database.query("SELECT `name`, `description`, `address`, `icon` FROM `Link` WHERE `category` = ? ORDER BY `order`", new String[] {category});
		ArrayList<Link> links = new ArrayList<Link>();
		while (cur.moveToNext())
		{
			Link l = new Link();
			l.title=cur.getString(0);
			l.subtitle=cur.getString(1);
			l.url=cur.getString(2);
			l.iconName=cur.getString(3);
			links.add(l);
		}
		
		cur.close();
		return links.toArray(new Link[] {});
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getSubtitle()
	{
		return subtitle;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getIconName()
	{
		return iconName;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}
}

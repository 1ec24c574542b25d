/*
 * Models a product and loads products and their detail lists from the local SQLite database
 * through Database.query. Static builders select products by a list of codes, by category with an
 * optional subcategory, or by modification timestamp. The single-code and category paths both end
 * in buildProducts with a code array. Instance methods use mercuryCode to fetch selling points,
 * related products, footnotes, features and grouped technical specs, and each opens its own cursor
 * and closes it before returning.
 */
package com.velvafen.eosapp.data;

import android.database.Cursor;
import android.util.Log;

import com.velvafen.eosapp.Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Product implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private Application app;
	
	String mercuryCode;
	Integer order;
	String name;
	String shortDescription;
	String disclaimer;
	Boolean hasTechnicalSpecs;
	String positioningStatement;
	Boolean archived;
	String url;
	String modificationDate;
	String category;
	String subCategory;
	
	public static Product buildProduct(String mercuryCode)
	{
		// Passing both flags as true adds no archived filter, so an archived product is returned
		// too. A code with no matching row gives null.
		Product[] ret = buildProducts(new String[] {mercuryCode}, true, true);
		
		if (ret == null || ret.length == 0)
			return null;
		else
			return ret[0];
	}
	
	public static Product[] fetchMercuryCodeNewEntriesFor(String timestamp, boolean currentOnes, boolean archivedOnes)
	{
		// With both flags false the result is empty. Otherwise the query keeps only rows with
		// archived = 0, whatever the flags say.
		if (!currentOnes && !archivedOnes)
			return new Product[] {};
		
		// Codes in this list are dropped further down by a case-insensitive match.
		ArrayList<String> alreadyVisited = Application.getInstance().getAlreadyVisitedProducts();
		
		// The join on ProductSubCategory gives one row per subcategory entry of a product. A
		// product listed under two subcategories appears twice, and one with no such row does not
		// appear at all.
		Cursor cur = Database.query("SELECT `p`.*, `psc`.* FROM `Product` AS `p`, `ProductSubCategory` AS `psc` WHERE `p`.`modificationDate` > ? AND `p`.`mercuryCode` = `psc`.`mercuryCode` AND `p`.`archived` = 0 ORDER BY `order`", new String[] {timestamp});
		
		ArrayList<Product> ret = new ArrayList<Product>();
		while (cur.moveToNext())
		{
			Product p = new Product();
			
			p.setMercuryCode(cur.getString(0));
			p.setOrder(cur.getInt(1));
			p.setName(cur.getString(2));
			p.setShortDescription(cur.getString(3));
			p.setDisclaimer(cur.getString(4));
			p.setHasTechnicalSpecs(cur.getInt(5) != 0);
			p.setPositioningStatement(cur.getString(6));
			p.setArchived(cur.getInt(7) != 0);
			p.setUrl(cur.getString(8));
			p.setModificationDate(cur.getString(9));
			// Column 10 is skipped, and columns 11 and 12 are read as category and subcategory.
			// Because the query selects p.* and psc.*, these positions depend on the column order
			// of both tables.
			p.setCategory(cur.getString(11));
			p.setSubCategory(cur.getString(12));
			
			boolean found = false;
			for(String mercuryCode : alreadyVisited)
			{
				if (p.getMercuryCode().equalsIgnoreCase(mercuryCode))
					found = true;
			}
			
			if (!found)
				ret.add(p);
		}
		cur.close();
		
		return ret.toArray(new Product[] {});
	}
	
	public static Product[] buildProducts(String[] mercuryCodes, boolean currentOnes, boolean archivedOnes)
	{
		// An empty code array returns early, because the IN list written below always contains at
		// least one placeholder.
		if (mercuryCodes.length < 1)
			return new Product[] {};
		
		if (!currentOnes && !archivedOnes)
			return new Product[] {};
		
		// Builds the IN list: one placeholder is written inline and each further code adds ", ?".
		// For example, three codes give "?, ?, ?", matching the three bound arguments.
		String questionMarks = "";
		for(int i=0; i < mercuryCodes.length - 1; i++)
			questionMarks += ", ?";
		
		// Only current adds archived = 0, only archived adds archived = 1, and both together add
		// no filter. Results sort by order, then by name.
		Cursor cur = Database.query(
			"SELECT `p`.`mercuryCode`, `p`.`order`, `p`.`name`, `p`.`shortDescription`, `p`.`disclaimer`, `p`.`hasTechnicalSpecs`, `p`.`positioningStatement`, `p`.`archived`, `p`.`url`, `p`.`modificationDate`, `psc`.`subcategory` FROM `Product` AS `p`, `ProductSubCategory` AS `psc` WHERE `p`.`mercuryCode` IN (?" + questionMarks + ") " +
			((currentOnes && !archivedOnes) ? "AND `p`.`archived` = 0 " : "") +
			((!currentOnes && archivedOnes) ? "AND `p`.`archived` = 1  " : "") +
			"AND `p`.`mercuryCode` = `psc`.`mercuryCode` ORDER BY `p`.`order` ASC, `p`.`name` ASC",
			mercuryCodes
		);
		
		ArrayList<Product> ret = new ArrayList<Product>();
		while (cur.moveToNext())
		{
			Product p = new Product();
			
			p.setMercuryCode(cur.getString(0));
			p.setOrder(cur.getInt(1));
			p.setName(cur.getString(2));
			p.setShortDescription(cur.getString(3));
			p.setDisclaimer(cur.getString(4));
			p.setHasTechnicalSpecs(cur.getInt(5) != 0);
			p.setPositioningStatement(cur.getString(6));
			p.setArchived(cur.getInt(7) != 0);
			p.setUrl(cur.getString(8));
			p.setModificationDate(cur.getString(9));
			p.setSubCategory(cur.getString(10));
			
			ret.add(p);
		}
		
		cur.close();
		
		return ret.toArray(new Product[] {});
	}
	
	public static Product[] buildProducts(String category, String subcategory, boolean currentOnes, boolean archivedOnes)
	{
		if (category == null)
			return new Product[] {};
		
		// This log line shows the values inline, but the query below binds category and
		// subcategory as arguments.
		Log.d("query", "SELECT `mercuryCode` FROM `ProductSubcategory` WHERE `category` = "+category+" AND "+(subcategory == null ? "1" : "`subcategory` = "+subcategory));
		
		// A null subcategory puts the constant 1 into the condition, which matches every
		// subcategory of the category. It also drops the second argument, so placeholders and
		// arguments stay equal in number.
		Cursor cur = Database.query(
			"SELECT `mercuryCode` FROM `ProductSubcategory` WHERE `category` = ? AND " + (subcategory == null ? "1" : "`subcategory` = ?"),
			(subcategory == null) ? new String[] {category} : new String[] {category, subcategory}
		);
		
		ArrayList<String> mcs = new ArrayList<String>();
		while(cur.moveToNext())
			mcs.add(cur.getString(0));
		
		cur.close();
		
		// If no codes were found, this returns an empty array through the length check in
		// buildProducts.
		return buildProducts(mcs.toArray(new String[] {}), currentOnes, archivedOnes);
	}
	
	
	
	public String[] getUniqueSellingPoints()
	{
		Cursor cur = Database.query("SELECT `description` FROM `UniqueSellingPoint` WHERE `mercuryCode` = ? ORDER BY `order` ASC", new String[] {mercuryCode});
		ArrayList<String> al = new ArrayList<String>();
		
		while (cur.moveToNext())
			al.add(cur.getString(0));
		
		cur.close();
		
		return al.toArray(new String[]{});
	}
	
	public Product[] getRelatedProducts()
	{
		Cursor cur = Database.query("SELECT `relatedMercuryCode` FROM `ProductRelation` WHERE `mercuryCode` = ?", new String[] {mercuryCode});
		ArrayList<String> mcs = new ArrayList<String>();
		while (cur.moveToNext())
			mcs.add(cur.getString(0));
		cur.close();
		
		// Only current products are returned as related; archived relations are filtered out.
		return buildProducts(mcs.toArray(new String[] {}), true, false);
	}
	
	public Term[] getFootnotes() 
	{
		Cursor cur = Database.query("SELECT `title`, `content` FROM `Footnote` WHERE `mercuryCode` = ? ORDER BY `order` ASC", new String[] {mercuryCode});
		
		ArrayList<Term> al = new ArrayList<Term>();
		while(cur.moveToNext())
		{
			Term feature = new Term(cur.getString(0), cur.getString(1));
			al.add(feature);
		}
		
		cur.close();
		
		return al.toArray(new Term[] {});
	}
	
	public boolean isAccessory()
	{
		// LIKE with %Accessori% matches that text anywhere in the category name. A single matching
		// row is enough to return true.
		Cursor cur = Database.query("SELECT `mercuryCode` FROM `ProductSubCategory` WHERE `mercuryCode` = ? AND `category` LIKE '%Accessori%'", new String[] {mercuryCode});
		
		ArrayList<String> mcs = new ArrayList<String>();
		while (cur.moveToNext())
			mcs.add(cur.getString(0));
		
		cur.close();
		
		return mcs.size() > 0;
	}
	
	public LinkedHashMap<String, Term[]> getTechnicalSpecs()
	{
		// The LinkedHashMap keeps headers in the sequence of their order column. Two headers with
		// the same text would share one key, and the later spec list would replace the earlier
		// one.
		LinkedHashMap<String, Term[]> ret = new LinkedHashMap<String, Term[]>();
		
		Cursor headerCur = Database.query("SELECT `order`, `header` FROM `HeaderElement` WHERE `mercuryCode` = ? ORDER BY `order` ASC", new String[]{mercuryCode});
		while (headerCur.moveToNext())
		{
			ArrayList<Term> al = new ArrayList<Term>();
			
			// A second cursor is opened for each header row, matching specs on that header's order
			// value passed as a string. It is closed before the next header is read.
			Cursor standardCur = Database.query("SELECT `title`, `content` FROM `StandardElement` WHERE `mercuryCode` = ? AND `headerElementOrder` = ? ORDER BY `order` ASC", new String[] {mercuryCode, Integer.toString(headerCur.getInt(0))});
			
			while (standardCur.moveToNext())
				al.add(new Term(standardCur.getString(0), standardCur.getString(1)));
			
			standardCur.close();
		
			ret.put(headerCur.getString(1), al.toArray(new Term[] {}));
		}
		
		headerCur.close();
		
		return ret;
	}
	
	public Term[] getFeatures()
	{
		Cursor cur = Database.query("SELECT `title`, `content` FROM `Feature` WHERE `mercuryCode` = ? ORDER BY `order` ASC", new String[] {mercuryCode});
		
		ArrayList<Term> al = new ArrayList<Term>();
		while(cur.moveToNext())
		{
			Term feature = new Term(cur.getString(0), cur.getString(1));
			al.add(feature);
		}
		
		cur.close();
		
		return al.toArray(new Term[] {});
	}

	public String getMercuryCode()
	{
		return mercuryCode;
	}

	public void setMercuryCode(String mercuryCode)
	{
		this.mercuryCode = mercuryCode;
	}

	public Integer getOrder()
	{
		return order;
	}

	public void setOrder(Integer order)
	{
		this.order = order;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	public void setShortDescription(String shortDescription)
	{
		this.shortDescription = shortDescription;
	}

	public String getDisclaimer()
	{
		return disclaimer;
	}

	public void setDisclaimer(String disclaimer)
	{
		this.disclaimer = disclaimer;
	}

	public Boolean getHasTechnicalSpecs()
	{
		return hasTechnicalSpecs;
	}

	public void setHasTechnicalSpecs(Boolean hasTechnicalSpecs)
	{
		this.hasTechnicalSpecs = hasTechnicalSpecs;
	}

	public String getPositioningStatement()
	{
		return positioningStatement;
	}

	public void setPositioningStatement(String positioningStatement)
	{
		this.positioningStatement = positioningStatement;
	}

	public Boolean getArchived()
	{
		return archived;
	}

	public void setArchived(Boolean archived)
	{
		this.archived = archived;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getModificationDate()
	{
		return modificationDate;
	}

	public void setModificationDate(String modificationDate)
	{
		this.modificationDate = modificationDate;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getSubCategory()
	{
		return subCategory;
	}

	public void setSubCategory(String subCategory)
	{
		this.subCategory = subCategory;
	}

}

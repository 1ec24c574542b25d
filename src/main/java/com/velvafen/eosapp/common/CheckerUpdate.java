/*
 * Reports catalog entries that are newer than a stored timestamp. fetchLastTimestamp reads the
 * timestamp saved under a category key. When that is null or empty, it falls back to the newest
 * modification date of non-archived products and saves it, so later calls reuse the file.
 * findRecentProducts feeds that timestamp into the product lookup, while events and news are
 * delegated to NewsPromoEvent with the context.
 */
package com.velvafen.eosapp.common;

import android.content.Context;
import android.database.Cursor;

import com.velvafen.eosapp.data.Database;
import com.velvafen.eosapp.data.NewsPromoEvent;
import com.velvafen.eosapp.data.Product;

import java.util.ArrayList;
import java.util.Arrays;

public class CheckerUpdate {
    private Context context;
    public static final String PRODUCTS_LASTUPDATE = "productsLastUpdate";
    public static final String EVENTS_LASTUPDATE = "eventsLastUpdate";
    public static final String NEWS_LASTUPDATE = "newsLastUpdate";
     
    public CheckerUpdate(Context c) {
    	context = c;
    }
    
    public String fetchLastTimestamp(String category){
    	String timestamp = Utils.loadTimestampStringFromFile(context, category);
    	
    	if ( timestamp == null || "".equals(timestamp) ) {
    		
    		// This fallback reads product dates whatever category key was passed in.
    		String query = "SELECT max(`p`.`modificationDate`) as maxDate FROM `Product` AS `p` WHERE `p`.`archived` = 0";
    		
    		Cursor cur = Database.query(query, null);
    	    
    	    // The aggregate yields one row, so the loop takes that single value; with no
    	    // non-archived products, max() is SQL NULL and getString returns null, which is then
    	    // saved.
    	    while (cur.moveToNext()) {
    	    	timestamp = cur.getString(0);
    	    }
    	    
    	    cur.close();

    		Utils.saveTimestampStringToFile(context, timestamp, category);
    	}
    	
    	return timestamp;
	}
    
    
	public ArrayList<Product> findRecentProducts(){	
    	String lastTimestamp = fetchLastTimestamp(PRODUCTS_LASTUPDATE);
    	// The flags (true, false) match the set the catalog shows as current products.
    	Product[] productsFounded = Product.fetchMercuryCodeNewEntriesFor(lastTimestamp, true, false);
    	
    	return new ArrayList<Product>(Arrays.asList(productsFounded));
	}
    
	public ArrayList<NewsPromoEvent> findRecentEvents(){
		return NewsPromoEvent.findRecentEvents(context);
	}
	
	public ArrayList<NewsPromoEvent> findRecentNews(){
		return NewsPromoEvent.findRecentNews(context);
	}
}

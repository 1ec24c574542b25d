/*
 * Subclass of the Android Application class that holds state for the whole process. onCreate
 * stores the instance for the static getInstance, which returns null until then. Synchronized
 * accessors keep the main activity, the running update task and the active tab, and the class also
 * holds the news, event and product lists of the last update. isNew and countOfProductsNew read
 * those lists. removeNewFromLast drops an entry once it has been seen: for a product it records
 * the code in SharedPreferences through addProductToVisitedList, and for news or events it writes
 * the item's publish date through Utils.
 */
package com.velvafen.eosapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.data.NewsPromoEvent;
import com.velvafen.eosapp.data.Product;
import com.velvafen.eosapp.layout.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class Application extends android.app.Application {

	public static final String SHARED_PREFERENCES = "EosPreferences";
	public static final String PROTOCOL = "https";
	public static final String HOSTNAME = "canondb.mag-news.it";


	/**
	 * tags delle tabs
	 */
	public static final String TB_TITLE_NEWS = "News";
	public static final String TB_TITLE_EVENTS = "Eventi";
	public static final String TB_TITLE_PRODUCTS = "Prodotti";

	
	/**
	 * Assigned in onCreate; any call to getInstance before that gets null.
	 */
	private static Application instance = null;

	/**
	 * elenco di news/eventi e products afferenti all'ultima update
	 */
	private ArrayList<Product> lastProducts;
	private ArrayList<NewsPromoEvent> lastNews;
	private ArrayList<NewsPromoEvent> lastEvents;

	/**
	 * Null until setMainActivity is called; CatalogFragment dereferences getMainActivity's result
	 * without a check.
	 */
	private MainActivity mainActivity = null;
	private AsyncTask<Void, Void, Void> runningUpdateTask = null;
	private int activeTab = 0;

	
	
	@Override
	public synchronized void onCreate() {
		super.onCreate();
		instance = this;
	}

	public synchronized static Application getInstance() {
		return(instance);
	}

	public synchronized MainActivity getMainActivity() {
		return(mainActivity);
	}

	public synchronized void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public synchronized AsyncTask<Void, Void, Void> getRunningUpdateTask() {
		return(runningUpdateTask);
	}

	public synchronized void setRunningUpdateTask(AsyncTask<Void, Void, Void> runningUpdateTask) {
		this.runningUpdateTask = runningUpdateTask;
	}

	public synchronized void setActiveTab(int tab) {
		activeTab = tab;
	}

	public synchronized int getActiveTab() {
		return(activeTab);
	}


   	/**
   	 * True when the category is News or Events and a last item's title equals title ignoring
   	 * case. Any other category, including Products, always gives false. Throws if the matching
   	 * list was never set.
   	 */
   	public boolean isNew(String title, String category) {
		boolean result = false;
		// Category matching ignores case, so "news" also selects the news list; a null title
		// throws, while an item whose title is null just fails to match.
		if (category.equalsIgnoreCase(TB_TITLE_NEWS)) {
			for (NewsPromoEvent obj : lastNews) {
				 if (title.equalsIgnoreCase(obj.getTitle())) {
					 result = true;
					 break;
				 }
			}
		} else if (category.equalsIgnoreCase(TB_TITLE_EVENTS)) {
			for (NewsPromoEvent obj : lastEvents) {
				if (title.equalsIgnoreCase(obj.getTitle())) {
					result = true;
					break;
				}
			}
		} 
		
		return result;
	}
   	
   	/**
   	 * aggiunge il mercuryCode del prodotto all'elenco dei prodotti già visti 
   	 * @param mercuryCode
   	 */
   	public void addProductToVisitedList(String mercuryCode) {
		// The visited list is kept as one serialized string under the key "prod_already_visited";
		// when the key is absent, the serialized empty list is the default.
		SharedPreferences preferences = getSharedPreferences(Application.SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		ArrayList<String> alreadyVisited = new ArrayList<String>();
		try {
			alreadyVisited = (ArrayList<String>) ObjectSerializer.deserialize(preferences.getString("prod_already_visited", ObjectSerializer.serialize(new ArrayList<String>())));
			alreadyVisited.add(mercuryCode);
			// Passing through a HashSet drops duplicates, so a product seen twice is stored once,
			// but the stored order is not the visit order.
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(alreadyVisited);
			alreadyVisited.clear();
			alreadyVisited.addAll(hs);
			// If serializing fails here, the commit below still runs with nothing changed, leaving
			// the stored list as it was.
			try {
				editor.putString("prod_already_visited", ObjectSerializer.serialize(alreadyVisited));
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// commit writes synchronously; when reading the stored list fails above, this step is
			// skipped and nothing is saved.
			editor.commit();
		} catch(IOException e) {
			e.printStackTrace();
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		}
		return;
	}
   	
   	/**
	 * recupera la lista dei prodotti già visitati
	 */
    public ArrayList<String> getAlreadyVisitedProducts() {
    	// Returned unchanged when reading or deserializing fails, so callers get an empty list
    	// rather than null.
    	ArrayList<String> alreadyVisited = new ArrayList<String>();
    	SharedPreferences preferences = getSharedPreferences(Application.SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		try {
			alreadyVisited = (ArrayList<String>) ObjectSerializer.deserialize(preferences.getString("prod_already_visited", ObjectSerializer.serialize(new ArrayList<String>())));
			HashSet<String> hs = new HashSet<String>();
			hs.addAll(alreadyVisited);
			alreadyVisited.clear();
			alreadyVisited.addAll(hs);
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return alreadyVisited;
	}
   	
   	
   	/**
	 * rimuove l'elemento passato come argomento dalla lista dei nuovi (lastNews, lastEvents e lastProducts)
	 * @param match
	 * @param category
	 */
	public void removeNewFromLast(String match, String category) {
		
		if (category.equalsIgnoreCase(TB_TITLE_PRODUCTS)) {
			
			// Iterates over a copy and refills the same list object, so every product whose code
			// matches ignoring case is dropped and recorded as visited, and a holder of the list
			// from getLastProducts sees the change.
			ArrayList<Product> tmp = new ArrayList<Product>(lastProducts);
			lastProducts.clear();
			for (Product obj : tmp) {
				 if (match.equalsIgnoreCase(obj.getMercuryCode())) {
					 addProductToVisitedList(obj.getMercuryCode());
				 } else {
					 lastProducts.add(obj);
				 }
			}
			
			Log.d("lastProducts length", Integer.toString(lastProducts.size()));
			
		} else if (category.equalsIgnoreCase(TB_TITLE_NEWS)) {

			for (NewsPromoEvent obj : lastNews) {
				 if (match.equalsIgnoreCase(obj.getTitle())) {
					 // Only the first matching news item is removed; the break right after is
					 // needed because the for-each iterator would throw on its next step once the
					 // list has changed.
					 lastNews.remove(obj);
					 // The removed item's publish date, converted with the news date pattern, is
					 // saved under the name "newsLastUpdate".
					 Utils.saveTimestampToFile(getApplicationContext(), Utils.timestampToDate(obj.getPublishDate(), Utils.DATE_PATTERN_NEWS), "newsLastUpdate");
					 break;
				 }
			}
		} else if (category.equalsIgnoreCase(TB_TITLE_EVENTS)) {
			
			for (NewsPromoEvent obj : lastEvents) {
				 if (match.equalsIgnoreCase(obj.getTitle())) {
					 lastEvents.remove(obj);
					 // Same as for news, but with the event date pattern and the name
					 // "eventsLastUpdate".
					 Utils.saveTimestampToFile(getApplicationContext(), Utils.timestampToDate(obj.getPublishDate(), Utils.DATE_PATTERN_PROMOEVENT), "eventsLastUpdate");
					 break;
				 }
			}
		}
	}
	
	/**
	 * //questo metodo ritorna i prodotti nuovi in base al parametro passato
	 * @param field 
	 * @param value
	 * @param secondField
	 * @param secondValue
	 * @return numero(string) di prodotti nuovi se maggiore di 0, altrimenti "-1"
	 */
	public String countOfProductsNew(String field, String value, String secondField, String secondValue) {
		
		// Example: field "subcategory", value "Mirrorless" and an empty secondField count products
		// in that subcategory; secondField "category" with secondValue "Fotocamere" counts only
		// those also in that category. Comparisons here are case-sensitive.
		int countProdNew = 0;
		
		for (Product obj : lastProducts) {
			
			if (field.equals("subcategory") && obj.getSubCategory().equals(value)) {
				// A non-empty secondField other than "category" makes this branch count nothing.
				if (!secondField.equals("")) { //in questo caso si controlla un prodotto appartenente ad una pagina in cui c'e una esplosione dell'ambito
					if (secondField.equals("category") && obj.getCategory().equals(secondValue)) {
						countProdNew++;
					}
				} else {
					countProdNew++;
				}
			} else if (field.equals("name") && obj.getName().equals(value)) {
				countProdNew++;
			}
		}
		
		// Zero matches yield "-1" rather than "0", so callers must test for that value.
		if (countProdNew > 0) {
		return Integer.toString(countProdNew);
		} else {
			return "-1";
		}
	}
   	
   	
   	/**
   	 * metodo di supporto usato per mostrare un badge nella linguetta delle tab del bottom-navigationbar
   	 * @param badge
   	 * @param counter
   	 */
   	public static void updateTabBadge(TextView badge, int counter) {
		// A positive count such as 3 shows the badge with text "3"; zero or a negative count hides
		// it with GONE, so it takes no layout space.
		if (counter > 0) {
			badge.setVisibility(View.VISIBLE);
			badge.setText(Integer.toString(counter));
		} else {
			badge.setVisibility(View.GONE);
		}
	}
   	
   	public ArrayList<Product> getLastProducts() {
		return lastProducts;
	}

	/**
	 * Stores the caller's list itself, which removeNewFromLast later edits in place;
	 * countOfProductsNew and removeNewFromLast throw if no list was ever set.
	 */
	public void setLastProducts(ArrayList<Product> lastProducts) {
		this.lastProducts = lastProducts;
	}

	public ArrayList<NewsPromoEvent> getLastNews() {
		return lastNews;
	}

	/**
	 * Stored by reference; isNew and removeNewFromLast iterate it and throw if it was never set.
	 */
	public void setLastNews(ArrayList<NewsPromoEvent> lastNews) {
		this.lastNews = lastNews;
	}

	public ArrayList<NewsPromoEvent> getLastEvents() {
		return lastEvents;
	}

	public void setLastEvents(ArrayList<NewsPromoEvent> lastEvents) {
		this.lastEvents = lastEvents;
	}
}

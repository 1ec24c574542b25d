/*
 * Builds the catalog's screens as views: list pages from fixed descriptions, tabbed lists of a
 * database category's products, and a tabbed detail page for one product. The database and detail
 * builders collect tab titles and views in two parallel lists and hand them to DewheelLayout,
 * which shows a title strip only when there is more than one tab. Each product list item carries
 * the action string "productDetail_" followed by the product's code. Detail tabs are HTML made by
 * splitting an asset template on a marker and filling its pieces with product fields.
 */
package com.velvafen.eosapp.catalog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.DewheelLayout;
import com.velvafen.eosapp.common.LocalFileContentProvider;
import com.velvafen.eosapp.common.TransparentListView;
import com.velvafen.eosapp.common.TransparentListView.ListItemDescription;
import com.velvafen.eosapp.common.TransparentListView.PageActionListener;
import com.velvafen.eosapp.common.TransparentWebView;
import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.data.Database;
import com.velvafen.eosapp.data.Product;
import com.velvafen.eosapp.data.Term;

import java.util.ArrayList;
import java.util.Map;

public class CatalogPageFactory {

	public static View createHardcodedPage( Context context, PageActionListener pal, String hardcodedPage, String hardcodedSubPage ) {

		ListItemDescription[] descriptions;

		// A sub-page, when given, takes precedence over the page-only description set.
		if (hardcodedSubPage != null) {
			descriptions = CatalogHardcodedDescriptions.createArrayForPageAndSubPage( context, hardcodedPage, hardcodedSubPage );
		} else {
			descriptions = CatalogHardcodedDescriptions.createArrayForPage( context, hardcodedPage );
		}

		return new TransparentListView(context, descriptions, pal, 0);
		
	}
	
	public static View createDatabasePage( Context context, PageActionListener pal, String databaseCategory, String databaseSubcategory ) {
    	
        // The two flag pairs pick the two product sets that the loop below labels as the current
        // tab (index 0) and the archived tab (index 1).
        Product[] currentProducts = Product.buildProducts(databaseCategory, databaseSubcategory, true, false);
        Product[] archivedProducts = Product.buildProducts(databaseCategory, databaseSubcategory, false, true);
        
        Product[][] allProducts = new  Product[][] { currentProducts, archivedProducts };
        
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<View> views = new ArrayList<View>();
        
        // A null or empty set gets no tab, so the result has zero, one or two pages. The label
        // follows the index i, not the tab's position, so an archived-only category still shows an
        // archived title.
        for (int i = 0; i < 2; i++) {
        	
            if (allProducts[i] == null || allProducts[i].length == 0) {
            	continue;
            }
            
           	ArrayList<ListItemDescription> descriptions = new ArrayList<ListItemDescription>();
            
            for (Product p : allProducts[i]) {
                
                String text = p.getName();
                // Each product's list image is the local file named by its code plus ".jpg", so
                // code "X1" loads "X1.jpg".
                Drawable image = Database.createDrawableFromLocalImage(p.getMercuryCode() + ".jpg");
                String action = "productDetail_" + p.getMercuryCode();
                
                descriptions.add(new ListItemDescription(text, image, action));
            }
                    
            ListView lv = new TransparentListView(context, descriptions.toArray(new ListItemDescription[0]), pal, -1 );
            
            names.add(i == 0 ? context.getString(R.string.tab_current) : context.getString(R.string.tab_archived));
            views.add(lv);
        }
                
		// If both sets are empty, the layout gets zero pages and no indicator.
		return new DewheelLayout( context, names.toArray(new String[0]), views.toArray(new View[0]) );
    }
	
	public static View createProductDetailPage( Context context, PageActionListener pal, String mercuryCode  ) {
		
        // The result is used without a null check, so the code must resolve to a product.
        Product p = Product.buildProduct(mercuryCode);
        
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<View> views = new ArrayList<View>();
        
        {
        	names.add(context.getString(R.string.general_specs));
        	
        	WebView wv = new TransparentWebView(context);
        	
            // The general template must yield at least five pieces: piece 0 is the header, 1 is
            // repeated per selling point, 2 separates, 3 is repeated per feature, and 4 closes the
            // page.
            String[] pieces = Utils.readAsset(context, "html/catalog_product_detail_general.html").split("<!-- @ -->");

        	// Placeholder ${3} holds the characteristics heading only when the product has
        	// features; otherwise it is blanked so no empty heading shows.
        	String html = pieces[0]
        					  .replace("${0}", p.getName())
        					  .replace("${1}",  LocalFileContentProvider.constructUri( "/" + p.getMercuryCode() + ".jpg"))
        					  .replace("${2}", p.getShortDescription())
        					  .replace("${3}", p.getFeatures().length > 0 ? context.getString(R.string.characteristics) : "")
        					  .replace("${5}",  p.getMercuryCode())
        					  ;
        	
        	for (String usp : p.getUniqueSellingPoints()) {
        		html += pieces[1].replace("${0}", usp);
        	}
        	
        	html += pieces[2];
        	
        	for (Term feature : p.getFeatures()) {
        		html += pieces[3]
        				 .replace("${0}", feature.title)
        				 .replace("${1}", feature.description);
        	}
        	
        	html += pieces[4];

        	// The asset base URL lets relative references in the template, such as stylesheets or
        	// images, resolve inside the app's html asset folder.
        	wv.loadDataWithBaseURL( "file:///android_asset/html/", html, "text/html", "UTF-8", null );
            views.add(wv);
        }
        
        if (p.getHasTechnicalSpecs()) {
        	names.add(context.getString(R.string.technical_specs));
	    	
	    	WebView wv = new TransparentWebView(context);

            // The technical template needs six pieces: 0 is the header, 1 a section heading, 2 a
            // row inside a section, 3 separates, 4 a footnote row, and 5 closes the page.
            String[] pieces = Utils.readAsset(context, "html/catalog_product_detail_tech.html").split("<!-- @ -->");
	    	
	    	String html = pieces[0]
	    					  .replace("${0}", LocalFileContentProvider.constructUri("/" + p.getMercuryCode() + "_back.jpg"))
	    					  .replace("${6}", p.getName())
	    					  .replace("${7}", p.getMercuryCode())
	    					  ;

	    	
	    	{
	    		// Sections appear in the map's iteration order, and each heading is followed
	    		// directly by its own rows.
	    		for (Map.Entry<String, Term[]> entry : p.getTechnicalSpecs().entrySet()) {
		    		html += pieces[1].replace("${0}", entry.getKey()); 
		    		
		    		for (Term t : entry.getValue()) {
		    			html +=pieces[2].replace("${0}", t.title).replace("${1}", t.description);
	    			}
	    		}
	    	}

	    	html += pieces[3];
	    	
	    	for (Term t : p.getFootnotes()) {
	    		html += pieces[4].replace("${0}", t.title).replace("${1}", t.description);
	    	}

	    	html += pieces[5];
	    	
	    	wv.loadDataWithBaseURL( "file:///android_asset/html/", html, "text/html", "UTF-8", null );
	        views.add(wv);
        }
        
        // The related tab is added only when there are related items. An accessory's related items
        // are labelled as products, and any other product's are labelled as accessories.
        if (p.getRelatedProducts().length > 0) {
        	ListView lv;
        	String label;
        	
        	if (p.isAccessory()) {
        		
        		label = context.getString(R.string.products);
        		
        	} else {
        		
        		label = context.getString(R.string.accessories);
        		
        	}

        	names.add(label);
        	
            ArrayList<ListItemDescription> descriptions = new ArrayList<ListItemDescription>();
            
            for (Product rp : p.getRelatedProducts()) {
                String text = rp.getName();
                Drawable image = Database.createDrawableFromLocalImage(rp.getMercuryCode() + ".jpg");
                String action = "productDetail_" + rp.getMercuryCode();
                
                descriptions.add(new ListItemDescription(text, image, action));
            }
            
            lv = new TransparentListView(context, descriptions.toArray(new ListItemDescription[0]), pal, -1 );
            views.add(lv);

        }
        
        // Sharing is set only for a non-archived product with a non-empty URL; the shared title is
        // "Acme " followed by the product name.
        if (!p.getArchived() && p.getUrl() != null && p.getUrl().length() > 0) {
            Application.getInstance().getMainActivity().setSharingParameters("Acme " + p.getName(), p.getUrl());
        }

        return new DewheelLayout( context, names.toArray(new String[0]), views.toArray(new View[0]) );

	}
}

/*
 * Builds the view for each kind of miscellaneous page that MiscellaneousFragment asks for. Each
 * method takes the argument part of an action string and returns a list, web view, message or
 * blank view. List rows carry new action strings for the PageActionListener passed in, so
 * navigation loops back through the fragment. News, promo and event lists come from a
 * DelayedLayout whose doLongOperation result feeds getContentView; glossary, link and hardcoded
 * lists are built at once. Detail pages fill placeholders in HTML asset templates.
 */
package com.velvafen.eosapp.miscellaneous;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;

import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.DelayedLayout;
import com.velvafen.eosapp.common.MessageView;
import com.velvafen.eosapp.common.TransparentListView;
import com.velvafen.eosapp.common.TransparentListView.ListItemDescription;
import com.velvafen.eosapp.common.TransparentListView.PageActionListener;
import com.velvafen.eosapp.common.TransparentWebView;
import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.data.Glossary;
import com.velvafen.eosapp.data.Link;
import com.velvafen.eosapp.data.NewsPromoEvent;
import com.velvafen.eosapp.data.Term;

public class MiscellaneousPageFactory {
	
	/**
	 * Hardcoded pages are plain menus whose rows come from MiscellaneousHardcodedDescriptions; an
	 * unknown name gives an empty list rather than an error.
	 */
	public static View createHardcodedPage(final Context context, final PageActionListener pal, String hardcodedPage) {
		ListItemDescription[] descriptions = MiscellaneousHardcodedDescriptions.createArrayForPage(context, hardcodedPage);
		
        return new TransparentListView(context, descriptions, pal, 0);
	}
	
	public static View createXmlPage(Context context, PageActionListener pal, String pageName) {
		View view = null;
		
		// Detail pages arrive as "npeDetail_<id>" from the rows built below. Removing the prefix
		// leaves the numeric id, so "npeDetail_42" gives 42, which is looked up with
		// getCachedNewsPromoEvent.
		if (pageName.startsWith("npeDetail_")) {
			Long npeId = Long.parseLong(pageName.replace("npeDetail_", ""));
			
			NewsPromoEvent npe = NewsPromoEvent.getCachedNewsPromoEvent(npeId);
			Application.getInstance().getMainActivity().setSharingParameters(npe.getTitle(), npe.getUrl());
			
			TransparentWebView webView = new TransparentWebView(context);
			view = webView;
			
			String html = Utils.readAsset(context, "html/npe_detail.html");
			// The template placeholders ${0}, ${1} and ${2} receive the title, description and
			// URL, which are inserted unchanged.
			html = html.replace("${0}", npe.getTitle());
			html = html.replace("${1}", npe.getDescription());
			html = html.replace("${2}", npe.getUrl());
			// Using the asset folder as the base URL lets relative references in the template
			// resolve to files beside it.
			webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
		}
		else {
			// Final copies let the anonymous DelayedLayout subclass read the listener and the page
			// name.
			final PageActionListener fPal = pal;
			final String fPageName = pageName;
			view = new DelayedLayout<String, NewsPromoEvent[]>(context, pageName) {
	
				@Override
				public NewsPromoEvent[] doLongOperation(String page) throws Exception {
					NewsPromoEvent[] npes = new NewsPromoEvent[0];
					
					// Any name other than news, promos or events loads nothing, which leads to the
					// empty-message branch in getContentView.
					if ("news".equals(page)) {
						npes = NewsPromoEvent.buildAllNews();
					}
					else if ("promos".equals(page)) {
						npes = NewsPromoEvent.buildAllPromos();
					}
					else if ("events".equals(page)) {
						npes = NewsPromoEvent.buildAllEvents();
					}
					
					return npes;
				}
	
				@Override
				public View getContentView(NewsPromoEvent[] npes) {
				    ListItemDescription[] lids = new ListItemDescription[npes.length];
	
				    for(int i=0; i < npes.length; i++) {
				    	String title = npes[i].getTitle();
				    	// News rows show no subtitle, while promos and events show their
				    	// description. itemType is "Eventi" for events, "News" for news, and null
				    	// for promos.
				    	String subtitle = npes[i].getType() != NewsPromoEvent.NewsPromoEventType.NEWS ? npes[i].getDescription() : null;
				    	Drawable icon = NewsPromoEvent.getTypeIcon(getContext(), npes[i].getType());
				    	// The row action comes back through MiscellaneousFragment as an xmlPage
				    	// with argument "npeDetail_<id>", which the first branch of createXmlPage
				    	// handles.
				    	String action = "xmlPage_npeDetail_" + npes[i].getId().toString();
					    String itemType = npes[i].getType() == NewsPromoEvent.NewsPromoEventType.EVENT ? "Eventi" : (npes[i].getType() == NewsPromoEvent.NewsPromoEventType.NEWS ? "News" : null);
					    lids[i] = new ListItemDescription(title, subtitle, icon, action, itemType);
				    }
	
				    View contentView = null;
				    
				    if (npes.length > 0) {
				        contentView = new TransparentListView(getContext(), lids, fPal, 0);
				    }
				    else {
				    	// This stays empty for any page name other than the three below, so the
				    	// message view then shows no text.
				    	String emptyString = "";
				    	if ("news".equals(fPageName)) {
							emptyString = getContext().getString(R.string.error_no_news);
				    	}
						else if ("promos".equals(fPageName)) {
							emptyString = getContext().getString(R.string.error_no_promos);
						}
						else if ("events".equals(fPageName)) {
							emptyString = getContext().getString(R.string.error_no_events);
						}
				    	
				    	contentView = new MessageView(getContext(), emptyString);
				    }
				    
					return contentView;
				}
				
			};
		}
		
        return view;
	}
	
	public static View createDatabasePage(Context context, PageActionListener pal, String pageName) {
		// The split happens once, so a term title containing underscores stays whole:
		// "term_Depth_of_field" yields "term" and "Depth_of_field".
		String[] pieces = pageName.split("_", 2);
		View view = null;
		
	    if ("glossary".equals(pieces[0])) {
	    	Term[] terms = Glossary.buildGlossary();
	        ListItemDescription[] lids = new ListItemDescription[terms.length];

	        for(int i=0; i < terms.length; i++) {
	        	// Each glossary row calls this method again with "term_<title>", so the detail
	        	// page finds the term again by its title.
	        	lids[i] = new ListItemDescription(terms[i].title, "databasePage_term_" + terms[i].title);
	        }

	        view = new TransparentListView(context, lids, pal, -1);
	    }
	    else if ("term".equals(pieces[0])) {
	    	Term t = Glossary.buildTerm(pieces[1]);
	    	
			TransparentWebView webView = new TransparentWebView(context);
			view = webView;
	    	
			String html = Utils.readAsset(context, "html/glossary_detail.html");
			html = html.replace("${0}", t.title);
			html = html.replace("${1}", t.description);
			webView.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
	    }
	    else if ("links".equals(pieces[0]) || "lensbook".equals(pieces[0]) || "appcanonandroid".equals(pieces[0]) || "chooseproducts".equals(pieces[0]) || "beinspired".equals(pieces[0])) {
	    	Link[] links = null;

	    	
	    	if ("links".equals(pieces[0])) {
	    		links = Link.buildGenericLinks();
	    	}
	    	else if ("appcanonandroid".equals(pieces[0])) {
	    		links = Link.buildAppCanonLinks();
	    	}
	    	else if ("chooseproducts".equals(pieces[0])) {
	    		links = Link.buildChooseProductsLinks();
	    	}
	    	else if ("beinspired".equals(pieces[0])) {
	    		links = Link.buildBeInspiredLinks();
	    	}
	    	else {
	    		links = Link.buildLensBook();
	    	}
	    	
	        ListItemDescription[] lids = new ListItemDescription[links.length];

	        for(int i=0; i < links.length; i++) {
	        	// A title match takes precedence over the page. A lens book link with one of the
	        	// two special titles therefore keeps "openLink_" instead of switching to the PDF
	        	// action.
	        	Drawable icon = null;
	        	String actionType = "openLink_";
	        	
	        	// Icon and action depend on the link title and on the page; lens book entries open as PDF
        		if (links[i].getTitle().equals("Centri di riparazione")) {
        			icon = context.getResources().getDrawable(R.drawable.ic_utilities_link_support);
        		} else if (links[i].getTitle().equals("Download")) {
        			icon = context.getResources().getDrawable(R.drawable.ic_utilities_link_software);
        		}else if ("appcanonandroid".equals(pieces[0])) {
	        		// Icon file names from the link data map to bundled drawables. A null, empty
	        		// or unrecognised name falls back to the generic app icon below.
	        		if (links[i].getIconName()!=null && !links[i].getIconName().equals("")){
	        			if (links[i].getIconName().equals("ic_photo_companion.png")){
	        				icon = context.getResources().getDrawable(R.drawable.ic_photo_companion);
	        			}
	        			if (links[i].getIconName().equals("ic_eos_3m.png")){
	        				icon = context.getResources().getDrawable(R.drawable.ic_eos_3m);
	        			}	        		
	        			if (links[i].getIconName().equals("ic_inkjet_selphy.png")){
	        				icon = context.getResources().getDrawable(R.drawable.ic_inkjet_selphy);
	        			}	        		
	        			if (links[i].getIconName().equals("ic_camera_connect.png")){
	        				icon = context.getResources().getDrawable(R.drawable.ic_camera_connect);
	        			}	        		
	        			if (links[i].getIconName().equals("ic_eos_remote.png")) {
	        				icon = context.getResources().getDrawable(R.drawable.ic_eos_remote);
	        			}
	        		}	        			
	        		if(icon== null) {
	        			icon = context.getResources().getDrawable(R.drawable.ic_utilities_appcanon);
	        		}
	        	} else if ("chooseproducts".equals(pieces[0]) || "beinspired".equals(pieces[0])) {
	        		icon = context.getResources().getDrawable(R.drawable.ic_utilities_links);
	        	} else {
	    			actionType = "pdfViewer_";
	    			icon = context.getResources().getDrawable(R.drawable.ic_utilities_pdf);
	        	}
	        	
	        	lids[i] = new ListItemDescription(links[i].getTitle(), links[i].getSubtitle(), icon, actionType + links[i].getUrl());
	        }

	        view = new TransparentListView(context, lids, pal, 0);
		}
	    else {
	    	// An unrecognised page name gets a blank view.
	    	view = new View(context);
	    }		
        
        return view;
	}
	
	public static View createWebviewPage(final Context context, PageActionListener pal, String url) {
		WebView wv = new WebView(context);
		
		// JavaScript is enabled for the loaded page. The URL is the whole argument after
		// "webPage_", and it may itself contain underscores.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(url);

		return wv;
	}

	public static View createStaticPage(final Context context, PageActionListener pal, String pageName) {
		// Sharing parameters come from the static map keyed by the asset file name; a page without
		// an entry gets a null title and URL.
		Term t = MiscellaneousHardcodedDescriptions.buildSharingParametersForStaticPage(pageName);
		Application.getInstance().getMainActivity().setSharingParameters(t.title, t.description);
		
		WebView wv = new TransparentWebView(context);
		// The page name is a file name inside the html asset folder, such as
		// "services_academy.html".
		wv.loadUrl("file:///android_asset/html/" + pageName);

		return wv;
	}
}

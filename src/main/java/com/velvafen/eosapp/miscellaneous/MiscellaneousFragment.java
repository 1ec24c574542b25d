/*
 * Shows one miscellaneous page chosen by a single Bundle argument, and moves between such pages.
 * onCreateView finds which of five argument keys is set and asks MiscellaneousPageFactory for the
 * matching view, passing itself as the PageActionListener. When a row fires an action string,
 * actionPerformed either builds a new instance of this fragment, puts it into R.id.layContent on
 * the back stack, or hands a URL to an external viewer. The action prefix is the argument key that
 * the next instance reads.
 */
package com.velvafen.eosapp.miscellaneous;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.TransparentListView;

public class MiscellaneousFragment extends SherlockFragment implements TransparentListView.PageActionListener {

	Context mContext;
	
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {	    
		View v = null;
		
		// container is null when there is no parent view to attach to; then only an empty
		// placeholder View is returned and no arguments are read.
		if (container != null) {
			mContext = container.getContext();
		    
		    String hardcodedPage = getArguments().getString("hardcodedPage");
		    String xmlPage = getArguments().getString("xmlPage");
		    String databasePage = getArguments().getString("databasePage");
		    String staticPage = getArguments().getString("staticPage");
		    String webPage = getArguments().getString("webPage");		  
		    
		    // The empty view is kept when none of the five keys is set. Sharing parameters are
		    // reset to null first, so only pages that set their own (static pages and news
		    // details) share anything.
		    v = new View(mContext);
			Application.getInstance().getMainActivity().setSharingParameters(null, null);

		    // These checks are not exclusive: if several keys are present, each matching factory
		    // runs and the last one wins, in the order hardcoded, xml, database, static, web.
		    if (hardcodedPage != null) {
		    	v = MiscellaneousPageFactory.createHardcodedPage(mContext, this, hardcodedPage);
		    }
		    
		    if (xmlPage != null) {
		    	v = MiscellaneousPageFactory.createXmlPage(mContext, this, xmlPage);
		    }
		    
		    if (databasePage != null) {
		    	v = MiscellaneousPageFactory.createDatabasePage(mContext, this, databasePage);
		    }
		    
		    if (staticPage != null) {
		    	v = MiscellaneousPageFactory.createStaticPage(mContext, this, staticPage);
		    }
		    
		    if (webPage != null) {
		    	v = MiscellaneousPageFactory.createWebviewPage(mContext, this, webPage);
		    }
	        
			v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));	
		}
		else {		
			v = new View(getSherlockActivity().getApplicationContext());
		}
        
		return v;
	  }

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops the context reference after destruction; actionPerformed relies on mContext when
		// it instantiates the next fragment.
		mContext = null;
		
		System.gc();
	}
	
	@Override
	public void actionPerformed(View source, String action) {
		if (action != null) {
			// Actions have the form "<type>_<argument>"
			String[] pieces = action.split("_", 2);
			
			// The fragment is created before the type is known; for link, PDF and unknown types
			// the early returns discard it.
			Fragment frag = instantiate(mContext, MiscellaneousFragment.class.getName());
			Bundle args = new Bundle();
			
			// The split happens at most once, so the argument may contain underscores:
			// "xmlPage_npeDetail_42" gives type "xmlPage" and argument "npeDetail_42", which
			// becomes the next fragment's xmlPage value.
			if (pieces[0].equals("hardcodedPage")) {
				args.putString("hardcodedPage", pieces[1]);
			}
			else if (pieces[0].equals("xmlPage")) {
				args.putString("xmlPage", pieces[1]);
			}
			else if (pieces[0].equals("databasePage")) {
				args.putString("databasePage", pieces[1]);
			}
			else if (pieces[0].equals("staticPage")) {
				args.putString("staticPage", pieces[1]);
			}
			else if (pieces[0].equals("webPage")) {
				args.putString("webPage", pieces[1]);
			}
			else if (pieces[0].equals("pdfViewer")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The PDF URL is appended unencoded as the url query parameter of an embedded
				// document-viewer web page, so the file opens in whatever app handles that
				// address.
				intent.setData(Uri.parse("http://docs.google.com/gview?embedded=true&url=" + pieces[1]));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return;
			} else if (pieces[0].equals("openLink")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(pieces[1]));
				startActivity(i);
				return;
			} else {
				return;
			}
	            
	        frag.setArguments(args);
	        
	        // Because the content container is replaced and the change is added to the back stack,
	        // Back returns to the page that fired the action.
	        getFragmentManager().beginTransaction()
	        	.replace(R.id.layContent, frag)
	        	.addToBackStack(null)
	        	.commit();
		}
	}
}

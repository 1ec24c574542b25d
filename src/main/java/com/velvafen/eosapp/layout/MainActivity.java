/*
 * Hosts the main screen: onCreate shows a loading view while a background task initializes the
 * database and stores recent products, news and events in the Application. When that task
 * finishes, it sets the real layout, adds the wheel fragment and eleven action-bar tabs, registers
 * the activity with the Application and starts an update check. Selecting a tab hides the map and
 * share menu items and swaps the fragment in layContent according to the tab position. Fragments
 * can show those items again through setMapButtonCategory and setSharingParameters. The tab
 * position is kept in the Application so onRestoreInstanceState can select it again.
 */
package com.velvafen.eosapp.layout;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.catalog.CatalogFragment;
import com.velvafen.eosapp.common.CheckerUpdate;
import com.velvafen.eosapp.common.LoadingView;
import com.velvafen.eosapp.data.Database;
import com.velvafen.eosapp.dealers.DealersFragment;
import com.velvafen.eosapp.dealers.DealersMapActivity;
import com.velvafen.eosapp.miscellaneous.MiscellaneousFragment;
import com.velvafen.eosapp.wheel.WheelFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class MainActivity extends SherlockFragmentActivity implements ActionBar.TabListener {

	/**
	 * Both are set in onCreateOptionsMenu and stay null until then, which the setters below check.
	 */
	MenuItem mapButton;
	MenuItem shareButton;
	/**
	 * The loading task started in onCreate; onSaveInstanceState cancels it and onStart checks
	 * whether it was cancelled.
	 */
	AsyncTask<Void,Void,Void> task = null;
	/**
	 * These hold the last values a fragment supplied and are read when the map or share item is
	 * tapped.
	 */
	String mapCategory = null;
	String sharingTitle = null;
	String sharingContent = null;
	/**
	 * Position of the selected tab, which is mirrored into the Application's active tab.
	 */
	int index  = 0;

	public void onCreate(Bundle savedInstanceState) {
		boolean task_run = false;
			
		setTheme(R.style.Theme_Duemilasedici);

		super.onCreate(savedInstanceState);

		final MainActivity activity = this;

		// initialize database and recent items (asynchronously)
		
		task = new AsyncTask<Void,Void,Void>() {
			// Set in doInBackground and read in onPostExecute for the badge counts.
			Application app;
			
			protected Void doInBackground(Void... arg0) {


				// Runs off the UI thread; the database is initialized before the recent-item
				// lookups that follow.
				Database.initialize(activity);
				CheckerUpdate chUp= new CheckerUpdate(getApplicationContext());
				app = ((Application) getApplicationContext());
				app.setLastProducts(chUp.findRecentProducts());
				app.setLastNews(chUp.findRecentNews());
				app.setLastEvents(chUp.findRecentEvents());
				
				return null;

				
			}
			// Runs on the UI thread and replaces the loading view, so layContent exists only from
			// this point on.
			protected void onPostExecute(Void result) {
	            super.onPostExecute(result);
	            
	            // show activity layout and load first fragment
	            MainActivity.this.setContentView(R.layout.activity_main);

			View rootView=MainActivity.this.findViewById(R.id.layContent).getRootView();
			rootView.setBackgroundDrawable( getResources().getDrawable(R.drawable.bg_main));
				
			Fragment frag = Fragment.instantiate(activity, WheelFragment.class.getName());
			FragmentTransaction ft = MainActivity.this.getSupportFragmentManager().beginTransaction();
			ft.add(R.id.layContent, frag);
			// Commit throws if the state has already been saved; the exception is printed and the
			// wheel fragment is not added.
			try {
				ft.commit();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			// setup action bar tabs
			ActionBar ab = MainActivity.this.getSupportActionBar();
			// The tab order must match the switch in onTabSelected: position 1 is products and 5
			// is events, the two tabs that use a badge view.
			ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			ab.addTab(ab.newTab().setText(R.string.tab_description_wheel).setTabListener(activity));
			// The badge number is the size of the list stored in doInBackground, so three recent
			// products give 3.
			ab.addTab(ab.newTab().setCustomView(renderTabWithBadgeSupport(MainActivity.this.getApplicationContext(),"PRODOTTI",R.drawable.tab_orange,app.getLastProducts().size())).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_dealers).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_utilities).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_news).setTabListener(activity));
			ab.addTab(ab.newTab().setCustomView(renderTabWithBadgeSupport(MainActivity.this.getApplicationContext(),"EVENTI",R.drawable.tab_orange, app.getLastEvents().size())).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_promotions).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_academy).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_canonpass).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_services).setTabListener(activity));
			ab.addTab(ab.newTab().setText(R.string.tab_description_social).setTabListener(activity));
			
	
			// store activity
			Application.getInstance().setMainActivity(activity);
	
				// check for updates
			UpdateActivity.checkForUpdates(activity);

				
			}

			
		};


		if(!task_run){
		// setup layout: loading
		setContentView(new LoadingView(this));
		// The loading view stays on screen until onPostExecute sets activity_main.
		task.execute();
			
		}
		
		
		// Runs independently of the loading task; only whether a token arrived is logged, not its
		// value.
		FirebaseInstanceId.getInstance().getInstanceId()
	            .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
	              
	  
				@Override
				public void onComplete(Task<InstanceIdResult> task) {
				      if (!task.isSuccessful()) {
				            Log.w("getInstanceId failed", task.getException());
				        return;
				      }
				        else {
		                // Get new Instance ID token
		                  String token = task.getResult().getToken();
		                                               
		                  Log.d("token", token != null ? "received" : "null");
		             }   
		           
					}
	        });

		

	}
	
	 /**
	  * Inflates tab_badge without a parent, so fill-parent layout params are set explicitly. The
	  * text and background go on tab_text, and the count goes to Application.updateTabBadge.
	  */
	 public static View renderTabWithBadgeSupport (Context context, String titleText, int backgroundResource, int badgeNumber) {
		 FrameLayout view = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.tab_badge, null);
	      view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	      
	      TextView title = (TextView)view.findViewById(R.id.tab_text);
	      title.setText(titleText);
	      view.findViewById(R.id.tab_text).setBackgroundResource(backgroundResource);
 
	      Application.updateTabBadge((TextView) view.findViewById(R.id.tab_badge),badgeNumber);
	      return view;
	  }

	protected void onStart() {
		super.onStart();
		// A loading task cancelled when the state was saved never showed the tabs: load again.
		if (task.isCancelled() && findViewById(R.id.layContent) == null) recreate();
	}


	/**
	 * Clearing the stored activity makes a pending update check return without a dialog, and
	 * resetting the tab makes a new launch start on position 0.
	 */
	protected void onDestroy() {

		// unstore activity
		Application.getInstance().setMainActivity(null);

		// close database connection
		Database.cleanup();

		// reset active tab
		Application.getInstance().setActiveTab(0);

		super.onDestroy();

	}

	protected void onUserLeaveHint() {

		// forget the running update task
		Application.getInstance().setRunningUpdateTask(null);

		super.onUserLeaveHint();

	}

	
	 @Override
     protected void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         // A cancelled AsyncTask skips onPostExecute, so no fragment commit or tab setup happens
         // after the state is saved. onStart then recreates the activity if the layout was never
         // set.
         task.cancel(true);
     }
	 
	 @Override
     protected void onRestoreInstanceState(Bundle savedInstanceState) {
         super.onRestoreInstanceState(savedInstanceState);
         final MainActivity activity = this;
              // Empties the back stack so the tab that is selected again starts from its root
              // fragment.
              getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
             
             // reselect the stored tab
             new AsyncTask<Void,Void,Void>(){
          
                 
      			// There is no background work; all the work is in onPostExecute.
      			protected Void doInBackground(Void... arg0) {
      				return null;
      			}

      			// Runs on the UI thread once the loading task, queued before this one, has added the tabs.
      			protected void onPostExecute(Void result) {
      				final ActionBar bar = activity.getSupportActionBar();
      				
      				index = Application.getInstance().getActiveTab();
                 
                 
                 Log.d("SIS", "index: " + index);

     			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
      				     				
     				// If the tabs were never added, the count is 0 and nothing is selected; a
     				// stored index of 5 with eleven tabs selects the events tab.
     				if (bar.getNavigationItemCount() > index) {

        				bar.setSelectedNavigationItem(index);

        			}

      			}
      			
                 }.execute();


     }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.activity_main, menu);

		// Items are taken by position, so the menu resource must list the map item first and the
		// share item second.
		mapButton = menu.getItem(0);
		shareButton = menu.getItem(1);

		return true;

	}


	/**
	 * Every branch falls through to super, and a title that matches none of the resources does
	 * nothing here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// menu items are matched by title
		if (item.getTitle().equals(getResources().getString(R.string.menu_about))) {
			// run activity
			startActivity(new Intent(this, AboutActivity.class));

		} else if (item.getTitle().equals(getResources().getString(R.string.menu_map))) {
			// run activity
			Intent intent = new Intent(this, DealersMapActivity.class);
			// Holds the last non-null category given to setMapButtonCategory, or null if none was
			// ever given.
			intent.putExtra("category", mapCategory);
			startActivity(intent);

		} else if (item.getTitle().equals(getResources().getString(R.string.menu_share))) {
			// run share activity
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, sharingTitle);
			i.putExtra(Intent.EXTRA_TEXT, sharingContent);
			startActivity(Intent.createChooser(i, getResources().getString(R.string.menu_share)));
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * A null category hides the item but keeps the old mapCategory, while a non-null one stores it
	 * and shows the item. The early return lets onTabSelected hide the items before the menu
	 * exists.
	 */
	public void setMapButtonCategory(String category) {
		if (category == null && mapButton == null) return;
		if (category == null) {
			mapButton.setVisible(false);
		} else {
			mapCategory = category;
			mapButton.setVisible(true);
		}
	}



	/**
	 * Works the same way as setMapButtonCategory: a null title hides the share item and keeps the
	 * old text.
	 */
	public void setSharingParameters(String title, String content) {
		if (title == null && shareButton == null) return;
		if (title == null) {
			shareButton.setVisible(false);
		} else {
			sharingTitle = title;
			sharingContent = content;
			shareButton.setVisible(true);
		}
	}


	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Popping the whole back stack makes each tab switch start from that tab's root fragment.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		

		// cache current tab
			index = tab.getPosition();
			// Stored in the Application for onRestoreInstanceState; onDestroy resets it.
			Application.getInstance().setActiveTab(index);

			// show appropriate fragment
			Fragment frag = null;
			Bundle args = new Bundle();

			// hide share button and map button
			setMapButtonCategory(null);
			setSharingParameters(null, null);
			// Positions follow the addTab order in onCreate; a position outside 0 to 10 leaves
			// frag null and the container unchanged.
			switch (index) {

				// WHEEL
				case 0:
					frag = Fragment.instantiate(this, WheelFragment.class.getName());
					break;

				// PRODUCTS
				case 1:
					frag = Fragment.instantiate(this, CatalogFragment.class.getName());
					// Each case sets one argument, hardcodedPage, webPage or xmlPage, whose value
					// the target fragment reads.
					args.putString("hardcodedPage", "root");
					break;

				// DEALERS
				case 2:
					frag = Fragment.instantiate(this, DealersFragment.class.getName());
					args.putString("hardcodedPage", "root");
					break;

				// UTILITIES
				case 3:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("hardcodedPage", "utilities");
					break;

				// NEWS
				case 4:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("webPage", "https://www.press-site.example/press-centre/press-releases/consumer/");
					break;
			
				// EVENTI
				case 5:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("xmlPage", "events");
					break;

				// PROMOTIONS
				case 6:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("xmlPage", "promos");
					break;

				// ACADEMY
				case 7:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("webPage", "http://app-content.example/eosapp/academy/index.html");
					break;

				// PASS
				case 8:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("webPage", "http://app-content.example/eosapp/pass/index.html");
					break;
				// SERVICES
				case 9:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("hardcodedPage", "services");
					break;
				// SOCIAL
				case 10:
					frag = Fragment.instantiate(this, MiscellaneousFragment.class.getName());
					args.putString("hardcodedPage", "social");
					break;
			}

			// set parameters and execute

			if (frag != null) {
				frag.setArguments(args);
				// The action bar supplies and commits ft, so this method only queues the replace.
				ft.replace(R.id.layContent, frag);
			}
				
		findViewById(R.id.layContent).invalidate();
	
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Selecting the current tab again rebuilds its root fragment, which discards any pages
		// pushed inside it.
		onTabSelected(tab, ft);
	}

	/**
	 * Nothing needs undoing, because onTabSelected replaces the fragment.
	 */
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

}

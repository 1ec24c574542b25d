/*
 * A vertical layout that pages horizontally through the given views with a ViewPager, with a
 * TitlePageIndicator above it when there are at least two pages. The names and views arrays are
 * parallel, so page i shows views[i] under the title names[i]. The adapter hands out the same view
 * instances rather than creating new ones: it attaches them when a page is instantiated and
 * detaches them when it is destroyed.
 */
package com.velvafen.eosapp.common;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velvafen.eosapp.R;
import com.viewpagerindicator.TitlePageIndicator;

public class DewheelLayout extends LinearLayout {

	ViewPager pager;
	TitlePageIndicator indicator;
	PagerAdapter adapter;
	/**
	 * This stays null with the short constructors; that is harmless there because views is empty,
	 * so getCount is 0 and no title is ever read.
	 */
	String[] names;
	// empty until a caller hands views in, as the one- and two-argument constructors don't
	View[] views = new View[0];

	public DewheelLayout(Context context) {
		super(context);
		prepare();
	}
	
	public DewheelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		prepare();
	}
	
	/**
	 * names must have an entry for every view, otherwise getPageTitle goes out of range.
	 */
	public DewheelLayout(Context context, String[] names, View[] views) {
		super(context);
		this.names = names;
		this.views = views;
		prepare();
		
	}
	
	private void prepare() {
		setOrientation(VERTICAL);
        
        setBackgroundColor(Color.TRANSPARENT);
		
		adapter =  new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its view itself, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public int getCount() {
				return views.length;
			}
			
			@Override
			public Object instantiateItem(View collection, int position) {
				View v = views[position];
		        ((ViewPager) collection).addView( v, 0);
		        return v;
			}
			
			@Override
			public void destroyItem(View collection, int position, Object view) {
				((ViewPager)collection).removeView((View) view);
			}
			
			@Override
			public CharSequence getPageTitle(int position) {
				return names[position];
			}
			
		};
		
		FrameLayout fl = new FrameLayout( getContext() );
		fl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		pager = new ViewPager( getContext() );
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		
		pager.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		fl.addView(pager);

		// Whether to show the indicator is decided once here. It is added before the frame, so the
		// vertical layout places it on top.
		if (views.length > 1) {
			indicator = new TitlePageIndicator( getContext() );
			indicator.setViewPager(pager);
			indicator.setFooterColor(getResources().getColor(R.color.indicator_footer));
			indicator.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			addView(indicator);
		}
		
		
		addView(fl);
		
		
	}

}

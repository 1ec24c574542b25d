/*
 * A frame that shows a loading view at once, runs doLongOperation on an AsyncTask background
 * thread, and then on the UI thread swaps in either getContentView's result or an error view. Only
 * the constructor that takes a parameter starts this work; the other constructors leave the frame
 * empty. Subclasses supply the long operation and build the content view from its output.
 */
package com.velvafen.eosapp.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.velvafen.eosapp.R;

public abstract class DelayedLayout <I, O> extends FrameLayout{

    
	public DelayedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DelayedLayout(Context context) {
		super(context);
	}
	

	public DelayedLayout( Context context, final I param ) {
		super(context);
		// getLoadingView runs inside the superclass constructor, so an override cannot yet see
		// fields that the subclass sets in its own constructor.
		addView(getLoadingView());
		spawnThread(param);
	}
	
	private void spawnThread(final I param) {
		final DelayedLayout<I, O> layout = this;
		new AsyncTask<Object, Void, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				
				Object o;
				
				try {

					// Any exception is logged and turned into null, and a null result from
					// doLongOperation itself also leads to the error view.
					o = layout.doLongOperation((I) params[0]);	
					
				} catch (Exception e) {
					Log.d("DelayedLayout", Log.getStackTraceString(e));
					o = null;
				}
				
				return o;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				if (result == null) {

					// The loading view is removed before the new view is added, so the frame holds
					// exactly one child afterwards.
					layout.removeAllViews();
					layout.addView(layout.getErrorView());
					
				} else {
					
					@SuppressWarnings("unchecked")
					O data = (O) result;
					
					layout.removeAllViews();
					layout.addView(layout.getContentView(data));
				}
				
			}
		}.execute(param);
	}
	
	public View getLoadingView() {
		return new LoadingView(getContext());
	}

	public View getErrorView() {
		return new MessageView(getContext(), R.string.error_connection);
	}
	
	public abstract O doLongOperation(I param) throws Exception;
	public abstract View getContentView( O data );
}

/*
 * A centred TextView for status messages. The String and resource-id constructors style it with a
 * font from the assets, size 18, and black text on a transparent background; the two plain
 * constructors leave the default styling.
 */
package com.velvafen.eosapp.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MessageView extends TextView{
 
	final private static float TEXT_SIZE = 18;
	final private static String TYPEFACE_NAME = "ufonts.com_gotham-book.ttf";
	
	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MessageView(Context context) {
		super(context);
	}
	
	public MessageView(Context context, String text ) {
		super(context);
		setText(text);
		// createFromAsset builds a new Typeface on every construction, and this throws if the font
		// file is missing from assets.
		setTypeface(Typeface.createFromAsset(context.getAssets(), TYPEFACE_NAME));
		// The single-argument setTextSize takes scaled pixels, so 18 follows the user's font-size
		// setting.
		setTextSize(TEXT_SIZE);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	public MessageView(Context context, int textID ) {
		// The resource id is resolved to text first and then gets the same styling as a plain
		// string.
		this(context, context.getString(textID));
	}
}

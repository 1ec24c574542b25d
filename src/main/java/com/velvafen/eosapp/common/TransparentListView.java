/*
 * A ListView that builds its rows in code from an array of ListItemDescription, each row holding
 * an icon, a title with an optional subtitle, and a badge inflated from a layout. The adapter set
 * up in the descriptions constructor reuses recycled rows by finding their children through the
 * fixed ids 1 to 4. It then passes each row to highlightRow, which asks the Application whether
 * the item is new and either tints the row or shows a count. A tap first runs tickSeen, which
 * clears the item's new state and refreshes the selected tab's badge, and then hands the row's
 * action string to the PageActionListener. Only the descriptions constructor sets app, the adapter
 * and the click listener.
 */
package com.velvafen.eosapp.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;

public class TransparentListView extends ListView {
	/**
	 * Assigned only by the descriptions constructor; highlightRow and tickSeen both dereference
	 * it, so they depend on that constructor having run.
	 */
	private Application app;

	public TransparentListView (Context context) {
		super(context);
	}

 	public TransparentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * When imageBackgroundColor is 0 (Color.TRANSPARENT), the titles also lose their left padding
	 * and the main title gets an end ellipsis.
	 */
	public TransparentListView(Context context, ListItemDescription[] descriptions, 
							   PageActionListener pal, int imageBackgroundColor) {
		super(context);
		app = (Application) context.getApplicationContext();
		final PageActionListener fPal = pal;
		final ListItemDescription[] fLids = descriptions;
		final int fColor = imageBackgroundColor;
		ListAdapter adapter = new ArrayAdapter<ListItemDescription>(context, 0, descriptions) {
			// Scales dp by the display density and truncates the result, so 75 dp at density 2.0
			// gives 150 px and 10 dp at density 1.5 gives 15 px.
			private int toPx(Context context, float dp) {
				final float scale = context.getResources().getDisplayMetrics().density;
				return (int) (dp * scale);
			}

			// Loaded from assets when the first row is built, then shared by every title and
			// subtitle this adapter creates.
			private Typeface tf = null;

			public View 		getView(int position, View convertView, ViewGroup parent) {
				ListItemDescription lid = fLids[position];
				Context c = parent.getContext();

				// The row is built only when there is nothing to recycle; a recycled convertView
				// already has this structure, so the code below only resets content and visibility
				// for the position.
				if (convertView == null) {
					LinearLayout ll = new LinearLayout(c);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setBackgroundColor(Color.TRANSPARENT);

					ImageView image = new ImageView(c);
					// getView and highlightRow find the children again by the ids 1 to 4, so these
					// ids must stay distinct within a row.
					image.setId(1);
					image.setPadding(toPx(c, LISTVIEW_ICON_PADDING), toPx(c, LISTVIEW_ICON_PADDING), toPx(c, LISTVIEW_ICON_PADDING), toPx(c, LISTVIEW_ICON_PADDING));
					// The icon cell is square because its width uses the same dp value as the row
					// height.
					image.setLayoutParams(new LinearLayout.LayoutParams(toPx(c, LISTVIEW_CELL_HEIGHT), LayoutParams.MATCH_PARENT));
					image.setBackgroundColor(fColor);
					image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					ll.addView(image);

					LinearLayout texts = new LinearLayout(c);
					texts.setOrientation(LinearLayout.VERTICAL);

					TextView text = new TextView(c);
					text.setId(2);
					text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					if (tf == null)
						 tf = Typeface.createFromAsset(c.getAssets(), LISTVIEW_TEXT_TYPEFACE_NAME);
					text.setTypeface(tf);
					text.setTextSize(LISTVIEW_TEXT_SIZE);
					text.setPadding((fColor == 0 ? 0 : toPx(c, LISTVIEW_TEXT_LEFT_PADDING)), 0, toPx(c, LISTVIEW_TEXT_RIGHT_PADDING), 0);
					text.setTextColor(LISTVIEW_TEXT_COLOR);
					text.setMaxLines(2);
					if (fColor == 0) text.setEllipsize(TextUtils.TruncateAt.END);
					text.setGravity(Gravity.CENTER_VERTICAL);
					texts.addView(text);

					TextView subtitle = new TextView(c);
					subtitle.setId(3);
					subtitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					if (tf == null)
						 tf = Typeface.createFromAsset(c.getAssets(), LISTVIEW_TEXT_TYPEFACE_NAME);
					subtitle.setTypeface(tf);
					subtitle.setTextSize(LISTVIEW_SUBTITLE_SIZE);
					subtitle.setPadding((fColor == 0 ? 0 : toPx(c, LISTVIEW_TEXT_LEFT_PADDING)), 0, toPx(c, LISTVIEW_TEXT_RIGHT_PADDING), 0);
					subtitle.setTextColor(LISTVIEW_SUBTITLE_COLOR);
					subtitle.setSingleLine();
					subtitle.setEllipsize(TextUtils.TruncateAt.END);
					subtitle.setGravity(Gravity.CENTER_VERTICAL);
					texts.addView(subtitle);

					ll.addView(texts);

					FrameLayout view = (FrameLayout) LayoutInflater.from(c).inflate(R.layout.tab_badge_listitem, null);
					TextView tab = (TextView) view.findViewById(R.id.tab_badge);
					// Giving the inflated badge id 4 is what lets getView find it with
					// findViewById(4) on recycled rows.
					tab.setId(4);
					view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					ll.addView(view);

					ll.setGravity(Gravity.CENTER_VERTICAL);
					ll.setLayoutParams(new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, toPx(c, LISTVIEW_CELL_HEIGHT)));

					convertView = ll;
				}

				// Visibility is set in both branches because a recycled row may still carry the
				// previous item's state.
				ImageView image = (ImageView) convertView.findViewById(1);
				if (lid.image == null)
					image.setVisibility(View.GONE);
				else {
					image.setVisibility(View.VISIBLE);
					image.setImageDrawable(lid.image);
				}

				TextView text = (TextView) convertView.findViewById(2);
				text.setText(lid.text);

				TextView subtitle = (TextView) convertView.findViewById(3);
				if (lid.subtitle == null)
					subtitle.setVisibility(View.GONE);
				else {
					subtitle.setVisibility(View.VISIBLE);
					subtitle.setText(lid.subtitle);
				}

				TextView badge = (TextView) convertView.findViewById(4);
				highlightRow(badge, convertView, lid);

				return convertView;
			}
		};

		// tickSeen runs before the listener so that the new marker and the tab badge are already
		// updated when the action is handled.
		OnItemClickListener 	listener = new OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tickSeen(fLids[position]);
				fPal.actionPerformed(view, fLids[position].action);
			};
		};

		// Only the pressed state has a drawable, so rows show the red highlight only while
		// pressed.
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(R.drawable.list_focused_red));

		setSelector(sld);
		setBackgroundColor(Color.TRANSPARENT);
		setCacheColorHint(Color.TRANSPARENT);
		setOnItemClickListener(listener);
		setAdapter(adapter);
	}

	/**
	 * The badge is hidden first so that a recycled row never keeps an old count. News and Eventi
	 * rows are tinted when app.isNew reports them as new. Category rows stay clear and show the
	 * count of new products in the subcategory. All other rows are tinted when their name has new
	 * products. countOfProductsNew returns a String, and Integer.parseInt throws
	 * NumberFormatException if that String is not numeric.
	 */
	private void 		highlightRow(TextView badge, View convertView, ListItemDescription lid) {
		badge.setVisibility(View.GONE);
		if (lid.itemType != null && (lid.itemType.equals("News") || lid.itemType.equals("Eventi"))) {
			ImageView img = (ImageView) convertView.findViewById(1);
			boolean recent_news_promo = app.isNew(lid.text, lid.itemType);
			if (recent_news_promo) {
				img.setBackgroundColor(Color.parseColor("#F4D3D3"));
				convertView.setBackgroundColor(Color.parseColor("#F4D3D3"));
			} else {
				img.setBackgroundColor(Color.TRANSPARENT);
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}
		} else {
			// An action such as "x_y_z" makes this a category row, and pieces[2] is then "z".
			if (rowTypeOf(lid) == RowType.CATEGORY) {
				convertView.findViewById(1).setBackgroundColor(Color.TRANSPARENT);
				convertView.setBackgroundColor(Color.TRANSPARENT);
				// A category action needs at least three pieces, which rowTypeOf has just
				// checked, so pieces[2] exists.
				String[] pieces = lid.action.split("_");
				String badgeNumber = app.countOfProductsNew("subcategory", pieces[2], "", "");
				if (Integer.parseInt(badgeNumber) > 0) {
					badge.setVisibility(View.VISIBLE);
					badge.setText(badgeNumber);
				}
			} else {
				ImageView img = (ImageView) convertView.findViewById(1);
				String badgeNumber = app.countOfProductsNew("name", lid.text, "", "");
				if (Integer.parseInt(badgeNumber) > 0) {
					img.setBackgroundColor(Color.parseColor("#F4D3D3"));
					convertView.setBackgroundColor(Color.parseColor("#F4D3D3"));
				} else {
					img.setBackgroundColor(Color.TRANSPARENT);
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
		}
	}

	/**
	 * A row with an itemType is removed from the new list by its text, and the selected tab's
	 * badge is then set to the remaining news count, or to the events count for any type other
	 * than "News". A row without an itemType counts only if it is an item whose action starts with
	 * "productDetail"; in that case the second piece is removed from the new products list.
	 */
	private void			tickSeen(ListItemDescription lid) {
		if (lid.itemType != null) {
			String type = lid.itemType;
			app.removeNewFromLast(lid.text, type);
			// Updates the badge on whichever action bar tab is currently selected, not necessarily
			// the tab this list belongs to.
			View tabSelected = app.getMainActivity().getSupportActionBar().getSelectedTab().getCustomView();
			TextView tab = (TextView) tabSelected.findViewById(R.id.tab_badge);
			Application.updateTabBadge(tab, type.equals("News") ? app.getLastNews().size() : app.getLastEvents().size());
		} else {
			if (rowTypeOf(lid) == RowType.ITEM) {
				String[] pieces = lid.action.split("_");
				if (pieces[0].equals("productDetail")) {
					app.removeNewFromLast(pieces[1], "Prodotti");
					View tabSelected = app.getMainActivity().getSupportActionBar().getSelectedTab().getCustomView();
					TextView tab = (TextView) tabSelected.findViewById(R.id.tab_badge);
					Application.updateTabBadge(tab, app.getLastProducts().size());
				}
			}
		}
	}

	/**
	 * Counts the underscore-separated pieces: "x_y_z" has three and is a CATEGORY, while
	 * "productDetail_42" has two and is an ITEM. String.split drops trailing empty pieces, so
	 * "x_y_" yields only two pieces and is an ITEM.
	 */
	private RowType		rowTypeOf(ListItemDescription lid) {
		String[] pieces = lid.action.split("_");
		return (pieces.length > 2) ? RowType.CATEGORY : RowType.ITEM;
	}

	/**
	 * Called with the tapped row view and that row's action string.
	 */
	public static interface PageActionListener {
		public void 	actionPerformed(View view, String action);
	}

	/**
	 * Only the five-argument constructor sets itemType; every other constructor leaves it null,
	 * which sends the row through the category or item paths instead of the News and Eventi path.
	 */
	public static class ListItemDescription {
		public String 		text;
		public String 		subtitle;
		public Drawable 	image;
		public String 		action;
		public String 		itemType;

		public 			ListItemDescription(String text, String subtitle, Drawable image, String action, String itemType) {
			this.text = text;
			this.subtitle = subtitle;
			this.image = image;
			this.action = action;
			this.itemType = itemType;
		}

		public 			ListItemDescription(String text, String subtitle, Drawable image, String action) {
			this.text = text;
			this.subtitle = subtitle;
			this.image = image;
			this.action = action;
		}

		public 			ListItemDescription(String text, Drawable image, String action) {
			this(text, null, image, action);
		}

		public 			ListItemDescription(String text, String action) {
			this(text, null, null, action);
		}

		/**
		 * Resolves the string and the drawable from resource ids at construction time.
		 */
		public 			ListItemDescription(Resources r, int textStringId, int drawableImageId, String action) {
			this(r.getString(textStringId), null, r.getDrawable(drawableImageId), action);
		}

		public 			ListItemDescription(Resources r, int textStringId, String subtitle, int drawableImageId, String action) {
			this(r.getString(textStringId), subtitle, r.getDrawable(drawableImageId), action);
		}

		public 			ListItemDescription(Resources r, int textStringId, int subtitleStringId, int drawableImageId, String action) {
			this(r.getString(textStringId), r.getString(subtitleStringId), r.getDrawable(drawableImageId), action);
		}
	}

	private enum RowType {
		CATEGORY,
		ITEM
	};

	/**
	 * The paddings and cell height are in dp and go through toPx; setTextSize(float) reads the two
	 * text sizes as sp. The typeface name is an asset path.
	 */
	private static final String LISTVIEW_TEXT_TYPEFACE_NAME = "ufonts.com_gotham-book.ttf";
	private static final float  LISTVIEW_TEXT_SIZE = 17;
	private static final int	LISTVIEW_TEXT_COLOR = Color.BLACK;
	private static final int	LISTVIEW_TEXT_LEFT_PADDING = 10;
	private static final int	LISTVIEW_TEXT_RIGHT_PADDING = 10;
	private static final float  LISTVIEW_SUBTITLE_SIZE = 14;
	private static final int	LISTVIEW_SUBTITLE_COLOR = Color.DKGRAY;
	/**
	 * Used for both the row height and the icon width.
	 */
	private static final int 	LISTVIEW_CELL_HEIGHT = 75;
	private static final int 	LISTVIEW_ICON_PADDING = 10;
}

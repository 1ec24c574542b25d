/*
 * Builds the row descriptions for the fixed list pages. Only the page name "root" yields rows: one
 * for each of the two dealer categories. Each row's action is "category_" followed by the dealer
 * type name, which DealersFragment.actionPerformed splits back into a category argument.
 */
package com.velvafen.eosapp.dealers;

import android.content.Context;
import android.content.res.Resources;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.TransparentListView;
import com.velvafen.eosapp.data.Dealer;

public class DealersHardcodedDescriptions {
  public static TransparentListView.ListItemDescription[] createArrayForPage(Context c, String pageName) {
    Resources r = c.getResources();
    // Any other page name, null included, returns this empty array, so the list shows no rows.
    TransparentListView.ListItemDescription[] descriptions = new TransparentListView.ListItemDescription[0];

    // hardcoded root page
    if ("root".equals(pageName)) {
      descriptions = new TransparentListView.ListItemDescription[] {
              new TransparentListView.ListItemDescription(
                      r,
                      R.string.dealers_professional_imaging_partners,
                      R.drawable.ic_dealers_pip,
                      "category_" + Dealer.DealerType.PROFESSIONAL_IMAGING_PARTNER.toString()),
              new TransparentListView.ListItemDescription(
                      r,
                      R.string.dealers_imaging_store,
                      R.drawable.ic_dealers_is,
                      "category_" + Dealer.DealerType.IMAGING_STORE.toString()) };
    }

    return descriptions;
  }
}

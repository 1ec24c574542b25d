/*
 * Shows one dealers page, chosen by the fragment's arguments: the root category list, one
 * category's dealer list, or one dealer's detail. DealersPageFactory builds each page, with this
 * fragment as its click listener. A click makes actionPerformed decode the row's action string
 * into new arguments and swap in a fresh instance of this same fragment, so each level of
 * navigation is another DealersFragment on the back stack.
 */
package com.velvafen.eosapp.dealers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.TransparentListView;

public class DealersFragment extends Fragment implements TransparentListView.PageActionListener {

  Context mContext;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    mContext = container.getContext();
    
    String hardcodedPage = getArguments().getString("hardcodedPage");
    String category = getArguments().getString("category");
    // getLong yields 0 when the key is absent, so the boxed dealerId is never null, and the detail
    // branch runs whenever the first two branches do not.
    Long dealerId = getArguments().getLong("dealerId");
    
    View v = new View(mContext);

    Application.getInstance().getMainActivity().setMapButtonCategory(category);
    
    if ("root".equals(hardcodedPage)) {
      v = DealersPageFactory.createHardcodedPage(mContext, DealersFragment.this, "root");
    } else if (category != null) {
      v = DealersPageFactory.createCategoryPage(mContext, DealersFragment.this, category);
    } else if (dealerId != null) {
      v = DealersPageFactory.createDealerDetailPage(mContext, DealersFragment.this, dealerId);
    }
    
    v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    return v;
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    mContext = null;
    System.gc();
  }

  @Override
  public void actionPerformed(View source, String action) {
    if (action != null) {
      // The limit of 2 splits only at the first underscore, so "category_IMAGING_STORE" gives
      // "category" and "IMAGING_STORE", and "dealerDetail_42" gives "dealerDetail" and "42".
      String[] pieces = action.split("_", 2);

      Fragment frag = Fragment.instantiate(mContext, DealersFragment.class.getName());
      Bundle args = new Bundle();
      
      if (pieces[0].equals("hardcodedPage")) {
        args.putString("hardcodedPage", pieces[1]);
      } else if (pieces[0].equals("category")) {
        args.putString("category", pieces[1]);
      } else if (pieces[0].equals("dealerDetail")) {
        args.putLong("dealerId", Long.parseLong(pieces[1]));
      } else {
        // Unknown prefixes leave the current page in place.
        return;
      }
      
      frag.setArguments(args);
      // Adding to the back stack lets Back restore the previous page in R.id.layContent.
      getFragmentManager().beginTransaction() .replace(R.id.layContent, frag).addToBackStack(null).commit();
    }
  }

}

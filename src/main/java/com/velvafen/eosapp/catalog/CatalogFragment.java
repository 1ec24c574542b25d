/*
 * Fragment that shows one catalog page, chosen from its argument bundle: a hardcoded page with an
 * optional subpage, a database category page, or a product detail page, each built by
 * CatalogPageFactory. The factory receives this fragment as the page's action listener.
 * actionPerformed turns an action string such as "databasePage_Obiettivi EF_*" into a new argument
 * bundle. It then replaces the content area with a fresh CatalogFragment and puts the old one on
 * the back stack.
 */
package com.velvafen.eosapp.catalog;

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

public class CatalogFragment extends Fragment implements TransparentListView.PageActionListener{

    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Takes its context from the container, so a null container throws here.
        mContext = container.getContext();

        String hardcodedPage = getArguments().getString("hardcodedPage");
        String hardcodedSubPage = getArguments().getString("hardcodedSubPage");
        String databaseCategory = getArguments().getString("databaseCategory");
        String databaseSubcategory = getArguments().getString("databaseSubcategory");
        String mercuryCode = getArguments().getString("mercuryCode");

        // Blank placeholder returned when no argument matches any page kind.
        View v = new View(mContext);

        //si svuotano eventuali valori di sharing
        Application.getInstance().getMainActivity().setSharingParameters(null, null);

        // Checked in this order, so hardcoded page arguments win over database and product
        // arguments.
        if (hardcodedPage != null && hardcodedSubPage != null) {
            v = CatalogPageFactory.createHardcodedPage(mContext, this, hardcodedPage, hardcodedSubPage);
        } else if (hardcodedPage != null) {
            v = CatalogPageFactory.createHardcodedPage(mContext, this, hardcodedPage, null);
        } else if (databaseCategory != null) {
            v = CatalogPageFactory.createDatabasePage(mContext, this, databaseCategory, databaseSubcategory);
        } else if (mercuryCode != null) {
            v = CatalogPageFactory.createProductDetailPage(mContext, this, mercuryCode);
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
            
            // The limit of 2 splits off only the prefix, so a product code after "productDetail_"
            // keeps any underscores it contains.
            String[] pieces = action.split("_", 2);
            Fragment frag = Fragment.instantiate(mContext, CatalogFragment.class.getName());
            Bundle args = new Bundle();
            
            if (pieces[0].equals("hardcodedPage")) {

                // The rest must hold two parts split by an underscore, with "*" meaning none:
                // "hardcodedPage_lenses_*" gives page "lenses" and a null subpage. Further parts
                // are ignored, so names may not contain underscores.
                String[] subpieces = pieces[1].split("_");
                
                args.putString("hardcodedPage", subpieces[0]);
                args.putString("hardcodedSubPage", subpieces[1].equals("*") ? null : subpieces[1]);

            } else if (pieces[0].equals("databasePage")) {
                String[] subpieces = pieces[1].split("_");
                
                args.putString("databaseCategory", subpieces[0]);
                args.putString("databaseSubcategory", subpieces[1].equals("*") ? null : subpieces[1]);
            
            } else if (pieces[0].equals("productDetail")) {
                args.putString("mercuryCode", pieces[1]);
            } else {
                // Unknown prefixes return before any transaction, so nothing changes on screen.
                return;
            }
            frag.setArguments(args);
            
            // Replacing layContent and adding to the back stack lets Back return to the previous
            // page.
            getFragmentManager().beginTransaction()
                    .replace(R.id.layContent, frag)
                    .addToBackStack(null)
                    .commit();
        }
    }
}

/*
 * Hosts one DealersFragment that shows a single dealer's detail page. It reads the int "dealerId"
 * extra, hands it to the fragment as a long argument, and adds the fragment to a FrameLayout
 * created in code.
 */
package com.velvafen.eosapp.dealers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.velvafen.eosapp.R;

public class DealerDetailActivity extends FragmentActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTheme(R.style.Theme_red);
    super.onCreate(savedInstanceState);
    Integer dealerId = getIntent().getExtras().getInt("dealerId");

    FrameLayout fl = new FrameLayout(this);
    // The transaction below adds the fragment to container id 1, so this id and that one must
    // match.
    fl.setId(1);

    Fragment frag = Fragment.instantiate(DealerDetailActivity.this, DealersFragment.class.getName());
    Bundle args = new Bundle();
    args.putLong("dealerId", dealerId);
    frag.setArguments(args);

    getSupportFragmentManager().beginTransaction().add(1, frag).commit();

    setContentView(fl);
  }
}

/*
 * Shows the dealers of one category as markers on a map and opens a dealer's detail from a marker.
 * onCreate loads the dealers for the "category" extra into the shared dealers field and asks the
 * map fragment of R.layout.dealers_map for its map. onMapReady adds one marker per dealer, tagged
 * with the dealer's array index. onMarkerClick uses that index to show a dialog that can start
 * DealerDetailActivity.
 */
package com.velvafen.eosapp.dealers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.DelayedLayout;
import com.velvafen.eosapp.data.Dealer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class DealersMapActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

  private GoogleMap mMap;
  /**
   * Shared by the loader, onMapReady and onMarkerClick. Marker tags are indexes into this array,
   * so it must not change after the markers are added.
   */
  private Dealer[] dealers = new Dealer[] {};
  final DealersMapActivity fThis = this;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(R.style.Theme_Duemilasedici);
    String category = getIntent().getExtras().getString("category");

    // doLongOperation writes its result into the dealers field as well as returning it, because
    // onMapReady and onMarkerClick read the field.
    new DelayedLayout<String, Dealer[]>(this, category) {
      @Override
      public Dealer[] doLongOperation(String category) throws Exception {
        // retrieve dealers
        if (Dealer.DealerType.PROFESSIONAL_IMAGING_PARTNER.toString().equals(category)) {
          dealers = Dealer.buildProfessionalImagingPartners();
        } else if (Dealer.DealerType.IMAGING_STORE.toString().equals(category)) {
          dealers = Dealer.buildImagingStores();
        } else if ("*".equals(category)) {
          // A category matching none of these ("*" means all dealers) leaves the array empty, so
          // the map shows no markers.
          dealers = Dealer.buildAllDealers();
        }
        return dealers;
      } 

      @Override
      public View getContentView(Dealer[] dealers) {
        // show dealers on map
        SupportMapFragment mapFragment = 
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(fThis);

        // The map itself lives in the layout set below, so an empty view is returned here.
        return new View(fThis);
      }
    };
    
    setContentView(R.layout.dealers_map);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;
    int i = 0;
    for (Dealer d : dealers) {
      // X is used as latitude and Y as longitude, both narrowed to float.
      LatLng position = new LatLng(d.getX().floatValue(), d.getY().floatValue());
      Marker m = mMap.addMarker(new MarkerOptions()
              .position(position)
              .title(d.getName()));
      // Tags run 0, 1, 2… in array order; onMarkerClick looks up dealers[tag].
      m.setTag(i++);
    }
    // Fixed starting centre for the map, with the zoom kept at 5 or closer.
    LatLng c =  new LatLng(42.073762, 12.963867);
    mMap.moveCamera(CameraUpdateFactory.newLatLng(c));
    mMap.setMinZoomPreference(5.0f);
    mMap.setOnMarkerClickListener(this);
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    Log.d("dealermap", "marker: " + marker.getZIndex());
    // The tag set in onMapReady maps the marker back to its dealer.
    final Dealer dealer = dealers[(Integer)marker.getTag()];
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // the negative button only closes the dialog
        if (which == DialogInterface.BUTTON_POSITIVE) {
          Intent intent = new Intent(fThis, DealerDetailActivity.class);
          intent.putExtra("dealerId", dealer.getId());
          fThis.startActivity(intent);
        }
      }
    };
    AlertDialog.Builder builder = new AlertDialog.Builder(fThis);
    builder.setTitle(dealer.getName());
    builder.setMessage(dealer.getAddress() + " - " + dealer.getCity() + " (" + dealer.getState() + ")");
    builder.setPositiveButton(fThis.getString(R.string.open_detail), dialogClickListener)
      .setNegativeButton(fThis.getString(R.string.ok), dialogClickListener);
    builder.show();
    // Returning true consumes the click, so the map skips its default behaviour of centring on the
    // marker and opening its info window.
    return true;
  }
}

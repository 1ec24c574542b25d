/*
 * Builds the three kinds of dealers page as Views. A fixed list comes from
 * DealersHardcodedDescriptions, a category list is filled by a DelayedLayout with dealers of that
 * type, and a dealer's detail page is an HTML template filled in and shown in a WebView. In the
 * lists, each row carries an action string that the given PageActionListener receives on click.
 * The detail page exposes Java methods for calling, browsing and mapping to its script.
 */
package com.velvafen.eosapp.dealers;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.DelayedLayout;
import com.velvafen.eosapp.common.MessageView;
import com.velvafen.eosapp.common.TransparentListView;
import com.velvafen.eosapp.common.TransparentWebView;
import com.velvafen.eosapp.common.Utils;
import com.velvafen.eosapp.data.Dealer;

import java.net.URLEncoder;
import java.util.ArrayList;

public class DealersPageFactory {
  public static View createHardcodedPage(Context context, TransparentListView.PageActionListener pal, String hardcodedPage) {
    TransparentListView.ListItemDescription[] descriptions = DealersHardcodedDescriptions.createArrayForPage(context, hardcodedPage);

    return new TransparentListView(context,
        descriptions, pal, 0);
  }

  public static View createCategoryPage(Context context, TransparentListView.PageActionListener pal, String category) {
    final TransparentListView.PageActionListener fPal = pal;

    // The DelayedLayout is itself the returned View. getContentView builds the list from the
    // dealers that doLongOperation loaded.
    DelayedLayout<String, Dealer[]> dl = new DelayedLayout<String, Dealer[]>(context, category) {
      @Override
      public Dealer[] doLongOperation(String category) throws Exception {
        Dealer[] dealers = new Dealer[]{};
        // retrieve dealers
        if (Dealer.DealerType.PROFESSIONAL_IMAGING_PARTNER.toString().equals(category)) {
          dealers = Dealer.buildProfessionalImagingPartners();
        }
        // The checks are independent; a category matching none of them keeps the empty array.
        if (Dealer.DealerType.IMAGING_STORE.toString().equals(category)) {
          dealers = Dealer.buildImagingStores();
        }
        if ("*".equals(category)) {
          dealers = Dealer.buildAllDealers();
        }
        return dealers;
      }
      @Override
      public View getContentView(Dealer[] dealers) {
        Context context = getContext();
        View view;
        // A null or empty result shows the connection error message instead of an empty list.
        if (dealers == null || dealers.length == 0) {
          view = new MessageView(context, R.string.error_connection);
        } else {
          ArrayList<TransparentListView.ListItemDescription> descriptions = new ArrayList<TransparentListView.ListItemDescription>();
          for (Dealer d : dealers) {
            String text = d.getName();
            Drawable image = Dealer.getTypeIcon(context, d.getType());
            // Parsed by DealersFragment.actionPerformed: "dealerDetail_17" opens dealer 17.
            String action = "dealerDetail_" + d.getId();

            descriptions.add(new TransparentListView.ListItemDescription(text, image, action));
          }
          view = new TransparentListView(context,
              descriptions.toArray(new TransparentListView.ListItemDescription[]{}), fPal, 0);
        }
        return view;
      }
    };
    return dl;
  }

  @JavascriptInterface
  public static View createDealerDetailPage(Context context, TransparentListView.PageActionListener pal, Long dealerId) {
    // The dealer comes from Dealer's cache, not from a new load. The callbacks below also read d
    // after this method returns.
    final Dealer d = Dealer.getCachedDealer(dealerId);

    WebView wv = new TransparentWebView(context);
    WebSettings webSettings = wv.getSettings();
    webSettings.setJavaScriptEnabled(true);

    String content = Utils.readAsset(context, "html/dealer_detail.html");

    // The template is expected to hold two markers, giving a head, a body with placeholders
    // ${0}–${7}, and a tail. Only the body is filled; the three parts are rejoined without the
    // markers, so "H<!-- @ -->B ${1}<!-- @ -->T" becomes "HB Name" + "T".
    String[] pieces = content.split("<!-- @ -->");
    String html;

    switch (d.getType()) {
      case PROFESSIONAL_IMAGING_PARTNER:
        html = pieces[1].replace("${0}", "icons/ic_canon_pro_partner.png");
        break;
      case IMAGING_STORE:
        html = pieces[1].replace("${0}", "icons/ic_canon_imaging_partner.png");
        break;
      default:
        html = pieces[1].replace("${0}", "null.jpg");
        break;
    }

    // Each dealer field is HTML-escaped before it goes into the markup.
    html = html.replace("${1}", TextUtils.htmlEncode(d.getName()));
    html = html.replace("${2}", TextUtils.htmlEncode(d.getAddress()));
    html = html.replace("${3}", TextUtils.htmlEncode(d.getZipCode()));
    html = html.replace("${4}", TextUtils.htmlEncode(d.getCity()));
    html = html.replace("${5}", TextUtils.htmlEncode(d.getState()));
    html = html.replace("${6}", TextUtils.htmlEncode(d.getPhoneNumber()));
    html = html.replace("${7}", TextUtils.htmlEncode(d.getWebsite()));
    html = pieces[0] + html + pieces[2];

    final Context fContext = context;
    final Object callback = new Object() {

      @JavascriptInterface
      public void callPhoneNumber() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // Dashes, dots, slashes and spaces are stripped, so "06-12 34.5/6" dials "061234556".
        // ACTION_CALL places the call directly.
        intent.setData(Uri.parse("tel:" + d.getPhoneNumber().replace("-", "").replace(".", "").replace("/", "").replace(" ", "")));
        fContext.startActivity(intent);
      }

      @JavascriptInterface
      public void visitWebsite() {
        String website = d.getWebsite();
        if (website == null || website.length() == 0)
          return;
        if (!website.startsWith("http://") && !website.startsWith("https://"))
          website = "http://" + website;
        fContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(website)));
      }

      @JavascriptInterface
      public void showMap() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String lat = d.getX().toString();
        String lon = d.getY().toString();
        String escapedName = URLEncoder.encode(d.getName());
        // The geo URI centres on the dealer and labels the point with the URL-encoded name in
        // parentheses.
        intent.setData(Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon + "(" + escapedName + ")"));
        fContext.startActivity(intent);
      }
    };

    wv.loadDataWithBaseURL("file:///android_asset/html/", html, "text/html", "UTF-8", null);
    // The page's script reaches these methods as callback.callPhoneNumber(),
    // callback.visitWebsite() and callback.showMap().
    wv.addJavascriptInterface(callback, "callback");

    return wv;
  }
}

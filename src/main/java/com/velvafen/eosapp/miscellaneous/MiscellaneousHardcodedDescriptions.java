/*
 * Holds the fixed menu pages and link targets of the miscellaneous section, built in code.
 * createArrayForPage maps a page name to ListItemDescription rows, and each row carries an action
 * string that MiscellaneousFragment splits into type and argument. For example,
 * "hardcodedPage_tech" comes back here for the "tech" page. A static map supplies a sharing title
 * and URL for static HTML pages; MiscellaneousPageFactory reads it through
 * buildSharingParametersForStaticPage when it builds such a page.
 */
package com.velvafen.eosapp.miscellaneous;

import android.content.Context;
import android.content.res.Resources;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.TransparentListView.ListItemDescription;
import com.velvafen.eosapp.data.Term;

import java.util.HashMap;

public class MiscellaneousHardcodedDescriptions {
	/**
	 * These are the targets of list actions; each one is prefixed with "openLink_" or "pdfViewer_"
	 * where it is used.
	 */
	private static final String FLASH_WORK_PDF_URL = "http://software.photobrand-europe.example/files/documents/FlashWork_IT.pdf";
	private static final String FLASH_WORK_PDF_SIZE = "4.8";
	private static final String DL_OPTIMIZER_URL = "http://web.photobrand-jp.example/imaging/dlo/index.html";
	private static final String STAB_IMGS_URL = "http://web.photobrand-jp.example/imaging/lens/index.html";
	private static final String LENSBOOK_MICROSITE_URL = "http://web.photobrand-jp.example/imaging/l-lens/index.html";
	private static final String MACRO_PHOTOGRAPHY_PDF_URL = "http://software.photobrand-europe.example/files/documents/MACRO_Booklet_IT.pdf";
	private static final String MACRO_PHOTOGRAPHY_PDF_SIZE = "3.8";
	private static final String PICTURE_STYLE_URL = "http://web.photobrand-jp.example/imaging/picturestyle/";
	private static final String LEARN_URL = "http://www.photobrand-it.example/youconnect/learn/";
	private static final String SOCIALRANGE_URL = "http://www.photobrand-it.example/get-inspired/come-and-see/connected-wireless-products/";
	private static final String TECHNIQUE_URL = "http://www.photobrand-it.example/get-inspired/come-and-see/techniques/";
	private static final String CPNTUT_URL = "http://cpn.photobrand-europe.example/it/content/education/technical.do";
	private static final String CPNTIP_URL = "http://cpn.photobrand-europe.example/it/content/education/tipsandtricks.do?filter=reset";
	private static final String CPNINFOBANK_URL = "http://cpn.photobrand-europe.example/it/content/education/infobank.do";
	private static final String SERVICES_PHOTOLAB_URL = "http://ww3.photobrand-it.example/proimaging/0823032017_710230328011-2017-eos-app-promo_hdbook-11_0823032017_710230328011";
	private static final String SERVICES_IRISTA_URL = "https://www.irista.com/?WT.tsrc=nsosite";
	private static final String SERVICES_LIFECAKE_URL = "https://www.lifecake.com/";
	private static final String SERVICES_NYC_URL = "http://www.photobrand-it.example/youconnect/";
	private static final String SERVICES_CPS_URL = "https://www.photobrand-it.example/pro/professional-services/";
	private static final String SOCIAL_FACEBOOK_URL = "https://www.facebook.com/ExamplePhotoBrand/";
	private static final String SOCIAL_TWITTER_URL = "https://twitter.com/ExamplePhotoBrand";
	private static final String SOCIAL_INSTAGRAM_URL = "https://www.instagram.com/example.photobrand/";
	private static final String SOCIAL_YOUTUBE_URL = "http://www.youtube.com/examplephotobrand";
	private static final String SOCIAL_LINKEDIN_URL = "https://it.linkedin.com/company/example-photobrand";
	
	/**
	 * Keyed by the asset file name that follows "staticPage_" in an action. Each Term holds the
	 * share title in title and the share URL in its description field. The map is public and
	 * mutable, and the static initializer below fills it.
	 */
	public static HashMap<String, Term> sharingParametersForStaticPages = null;
	
	static {
		sharingParametersForStaticPages = new HashMap<String, Term>();
		sharingParametersForStaticPages.put("services_academy.html", new Term("Photo Academy", "http://mobile.promoagency.example/mobile/m_academy.htm"));
		sharingParametersForStaticPages.put("social_youconnect.html", new Term("YouConnect", "http://newsletter.photobrand-europe.example/web/locale/it-IT/register.aspx?rl=it-it&rp=/youconnect_newsletter/"));
	}
	

	/**
	 * Any unknown page name, null included, matches no branch and yields the empty array, so the
	 * list shows no rows. Rows on "utilities_how_to" and "tech" pass a second string resource as a
	 * subtitle; the other pages pass only a title.
	 */
	public static ListItemDescription[] createArrayForPage(Context c, String pageName) {
		final Resources r = c.getResources();
		ListItemDescription[] descriptions = new ListItemDescription[0];
		
		// Every row here opens another in-app page. The database pages are built by
		// MiscellaneousPageFactory.createDatabasePage, while "hardcodedPage_tech" and
		// "hardcodedPage_utilities_how_to" come back to the branches below.
		if ("utilities".equals(pageName)) {
			descriptions = new ListItemDescription[] {
					new ListItemDescription(r, R.string.utilities_chooseproducts, R.drawable.ic_utilities_how_to, "databasePage_chooseproducts"),
					new ListItemDescription(r, R.string.utilities_tech, R.drawable.ic_utilities_how_to, "hardcodedPage_tech"),
					new ListItemDescription(r, R.string.utilities_how_to, R.drawable.ic_utilities_how_to, "hardcodedPage_utilities_how_to"),
					new ListItemDescription(r, R.string.utilities_beinspired, R.drawable.ic_utilities_how_to, "databasePage_beinspired"),
					new ListItemDescription(r, R.string.utilities_links, R.drawable.ic_utilities_links, "databasePage_links"),
					new ListItemDescription(r, R.string.utilities_appcanon, R.drawable.ic_utilities_appcanon, "databasePage_appcanonandroid"),
			};
		} else if ("utilities_how_to".equals(pageName)) {
			descriptions = new ListItemDescription[] {
					new ListItemDescription(r, R.string.utilities_learn, R.string.utilities_sub_learn, R.drawable.ic_utilities_how_to, "openLink_" + LEARN_URL),
					new ListItemDescription(r, R.string.utilities_socialrange, R.string.utilities_sub_socialrange, R.drawable.ic_utilities_how_to, "openLink_" + SOCIALRANGE_URL),
					new ListItemDescription(r, R.string.utilities_technique, R.string.utilities_sub_technique, R.drawable.ic_utilities_how_to, "openLink_" + TECHNIQUE_URL),
					new ListItemDescription(r, R.string.utilities_cpntut, R.string.utilities_sub_cpntut, R.drawable.ic_utilities_how_to, "openLink_" + CPNTUT_URL),
					new ListItemDescription(r, R.string.utilities_cpntip, R.string.utilities_sub_cpntip, R.drawable.ic_utilities_how_to, "openLink_" + CPNTIP_URL),
					new ListItemDescription(r, R.string.utilities_cpninfobank, R.string.utilities_sub_cpninfobank, R.drawable.ic_utilities_how_to, "openLink_" + CPNINFOBANK_URL)
			};
		} else if ("tech".equals(pageName)) {
			// Actions are mixed on this page. The "pdfViewer_" row opens its URL through the
			// document viewer in MiscellaneousFragment. "databasePage_lensbook" opens a list whose
			// rows all use the PDF action, and "openLink_" rows go straight to a browser.
			descriptions = new ListItemDescription[] {
					new ListItemDescription(r, R.string.utilities_lens_book_m, R.string.utilities_sub_lens_book_m, R.drawable.ic_utilities_pdf, "openLink_" + LENSBOOK_MICROSITE_URL),
					new ListItemDescription(r, R.string.utilities_lens_book, R.string.utilities_sub_lens_book, R.drawable.ic_utilities_pdf_group, "databasePage_lensbook"),
					new ListItemDescription(r, R.string.utilities_stab_imgs, R.string.utilities_sub_stab_imgs, R.drawable.ic_utilities_pdf, "openLink_" + STAB_IMGS_URL),
					new ListItemDescription(r, R.string.utilities_flash_work, R.string.utilities_sub_flash_work, R.drawable.ic_utilities_pdf, "pdfViewer_" + FLASH_WORK_PDF_URL),
					new ListItemDescription(r, R.string.utilities_picture_style, R.string.utilities_sub_picture_style, R.drawable.ic_utilities_picture_style, "openLink_" + PICTURE_STYLE_URL),
					new ListItemDescription(r, R.string.utilities_dloptimizer, R.string.utilities_sub_dloptimizer, R.drawable.ic_utilities_pdf, "openLink_" + DL_OPTIMIZER_URL)
			};
		} else if ("services".equals(pageName)) {
			// The academy row is the only static asset page here. Its file name
			// "services_academy.html" matches a key in sharingParametersForStaticPages, so that
			// page gets a share title and URL.
			descriptions = new ListItemDescription[] {
					new ListItemDescription(r, R.string.services_academy, R.drawable.ic_services_academy, "staticPage_services_academy.html"),
					new ListItemDescription(r, R.string.services_photolab, R.drawable.ic_services_photolab, "openLink_" + SERVICES_PHOTOLAB_URL),
					new ListItemDescription(r, R.string.services_irista, R.drawable.ic_irista, "openLink_" + SERVICES_IRISTA_URL),
					new ListItemDescription(r, R.string.services_lifecake, R.drawable.ic_lifecake, "openLink_" + SERVICES_LIFECAKE_URL),
					new ListItemDescription(r, R.string.services_nyc, R.drawable.ic_social_youconnect, "openLink_" + SERVICES_NYC_URL),
					new ListItemDescription(r, R.string.services_cps, R.drawable.ic_services_cps, "openLink_" + SERVICES_CPS_URL)
			};
		} else if ("social".equals(pageName)) {
			descriptions = new ListItemDescription[] {
					new ListItemDescription(r, R.string.social_facebook, R.drawable.ic_social_facebook, "openLink_" + SOCIAL_FACEBOOK_URL),
					new ListItemDescription(r, R.string.social_twitter, R.drawable.ic_social_twitter, "openLink_" + SOCIAL_TWITTER_URL),
					new ListItemDescription(r, R.string.social_instagram, R.drawable.ic_social_instagram, "openLink_" + SOCIAL_INSTAGRAM_URL),
					new ListItemDescription(r, R.string.social_youtube, R.drawable.ic_social_youtube, "openLink_" + SOCIAL_YOUTUBE_URL),
					new ListItemDescription(r, R.string.social_linkedin, R.drawable.ic_social_linkedin, "openLink_" + SOCIAL_LINKEDIN_URL),
			};
		}
		
		return descriptions;
	}

	/**
	 * Never returns null. A name without an entry gets a Term with null title and description, and
	 * createStaticPage passes those nulls on, the same values MiscellaneousFragment sets before
	 * building any page.
	 */
	public static Term buildSharingParametersForStaticPage(String pageName) {
		Term t = sharingParametersForStaticPages.get(pageName);
		
		return t != null ? t : new Term(null, null);
	}
}

/*
 * Downloads news from an RSS feed and events and promotions from two XML feeds, and turns each
 * entry into a NewsPromoEvent. Every built entry is also stored in a static SparseArray under a
 * running integer id. The public builders return whole feeds, while the find methods keep only
 * entries dated after a timestamp read from a local file. The parsers and the cache lookup are
 * static synchronized methods, so they share the class lock whenever they touch the cache. A
 * failed download or parse gives null from the builders and an empty list from the find methods.
 */
package com.velvafen.eosapp.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;

import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.Utils;

import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class NewsPromoEvent implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private static final String NEWS_RSS_URL = "http://www.vendor-site.example/About_Us/Press_Centre/Press_Releases/Consumer_news/rss.asp";
	private static final String EVENTS_XML_URL = "https://feeds.vendor-site.example/export/promo-events/events.xml";
	private static final String PROMOS_XML_URL = "https://feeds.vendor-site.example/export/promo-events/promos.xml";

	public static enum NewsPromoEventType
	{
		NEWS, PROMO, EVENT
	};

	/**
	 * Nothing here clears this cache, so it grows with every build. An entry's id is the cache
	 * size at the moment the entry was built.
	 */
	private static SparseArray<NewsPromoEvent> cache = new SparseArray<NewsPromoEvent>();

	Integer id;
	NewsPromoEventType type;
	String title;
	String description;
	String url;
	String publishDate;

	
	public static ArrayList<NewsPromoEvent> findRecentNews(Context c)
	{
		NewsPromoEvent[] allNews = buildFromRSS(NEWS_RSS_URL);
		
		ArrayList<NewsPromoEvent> recentNews = new ArrayList<NewsPromoEvent>();
		if (allNews != null)
		{
			// The stored timestamp sets the cutoff. When none is stored, the cutoff is the current
			// time, so only entries dated in the future pass.
			Date localDate = Utils.loadTimestampFromFile(c, "newsLastUpdate");
			
			Date date;
			if (localDate == null)
				date = new Date();
			else
				date = localDate;
			
			for(NewsPromoEvent current : allNews)
			{
				// Entries with no publish date are skipped before parsing. The rest are parsed
				// with the news date pattern and must fall strictly after the cutoff.
				if (current.publishDate != null && !"".equals(current.publishDate))
					if (Utils.timestampToDate(current.publishDate, Utils.DATE_PATTERN_NEWS).after(date))
						recentNews.add(current);
			}
		}
		
		return recentNews;
	}

	public static ArrayList<NewsPromoEvent> findRecentEvents(Context c)
	{
		NewsPromoEvent[] allEvents = buildFromXML(EVENTS_XML_URL);
		
		ArrayList<NewsPromoEvent> recentEvents = new ArrayList<NewsPromoEvent>();
		if (allEvents != null)
		{
			Date localDate = Utils.loadTimestampFromFile(c, "eventsLastUpdate");
			
			Date date;
			if (localDate == null)
				date = new Date();
			else
				date = localDate;
			
			for(NewsPromoEvent current : allEvents)
			{
				// Same filter as for news, except the cutoff comes from the events timestamp file.
				// Dates use the promo/event pattern, the same one buildFromXML uses to read
				// pubblicationDate.
				if (current.publishDate != null && !"".equals(current.publishDate))
					if (Utils.timestampToDate(current.publishDate, Utils.DATE_PATTERN_PROMOEVENT).after(date))
						recentEvents.add(current);
			}
		}
		
		return recentEvents;
	}
	
	public static NewsPromoEvent[] buildAllNews()
	{
		return buildFromRSS(NEWS_RSS_URL);
	}

	public static NewsPromoEvent[] buildAllEvents()
	{
		return buildFromXML(EVENTS_XML_URL);
	}

	public static NewsPromoEvent[] buildAllPromos()
	{
		return buildFromXML(PROMOS_XML_URL);
	}

	private static synchronized NewsPromoEvent[] buildFromXML(String xmlUrl)
	{
		String xml = Utils.readURL(xmlUrl);
		if (xml == null)
			return null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			Document doc = db.parse(is);

			ArrayList<NewsPromoEvent> ret = new ArrayList<NewsPromoEvent>();

			// A single formatter parses both the publication and expiry attributes of every entry.
			SimpleDateFormat sdf = new SimpleDateFormat(Utils.DATE_PATTERN_PROMOEVENT);

			NodeList promoevents = doc.getElementsByTagName("promoevent");

			for (int i = 0; i < promoevents.getLength(); i++)
			{
				Node promoevent = promoevents.item(i);
				NodeList attributes = promoevent.getChildNodes();

				NewsPromoEvent npe = new NewsPromoEvent();
				// ids run on across builds of every feed, so an id listed earlier still finds its own entry
				npe.id = cache.size();
				
				// If an attribute is missing, getNamedItem returns null. The resulting exception,
				// like a ParseException, ends the whole build with null, not just this entry.
				Date published = sdf.parse(promoevent.getAttributes().getNamedItem("pubblicationDate").getNodeValue());
				Date expires = sdf.parse(promoevent.getAttributes().getNamedItem("expiryDate").getNodeValue());
				
				// skip entries that are not yet published or already expired
				if (new Date().before(published) || new Date().after(expires))
					continue;

				// Entries that reach this line are inside their date window. A skipped entry is
				// never cached, so the next entry gets the same cache.size() id.
				npe.publishDate = promoevent.getAttributes().getNamedItem("pubblicationDate").getNodeValue();
				npe.title = promoevent.getAttributes().getNamedItem("title").getNodeValue();

				String category = promoevent.getAttributes().getNamedItem("category").getNodeValue();
				// Any category other than these two leaves type null.
				if ("Promozioni".equals(category))
					npe.type = NewsPromoEventType.PROMO;
				else if ("Eventi".equals(category))
					npe.type = NewsPromoEventType.EVENT;

				// Child nodes include text and whitespace nodes, but only elements named abstract
				// or link are read. If an element repeats, the later value overwrites the earlier
				// one.
				for (int j = 0; j < attributes.getLength(); j++)
				{
					Node attribute = attributes.item(j);
					String key = attribute.getNodeName();
					String value = attribute.getTextContent();

					if ("abstract".equals(key))
						npe.description = value;
					if ("link".equals(key))
						npe.url = value;
				}

				// The entry is cached before the array is returned, so getCachedNewsPromoEvent can
				// find it by the id the caller received.
				cache.put(npe.getId(), npe);

				ret.add(npe);
			}

			return ret.toArray(new NewsPromoEvent[] {});
		}
		catch (Exception e)
		{
			// Any failure in parser setup, parsing or attribute access is logged here, and the
			// method then falls through to return null.
			Log.d(null, Log.getStackTraceString(e));
		}

		return null;
	}

	private static synchronized NewsPromoEvent[] buildFromRSS(String rssUrl)
	{
		String rss = Utils.readURL(rssUrl);
		if (rss == null)
			return null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(rss));
			Document doc = db.parse(is);

			ArrayList<NewsPromoEvent> ret = new ArrayList<NewsPromoEvent>();

			NodeList items = doc.getElementsByTagName("item");

			for (int i = 0; i < items.getLength(); i++)
			{
				Node item = items.item(i);
				NodeList attributes = item.getChildNodes();

				NewsPromoEvent npe = new NewsPromoEvent();
				// Every RSS item is typed as news, and no publish or expiry window is applied,
				// unlike the XML feed entries.
				npe.type = NewsPromoEventType.NEWS;
				// ids run on across builds of every feed, so an id listed earlier still finds its own entry
				npe.id = cache.size();

				for (int j = 0; j < attributes.getLength(); j++)
				{
					Node attribute = attributes.item(j);
					String key = attribute.getNodeName();
					String value = attribute.getTextContent();

					if ("title".equals(key))
						npe.title = value;
					if ("description".equals(key))
						npe.description = value;
					if ("link".equals(key))
						npe.url = value.trim().replace("\n", "").replace("\t", "");
					if ("pubDate".equals(key))
						npe.publishDate = value;
				}

				cache.put(npe.getId(), npe);

				ret.add(npe);
			}

			return ret.toArray(new NewsPromoEvent[] {});
		}
		catch (Exception e)
		{
			Log.d(null, Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * Narrows the Long id to an int to index the cache. An unknown id returns null.
	 */
	public static synchronized NewsPromoEvent getCachedNewsPromoEvent(Long id)
	{
		return cache.get(id.intValue());
	}
	
	public static Drawable getTypeIcon(Context c, NewsPromoEvent.NewsPromoEventType type)
	{
		// NEWS and EVENT use the same events icon; only PROMO has its own.
		switch (type)
		{
			case NEWS:
				return c.getResources().getDrawable(R.drawable.ic_events_default);
			case PROMO:
				return c.getResources().getDrawable(R.drawable.ic_promo_default);
			case EVENT:
				return c.getResources().getDrawable(R.drawable.ic_events_default);
			default:
				return null;
		}
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public NewsPromoEventType getType()
	{
		return type;
	}

	public void setType(NewsPromoEventType type)
	{
		this.type = type;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPublishDate()
	{
		return publishDate;
	}

	public void setPublishDate(String publishDate)
	{
		this.publishDate = publishDate;
	}

}

/*
 * Downloads the dealers XML, parses each dealer element into a Dealer and keeps every parsed
 * dealer in a static cache keyed by its position in the file. The three public build methods
 * differ only in the type filter they pass to buildFromXML. getCachedDealer looks a dealer up from
 * the last build, so a build must run before a lookup can return anything.
 */
package com.velvafen.eosapp.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;

import com.velvafen.eosapp.Application;
import com.velvafen.eosapp.R;
import com.velvafen.eosapp.common.Utils;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Dealer
{
	private static final String DEALERS_XML_URL = Application.PROTOCOL + "://" + Application.HOSTNAME + "/dealers.xml";

	public static enum DealerType
	{
		PROFESSIONAL_IMAGING_PARTNER, IMAGING_STORE
	};

	/**
	 * Shared by buildFromXML and getCachedDealer, which are both synchronized on the class, so a
	 * lookup never sees a rebuild in progress.
	 */
	private static SparseArray<Dealer> cache = new SparseArray<Dealer>();

	Integer id;
	DealerType type;
	String name;
	String address;
	String zipCode;
	String city;
	String state;
	String phoneNumber;
	String website;
	Double x;
	Double y;

	public static Dealer[] buildProfessionalImagingPartners()
	{
		return buildFromXML(DealerType.PROFESSIONAL_IMAGING_PARTNER);
	}

	public static Dealer[] buildImagingStores()
	{
		return buildFromXML(DealerType.IMAGING_STORE);
	}

	public static Dealer[] buildAllDealers()
	{
		return buildFromXML(null);
	}

	/**
	 * Every dealer of the file goes into the cache; only those of the given type (all for null)
	 * are returned. A failed download gives null.
	 */
	private static synchronized Dealer[] buildFromXML(DealerType onlyType)
	{
		String xml = Utils.readURL(DEALERS_XML_URL);
		if (xml == null)
			return null;

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xml));
			Document doc = db.parse(is);

			ArrayList<Dealer> ret = new ArrayList<Dealer>();

			// Cleared only once the XML has parsed, so a failed download or an unparsable document
			// leaves the previous dealers in place.
			cache.clear();

			NodeList dealers = doc.getElementsByTagName("dealer");

			for (int i = 0; i < dealers.getLength(); i++)
			{
				// The child nodes include whitespace text nodes; their names match none of the
				// keys below, so they are ignored.
				NodeList attributes = dealers.item(i).getChildNodes();

				Dealer d = new Dealer();
				// The id is the index among all dealers, not among those returned. In a file of a
				// partner, a store and a partner, the second partner has id 2 but is element 1 of
				// the partners array.
				d.id = i;

				for (int j = 0; j < attributes.getLength(); j++)
				{
					Node attribute = attributes.item(j);
					String key = attribute.getNodeName();
					String value = attribute.getTextContent();

					// A type text that is not a DealerType name makes valueOf throw, and the catch
					// then returns null for the whole list.
					if ("type".equals(key))
						d.type = DealerType.valueOf(value);
					if ("name".equals(key))
						d.name = value;
					if ("address".equals(key))
						d.address = value;
					if ("zipCode".equals(key))
						d.zipCode = value;
					if ("city".equals(key))
						d.city = value;
					if ("state".equals(key))
						d.state = value;
					if ("phoneNumber".equals(key))
						d.phoneNumber = value;
					if ("website".equals(key))
						d.website = value;
					if ("x".equals(key))
						d.x = Double.valueOf(value);
					if ("y".equals(key))
						d.y = Double.valueOf(value);
				}

				cache.put(d.getId(), d);

				if (onlyType == null || onlyType == d.type)
					ret.add(d);
			}

			return ret.toArray(new Dealer[] {});
		}
		catch (Exception e)
		{
			Log.d(null, Log.getStackTraceString(e));
		}

		return null;
	}

	/**
	 * The Long id is narrowed to int to match the SparseArray key; an id not in the cache gives
	 * null.
	 */
	public static synchronized Dealer getCachedDealer(Long id)
	{
		return cache.get(id.intValue());
	}

	public static Drawable getTypeIcon(Context c, DealerType type)
	{
		switch (type)
		{
			case PROFESSIONAL_IMAGING_PARTNER:
				return c.getResources().getDrawable(R.drawable.ic_dealers_pip);
			case IMAGING_STORE:
				return c.getResources().getDrawable(R.drawable.ic_dealers_is);
			default:
				return null;
		}
	}

	public Integer getId()
	{
		return id;
	}

	public DealerType getType()
	{
		return type;
	}

	public String getName()
	{
		return name;
	}

	public String getAddress()
	{
		return address;
	}

	public String getZipCode()
	{
		return zipCode;
	}

	public String getCity()
	{
		return city;
	}

	public String getState()
	{
		return state;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getWebsite()
	{
		return website;
	}

	public Double getX()
	{
		return x;
	}

	public Double getY()
	{
		return y;
	}
}

/*
 * Loads the in-app purchase catalogue from the XML asset resWanwan/database/iap.xml into a map of
 * ItemData keyed by each iap element's id. Each non-empty attribute is copied into its matching
 * payment-code or price field. The rmb price is also converted into a whole-unit amount.
 */
package com.valnetec.entertainment.fatalrace;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PayData {
	/**
	 * One purchasable item. A field stays null, or false or 0 for primitives, when its attribute
	 * is absent or empty.
	 */
	public static class ItemData {
		public String id = null;

		public String cmPayCode = null;
		public boolean cmIsRepeated;
		public int cmType;

		public String alipayMoney;
		public String alipayName;

		public String desc;
		public String rmb;
		public String qhMoney;

		public String mmPayCode;
		public String unicomPayCode; // Unicom ID = "cuindex_carrier"
		public String unicomChannelPayCode; // Unicom Channel ID = "cuindex"
		public String telecomChannelPayCode;
		public String telecomCarrierPayCode;

		public String miPayCode;
		public String dyID;
		public String dyPrice;

		public String telecomTVID;
		public String thaiGooglePlayID; // Thai GooglePay
		public String gameViewID;
	}

	/**
	 * Parses the asset synchronously and returns a new PayData. Exceptions from opening the asset,
	 * from XML parsing or from number parsing propagate to the caller.
	 */
	static public PayData readPayData(Context context) throws Exception {
		InputStream inputStream = null;
		// Read pay configuration file.
		try {
			PayData payData = new PayData();

			String fileName = "resWanwan" + "/database/" + "iap.xml";
			inputStream = context.getAssets().open(fileName);
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputStream);
			// normalize merges adjacent text nodes, so the DOM is in a predictable form before it
			// is read.
			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName("iap");
			for (int i = 0; i < nList.getLength(); ++i) {
				Node nNode = nList.item(i);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					ItemData itemData = new ItemData();
					itemData.id = eElement.getAttribute("id");
					// DOM getAttribute returns an empty string for an absent attribute, so each
					// isEmpty check means "set only if present and non-empty".
					if (!eElement.getAttribute("cmgindex").isEmpty())
						itemData.cmPayCode = eElement.getAttribute("cmgindex");
					if (!eElement.getAttribute("cmgisrepeated").isEmpty())
						itemData.cmIsRepeated = Boolean.parseBoolean(eElement
								.getAttribute("cmgisrepeated"));
					if (!eElement.getAttribute("cm_protype").isEmpty()) {
						// Integer.parseInt throws NumberFormatException if the value is not an
						// integer, and this aborts the whole load.
						itemData.cmType = Integer.parseInt(eElement
								.getAttribute("cm_protype"));
					}

					if (!eElement.getAttribute("mmindex").isEmpty())
						itemData.mmPayCode = eElement.getAttribute("mmindex");

					if (!eElement.getAttribute("cuindex_carrier").isEmpty())
						itemData.unicomPayCode = eElement
								.getAttribute("cuindex_carrier");

					if (!eElement.getAttribute("cuindex").isEmpty())
						itemData.unicomChannelPayCode = eElement
								.getAttribute("cuindex");

					if (!eElement.getAttribute("ctindex").isEmpty())
						itemData.telecomChannelPayCode = eElement
								.getAttribute("ctindex");
					if (!eElement.getAttribute("ctindex_carrier").isEmpty())
						itemData.telecomCarrierPayCode = eElement
								.getAttribute("ctindex_carrier");

					// The same desc attribute also fills desc below.
					if (!eElement.getAttribute("desc").isEmpty())
						itemData.alipayName = eElement.getAttribute("desc");
					if (!eElement.getAttribute("rmb").isEmpty()) {
						itemData.qhMoney = eElement.getAttribute("rmb");

						// Integer division truncates. For example, rmb="600" gives qhMoney "600"
						// and alipayMoney/rmb "6", and rmb="650" also gives "6".
						int rmb = Integer.parseInt(eElement.getAttribute("rmb"));
						rmb /= 100;
						itemData.alipayMoney = Integer.toString(rmb);
						itemData.rmb = itemData.alipayMoney;
					}
					if (!eElement.getAttribute("desc").isEmpty())
						itemData.desc = eElement.getAttribute("desc");

					if (!eElement.getAttribute("mipcode").isEmpty())
						itemData.miPayCode = eElement.getAttribute("mipcode");

					if (!eElement.getAttribute("dy_id").isEmpty())
						itemData.dyID = eElement.getAttribute("dy_id");

					if (!eElement.getAttribute("dy_price").isEmpty())
						itemData.dyPrice = eElement.getAttribute("dy_price");

					if (!eElement.getAttribute("cttvindex").isEmpty())
						itemData.telecomTVID = eElement
								.getAttribute("cttvindex");
					
					if (!eElement.getAttribute("googleplay").isEmpty())
						itemData.thaiGooglePlayID = eElement
								.getAttribute("googleplay");

					if (!eElement.getAttribute("gameview").isEmpty())
						itemData.gameViewID = eElement
								.getAttribute("gameview");
					
					// If two elements share an id, the later one replaces the earlier one in the
					// map.
					payData.data.put(itemData.id, itemData);
				}
			}

			return payData;
		} finally {
			if (inputStream != null)
				inputStream.close();
		}
	}

	public HashMap<String, ItemData> data = new HashMap<String, ItemData>();
}

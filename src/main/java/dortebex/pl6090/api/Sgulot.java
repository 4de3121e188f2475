/*
 * Parses an XML response into a list of Sgulot entries, one per item element. Both fields start as
 * "". The public template is an empty instance on which parseList can be invoked.
 */
package dortebex.pl6090.api;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import dortebex.pl6090.utils.ListEntity;

/**
 * Parsed from an item element with title and description children.
 */
public class Sgulot implements ListEntity {

	public final static Sgulot template = new Sgulot();

	private String title = "";
	private String description = "";

	public Sgulot() {

	}

	public Sgulot(String title, String description) {
		this.title = title;
		this.description = description;
	}

	/**
	 * insideItem opens on an item start tag and closes on its end tag, where a new entry is
	 * appended from the two collected values. currentTag comes from start tags inside an item and
	 * is cleared by every end tag, so stray whitespace is not stored. Responses without item
	 * elements give an empty list. Example: two items produce two entries in document order.
	 */
	public List<ListEntity> parseList(String responseText) throws XmlPullParserException, IOException {
		String itemTitle = null;
		String itemDescription = null;

		XmlPullParserFactory factoryInstance = XmlPullParserFactory.newInstance();

		XmlPullParser parser = factoryInstance.newPullParser();

		parser.setInput(new StringReader(responseText));
		int event = parser.getEventType();
		boolean insideItem = false;
		String currentTag = null;

		// Default capacity; the list grows with the item count.
		List<ListEntity> sgulotList = new ArrayList<ListEntity>();

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				if (insideItem)
					currentTag = parser.getName();
				if (parser.getName().equals("item")) {
					insideItem = true;
				}
			} else if (event == XmlPullParser.END_TAG) {
				currentTag = "";
				if (parser.getName().equals("item")) {
					insideItem = false;
					sgulotList.add(new Sgulot(itemTitle, itemDescription));
				}
			} else if (event == XmlPullParser.TEXT && insideItem) {
				if ("title".equals(currentTag)) {
					itemTitle = parser.getText();
				} else if ("description".equals(currentTag)) {
					itemDescription = parser.getText();
				}

			}

			event = parser.next();
		}

		return sgulotList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}

package dortebex.pl6090.api;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import dortebex.pl6090.utils.ImageCache;
import dortebex.pl6090.utils.ListEntity;

/**
 * An expert, parsed from an item element with title, subtitle, description, img_url, gender and
 * extension children. The parsed list also holds the FIRST, CALL and LAST marker rows, where
 * IndexActivity.getItemViewType expects them.
 */
public class Index implements ListEntity {

	/**
	 * Shared marker rows with empty fields; the same instances go into every parsed list.
	 */
	public final static Index FIRST = new Index();
	public final static Index CALL = new Index();
	public final static Index LAST = new Index();

	private String title = "";
	private String subtitle = "";
	private String description = "";
	private String imageUrl = "";
	private String gender = "";
	private String extension = "";
	private ImageCache<String> imageCache = new ImageCache<String>();

	public Index() {

	}

	public Index(String title, String subtitle, String description, String imageUrl, String gender, String extension) {
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
		this.imageUrl = imageUrl;
		this.gender = gender;
		this.extension = extension;
	}

	/**
	 * FIRST comes at position 0 and LAST at the end; before an expert that would stand at a
	 * position divisible by 4, CALL takes that position. As in the sibling entities, a child that
	 * an item lacks keeps the previous item's text.
	 */
	public List<ListEntity> parseList(String responseText) throws XmlPullParserException, IOException {
		// Not reset between items. A child an item lacks repeats the previous item's text, and
		// before the first item it is null.
		String itemTitle = null;
		String itemSubtitle = null;
		String itemDescription = null;
		String itemImageUrl = null;
		String itemGender = null;
		String itemExtension = null;

		XmlPullParserFactory factoryInstance = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factoryInstance.newPullParser();

		parser.setInput(new StringReader(responseText));
		int event = parser.getEventType();
		boolean insideItem = false;
		String currentTag = null;

		List<ListEntity> indexList = new ArrayList<ListEntity>();
		indexList.add(FIRST);

		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				// currentTag is set only inside an item, so text outside items is ignored.
				if (insideItem)
					currentTag = parser.getName();
				if (parser.getName().equals("item")) {
					insideItem = true;
				}
			} else if (event == XmlPullParser.END_TAG) {
				// Clearing it on every end tag keeps the whitespace between children from
				// overwriting the last field.
				currentTag = "";
				if (parser.getName().equals("item")) {
					insideItem = false;
					// With FIRST at 0, experts fill 1 to 3. At size 4, CALL goes to 4 and the
					// fourth expert to 5. The next CALL goes to 8.
					if (indexList.size() % 4 == 0)
						indexList.add(CALL);
					indexList.add(new Index(itemTitle, itemSubtitle, itemDescription, itemImageUrl, itemGender, itemExtension));
				}
			} else if (event == XmlPullParser.TEXT && insideItem) {
				if ("title".equals(currentTag)) {
					itemTitle = parser.getText();
				} else if ("subtitle".equals(currentTag)) {
					itemSubtitle = parser.getText();
				} else if ("description".equals(currentTag)) {
					itemDescription = parser.getText();
				} else if ("img_url".equals(currentTag)) {
					itemImageUrl = parser.getText();
				} else if ("gender".equals(currentTag)) {
					itemGender = parser.getText();
				} else if ("extension".equals(currentTag)) {
					itemExtension = parser.getText();
				}
			}

			event = parser.next();
		}

		// An answer without items still gives [FIRST, LAST].
		indexList.add(LAST);
		return indexList;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getGender() {
		return gender;
	}

	public String getExtension() {
		return extension;
	}

	public ImageCache<String> getImageCache() {
		return imageCache;
	}
}

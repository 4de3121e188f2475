/*
 * Parses a single card from an XML response. The text of the title, eng_title, img_url and
 * description elements inside an item element is collected and returned as a new CardInfo. The
 * public string constants are not used by the parsing. The shared empty template gives callers an
 * instance to call parseEntity on, since parseEntity reads no fields of its own.
 */
package dortebex.pl6090.api;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import dortebex.pl6090.utils.SingleEntity;

public class CardInfo implements SingleEntity {
	
	public final static String IMAGE_URL = "cardInfo.imageUrl";
	public final static String TITLE = "cardInfo.title";
	public final static String ENGLISH_TITLE = "cardInfo.englishTitle";
	public final static String DESCRIPTION = "cardInfo.description";
	
	private String imageUrl;
	private String title, englishTitle, description;
	
	/**
	 * Empty instance returned by getTemplate; parseEntity always builds a fresh object, so this
	 * one is never filled by parsing.
	 */
	private final static CardInfo template = new CardInfo();
	
	public CardInfo () { 
		
	}
	
	public CardInfo (String imageUrl, String title, String englishTitle, String description) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.englishTitle = englishTitle;
		this.description = description;
	}
	
	/**
	 * Walks the pull-parser events once. currentTag is set only for start tags seen while already
	 * inside an item, so the item tag itself never becomes current. Each end tag clears it, so
	 * whitespace between children is ignored. With several items, the last text seen for each
	 * field wins, and a missing field stays null. Example:
	 * <item><title>A</title><img_url>u</img_url></item> gives title "A", image url "u", and a null
	 * English title and description.
	 */
	public SingleEntity parseEntity(String responseText) throws Exception {
		
		String cardImageUrl = null;
		String cardTitle = null;
		String cardEnglishTitle = null;
		String cardDescription = null;
					
	    XmlPullParserFactory factoryInstance = XmlPullParserFactory.newInstance();
	    XmlPullParser parser = factoryInstance.newPullParser();

	    parser.setInput(new StringReader(responseText));
	    int event = parser.getEventType();
	    boolean insideItem = false;
	    String currentTag = null;
	
	    while (event != XmlPullParser.END_DOCUMENT) {
		
			if(event == XmlPullParser.START_TAG) {
			    if (insideItem)
			        currentTag = parser.getName();
			    if (parser.getName().equals("item")) {
			    	insideItem = true;
				}
		    } else if(event == XmlPullParser.END_TAG) {
		    	currentTag = "";
			    if (parser.getName().equals("item")) {
			    	insideItem = false;
				}
		    } else if(event == XmlPullParser.TEXT && insideItem) {
		        if ("title".equals(currentTag)) {
		        	 cardTitle = parser.getText();
		        } else if ("eng_title".equals(currentTag)) {
		        	cardEnglishTitle = parser.getText();
		        } else if ("img_url".equals(currentTag)) {
		        	cardImageUrl = parser.getText();
		        } else if ("description".equals(currentTag)) {
		        	// Every ❖ character in the description is swapped for a space, so "a❖b"
		        	// becomes "a b".
		        	cardDescription = parser.getText().replace('❖', ' ');
		        } 
			           
			}
			
		    event = parser.next();
		}
			
		return  new CardInfo(cardImageUrl, cardTitle, cardEnglishTitle, cardDescription);
				     	
	}
		
	public CardInfo getTemplate() {
		return template;
	}

	/**
	 * @return the imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}
	/**
	 * @param imageUrl the imageUrl to set
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the englishTitle
	 */
	public String getEnglishTitle() {
		return englishTitle;
	}
	/**
	 * @param englishTitle the englishTitle to set
	 */
	public void setEnglishTitle(String englishTitle) {
		this.englishTitle = englishTitle;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}


	

}

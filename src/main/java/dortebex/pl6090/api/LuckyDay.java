/*
 * Parses an XML response into a list of LuckyDay entries, one per item element, each holding the
 * text of its title, description and hours children. The public empty template offers an instance
 * on which parseList can be called, since the method reads no instance fields. Fields default to
 * "" until set.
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

public class LuckyDay implements ListEntity {
	
	private String title = "";
	private String description = "";
	private String hours = "";
	
	public final static LuckyDay template = new LuckyDay();
	
	public LuckyDay () {
		
	}
	
	public LuckyDay (String title, String description, String hours) {
		this.title = title;
		this.description = description;
		this.hours = hours;
	}
	
	/**
	 * Text is stored only while insideItem is true and currentTag names one of the three children.
	 * currentTag is reset to "" by every end tag, and at each closing item tag the collected
	 * values become a new entry. Example: <item><title>X</title><hours>9</hours></item> yields one
	 * entry with title "X", hours "9" and a null description. No item elements means an empty
	 * list.
	 */
	public List<ListEntity> parseList(String responseText) throws XmlPullParserException, IOException {
		String luckyDayTitle = null;
		String luckyDayDescription = null;
		String luckyDayHours = null;
		
	    XmlPullParserFactory factoryInstance = XmlPullParserFactory.newInstance();
	    XmlPullParser parser = factoryInstance.newPullParser();

		parser.setInput(new StringReader(responseText));
	    int event = parser.getEventType();
	    boolean insideItem = false;
	    String currentTag = null;
	    
	    // Starting capacity of 2; the list grows if more items arrive.
	    List<ListEntity> luckyDayList = new ArrayList<ListEntity>(2);
		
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
			    	luckyDayList.add(new LuckyDay(luckyDayTitle, luckyDayDescription, luckyDayHours));
				}
		    } else if(event == XmlPullParser.TEXT && insideItem) {
		        if ("title".equals(currentTag)) {
		        	 luckyDayTitle = parser.getText();
		        } else if ("description".equals(currentTag)) {
		        	luckyDayDescription = parser.getText();
		        } else if ("hours".equals(currentTag)) {
		        	luckyDayHours = parser.getText();
		        } 
			           
			}
			
		    event = parser.next();
		}
			
		return  luckyDayList;
				     	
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

	/**
	 * @return the hours
	 */
	public String getHours() {
		return hours;
	}

	/**
	 * @param hours the hours to set
	 */
	public void setHours(String hours) {
		this.hours = hours;
	}
	
	
	
}

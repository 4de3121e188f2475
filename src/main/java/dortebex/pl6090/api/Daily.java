/*
 * Reads one title and description pair from elements inside an item element of an XML response and
 * returns it as a new Daily. The static empty template gives callers an instance on which to call
 * parseEntity.
 */
package dortebex.pl6090.api;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import dortebex.pl6090.utils.SingleEntity;

public class Daily implements SingleEntity {
	
	private String title, description;
	
	/**
	 * Shared empty instance; parsing never writes to it.
	 */
	private final static Daily template = new Daily();
	
	public Daily () {
		
	}
	
	public Daily (String title, String description) {
		this.title = title;
		this.description = description;
	}
	
	/**
	 * A start tag inside an item becomes currentTag, and every end tag resets it to "". As a
	 * result, only text sitting directly under title or description is kept, not whitespace
	 * between children. With several items the last values win, and absent elements leave null.
	 * Example: <item><title>T</title></item> yields title "T" and a null description.
	 */
	public SingleEntity parseEntity(String responseText) throws Exception {
		
		String dailyTitle = null;
		String dailyDescription = null;
		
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
		        	 dailyTitle = parser.getText();
		        } else if ("description".equals(currentTag)) {
		        	dailyDescription = parser.getText();
		        } 
			}
			
		    event = parser.next();
		}
			
		return  new Daily(dailyTitle, dailyDescription);
				     	
	}
		
	public Daily getTemplate() {
		return template;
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
	
	
	
}

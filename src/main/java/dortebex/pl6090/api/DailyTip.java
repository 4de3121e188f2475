/*
 * Reads a title and description from elements inside an item of an XML response and returns them
 * as a new DailyTip. getTemplate hands out one shared empty instance. Because parseEntity uses
 * only its argument, that instance is enough to call it on.
 */
package dortebex.pl6090.api;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import dortebex.pl6090.utils.SingleEntity;

public class DailyTip implements SingleEntity {
	
	private String title, description;
	
	/**
	 * Never filled by parsing; each call to parseEntity returns a new object.
	 */
	private final static DailyTip template = new DailyTip();
	
	public DailyTip () {
		
	}
	
	public DailyTip (String title, String description) {
		this.title = title;
		this.description = description;
	}
	
	/**
	 * Each START_TAG inside an item names the current tag, and each END_TAG resets it to "", so
	 * text outside title or description is skipped. The item flag drops again at the closing item
	 * tag. With several items the fields take the last values; with none, both fields are null.
	 * Example: <item><title>Tip</title><description>Rest</description></item> gives "Tip" and
	 * "Rest".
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
			    	insideItem = false ;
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
		
		return  new DailyTip(dailyTitle, dailyDescription);
		
	}
	
	public DailyTip getTemplate(){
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

/*
 * Reads the title and description text inside an item element of an XML response and returns them
 * as a new NumerologyDetails. Unlike the other single-entity parsers here, it has no template.
 * Callers need their own instance, for example one from the no-argument constructor, to call
 * parseEntity.
 */
package dortebex.pl6090.api;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import dortebex.pl6090.utils.SingleEntity;

public class NumerologyDetails implements SingleEntity {
	
	/**
	 * Both fields stay null when the no-argument constructor is used.
	 */
	private String title;
	private String description;
	
	public NumerologyDetails () {
		
	}
	
	public NumerologyDetails (String title, String description) {
		setTitle(title);
		setDescription(description);
	}

	/**
	 * A start tag inside an item sets currentTag and each end tag clears it, so text is kept only
	 * directly under title or description. With several items the last values win. Example:
	 * <item><description>D</description></item> gives a null title and description "D".
	 */
	public SingleEntity parseEntity(String responseText) throws Exception {
				
		String numDetTitle = null;
		String numDetDescription = null;
		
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
		        	 numDetTitle = parser.getText();
		        } else if ("description".equals(currentTag)) {
		        	numDetDescription = parser.getText();
		        } 
			        
			}
			
		    event = parser.next();
		}
			
		return  new NumerologyDetails(numDetTitle, numDetDescription);
		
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

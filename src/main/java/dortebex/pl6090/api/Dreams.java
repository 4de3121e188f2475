/*
 * Turns an XML response into a list with one Dreams entry per item element. The public template is
 * an empty instance from which parseList can be called. Fields default to "", so an object made
 * with the no-argument constructor returns empty strings rather than null.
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
public class Dreams implements ListEntity {
	
	private String title = "";
	private String description = "";
	
	public final static Dreams template = new Dreams();
	
	public Dreams () {
		
	}
	
	public Dreams (String title, String description) {
		this.title = title;
		this.description = description;
	}

	
	/**
	 * An entry is appended at each closing item tag from the values gathered so far. Text counts
	 * only when currentTag is title or description; currentTag is set by a start tag inside an
	 * item and cleared by every end tag. Example: two items titled "A" and "B" give a list of size
	 * two in document order. A response with no item yields an empty list, not null.
	 */
	public List<ListEntity> parseList(String responseText) throws XmlPullParserException, IOException {
		String dreamsTitle = null;
		String dreamsDescription = null;
		
	    XmlPullParserFactory factoryInstance = XmlPullParserFactory.newInstance();
	    XmlPullParser parser = factoryInstance.newPullParser();

	    parser.setInput(new StringReader(responseText));
	    int event = parser.getEventType();
	    
	    boolean insideItem = false;
	    String currentTag = null;
	    List<ListEntity> dreamsList = new ArrayList<ListEntity>();
	    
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
			    	// insideItem is cleared before the entry is added, so text after this point is
			    	// ignored until the next item opens.
			    	dreamsList.add(new Dreams(dreamsTitle, dreamsDescription));
				}
		    } else if(event == XmlPullParser.TEXT && insideItem) {
		        if ("title".equals(currentTag)) {
		        	 dreamsTitle = parser.getText();
		        	 
		        } else if ("description".equals(currentTag)) {
		        	dreamsDescription = parser.getText();
		        } 
			           
			}
			
		    event = parser.next();
		}
		
		return dreamsList;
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

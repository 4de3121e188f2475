/*
 * Builds a list with one Horoscope value per item element of an XML response, filled from the
 * seven child elements named in the class comment. parseList needs no state from the instance it
 * runs on, so the public empty template can serve as the receiver. The no-argument constructor
 * leaves every field as "", and getters and setters expose each field.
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
 * Parsed from an item element with title, sign_name, sign_caption,
 * sign_dates_label, scope_name, scope_caption and description children.
 */
public class Horoscope implements ListEntity {
	
	public final static Horoscope template = new Horoscope();
	
	/**
	 * Each field starts as "", so an unparsed instance returns empty strings. The seven-argument
	 * constructor overwrites them with whatever it receives, null included.
	 */
	private String title = "";
	private String signName = "";
	private String signCaption = "";
	private String signDatesLabel = "";
	private String scopeName = "";
	private String scopeCaption = "";
	private String description = "";
	
	public Horoscope () {
		
	}
	
	public Horoscope (String title, String signName, String signCaption,
			String signDatesLabel, String scopeName, String scopeCaption,
			String description) {
		
		// Goes through setTitle while the other six fields are assigned directly; both paths only
		// store the value.
		setTitle(title);
		this.signName = signName;
		this.signCaption = signCaption;
		this.signDatesLabel = signDatesLabel;
		this.scopeName = scopeName;
		this.scopeCaption = scopeCaption;
		this.description = description;
	}
	
	
	/**
	 * The locals collect text for the current item and are copied into a new Horoscope at each
	 * closing item tag. A start tag seen inside an item becomes currentTag, and any end tag sets
	 * it to "". This keeps whitespace and trailing text between children out of the fields. A
	 * response with no item element returns an empty list.
	 */
	public List<ListEntity> parseList(String responseText) throws XmlPullParserException, IOException {
		// These locals share names with the fields but are plain locals; the fields of the
		// instance running parseList are untouched.
		String title = null;
		String signName = null;
		String signCaption = null;
		String signDatesLabel = null;
		String scopeName = null;
		String scopeCaption = null;
		String description = null;
	
		
	    XmlPullParserFactory factoryInstance = XmlPullParserFactory.newInstance();
	    
	    XmlPullParser parser = factoryInstance.newPullParser();

		parser.setInput(new StringReader(responseText));
	    int event = parser.getEventType();
	    boolean insideItem = false;
	    String currentTag = null;
	    // 12 is only the starting capacity; further items simply grow the list.
	    List<ListEntity> horoscopeList = new ArrayList<ListEntity>(12);
	    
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
			    	// List order follows document order. For example, items with sign_name "a"
			    	// then "b" become entries 0 and 1 in that order.
			    	horoscopeList.add(new Horoscope(title, signName, signCaption, signDatesLabel, scopeName, scopeCaption, description));
				}
		    } else if(event == XmlPullParser.TEXT && insideItem) {
		        if ("title".equals(currentTag)) {
		        	 title = parser.getText();
		        } else if ("sign_name".equals(currentTag)) {
		        	signName = parser.getText();
		        } else if ("sign_caption".equals(currentTag)) {
		        	signCaption = parser.getText();
		        } else if ("sign_dates_label".equals(currentTag)) {
		        	signDatesLabel = parser.getText();
		        } else if ("scope_name".equals(currentTag)) {
		        	scopeName = parser.getText();
		        } else if ("scope_caption".equals(currentTag)) {
		        	scopeCaption = parser.getText();
		        } else if ("description".equals(currentTag)) {
		        	description = parser.getText();
		        } 
			           
			}
			
		    event = parser.next();
		}
		
		return horoscopeList;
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
	 * @return the signName
	 */
	public String getSignName() {
		return signName;
	}


	/**
	 * @param signName the signName to set
	 */
	public void setSignName(String signName) {
		this.signName = signName;
	}


	/**
	 * @return the signCaption
	 */
	public String getSignCaption() {
		return signCaption;
	}


	/**
	 * @param signCaption the signCaption to set
	 */
	public void setSignCaption(String signCaption) {
		this.signCaption = signCaption;
	}


	/**
	 * @return the signDatesLabel
	 */
	public String getSignDatesLabel() {
		return signDatesLabel;
	}


	/**
	 * @param signDatesLabel the signDatesLabel to set
	 */
	public void setSignDatesLabel(String signDatesLabel) {
		this.signDatesLabel = signDatesLabel;
	}


	/**
	 * @return the scopeName
	 */
	public String getScopeName() {
		return scopeName;
	}


	/**
	 * @param scopeName the scopeName to set
	 */
	public void setScopeName(String scopeName) {
		this.scopeName = scopeName;
	}


	/**
	 * @return the scopeCaption
	 */
	public String getScopeCaption() {
		return scopeCaption;
	}


	/**
	 * @param scopeCaption the scopeCaption to set
	 */
	public void setScopeCaption(String scopeCaption) {
		this.scopeCaption = scopeCaption;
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

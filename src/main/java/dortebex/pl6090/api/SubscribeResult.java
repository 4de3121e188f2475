/*
 * Keeps a raw response string, unchanged, as the html of a SubscribeResult. The string is written
 * to the app log at error level whenever it is set through the one-argument constructor or
 * setHtml.
 */
package dortebex.pl6090.api;

import dortebex.pl6090.logging.LogFactory;
import dortebex.pl6090.utils.SingleEntity;

public class SubscribeResult implements SingleEntity {
	
	private final static SubscribeResult template = new SubscribeResult();
	
	private String html;
	
	/**
	 * Leaves html null and logs nothing.
	 */
	public SubscribeResult () {
		
	}
	
	public SubscribeResult (String html) {
		this.html = html;
		LogFactory.get().e(SubscribeResult.class, this.html);
	}
	
	public SingleEntity parseEntity(String responseText) throws Exception {
			
		return  new SubscribeResult(responseText);
				     	
	}
		
	public SubscribeResult getTemplate() {
		return template;
	}

	
	/**
	 * @return the html
	 */
	public String getHtml() {
		return html;
	}

	/**
	 * @param html the html to set
	 */
	public void setHtml(String html) {
		this.html = html;
		LogFactory.get().e(SubscribeResult.class, this.html);
		
	}

	
	

}

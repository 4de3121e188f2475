/*
 * Wraps an HTML response in a LuckyDayTable after adding border, padding, spacing, rules and frame
 * attributes to each plain table tag.
 */
package dortebex.pl6090.api;

import dortebex.pl6090.utils.SingleEntity;

public class LuckyDayTable implements SingleEntity {
	
	private final static LuckyDayTable template = new LuckyDayTable();
	
	private String html;
	
	public LuckyDayTable () {
		
	}
	
	public LuckyDayTable (String html) {
		this.html = html;
	}
	
	public SingleEntity parseEntity(String responseText) throws Exception {
				
		// Only the exact text "<table>" is replaced. A tag that already has attributes, or uses
		// other letter case, is left as is.
		String luckyDayTableHTML = responseText.replace("<table>", "<table BORDER=1 CELLPADDING=3 CELLSPACING=1 RULES=ROWS FRAME=BOX>");

		return  new LuckyDayTable(luckyDayTableHTML);
		
	}
	
	public LuckyDayTable getTemplate() {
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
	}
}

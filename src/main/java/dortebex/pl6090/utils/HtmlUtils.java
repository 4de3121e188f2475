/*
 * Builds small self-contained HTML pages, each a fixed head with an inline stylesheet (colour,
 * alignment, Helvetica, sometimes size) around caller text. Arguments are concatenated verbatim,
 * so any markup in them is rendered as HTML; only the horoscope and numerology description
 * builders strip tags first through removeTags. Button-style builders wrap a bold title in a
 * one-cell table sized to the whole page so the text is centred both ways.
 */
package dortebex.pl6090.utils;

public class HtmlUtils {

	/**
	 * White left-aligned body with 1.5 line spacing; the header variant below is the same without
	 * the line height.
	 */
	public static String generateHtmlForCardDescription(String body)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";line-height:1.5;}</style></head><body>"+ body +
				"</body></html>";
	}
	
	public static String generateHtmlForCardDescriptionHeader(String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";}</style></head><body>"+ title +
				"</body></html>";
	}
	
	public static String generateHtmlForIntro(String title, String body)
	{
		// The title sits in a font tag one size step above the body text, directly followed by the
		// body with no break.
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-size:12;font-family:\"Helvetica\";line-height:1.5;}</style></head><body>" +
				"<font size=\"+1\">" +
				title + 
				"</font>" + 
				body +
				"</body></html>";
	}

	public static String generateHtmlForDaily(String body, String title)
	{
		// Unlike generateHtmlForDailyTip, the body comes first and the title follows after two
		// line breaks.
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-size:16;font-family:\"Helvetica\";}</style></head><body>" +
				body +
				"</font><br><br>" + 
				title + 
				"</body></html>";
	}
	
	public static String generateHtmlForDailyTip(String body, String title)
	{
		// Sets direction rtl while keeping text-align left; the title leads, then two line breaks
		// and the body.
		return "<html><head><style type=\"text/css\">" +
				"body {direction:rtl;color:white;text-align:left;font-size:16;font-family:\"Helvetica\";}</style></head><body>" +
				"<font>" +
				title + 
				"</font>" + 
				"<br><br>" + 
				body +
				"</body></html>";
	}
	
	public static String generateHtmlForButtons(String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:center;font-family:\"Helvetica\";}</style></head><body>"+ title +
				"</body></html>";
	}
	
	public static String generateHtmlForTopBarForwardButton(String title)
	{
		// The full-page table centres the bold title; the 10% left margin shifts it right, the
		// back button below uses a 15% right margin instead.
		return "<html><head><style type=\"text/css\">" +
				"body {color:red;margin:0;margin-left:10%;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;width:100%;height:100%;}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";
	}
	
	public static String generateHtmlForTopBarBackButton(String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:red;margin:0;margin-right:15%;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;width:100%;height:100%;}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";
	}
	
	public static String generateHtmlForBadgeAvailableButtons(String title, String fontSize)
	{
		// fontSize is inserted as raw CSS text as the last declaration of the table rule; the -2px
		// top margin nudges the text upward.
		return "<html><head><style type=\"text/css\">" +
				"body {color:red;margin:0;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;margin-top:-2px;width:100%;height:100%;font-size:" + fontSize +"}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";	
	}
	
	public static String generateHtmlForCallNowBlackButton(String title, String fontSize)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:red;margin:0;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;margin-top:-2px;width:100%;height:100%;font-size:" + fontSize +"}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";	
	}
	
	public static String generateHtmlForCallNowButton(String title, String fontSize)
	{
		// Same as the badge and black button builders except that a semicolon ends the font-size
		// declaration.
		return "<html><head><style type=\"text/css\">" +
				"body {color:red;margin:0;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;margin-top:-2px;width:100%;height:100%;font-size:" + fontSize +";}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";	
	}
	
	public static String generateHtmlForFacebookButton(String title, String fontSize)
	{
		// Like the call-now button but without the negative top margin; the more-menu builder
		// below produces identical markup.
		return "<html><head><style type=\"text/css\">" +
				"body {color:red;margin:0;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;width:100%;height:100%;font-size:" + fontSize +";}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";	
	}
	
	public static String generateHtmlForMoreMenuButton(String title, String fontSize)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:red;margin:0;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;width:100%;height:100%;font-size:" + fontSize +";}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";	
	}
	
	public static String generateHtmlForNumerologyUpperTextPanel(String title, String fontSize)
	{
		// Same centred table layout as the red buttons, but with white text.
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;margin:0;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;width:100%;height:100%;font-size:" + fontSize +";}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";	
	}
	
	public static String generateHtmlForTabBarButton(String title, Boolean active) 
	{
		String result = null;
		// The active state renders the title in red, any other in green; the markup is otherwise
		// identical.
		if(active)
		{
			result = "<html><head><style type=\"text/css\">" +
					"body {color:red;text-align:center;margin:0;font-family:\"Helvetica\";font-size:5;padding-top:30;}" +
					"</style></head><body>"+
					"<b>" +
					title +
					"</b></body></html>";
		}else{
			result = "<html><head><style type=\"text/css\">" +
					"body {color:green;text-align:center;margin:0;font-family:\"Helvetica\";font-size:5;padding-top:30;}" +
					"</style></head><body>"+
					"<b>" +
					title +
					"</b></body></html>";
		}
		
		return result;
	}
	
	public static String generateHtmlForCustomButton(String title, String strMultiplier, String color)
	{
		// color and strMultiplier go straight into the body rule, so each must be valid CSS value
		// text.
		return "<html><head><style type=\"text/css\">" +
				"body {color:" + color + ";margin:0;font-family:\"Helvetica\";font-size:" + strMultiplier + ";} table{text-align:center;vertical-align:middle;width:100%;height:100%;}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";	
	}
	
	public static String generateHtmlForQuestions(String fontSize, String title)
	{
		// fontSize goes into the HTML font size attribute rather than into CSS.
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:center;font-family:\"Helvetica\";}" + 
				"</style></head><body>" +
				"<font size=\"" + fontSize + "\">"+ title +
				"</body></html>";		
	}
	
	public static String generateHtmlForSgulot(String title)
	{
		// Fixed size 24 and centred; the next builders differ only in alignment and size (15, 13,
		// 18 centred, 18 left).
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:center;font-family:\"Helvetica\";font-size:24;}" + 
				"</style></head><body>" +		
				title +
				"</body></html>";		
	}

	public static String generateHtmlForIndexFirst(String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";font-size:15;}" + 
				"</style></head><body>" +		
				title +
				"</body></html>";		
	}
	
	public static String generateHtmlForDreamsSubtitle(String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";font-size:13;}" + 
				"</style></head><body>" +		
				title +
				"</body></html>";		
	}
	
	public static String generateHtmlForIndexCall(String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:center;font-family:\"Helvetica\";font-size:18;}" + 
				"</style></head><body>" +		
				title +
				"</body></html>";		
	}

	public static String generateHtmlForSgulotElement(String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";font-size:18;}" + 
				"</style></head><body>" +		
				title +
				"</body></html>";		
	}
	
	public static String generateHtmlForCostsMoney(String title) 
	{
		// Turns every space into a break, then restores the first and, below, the last one.
		// Example: "5 NIS per minute" becomes "5<br>NIS<br>per<br>minute", then "5
		// NIS<br>per<br>minute", and finally "5 NIS<br>per minute".
		title = title.replaceAll(" ", "<br>");
		title = title.replaceFirst("<br>", " ");
		StringBuilder titleToCenter = new StringBuilder(title);
		// If the title itself contains < or >, the last such characters are what gets replaced;
		// with one space, "a b" returns to "a b" here and is left unchanged.
		int lastBreakLinePosition = title.lastIndexOf("<");
		int closeBreakLinePositionPosition = title.lastIndexOf(">");
		// Only replace the last line break when one is left
		if (lastBreakLinePosition >= 0 && closeBreakLinePositionPosition >= lastBreakLinePosition)
			titleToCenter.replace(lastBreakLinePosition, closeBreakLinePositionPosition + 1, " ");
		title = titleToCenter.toString();
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;margin:0;font-family:\"Helvetica\";} table{text-align:center;vertical-align:middle;width:100%;height:100%;font-size:5;margin-top:5%;}" + 
				"</style></head><body>" +
				"<table><tr><td>" +
				"<b>"+ title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";		
		
	}
	
	public static String generateHtmlForExtension(String multiplier, String title)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;margin:0;text-align:center;font-family:\"Helvetica\";}" +
				"table{text-align:center;vertical-align:middle;width:100%;height:100%;font-size:" + multiplier + ";}" + 
				"</style></head><body>" +		
				"<table><tr><td>" +
				"<b>" + title + "</b>" +
				"</td></tr></table>" +
				"</body></html>";
	}
	
	public static String generateHtmlForHoroscope(String firstTitle, String secondTitle, String description)
	{
		// Tags are stripped from all three parts before they go into H2, H3 and the body, so only
		// the wrapper's own markup is rendered.
		firstTitle = removeTags(firstTitle);
		secondTitle = removeTags(secondTitle);
		description = removeTags(description);
	
		
		return 
				"<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";font-size:18;}" + 
				"</style></head><body>" +
				"<H2>" + firstTitle + "</H2>" +
				"<br>" +
				"<H3>" + secondTitle + "</H3>" +
				description +
				"<br><br><br>" +
				"</body></html>";
	}

	public static String generateHtmlForNumerologyDescription(String title, String body)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";}" + 
				"</style></head><body>" +
				"<H4>" + title + "</H4>" +
				"<br><br><br><br>" +
			"\u202B" + 	removeTags(body) +
				"</body></html>";
	}
	
	public static String generateHtmlForLuckyDay(String before, String date, String details, String after)
	{
		return "<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;ltr;font-family:\"Helvetica\"; }" + 
				"</style></head><body>" +
				before + "<br>" +
				date + "<br>" +
				"<br>" +
				details + "<br>" +
				after +
				"</body></html>";
	}
	
	
	public static String generateHtmlForIndexDetails(String firstTitle, String secondTitle, String thirdTitle)
	{				
		return 
				"<html><head><style type=\"text/css\">" +
				"body {color:white;text-align:left;font-family:\"Helvetica\";font-size:18;}" +				
				"p1 {color:white;text-align:left;font-family:\"Helvetica\";font-size:14;}" + 
				"</style></head><body " + "dir=\"rtl\"" + ">" +
				"<H2>" + firstTitle + "</H2>" +
				secondTitle +				
				"<p1>" + thirdTitle + "</p1>" +				
				"</body></html>";
	}
	
	public static String removeTags(String htmlString)
	{
		// Copies every character outside angle brackets and always drops the brackets themselves.
		// Example: "<b>Hi</b> there" gives "Hi there". A stray > outside a tag is dropped, an
		// unclosed < drops all the text after it, and entities such as &amp; are left as they are.
		boolean inTag = false;
		String result = "";
		for(int i = 0;i < htmlString.length();i++)
		{
			char tmpChar = htmlString.charAt(i);
			if(tmpChar == '<')
				inTag = true;
			else if(tmpChar == '>')
				inTag = false;
			else if(!inTag)
				result += tmpChar;
		}
		return result;
	}
	
	public static String createNumerologyCouplesHeader(String preTitle,String partnerTopic,String[] values,String rtlTag) {
		// values needs at least seven entries: indices 4-6 form the first printed date and 1-3 the
		// second. Example: {"coupling","1","2","1990","3","4","1985"} gives preTitle<br>3.4.1985
		// partnerTopic 1.2.1990.
		String header = preTitle + "<br>" + values[4] + "." + values[5] + "." + values[6]  + " " +
				partnerTopic + " " + values[1] + "." + values[2] + "." + values[3];
		return header;
	}

}

/*
 * Builds request URLs for the content endpoints and passes each, with its callback, to
 * HttpUtils.executeRequestAsync. Single-object results use SingleAsyncCallback; list results use
 * ListAsyncCallback with EmptySingleEntity as the first type argument. Numerology and dream
 * queries URL-encode user input as UTF-8, while subscribe posts form fields through
 * executeHttpPostRequestAsync instead.
 */
package dortebex.pl6090.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import dortebex.pl6090.api.CardInfo;
import dortebex.pl6090.api.Daily;
import dortebex.pl6090.api.DailyTip;
import dortebex.pl6090.api.Dreams;
import dortebex.pl6090.api.Horoscope;
import dortebex.pl6090.api.Index;
import dortebex.pl6090.api.LuckyDay;
import dortebex.pl6090.api.LuckyDayTable;
import dortebex.pl6090.api.NumerologyDetails;
import dortebex.pl6090.api.Sgulot;
import dortebex.pl6090.api.SubscribeResult;

public class NorvazoHttpUtils{

	public NorvazoHttpUtils() {

	}

	public static void getCardInfo(SingleAsyncCallback<CardInfo> cb) {

		String url = "http://www.astro-service.example/toapp/calTarotCards/par";

		HttpUtils.executeRequestAsync(url, cb);
	}
	
	public static void getHoroscope(ListAsyncCallback<EmptySingleEntity,Horoscope> cb, String kind) {
		// kind is appended as given, so it must already be valid in a query string.
		String url = "http://www.astro-service.example/toapp/calDailyAndWeeklyHoroscope/par"
				+ "/?kind=" + kind;
		HttpUtils.executeRequestAsync(url, cb);
	}

	public static void getDailyTip(SingleAsyncCallback<DailyTip> cb) {
		String url = "http://www.astro-service.example/toapp/calDayTip/";
		HttpUtils.executeRequestAsync(url, cb);
	}

	public static void getIndex(ListAsyncCallback<EmptySingleEntity,Index> cb) {
		String url = "http://www.stats-portal.example/alluser.php";
		HttpUtils.executeRequestAsync(url, cb);
	}

	public static void getSgulot(ListAsyncCallback<EmptySingleEntity,Sgulot> cb) {
		String url = "http://feed-host.example/traits/board.rss";
		HttpUtils.executeRequestAsync(url, cb);
	}

	public static void getNumerology(SingleAsyncCallback<NumerologyDetails> cb, String[] names,
			String[] values) {
		// values[0] picks the mode: "name" reads indices 1-2 as first and last name, "birth_date"
		// reads 1-3 as dob, dom and doy, "coupling" reads 1-6 as two dates. Any other mode sends
		// no request and never hands cb on.
		if (values[0].equals("name")) {
			HttpUtils.executeRequestAsync("http://www.astro-service.example/toapp/calName/par"
					+ "/?firstname=" + encodeParam(values[1]) + "&lastname=" + encodeParam(values[2]), cb);
		} else if (values[0].equals("birth_date")) {
			HttpUtils.executeRequestAsync(
					"http://www.astro-service.example/toapp/calDestinyByBirthDate"
							+ "/par"
							+ "/?dob=" + encodeParam(values[1]) + "&dom=" + encodeParam(values[2])
							+ "&doy=" + encodeParam(values[3]), cb);

		} else if (values[0].equals("coupling")) {
			HttpUtils.executeRequestAsync( "http://www.astro-service.example/toapp/calPartnershipMatch"
					+ "/par"
					+ "/?dob1="
					+ encodeParam(values[1])
					+ "&dom1="
					+ encodeParam(values[2])
					+ "&doy1="
					+ encodeParam(values[3])
					+ "&dob2="
					+ encodeParam(values[4])
					+ "&dom2="
					+ encodeParam(values[5]) + "&doy2=" + encodeParam(values[6]), cb);

		}

	}

	private static String encodeParam(String value) {
		try {
			// String.valueOf turns null into the text "null" before encoding, and spaces become
			// plus signs, so "Tel Aviv" gives "Tel+Aviv". UTF-8 is a charset every JVM supports,
			// so the checked exception is rethrown unchecked rather than declared.
			return URLEncoder.encode(String.valueOf(value), "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void getDaily(SingleAsyncCallback<Daily> cb) {
		String url = "http://www.astro-service.example/toapp/calDailyWisdomPhrase/par"
				+ "/";
		HttpUtils.executeRequestAsync(url, cb);
	}

	public static void getLuckyDay(ListAsyncCallback<EmptySingleEntity,LuckyDay> cb) {
		String url = "http://www.astro-service.example/toapp/calDest";
		
		HttpUtils.executeRequestAsync(url, cb);
	}

	public static void getLuckyDayTable(SingleAsyncCallback<LuckyDayTable> cb) {
		String url = "http://www.astro-service.example/toapp/calDayRecommendations/table_only";
		HttpUtils.executeRequestAsync(url, cb);
	}

	public static void getDreams(ListAsyncCallback<EmptySingleEntity,Dreams> cb, String letter) throws UnsupportedEncodingException {
		
		// Unlike encodeParam, a checked encoding exception here propagates to the caller, as the
		// method signature declares.
		String param = URLEncoder.encode(letter, "utf-8");
		String url = "http://www.astro-service.example/toapp/calDream"
				+ "/par" + "/?later=" + param;
		HttpUtils.executeRequestAsync(url, cb);
	}
	
	public static void subscribe(SingleAsyncCallback<SubscribeResult> cb,String id,String email,String name){
		
		String url = "https://panel.sendmsg.co.il/AddUserFromSite.aspx";
		// names and values are parallel arrays that must keep the same length and order; the name
		// is sent under the field "1".
		String[] names = new String[]{"MLID","eMail","1","form"};
		String[] values =  new String[]{"YOUR_MAILING_LIST_ID",email,name,"YOUR_FORM_ID"
  };
		
		HttpUtils.executeHttpPostRequestAsync(url, names, values, cb);
	}

}

package indigenous.telugu.meloevarukotiswarudu.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them in mekutils: "yyyy-MM-dd HH:mm:ss" strings.
 */
public class MEKDateUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateTime() {
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
	}

	/**
	 * Whole hours from the given stored time to now. A string that does not parse throws.
	 */
	public static long getTimeDiffInHours(String dateTime) {
		try {
			Date then = new SimpleDateFormat(FORMAT, Locale.US).parse(dateTime);
			return (System.currentTimeMillis() - then.getTime()) / (60 * 60 * 1000);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

/*
 * Contract for rendering millisecond instants, Date or Calendar values as text. The text is either
 * returned as a String or appended to a caller's StringBuffer, and the pattern, time zone and
 * locale used are exposed.
 */
package com.fenvonix.rtpplus.lib.sqlite.date;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DatePrinter {
	String format(long millis); 
	String format(Date date);
	String format(Calendar cal);
	StringBuffer format(long millis, StringBuffer buf);
	StringBuffer format(Date date, StringBuffer buf);
	StringBuffer format(Calendar cal, StringBuffer buf);
	String getPattern();
	TimeZone getTimeZone();
	Locale getLocale();
	StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos);
}

/*
 * Contract for parsing text into Date values and exposing the pattern, time zone and locale used.
 * The ParsePosition overloads start at a given offset and report how far parsing got.
 */
package com.fenvonix.rtpplus.lib.sqlite.date;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public interface DateParser {
	Date parse(String source) throws ParseException;
	Date parse(String source, ParsePosition pos);
	String getPattern();
	TimeZone getTimeZone();
	Locale getLocale();
	Object parseObject(String source) throws ParseException;
	Object parseObject(String source, ParsePosition pos);
}

package com.lorralia.util;

import java.util.ArrayList;
import java.util.List;

public class TokenUtil {
	/**
	 * Splits text at each separator, taken as plain text and not as a pattern; empty fields stay.
	 */
	public static String[] getStringArray(String text, String separator) {
		List<String> list = new ArrayList<String>();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) >= 0) {
			list.add(text.substring(start, end));
			start = end + separator.length();
		}
		list.add(text.substring(start));
		return list.toArray(new String[list.size()]);
	}
}

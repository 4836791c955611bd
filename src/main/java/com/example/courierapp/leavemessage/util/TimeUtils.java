/*
 * Formats a millisecond count as minutes and seconds.
 */
package com.example.courierapp.leavemessage.util;

public class TimeUtils {

	/** Milliseconds as mm:ss. */
	public static String convertMilliSecondToMinute2(int milliSecond) {
		// Truncates: 125999 ms gives 125 s, shown as 02:05.
		int seconds = milliSecond / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}

/*
 * Turns a send time into a relative label by first comparing calendar days with now: later days
 * give "just now", the same day gives minutes or hours ago, the day before gives "yesterday", and
 * older ones give a month-day date, with the year added when the years differ.
 */
package com.alvoria;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tool {

	  public static final String BIRTH_DATE_FORMAT = "yyyy-MM-dd";
	public static final String ONLY_DATE_FORMAT = "MM-dd";

	  /**
	   * 计算发送时间与当前的时间差
	   * 
	   * @param sendTime 发送时间
	   * @return 刚刚、xx分钟前、xx小时前、昨天或日期
	   */
	public static String getTimePassed(Date sendTime) {
		Calendar nowCal = Calendar.getInstance();
		Calendar sendTimeCal = Calendar.getInstance();
		sendTimeCal.setTime(sendTime);

		// Counts midnights between the two dates, so 23:59 yesterday is one day ago.
		long days = getDateDiff(nowCal, sendTimeCal);
	    if (days < 0) {
		    	return "刚刚";
		    }
		String result = "";
	    if (days > 1) {
		    if (nowCal.get(Calendar.YEAR) ==  sendTimeCal.get(Calendar.YEAR)) {
		    	result = new SimpleDateFormat(ONLY_DATE_FORMAT,	Locale.getDefault()).format(sendTime);
		    } else {
		    	result = new SimpleDateFormat(BIRTH_DATE_FORMAT, Locale.getDefault()).format(sendTime);
		    }
	    } else if (days == 1) {
		    result = "昨天";
	    } else {
		    // Only same-day times reach here; a later send time today gives negative minutes and
		    // falls into "just now".
		    long millis = nowCal.getTimeInMillis() - sendTimeCal.getTimeInMillis();
	      long minutes = millis / 60000;

	      if (minutes <= 1) {
	        result = "刚刚";
	      } else if (minutes < 60) {
	        result = minutes + "分钟前";
	      } else {
	        // Integer division floors, e.g. 150 minutes gives "2小时前".
	        long hours = minutes / 60;

	        result = hours + "小时前";
	      }
	    }
		
		return result;
	  }

	  private static long getDateDiff(Calendar nowCal, Calendar sendTimeCal) {
	    Calendar from = truncateDate(nowCal);
	    Calendar to = truncateDate(sendTimeCal);

	    // Rounding absorbs days of 23 or 25 hours, e.g. 23/24 rounds to 1.
	    return Math.round((from.getTimeInMillis() - to.getTimeInMillis()) / (1000d * 60 * 60 * 24));
	  }

	  public static Calendar truncateDate(Date date) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);

	    return cal;
	  }

	  public static Calendar truncateDate(Calendar date) {
	    return truncateDate(date.getTime());
	  }

	

}

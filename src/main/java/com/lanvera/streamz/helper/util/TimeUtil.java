/*
 * Formats values for display: a Date or a server yyyy-MM-dd string becomes the day-month pattern
 * in dateFormat, and a millisecond count becomes minutes and seconds.
 */
package com.lanvera.streamz.helper.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * Public and not final, so changing it alters the output of both formatDate and
     * changeDataFormat.
     */
    public static String dateFormat = "EEE dd MMM";
    public static String dateFormatForServer = "yyyy-MM-dd";
    private TimeUtil() {
    }
    public static String formatDate(Date date) {
        return new SimpleDateFormat(dateFormat, Locale.getDefault()).format(date);
    }

    /**
     * This turns a server date in yyyy-MM-dd into "EEE dd MMM". The day and month names follow the
     * default locale. A date in any other form is returned as it came.
     */
    public static String changeDataFormat(String date) {
        SimpleDateFormat sdf1 = new SimpleDateFormat(dateFormatForServer);
        Date d = null;
        try {
            d = sdf1.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        String todayAsString = new SimpleDateFormat(dateFormat).format(d);
        System.out.println("==String date is : " + todayAsString);
       return todayAsString;
    }

    /**
     * Partial seconds are dropped, minutes are not wrapped into hours, and each part gets a
     * leading zero only when it is 0 to 9. For example, 125000 ms gives s=125, m=2, sec=5, so the
     * result is "02:05". 3723000 ms gives m=62, sec=3, so the result is "62:03".
     */
    public static String getMinute( long milliSeconds){
        long s = milliSeconds/1000;
        long m = s/60;
        int sec  = (int) (s % 60);

        String secString;

        if(sec>=0 && sec<=9){
            if(m>=0 &&m<=9) {
                secString = "0"+String.valueOf(m)+":0"+String.valueOf(sec);
            }else{
                secString = String.valueOf(m)+":0"+String.valueOf(sec);
            }
        }else {
            if(m>=0 &&m<=9) {
                secString = "0"+String.valueOf(m)+":"+String.valueOf(sec);
            }else{
                secString = String.valueOf(m)+":"+String.valueOf(sec);
            }
        }

        return secString;
    }

}

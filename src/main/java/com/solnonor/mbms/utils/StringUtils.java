/*
 * Static string helpers: an MD5 hex digest, repeated-character strings for masking text, null-safe
 * emptiness and truncation checks, two-digit zero padding, and trimming trailing zeros from a
 * fixed-point double.
 */
package com.solnonor.mbms.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public final class StringUtils {

    private StringUtils(){

    }

    /**
     * Hashes the default-charset bytes of src into 32 lowercase hex characters, two per byte from
     * its unsigned value. It returns "" only when MD5 is unavailable.
     */
    public static String md5(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            String newstr;
            md5.update(src.getBytes());
            byte messageDigest[] = md5.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            }
            newstr = hexString.toString();
            return newstr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fills repeatTimes bytes with the char's low byte and decodes them in the default charset:
     * '*' and 3 give "***".
     */
    public static String copy(char chr,int repeatTimes){
        byte[] b=new byte[repeatTimes];
        Arrays.fill(b, (byte)chr);
        return new String(b);
    }

    public static String getPasswordText(Object originText){
        return getPasswordText('*',originText);
    }

    /**
     * The mask length is the length of toString(); null gives "".
     */
    public static String getPasswordText(char passwordChar,Object originText){
        String passText=originText==null?"":originText.toString();
        return copy(passwordChar,passText.length());
    }

    public static boolean isNullOrEmpty(String v){
        return v==null || v.equals("");
    }

    /**
     * null gives "", a longer string keeps its first len characters, and a shorter one is returned
     * unchanged.
     */
    public static String cut(String origin,int len){
        String result=origin;
        if (origin==null)
            result="";
        else if (origin.length()>len)
            result=origin.substring(0,len);
        return result;
    }


    public static String fillZero(int num){
        if(num < 10){
            // 7 becomes "07"; 10 and above are unchanged.
            return "0" + num;
        }else{
            return "" + num;
        }
    }

    /**
     * With Locale.US, %f prints six decimals with a dot: 2.5 gives "2.500000", then "2.5", and 3.0
     * gives "3". The dot check lets "NaN" and "Infinity" pass unchanged.
     */
    public static String trimEndZero(double num){
        String d = String.format(Locale.US, "%f", num);
        if(d.indexOf(".",0) >= 0){
            d = doTrim(d);
        }
        return d;
    }

    /**
     * Removes trailing '0's recursively, then one trailing '.', and stops at the first other
     * character.
     */
    private static String doTrim(String endStr){
        if(endStr.endsWith(".")){
            endStr = endStr.substring(0,endStr.length() - 1);
        }else if(endStr.endsWith("0")){
            return doTrim(endStr.substring(0,endStr.length() - 1));
        }
        return endStr;
    }
}

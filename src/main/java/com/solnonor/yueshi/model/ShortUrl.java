/*
 * Holds a single tinyurl string; it is null until set and its format is not checked.
 */
package com.solnonor.yueshi.model;

public class ShortUrl
{
    private String tinyurl;

    public String getTinyurl()
    {
        return tinyurl;
    }

    public void setTinyurl(String tinyurl)
    {
        this.tinyurl = tinyurl;
    }
}

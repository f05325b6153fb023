/*
 * Plain data holder that pairs an integer count with one FollowProfile, storing both exactly as
 * set, with no checks.
 */
package com.solnonor.yueshi.model;

public class Favors
{
    private int count;
    private FollowProfile data;

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public FollowProfile getData()
    {
        return data;
    }

    public void setData(FollowProfile data)
    {
        this.data = data;
    }
}

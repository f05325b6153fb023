/*
 * Holds one Follow object under the name follows; it stays null until setFollows is called.
 */
package com.solnonor.yueshi.model;

public class FollowRes
{
    private Follow follows;

    public Follow getFollows()
    {
        return follows;
    }

    public void setFollows(Follow follows)
    {
        this.follows = follows;
    }
}

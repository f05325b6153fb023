/*
 * Wraps a single CommentProfile; getProfile returns null until setProfile has been called.
 */
package com.solnonor.yueshi.model;

public class FollowProfile
{
    private CommentProfile profile;

    public CommentProfile getProfile()
    {
        return profile;
    }

    public void setProfile(CommentProfile profile)
    {
        this.profile = profile;
    }
}

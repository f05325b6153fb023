/*
 * Bean for a user record with a numeric uid, a CommentProfile, a BabyProfile, two integer flags
 * and a DbInfo, each stored as given. Its snake_case field and accessor names match keys in the
 * user-create response that MainActivity parses, where data.db_info.url is read.
 */
package com.solnonor.yueshi.model;

public class NewUser
{
    private int uid;
    private CommentProfile profile;
    private BabyProfile baby_profile;
    /**
     * is_new and video_enable are plain ints, so any value passes through unchanged; nothing here
     * limits them to 0 or 1.
     */
    private int is_new;
    private int video_enable;
    private DbInfo db_info;

    public int getUid()
    {
        return uid;
    }

    public void setUid(int uid)
    {
        this.uid = uid;
    }

    public CommentProfile getProfile()
    {
        return profile;
    }

    public void setProfile(CommentProfile profile)
    {
        this.profile = profile;
    }

    public BabyProfile getBaby_profile()
    {
        return baby_profile;
    }

    public void setBaby_profile(BabyProfile baby_profile)
    {
        this.baby_profile = baby_profile;
    }

    public int getIs_new()
    {
        return is_new;
    }

    public void setIs_new(int is_new)
    {
        this.is_new = is_new;
    }

    public int getVideo_enable()
    {
        return video_enable;
    }

    public void setVideo_enable(int video_enable)
    {
        this.video_enable = video_enable;
    }

    public DbInfo getDb_info()
    {
        return db_info;
    }

    public void setDb_info(DbInfo db_info)
    {
        this.db_info = db_info;
    }
}

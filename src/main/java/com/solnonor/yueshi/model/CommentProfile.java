package com.solnonor.yueshi.model;

/**
 * The same data as the baby-food half's CommentProfile.
 */
public class CommentProfile extends com.solnonor.mbms.model.CommentProfile
{
}

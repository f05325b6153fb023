package com.solnonor.yueshi.model;

/**
 * The same data as the baby-food half's Follow.
 */
public class Follow extends com.solnonor.mbms.model.Follow
{
}

package com.solnonor.yueshi.model;

/**
 * The same data as the baby-food half's DbInfo.
 */
public class DbInfo extends com.solnonor.mbms.model.DbInfo
{
}

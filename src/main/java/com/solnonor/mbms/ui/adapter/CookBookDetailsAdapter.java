package com.solnonor.mbms.ui.adapter;

/**
 * Type of the recipe-detail screens' mCookBookDetailsAdapter field (CookBookDetailsActivity2 and
 * the yueshi CookBookDetailsActivity). Those screens build their tabs from fragments and child
 * activities and never set or read the field, so the class offers no members.
 */
public class CookBookDetailsAdapter {
}

package com.solnonor.yueshi.widget;

/**
 * The same messages as the baby-food half's CustomToast.
 */
public class CustomToast extends com.solnonor.mbms.widget.CustomToast
{
}

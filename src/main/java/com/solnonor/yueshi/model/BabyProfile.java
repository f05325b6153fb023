package com.solnonor.yueshi.model;

/**
 * The same data as the baby-food half's BabyProfile.
 */
public class BabyProfile extends com.solnonor.mbms.model.BabyProfile
{
}

/*
 * Declares four edges in the order LEFT, TOP, RIGHT, BOTTOM, so their ordinals run from 0 to 3.
 */
package com.solnonor.mbms.net.simonvt.menudrawer;

/**
 * 菜单位置
 */
public enum Position {
	LEFT, TOP, RIGHT, BOTTOM
}

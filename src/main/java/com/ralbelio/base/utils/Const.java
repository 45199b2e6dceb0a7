/*
 * String constants shared across the project: a key and a preference name.
 */
package com.ralbelio.base.utils;

/**
 * 项目中使用的常量
 */
public class Const {
	public static final String KEY_FIRSTBOOT = "_VITO_KEY_FIRSTBOOT_";
	public static final String PREFER_NAME_GUIDE = "_VITO_PREFER_NAME_GUIDE_";
}

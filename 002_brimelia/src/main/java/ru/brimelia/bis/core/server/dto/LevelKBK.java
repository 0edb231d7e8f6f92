/*
 * Four constants naming code levels, from CATEGORY down to KOSGU.
 */
package ru.brimelia.bis.core.server.dto;

public enum LevelKBK {
	CATEGORY,
	TARGET_ITEM,
	TYPE_EXP,
	KOSGU;
}

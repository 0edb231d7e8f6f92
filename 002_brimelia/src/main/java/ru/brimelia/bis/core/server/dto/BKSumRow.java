/*
 * Pairs a code string and its parsed BK with a sum that starts at 0.0, plus a static helper that
 * rescales the sums of a map of rows in place.
 */
package ru.brimelia.bis.core.server.dto;

import java.util.HashMap;

public class BKSumRow {
	private String kbk;
	private BK bk;
	private Double summary = 0.0;
	
	public String getKbk() {
		return this.kbk;
	}
	
	public void setKbk(String kbk) {
		this.kbk = kbk;
	}
	
	public BK getBk() {
		return this.bk;
	}
	
	public void setBk(BK bk) {
		this.bk = bk;
	}
	
	public Double getSummary() {
		return this.summary;
	}
	
	public void setSummary(Double summary) {
		this.summary = summary;
	}
	
	/**
	 * Divides each summary by delimiter and rounds to steps of 1/rounder. For example, 12345.0
	 * with delimiter 1000 and rounder 100 gives 12.345, round(1234.5) is 1235, so the result is
	 * 12.35. A delimiter of 1 or less leaves the map untouched.
	 */
	public static void  delimitator(HashMap<String, BKSumRow> mapBKSumRow, int delimiter, Double rounder) {
		if (delimiter > 1) {
			for (BKSumRow item:  mapBKSumRow.values()) {
				Double value = item.getSummary().doubleValue() / delimiter;
				value = Math.round(value * rounder) / rounder;
				item.setSummary(value);
			}
		}
	}

}

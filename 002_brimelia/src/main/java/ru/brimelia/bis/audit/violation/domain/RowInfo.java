/*
 * Flat record with public fields that gathers what a listing of plan rows needs: period text and
 * dates, topic, object codes and names, kind, a violation count, a questions flag, program,
 * checkup and act ids, status and organisation.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.time.LocalDate;

public class RowInfo {
	
	public String rowId;
	
	public String period;
	
	public LocalDate begPeriod;
	
	public LocalDate endPeriod;
	
	public String topic;
	
	public String objCode;
	
	public String objSht;
	
	public String objLng;
	
	public String kind;
	
	/**
	 * Boxed Long, so a missing count stays null, not zero.
	 */
	public Long violations;
	
	public boolean hasQuestions;
	
	public String programId;
	
	public String checkupId;
	
	public String actId;
	
	public String actDesc;
	
	public String status;
	
	public String orgCode;
 
	public String orgName;
}

/*
 * Dictionary entry for a checkup status: id, code, name, validity dates and a deleted flag. Four
 * status codes are defined as constants, and a boolean flag for each is derived from the code by
 * initialize.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.time.LocalDate;

public class SprCheckupStatus {
	
	public static final String CODE_STARTED = "01";
	
	public static final String CODE_SUSPENDED = "02";
	
	public static final String CODE_FINISHED = "03";
	
	public static final String CODE_CANCELED = "04";

	private Long id;
	
	private String code;	
	
	private String name;
	
	private LocalDate commenced;
	
	private LocalDate expired;
	
	private Boolean deleted;
	
	private boolean isStarted;
	
	private boolean isSuspended;
	
	private boolean isFinished;
	
	private boolean isCanceled;
	
	public Long getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public LocalDate getCommenced() {
		return commenced;
	}

	public LocalDate getExpired() {
		return expired;
	}

	public Boolean getDeleted() {
		return deleted;
	}
	
	public boolean getIsStarted() {
		return isStarted;
	}
	
	public boolean getIsSuspended() {
		return isSuspended;
	}
	
	public boolean getIsFinished() {
		return isFinished;
	}
	
	public boolean getIsCanceled() {
		return isCanceled;
	}
	
	/**
	 * Must run after code is loaded, otherwise every flag stays false. Each flag compares its
	 * constant with the code, so a null code is handled without error. For example, code 02 sets
	 * only isSuspended to true, while an unknown or null code leaves all four flags false.
	 */
	public void initialize() {
		this.isStarted = CODE_STARTED.equals(code);
		this.isSuspended = CODE_SUSPENDED.equals(code);
		this.isFinished = CODE_FINISHED.equals(code);
		this.isCanceled = CODE_CANCELED.equals(code);
	}
}

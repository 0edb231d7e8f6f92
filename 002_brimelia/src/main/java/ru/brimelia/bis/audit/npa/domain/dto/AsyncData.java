/*
 * Mutable bean holding the state of one background task: its UUID, a completion flag, free-text
 * status and error messages, and start and end times. The fields are independent of each other.
 * Setting completed does not fill endTime, so whoever runs the task sets each field.
 */
package ru.brimelia.bis.audit.npa.domain.dto;

import java.util.Date;
import java.util.UUID;

/**
 * Состояние асинхронной (фоновой) задачи
 */
public class AsyncData {
	private UUID id;
	/**
	 * A new instance reads as not completed, because a boolean field starts as false.
	 */
	private boolean completed;
	private String status;
	private String error;
	private Date startTime;
	private Date endTime;

	public UUID getId() {
		return id;
	}
	public void setId(UUID id) {
		this.id = id;
	}
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}

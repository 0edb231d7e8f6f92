package ru.brimelia.bis.audit.server.domain.dto;

public class ViolationInfo {
	private String id; 
	private String questionId;
	private Boolean deleted;
}

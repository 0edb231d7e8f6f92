/*
 * Describes one checkup under a program: its status, its acts, its planned term, and the dates on
 * which it was actually started, suspended, resumed, finished or canceled. Reasons for suspension
 * and cancellation and a general comment are stored alongside. It is a mutable bean. The status
 * object and the date fields are set independently, so nothing in this class keeps them consistent
 * with each other.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.time.LocalDate;
import java.util.List;

import ru.brimelia.bis.audit.violation.domain.appbase.BaseEntity;

/**
 * With id-based Jackson identity, repeated references to the same checkup in one JSON graph are
 * written as its id after the first full copy.
 */
@JsonIdentityInfo(generator=ObjectIdGenerators.PropertyGenerator.class, property="id")
public class Checkup extends BaseEntity {
	
	/**
	 * Id of the owning program, held as a string next to the program reference.
	 */
	private String programId;
	
	/**
	 * The isStarted, isSuspended and similar flags on this object hold their real values only
	 * after SprCheckupStatus.initialize has been called on it.
	 */
	private SprCheckupStatus status;
	
	private Long sprGlavaId;
	
	/**
	 * Acts drawn up during this checkup; the field stays null until setActs is called.
	 */
	private List<Act> acts;
	
	private LocalDate created; // дата приказа
	
	/**
	 * Only this date carries the string pattern. It accepts bare dates and dates with a T time
	 * part ending in Z. The other LocalDate fields use whatever default date handling the
	 * ObjectMapper is configured with.
	 */
	@JsonFormat(shape=JsonFormat.Shape.STRING, pattern="yyyy-MM-dd['T'HH:mm:ss.SSS'Z']")
	private LocalDate termStarted; // дата начала в разбивке по строке
	
	private LocalDate termFinished; // дата конца в разбивке по строке
	
	private LocalDate started; // дата начала по факту
	
	private LocalDate suspended; // дата приостановки
	
	private LocalDate resumed; // дата возобновления
	
	private LocalDate finished; // дата окончания по факту (мб пусто)
	
	private LocalDate canceled; // дата отмены
	
	private String suspendingReason; // примечание к приостановке
	
	private String cancelingReason; // примечание к отмене
	
	private String comment; // примечание к проверке
	
	private String inspectorName;
	
	private Program program;
	
	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public List<Act> getActs() {
		return acts;
	}

	public void setActs(List<Act> acts) {
		this.acts = acts;
	}

	public SprCheckupStatus getStatus() {
		return status;
	}

	public void setStatus(SprCheckupStatus status) {
		this.status = status;
	}

	public Long getSprGlavaId() {
		return sprGlavaId;
	}

	public void setSprGlavaId(Long sprGlavaId) {
		this.sprGlavaId = sprGlavaId;
	}

	public LocalDate getCreated() {
		return created;
	}

	public void setCreated(LocalDate created) {
		this.created = created;
	}

	public LocalDate getTermStarted() {
		return termStarted;
	}

	public void setTermStarted(LocalDate termStarted) {
		this.termStarted = termStarted;
	}

	public LocalDate getTermFinished() {
		return termFinished;
	}

	public void setTermFinished(LocalDate termFinished) {
		this.termFinished = termFinished;
	}

	public LocalDate getStarted() {
		return started;
	}

	public void setStarted(LocalDate started) {
		this.started = started;
	}

	public LocalDate getSuspended() {
		return suspended;
	}

	public void setSuspended(LocalDate suspended) {
		this.suspended = suspended;
	}

	public LocalDate getResumed() {
		return resumed;
	}

	public void setResumed(LocalDate resumed) {
		this.resumed = resumed;
	}

	public LocalDate getFinished() {
		return finished;
	}

	public void setFinished(LocalDate finished) {
		this.finished = finished;
	}

	public LocalDate getCanceled() {
		return canceled;
	}

	public void setCanceled(LocalDate canceled) {
		this.canceled = canceled;
	}

	public String getSuspendingReason() {
		return suspendingReason;
	}

	public void setSuspendingReason(String suspendingReason) {
		this.suspendingReason = suspendingReason;
	}

	public String getCancelingReason() {
		return cancelingReason;
	}

	public void setCancelingReason(String cancelingReason) {
		this.cancelingReason = cancelingReason;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getInspectorName() {
		return inspectorName;
	}

	public void setInspectorName(String inspectorName) {
		this.inspectorName = inspectorName;
	}

}

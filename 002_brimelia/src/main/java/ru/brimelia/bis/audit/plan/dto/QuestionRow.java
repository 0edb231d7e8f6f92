/*
 * Plain data holder for one question row: its own id, the owning program's id, a reference to a
 * question directory entry, an order number and the question text.
 */
package ru.brimelia.bis.audit.plan.dto;

/**
 * Справочник типовых вопросов
 *
 */

public class QuestionRow {

    private String id;
    
    private String id_program;
    
    private Long id_sprQuestion;
    
    /**
     * Starts at 0 rather than null, so a row built without setNumber still reports a number.
     */
    private Integer number=0;

    private String name_question;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId_program() {
		return id_program;
	}

	public void setId_program(String id_program) {
		this.id_program = id_program;
	}

	public Long getId_sprQuestion() {
		return id_sprQuestion;
	}

	public void setId_sprQuestion(Long id_sprQuestion) {
		this.id_sprQuestion = id_sprQuestion;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getName_question() {
		return name_question;
	}

	public void setName_question(String name_question) {
		this.name_question = name_question;
	}

   
}

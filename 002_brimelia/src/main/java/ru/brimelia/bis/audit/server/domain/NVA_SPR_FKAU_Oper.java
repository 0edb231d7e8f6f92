package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

// функциональные операции 
@Entity
@Table(name = "NVA_SPR_FKAU_Oper")
@FilterDefs({ @FilterDef(name = "FK_MethodNotDeleted", 
						defaultCondition = "IsDeleted = 0") })
public class NVA_SPR_FKAU_Oper extends NVA_SPR_Base {

	// ссылка на процесс
	@OneToOne
	@JoinColumn(name = "ID_Group", nullable = false)
	private NVA_SPR_FKAU_Proc_Process process;
	
	/**
	 * @return the process
	 */
	public NVA_SPR_FKAU_Proc_Process getProcess() {
		return process;
	}

	/**
	 * @param process the process to set
	 */
	public void setProcess(NVA_SPR_FKAU_Proc_Process process) {
		// ID_Group is declared non-null, so an operation must have a process before it is
		// inserted.
		this.process = process;
	}
	
	// уровень визирования 
	// set Level_Visa
	// get Level_Visa
	@Column(name = "Level_Visa")
	private String levelVisa;

	/**
	 * @return the levelVisa
	 */
	public String getLevelVisa() {
		return levelVisa;
	}

	/**
	 * @param xlevelVisa the levelVisa to set
	 */
	public void setLevelVisa(String xlevelVisa) {
		this.levelVisa = xlevelVisa;
	}
	

	// признак вывода 
	// set Out_DataBase
	// get Out_DataBase
	@Column(name = "Out_DataBase")
	private String outDataBase;
	
	/**
	 * @return the outDataBase
	 */
	public String getOutDataBase() {
		return outDataBase;
	}

	/**
	 * @param outDataBase the outDataBase to set
	 */
	public void setOutDataBase(String outDataBase) {
		this.outDataBase = outDataBase;
	}

	
	// наименование процедуры, не хранится в БД
	@Transient
	private String descProcedure = null;
	/**
	 * @return the descProcedure
	 */
	public String getDescProcedure() {
		// Transient, so this is null on every loaded entity until code sets it; it is never saved.
		return descProcedure;
	}
	
	/**
	 * @param txt String text 
	 */
	public void setDescProcedure(String txt) {
		this.descProcedure = txt;
	}

	// наименование процесса, не хранится в БД
	@Transient
	private String descProcess = null;
	/**
	 * @return the descProcess
	 */
	public String getDescProcess() {
		// Transient like descProcedure: null after loading and never written to NVA_SPR_FKAU_Oper.
		return descProcess;
	}
	
	/**
	 * @param txt the descProcess to set
	 */
	public void setDescProcess(String txt) {
		this.descProcess = txt;
	}

}

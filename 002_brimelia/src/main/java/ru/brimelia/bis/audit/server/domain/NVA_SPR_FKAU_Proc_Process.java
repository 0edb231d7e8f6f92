package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

// иерархические процессы 
@Entity
@Table(name = "NVA_SPR_FKAU_Proc_Process")
@FilterDefs({ @FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0") })
public class NVA_SPR_FKAU_Proc_Process extends NVA_SPR_Base {

	// ссылка на процедуру
	@OneToOne
	@JoinColumn(name="ID_Parent", nullable=true)
	private NVA_SPR_FKAU_Proc_Process procedure;
	
	/**
	 * @return the procedure
	 */
	public NVA_SPR_FKAU_Proc_Process getProcedure() {
		return procedure;
	}

	/**
	 * @param procedure the procedure to set
	 */
	public void setProcedure(NVA_SPR_FKAU_Proc_Process procedure) {
		this.procedure = procedure;
	}
	
	// признак
	// этот элемент - процедура
	// get признак	
	/**
	 * @return procedure == null ? True : False
	 */
	public Boolean IsProcedure() {
		// Returns true when there is no parent (ID_Parent is null). Any element with a parent
		// returns false.
		if(this.procedure == null)
			return true;
		return false;
	}
	
	// set OrgHierarchy 
	// get OrgHierarchy 
	@Column(name = "OrgHierarchy")
	private Integer orgHierarchy;
	/**
	 * @return the orgHierarchy
	 */
	public String getOrgHierarchy() {
		if (null == this.orgHierarchy) {
			// A null value reads as "-1", the same value setOrgHierarchy stores for null or empty
			// input.
			return "-1";
		} else {
			return this.orgHierarchy.toString();
		}
	}
	
	/**
	 * @return the orgHierarchy
	 */
	public Integer getIntegerOrgHierarchy() {
		// Raw value; may be null, unlike getOrgHierarchy.
		return this.orgHierarchy;
	}


	// set OrgHierarchy 
	/**
	 * Удаляет из строки все не десятичные цифры 
	 * @param orgHierarchy the orgHierarchy to set
	 */
	public void setOrgHierarchy(String orgHierarchy) {
		// Keeps digits and one leading minus, then at most three characters. Example: "12a34"
		// gives "1234", then 123. "a-5" gives -5.
		if(null == orgHierarchy) {
			orgHierarchy = "-1";
		}
		if(orgHierarchy.length() == 0) {
			orgHierarchy = "-1";
		}
		// проверка на правильность данных
		String orgHierarchyNew = "";
		for(int i=0; i<orgHierarchy.length(); i++){
			if(Character.isDigit(orgHierarchy.charAt(i))){
				orgHierarchyNew = orgHierarchyNew.concat(orgHierarchy.substring(i,i+1));
			}
			else{
				// поддержка -1
				if(orgHierarchy.substring(i,i+1).compareTo("-") == 0 && orgHierarchyNew.length() == 0 ){
					// A minus counts only before the first kept digit, so "1-2" gives 12.
					orgHierarchyNew = "-";
				}
			}
		}
		// The minus sign counts toward the three characters, so stored values range from -99 to
		// 999.
		if(orgHierarchyNew.length()>3)
			orgHierarchyNew = orgHierarchyNew.substring(0, 3);
		// Input with no digits, or only a minus, is stored as -1.
		if(orgHierarchyNew.length() == 0 || orgHierarchyNew.equals("-")){
			orgHierarchyNew = "-1";
		}
		this.orgHierarchy = Integer.valueOf(orgHierarchyNew);
	}

	public void setIntegerOrgHierarchy(Integer orgHierarchy) {
		// Stores the value as given, without the digit filtering and length limit of
		// setOrgHierarchy.
		this.orgHierarchy = orgHierarchy;
	}
	
	

}

/*
 * Maps the NVA_SPR_Departments table in the FOIS_NSI catalog, adding an ID_SBP id, a full name, an
 * office code and a print flag to NVA_SPR_Base. The FilterDef only declares FK_MethodNotDeleted
 * with the default condition IsDeleted = 0. Hibernate applies it only where a @Filter names it and
 * a session enables it.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

@Entity
@Table(name = "NVA_SPR_Departments", catalog = "FOIS_NSI")
@FilterDefs ({
    @FilterDef(
        name="FK_MethodNotDeleted",
        defaultCondition="IsDeleted = 0"
    ),
})
public class NVA_SPR_Departments extends NVA_SPR_Base
{
	@Column(name = "ID_SBP")
	private Long idSBP;
	
	@Column(name = "Name_Full")
	private String nameFull;
	
	@Column(name = "CODE_Office", nullable=true)
	private String codeOffice;
	
	@Column(name = "IsPrintDolzhnost")
	private byte isPrintDolzhnost;
	
	// Only 0 reads as "Нет"; any other byte value reads as "Да".
	public String getIsPrintDolzhnost() {
		if (isPrintDolzhnost == 0)
			return "Нет";
		else
			return "Да";
	}
	
	// Trimmed, case-insensitive "нет", or exactly "0", stores 0. Every other text stores 1,
	// including "да", "2" and an empty string. A null argument throws NullPointerException.
	public void setIsPrintDolzhnost(String isprintdolzhnost) {
		if (isprintdolzhnost.trim().toLowerCase().compareTo("нет") == 0)
			this.isPrintDolzhnost = (byte)0;
		else if (isprintdolzhnost.trim().compareTo("0") == 0)
			this.isPrintDolzhnost = (byte)0;
		else if (isprintdolzhnost.trim().toLowerCase().compareTo("да") == 0)
			this.isPrintDolzhnost = (byte)1;
		else
			this.isPrintDolzhnost = (byte)1;
	}

	public Long getIdSBP() {
		return idSBP;
	}

	public void setIdSBP(Long idSBP) {
		this.idSBP = idSBP;
	}

	public String getNameFull() {
		return nameFull;
	}

	public void setNameFull(String nameFull) {
		this.nameFull = nameFull;
	}

	public String getCodeOffice() {
		return codeOffice;
	}

	public void setCodeOffice(String codeOffice) {
		this.codeOffice = codeOffice;
	}

    // Returns this same instance, so getDep and setDep expose the entity itself as a "dep"
    // property.
    public NVA_SPR_Departments getDep() {
        return this;
    }

    // Overwrites this entity in place with dep's id, codes, names, dates and flags instead of
    // swapping the reference, then marks it changed. dep must not be null.
    public void setDep(NVA_SPR_Departments dep) {
        setId(dep.getId());

        setCodeOffice(dep.getCodeOffice());
        setCode(dep.getCode());

        setIdSBP(dep.getIdSBP());

        setNameFull(dep.getNameFull());

        setName(dep.getName());

        setChanged(true);

        setDateBegin(dep.getDateBegin());
        setDateEnd(dep.getDateEnd());
        setDateModify(dep.getDateModify());
        setIsDeleted(dep.getIsDeleted());
        setUserModify(dep.getUserModify());
    }
}

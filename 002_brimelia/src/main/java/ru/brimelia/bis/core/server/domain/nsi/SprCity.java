/*
 * JPA entity for rows of table NVA_SPR_BP_ADM_CENTRE, keyed by CODE_BP, with two more string
 * columns. Loaded instances go into Hibernate's second-level cache region
 * RarelyChangedSprCacheRegion with the READ_ONLY strategy, which suits rows that are not updated
 * through this mapping.
 */
package ru.brimelia.bis.core.server.domain.nsi;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "NVA_SPR_BP_ADM_CENTRE")
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_ONLY, region = "RarelyChangedSprCacheRegion")
public class SprCity {
	/**
	 * No generator is declared, so the code must be assigned before an instance is persisted.
	 */
	@Id
	@Column(name = "CODE_BP")
	private String codeBP;
	@Column(name = "CODE_GLAVA")
	private String codeGRBS;
	@Column(name = "ADM_CENTRE")
	private String nameCity;

	public String getCodeBP() {
		return this.codeBP;
	}

	public void setCodeBP(String codeBP) {
		this.codeBP = codeBP;
	}

	public String getCodeGRBS() {
		return this.codeGRBS;
	}

	public void setCodeGRBS(String codeGRBS) {
		this.codeGRBS = codeGRBS;
	}

	public String getNameCity() {
		return this.nameCity;
	}

	public void setNameCity(String nameCity) {
		this.nameCity = nameCity;
	}
}

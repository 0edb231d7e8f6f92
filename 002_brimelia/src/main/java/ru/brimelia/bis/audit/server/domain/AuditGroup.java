/*
 * Maps an audit group: the audit row it belongs to, a chief loaded eagerly, and a set of members.
 * Members are linked through their Doc_ID column, the same column AuditQuestion uses for its
 * members, and no foreign-key constraint is generated for that column.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "AuditGroup")
public class AuditGroup {

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	/**
	 * Row_ID is declared not nullable, so a group cannot be saved without its row.
	 */
	@OneToOne
	@JoinColumn(name = "Row_ID", nullable = false)
	private AuditRow row;

	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "Chief_ID")
	private NVA_SPR_FAU_USER_CONTROL chief;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	@JoinColumn(name = "Doc_ID", referencedColumnName = "ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	private Set<AuditMember> members = new HashSet<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AuditRow getRow() {
		return row;
	}

	public void setRow(AuditRow row) {
		this.row = row;
	}

	public NVA_SPR_FAU_USER_CONTROL getChief() {
		return chief;
	}

	public void setChief(NVA_SPR_FAU_USER_CONTROL chief) {
		this.chief = chief;
	}

	public Set<AuditMember> getMembers() {
		return members;
	}

	/**
	 * Replaces the contents in place so the collection Hibernate tracks stays the same object, and
	 * orphanRemoval deletes any members left out. The argument must not be null and must be a
	 * different set from getMembers, because clear runs before addAll.
	 */
	public void setMembers(Set<AuditMember> members) {
		this.members.clear();
		this.members.addAll(members);
	}

	public int getVersion() {
		return 0;
	}
}

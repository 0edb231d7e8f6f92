/*
 * JPA entity for one question of a financial audit program. It carries a generated UUID string id
 * and a many-to-one link to its FinAuditProg.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/** Вопрос программы финансового аудита */
@Entity
public class FinAuditQuestions {

    /**
     * Assigned by Hibernate's UUIDGenerator on first persist.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column
    private String id;

    /**
     * The finAuditProgId column holds the owning program's key, and several questions may share
     * one program.
     */
    @ManyToOne
    @JoinColumn(name = "finAuditProgId")
    private FinAuditProg prog;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FinAuditProg getProg() {
        return prog;
    }

    public void setProg(FinAuditProg prog) {
        this.prog = prog;
    }
}

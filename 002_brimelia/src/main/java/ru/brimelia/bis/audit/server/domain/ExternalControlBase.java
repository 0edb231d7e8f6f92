/*
 * Mapped superclass that adds last-editor and last-edit-date columns to each entity that extends
 * it. It has no table of its own, so the columns live in each subclass's table.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;

import ru.brimelia.bis.core.server.domain.User;

/** Общие поля сущностей внешнего контроля: кто и когда последним изменял запись */
@MappedSuperclass
public abstract class ExternalControlBase {

    /**
     * Eagerly fetched by JPA default and joined through lastedituser_id.
     */
    @ManyToOne
    @JoinColumn(name = "lastedituser_id")
    private User lastEditUser;

    /**
     * No name is given, so the column name comes from the field through the naming strategy.
     */
    @Column
    private Date lastEditDate;

    public User getLastEditUser() {
        return lastEditUser;
    }

    public void setLastEditUser(User lastEditUser) {
        this.lastEditUser = lastEditUser;
    }

    public Date getLastEditDate() {
        return lastEditDate;
    }

    public void setLastEditDate(Date lastEditDate) {
        this.lastEditDate = lastEditDate;
    }

    /**
     * Not mapped, because no field backs it. It always returns 0.
     */
    public int getVersion() {
        return 0;
    }
}

/*
 * Supplies a UUID primary key in column ID and a soft-delete flag in column IsDeleted to every
 * entity class that extends it. @MappedSuperclass mappings are inherited by subclasses, and this
 * class has no table of its own.
 */
package ru.brimelia.bis.core.server.domain.base;

import com.fasterxml.jackson.annotation.JsonView;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.core.server.views.CommonView;

/** Общие поля сущностей: идентификатор и признак удаления */
@MappedSuperclass
public abstract class AbstractBaseFields {

    /**
     * The id is generated on first persist and is included in the CommonView.Base JSON view; the
     * delete flag is not.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
            @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
    })
    @Column(name = "ID")
    @JsonView(CommonView.Base.class)
    private String id;

    /** Признак удаления */
    @Column(name = "IsDeleted")
    private boolean isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Under bean naming, isDeleted and setDeleted expose a property called deleted, while the
     * column stays IsDeleted.
     */
    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}

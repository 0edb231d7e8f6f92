/*
 * Generic base for repositories of entities extending AbstractBaseFields in the app persistence
 * unit. Reads run in the read-only transaction declared on the class. Each write method overrides
 * that with a read-write transaction that rolls back on any exception, and the write methods keep
 * the deleted flag in step.
 */
package ru.brimelia.bis.core.server.services.dao.base;

import com.google.common.base.Strings;

import java.lang.reflect.ParameterizedType;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.base.AbstractBaseFields;

@Repository
@Transactional(readOnly = true)
public abstract class AbstractRepository<T extends AbstractBaseFields> {

    /**
     * Resolved by reflection from the subclass's direct superclass, so FooRepository extends
     * AbstractRepository<Foo> yields Foo.class. A subclass without a concrete type argument at
     * that level fails the cast when it is constructed.
     */
    protected Class<T> classT = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
            .getActualTypeArguments()[0];

    @PersistenceContext(unitName = "appPersistenceUnit")
    protected EntityManager entityManager;

    /**
     * A null or empty id throws IllegalArgumentException; an unknown id returns null.
     */
    public T find(String id) {
        if (Strings.isNullOrEmpty(id)) {
            throw new IllegalArgumentException("id == null!");
        }
        return entityManager.find(classT, id);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public T persist(T entity) {
        entity.setDeleted(false);
        entityManager.persist(entity);
        return entity;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public T saveOrUpdate(T entity) {
        entity.setDeleted(false);
        if (entity.getId() == null) {
            entityManager.persist(entity);
        } else {
            entity = entityManager.merge(entity);
        }
        return entity;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void softRemove(T entity) {
        if (entity == null) {
            return;
        }

        entity.setDeleted(true);
        entityManager.merge(entity);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void remove(String id) {
        T entity = find(id);
        if (entity == null) {
            return;
        }
        entityManager.remove(entity);
    }

}

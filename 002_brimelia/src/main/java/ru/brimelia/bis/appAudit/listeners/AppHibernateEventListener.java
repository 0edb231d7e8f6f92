/*
 * Writes an Operation row for each entity insert, update and delete that Hibernate reports after
 * its SQL runs. Each of the three callbacks passes an operation type, and for updates also the
 * names of the changed properties. journal then fills in the entity name, the id and the current
 * Spring Security user. It saves the row through a child session that shares the event's
 * connection.
 */
package ru.brimelia.bis.appAudit.listeners;

import org.hibernate.Session;
import org.hibernate.event.spi.AbstractEvent;
import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.persister.entity.EntityPersister;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

import ru.brimelia.bis.core.server.domain.Operation;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.domain.UserSession;

/**
 * Запись изменений сущностей в журнал операций (Operation)
 */
public class AppHibernateEventListener implements PostInsertEventListener, PostUpdateEventListener, PostDeleteEventListener {

    private static final long serialVersionUID = 1L;

    /** Максимальная длина описания операции */
    private static final int DESCRIPTION_LENGTH = 2000;

    @Override
    public void onPostInsert(PostInsertEvent event) {
        journal(event, event.getPersister(), event.getEntity(), event.getId(), "INSERT", null);
    }

    @Override
    public void onPostUpdate(PostUpdateEvent event) {
        // Lists the changed properties by name: dirty indexes [2, 5] over the names [a, b, name,
        // c, d, status] give "name, status". With no dirty data the description is empty rather
        // than null.
        StringBuilder description = new StringBuilder();
        if (event.getDirtyProperties() != null) {
            for (int i : event.getDirtyProperties()) {
                description.append(description.length() == 0 ? "" : ", ").append(event.getPersister().getPropertyNames()[i]);
            }
        }
        journal(event, event.getPersister(), event.getEntity(), event.getId(), "UPDATE", description.toString());
    }

    @Override
    public void onPostDelete(PostDeleteEvent event) {
        journal(event, event.getPersister(), event.getEntity(), event.getId(), "DELETE", null);
    }

    @Override
    public boolean requiresPostCommitHanding(EntityPersister persister) {
        // Returning false tells Hibernate that no persister needs post-commit handling.
        return false;
    }

    /** Записывает операцию в журнал отдельной сессией на том же соединении (в той же транзакции) */
    private void journal(AbstractEvent event, EntityPersister persister, Object entity, Object id, String type, String description) {
        // Журнал ведется только в единице постоянства, где есть Operation; сам журнал и сессии не журналируются
        if (entity instanceof Operation || entity instanceof UserSession
                || !event.getSession().getFactory().getMetamodel().entityPersisters().containsKey(Operation.class.getName())) {
            // Skipping Operation also stops the save below from journaling itself again through
            // onPostInsert.
            return;
        }
        Operation operation = new Operation();
        operation.setTypeOperation(type);
        operation.setEntityName(entity.getClass().getSimpleName());
        // A null id is stored as the text "null".
        operation.setEntityId(String.valueOf(id));
        // Descriptions longer than 2000 characters are cut to that length; a null description
        // stays null.
        if (description != null && description.length() > DESCRIPTION_LENGTH) {
            description = description.substring(0, DESCRIPTION_LENGTH);
        }
        operation.setDescription(description);
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // Only a User principal is recorded. With no authentication, or with another type of
        // principal, the user fields stay unset.
        if (authentication != null && authentication.getPrincipal() instanceof User) {
            User user = (User) authentication.getPrincipal();
            operation.setUser(user);
            operation.setUserOperation(user.getUsername());
            if (user.getInstitute() != null) {
                operation.setCodeBp(user.getInstitute().getCode());
            }
        }
        Session session = event.getSession().sessionWithOptions().connection().openSession();
        try {
            session.save(operation);
            // The flush runs before close because closing the session does not write the pending
            // insert. The finally block closes the session even when save or flush throws.
            session.flush();
        } finally {
            session.close();
        }
    }
}

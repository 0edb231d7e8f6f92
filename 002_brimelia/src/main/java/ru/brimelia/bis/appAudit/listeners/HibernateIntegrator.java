/*
 * Hooks a single audit listener into Hibernate's post-insert, post-update and post-delete events
 * when the session factory is built. integrate takes the event listener registry from the
 * session-factory service registry and appends one AppHibernateEventListener instance to all three
 * event types, so that one object receives every committed write event. disintegrate does nothing.
 */
package ru.brimelia.bis.appAudit.listeners;

import org.hibernate.boot.Metadata;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;

public class HibernateIntegrator implements Integrator {

    public HibernateIntegrator(){

    }

    @Override
    public void integrate(Metadata metadata, SessionFactoryImplementor sessionFactoryImplementor, SessionFactoryServiceRegistry sessionFactoryServiceRegistry) {

        final EventListenerRegistry eventListenerRegistry = sessionFactoryServiceRegistry.getService(EventListenerRegistry.class);
        // One shared instance serves all three event types, so any state it keeps is shared across
        // inserts, updates and deletes.
        final AppHibernateEventListener listener= new AppHibernateEventListener();
        // appendListeners adds after any listeners already registered for the event rather than
        // replacing them.
        eventListenerRegistry.appendListeners(EventType.POST_INSERT, new PostInsertEventListener[]{listener});
        eventListenerRegistry.appendListeners(EventType.POST_UPDATE, new PostUpdateEventListener[]{listener});
        eventListenerRegistry.appendListeners(EventType.POST_DELETE , new PostDeleteEventListener[]{listener});
    }

    /**
     * Nothing is undone when the session factory closes; the appended listeners are not removed
     * here.
     */
    @Override
    public void disintegrate(SessionFactoryImplementor sessionFactoryImplementor, SessionFactoryServiceRegistry sessionFactoryServiceRegistry) {


    }
}

/*
 * Hibernate listener for inserts, updates and deletes that writes one trace-level log entry per
 * change. Each entry names the entity's simple class name and id, then adds one line per property.
 * Inserts and deletes list every property value; updates list only dirty properties with their old
 * and new values. All string building is skipped unless trace logging is enabled.
 */
package ru.brimelia.bis.core.server.listeners;

import org.hibernate.event.spi.PostDeleteEvent;
import org.hibernate.event.spi.PostDeleteEventListener;
import org.hibernate.event.spi.PostInsertEvent;
import org.hibernate.event.spi.PostInsertEventListener;
import org.hibernate.event.spi.PostUpdateEvent;
import org.hibernate.event.spi.PostUpdateEventListener;
import org.hibernate.persister.entity.EntityPersister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HibernateEventListener implements PostDeleteEventListener, PostInsertEventListener, PostUpdateEventListener {

	private static final Logger logger = LoggerFactory.getLogger(HibernateEventListener.class);

	@Override
	public void onPostDelete(PostDeleteEvent event) {
		if (logger.isTraceEnabled()) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("Физическое удаление сущности " + event.getEntity().getClass().getSimpleName() + "(id=" + event.getId() + ")");

			// The deleted-state array is in the same order as the persister's property names, so
			// index i pairs a name with its value.
			for (int i = 0; i < event.getDeletedState().length; i++)
				stringBuffer.append("\r\n").append(event.getPersister().getPropertyNames()[i]).append(":").append("  ").append("\"").append(event.getDeletedState()[i]).append("\"");

			logger.trace(stringBuffer.toString());
		}
	}

	@Override
	public void onPostInsert(PostInsertEvent event) {
		if (logger.isTraceEnabled()) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("Создание сущности " + event.getEntity().getClass().getSimpleName() + "(id=" + event.getId() + ")");

			for (int i = 0; i < event.getState().length; i++)
				stringBuffer.append("\r\n").append(event.getPersister().getPropertyNames()[i]).append(":").append("  ").append("\"").append(event.getState()[i]).append("\"");

			logger.trace(stringBuffer.toString());
		}
	}

	@Override
	public void onPostUpdate(PostUpdateEvent event) {
		if (logger.isTraceEnabled()) {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("Обновление сущности " + event.getEntity().getClass().getSimpleName() + "(id=" + event.getId() + ")");
			// getDirtyProperties holds indexes into the name and state arrays; a dirty index 2
			// prints name[2]: "old[2]" -> "new[2]".
			for (int i : event.getDirtyProperties())
				stringBuffer.append("\r\n").append(event.getPersister().getPropertyNames()[i]).append(":").append("  ").append("\"").append(event.getOldState()[i]).append("\"").append(" -> ").append("\"").append(event.getState()[i]).append("\"");

			logger.trace(stringBuffer.toString());
		}
	}

	/**
	 * Returning false tells Hibernate that this listener needs no post-commit handling for any
	 * persister.
	 */
	@Override
	public boolean requiresPostCommitHanding(EntityPersister persister) {
		return false;
	}

}

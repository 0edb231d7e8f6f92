package ru.brimelia.platform.core.hibernate;

import org.hibernate.boot.Metadata;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.mapping.Collection;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Table;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;

/**
 * Имена таблиц в базе без схем (MySQL/MariaDB): таблица схемы S называется S__Таблица,
 * как в native SQL проекта (adt__AuditPlanRow, fhd__SprInstitute, nsi__...).
 * Схема таблицы без схемы (или со схемой dbo) берётся из настройки единицы сохранения
 * {@value #TABLE_SCHEMA}; без этой настройки имена не меняются.
 */
public class TableSchemaIntegrator implements Integrator {

	public static final String TABLE_SCHEMA = "ru.brimelia.table_schema";

	@Override
	public void integrate(Metadata metadata, SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
		Object defaultSchema = sessionFactory.getProperties().get(TABLE_SCHEMA);
		if (defaultSchema == null) {
			return;
		}
		for (PersistentClass entity : metadata.getEntityBindings()) {
			rename(entity.getTable(), defaultSchema.toString());
		}
		for (Collection collection : metadata.getCollectionBindings()) {
			rename(collection.getCollectionTable(), defaultSchema.toString());
		}
	}

	private void rename(Table table, String defaultSchema) {
		if (table == null || table.getName().contains("__")) {
			return;
		}
		String schema = table.getSchema() == null || "dbo".equalsIgnoreCase(table.getSchema()) ? defaultSchema : table.getSchema();
		table.setName(schema + "__" + table.getName());
		table.setSchema(null);
	}

	@Override
	public void disintegrate(SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
	}
}

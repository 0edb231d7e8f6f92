/*
 * Reads the single SETTINGS_PO row from the fois persistence unit; BA_Service uses it to choose
 * its data source.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.SETTINGS_PO;

/**
 * Получение настроек ПО ФОИС
 */
@Service
public class SETTINGS_PO_Service {

    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;

    private static final Logger logger = LoggerFactory.getLogger(SETTINGS_PO_Service.class);

    /**
     * Returns null when the table has no row or more than one, or when the query fails; the
     * message is logged only at debug level, so callers must handle null.
     */
    public SETTINGS_PO find() {

        SETTINGS_PO result = null;

        try
        {
            result = entityManager.createQuery("from SETTINGS_PO i", SETTINGS_PO.class)
                    .getSingleResult();
        }
        catch(Exception ex)
        {
            logger.debug(ex.getMessage());
        }

        return result;
    }
}

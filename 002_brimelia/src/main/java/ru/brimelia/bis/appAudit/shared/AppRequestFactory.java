/*
 * Combines the application's module request factories into one GWT RequestFactory type, so a
 * single client factory exposes every module's request contexts plus logging.
 */
package ru.brimelia.bis.appAudit.shared;

import com.google.web.bindery.requestfactory.shared.LoggingRequest;
import com.google.web.bindery.requestfactory.shared.RequestFactory;

import ru.brimelia.bis.audit.shared.AuditRequestFactory;
import ru.brimelia.bis.core.shared.CoreRequestFactory;
import ru.brimelia.bis.guidecom.shared.GuideCommonRequestFactory;
import ru.brimelia.bis.service.shared.ServiceRequestFactory;

/**
 * Объединение всех RequestFactory приложения
 */
public interface AppRequestFactory extends RequestFactory, CoreRequestFactory, ServiceRequestFactory,AuditRequestFactory,GuideCommonRequestFactory {


    /**
     * Gives the combined factory GWT's logging request context.
     */
    LoggingRequest loggingRequest();

}

/*
 * Sets up a Jackson ObjectMapper once, in its constructor, with the modules found on the classpath
 * and lenient defaults: null fields are left out, dates are written as text, and unknown input
 * properties are ignored.
 */
package ru.brimelia.platform.core.spring.mvc;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

public class HibernateAwareObjectMapper extends ObjectMapper {
    private static final long serialVersionUID = 1L;

    public HibernateAwareObjectMapper() {
        findAndRegisterModules();
        // With default view inclusion off, a property that has no view annotation is left out
        // whenever a JSON view is active.
        disable(MapperFeature.DEFAULT_VIEW_INCLUSION);
        setSerializationInclusion(JsonInclude.Include.NON_NULL);
        disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }
}

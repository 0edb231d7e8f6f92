/*
 * Runtime marker for methods or types; the aspect in this package matches it on executed methods
 * to turn on Hibernate SQL logging.
 */
package ru.brimelia.platform.core.aspects;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Documented
public @interface ShowHibernateSQL {
}

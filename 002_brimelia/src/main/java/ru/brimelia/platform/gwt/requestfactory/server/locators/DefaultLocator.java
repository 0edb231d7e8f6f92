/*
 * A generic RequestFactory locator that resolves the entity, id and DAO classes from its concrete
 * subclass's type arguments and does all its work by reflection. It creates entities through their
 * no-argument constructor and loads them through the find method of the DAO bean taken from the
 * Spring web context. It reads ids and versions through getId and getVersion.
 */
package ru.brimelia.platform.gwt.requestfactory.server.locators;

import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;
import com.google.web.bindery.requestfactory.shared.Locator;

import java.lang.reflect.ParameterizedType;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class DefaultLocator<T, I, S> extends Locator<T, I> {
	// Entity, id and DAO types are taken from the subclass's type arguments
	private Class<T> classT = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

	private Class<I> classI = (Class<I>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];

	private Class<S> classS = (Class<S>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[2];

	@Override
	public T create(@SuppressWarnings("rawtypes") Class<? extends T> clazz) {
		try {
			// The requested clazz is ignored; classT needs an accessible no-argument constructor.
			return classT.newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Ошибка при создании экземпляра сущности с помощью локатора", e);
		}
	}

	@Override
	public T find(@SuppressWarnings("rawtypes") Class<? extends T> clazz, I id) {
		T result;
		try {
			// The context is reached through the servlet context that RequestFactory holds for the
			// current thread, so this works only while a RequestFactory request is being handled.
			ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(RequestFactoryServlet.getThreadLocalServletContext());
			S dao = context.getBean(classS);
			Object domainObject = dao.getClass().getMethod("find", classI).invoke(dao, id);
			if (domainObject == null) {
				return null;
			}

			result = (T) domainObject;
		} catch (ClassCastException e) {
			result = null;
		} catch (Exception e) {
			throw new RuntimeException("Ошибка при поиске сущности " + classT.getSimpleName() + "(id='" + id + "') с помощью локатора", e);
		}

		return result;
	}

	@Override
	public Class<T> getDomainType() {
		return classT;
	}

	@Override
	public I getId(T domainObject) {
		try {
			// Calls the runtime class's public no-argument getId; any reflective failure is
			// wrapped with the entity name.
			I result = (I) domainObject.getClass().getMethod("getId").invoke(domainObject);

			return result;
		} catch (Exception e) {
			throw new RuntimeException("Ошибка при возвращении идентифкатора сущности " + classT.getSimpleName() + " с помощью локатора", e);
		}
	}

	@Override
	public Class<I> getIdType() {
		return classI;
	}

	@Override
	public Object getVersion(T domainObject) {
		try {
			// Uses the same reflective approach for getVersion; the value is returned untyped.
			Object result = domainObject.getClass().getMethod("getVersion").invoke(domainObject);

			return result;
		} catch (Exception e) {
			throw new RuntimeException(
					"Ошибка при возвращении версии сущности " + classT.getSimpleName() + " с помощью локатора", e);
		}
	}
}

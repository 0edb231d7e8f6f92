/*
 * Client-side view of a Position entity for RequestFactory, listing the properties copied between
 * client and server. PositionLocator is the class used to find and identify the domain objects
 * behind these proxies. Bean Validation annotations on the getters supply the messages shown when
 * the institute code or the full name is missing or has the wrong length.
 */
package ru.brimelia.bis.guidecom.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;

import ru.brimelia.bis.core.server.domain.Position;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;
import ru.brimelia.bis.guidecom.server.locators.PositionLocator;

/**
 * Proxy object for <code>Position</code> domain entity.
 */
@ProxyFor(value = Position.class, locator = PositionLocator.class)
public interface PositionProxy extends EntityProxy {

	/**
	 * There is no setter, so the client cannot assign the id.
	 */
	public String getId();

	@Size(min = 4, max = 50, message = "код учреждения должен состоять как минимум  из 4 символов.")
	@NotNull (message = "код учреждения не заполнен")
	public String getCodeInstitute();

	public void setCodeInstitute(String codeInstitute);

	@NotEmpty (message = "наименование должности не заполнено")
	public String getNameFull();

	public void setNameFull(String nameFull);

	public Date getStartDate();

	public void setStartDate(Date startDate);

	public Date getEndDate();

	public void setEndDate(Date endDate);

	public Date getDateModify();

	public void setDateModify(Date dateModify);

	public UserProxy getUserModify();

	public void setUserModify(UserProxy userModify);

	public Boolean getIsDeleted();

	public void setIsDeleted(Boolean isDeleted);

	public int getVersion();

	public void setVersion(int version);

}

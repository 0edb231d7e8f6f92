/*
 * Client-side view of a Signer entity for RequestFactory, with SignerLocator used to find and
 * identify the domain objects. A signer links to a position and an institute, both held as
 * proxies. It also carries three name parts, a form of the name for documents, a phone, a validity
 * period and audit fields. The three name parts and the document name are required through
 * @NotEmpty.
 */
package ru.brimelia.bis.guidecom.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import org.hibernate.validator.constraints.NotEmpty;

import ru.brimelia.bis.core.server.domain.Signer;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;
import ru.brimelia.bis.guidecom.server.locators.SignerLocator;

/**
 * Proxy object for <code>Signer</code> domain entity.
 */
@ProxyFor(value = Signer.class, locator = SignerLocator.class)
public interface SignerProxy extends EntityProxy {

	public String getId();
	/**
	 * Unlike the Position proxy, the id here has a setter, so the client can assign it.
	 */
	public void setId(String id);

	/**
	 * Properties typed as other proxies travel as references to those entities and are only filled
	 * on the client when the request asks for them with with(...).
	 */
	public PositionProxy getPosition();
	public void setPosition(PositionProxy position);

	public InstituteProxy getInstitute();
	public void setInstitute(InstituteProxy institute);

	/**
	 * Each name part fails validation on null or an empty string; f1 is also the sort key within
	 * an institute in the service listings.
	 */
	@NotEmpty (message = "фамилия не заполнена")
	public String getF1();
	public void setF1(String f1);

	@NotEmpty (message = "имя не заполнено")
	public String getF2();
	public void setF2(String f2);

	@NotEmpty (message = "отчество не заполнено")
	public String getF3();
	public void setF3(String f3);

	@NotEmpty (message = "ФИО для документов не заполнено")
	public String getNameForDocument();
	public void setNameForDocument(String nameForDocument);

	public String getPhone();
	public void setPhone(String phone);

	public Date getDateBegin();
	public void setDateBegin(Date dateBegin);

	public Date getDateEnd();
	public void setDateEnd(Date dateEnd);

	public Date getDateModify();
	public void setDateModify(Date dateModify);

	public UserProxy getUserModify() ;
	public void setUserModify(UserProxy userModify);

	/**
	 * Boolean rather than boolean, so it may be null here; the service's persist and softRemove
	 * overwrite it anyway.
	 */
	public Boolean getIsDeleted();
	public void setIsDeleted(Boolean isDeleted);

	public int getVersion();
	public void setVersion(int version);

}

/*
 * Client proxy for VersionInfoControl, found on the server through VersionInfoControlLocator. It
 * exposes numberVersion, date, finYear, comment, fioCreateRow and idDep, all of which the client
 * can set.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.VersionInfoControl;
import ru.brimelia.bis.audit.server.locators.VersionInfoControlLocator;

@ProxyFor(value = VersionInfoControl.class, locator = VersionInfoControlLocator.class)
public interface VersionInfoControlProxy extends EntityProxy {
    
    /**
     * Entity version with no setter, kept separate from numberVersion below, which the client may
     * write.
     */
    int getVersion();
    
    public Long getId();
    
    public void setId(Long id);
    
    public Long getNumberVersion();
	
    public void setNumberVersion(Long nubmer);
    
    public Date getDate();
    
    public void setDate(Date date);
	
    public int getFinYear();
    
    public void setFinYear(int finYear);
    
    public String getComment();
    
    public void setComment(String str);
    
    public String getFioCreateRow();
    
    public void setFioCreateRow(String str);
    
    /**
     * Primitive long, so the value is never null on the client.
     */
    public long getIdDep();
    
    public void setIdDep(long idDep);
    
   
}

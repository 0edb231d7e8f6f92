/*
 * Extends Spr_BaseProxy with a second name, both readable and writable as name2.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

public interface Spr_BaseNameProxy extends Spr_BaseProxy {
     
    String getName2();
    
    void setName2(String name2);
	
}

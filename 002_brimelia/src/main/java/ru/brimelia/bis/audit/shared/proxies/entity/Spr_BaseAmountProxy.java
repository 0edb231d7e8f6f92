/*
 * Adds an amount, held both as a String and as an Integer, to the Spr_BaseProxy fields.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

public interface Spr_BaseAmountProxy extends Spr_BaseProxy {
     
    String getAmount();
    
    Integer getIntegerAmount();
    
    void setAmount(String amount);
    
    void setIntegerAmount(Integer amount);
}

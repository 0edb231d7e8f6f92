/*
 * Eight service kinds with codes 0 to 7, looked up by code.
 */
package ru.brimelia.bis.audit.shared.enums;

public enum TypeServ {
    None(0), 
	Procedure(1),
	Procces(2),
	Operation(3),
	Method(4),
	Way(5),
	Kind(6),
    DocType(7);
	
    
    private int value;

    public int getValue(){ return value; }
    
    private TypeServ(int _value) { value = _value; }

	
    /**
     * Scans every constant, so an unknown code such as 9 gives None, the same result as code 0.
     */
    public static TypeServ getByValue(int value) {
    	for (final TypeServ t : TypeServ.values()) {
    		if (t.value == value) {
    			return t;
    		}
    	}
    	return None;
    }
    
}

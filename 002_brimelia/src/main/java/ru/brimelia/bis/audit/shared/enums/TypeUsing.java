package ru.brimelia.bis.audit.shared.enums;

/**
 * The numeric codes are what getByValue matches, so keep them unique.
 */
public enum TypeUsing {
    /** Пусто */
    None(0),
 /** Добавить */
    Add(1),
 /** Изменить */
    Edit(2),
 /** Удалить */
    Delete(3),
 /** Новый */
    AddMap(4),
 /** Удалён */
    DeleteMap(5),
 /** Изменить статус документа */
    ChangeStatus(6),
 /** Изменить вертикальную карту документа */
    ChangeStatusMap(7);
    
    private int value;

    public int getValue(){ return value; }

    private TypeUsing(int _value) { value = _value; }
    
    /**
     * Codes without a constant return None, the same as code 0.
     */
    public static TypeUsing getByValue(int value) {
    	for (final TypeUsing t : TypeUsing.values()) {
    		if (t.value == value) {
    			return t;
    		}
    	}
    	return None;
    }
	
}

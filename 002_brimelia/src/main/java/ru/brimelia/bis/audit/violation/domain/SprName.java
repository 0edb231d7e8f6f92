/*
 * Holds the twelve grammatical forms of one dictionary name in a 13-slot array indexed 1 to 12, so
 * slot 0 is unused. The static FIELDS map gives each slot its column name. When a form is missing,
 * the constructor stores a readable placeholder built from the id and that column name instead of
 * leaving null.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SprName {

	/**
	 * %d takes the id and %s the column name; a null id is printed as null.
	 */
	private static final String EMPTY_DESC = "{id: %d, %s: undefined}";
	
	private static final Map<Integer, String> FIELDS;
	
	private Long id;

	/**
	 * Slot i holds the form whose column name is FIELDS.get(i); nothing here ever writes slot 0.
	 */
	private String[] cases;
	  
	static {
		Map<Integer, String> fields = new HashMap<>();
		fields.put(1, "Name_Nominative");
		fields.put(2, "Name_Nominative_Multi");
		fields.put(3, "Name_Genitive");
		fields.put(4, "Name_Genitive_Multi");
		fields.put(5, "Name_Dative");
		fields.put(6, "Name_Dative_Multi");
		fields.put(7, "Name_Accusative");
		fields.put(8, "Name_Accusative_Multi");
		fields.put(9, "Name_Ablative");
		fields.put(10, "Name_Ablative_Multi");
		fields.put(11, "Name_Prepositional");
		fields.put(12, "Name_Prepositional_Multi");
		FIELDS = Collections.unmodifiableMap(fields);
	}
	
	/**
	 * Leaves all thirteen slots null, unlike the public constructors, which always fill slots 1 to
	 * 12.
	 */
	protected SprName() {
		this.cases = new String[13];
	}

	/**
	 * Uses one text for every form, so a null item yields twelve placeholders, one per column.
	 */
	public SprName(Long id, String item) {
		this(id, item, item, item, item, item, item, item, item, item, item, item, item);
	}
	
	public SprName(Long id, 
				   String name1, String name2, String name3, 
				   String name4, String name5, String name6, 
				   String name7, String name8, String name9, 
				   String name10, String name11, String name12) {
		this.cases = new String[13];
		this.id = id;
		// A null form becomes a placeholder; for example, id 5 with name3 null stores {id: 5,
		// Name_Genitive: undefined} in slot 3.
		this.cases[1] = name1 != null ? name1 : createEmptyDesc(id, 1);  
		this.cases[2] = name2 != null ? name2 : createEmptyDesc(id, 2);
		this.cases[3] = name3 != null ? name3 : createEmptyDesc(id, 3);  
		this.cases[4] = name4 != null ? name4 : createEmptyDesc(id, 4);
		this.cases[5] = name5 != null ? name5 : createEmptyDesc(id, 5);  
		this.cases[6] = name6 != null ? name6 : createEmptyDesc(id, 6);
		this.cases[7] = name7 != null ? name7 : createEmptyDesc(id, 7);  
		this.cases[8] = name8 != null ? name8 : createEmptyDesc(id, 8);
		this.cases[9] = name9 != null ? name9 : createEmptyDesc(id, 9);  
		this.cases[10] = name10 != null ? name10 : createEmptyDesc(id, 10);
		this.cases[11] = name11 != null ? name11 : createEmptyDesc(id, 11);  
		this.cases[12] = name12 != null ? name12 : createEmptyDesc(id, 12);
	}
	
	public Long getId() {
		return id;
	}
	
	/**
	 * Returns the internal array itself, so writes by a caller change this name.
	 */
	public String[] getCases() {
		return this.cases;
	}
	
	private static String createEmptyDesc(Long id, Integer index) {
		return String.format(EMPTY_DESC, id, FIELDS.get(index));		
	}
}

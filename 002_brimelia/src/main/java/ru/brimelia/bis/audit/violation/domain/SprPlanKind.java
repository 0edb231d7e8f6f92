/*
 * Holder of a string id and name, exposed through getters only.
 */
package ru.brimelia.bis.audit.violation.domain;

public class SprPlanKind {
    
    private String id;
    private String name;
    
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

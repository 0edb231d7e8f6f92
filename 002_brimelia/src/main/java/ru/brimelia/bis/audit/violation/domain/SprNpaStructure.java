/*
 * Immutable tree node keyed by string ids. Each node stores its own id, the parentId of the node
 * above it, a type and a num. All four are set once in the constructor and exposed only through
 * getters.
 */
package ru.brimelia.bis.audit.violation.domain;

public class SprNpaStructure {

    public SprNpaStructure(String id, String parentId, String type, String num) {
        this.id = id;
        this.parentId = parentId;
        this.type = type;
        this.num = num;
    }

    private String id;
    private String parentId;
    private String type;
    private String num;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getType() {
        return type;
    }

    public String getNum() {
        return num;
    }

}

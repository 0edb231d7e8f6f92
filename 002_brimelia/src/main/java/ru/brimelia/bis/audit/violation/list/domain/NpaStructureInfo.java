/*
 * Plain mutable holder for an NPA id, a revision id and that NPA's element count; it carries no
 * persistence mapping and every field is boxed, so any may be null.
 */
package ru.brimelia.bis.audit.violation.list.domain;

public class NpaStructureInfo {
    /**
     * Id НПА
     */
    private Long idNpa;
    /**
     * Id редакции
     */
    private Long idRevision;

    /**
     * Количество элементов в НПА
     */
    private Integer countElement;

    /**
     * Arguments go to fields in the order NPA id, revision id, element count, with no checks.
     */
    public NpaStructureInfo(Long _idNpa, Long _idRevision, Integer _countElemenet) {
        this.idNpa = _idNpa;
        this.idRevision = _idRevision;
        this.countElement = _countElemenet;
    }

    public Long getIdNpa() {
        return idNpa;
    }

    public void setIdNpa(Long idNpa) {
        this.idNpa = idNpa;
    }

    public Long getIdRevision() {
        return idRevision;
    }

    public void setIdRevision(Long idRevision) {
        this.idRevision = idRevision;
    }

    public Integer getCountElement() {
        return countElement;
    }

    public void setCountElement(Integer coundElement) {
        this.countElement = coundElement;
    }
}

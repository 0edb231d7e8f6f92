/*
 * JPA entity for a violation object. It holds the object's name in six grammatical cases, each in
 * singular and plural, plus validity dates, a deletion flag, a formality flag, template, document
 * and dictionary flags, and a dictionary type. It owns a one-to-many list of
 * SPR_ViolationElementErr rows, and the element side holds the foreign key. Display names come
 * from getNameOnCase, which falls back to the nominative name with a bracketed marker when a form
 * is blank, or from getNameOnNumber, which indexes the twelve stored fields directly. The two
 * lookups mirror those of the element entity, so a change to one should be made in both.
 */
package ru.brimelia.bis.audit.violation.object.list.domain;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import ru.brimelia.bis.audit.violation.object.list.enums.RussianCases;

/**
 * The domain for SPR_ViolationObjectErr table
 */
@Entity
public class SPR_ViolationObjectErr {

    /**
     * Filled by the database identity column on insert, so it is null on a new instance until it
     * is persisted and flushed.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * A Boolean wrapper, unlike the primitive flags below, so it can hold null when the column is
     * NULL or it was never set.
     */
    @Column(name = "Is_Formally")
    private Boolean isFormally;

    /**
     * This entity's nominative name is stored in the Name_Nominative columns, while the element
     * entity uses Name. Both CASE_NOMINATIVE and index 0 read this field.
     */
    @Column(name = "Name_Nominative")
    private String name;

    @Column(name = "Name_Nominative_Multi")
    private String nameMulti;

    @Column(name = "DATE_BEGIN")
    private LocalDateTime dateBegin;

    @Column(name = "DATE_END")
    private LocalDateTime dateEnd;

    @Column(name = "Is_Deleted")
    private boolean isDeleted;

    @Column(name = "Date_Modify")
    private LocalDateTime dateModify;

    @Column(name = "Name_Genitive")
    private String nameGenitive;

    @Column(name = "Name_Genitive_Multi")
    private String nameGenitiveMulti;

    @Column(name = "Name_Dative")
    private String nameDative;

    @Column(name = "Name_Dative_Multi")
    private String nameDativeMulti;

    @Column(name = "Name_Accusative")
    private String nameAccusative;

    @Column(name = "Name_Accusative_Multi")
    private String nameAccusativeMulti;

    /**
     * The field is named instrumental but is mapped to the Name_Ablative columns.
     * CASE_INSTRUMENTAL and indexes 8 and 9 read this pair.
     */
    @Column(name = "Name_Ablative")
    private String nameInstrumental;

    @Column(name = "Name_Ablative_Multi")
    private String nameInstrumentalMulti;

    @Column(name = "Name_Prepositional")
    private String namePrepositional;

    @Column(name = "Name_Prepositional_Multi")
    private String namePrepositionalMulti;

    /**
     * The field name is spelled "Standart" but the column is StandardTemplate. Like isDocument and
     * isDict, it is a primitive that defaults to false on a new instance.
     */
    @Column(name = "StandardTemplate")
    private boolean isStandartTemplate;

    @Column(name = "IsDocument")
    private boolean isDocument;

    @Column(name = "IsDict")
    private boolean isDict;

    /**
     * A wrapper type, so an unset dictionary type stays null and is not 0.
     */
    @Column(name = "TypeDict")
    private Integer typeDict;

    /**
     * mappedBy makes each element's object field the owning side. Adding an element to this list
     * without calling setObject on it writes no link to the database. Persist and merge on this
     * object cascade to the listed elements.
     */
    @OneToMany(mappedBy = "object", cascade = CascadeType.ALL)
    private List<SPR_ViolationElementErr> elements = new ArrayList<SPR_ViolationElementErr>();

    /**
     * JPA needs this public no-argument constructor to build instances from rows.
     */
    public SPR_ViolationObjectErr() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Returns the wrapper as it is. A caller that unboxes it to boolean gets a
     * NullPointerException when it is null.
     */
    public Boolean getFormally() {
        return isFormally;
    }

    public void setFormally(Boolean formally) {
        isFormally = formally;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameMulti() {
        return nameMulti;
    }

    public void setNameMulti(String nameMulti) {
        this.nameMulti = nameMulti;
    }

    public LocalDateTime getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(LocalDateTime dateBegin) {
        this.dateBegin = dateBegin;
    }

    public LocalDateTime getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(LocalDateTime dateEnd) {
        this.dateEnd = dateEnd;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public LocalDateTime getDateModify() {
        return dateModify;
    }

    public void setDateModify(LocalDateTime dateModify) {
        this.dateModify = dateModify;
    }

    public String getNameGenitive() {
        return nameGenitive;
    }

    public void setNameGenitive(String nameGenitive) {
        this.nameGenitive = nameGenitive;
    }

    public String getNameGenitiveMulti() {
        return nameGenitiveMulti;
    }

    public void setNameGenitiveMulti(String nameGenitiveMulti) {
        this.nameGenitiveMulti = nameGenitiveMulti;
    }

    public String getNameDative() {
        return nameDative;
    }

    public void setNameDative(String nameDative) {
        this.nameDative = nameDative;
    }

    public String getNameDativeMulti() {
        return nameDativeMulti;
    }

    public void setNameDativeMulti(String nameDativeMulti) {
        this.nameDativeMulti = nameDativeMulti;
    }

    public String getNameAccusative() {
        return nameAccusative;
    }

    public void setNameAccusative(String nameAccusative) {
        this.nameAccusative = nameAccusative;
    }

    public String getNameAccusativeMulti() {
        return nameAccusativeMulti;
    }

    public void setNameAccusativeMulti(String nameAccusativeMulti) {
        this.nameAccusativeMulti = nameAccusativeMulti;
    }

    public String getNameInstrumental() {
        return nameInstrumental;
    }

    public void setNameInstrumental(String nameInstrumental) {
        this.nameInstrumental = nameInstrumental;
    }

    public String getNameInstrumentalMulti() {
        return nameInstrumentalMulti;
    }

    public void setNameInstrumentalMulti(String nameInstrumentalMulti) {
        this.nameInstrumentalMulti = nameInstrumentalMulti;
    }

    public String getNamePrepositional() {
        return namePrepositional;
    }

    public void setNamePrepositional(String namePrepositional) {
        this.namePrepositional = namePrepositional;
    }

    public String getNamePrepositionalMulti() {
        return namePrepositionalMulti;
    }

    public void setNamePrepositionalMulti(String namePrepositionalMulti) {
        this.namePrepositionalMulti = namePrepositionalMulti;
    }

    public boolean isStandartTemplate() {
        return isStandartTemplate;
    }

    public void setStandartTemplate(boolean standartTemplate) {
        isStandartTemplate = standartTemplate;
    }

    public boolean isDocument() {
        return isDocument;
    }

    public void setDocument(boolean document) {
        isDocument = document;
    }

    public boolean isDict() {
        return isDict;
    }

    public void setDict(boolean dict) {
        isDict = dict;
    }

    public Integer getTypeDict() {
        return typeDict;
    }

    public void setTypeDict(Integer typeDict) {
        this.typeDict = typeDict;
    }

    /**
     * Returns the field's own list, not a copy, so callers who add or remove entries change this
     * entity's collection directly.
     */
    public List<SPR_ViolationElementErr> getElements() {
        return elements;
    }

    /**
     * Replaces the list reference outright. Each element in the new list still needs its object
     * set to this instance for the link to persist.
     */
    public void setElements(List<SPR_ViolationElementErr> elements) {
        this.elements = elements;
    }

    //Получение названия для выбранного числа и падежа
    public String getNameOnCase(RussianCases cases, boolean isMulti) {
        // A null cases argument throws NullPointerException from the switch before any branch
        // runs.
        switch (cases) {
            case CASE_NOMINATIVE:
                // The singular nominative returns name unchanged, even when it is null or empty.
                // The plural prefers a non-blank nameMulti, else name plus " (мн.ч.)". For
                // example, "нарушение" with a null nameMulti gives "нарушение (мн.ч.)".
                return !isMulti ? getName() : ((getNameMulti() != null && !getNameMulti().isEmpty()) ? getNameMulti() : ((getName() + " (мн.ч.)")));
            case CASE_GENITIVE:
                // A blank singular genitive gives name plus "(Р.п.)" with no space, such as
                // "нарушение(Р.п.)". A blank plural gives "нарушение (Р.п. мн.ч.)". The dative,
                // accusative, instrumental and prepositional branches follow the same pattern with
                // their own markers.
                return !isMulti ? (getNameGenitive() != null && !getNameGenitive().isEmpty() ? getNameGenitive() : (getName() + "(Р.п.)")) :
                        ((getNameGenitiveMulti() != null && !getNameGenitiveMulti().isEmpty()) ? getNameGenitiveMulti() : ((getName() + " (Р.п. мн.ч.)")));
            case CASE_DATIVE:
                return !isMulti ? (getNameDative() != null && !getNameDative().isEmpty() ? getNameDative() : getName() + "(Д.п.)") :
                        ((getNameDativeMulti() != null && !getNameDativeMulti().isEmpty()) ? getNameDativeMulti() : ((getName() + " (Д.п. мн.ч.)")));
            case CASE_ACCUSATIVE:
                return !isMulti ? (getNameAccusative() != null && !getNameAccusative().isEmpty() ? getNameAccusative() : getName() + "(В.п.)") :
                        ((getNameAccusativeMulti() != null && !getNameAccusativeMulti().isEmpty()) ? getNameAccusativeMulti() : ((getName() + " (В.п. мн.ч.)")));
            case CASE_INSTRUMENTAL:
                return !isMulti ? (getNameInstrumental() != null && !getNameInstrumental().isEmpty() ? getNameInstrumental() : getName() + "(Т.п.)") :
                        ((getNameInstrumentalMulti() != null && !getNameInstrumentalMulti().isEmpty()) ? getNameInstrumentalMulti() : ((getName() + " (Т.п. мн.ч.)")));
            case CASE_PREPOSITIONAL:
                return !isMulti ? (getNamePrepositional() != null && !getNamePrepositional().isEmpty() ? getNamePrepositional() : getName() + "(П.п.)") :
                        ((getNamePrepositionalMulti() != null && !getNamePrepositionalMulti().isEmpty()) ? getNamePrepositionalMulti() : ((getName() + " (П.п. мн.ч.)")));
            default:
                // A RussianCases constant outside the six handled above gives an empty string.
                return "";
        }
    }

    /**
     * Reads the twelve stored forms by index with no blank fallback, so an unfilled form returns
     * null. Even indexes are singular and odd ones plural, in case order nominative, genitive,
     * dative, accusative, instrumental, prepositional. For example, 3 gives nameGenitiveMulti and
     * 10 gives namePrepositional.
     */
    public String getNameOnNumber(int numberPadezh) {
        switch (numberPadezh) {
            case 0:
                return name;
            case 1:
                return nameMulti;
            case 2:
                return nameGenitive;
            case 3:
                return nameGenitiveMulti;
            case 4:
                return nameDative;
            case 5:
                return nameDativeMulti;
            case 6:
                return nameAccusative;
            case 7:
                return nameAccusativeMulti;
            case 8:
                return nameInstrumental;
            case 9:
                return nameInstrumentalMulti;
            case 10:
                return namePrepositional;
            case 11:
                return namePrepositionalMulti;
            // An index below 0 or above 11 gives the singular nominative name, which matches index
            // 0.
            default:
                return name;
        }
    }

}

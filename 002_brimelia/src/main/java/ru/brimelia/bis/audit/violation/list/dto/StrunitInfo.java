/*
 * StrunitInfo is a tree node for a structural unit that carries a name in six grammatical cases,
 * each singular and plural, plus dictionary flags and validity dates. Nodes link through a parent
 * reference, a children list and a separate elements list. getTextPadezh picks one of the twelve
 * name forms from a case and number pair, and Replacement uses it to render its text. The other
 * members are plain accessors, and the Jackson views decide which fields each output includes.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView;

public class StrunitInfo {
    /**
     * idRecord is serialized only under the ListViolation view, unlike id, which NpaView also
     * includes.
     */
    @JsonView(AuditViolationListView.ListViolation.class)
    private Long idRecord;

    /**
     * Replacement.GetCommandUpdate writes this id as Id_Spr for each element row, so a null id
     * ends up as the text "null" in that statement.
     */
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Long id = null;  /*идентификатор конструкции*/

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Boolean isFormally = false;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String textBefore;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String textAfter;

    /**
     * name and nameMulti are the nominative forms; getTextPadezh returns name for any case number
     * outside 1 to 6.
     */
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String name; /*Именительный, ед.ч*/

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameMulti; /*Именительный, мн.ч*/

    /**
     * dateBegin defaults to the moment the object is constructed, not to null.
     */
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private LocalDateTime dateBegin = LocalDateTime.now();

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private LocalDateTime dateEnd;

    /**
     * The deleted flag is serialized only under ListViolation; getDeleted and isDeleted both read
     * it.
     */
    @JsonView(AuditViolationListView.ListViolation.class)
    private boolean isDeleted = false;

    /*Родительный*/
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameGenitive;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameGenitiveMulti;

    /*Дательный*/
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameDative;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameDativeMulti;

    /*Винительный*/
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameAccusative;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameAccusativeMulti;

    /*Творительный*/
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameInstrumental;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameInstrumentalMulti;

    /*Предложный*/
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String namePrepositional;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String namePrepositionalMulti;

    /*свойства*/
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Boolean isStandardTemplate;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Boolean isDocument;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Boolean isDict;

    /**
     * typeDict starts as null, not 0, so readers must allow a missing value.
     */
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Integer typeDict = null;

    /**
     * idParent is a plain id kept apart from the parent object reference; setting one does not
     * update the other.
     */
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Long idParent = null;

    /**
     * existParent is stored independently and is not derived from parent or idParent.
     */
    @JsonView(AuditViolationListView.ListViolation.class)
    private boolean existParent = false;

    @JsonView(AuditViolationListView.ListViolation.class)
    private boolean canOpen;

    @JsonView(AuditViolationListView.ListViolation.class)
    private boolean isSelect = false;

    /**
     * parent, elements and children are separate links; the two lists start empty but can be
     * replaced with null through their setters.
     */
    @JsonView(AuditViolationListView.ListViolation.class)
    private StrunitInfo parent = null;

    @JsonView(AuditViolationListView.ListViolation.class)
    private List<StrunitInfo> elements = new ArrayList<>();


    /**
     * children is a separate list from elements, and each is maintained independently.
     */
    @JsonView(AuditViolationListView.ListViolation.class)
    private List<StrunitInfo> children = new ArrayList<>();

    public Long getIdRecord() {
        return idRecord;
    }

    public void setIdRecord(Long idRecord) {
        this.idRecord = idRecord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Boolean getFormally() {
        return isFormally;
    }

    public void setFormally(Boolean formally) {
        isFormally = formally;
    }

    public String getTextAfter() {
        return textAfter;
    }

    public void setTextAfter(String textAfter) {
        this.textAfter = textAfter;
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

    /**
     * This returns the same field as isDeleted.
     */
    public boolean getDeleted() { return
            isDeleted;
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

    public Boolean getStandardTemplate() {
        return isStandardTemplate;
    }

    public void setStandardTemplate(Boolean standardTemplate) {
        isStandardTemplate = standardTemplate;
    }

    public Boolean getDocument() {
        return isDocument;
    }

    public void setDocument(Boolean document) {
        isDocument = document;
    }

    public Boolean getDict() {
        return isDict;
    }

    public void setDict(Boolean dict) {
        isDict = dict;
    }

    public Integer getTypeDict() {
        return typeDict;
    }

    public void setTypeDict(Integer typeDict) {
        this.typeDict = typeDict;
    }

    public Long getIdParent() {
        return idParent;
    }

    public void setIdParent(Long idParent) {
        this.idParent = idParent;
    }

    /**
     * This returns the stored flag; it does not check whether parent is non-null.
     */
    public boolean getExistParent() {
        return existParent;
    }

    public void setExistParent(boolean existParent) {
        this.existParent = existParent;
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

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public StrunitInfo getParent() {
        return parent;
    }

    public void setParent(StrunitInfo parent) {
        this.parent = parent;
    }

    public List<StrunitInfo> getChildren() {
        return children;
    }

    /**
     * The given list is stored by reference, so later changes to it show up in this node.
     */
    public void setChildren(List<StrunitInfo> children) {
        this.children = children;
    }

    public List<StrunitInfo> getElements() {
        return elements;
    }

    /**
     * Like setChildren, the list reference is kept as given.
     */
    public void setElements(List<StrunitInfo> elements) {
        this.elements = elements;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    /**
     * Any multiNumber other than 0 selects the plural form, for example (2, 1) or (2, -1) both
     * give nameGenitiveMulti. A null form field is returned as null.
     */
    public String getTextPadezh(int padezhNumber, int multiNumber){
        switch(padezhNumber){
            case 1: // Именительный
                if (multiNumber == 0) // ед.ч.
                    return name;
                else // мн.ч.
                    return nameMulti;
            case 2: // Родительный
                if (multiNumber == 0) // ед.ч.
                    return nameGenitive;
                else // мн.ч.
                    return nameGenitiveMulti;
            case 3: // Дательный
                if (multiNumber == 0) // ед.ч.
                    return nameDative;
                else // мн.ч.
                    return nameDativeMulti;
            case 4: // Винительный
                if (multiNumber == 0) // ед.ч.
                    return nameAccusative;
                else // мн.ч.
                    return nameAccusativeMulti;
            case 5: // Творительный
                if (multiNumber == 0) // ед.ч.
                    return nameInstrumental;
                else // мн.ч.
                    return nameInstrumentalMulti;
            case 6: // Предложный
                if (multiNumber == 0) // ед.ч.
                    return namePrepositional;
                else // мн.ч.
                    return namePrepositionalMulti;
            // An unknown case number ignores multiNumber and always yields the nominative
            // singular.
            default:    // Именительный, ед.ч.
                return name;
        }
    }
}

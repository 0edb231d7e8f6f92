/*
 * Maps one row of dbo.NVA_SPR_AUD_Violation_Formal as a JPA entity that holds a code, a validity
 * period, a deletion flag and its name in six grammatical cases, each in a singular and a plural
 * form. Each element belongs to one SPR_ViolationObject through the ID_Violation column, and that
 * object lists its elements back through this class's object field. Two lookups turn a case into
 * text. getNameOnCase takes a RussianCases value and falls back to a tagged name when a stored
 * form is blank. getNameOnNumber takes a case number and returns the stored column unchanged.
 */
package ru.brimelia.bis.audit.violation.list.domain;

import java.time.LocalDateTime;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import ru.brimelia.bis.audit.violation.list.enums.RussianCases;

@Entity
@Table(name = "NVA_SPR_AUD_Violation_Formal", schema = "dbo")
public class SPR_ViolationElement {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    /**
     * This side owns the link, so ID_Violation is written from this field, and the mapping
     * declares that column not nullable. An element is therefore expected to carry its object when
     * saved. Persist, merge, refresh and detach pass on to the object, but removing an element
     * leaves its object in place.
     */
    @ManyToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name="ID_Violation", nullable =  false)
    private SPR_ViolationObject object;

    @Column(name = "Code_Form")
    private String codeForm;

    @Column(name = "Name")
    private String name;

    @Column(name = "Name_Multi")
    private String nameMulti;

    @Column(name = "DATE_BEGIN")
    private LocalDateTime dateBegin;

    @Column(name = "DATE_END")
    private LocalDateTime dateEnd;

    @Column(name = "Is_Deleted")
    private boolean isDeleted;

    @Column(name = "Date_Modify")
    private LocalDateTime dateModify;

    /**
     * From here on, each case is stored twice: a singular column and a _Multi plural column. Both
     * lookups read these columns in pairs.
     */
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
     * The field is named for the instrumental case but maps to Name_Ablative. Both lookups read
     * this pair for CASE_INSTRUMENTAL and for number 5.
     */
    @Column(name = "Name_Ablative")
    private String nameInstrumental;

    @Column(name = "Name_Ablative_Multi")
    private String nameInstrumentalMulti;

    @Column(name = "Name_Prepositional")
    private String namePrepositional;

    @Column(name = "Name_Prepositional_Multi")
    private String namePrepositionalMulti;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SPR_ViolationObject getObject() {
        return object;
    }

    public void setObject(SPR_ViolationObject object) {
        this.object = object;
    }

    public String getCodeForm() {
        return codeForm;
    }

    public void setCodeForm(String codeForm) {
        this.codeForm = codeForm;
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

    public boolean isDeleted()
    {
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

    /**
     * Builds the text from fields already loaded and does not query the database. When a stored
     * form is null or empty, it uses name plus a tag for the case and number. If name is also
     * null, Java string concatenation writes "null" before the tag. A null cases argument throws
     * NullPointerException at the switch.
     */
    public String getNameOnCase(RussianCases cases, boolean isMulti) {
        String text = "";
        switch (cases) {
            // The singular nominative returns name with no blank check, so it may be null or
            // empty. Only the plural falls back here: name "X" with nameMulti "" gives "X
            // (мн.ч.)".
            case CASE_NOMINATIVE:
                //Именительный падеж
                text = !isMulti ? this.getName() : (getNameMulti() != null && !getNameMulti().isEmpty()) ? getNameMulti() : (this.getName() + " (мн.ч.)");
                break;
            // Every case from here on follows the same pattern. isMulti picks the singular or the
            // plural column, and a null or empty value is replaced by name plus a tag. For
            // example, name "X", isMulti false and nameGenitive null give "X(Р.п.)". isMulti true
            // with nameGenitiveMulti "" gives "X (Р.п. мн.ч.)". The singular tag is joined without
            // a space, the plural tag with one.
            case CASE_GENITIVE:
                // Родительный падеж
                text = !isMulti ? (getNameGenitive() != null && !getNameGenitive().isEmpty()) ? getNameGenitive() : (this.getName() + "(Р.п.)") : (getNameGenitiveMulti() != null && !getNameGenitiveMulti().isEmpty()) ? getNameGenitiveMulti() : (this.getName() + " (Р.п. мн.ч.)");
                break;
            case CASE_DATIVE:
                // Дательный падеж
                text = !isMulti ? (getNameDative() != null && !getNameDative().isEmpty()) ? getNameDative() : (this.getName() + "(Д.п.)") : (getNameDativeMulti() != null && !getNameDativeMulti().isEmpty()) ? getNameDativeMulti() : (this.getName() + " (Д.п. мн.ч.)");
                break;
            case CASE_ACCUSATIVE:
                // Винительный падеж
                text = !isMulti ? (getNameAccusative() != null && !getNameAccusative().isEmpty()) ? getNameAccusative() : (this.getName() + "(В.п.)") : (getNameAccusativeMulti() != null && !getNameAccusativeMulti().isEmpty()) ? getNameAccusativeMulti() : (this.getName() + " (В.п. мн.ч.)");
                break;
            case CASE_INSTRUMENTAL:
                // Творительный падеж
                text = !isMulti ? (getNameInstrumental() != null && !getNameInstrumental().isEmpty()) ? getNameInstrumental() : (this.getName() + "(Т.п.)") : (getNameInstrumentalMulti() != null && !getNameInstrumentalMulti().isEmpty()) ? getNameInstrumentalMulti() : (this.getName() + " (Т.п. мн.ч.)");
                break;
            case CASE_PREPOSITIONAL:
                // Предложный падеж
                text = !isMulti ? (getNamePrepositional() != null && !getNamePrepositional().isEmpty()) ? getNamePrepositional() : (this.getName() + "(П.п.)") : (getNamePrepositionalMulti() != null && !getNamePrepositionalMulti().isEmpty()) ? getNamePrepositionalMulti() : (this.getName() + " (П.п. мн.ч.)");
                break;
            // Reached by any RussianCases constant not listed above. It yields an empty string,
            // with no fallback to name.
            default:
                text = "";
                break;
        }
        return text;
    }

    /**
     * Numbered variant with no fallback. numberPadezh 1 to 6 selects nominative, genitive, dative,
     * accusative, the Name_Ablative pair and prepositional, in that order. multiPadezh 0 selects
     * the singular column; any other value, such as 1 or -1, selects the plural one. The raw field
     * is returned, so a missing form comes back as null or empty.
     */
    public String getNameOnNumber(int numberPadezh, int multiPadezh)
    {
        switch (numberPadezh) {
            case 1:
                // Именительный падеж
                return multiPadezh == 0 ? this.name : this.nameMulti;
            case 2:
                // Родительный падеж
                return multiPadezh == 0 ? this.nameGenitive : this.nameGenitiveMulti;
            case 3:
                // Дательный падеж
                return multiPadezh == 0 ? this.nameDative : this.nameDativeMulti;
            case 4:
                // Винительный падеж
                return multiPadezh == 0 ? this.nameAccusative : this.nameAccusativeMulti;
            case 5:
                // Творительный падеж
                return multiPadezh == 0 ? this.nameInstrumental : this.nameInstrumentalMulti;
            case 6:
                // Предложный падеж
                return multiPadezh == 0 ? this.namePrepositional : this.namePrepositionalMulti;
            // Any number outside 1 to 6, such as 0 or 7, returns the singular nominative name
            // whatever multiPadezh says. For example, (7, 1) gives name, not nameMulti.
            default:
                return this.name;
        }
    }
}

/*
 * Replacement describes one bracketed insertion in a violation text: a main object, a list of
 * element references, a grammatical case number and a singular/plural number, all exposed to
 * Jackson under two views. getTextTemplate and getTextFull render the short and the full bracketed
 * text, asking each StrunitInfo for the matching word form. GetCommandUpdate turns the same state
 * into SQL INSERT statements, one row for the group and one for each element. Case and number go
 * through getCaseKey and getPluralKey, which map unknown values to defaults.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.ArrayList;
import java.util.List;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView;

/**
 * id, padezhNumber and multiNumber start at -1, so an unset case and number fall back to 1 and 0
 * in getCaseKey and getPluralKey.
 */
public class Replacement {
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public long id = -1;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public int padezhNumber = -1;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public int multiNumber = -1;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String textBefore;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String textAfter;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public StrunitInfo object;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public List<StrunitInfo> elements = new ArrayList<>();
    /**
     * The int and the Boolean property use opposite senses: 0 is reported as true by
     * isSignViolation, and any other value as false.
     */
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public int signViolation = 0; /*Признак нарушения/отсутствия нарушения*/

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public String getTextTemplate(){
        // The result is also stored in the public textTemplate field, for example id 42 gives
        // "[42]".
        textTemplate = "[" + id + "]";
        return textTemplate;
    }

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public String getTextFull(){
        String result = "[";
        // The object part is written when showParent is set or the element list is empty, so
        // object must be non-null whenever either holds.
        if (showParent || elements.size() < 1) {
            result += "<" + object.getTextPadezh(padezhNumber, multiNumber) + ">";
            // The colon is added only for two or more elements, so one element with showParent
            // gives "[<A>(B)]" with no separator.
            if (elements.size() > 1)
                result += ": ";
        }

        // Elements are joined by ", ", for example object A with elements B and C and showParent
        // true gives "[<A>: (B), (C)]".
        for (int i = 0; i < elements.size(); i++){
            result += "(" + elements.get(i).getTextPadezh(padezhNumber, multiNumber) + ")";
            if (i < elements.size() - 1)
                result += ", ";
        }
        // The rendered text is kept in textFull, overwriting whatever that field held before.
        textFull = result + "]";
        return textFull;
    }

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public boolean showParent = false;
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public String textOriginal = "";
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public String textModified = "";
    /**
     * Both fields are overwritten each time getTextFull or getTextTemplate runs.
     */
    public String textFull = "";
    public String textTemplate = "";

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public String getTextBefore() {
        return textBefore;
    }

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public void setTextBefore(String textBefore) {
        this.textBefore = textBefore;
    }

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public String getTextAfter() {
        return textAfter;
    }

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public void setTextAfter(String textAfter) {
        this.textAfter = textAfter;
    }

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public Boolean isSignViolation(){
        if (signViolation == 0)
            return true;
        else
            return false;
    }
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public void setSignViolation(Boolean signViolation){
        if (signViolation)
            this.signViolation = 0;
        else
            this.signViolation = 1;
    }

    /**
     * Target table for every statement that GetCommandUpdate builds.
     */
    private String tab_ViolationStructure = "nsi__NVA_SPR_FKAU_ViolationStructure";
    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    public List<Integer> numbersSelected = new ArrayList<>();

    /**
     * Values are concatenated straight into the SQL text. For example, id 7, case 2, plural,
     * showParent false, idText 10 and one element with id 15 give "INSERT INTO … VALUES (7, 1, 7,
     * 2, 0, 1, 10); INSERT INTO … VALUES (7, 2, 15, 10);".
     */
    public String GetCommandUpdate(int idText){
        String command = "INSERT INTO ", values;
        command += tab_ViolationStructure;
        command += " (Id_Grup, Type_El, Id_Spr, Padeg, PrizView, Multi, Id_TextNar)";
        command += " VALUES ";
        values = "(" + id + ", 1, " + id + ", " + getCaseKey()
                + ", " + (showParent ? "1" : "0") + ", "
                + getPluralKey() + ", "
                + idText + ");";
        command += values;

        for(int i = 0; i < elements.size(); i++) {
            command += " INSERT INTO ";
            command += tab_ViolationStructure;
            command += " (Id_Grup, Type_El, Id_Spr, Id_TextNar)";
            command += " VALUES ";

            values = "(" + id + ", 2, " + elements.get(i).getId() + ", " + idText + ");";
            command += values;
        }
        return command;
    }

    /**
     * Case numbers 1 to 6 pass through unchanged; anything else, including the default -1, becomes
     * 1.
     */
    public int getCaseKey(){
        switch(padezhNumber){
            case 1: // Именительный
                return 1;
            case 2: // Родительный
                return 2;
            case 3: // Дательный
                return 3;
            case 4: // Винительный
                return 4;
            case 5: // Творительный
                return 5;
            case 6: // Предложный
                return 6;
            default:
                return 1;
        }
    }

    /**
     * This must map the same inputs as getCaseKey, so an unknown case number reads as the
     * nominative label.
     */
    public String getCaseValue(){
        switch(padezhNumber){
            case 1: // Именительный
                return "Именительный";
            case 2: // Родительный
                return  "Родительный";
            case 3: // Дательный
                return "Дательный";
            case 4: // Винительный
                return "Винительный";
            case 5: // Творительный
                return "Творительный";
            case 6: // Предложный
                return "Предложный";
            default:
                return "Именительный";
        }
    }

    /**
     * Only 1 means plural; 0, -1 and any other value give singular.
     */
    public int getPluralKey(){
        switch (multiNumber){
            case 0: // ед.ч.
                return 0;
            case 1: // мн.ч.
                return 1;
            default: // Берем ед.ч.
                return 0;
        }
    }

    /**
     * This uses the same mapping as getPluralKey, so both methods agree for any multiNumber.
     */
    public String getPluralValue(){
        switch (multiNumber){
            case 0: // ед.ч.
                return "Ед.ч.";
            case 1: // мн.ч.
                return "Мн.ч.";
            default: // Берем ед.ч.
                return "Ед.ч.";
        }
    }
}

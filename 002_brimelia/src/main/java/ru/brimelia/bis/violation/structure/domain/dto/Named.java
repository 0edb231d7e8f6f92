/*
 * Embeddable name of a reference entry in six grammatical cases, each in singular and plural, read
 * from per-case columns. For JSON the twelve fields are exposed as two lists that are built on
 * first access and kept in transient fields, so they are never persisted. SprStructureValue reuses
 * this class with its nominative columns remapped.
 */
package ru.brimelia.bis.violation.structure.domain.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Transient;

@Embeddable
public class Named {

    @Column(name = "Name_Nominative")
    private String singularNominative;

    //ИП
    @Column(name = "Name_Nominative_Multi")
    private String pluralNominative;

    //РП
    @Column(name = "Name_Genitive")
    private String singularGenitive;

    @Column(name = "Name_Genitive_Multi")
    private String pluralGenitive;

    //ДП
    @Column(name = "Name_Dative")
    private String singularDative;

    @Column(name = "Name_Dative_Multi")
    private String pluralDative;

    //ВП
    @Column(name = "Name_Accusative")
    private String singularAccusative;

    @Column(name = "Name_Accusative_Multi")
    private String pluralAccusative;

    //ТВП
    @Column(name = "Name_Ablative")
    private String singularAblative;

    @Column(name = "Name_Ablative_Multi")
    private String pluralAblative;

    //ПП
    @Column(name = "Name_Prepositional")
    private String singularPrepositional;

    @Column(name = "Name_Prepositional_Multi")
    private String pluralPrepositional;

    @Transient
    private List<String> singulars;

    @Transient
    private List<String> plurals;

    /**
     * The order is fixed: nominative, genitive, dative, accusative, ablative, prepositional, so
     * index 0 is nominative and 5 is prepositional. Null names stay as null entries, so the list
     * always has six elements. It is built once and the same instance is returned afterwards, so a
     * caller that modifies it changes what later calls see.
     */
    @JsonProperty
    public List<String> getSingulars() {
        if (singulars == null) {
            singulars = new ArrayList<>();
            singulars.add(singularNominative);
            singulars.add(singularGenitive);
            singulars.add(singularDative);
            singulars.add(singularAccusative);
            singulars.add(singularAblative);
            singulars.add(singularPrepositional);
        }
        return singulars;
    }

    @JsonProperty
    public List<String> getPlurals() {
        if (plurals == null) {
            plurals = new ArrayList<>();
            plurals.add(pluralNominative);
            plurals.add(pluralGenitive);
            plurals.add(pluralDative);
            plurals.add(pluralAccusative);
            plurals.add(pluralAblative);
            plurals.add(pluralPrepositional);
        }
        return plurals;
    }
}

/*
 * Maps the ID, the surname, first, last and document names, and the deletion flag of
 * NVA_SPR_Signers rows. GlavaPost maps the same table and key, so a given ID loads the same row
 * through either entity.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_Signers")
public class GlavaSigner {

    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "[Sur_Name]")
    private String surName;

    @Column(name = "[First_Name]")
    private String firstName;

    @Column(name = "[Last_Name]")
    private String lastName;

    @Column(name = "[Name_For_Document]")
    private String docName;

    @Column(name = "[Is_Deleted]")
    private Boolean isDeleted;

}

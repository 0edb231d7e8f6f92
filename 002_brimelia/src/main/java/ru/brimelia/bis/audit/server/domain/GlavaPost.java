/*
 * Maps the ID, position name and deletion flag columns of table NVA_SPR_Signers, the same table
 * GlavaSigner maps.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "NVA_SPR_Signers")
public class GlavaPost {


    @Id
    @Column(name = "ID")
    private Long id;

    @Column(name = "[Position_Name]")
    private String postTitle;

    @Column(name = "[Is_Deleted]")
    private Boolean isDeleted;
}

/*
 * JPA entity mapped to the Licence table, with one row per product key, holding the stored license
 * text, its version and its load time. dateLicense is a non-persisted field for carrying a date
 * string alongside the entity.
 */
package ru.brimelia.bis.core.license.domain;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "Licence")
public class License {

    @Id
    @Column(name = "ProductKey")
    private String productKey = "Pro";

    @Column(name = "Date_load_licence")
    private LocalDateTime dateLoadLicense;

    @Column(name = "Version")
    private String version;

    @Column(name = "Licence")
    private String hashLicense;

    @Transient
    private String dateLicense;

    public String getHashLicense() {
        return hashLicense;
    }

    public void setHashLicense(String hashLicense) {
        this.hashLicense = hashLicense;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public LocalDateTime getDateLoadLicense() {
        return dateLoadLicense;
    }

    public String getDateLicense() {
        return dateLicense;
    }

    public void setDateLicense(String dateLicense) {
        this.dateLicense = dateLicense;
    }
}

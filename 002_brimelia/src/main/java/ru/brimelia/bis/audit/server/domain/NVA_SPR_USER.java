/*
 * JPA entity for user records in the SPR_USER table. Its getters for the name parts, phone and
 * post turn null into an empty string. Because of that, getFullName and getInitName can join the
 * parts without null checks. Only the id has a setter.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "[SPR_USER]")
public class NVA_SPR_USER {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID_USER")
    private Integer id;

    @Column(name = "LOGIN")
    private String userName;

    @Column(name = "SURNAME")
    private String surname;

    @Column(name = "NAME")
    private String name;

    @Column(name = "OTCHESTVO")
    private String otchestvo;

    @Column(name = "NUM_PHONE")
    private String num_phone;

    @Column(name = "ID_POST")
    private Integer id_post;

    @Column(name = "POST")
    private String post;

    @Column(name = "CODE_DEP_GRBS")
    private String department;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Unlike the name getters, this one returns the login as stored, so the result may be null.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * A null surname becomes an empty string, so the result never contains the text "null" when it
     * is concatenated.
     */
    public String getSurname() {
        if (surname != null) return  surname;
        return  "";
    }

    public String getName() {
        if (name != null) return  name;
        return  "";
    }

    public String getOtchestvo() {
        if (otchestvo != null) return  otchestvo;
        return  "";
    }

    public String getNum_phone() {
        if (num_phone != null) return  num_phone;
        return  "";
    }

    public String getPost() {
        if (post != null) return  post;
        return  "";
    }

    /**
     * The three parts are joined with single spaces and then trimmed, which removes only outer
     * spaces. For example, a missing middle part gives "Surname  Patronymic", with two spaces
     * inside.
     */
    public String getFullName () {
        return (getSurname() + " " + getName() + " " + getOtchestvo()).trim();
    }

    /**
     * When all three parts are non-empty, this returns the surname plus the two initials, so
     * "Surname", "Name", "Patronymic" gives "Surname N.P.". Otherwise it returns only the surname,
     * which may be empty.
     */
    public String getInitName () {
        if (!getSurname().isEmpty() && !getName().isEmpty() && !getOtchestvo().isEmpty()) {
            return (getSurname() + " " + getName().charAt(0) + "." + getOtchestvo().charAt(0) + ".").trim();
        }
        else return getSurname();
    }

    /**
     * This returns an empty string for both a null and an empty department code.
     */
    public String getDepartment() {
        if (department != null && !department.isEmpty()) return department;
        return "";
    }

    /**
     * This always returns 0. No version column is mapped here.
     */
    public int getVersion() {
        return 0;
    }
}

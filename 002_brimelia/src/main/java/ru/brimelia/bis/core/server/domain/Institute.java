/*
 * Maps one row of fhd.SprInstitute, holding codes, names, INN, KPP, OKPO, OKATO and OKOPF values,
 * contacts, a validity period, a soft-delete flag and a version. Signers, divisions and parent or
 * child institutes are linked through cascaded collections. Parent, sub-institutes, division,
 * attributes, addresses, signer info, bank books and city are transient fields that other code
 * fills and that travel only in JSON. JsonView annotations choose which fields each view
 * serializes, and two GRBS flags are derived from the codes. A persist/update callback stamps the
 * modifying user and time.
 */
package ru.brimelia.bis.core.server.domain;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;

import java.time.Month;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Cacheable;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Parameter;
import org.springframework.security.core.context.SecurityContextHolder;

import ru.brimelia.bis.core.server.domain.institute.BankBookInfoCreditOrganization;
import ru.brimelia.bis.core.server.domain.institute.InstituteAddressInfo;
import ru.brimelia.bis.core.server.domain.institute.InstituteAttributes;
import ru.brimelia.bis.core.server.domain.institute.InstituteInfo;
import ru.brimelia.bis.core.server.domain.institute.SignersInfo;
import ru.brimelia.bis.core.server.utils.DateUtilities;
import ru.brimelia.bis.core.server.views.CommonView;
import ru.brimelia.bis.core.server.views.InstitituteView;

/**
 * The entity is kept in Hibernate's second-level cache with READ_WRITE concurrency. The
 * not-deleted and date-range filters work as on Division and apply only when enabled on the
 * session.
 */
@Entity
@Table(name = "SprInstitute", schema = "fhd")
@FilterDefs({
        @FilterDef(name = Institute.FILTER_NAME_NOT_DELETED,
                defaultCondition = "IsDeleted = false"),
        @FilterDef(name = Institute.FILTER_NAME_DATE_BEGIN_END, parameters = {
        @ParamDef(name = "dateBegin", type = "date"),
        @ParamDef(name = "dateEnd", type = "date")
        })
})

@Filters({
        @Filter(name = Institute.FILTER_NAME_NOT_DELETED),
        @Filter(name = Institute.FILTER_NAME_DATE_BEGIN_END, condition = Institute.FILTER_CONDITION_DATE_BEGIN_END),
})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "RarelyChangedSprCacheRegion")
public class Institute {
    public static final String FILTER_NAME_NOT_DELETED = "InstituteOnlyNotDeleted";
    public static final String FILTER_NAME_DATE_BEGIN_END = "InstituteDateBeginEnd";
    // With both parameters set to day 40, a row covering day 10 to day 50 passes, while one ending
    // on day 35 fails the last clause. Parameters whose begin lies after their end match no row.
    public static final String FILTER_CONDITION_DATE_BEGIN_END = "dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd";
    // A time-based UUID string is generated on persist. The id is serialized under both the Base
    // and the AddInfo views, so every view keeps the key.
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
            @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
    })
    @JsonView({CommonView.Base.class, InstitituteView.AddInfo.class})
    @Column(name = "ID")
    private String id;

    @Column(name = "Code")
    @JsonView(CommonView.Base.class)
    private String code;

    // codeGrbs is compared against the end of code and codeParent in the two derived GRBS flags
    // further down.
    @Column(name = "CodeGRBS")
    @JsonView(CommonView.Base.class)
    private String codeGrbs;

    @Column(name = "NameFull")
    private String nameFull;

    @Column(name = "NameShort")
    @JsonView(CommonView.Base.class)
    private String nameShort;

    @Column(name = "INN")
    @JsonView(InstitituteView.AddInfo.class)
    private String inn;

    @Column(name = "KPP")
    @JsonView(InstitituteView.AddInfo.class)
    private String kpp;

    @Column(name = "OKPO")
    @JsonView(InstitituteView.AddInfo.class)
    private String okpo;


    @Column(name = "AddressFact")
    private String addressFact;

    @Column(name = "Phone")
    private String phone;

    @Column(name = "Fax")
    private String fax;

    @Column(name = "Email")
    private String email;

    @Column(name = "PersonContact")
    private String personContact;

    @JsonView(CommonView.Base.class)
    @Column(name = "CodeParent")
    private String codeParent;

    @Column(name = "Okato")
    @JsonView(InstitituteView.AddInfo.class)
    private String okato;

    @Column(name = "CodeRegion")
    private String  codeRegion;

    @Column(name = "NameOKOPF")
    @JsonView(InstitituteView.AddInfo.class)
    private String nameOKOPF;

    @Column(name = "CodeOKOPF")
    @JsonView(InstitituteView.AddInfo.class)
    private String codeOKOPF;

    @Column(name = "GenitiveCase")
    @JsonView(InstitituteView.AddInfo.class)
    private String genitiveCase;

    // @Transient fields are neither stored nor loaded by Hibernate, so they are null until service
    // code fills them after a query.
    @Transient
    private Institute Parent;

    @Transient
    private List<Institute> subInstitutes;

    // Included in the Base JSON view even though not persisted, so clients see these parts only if
    // the server populated them first.
    @Transient
    @JsonView(CommonView.Base.class)
    private Division division;

    @Transient
    @JsonView(CommonView.Base.class)
    private InstituteAttributes attributes;

    @Transient
    @JsonView(CommonView.Base.class)
    private InstituteAddressInfo addressInfo;

    @Transient
    @JsonView(CommonView.Base.class)
    private InstituteAddressInfo addressLawInfo;

    @Transient
    @JsonView(CommonView.Base.class)
    private InstituteInfo addInfo;

    @Transient
    @JsonView(CommonView.Base.class)
    private List<SignersInfo> signersInfos;

    @Transient
    @JsonView(CommonView.Base.class)
    private List<BankBookInfoCreditOrganization> bankBookInfoCreditOrganizationSet;

    @JsonView(CommonView.Base.class)
    @Transient
    private String nameCity;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeGrbs() {
        return codeGrbs;
    }

    public void setCodeGrbs(String codeGrbs) {
        this.codeGrbs = codeGrbs;
    }

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public String getInn() {
        return inn;
    }

    public void setInn(String inn) {
        this.inn = inn;
    }

    public String getKpp() {
        return kpp;
    }

    public void setKpp(String kpp) {
        this.kpp = kpp;
    }

    public String getOkpo() {
        return okpo;
    }

    public void setOkpo(String okpo) {
        this.okpo = okpo;
    }

    public String getAddressFact() {
        return addressFact;
    }

    public void setAddressFact(String addressFact) {
        this.addressFact = addressFact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPersonContact() {
        return personContact;
    }

    public void setPersonContact(String personContact) {
        this.personContact = personContact;
    }


    public String getCodeParent() {
        return codeParent;
    }

    public void setCodeParent(String codeParent) {
        this.codeParent = codeParent;
    }
    // The start of validity defaults to the construction instant.
    private Date    dateBegin = new Date();

    public Date getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }
    // Month.DECEMBER.ordinal() counts from zero and yields 11, so the default end is built from
    // day 31, month index 11 and year 9999. This keeps a new institute inside date-range queries
    // until an end is set.
    private Date    dateEnd = DateUtilities.getDate(31, Month.DECEMBER.ordinal(), 9999);

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    private Date    dateModify = new Date();

    public Date getDateModify() {
        return dateModify;
    }

    public void setDateModify(Date dateModify) {
        this.dateModify = dateModify;
    }
    // Lazy and left out of JSON. The not-null join column is satisfied because setModifyInfo fills
    // it before each insert or update.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "UserModify", nullable = false)
    @JsonBackReference
    private User    userModify;

    public User getUserModify() {
        return userModify;
    }

    public void setUserModify(User userModify) {
        this.userModify = userModify;
    }

    // A wrapper Boolean, so the column may be null. Under the not-deleted filter, a null row is
    // excluded as well, because IsDeleted = false is not true for NULL in SQL.
    @Column(name = "IsDeleted")
    private Boolean isDeleted;

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getOkato() {
        return okato;
    }

    public void setOkato(String okato) {
        this.okato = okato;
    }

    // Optimistic-lock counter, incremented by Hibernate on each update. A stale value makes the
    // flush fail.
    @Version
    private int version;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    // Signers are saved through cascade, but removing one from the set does not delete it, since
    // orphanRemoval is off. When enabled, the two filters limit loaded signers to non-deleted ones
    // valid over the requested range.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "institute")
    @Filters({
            @Filter(name = "SignerNotDeletedFilter"),
            @Filter(name = "SignerDateBeginEnd", condition = "dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd"),
    })
    private Set<Signer> signers =  new HashSet<Signer>();

    // Bundles in which this institute is the sub-institute, that is, links to its parents. They
    // are removed with it and hidden from JSON.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "subInstitute", orphanRemoval = true)
    @JsonIgnore
    private Set<BundleInstituteSubInstitute> parentBundles =  new HashSet<BundleInstituteSubInstitute>();


    public Set<BundleInstituteSubInstitute> getParentBundles() {
        return parentBundles;
    }

    // Like the other bundle setters, this refills the managed set in place so orphan removal keeps
    // tracking it. The argument must not be null, because addAll would fail on it.
    public void setParentBundles(Set<BundleInstituteSubInstitute> parentBundles) {
        this.parentBundles.clear();
        this.parentBundles.addAll(parentBundles);
    }

    // Bundles in which this institute is the parent, which a filter can narrow to non-deleted
    // links when loading.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "institute", orphanRemoval = true)
    @Filters({
           @Filter(name = "subInstituteInstituteBundleNotDeleted")
    })
    @JsonIgnore
    private Set<BundleInstituteSubInstitute> subInstituteBundles =  new HashSet<BundleInstituteSubInstitute>();

    public Set<BundleInstituteSubInstitute> getSubInstituteBundles() {
        return subInstituteBundles;
    }

    public void setSubInstituteBundles(Set<BundleInstituteSubInstitute> subInstituteBundles) {
        this.subInstituteBundles.clear();
        this.subInstituteBundles.addAll(subInstituteBundles);
    }

    // Division links for this institute. They are cascaded and orphan-removed, so dropping one
    // from the set deletes that link row.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "institute", orphanRemoval = true)
    @JsonIgnore
    private Set<BundleDivisionInstitute> divisionBundles = new HashSet<BundleDivisionInstitute>();

    public Set<BundleDivisionInstitute> getDivisionBundles() {
        return divisionBundles;
    }

    public void setDivisionBundles(Set<BundleDivisionInstitute> divisionBundles) {
        this.divisionBundles.clear();
        this.divisionBundles.addAll(divisionBundles);
    }

    // Overwrites dateModify and userModify on every insert and update, replacing the
    // construction-time dateModify default. It requires an authenticated security context whose
    // principal is a User.
    @PrePersist
    @PreUpdate
    public void setModifyInfo() {
        setDateModify(new Date());
        setUserModify((User)SecurityContextHolder.getContext().getAuthentication().getPrincipal());

    }

    public List<Institute> getSubInstitutes() {
        return subInstitutes;
    }

    public void setSubInstitutes(List<Institute> subInstitutes) {
        this.subInstitutes = subInstitutes;
    }

    public Institute getParent() {
        return Parent;
    }

    public void setParent(Institute parent) {
        Parent = parent;
    }

    @Column(name = "TypeInstitute")
    private int     typeInstitute;

    public int getTypeInstitute() {
        return typeInstitute;
    }

    public void setTypeInstitute(int typeInstitute) {
        this.typeInstitute = typeInstitute;
    }

    public String getCodeRegion() {
        return codeRegion;
    }

    public void setCodeRegion(String codeRegion) {
        this.codeRegion = codeRegion;
    }

    // True when code ends with codeGrbs, ignoring case because both are lowercased first. For
    // example, code "X12ab" with codeGrbs "AB" gives "x12ab" ending in "ab", so true, while
    // codeGrbs "AC" gives false. If either value is null, the result is false.
    @JsonView(CommonView.Base.class)
    public boolean getIsGRBS() {
        if (getCode() == null || getCodeGrbs() == null)
            return false;
        if (getCode().toLowerCase().endsWith(getCodeGrbs().toLowerCase()))
            return true;
        return false;
    }

    // The setter discards its argument, so the flag always comes from code and codeGrbs.
    public void setIsGRBS(boolean GRBS) {
        //stub
    }

    // Same suffix test as getIsGRBS, but applied to codeParent. It is true when the parent's code
    // ends with codeGrbs, and false if either value is null.
    @JsonView(CommonView.Base.class)
    public boolean getIsGRBSParent() {
        if (getCodeParent() == null || getCodeGrbs() == null)
            return false;
        if (getCodeParent().toLowerCase().endsWith(getCodeGrbs().toLowerCase()))
            return true;
        return false;
    }

    public String getNameCity() {
        return nameCity;
    }

    public void setNameCity(String nameCity) {
        this.nameCity = nameCity;
    }

    public String getNameOKOPF() {
        return nameOKOPF;
    }

    public void setNameOKOPF(String nameOKOPF) {
        this.nameOKOPF = nameOKOPF;
    }

    public String getCodeOKOPF() {
        return codeOKOPF;
    }

    public void setCodeOKOPF(String codeOKOPF) {
        this.codeOKOPF = codeOKOPF;
    }

    public String getGenitiveCase() {
        return genitiveCase;
    }

    public void setGenitiveCase(String genitiveCase) {
        this.genitiveCase = genitiveCase;
    }

    public Division getDivision() {
        return division;
    }

    public void setDivision(Division division) {
        this.division = division;
    }

    public InstituteAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(InstituteAttributes attributes) {
        this.attributes = attributes;
    }

    public InstituteAddressInfo getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(InstituteAddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }


    public InstituteAddressInfo getAddressLawInfo() {
        return addressLawInfo;
    }

    public void setAddressLawInfo(InstituteAddressInfo addressLawInfo) {
        this.addressLawInfo = addressLawInfo;
    }


    // These accessors expose the addInfo field under the name "info".
    public InstituteInfo getInfo() {
        return addInfo;
    }

    public void setInfo(InstituteInfo addInfo) {
        this.addInfo = addInfo;
    }

    public List<SignersInfo> getSignersInfos() {
        return signersInfos;
    }

    public void setSignersInfos(List<SignersInfo> signersInfos) {
        this.signersInfos = signersInfos;
    }

    public List<BankBookInfoCreditOrganization> getBankBookInfoCreditOrganizationSet() {
        return bankBookInfoCreditOrganizationSet;
    }

    public void setBankBookInfoCreditOrganizationSet(List<BankBookInfoCreditOrganization> bankBookInfoCreditOrganizationSet) {
        this.bankBookInfoCreditOrganizationSet = bankBookInfoCreditOrganizationSet;
    }
}

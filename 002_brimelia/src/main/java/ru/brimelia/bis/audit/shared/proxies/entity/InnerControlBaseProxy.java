/*
 * Declares the client-side RequestFactory view of the properties that two kinds of control records
 * share, so code working with either kind can read and edit the common fields through one type. It
 * has no ProxyFor mapping of its own. Each subinterface binds it to a server domain class and
 * locator, and RequestFactory resolves these getters and setters against that class. Properties
 * with a setter can be edited on the client and sent back in a request. Getter-only properties,
 * such as the code and name pairs, are filled by the server and cannot be set from the client.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;

import java.util.Date;

import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

/**
 * Members declared here must exist, with the same name and type, on every domain class a
 * subinterface maps to. Status has a different type in each subinterface, so it is declared there
 * rather than here.
 */
public interface InnerControlBaseProxy extends EntityProxy {
    String getId();
    void setId(String id);

    int getFinYear();
    void setFinYear(int finYear);

    InstituteProxy getInstitute();
    void setInstitute(InstituteProxy institute);

    NVA_SPR_DepartmentsProxy getNva_spr_departments();
    void setNva_spr_departments(NVA_SPR_DepartmentsProxy nva_spr_departments);

    NVA_SPR_OTDELProxy getNva_spr_otdel();
    void setNva_spr_otdel(NVA_SPR_OTDELProxy nva_spr_otdel);

    OperationBudgetControlProxy getOperationBudgetControl();
    void setOperationBudgetControl(OperationBudgetControlProxy operationBudgetControl);

    NVA_SPR_FK_TypeDocProxy getTypeDocControl();
    void setTypeDocControl(NVA_SPR_FK_TypeDocProxy typeDocControl);

    NVA_SPR_FK_KDProxy getActionControl();
    void setActionControl(NVA_SPR_FK_KDProxy actionControl);

    NVA_SPR_FK_KD_PeriodProxy getRegulationControl();
    void setRegulationControl(NVA_SPR_FK_KD_PeriodProxy regulationControl);

    NVA_SPR_FK_KD_ProdProxy getDurationControl();
    void setDurationControl(NVA_SPR_FK_KD_ProdProxy durationControl);

    NVA_SPR_FK_METODProxy getMethodControl();
    void setMethodControl(NVA_SPR_FK_METODProxy methodControl);

    NVA_SPR_FK_SpKontrProxy getWayControl();
    void setWayControl(NVA_SPR_FK_SpKontrProxy wayControl);

    NVA_SPR_FK_VidKontrProxy getKindControl();
    void setKindControl(NVA_SPR_FK_VidKontrProxy kindControl);

    String getFio();
    void setFio(String fio);

    String getPost();
    void setPost(String post);

    String getFioAudited();
    void setFioAudited(String fioAudited);

    String getFioFormed();
    void setFioFormed(String fioFormed);

    String getPostAudited();
    void setPostAudited(String postAudited);

    String getFioCreateRow();
    void setFioCreateRow(String fioCreateRow);

    Date getDateCreateRow();
    void setDateCreateRow(Date dateCreateRow);

    String getFioModifyRow();
    void setFioModifyRow(String fioModifyRow);

    Date getDateModifyRow();
    void setDateModifyRow(Date dateModifyRow);

    /**
     * The code and name getters from here down have no setters, so the client only receives them.
     * They cannot be changed through this proxy directly.
     */
    String getFullCodeOperation();
    String getProcedureBudgetCode(); //шифр АБП
    String getProcedureBudgetName(); //наим АБП
    String getProcessBudgetCode(); //шифр процесса
    String getProcessBudgetName(); //наим процесса
    String getOperationBudgetCode(); //шифр операции
    String getOperationBudgetName(); //наим операции

    String getDepartmentCode();
    String getDepartmentName();

    String getDivisionCode();
    String getDivisionName();

    String getOrgCode();
    String getOrgName();
    String getTypeDocControlName();

    String getActionControlName();
    String getRegulationControlName();
    String getDurationControlName();
    String getMethodControlName();
    String getWayControlName();
    String getKindControlName();

    VersionInfoControlProxy getVersionInfo();
    void setVersionInfo(VersionInfoControlProxy versionInfo);

    /**
     * Getter only. The combined author and date text is sent to the client, but the client cannot
     * send a new value for it.
     */
    String getFIOAndDateCreateRow();

    String getFIOAndDateModifyRow();

    /**
     * The version is exposed read-only so the client can see it. RequestFactory tracks entity
     * versions through the locator bound in each subinterface.
     */
    int getVersion();

    /**
     * The department and division ids use primitive long, so an absent value cannot come back as
     * null, unlike the reference getters above.
     */
    void setIdDepartment(long idDepartment);
    long getIdDepartment();

    void setIdDivision(long idDivision);

    long getIdDivision();

}

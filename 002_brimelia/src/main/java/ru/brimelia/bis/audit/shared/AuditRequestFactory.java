/*
 * Declares the client-side GWT RequestFactory contract for the audit and control module. The outer
 * interface hands out request contexts. Each nested context lists server operations that the class
 * named in its @Service annotation must implement, with the same names and parameter types,
 * proxies standing for their domain types. A caller takes a fresh context from a factory method,
 * queues one or more calls on it and fires it. The queued calls travel in one round trip, and
 * results come back as frozen proxies. Contexts share no state, so a proxy edited for persist must
 * be made editable in the same context that carries the persist call.
 */
package ru.brimelia.bis.audit.shared;

import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.RequestContext;
import com.google.web.bindery.requestfactory.shared.RequestFactory;
import com.google.web.bindery.requestfactory.shared.Service;

import java.util.Date;
import java.util.List;
import java.util.Set;

import ru.brimelia.bis.audit.server.services.dao.AuditGroupService;
import ru.brimelia.bis.audit.server.services.dao.AuditOrderService;
import ru.brimelia.bis.audit.server.services.dao.AuditPlanPrintService;
import ru.brimelia.bis.audit.server.services.dao.AuditPlanService;
import ru.brimelia.bis.audit.server.services.dao.AuditPrintingService;
import ru.brimelia.bis.audit.server.services.dao.AuditProgramService;
import ru.brimelia.bis.audit.server.services.dao.AuditQuestionService;
import ru.brimelia.bis.audit.server.services.dao.AuditRowService;
import ru.brimelia.bis.audit.server.services.dao.DocForMapControlService;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlGroupService;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlReportBadService;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlReportService;
import ru.brimelia.bis.audit.server.services.dao.ExternalControlViolationService;
import ru.brimelia.bis.audit.server.services.dao.GroupPrintService;
import ru.brimelia.bis.audit.server.services.dao.InnerControlService;
import ru.brimelia.bis.audit.server.services.dao.MapInnerControlService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_DepartmentsService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_CelService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_DATE_REPORTService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_METODService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_QUEST_WAYService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_REPORTService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_SUB_AUDIT_CONTROLService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_USER_CONTROLService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_VidPrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FAU_WORK_AUDITService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_OBJService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ORGService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_OperService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_OsnovService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_Proc_ProcessService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_REASONService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_TipProvService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VIDOTVService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_VidNarService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_CONTROL_OBJECTService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_KDService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_KD_PeriodService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_KD_ProdService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelAfter2019Service;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelAfterService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelChance2019Service;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelChanceService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelRisk2019Service;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_LevelRiskService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_METHODService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_MatrixRisk2019Service;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_MatrixRiskService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_SpKontrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_TypeDocService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_TypeDoc_ProcNaprService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FK_VidKontrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MFWorkersService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MenuItemService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_MenuItem_Dep_VarAgrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_NPAService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_OTDELService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_PositionsService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_StatusDocumentService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_StatusJournalService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_StatusMapService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_USERService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_User_DepartmentsService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_VarAgrService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_VarAgr_RoleService;
import ru.brimelia.bis.audit.server.services.dao.OperationBudgetControlService;
import ru.brimelia.bis.audit.server.services.dao.ProcedureBudgetControlService;
import ru.brimelia.bis.audit.server.services.dao.SprMemberRoleService;
import ru.brimelia.bis.audit.server.services.dao.VersionInfoControlService;
import ru.brimelia.bis.audit.shared.enums.TypeUsing;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditFileInfoProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditGroupProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditOrderProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditPlanProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditProgramProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditRowProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.DocForMapControlProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.ExternalControlGroupProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.ExternalControlReportBadProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.ExternalControlReportProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.ExternalControlViolationProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.GroupPrintProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.InnerControlProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.MapInnerControlProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_DepartmentsProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_CelProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_DATE_REPORTProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_METODProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_QUEST_WAYProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_REPORTProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_USER_CONTROLProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_VidPrProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_WORK_AUDITProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_OBJProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_ORGProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_OperProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_OsnovProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_Proc_ProcessProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_REASONProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_TipProvProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_VIDOTVProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_VidNarProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_CONTROL_OBJECTProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_KDProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_KD_PeriodProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_KD_ProdProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_LevelAfter2019Proxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_LevelAfterProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_LevelChance2019Proxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_LevelChanceProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_LevelRisk2019Proxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_LevelRiskProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_METODProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_MatrixRisk2019Proxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_MatrixRiskProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_SpKontrProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_TypeDocProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_TypeDoc_ProcNaprProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_VidKontrProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_MFWorkersProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_MenuItemProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_MenuItem_Dep_VarAgrProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_NPAProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_OTDELProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_PositionsProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_StatusDocumentProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_StatusJournalProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_StatusMapProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_USERProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_User_DepartmentsProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_VarAgrProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_VarAgr_RoleProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.OperationBudgetControlProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.ProcedureBudgetControlProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.SprMemberRoleProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.VersionInfoControlProxy;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;
import ru.brimelia.platform.gwt.requestfactory.server.locators.SpringServiceLocator;

/**
 * GWT generates the implementation of this interface, usually through GWT.create, and it must be
 * initialized with an event bus before any factory method below is used. Each factory method takes
 * no arguments and returns one of the nested contexts declared further down. The framework ties a
 * factory method to nothing but its return type, so the method names are free choices.
 */
public interface AuditRequestFactory extends RequestFactory {

	/**
	 * Each call returns a new, empty context. Calls queued on one instance are sent together when
	 * that context is fired, and a context can be fired only once. Take a fresh context from this
	 * factory for each new batch rather than reusing one that has already been fired.
	 */
	public abstract InnerControlRequest innerControlRequest();

	public abstract GroupPrintRequest groupPrintRequest();

	/**
	 * The three export calls on this context each take only a String id and yield a String.
	 * Several exports can therefore be queued on one instance and delivered in a single round
	 * trip.
	 */
	public abstract AuditPrintingRequestContext createAuditPrintingRequestContext();

	/**
	 * A group returned by the server-side create of this context is frozen like any response
	 * proxy. Call edit() on the context that will carry persist before setting its properties.
	 */
	public abstract AuditGroupRequestContext createAuditGroupRequestContext();

	public abstract AuditOrderRequestContext createAuditOrderRequestContext();

	/**
	 * Plan printing takes plain int arguments, so the year and institute cannot be null. A caller
	 * holding boxed values must check them for null before unboxing them into these parameters.
	 */
	public abstract AuditPlanPrintRequest createAuditPlanPrintRequest();

	/**
	 * The plan context reads a plan either by String id with find or by a name and a boxed year
	 * with get. Both return a single proxy, and persist is the only write it offers.
	 */
	public abstract AuditPlanRequestContext createAuditPlanRequestContext();

	public abstract AuditRowRequestContext createAuditRowRequestContext();

	/**
	 * The question context exposes only hasViolations, so a context taken from here can only run
	 * read-only checks.
	 */
	public abstract AuditQuestionRequestContext createAuditQuestionRequestContext();

	public abstract AuditProgramRequestContext createAuditProgramRequestContext();

	/**
	 * The map context and the document-map context returned by the next factory method offer
	 * parallel operation sets: findAll variants, status changes, printing and saveChangeDepVarAgr.
	 * Each is bound to a different service class, so the same call name can act differently on
	 * each.
	 */
	public abstract MapInnerControlRequest mapInnerControlRequest();

	public abstract DocForMapControlRequest docForMapControlRequest();

	/**
	 * The procedure and operation budget contexts only read lists. Neither offers persist or
	 * remove, so their proxies cannot be saved through these contexts.
	 */
	public abstract ProcedureBudgetControlRequest procedureBudgetControlRequest();

	public abstract OperationBudgetControlRequest operationBudgetControlRequest();

	/**
	 * The three status lookups from here each offer only findAll. A context taken from them can
	 * read the list but cannot change it.
	 */
	public abstract NVA_SPR_StatusDocumentRequest nvaSprStatusDocumentRequest();

	public abstract NVA_SPR_StatusMapRequest nvaSprStatusMapRequest();

	public abstract NVA_SPR_StatusJournalRequest nvaSprStatusJournalRequest();

	/**
	 * The report context and the group context returned by the next factory method both offer
	 * createDownloadLink(String) and remove. They reach different service classes, so identically
	 * named calls may act on different data.
	 */
	public abstract ExternalControlReportRequest externalControlReportRequest();

	public abstract ExternalControlGroupRequest createExternalControlGroupRequest();

	public abstract ExternalControlViolationRequest externalControlViolationRequest();

	/**
	 * The factory method says Metod while the context type is NVA_SPR_FK_METHODRequest, and its
	 * calls return NVA_SPR_FK_METODProxy. Search for both spellings when tracing this lookup.
	 */
	public abstract NVA_SPR_FK_METHODRequest nvaSprMetodRequest();

	public abstract NVA_SPR_FK_SpKontrRequest nvaSprSpKontrRequest();

	public abstract NVA_SPR_FK_TypeDocRequest nvaSprTypeDocRequest();

	public abstract NVA_SPR_FK_VidKontrRequest nvaSprVidKontrRequest();

	/**
	 * The KD, KD_Period and KD_Prod contexts share one method set: findAll, find, persist, create,
	 * print and findByCode. Only the proxy type and the service class differ.
	 */
	public abstract NVA_SPR_FK_KDRequest nvaSprKDRequest();

	public abstract NVA_SPR_FK_KD_PeriodRequest nvaSprKDPeriodRequest();

	public abstract NVA_SPR_FK_KD_ProdRequest nvaSprKDProdRequest();

	/**
	 * The plain risk lookups (LevelRisk, LevelAfter, LevelChance, MatrixRisk) and their 2019
	 * counterparts are separate contexts over separate service classes and proxy types. A proxy
	 * from one family does not fit the persist or print of the other, and the compiler rejects
	 * such a call.
	 */
	public abstract NVA_SPR_FK_LevelRiskRequest nvaSprFkLevelRiskRequest();

	public abstract NVA_SPR_FK_LevelAfterRequest nvaSprFkLevelAfterRequest();

	public abstract NVA_SPR_FK_LevelChanceRequest nvaSprFkLevelChanceRequest();

	public abstract NVA_SPR_FK_MatrixRiskRequest nvaSprFkMatrixRiskRequest();

	public abstract NVA_SPR_FK_LevelRisk2019Request nvaSprFkLevelRisk2019Request();

	public abstract NVA_SPR_FK_LevelAfter2019Request nvaSprFkLevelAfter2019Request();

	public abstract NVA_SPR_FK_LevelChance2019Request nvaSprFkLevelChance2019Request();

	public abstract NVA_SPR_FK_MatrixRisk2019Request nvaSprFkMatrixRisk2019Request();

	/**
	 * VidNar is one of the two lookups here with getByYear, alongside Cel, and the only one with
	 * findOnlyForInnerControl.
	 */
	public abstract NVA_SPR_FKAU_VidNarRequest nvaSprVidnarRequest();

	public abstract NVA_SPR_FKAU_ORGRequest nvaSprFkauOrgRequest();

	public abstract NVA_SPR_FKAU_VIDOTVRequest nvaSprFkauVidOtvRequest();

	public abstract NVA_SPR_FKAU_OBJRequest nvaSprFkauObjRequest();

	public abstract NVA_SPR_FAU_CelRequest nvaSprFauCelRequest();

	public abstract NVA_SPR_FAU_VidPrRequest nvaSprFauVidPrRequest();

	public abstract NVA_SPR_FAU_METODRequest nvaSprFauMetodRequest();

	public abstract NVA_SPR_FKAU_TipProvRequest nvaSprFkauTipProvRequest();

	public abstract NVA_SPR_FKAU_OsnovRequest nvaSprFkauOsnovRequest();

	public abstract NVA_SPR_NPARequest nvaSprNpaRequest();

	public abstract NVA_SPR_FAU_QUEST_WAYRequest nvaSprFauQuestWayRequest();

	public abstract NVA_SPR_FAU_WORK_AUDITRequest nvaSprFauWorkAuditRequest();

	public abstract NVA_SPR_DepartmentsRequest nvaSprDepartmentsRequest();

	/**
	 * The VarAgr and MenuItem contexts offer only findAll. saveChangeDepVarAgr, which three other
	 * contexts declare, returns the NVA_SPR_MenuItem_Dep_VarAgrProxy type that
	 * nvaSprMenuItemDepVarAgrRequest reads and persists.
	 */
	public abstract NVA_SPR_VarAgrRequest nvaSprVarAgrRequest();
	
	public abstract NVA_SPR_MenuItemRequest nvaSprMenuItemRequest();

	public abstract NVA_SPR_OTDELRequest nvaSprOtdelRequest();

	public abstract NVA_SPR_MFWorkersRequest nvaSprMFWorkersRequest();

	public abstract NVA_SPR_PositionsRequest nvaSprPositionsRequest();

	public abstract NVA_SPR_FKAU_Proc_ProcessRequest nvaSprFkauProcProcessRequest();

	public abstract NVA_SPR_FK_CONTROL_OBJECTRequest nvaSprFkCONTROLOBJECTRequest();

	public abstract NVA_SPR_FKAU_REASONRequest nvaSprFkauReasonRequest();

	/**
	 * nva_spr_user_Request and nva_spr_mfWorker_Request both return NVA_SPR_USERRequest. The two
	 * methods therefore yield contexts of the same type, backed by the same service class, and the
	 * method name alone selects no different data.
	 */
	public abstract NVA_SPR_USERRequest nva_spr_user_Request();

	public abstract NVA_SPR_USERRequest nva_spr_mfWorker_Request();

	/**
	 * This method returns NVA_SPR_MFWorkersRequest, the same type as nvaSprMFWorkersRequest. It
	 * differs from nva_spr_mfWorker_Request above only by letter case, yet returns a different
	 * context type, so choose the name by the type needed.
	 */
	public abstract NVA_SPR_MFWorkersRequest nva_spr_mfworker_Request();

	public abstract NVA_SPR_FKAU_OperRequest nvaSprFkauOperRequest();

	public abstract NVA_SPR_FK_TypeDoc_ProcNaprRequest nvaSprFkTypeDocProcNaprRequest();

	/**
	 * Unlike its neighbours, this factory name has no Request suffix. It still returns a context
	 * like the others and is used the same way.
	 */
	public abstract NVA_SPR_FAU_SUB_AUDIT_CONTROLRequest nvaSprFauSubAuditControl();

	/**
	 * VersionInfoControl proxies read here are also passed as arguments to many document-map and
	 * map calls. A proxy read in one context may be passed as an argument to a call in another, as
	 * long as it is not being edited in some other context at the same time.
	 */
	public abstract VersionInfoControlRequest versionInfoControlRequest();

	public abstract NVA_SPR_FAU_REPORTRequest nvaSprFauReportRequest();

	public abstract NVA_SPR_FAU_DATE_REPORTRequest nvaSprFauDateReportRequest();

	public abstract NVA_SPR_FAU_USER_CONTROLRequest nvaSprFauUserControlRequest();

	/**
	 * The context returned here has no persist or create. It only reads lists, counts institutes
	 * and prints.
	 */
	public abstract ExternalControlReportBadRequest externalControlReportBadRequest();

	public abstract NVA_SPR_User_DepartmentsRequest nvaSprUserDepartmentsRequest();

	public abstract NVA_SPR_VarAgr_RoleRequest nvaSprVarAgrRoleRequest();

	public abstract NVA_SPR_MenuItem_Dep_VarAgrRequest nvaSprMenuItemDepVarAgrRequest();
	
	public abstract SprMemberRoleRequestContext createSprMemberRoleRequestContext();
	
	/**
	 * Every call of this context is parameterless and returns one proxy, so all three can be
	 * queued together and read from one response. Because a locator is named, the service methods
	 * are called on the instance the locator supplies rather than as static methods. The same
	 * holds for every context in this interface, as all of them name SpringServiceLocator.
	 */
	@Service(
			value = SprMemberRoleService.class,
			locator = SpringServiceLocator.class)
	public static interface SprMemberRoleRequestContext extends
			RequestContext {

		Request<SprMemberRoleProxy> getChief();
		
		Request<SprMemberRoleProxy> getDeputy();
		
		Request<SprMemberRoleProxy> getAgreed();
}
	
	/**
	 * findByDepAndMenuItem takes a boxed Long and a String, so either may be null at the call
	 * site, and the service decides what a null filter selects. Its List result may be empty or
	 * hold several entries for one department and code pair.
	 */
	@Service(
			value = NVA_SPR_MenuItem_Dep_VarAgrService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_MenuItem_Dep_VarAgrRequest extends
			RequestContext {

		Request<List<NVA_SPR_MenuItem_Dep_VarAgrProxy>> findAll();
		
		Request<List<NVA_SPR_MenuItem_Dep_VarAgrProxy>> findByDepAndMenuItem(Long dep, String code);

		Request<NVA_SPR_MenuItem_Dep_VarAgrProxy> find(Long id);

		/**
		 * persist sends the proxy together with the properties changed on it in this context. The
		 * proxy must have been created by, or made editable through edit() on, the same context
		 * instance that carries this call, because an editable proxy belongs to exactly one
		 * context.
		 */
		Request<NVA_SPR_MenuItem_Dep_VarAgrProxy> persist(NVA_SPR_MenuItem_Dep_VarAgrProxy entity);

		/**
		 * create() is a server call that returns a proxy built by the service. It differs from
		 * RequestContext.create(Class), which builds a new proxy on the client without a round
		 * trip. The proxy returned here is frozen and needs edit() before its properties can be
		 * set.
		 */
		Request<NVA_SPR_MenuItem_Dep_VarAgrProxy> create();
	}
	
	/**
	 * findByVarAgrAndRole filters by a numeric Long id and a String role id. Because the two ids
	 * have different types, swapping them does not compile, which protects the argument order.
	 */
	@Service(
			value = NVA_SPR_VarAgr_RoleService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_VarAgr_RoleRequest extends
			RequestContext {

		Request<List<NVA_SPR_VarAgr_RoleProxy>> findAll();

		Request<NVA_SPR_VarAgr_RoleProxy> find(Long id);
		
		Request<List<NVA_SPR_VarAgr_RoleProxy>> findByVarAgrAndRole(Long varAgrId, String roleId);

		Request<NVA_SPR_VarAgr_RoleProxy> persist(NVA_SPR_VarAgr_RoleProxy entity);

		Request<NVA_SPR_VarAgr_RoleProxy> create();
	}
	
	/**
	 * Records of this context are keyed by a String guid rather than the Long id used by most
	 * lookup contexts here. find(String) cannot be given a numeric id without converting it first.
	 */
	@Service(
			value = NVA_SPR_User_DepartmentsService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_User_DepartmentsRequest extends
			RequestContext {

		Request<List<NVA_SPR_User_DepartmentsProxy>> findAll();

		Request<NVA_SPR_User_DepartmentsProxy> find(String guid);

		Request<NVA_SPR_User_DepartmentsProxy> persist(NVA_SPR_User_DepartmentsProxy entity);

		Request<NVA_SPR_User_DepartmentsProxy> create();

        /**
         * print receives the proxies and a user name. Each proxy is sent by its id and loaded
         * again on the server, and only changes made to it in this same context are applied before
         * printing.
         */
        Request<String> print(List<NVA_SPR_User_DepartmentsProxy> list, String userName);
		
		/**
		 * findAllByUser narrows the list by a user string. Like findAll, it returns frozen
		 * proxies, so rows that must change have to pass through edit() before persist.
		 */
		Request<List<NVA_SPR_User_DepartmentsProxy>> findAllByUser(String user);
	}
	
	/**
	 * findAll here, unlike the findAll of the lookup contexts, needs a boxed year and a department
	 * id. Both may be null at compile time, and the service decides what null selects.
	 */
	@Service(
			value = ExternalControlReportBadService.class,
			locator = SpringServiceLocator.class)
	public static interface ExternalControlReportBadRequest extends
			RequestContext {

		Request<List<ExternalControlReportBadProxy>> findAll(Integer year, Long departmentId);
		
		/**
		 * The count comes back as a boxed Integer. A receiver that stores it in an int must check
		 * it for null first.
		 */
		Request<Integer> getCountAllInstitutes();

        /**
         * Apart from the items, print takes four arguments matched by position. fioPrint,
         * postFioPrint and controlName share the String type, so a call that swaps any two of them
         * compiles without warning.
         */
        Request<String> print(List<ExternalControlReportBadProxy> items, String fioPrint, String postFioPrint, Integer year, String controlName);

    }
	
	/**
	 * Violations are addressed by String ids, and findAll is scoped by a group id rather than
	 * returning the whole table.
	 */
	@Service(
			value = ExternalControlViolationService.class,
			locator = SpringServiceLocator.class)
	public static interface ExternalControlViolationRequest extends
			RequestContext {

		Request<ExternalControlViolationProxy> find(String id);

		Request<List<ExternalControlViolationProxy>> findAll(String groupId);
		
		Request<ExternalControlViolationProxy> persist(ExternalControlViolationProxy entity);

		/**
		 * remove returns Void, so onSuccess receives null. The only outcome the caller sees is
		 * whether the call succeeded or failed.
		 */
		Request<Void> remove(ExternalControlViolationProxy entity);
		
	}
	
	/**
	 * attachFile and deleteAttachedFile return the group after the change, while the file itself
	 * travels as a String. The returned proxy is a new frozen snapshot, so code holding the
	 * earlier proxy does not see the change until it switches to the returned one.
	 */
	@Service(
			value = ExternalControlGroupService.class,
			locator = SpringServiceLocator.class)
	public static interface ExternalControlGroupRequest extends
			RequestContext {

		Request<ExternalControlGroupProxy> persist(ExternalControlGroupProxy entity);
		
		Request<ExternalControlGroupProxy> attachFile(
                ExternalControlGroupProxy group, String dtoFile);
		
		/**
		 * The final modifier on an interface parameter has no effect on callers or on the server
		 * signature this method must match.
		 */
		Request<String> createDownloadLink(final String fileId);
		
		Request<ExternalControlGroupProxy> deleteAttachedFile(ExternalControlGroupProxy entity, String fileName);
		
		/**
		 * hasViolations returns a boxed Boolean. An if test on it unboxes the value, so check for
		 * null when the service may return none.
		 */
		Request<Boolean> hasViolations(String groupId);
		
		Request<ExternalControlGroupProxy> get(String id);
		
		/**
		 * The file infos arrive as a Set, whose iteration order the java.util.Set contract does
		 * not fix. Sort them on the client if display order matters.
		 */
		Request<Set<AuditFileInfoProxy>> getAttachedFileInfos(ExternalControlGroupProxy group);
		
		/**
		 * getByReportId returns every group the service links to the given report id. Referenced
		 * proxies inside each group are filled only for paths named with Request.with before
		 * firing.
		 */
		Request<List<ExternalControlGroupProxy>> getByReportId(String reportId);

		Request<Void> remove(ExternalControlGroupProxy entity);
	}
	
	/**
	 * find and get both look up a report by String id but are distinct server methods. A caller
	 * must pick the one whose server behaviour it needs, since the interface alone does not tell
	 * them apart.
	 */
	@Service(
			value = ExternalControlReportService.class,
			locator = SpringServiceLocator.class)
	public static interface ExternalControlReportRequest extends
			RequestContext {
		
		Request <ExternalControlReportProxy> find(String id);
		
		Request<ExternalControlReportProxy> get(String id);

		/**
		 * getBy takes a boxed year and two proxies as filters, the institute proxy coming from the
		 * core module. Filter proxies are sent by id, so they need only have been read before, not
		 * edited in this context.
		 */
		Request<List<ExternalControlReportProxy>> getBy(Integer year, InstituteProxy institute, 
				NVA_SPR_FAU_DATE_REPORTProxy fauDateReport);
		
		/**
		 * changeStatusToWait is overloaded, and Java picks the form by the number of arguments.
		 * changeStatusToWait(report, null) still calls the two-argument version, sending a null
		 * comment rather than falling back to the one-argument form.
		 */
		Request<Void> changeStatusToWait(ExternalControlReportProxy report);
		
		Request<Void> changeStatusToWait(ExternalControlReportProxy report, String comment);
		
		Request<Void> changeStatusToAccept(ExternalControlReportProxy report);
		
		Request<Void> changeStatusToReject(ExternalControlReportProxy report);

		/**
		 * persist on the report follows the same rule as every persist here: only properties
		 * changed after edit() in this context travel with the proxy, and unchanged properties are
		 * not sent.
		 */
		Request<ExternalControlReportProxy> persist(ExternalControlReportProxy entity);

		/**
		 * createDownloadLink shares its name and signature with the group context, but runs on
		 * this context's own service class.
		 */
		Request<String> createDownloadLink(final String fileId);
		
		/**
		 * getMaxFileSize lets the client learn the size limit before calling uploadFile. It can be
		 * queued in the same context as other reads and returned in one round trip.
		 */
		Request<Long> getMaxFileSize();
		
		Request<Void> remove(ExternalControlReportProxy entity);

		/**
		 * removeFileFromReport takes the whole report proxy, which is sent by id, and returns
		 * Void. A client that shows the report must read it again to see the change.
		 */
		Request<Void> removeFileFromReport(final ExternalControlReportProxy entity);

		/**
		 * Unlike attachFile on the group context, uploadFile returns nothing. A client that needs
		 * the updated report has to read it again, for example with get or find.
		 */
		Request<Void> uploadFile(
                ExternalControlReportProxy report, String dtoFile);
		
	}
	
	/**
	 * This lookup takes a String id in find, while its neighbours FAU_DATE_REPORT and FAU_REPORT
	 * take a Long, and it has no findByCode.
	 */
	@Service(
			value = NVA_SPR_FAU_USER_CONTROLService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_USER_CONTROLRequest extends
			RequestContext {

		Request<List<NVA_SPR_FAU_USER_CONTROLProxy>> findAll();

		Request<NVA_SPR_FAU_USER_CONTROLProxy> find(String id);

		Request<NVA_SPR_FAU_USER_CONTROLProxy> persist(NVA_SPR_FAU_USER_CONTROLProxy entity);

		Request<NVA_SPR_FAU_USER_CONTROLProxy> create();

        Request<String> print(List<NVA_SPR_FAU_USER_CONTROLProxy> items, String fioPrint);

	}
	
	/**
	 * Proxies of this lookup also serve as a filter argument to getBy on the external report
	 * context.
	 */
	@Service(
			value = NVA_SPR_FAU_DATE_REPORTService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_DATE_REPORTRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FAU_DATE_REPORTProxy>> findAll();
		
		Request<NVA_SPR_FAU_DATE_REPORTProxy> find(Long id);
		
		Request<NVA_SPR_FAU_DATE_REPORTProxy> persist(NVA_SPR_FAU_DATE_REPORTProxy entity);

		Request<NVA_SPR_FAU_DATE_REPORTProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_DATE_REPORTProxy> items, String fioPrint);

        /**
         * findByCode returns a single proxy rather than a list, so it relies on a code selecting
         * at most one row. The service decides what an unknown code yields.
         */
        Request<NVA_SPR_FAU_DATE_REPORTProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FAU_REPORTService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_REPORTRequest extends
			RequestContext {

		Request<List<NVA_SPR_FAU_REPORTProxy>> findAll();
		
		Request<NVA_SPR_FAU_REPORTProxy> find(Long id);
		
		Request<NVA_SPR_FAU_REPORTProxy> persist(NVA_SPR_FAU_REPORTProxy entity);

		Request<NVA_SPR_FAU_REPORTProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_REPORTProxy> items, String fioPrint);

        Request<NVA_SPR_FAU_REPORTProxy> findByCode(String code);

	}
	
	/**
	 * Both findAll overloads take primitive arguments, so none can be null, and Java picks between
	 * them by argument count. findAll(docsYear) resolves to the one-argument form and
	 * findAll(departmentId, docsYear) to the two-argument form. An int passed first widens to
	 * long, so the compiler does not catch swapped arguments.
	 */
	@Service(
			value = VersionInfoControlService.class,
			locator = SpringServiceLocator.class)
	public static interface VersionInfoControlRequest extends
			RequestContext {
		
		Request<List<VersionInfoControlProxy>> findAll(int docsYear);
		
		Request<List<VersionInfoControlProxy>> findAll(long departmentId, int docsYear);
	}
	
	/**
	 * This sub-audit lookup follows the common lookup shape. Its find takes a boxed Long, so
	 * find(null) compiles, and the service decides the result.
	 */
	@Service(
			value = NVA_SPR_FAU_SUB_AUDIT_CONTROLService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_SUB_AUDIT_CONTROLRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy>> findAll();
		
		Request<NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy> find(Long id);
		
		Request<NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy> persist(NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy entity);

		Request<NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy> items, String fioPrint);

        Request<NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy> findByCode(String code);

	}
	
	/**
	 * findListByObject and findListByTypeDocAndDep both filter by a TypeDoc proxy sent by id. The
	 * second adds a primitive department id and year, which cannot be null.
	 */
	@Service(
			value = NVA_SPR_FK_TypeDoc_ProcNaprService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_TypeDoc_ProcNaprRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_TypeDoc_ProcNaprProxy>> findAll();
		
		Request<NVA_SPR_FK_TypeDoc_ProcNaprProxy> find(Long id);

		Request<List<NVA_SPR_FK_TypeDoc_ProcNaprProxy>> findListByObject(NVA_SPR_FK_TypeDocProxy entry);
		
		/**
		 * The parameter order is department id, then year, then the proxy. Because an int widens
		 * to long, passing the year first still compiles.
		 */
		Request<List<NVA_SPR_FK_TypeDoc_ProcNaprProxy>> findListByTypeDocAndDep(long departmentID, int year, NVA_SPR_FK_TypeDocProxy entry);
		
		Request<NVA_SPR_FK_TypeDoc_ProcNaprProxy> persist(NVA_SPR_FK_TypeDoc_ProcNaprProxy entity);

		Request<NVA_SPR_FK_TypeDoc_ProcNaprProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_TypeDoc_ProcNaprProxy> items, String fioPrint);

        Request<NVA_SPR_FK_TypeDoc_ProcNaprProxy> findByCode(String code);

	}
	
	/**
	 * findAll is overloaded. findAll(null) compiles and selects the Long form, because the other
	 * form has no parameters, so a null id reaches the server rather than meaning the unfiltered
	 * list.
	 */
	@Service(
			value = NVA_SPR_FKAU_OperService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_OperRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_OperProxy>> findAll();
		
		Request<NVA_SPR_FKAU_OperProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_OperProxy> persist(NVA_SPR_FKAU_OperProxy entity);

		Request<NVA_SPR_FKAU_OperProxy> create();
		
		Request<List<NVA_SPR_FKAU_OperProxy>> findAll(Long id);
		
        Request<String> print(List<NVA_SPR_FKAU_OperProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_OperProxy> findByCode(String code);

	}
	
	/**
	 * Unlike most lookups, this context only returns lists. getList yields proxies, while getNames
	 * yields plain strings that need no with() paths and carry no entity identity.
	 */
	@Service(
			value = NVA_SPR_USERService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_USERRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_USERProxy>> getList();
		
		Request<List<String>> getNames();

	}
	
	/**
	 * remove here returns the proxy type rather than Void. onSuccess receives whatever proxy the
	 * service returns for the removed row, and that may be null.
	 */
	@Service(
			value = NVA_SPR_FKAU_REASONService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_REASONRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_REASONProxy>> findAll();
		
		Request<NVA_SPR_FKAU_REASONProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_REASONProxy> persist(NVA_SPR_FKAU_REASONProxy entity);

		Request<NVA_SPR_FKAU_REASONProxy> create();
		
		Request<NVA_SPR_FKAU_REASONProxy> remove(NVA_SPR_FKAU_REASONProxy object);
		
        Request<String> print(List<NVA_SPR_FKAU_REASONProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_REASONProxy> findByCode(String code);

	}
	
	/**
	 * This context follows the REASON pattern, including a remove that returns a proxy rather than
	 * Void.
	 */
	@Service(
			value = NVA_SPR_FK_CONTROL_OBJECTService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_CONTROL_OBJECTRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_CONTROL_OBJECTProxy>> findAll();
		
		Request<NVA_SPR_FK_CONTROL_OBJECTProxy> find(Long id);
		
		Request<NVA_SPR_FK_CONTROL_OBJECTProxy> persist(NVA_SPR_FK_CONTROL_OBJECTProxy entity);

		Request<NVA_SPR_FK_CONTROL_OBJECTProxy> create();
		
		Request<NVA_SPR_FK_CONTROL_OBJECTProxy> remove(NVA_SPR_FK_CONTROL_OBJECTProxy object);
		
        Request<String> print(List<NVA_SPR_FK_CONTROL_OBJECTProxy> items, String fioPrint);

        Request<NVA_SPR_FK_CONTROL_OBJECTProxy> findByCode(String code);

	}
	
	/**
	 * findAll(Boolean, Boolean) takes boxed flags, so null is legal for either, and the service
	 * assigns it a meaning. findProcessByIdParent likewise takes a boxed parent id and returns a
	 * list, which may be empty.
	 */
	@Service(
			value = NVA_SPR_FKAU_Proc_ProcessService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_Proc_ProcessRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_Proc_ProcessProxy>> findAll();
		
		Request<NVA_SPR_FKAU_Proc_ProcessProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_Proc_ProcessProxy> persist(NVA_SPR_FKAU_Proc_ProcessProxy entity);

		Request<NVA_SPR_FKAU_Proc_ProcessProxy> create();
		
		Request<List<NVA_SPR_FKAU_Proc_ProcessProxy>> findAll(Boolean onlyActive, Boolean onlyGroup);
		
		Request<NVA_SPR_FKAU_Proc_ProcessProxy> remove(NVA_SPR_FKAU_Proc_ProcessProxy object);

		Request<List<NVA_SPR_FKAU_Proc_ProcessProxy>> findProcessByIdParent(Long idParent);
		
        Request<String> print(List<NVA_SPR_FKAU_Proc_ProcessProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_Proc_ProcessProxy> findByCode(String code);

	}
	
	/**
	 * Response proxies of this and the other lookups carry only their own properties. Referenced
	 * proxies and collections are filled only for paths named with Request.with(...) before
	 * firing.
	 */
	@Service(
			value = NVA_SPR_FAU_WORK_AUDITService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_WORK_AUDITRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FAU_WORK_AUDITProxy>> findAll();
		
		Request<NVA_SPR_FAU_WORK_AUDITProxy> find(Long id);
		
		Request<NVA_SPR_FAU_WORK_AUDITProxy> persist(NVA_SPR_FAU_WORK_AUDITProxy entity);

		Request<NVA_SPR_FAU_WORK_AUDITProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_WORK_AUDITProxy> items, String fioPrint);

        Request<NVA_SPR_FAU_WORK_AUDITProxy> findByCode(String code);

	}
	
	/**
	 * The items list of print is sent with the request, each proxy by its id. Printing many rows
	 * therefore makes a larger payload, and the server loads each one again.
	 */
	@Service(
			value = NVA_SPR_FAU_QUEST_WAYService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_QUEST_WAYRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FAU_QUEST_WAYProxy>> findAll();
		
		Request<NVA_SPR_FAU_QUEST_WAYProxy> find(Long id);
		
		Request<NVA_SPR_FAU_QUEST_WAYProxy> persist(NVA_SPR_FAU_QUEST_WAYProxy entity);

		Request<NVA_SPR_FAU_QUEST_WAYProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_QUEST_WAYProxy> items, String fioPrint);

        Request<NVA_SPR_FAU_QUEST_WAYProxy> findByCode(String code);

	}
	
	/**
	 * Positions has no findByCode, unlike most lookups that offer print.
	 */
	@Service(
			value = NVA_SPR_PositionsService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_PositionsRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_PositionsProxy>> findAll();
		
		Request<NVA_SPR_PositionsProxy> find(Long id);
		
		Request<NVA_SPR_PositionsProxy> persist(NVA_SPR_PositionsProxy entity);

		Request<NVA_SPR_PositionsProxy> create();
		
        Request<String> print(List<NVA_SPR_PositionsProxy> items, String fioPrint);
	}
	
	/**
	 * MFWorkers also lacks findByCode. Two factory methods, nvaSprMFWorkersRequest and
	 * nva_spr_mfworker_Request, return this same context type.
	 */
	@Service(
			value = NVA_SPR_MFWorkersService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_MFWorkersRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_MFWorkersProxy>> findAll();
		
		Request<NVA_SPR_MFWorkersProxy> find(Long id);
		
		Request<NVA_SPR_MFWorkersProxy> persist(NVA_SPR_MFWorkersProxy entity);

		Request<NVA_SPR_MFWorkersProxy> create();
		
        Request<String> print(List<NVA_SPR_MFWorkersProxy> items, String fioPrint);

	}
	
	/**
	 * getOtdelsByDep takes a department proxy as its filter. A department read through
	 * NVA_SPR_DepartmentsRequest can be passed here directly without being edited.
	 */
	@Service(
			value = NVA_SPR_OTDELService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_OTDELRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_OTDELProxy>> findAll();
		
		Request<NVA_SPR_OTDELProxy> find(Long id);
		
		Request<NVA_SPR_OTDELProxy> persist(NVA_SPR_OTDELProxy entity);

		Request<NVA_SPR_OTDELProxy> create();
		
        Request<String> print(List<NVA_SPR_OTDELProxy> items, String fioPrint);

        Request<List<NVA_SPR_OTDELProxy>> getOtdelsByDep(NVA_SPR_DepartmentsProxy department);
        
        Request<NVA_SPR_OTDELProxy> findByCode(String code);
	}
	
	/**
	 * Besides the common lookup methods, this context has findAllByCodeGRBS, which returns a list
	 * where findByCode returns one proxy. It also has createWithCodeOffice, a server-side create
	 * that takes a code string.
	 */
	@Service(
			value = NVA_SPR_DepartmentsService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_DepartmentsRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_DepartmentsProxy>> findAll();
		
		Request<List<NVA_SPR_DepartmentsProxy>> findAllByCodeGRBS(String code);
		
		Request<NVA_SPR_DepartmentsProxy> findByCode(String code);
		
		Request<NVA_SPR_DepartmentsProxy> find(Long id);
		
		Request<NVA_SPR_DepartmentsProxy> persist(NVA_SPR_DepartmentsProxy entity);

		Request<NVA_SPR_DepartmentsProxy> create();
		
		Request<NVA_SPR_DepartmentsProxy> createWithCodeOffice(String code);
		
        Request<String> print(List<NVA_SPR_DepartmentsProxy> items, String fioPrint);

	}
	
	/**
	 * Most lookup contexts below share one shape: findAll, find by Long id, persist, server-side
	 * create, print of a list with an fioPrint string, and findByCode. Cel and VidNar add
	 * getByYear, VidNar also adds findOnlyForInnerControl, and the METHOD context lacks
	 * findByCode.
	 */
	@Service(
			value = NVA_SPR_NPAService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_NPARequest extends
			RequestContext {
		
		Request<List<NVA_SPR_NPAProxy>> findAll();
		
		Request<NVA_SPR_NPAProxy> find(Long id);
		
		Request<NVA_SPR_NPAProxy> persist(NVA_SPR_NPAProxy entity);

		Request<NVA_SPR_NPAProxy> create();
		
        Request<String> print(List<NVA_SPR_NPAProxy> items, String fioPrint);

        Request<NVA_SPR_NPAProxy> findByCode(String code);

	}
	
	/**
	 * find takes a boxed Long, so find(null) compiles. This interface does not fix what the
	 * service returns for it.
	 */
	@Service(
			value = NVA_SPR_FKAU_OsnovService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_OsnovRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_OsnovProxy>> findAll();
		
		Request<NVA_SPR_FKAU_OsnovProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_OsnovProxy> persist(NVA_SPR_FKAU_OsnovProxy entity);

		Request<NVA_SPR_FKAU_OsnovProxy> create();
		
        Request<String> print(List<NVA_SPR_FKAU_OsnovProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_OsnovProxy> findByCode(String code);

	}
	
	/**
	 * Proxies from findAll are frozen. To change one, call edit() on the context that will carry
	 * persist, change the copy it returns, then queue persist with that copy.
	 */
	@Service(
			value = NVA_SPR_FKAU_TipProvService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_TipProvRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_TipProvProxy>> findAll();
		
		Request<NVA_SPR_FKAU_TipProvProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_TipProvProxy> persist(NVA_SPR_FKAU_TipProvProxy entity);

		Request<NVA_SPR_FKAU_TipProvProxy> create();
		
        Request<String> print(List<NVA_SPR_FKAU_TipProvProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_TipProvProxy> findByCode(String code);

	}
	
	/**
	 * This context and NVA_SPR_FK_METHODRequest are distinct lookups with distinct proxy types,
	 * despite their similar names.
	 */
	@Service(
			value = NVA_SPR_FAU_METODService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_METODRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FAU_METODProxy>> findAll();
		
		Request<NVA_SPR_FAU_METODProxy> find(Long id);
		
		Request<NVA_SPR_FAU_METODProxy> persist(NVA_SPR_FAU_METODProxy entity);

		Request<NVA_SPR_FAU_METODProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_METODProxy> items, String fioPrint);

        Request<NVA_SPR_FAU_METODProxy> findByCode(String code);

	}
	
	/**
	 * Only properties changed after edit() are sent with persist. Fields the client did not touch
	 * are not part of the request.
	 */
	@Service(
			value = NVA_SPR_FAU_VidPrService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_VidPrRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FAU_VidPrProxy>> findAll();
		
		Request<NVA_SPR_FAU_VidPrProxy> find(Long id);
		
		Request<NVA_SPR_FAU_VidPrProxy> persist(NVA_SPR_FAU_VidPrProxy entity);

		Request<NVA_SPR_FAU_VidPrProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_VidPrProxy> items, String fioPrint);

        Request<NVA_SPR_FAU_VidPrProxy> findByCode(String code);

	}
	
	/**
	 * getByYear takes a boxed Integer year, so a caller may pass null, and the service decides
	 * what that selects. Cel and VidNar are the two lookups that offer this method.
	 */
	@Service(
			value = NVA_SPR_FAU_CelService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FAU_CelRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FAU_CelProxy>> findAll();
		
		Request<NVA_SPR_FAU_CelProxy> find(Long id);
		
		Request<List<NVA_SPR_FAU_CelProxy>> getByYear(Integer year);
		
		Request<NVA_SPR_FAU_CelProxy> persist(NVA_SPR_FAU_CelProxy entity);

		Request<NVA_SPR_FAU_CelProxy> create();
		
        Request<String> print(List<NVA_SPR_FAU_CelProxy> items, String fioPrint);

        Request<NVA_SPR_FAU_CelProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FKAU_OBJService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_OBJRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_OBJProxy>> findAll();
		
		Request<NVA_SPR_FKAU_OBJProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_OBJProxy> persist(NVA_SPR_FKAU_OBJProxy entity);

		Request<NVA_SPR_FKAU_OBJProxy> create();
		
        Request<String> print(List<NVA_SPR_FKAU_OBJProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_OBJProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FKAU_VIDOTVService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_VIDOTVRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_VIDOTVProxy>> findAll();
		
		Request<NVA_SPR_FKAU_VIDOTVProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_VIDOTVProxy> persist(NVA_SPR_FKAU_VIDOTVProxy entity);

		Request<NVA_SPR_FKAU_VIDOTVProxy> create();
		
        Request<String> print(List<NVA_SPR_FKAU_VIDOTVProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_VIDOTVProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FKAU_ORGService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_ORGRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_ORGProxy>> findAll();
		
		Request<NVA_SPR_FKAU_ORGProxy> find(Long id);
		
		Request<NVA_SPR_FKAU_ORGProxy> persist(NVA_SPR_FKAU_ORGProxy entity);

		Request<NVA_SPR_FKAU_ORGProxy> create();
		
        Request<String> print(List<NVA_SPR_FKAU_ORGProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_ORGProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FKAU_VidNarService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FKAU_VidNarRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FKAU_VidNarProxy>> findAll();
		
		Request<NVA_SPR_FKAU_VidNarProxy> find(Long id);
		
		Request<List<NVA_SPR_FKAU_VidNarProxy>> getByYear(Integer year);

		Request<NVA_SPR_FKAU_VidNarProxy> persist(NVA_SPR_FKAU_VidNarProxy entity);

		Request<NVA_SPR_FKAU_VidNarProxy> create();
		
        Request<String> print(List<NVA_SPR_FKAU_VidNarProxy> items, String fioPrint);

        Request<NVA_SPR_FKAU_VidNarProxy> findByCode(String code);
        
        Request<List<NVA_SPR_FKAU_VidNarProxy>> findOnlyForInnerControl();

	}
	
	/**
	 * MatrixRisk2019 and MatrixRisk carry identical method lists over different proxy types. Code
	 * that must work on both needs separate calls on separate contexts, since no common context
	 * type joins them here.
	 */
	@Service(
			value = NVA_SPR_FK_MatrixRisk2019Service.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_MatrixRisk2019Request extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_MatrixRisk2019Proxy>> findAll();
		
		Request<NVA_SPR_FK_MatrixRisk2019Proxy> find(Long id);
		
		Request<NVA_SPR_FK_MatrixRisk2019Proxy> persist(NVA_SPR_FK_MatrixRisk2019Proxy entity);

		Request<NVA_SPR_FK_MatrixRisk2019Proxy> create();
		
        Request<String> print(List<NVA_SPR_FK_MatrixRisk2019Proxy> items, String fioPrint);

        Request<NVA_SPR_FK_MatrixRisk2019Proxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_MatrixRiskService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_MatrixRiskRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_MatrixRiskProxy>> findAll();
		
		Request<NVA_SPR_FK_MatrixRiskProxy> find(Long id);
		
		Request<NVA_SPR_FK_MatrixRiskProxy> persist(NVA_SPR_FK_MatrixRiskProxy entity);

		Request<NVA_SPR_FK_MatrixRiskProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_MatrixRiskProxy> items, String fioPrint);

        Request<NVA_SPR_FK_MatrixRiskProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_LevelChance2019Service.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_LevelChance2019Request extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_LevelChance2019Proxy>> findAll();
		
		Request<NVA_SPR_FK_LevelChance2019Proxy> find(Long id);
		
		Request<NVA_SPR_FK_LevelChance2019Proxy> persist(NVA_SPR_FK_LevelChance2019Proxy entity);

		Request<NVA_SPR_FK_LevelChance2019Proxy> create();
		
        Request<String> print(List<NVA_SPR_FK_LevelChance2019Proxy> items, String fioPrint);

        Request<NVA_SPR_FK_LevelChance2019Proxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_LevelChanceService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_LevelChanceRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_LevelChanceProxy>> findAll();
		
		Request<NVA_SPR_FK_LevelChanceProxy> find(Long id);
		
		Request<NVA_SPR_FK_LevelChanceProxy> persist(NVA_SPR_FK_LevelChanceProxy entity);

		Request<NVA_SPR_FK_LevelChanceProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_LevelChanceProxy> items, String fioPrint);

        Request<NVA_SPR_FK_LevelChanceProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_LevelAfter2019Service.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_LevelAfter2019Request extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_LevelAfter2019Proxy>> findAll();
		
		Request<NVA_SPR_FK_LevelAfter2019Proxy> find(Long id);
		
		Request<NVA_SPR_FK_LevelAfter2019Proxy> persist(NVA_SPR_FK_LevelAfter2019Proxy entity);

		Request<NVA_SPR_FK_LevelAfter2019Proxy> create();
		
        Request<String> print(List<NVA_SPR_FK_LevelAfter2019Proxy> items, String fioPrint);

        Request<NVA_SPR_FK_LevelAfter2019Proxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_LevelAfterService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_LevelAfterRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_LevelAfterProxy>> findAll();
		
		Request<NVA_SPR_FK_LevelAfterProxy> find(Long id);
		
		Request<NVA_SPR_FK_LevelAfterProxy> persist(NVA_SPR_FK_LevelAfterProxy entity);

		Request<NVA_SPR_FK_LevelAfterProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_LevelAfterProxy> items, String fioPrint);

        Request<NVA_SPR_FK_LevelAfterProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_LevelRisk2019Service.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_LevelRisk2019Request extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_LevelRisk2019Proxy>> findAll();
		
		Request<NVA_SPR_FK_LevelRisk2019Proxy> find(Long id);
		
		Request<NVA_SPR_FK_LevelRisk2019Proxy> persist(NVA_SPR_FK_LevelRisk2019Proxy entity);

		Request<NVA_SPR_FK_LevelRisk2019Proxy> create();
		
        Request<String> print(List<NVA_SPR_FK_LevelRisk2019Proxy> items, String fioPrint);

        Request<NVA_SPR_FK_LevelRisk2019Proxy> findByCode(String code);
	}
	
	@Service(
			value = NVA_SPR_FK_LevelRiskService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_LevelRiskRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_LevelRiskProxy>> findAll();
		
		Request<NVA_SPR_FK_LevelRiskProxy> find(Long id);
		
		Request<NVA_SPR_FK_LevelRiskProxy> persist(NVA_SPR_FK_LevelRiskProxy entity);

		Request<NVA_SPR_FK_LevelRiskProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_LevelRiskProxy> items, String fioPrint);

        Request<NVA_SPR_FK_LevelRiskProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_KD_ProdService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_KD_ProdRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_KD_ProdProxy>> findAll();
		
		Request<NVA_SPR_FK_KD_ProdProxy> find(Long id);
		
		Request<NVA_SPR_FK_KD_ProdProxy> persist(NVA_SPR_FK_KD_ProdProxy entity);

		Request<NVA_SPR_FK_KD_ProdProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_KD_ProdProxy> items, String fioPrint);

        Request<NVA_SPR_FK_KD_ProdProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_KD_PeriodService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_KD_PeriodRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_KD_PeriodProxy>> findAll();
		
		Request<NVA_SPR_FK_KD_PeriodProxy> find(Long id);
		
		Request<NVA_SPR_FK_KD_PeriodProxy> persist(NVA_SPR_FK_KD_PeriodProxy entity);

		Request<NVA_SPR_FK_KD_PeriodProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_KD_PeriodProxy> items, String fioPrint);

        Request<NVA_SPR_FK_KD_PeriodProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_KDService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_KDRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_KDProxy>> findAll();
		
		Request<NVA_SPR_FK_KDProxy> find(Long id);
		
		Request<NVA_SPR_FK_KDProxy> persist(NVA_SPR_FK_KDProxy entity);

		Request<NVA_SPR_FK_KDProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_KDProxy> items, String fioPrint);

        Request<NVA_SPR_FK_KDProxy> findByCode(String code);

	}
	
	/**
	 * VidKontr, SpKontr, TypeDoc and METOD proxies read from these lookups are the filter
	 * arguments of the long findAll, fetchPage and print methods on the map and journal contexts.
	 */
	@Service(
			value = NVA_SPR_FK_VidKontrService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_VidKontrRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_VidKontrProxy>> findAll();
		
		Request<NVA_SPR_FK_VidKontrProxy> find(Long id);
		
		Request<NVA_SPR_FK_VidKontrProxy> persist(NVA_SPR_FK_VidKontrProxy entity);

		Request<NVA_SPR_FK_VidKontrProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_VidKontrProxy> items, String fioPrint);

        Request<NVA_SPR_FK_VidKontrProxy> findByCode(String code);

	}
	
	/**
	 * TypeDoc proxies also filter the TypeDoc_ProcNapr lookups, and getListTypeDocExist on the
	 * document-map context returns them.
	 */
	@Service(
			value = NVA_SPR_FK_TypeDocService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_TypeDocRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_TypeDocProxy>> findAll();
		
		Request<NVA_SPR_FK_TypeDocProxy> find(Long id);
		
		Request<NVA_SPR_FK_TypeDocProxy> persist(NVA_SPR_FK_TypeDocProxy entity);

		Request<NVA_SPR_FK_TypeDocProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_TypeDocProxy> items, String fioPrint);

        Request<NVA_SPR_FK_TypeDocProxy> findByCode(String code);

	}
	
	@Service(
			value = NVA_SPR_FK_SpKontrService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_SpKontrRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_SpKontrProxy>> findAll();
		
		Request<NVA_SPR_FK_SpKontrProxy> find(Long id);
		
		Request<NVA_SPR_FK_SpKontrProxy> persist(NVA_SPR_FK_SpKontrProxy entity);

		Request<NVA_SPR_FK_SpKontrProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_SpKontrProxy> items, String fioPrint);

        Request<NVA_SPR_FK_SpKontrProxy> findByCode(String code);

	}
	
	/**
	 * This context has no findByCode. Its calls use NVA_SPR_FK_METODProxy although the context
	 * type is spelled METHOD.
	 */
	@Service(
			value = NVA_SPR_FK_METHODService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_FK_METHODRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_FK_METODProxy>> findAll();
		
		Request<NVA_SPR_FK_METODProxy> find(Long id);
		
		Request<NVA_SPR_FK_METODProxy> persist(NVA_SPR_FK_METODProxy entity);

		Request<NVA_SPR_FK_METODProxy> create();
		
        Request<String> print(List<NVA_SPR_FK_METODProxy> items, String fioPrint);

	}
	
	/**
	 * The VarAgr list read here has the same element type that changeStatusAll2019 receives only
	 * in its role-pairing form, as the VarAgr_Role proxies list.
	 */
	@Service(
			value = NVA_SPR_VarAgrService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_VarAgrRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_VarAgrProxy>> findAll();
		
	}
	
	@Service(
			value = NVA_SPR_MenuItemService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_MenuItemRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_MenuItemProxy>> findAll();
		
	}
	
	@Service(
			value = NVA_SPR_StatusJournalService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_StatusJournalRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_StatusJournalProxy>> findAll();
		
	}
	
	@Service(
			value = NVA_SPR_StatusMapService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_StatusMapRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_StatusMapProxy>> findAll();
		
	}
	
	@Service(
			value = NVA_SPR_StatusDocumentService.class,
			locator = SpringServiceLocator.class)
	public static interface NVA_SPR_StatusDocumentRequest extends
			RequestContext {
		
		Request<List<NVA_SPR_StatusDocumentProxy>> findAll();
		
	}
	
	/**
	 * getListByCode and getListByProcProcAndDep take the same two String ids in the order procId,
	 * then procDocId, and the compiler cannot catch them swapped. The latter also takes a
	 * primitive department id and year, neither of which can be null.
	 */
	@Service(
			value = OperationBudgetControlService.class,
			locator = SpringServiceLocator.class)
	public static interface OperationBudgetControlRequest extends
			RequestContext {
		
		Request<List<OperationBudgetControlProxy>> getList();
		
		Request<List<OperationBudgetControlProxy>> getListByCode(String procId, String procDocId);
		
		Request<List<OperationBudgetControlProxy>> getListByProcProcAndDep(long idDep, int docsYear, String procId, String procDocId);
	}
	
	/**
	 * getList is overloaded by count. The two-argument form adds a list of TypeDoc_ProcNapr
	 * proxies, and passing an empty list still selects that form rather than the one-argument one.
	 */
	@Service(
			value = ProcedureBudgetControlService.class,
			locator = SpringServiceLocator.class)
	public static interface ProcedureBudgetControlRequest extends
			RequestContext {
		
		Request<List<ProcedureBudgetControlProxy>> getList(int docsYear);
		
		Request<List<ProcedureBudgetControlProxy>> getList(int docsYear, List<NVA_SPR_FK_TypeDoc_ProcNaprProxy> proc);
		
		Request<List<ProcedureBudgetControlProxy>> getProcessListByCode(String code);
		
		Request<List<ProcedureBudgetControlProxy>> getProcessListByProcedureAndDep(long idDep, 
				int docsYear, String procId);
	}
	
	/**
	 * The three findAll overloads differ by count: three, five and seventeen parameters. Several
	 * String filters sit side by side (type, num, guid, procedure, then operation, subjects,
	 * stage), so a misordered call compiles and filters on the wrong field.
	 */
	@Service(
			value = DocForMapControlService.class,
			locator = SpringServiceLocator.class)
	public static interface DocForMapControlRequest extends RequestContext {
		
		Request<DocForMapControlProxy> find(String id);
		
		Request<List<DocForMapControlProxy>> findAll(long workDepartmentID, 
				long versionId, int docsYear);
		
		Request<List<DocForMapControlProxy>> findAll(long departmentId, 
				long versionId, int docsYear, String type, String num);
		
		/**
		 * Filters in this overload mix Strings, proxies, a Date and a List<Long> of status ids.
		 * The proxies, the list and the Date may be null at compile time, while the three leading
		 * primitives may not.
		 */
		Request<List<DocForMapControlProxy>> findAll(long departmentId, 
				long versionId, int docsYear, String type, String num, String guid, 
				String procedure, NVA_SPR_FK_METODProxy method, NVA_SPR_FK_SpKontrProxy spKontr, NVA_SPR_FK_VidKontrProxy vid, String operation, 
				String subjects, String stage, Date startOfControl, List<Long> statusVersionList,
				NVA_SPR_FK_TypeDocProxy procedureType,
				VersionInfoControlProxy version);
		
		/**
		 * getListTypeDocExist returns TypeDoc proxies for the given department, version and year.
		 * Those proxies can serve as the procedureType filter of the long findAll.
		 */
		Request<List<NVA_SPR_FK_TypeDocProxy>> getListTypeDocExist(
				long departmentId, long versionId, int docsYear);
		
		Request<DocForMapControlProxy> persist(DocForMapControlProxy entity);

		/**
		 * remove takes the id and a required permanent flag. Unlike remove on most other contexts,
		 * it returns an Integer from the service rather than Void.
		 */
		Request<Integer> remove(String id, boolean permanent);
		
		Request<Boolean>  removeVersion(long departmentId, int docsYear, VersionInfoControlProxy removeVersion);
		
		/**
		 * changeStatusAll takes four primitive boolean switches in a row, matched by position
		 * only. A call such as changeStatusAll(docs, s, true, false, false, true) must be read
		 * against this signature to know which switches are set.
		 */
		Request<List<String>> changeStatusAll(List<DocForMapControlProxy> docsList, 
				String statusId, boolean isNeedCheckStatuses, 
				boolean needCheckFactStatus, boolean onlyKuratorChange, boolean onlyBancrupt);
		
		/**
		 * The 2019 form replaces those switches with a list of VarAgr_Role proxies, one boolean
		 * and a workDate passed as a String rather than a Date. Both forms return a list of
		 * strings from the service.
		 */
		Request<List<String>> changeStatusAll2019(List<DocForMapControlProxy> docsList, 
				String statusId, List<NVA_SPR_VarAgr_RoleProxy> listRoles, boolean onlyKuratorChange, String workDate);

		/**
		 * The result is a separate proxy from currentVersion. Later calls meant to address the
		 * returned version need that proxy, not the argument.
		 */
		Request<VersionInfoControlProxy> createNewVersionDocs(VersionInfoControlProxy currentVersion, long workDepartmentId, int docsYear);

		/**
		 * deleteVersionDocs returns Void. A client that lists versions must read them again to see
		 * the result.
		 */
		Request<Void> deleteVersionDocs(long departmentId, int docsYear, VersionInfoControlProxy version);
		
		/**
		 * getUsers takes a version id while getMFWorkers takes the version proxy. Both end with a
		 * boxed currentPeriodId that may be null, after primitive ids that may not.
		 */
		Request<List<String>> getUsers(long departmentId, long versionId, int docsYear, Integer currentPeriodId);
		
		Request<List<String>> getMFWorkers(VersionInfoControlProxy currentVersion, long departmentId, int docsYear, Integer currentPeriodId);
		
		Request<List<String>> getPodrazdelenies(long depId, int docsYear);
		
		Request<List<String>> getListPeriodExec(int docsYear, Integer currentPeriodId);
		
		/**
		 * TypeUsing is a shared enum sent by its constant. Client and server must be built from
		 * the same enum so that the constant resolves on both sides.
		 */
		Request<Void> ctrlUsing(long workDepartmentId, int docsYear,
								VersionInfoControlProxy version, TypeUsing typeUsing);
		
		Request<Boolean> isExistsMap(long departmentId, int docsYear, VersionInfoControlProxy version);
		
		/**
		 * copyDataFromOldYear returns one version proxy for one department, while
		 * copyAllDataFromOldYear takes only a year and returns a list of versions.
		 */
		Request<VersionInfoControlProxy> copyDataFromOldYear(long workDepartmentId, long newVersionID, int docsYear);
		
		Request<List<VersionInfoControlProxy>> copyAllDataFromOldYear(int year);
		
		/**
		 * The department id is primitive but varID is boxed, so the compiler accepts a null varID
		 * while depID always carries a value. The same signature appears on the map and journal
		 * contexts, each bound to its own service.
		 */
		Request<NVA_SPR_MenuItem_Dep_VarAgrProxy> saveChangeDepVarAgr(long depID, Long varID);

		/**
		 * printList takes fifteen arguments matched by position, with Strings and proxies
		 * interleaved. Proxies are sent by id, and the items list is loaded again on the server.
		 */
		Request<String> printList(List<DocForMapControlProxy> items, String fioUser, int docsYear, String docNumber, String docName,
				String executor, String detail, NVA_SPR_FK_METODProxy method,
				NVA_SPR_FK_SpKontrProxy controlKind,
				NVA_SPR_FK_VidKontrProxy controlType, String object, String responsible,
				NVA_SPR_FK_TypeDocProxy typeDoc, VersionInfoControlProxy version, 
				NVA_SPR_DepartmentsProxy department);
		/**
		 * printOfficial and printOfficial2019 take the same arguments, a department id and a list
		 * of documents, and differ only in the server method they reach.
		 */
		Request<String> printOfficial(long departmentId, List<DocForMapControlProxy> selectedItems);
		Request<String> printOfficial2019(long departmentId, List<DocForMapControlProxy> listForValid);
	}
	
	/**
	 * The map context mirrors many document-map operations, but its getUsers and getMFWorkers take
	 * no version. Its remove takes the proxy and returns Void rather than taking an id with a
	 * permanent flag.
	 */
	@Service(
			value = MapInnerControlService.class,
			locator = SpringServiceLocator.class)
	public static interface MapInnerControlRequest extends RequestContext {
		
		Request<MapInnerControlProxy> find(String id);
		
		Request<List<MapInnerControlProxy>> findAll(long workDepartmentID, 
				long workVersionID, int docsYear);
		
		/**
		 * This seventeen-argument findAll matches the document-map version parameter for
		 * parameter, with the same run of adjacent String filters that the compiler cannot check
		 * for order.
		 */
		Request<List<MapInnerControlProxy>> findAll(long departmentId, 
				long versionID, int year, String type, String num, String guid, 
				String procedure, NVA_SPR_FK_METODProxy method, NVA_SPR_FK_SpKontrProxy spKontr,
				NVA_SPR_FK_VidKontrProxy vid, String operation, 
				String subjects, String stage, Date startOfControl, List<Long> statusVersionList,
				NVA_SPR_FK_TypeDocProxy procedureType,
				VersionInfoControlProxy version);
		
		Request<MapInnerControlProxy> persist(MapInnerControlProxy entity);
		
		Request<Void> remove(MapInnerControlProxy item);
		
		Request<Void> ctrlUsing(long workDepartmentId, int docsYear,
				VersionInfoControlProxy version, TypeUsing typeUsing);
		
		/**
		 * The four boolean switches here have the same names and positions as on the document-map
		 * context, but they reach the map service.
		 */
		Request<List<String>> changeStatusAll(List<MapInnerControlProxy> docsList, 
				String statusId, boolean isNeedCheckStatuses, 
				boolean needCheckFactStatus, boolean onlyKuratorChange, boolean onlyBancrupt);

		Request<List<String>> changeStatusAll2019(List<MapInnerControlProxy> docsList, 
				String statusId, List<NVA_SPR_VarAgr_RoleProxy> listRoles, boolean onlyKuratorChange, String workDate);

		Request<List<String>> getUsers(long departmentId, int docsYear, Integer currentPeriodId);

		Request<List<String>> getMFWorkers(long departmentId, int docsYear, Integer currentPeriodId);

		Request<List<String>> getPodrazdelenies(long departmentId, int docsYear);

		/**
		 * createMapByListDocs returns a list of strings from the service, and deleteMapByListDocs
		 * returns Void. Both take the department, year and version proxy.
		 */
		Request<List<String>> createMapByListDocs(long departmentId, int docsYear, VersionInfoControlProxy version);

		Request<Void> deleteMapByListDocs(long workDepartmentID, int docsYear, VersionInfoControlProxy version);

		Request<String> printList(int docsYear, List<MapInnerControlProxy> items, String orderNum, 
				String orderName, String executor, String workKD, 
				String selectedDoc, NVA_SPR_FK_METODProxy selectedMetodProxy,
				NVA_SPR_FK_SpKontrProxy selectedSpKontrProxy,
				NVA_SPR_FK_VidKontrProxy selectedVidKontrProxy, String selectedKontrObject, String selectedPodrazdels,
				NVA_SPR_FK_TypeDocProxy selectedNumberAcuall, VersionInfoControlProxy selectedVersionProxy, 
				NVA_SPR_DepartmentsProxy workDepartment);

		/**
		 * printOffycial, whose name is spelled as shown, takes the same arguments as printList
		 * except the selectedDoc String. Check the position of each String carefully when moving
		 * between the two.
		 */
		Request<String> printOffycial(int docsYear, List<MapInnerControlProxy> selectedItems, String orderNum, 
				String orderName, String executor, String workKD, 
				NVA_SPR_FK_METODProxy selectedMetodProxy,
				NVA_SPR_FK_SpKontrProxy selectedSpKontrProxy,
				NVA_SPR_FK_VidKontrProxy selectedVidKontrProxy, String selectedKontrObject, String selectedPodrazdels,
				NVA_SPR_FK_TypeDocProxy selectedNumberAcuall, VersionInfoControlProxy selectedVersionProxy, 
				NVA_SPR_DepartmentsProxy workDepartment);

		/**
		 * printOffycial2016 and printOffycial_089 share one short signature: a department id, a
		 * year and the selected items.
		 */
		Request<String> printOffycial2016(long workDepartmentId, int docsYear,
				List<MapInnerControlProxy> selectedItems);

		Request<String> printOffycial_089(long workDepartmentId, int docsYear,
				List<MapInnerControlProxy> selectedItems);

		Request<NVA_SPR_MenuItem_Dep_VarAgrProxy> saveChangeDepVarAgr(long depID, Long varID);
	}

    /**
     * create takes a String and returns a program built by the service. To save changes to it,
     * call edit() on the persisting context first.
     */
    @Service(
            value = AuditProgramService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditProgramRequestContext extends
            RequestContext {
        Request<AuditProgramProxy> create(String createNumberQuestFranch);

        Request<AuditProgramProxy> find(String id);

        Request<AuditProgramProxy> persist(AuditProgramProxy auditProproxy);
    }

    @Service(
            value = AuditQuestionService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditQuestionRequestContext extends
            RequestContext {
        Request<Boolean> hasViolations(String id);
    }

    @Service(
            value = AuditGroupService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditGroupRequestContext extends
            RequestContext {

        /**
         * The year is passed as a String, not a number. The order context's create works the same
         * way.
         */
        Request<AuditGroupProxy> create(String year);

        /**
         * Находит группу вместе с участниками.
         */
        Request<AuditGroupProxy> getWithMembers(String id);

        /**
         * Производит операцию upsert.
         *
         * @param auditGroup persistent object
         * @return persisted object if proxy has id otherwise considered new
         * object and created and persisted
         */
        Request<AuditGroupProxy> persist(AuditGroupProxy auditGroup);
    }

    @Service(
            value = AuditRowService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditRowRequestContext extends
            RequestContext {
        /**
         * Rows are keyed by a String key. create takes a String argument named cell2, and remove
         * returns Void.
         */
        Request<AuditRowProxy> create(String cell2);

        Request<AuditRowProxy> find(String key);

        Request<AuditRowProxy> persist(AuditRowProxy auditRowproxy);

        Request<Void> remove(AuditRowProxy auditRowproxy);
    }

    @Service(
            value = AuditPlanService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditPlanRequestContext extends
            RequestContext {
        Request<AuditPlanProxy> find(String id);

        Request<AuditPlanProxy> get(String workKDName, Integer year);

        /**
         * Производит операцию upsert.
         *
         * @param auditplan persistent object
         * @return persisted object if proxy has id otherwise considered new
         * object and created and persisted
         */
        Request<AuditPlanProxy> persist(AuditPlanProxy auditplan);
    }

    @Service(
            value = AuditOrderService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditOrderRequestContext extends
            RequestContext {

        /**
         * create takes a String named createYearName. Its returned order is frozen until edit() is
         * called on the persisting context.
         */
        Request<AuditOrderProxy> create(String createYearName);


        Request<AuditOrderProxy> find(String key);

        /**
         * Производит операцию upsert.
         *
         * @param plan persistent object
         * @return persisted object if proxy has id otherwise considered new
         * object and created and persisted
         */
        Request<AuditOrderProxy> persist(AuditOrderProxy plan);
    }

    @Service(
            value = AuditPrintingService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditPrintingRequestContext extends
            RequestContext {

        /**
         * The public abstract modifiers are implicit on interface methods in Java and change
         * nothing. Each export takes one id and returns one String.
         */
        public abstract Request<String> exportGroupToDocx(String groupId);

        public abstract Request<String> exportProgramToDocx(String programId);

        public abstract Request<String> exportOrderToDocx(String orderId);
    }

    @Service(
            value = AuditPlanPrintService.class,
            locator = SpringServiceLocator.class)
    public static interface AuditPlanPrintRequest extends
            RequestContext {

        /**
         * Формирует отчет и отправляет ссылку на него
         */
        Request<String> printAuditPlan(int year, int institute);

        /**
         * Создание плана выездных проверок
         */
        Request<String> printAuditPlanCheck(int year, int institute, int ls);

        /**
         * Формирует отчет по группе и отправляет ссылку на него.
         */
        public abstract Request<String> printReport(String groupId);
    }

    /**
     * findAll takes a primitive year and period id plus an institute proxy from the core module.
     * In print, official is a boxed Boolean that may be null, while detailed is a primitive that
     * always carries a value.
     */
    @Service(
            value = GroupPrintService.class,
            locator = SpringServiceLocator.class)
    public static interface GroupPrintRequest extends
            RequestContext {
        public abstract Request<GroupPrintProxy> find(String id);

        public abstract Request<List<GroupPrintProxy>> findAll(long year, int periodId, InstituteProxy institute);

        /**
         * Удаление
         */
        public abstract Request<Void> remove(GroupPrintProxy group, NVA_SPR_DepartmentsProxy department);

        /**
         * Печать
		 */
		public abstract Request<String> print(GroupPrintProxy entity, NVA_SPR_DepartmentsProxy department,
                                              NVA_SPR_OTDELProxy otdel, Boolean official, int periods, boolean detailed);
    }


    /**
     * The journal context pairs fetchPage with CountRows. They share most filter parameters, but
     * fetchPage takes periodId, firstResult and maxResults where CountRows takes docsYear. When
     * both drive one paged table, pass the same filter values to each so the count describes the
     * rows being paged.
     */
    @Service(
            value = InnerControlService.class,
            locator = SpringServiceLocator.class)
    public static interface InnerControlRequest extends
            RequestContext {
        public abstract Request<InnerControlProxy> find(String id);

        public abstract Request<List<InnerControlProxy>> findAll(long departmentID, long version, int docsYear);

		/**
		 * This findAll takes twenty-five arguments by position, including three Date filters
		 * (startOfControl, from, to) and a trailing startOfControl1. Adjacent Date and Boolean
		 * parameters are easy to swap unnoticed.
		 */
		public abstract Request<List<InnerControlProxy>> findAll(Boolean showAll, String sortDirCol, 
				long departmentID, long version, int docsYear, String type, String num, 
				String guid, String procedure, NVA_SPR_FK_METODProxy method, NVA_SPR_FK_SpKontrProxy spKontr,
				NVA_SPR_FK_VidKontrProxy vid, String operation, 
				String subjects, String stage, Date startOfControl, List<Long> statusVersionList,
				NVA_SPR_FK_TypeDocProxy procedureType, Boolean planNotFact,
				Date from, Date to, Boolean checkPeriod, Boolean isPlus, String isNeedCheckStatuses, 
				Date startOfControl1);

		/** Выборка одной страницы строк для таблицы по фильтру */
		Request<List<InnerControlProxy>> fetchPage(long departmentID, Boolean showAll, String sortDirCol, 
				final int firstResult, final int maxResults, int periodId, String type, String num, String guid, String procedure, NVA_SPR_FK_METODProxy method, NVA_SPR_FK_SpKontrProxy spKontr,
				NVA_SPR_FK_VidKontrProxy vid, String operation, 
				String subjects, String stage, Date startOfControl, List<Long> statusVersionList,
				NVA_SPR_FK_TypeDocProxy procedureType, Boolean planNotFact, Date from, Date to,
				Boolean checkPeriod, Boolean isPlus, String isNeedCheckStatuses, Date startOfControl1);
        /**
         * @param journalCol persistent object
         * @return persisted object if proxy has id otherwise considered new
         * object and created and persisted
         */
        Request<InnerControlProxy> persist(InnerControlProxy journalCol);

        /**
         * Счетчик строк по фильтру
         */
        Request<Integer> CountRows(long departmentID, int docsYear, String type, String num, String guid,
                String procedure, NVA_SPR_FK_METODProxy method, NVA_SPR_FK_SpKontrProxy spKontr,
                    NVA_SPR_FK_VidKontrProxy vid, String operation,
                    String subjects, String stage, Date startOfControl, List<Long> statusVersionList,
                    NVA_SPR_FK_TypeDocProxy procedureType, Boolean planNotFact, 
                			Date from, Date to, Boolean checkPeriod, Boolean isPlus, String isNeedCheckStatuses, 
                			Date startOfControl1);

        /** проверка дубля документа */
        Request<List<String>> getDocsVerification(long departmentId, int docsYear, String docNumber, String procedureCode);

        /**
         * Удаление
         */
        Request<Integer> remove(String id, boolean permanent);

        /**
         * removeAFK takes a boxed id, so null compiles, and returns an Integer from the service.
         */
        Request<Integer> removeAFK(Long idFK);

        /**
         * findAllAnnulFK filters by a primitive year and a control id, and returns frozen proxies.
         */
        Request<List<InnerControlProxy>> findAllAnnulFK(long downloadYear, int controlId);

        /**
         * changeStatusAll here takes a user string and four primitive booleans matched by
         * position, with names that differ from the map contexts' switches.
         */
        Request<List<String>> changeStatusAll(List<InnerControlProxy> docsList, String userChangeStatus,
                                              boolean isCheckAFK, boolean checkStartOfControl, boolean isSetFactStatus, boolean isOnOff);

		/**
		 * The 2019 form takes role proxies, an isCorrectDK flag and a workDate passed as a String.
		 */
		Request<List<String>> changeStatusAll2019(List<InnerControlProxy> docsList, String newStatus,
                List<NVA_SPR_VarAgr_RoleProxy> listRoles, boolean isCorrectDK, String workDate);

        /**
         * removeAll and copySelected both take the selected proxies, which are sent by id, and
         * return lists of strings from the service.
         */
        Request<List<String>> removeAll(List<InnerControlProxy> list, boolean need2step);

        Request<List<String>> copySelected(List<InnerControlProxy> list);

        /**
         * changeDateKD applies one Date to every proxy in the list. The list is sent by ids, so
         * the rows need not have been edited in this context.
         */
        Request<List<String>> changeDateKD(List<InnerControlProxy> docList, Date dateKD);

        /**
         * getCountJournal returns a list of journal proxies, not a number.
         */
        Request<List<InnerControlProxy>> getCountJournal(long workDepartmentId, int docsYear, long control);

        /**
         * Окрашивание и Дополнение причинами неисполнения ФК
         */
        Request<List<String>> startToBigBadaBum(long departmentID, long versionsProxy, int docsYear, UserProxy authorUser, Boolean createVersionForNewJournal, Boolean checkVersion);

        /**
         * setConformDocs takes a document-map proxy and a list of guid strings and returns Void,
         * so the caller sees only success or failure.
         */
        Request<Void> setConformDocs(long workDepartmentId, int docsYear, DocForMapControlProxy currentDoc, List<String> guidList);

        /**
         * getUsers, getMFWorkers and getPodrazdelenies return plain strings. The first two take a
         * boxed period id that may be null.
         */
        Request<List<String>> getUsers(long workDepartmentId, int docsYear, Integer currentPeriodId);

        Request<List<String>> getMFWorkers(long workDepartmentId, int docsYear, Integer currentPeriodId);

        Request<List<String>> getPodrazdelenies(long department, int docsYear);

		/**
		 * print takes twenty-nine arguments in an order that differs from findAll and fetchPage.
		 * It opens with showAll, sortCol, year, period and select, and ends with
		 * selectedSetStatus, getAttachments, the department proxy and quarterNotFull.
		 */
		Request<String> print(Boolean showAll, String sortCol, int docsYear, int currentPeriodId, int select,
				String type, String num, String guid, String procedure, NVA_SPR_FK_METODProxy method, NVA_SPR_FK_SpKontrProxy spKontr,
				NVA_SPR_FK_VidKontrProxy vid, String operation, String subjects, String stage,
				Date startOfControl, List<Long> statusVersionList, NVA_SPR_FK_TypeDocProxy procedureType, Boolean planNotFact,
				Date from, Date to, Boolean checkPeriod, Boolean isPlus, String isNeedCheckStatuses, Date startOfControl1, 
				String selectedSetStatus, Boolean getAttachments, NVA_SPR_DepartmentsProxy department, Boolean quarterNotFull);

		/**
		 * This third saveChangeDepVarAgr has the same signature as on the document-map and map
		 * contexts, but it is routed to the journal service.
		 */
		Request<NVA_SPR_MenuItem_Dep_VarAgrProxy> saveChangeDepVarAgr(long depID, Long varID);
    }

}

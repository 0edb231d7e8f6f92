package ru.brimelia.bis.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FKAU_OperRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FKAU_Proc_ProcessRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FK_TypeDocRequest;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.NVA_SPR_FK_TypeDoc_ProcNaprRequest;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_OperProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FKAU_Proc_ProcessProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_TypeDocProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FK_TypeDoc_ProcNaprProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.OperationBudgetControlProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.ProcedureBudgetControlProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.Spr_BaseProxy;

/**
 * Классификатор бюджетного процесса (процедура - процесс - операция): ведётся справочниками НСИ, читается для форм.
 */
public class BudgetProcessClassifierTest extends AuditRfTestBase {

	private NVA_SPR_FKAU_Proc_ProcessProxy procedure, process;

	private NVA_SPR_FKAU_OperProxy operation;

	private String code;

	@Test
	public void budgetProcessClassifierLookups() {
		classifier();
		assertTrue(ids(fire(rf.procedureBudgetControlRequest().getList(0))).contains(procedure.getId()));
		assertTrue(ids(fire(rf.procedureBudgetControlRequest().getList(1))).contains(process.getId()));
		List<ProcedureBudgetControlProxy> processes = fire(rf.procedureBudgetControlRequest().getProcessListByCode(code).with("parent"));
		assertEquals(Arrays.asList(process.getId()), ids(processes));
		assertEquals(code, processes.get(0).getParent().getCode());
		List<OperationBudgetControlProxy> operations = fire(rf.operationBudgetControlRequest().getListByCode(code, "01"));
		assertEquals(Arrays.asList(operation.getId()), ids(operations));
		assertEquals(Integer.valueOf(3), operations.get(0).getLevelVisa());
		assertTrue(ids(fire(rf.operationBudgetControlRequest().getList())).contains(operation.getId()));
	}

	@Test
	public void removingAProcedureRemovesItsProcessesAndOperations() {
		classifier();
		NVA_SPR_FKAU_Proc_ProcessRequest ctx = rf.nvaSprFkauProcProcessRequest();
		NVA_SPR_FKAU_Proc_ProcessProxy removed = ctx.edit(procedure);
		removed.setIsDeleted(true);
		fire(ctx.remove(removed));
		assertTrue(!ids(fire(rf.procedureBudgetControlRequest().getList(0))).contains(procedure.getId()));
		assertTrue(fire(rf.procedureBudgetControlRequest().getProcessListByCode(code)).isEmpty());
		assertTrue(fire(rf.operationBudgetControlRequest().getListByCode(code, "01")).isEmpty());
	}

	@Test
	public void directoryPrintsAndDocumentTypeLinksFollowTheHierarchy() throws Exception {
		classifier();
		Sheet sheet = printed(fire(rf.nvaSprFkauProcProcessRequest().print(Arrays.asList(procedure, process), "Процессы")));
		assertEquals(code + " - Процедура", cell(sheet, 6, 0));
		assertEquals("01 - Процесс", cell(sheet, 7, 1));
		sheet = printed(fire(rf.nvaSprFkauOperRequest().print(Arrays.asList(operation), "Операции")));
		assertEquals(Arrays.asList(code + " - Процедура", "01 - Процесс", "01 - Операция", "3", "1"), row(sheet, 6, 5));

		NVA_SPR_FK_TypeDocRequest types = rf.nvaSprTypeDocRequest();
		NVA_SPR_FK_TypeDocProxy type = types.edit(fire(rf.nvaSprTypeDocRequest().create()));
		type.setCode(code());
		type.setName("Заявка");
		type = fire(types.persist(type));
		NVA_SPR_FK_TypeDoc_ProcNaprRequest links = rf.nvaSprFkTypeDocProcNaprRequest();
		NVA_SPR_FK_TypeDoc_ProcNaprProxy link = links.edit(fire(rf.nvaSprFkTypeDocProcNaprRequest().create()));
		link.setDocument(type);
		link.setProcedure(procedure);
		fire(links.persist(link));
		List<NVA_SPR_FK_TypeDoc_ProcNaprProxy> ofType = fire(rf.nvaSprFkTypeDocProcNaprRequest().findListByObject(type));
		assertEquals(1, ofType.size());
		assertEquals(Arrays.asList(procedure.getId()), ids(fire(rf.procedureBudgetControlRequest().getList(0, ofType))));
		sheet = printed(fire(rf.nvaSprFkTypeDocProcNaprRequest().print(ofType, "Типы документов")));
		assertEquals(Arrays.asList(code + " - Процедура", type.getCode() + " - Заявка"), row(sheet, 6, 2));
	}

	/** Процедура, её процесс и операция процесса - через справочники */
	private void classifier() {
		code = code();
		procedure = process(code, "Процедура", null);
		process = process("01", "Процесс", procedure);
		NVA_SPR_FKAU_OperRequest ctx = rf.nvaSprFkauOperRequest();
		operation = ctx.edit(fire(rf.nvaSprFkauOperRequest().create()));
		operation.setCode("01");
		operation.setName("Операция");
		operation.setProcess(process);
		operation.setLevelVisa("3");
		operation.setOutDataBase("1");
		operation = fire(ctx.persist(operation));
	}

	private NVA_SPR_FKAU_Proc_ProcessProxy process(String code, String name, NVA_SPR_FKAU_Proc_ProcessProxy parent) {
		NVA_SPR_FKAU_Proc_ProcessRequest ctx = rf.nvaSprFkauProcProcessRequest();
		NVA_SPR_FKAU_Proc_ProcessProxy item = ctx.edit(fire(rf.nvaSprFkauProcProcessRequest().create()));
		item.setCode(code);
		item.setName(name);
		item.setOrgHierarchy("0");
		item.setIntegerOrgHierarchy(0);
		item.setProcedure(parent);
		return fire(ctx.persist(item));
	}

	private static List<Long> ids(List<? extends Spr_BaseProxy> list) {
		return list.stream().map(Spr_BaseProxy::getId).collect(Collectors.toList());
	}
}

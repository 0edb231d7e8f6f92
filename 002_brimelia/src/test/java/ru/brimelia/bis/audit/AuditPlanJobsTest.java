package ru.brimelia.bis.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.security.web.context.HttpSessionSecurityContextRepository.SPRING_SECURITY_CONTEXT_KEY;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.inject.Inject;

import com.google.web.bindery.requestfactory.shared.Receiver;
import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.ServerFailure;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.appAudit.AbstractWebAppTest;
import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.audit.shared.AuditRequestFactory;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.AuditPlanRequestContext;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.AuditRowRequestContext;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.AuditGroupRequestContext;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.AuditOrderRequestContext;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.AuditProgramRequestContext;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditGroupProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditMemberProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditOrderProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditPlanProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditProgramProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditQuestionProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditRowProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditTaskProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_QUEST_WAYProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_USER_CONTROLProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_WORK_AUDITProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.SprMemberRoleProxy;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

/**
 * План аудита, его мероприятия, группа, приказ и программа, их документы и печать плана - через RequestFactory.
 */
public class AuditPlanJobsTest extends AbstractWebAppTest {

	@Inject
	private InstituteService instituteService;

	@Inject
	private PlatformTransactionManager jpaTransactionManager;

	private final String tag = UUID.randomUUID().toString().substring(0, 8);
	private final int year = ThreadLocalRandom.current().nextInt(3000, 9000);
	private AppRequestFactory rf;

	@Before
	public void setUp() throws Exception {
		signIn("audit-plan-" + tag, null, "ROLE_ADMIN");
		rf = requestFactory(AppRequestFactory.class);
		// Виды аудита и роли членов группы - постоянные справочники без сервисов правки
		new TransactionTemplate(jpaTransactionManager).execute(s -> {
			entityManager.createNativeQuery("INSERT IGNORE INTO adt__AuditKind (ID, Description, Checkup) VALUES "
					+ "(1, 'Плановый структурный', 'плановая проверка'), (2, 'Внеплановый структурный', 'внеплановая проверка')")
					.executeUpdate();
			return entityManager.createNativeQuery("INSERT IGNORE INTO adt__NVA_SPR_FKAU_MemberRole "
					+ "(ID, CODE, Name_Short, DATE_BEGIN, IsDeleted) VALUES (1, '01', 'председатель', '2000-01-01', 0), "
					+ "(2, '02', 'заместитель председателя', '2000-01-01', 0), (3, '03', 'член комиссии', '2000-01-01', 0)")
					.executeUpdate();
		});
	}

	@Test
	public void auditPlanEditing() {
		Institute institute = institute();
		AuditPlanProxy plan = call(rf.createAuditPlanRequestContext().get("1", year).with("kind"));
		assertEquals(Integer.valueOf(year), plan.getFinancialYear());
		assertEquals(Byte.valueOf((byte) 1), plan.getKind().getId());
		assertEquals(plan.getId(), call(rf.createAuditPlanRequestContext().get("1", year)).getId());

		AuditRowProxy first = saveRow(plan, institute);
		AuditRowProxy second = saveRow(plan, institute);
		assertEquals(Integer.valueOf(1), first.getNumber());
		assertEquals(Integer.valueOf(2), second.getNumber());
		assertEquals(institute.getId(), first.getSprInstitute().getId());
		assertEquals("Иванов", first.getMembers().iterator().next().getSprUser().getFamiliya());
		assertEquals("Проверка " + tag, first.getTasks().iterator().next().getSprTask().getName());

		AuditPlanRequestContext planCtx = rf.createAuditPlanRequestContext();
		AuditPlanProxy edited = planCtx.edit(plan);
		edited.setOrderNum("17-" + tag);
		call(planCtx.persist(edited));
		AuditRowRequestContext remove = rf.createAuditRowRequestContext();
		call(remove.remove(remove.edit(first)));
		AuditRowProxy left = call(rf.createAuditRowRequestContext().find(second.getId()));
		assertEquals(Integer.valueOf(1), left.getNumber());
		assertTrue(left.getReason(), left.getReason().contains("№ 17-" + tag));
	}

	@Test
	public void auditGroupOrderProgramAndQuestions() throws Exception {
		AuditRowProxy row = saveRow(call(rf.createAuditPlanRequestContext().get("2", year)), institute());
		NVA_SPR_FAU_USER_CONTROLProxy chief = staff("Петров", "председатель");
		NVA_SPR_FAU_USER_CONTROLProxy inspector = row.getMembers().iterator().next().getSprUser();
		SprMemberRoleProxy agreed = call(rf.createSprMemberRoleRequestContext().getAgreed());
		assertEquals("01", call(rf.createSprMemberRoleRequestContext().getChief()).getCode());
		assertEquals("02", call(rf.createSprMemberRoleRequestContext().getDeputy()).getCode());

		AuditGroupRequestContext groupCtx = rf.createAuditGroupRequestContext();
		AuditGroupProxy group = groupCtx.edit(call(rf.createAuditGroupRequestContext().create(row.getId()).with("row")));
		group.setChief(chief);
		AuditMemberProxy member = groupCtx.create(AuditMemberProxy.class);
		member.setSprUser(inspector);
		member.setSprMemberRole(agreed);
		member.setNumber(7);
		group.setMembers(new HashSet<>(Arrays.asList(member)));
		group = call(groupCtx.persist(group));
		group = call(rf.createAuditGroupRequestContext().getWithMembers(group.getId()).with("members.sprUser", "members.sprMemberRole"));
		Map<Integer, AuditMemberProxy> members = new TreeMap<>();
		group.getMembers().forEach(m -> members.put(m.getNumber(), m));
		assertEquals("[-1, 1]", members.keySet().toString());
		assertEquals("Петров", members.get(-1).getSprUser().getFamiliya());
		assertTrue(members.get(-1).getSprMemberRole().isChief());
		assertEquals("03", members.get(1).getSprMemberRole().getCode());

		AuditOrderRequestContext orderCtx = rf.createAuditOrderRequestContext();
		AuditOrderProxy order = orderCtx.edit(call(rf.createAuditOrderRequestContext().create(row.getId()).with("row")));
		order.setNumber("12-п");
		order = call(rf.createAuditOrderRequestContext().find(call(orderCtx.persist(order)).getId()));
		assertEquals("12-п", order.getNumber());
		assertEquals("А. Иванов", order.getChiefFio());

		// Программа: вопросы нумеруются по порядку, убранный вопрос помечается удалённым
		AuditProgramRequestContext programCtx = rf.createAuditProgramRequestContext();
		AuditProgramProxy program = programCtx.edit(call(rf.createAuditProgramRequestContext().create(row.getId()).with("row")));
		AuditQuestionProxy first = question(programCtx, program, "Учёт основных средств", 5);
		AuditQuestionProxy second = question(programCtx, program, "Расчёты с поставщиками", 9);
		program.setQuestions(new HashSet<>(Arrays.asList(first, second)));
		program = call(rf.createAuditProgramRequestContext().find(call(programCtx.persist(program)).getId()).with("questions.sprQuestion"));
		Map<Integer, String> questions = new TreeMap<>();
		Map<Integer, AuditQuestionProxy> byNumber = new TreeMap<>();
		for (AuditQuestionProxy q : program.getQuestions()) {
			questions.put(q.getNumber(), q.getSprQuestion().getName());
			byNumber.put(q.getNumber(), q);
		}
		assertEquals("{1=Учёт основных средств " + tag + ", 2=Расчёты с поставщиками " + tag + "}", questions.toString());

		AuditQuestionProxy kept = byNumber.get(2);
		programCtx = rf.createAuditProgramRequestContext();
		AuditProgramProxy edited = programCtx.edit(program);
		edited.setQuestions(new HashSet<>(Arrays.asList(programCtx.edit(kept))));
		call(programCtx.persist(edited));
		program = call(rf.createAuditProgramRequestContext().find(program.getId()).with("questions"));
		assertEquals(1, program.getQuestions().size());
		assertEquals(Integer.valueOf(1), program.getQuestions().iterator().next().getNumber());
		assertEquals(Boolean.FALSE, call(rf.createAuditQuestionRequestContext().hasViolations(kept.getId())));
	}

	@Test
	public void questionWithRecordedViolationIsNotRemovedFromProgram() throws Exception {
		AuditRowProxy row = saveRow(call(rf.createAuditPlanRequestContext().get("2", year)), institute());
		AuditProgramRequestContext programCtx = rf.createAuditProgramRequestContext();
		AuditProgramProxy program = programCtx.edit(call(rf.createAuditProgramRequestContext().create(row.getId()).with("row")));
		program.setQuestions(new HashSet<>(Arrays.asList(question(programCtx, program, "Учёт запасов", 1))));
		program = call(rf.createAuditProgramRequestContext().find(call(programCtx.persist(program)).getId()).with("questions"));
		AuditQuestionProxy question = program.getQuestions().iterator().next();
		assertEquals(Boolean.FALSE, call(rf.createAuditQuestionRequestContext().hasViolations(question.getId())));

		mvc.perform(post("/api/audit-violation/violation").session(session).contentType(MediaType.APPLICATION_JSON)
				.content("{\"questionId\":\"" + question.getId() + "\"}")).andExpect(status().isOk());
		assertEquals(Boolean.TRUE, call(rf.createAuditQuestionRequestContext().hasViolations(question.getId())));

		programCtx = rf.createAuditProgramRequestContext();
		AuditProgramProxy edited = programCtx.edit(program);
		edited.setQuestions(new HashSet<>());
		String[] failure = new String[1];
		programCtx.persist(edited).fire(new Receiver<AuditProgramProxy>() {
			@Override
			public void onSuccess(AuditProgramProxy response) {
			}

			@Override
			public void onFailure(ServerFailure error) {
				failure[0] = error.getMessage();
			}
		});
		assertTrue(failure[0], failure[0].contains("[" + question.getId() + "] есть зафиксированные результаты проверки"));
		assertEquals(1, call(rf.createAuditProgramRequestContext().find(program.getId()).with("questions")).getQuestions().size());
	}

	/** Мероприятие плана с учреждением, проверяющим и задачей */
	private AuditRowProxy saveRow(AuditPlanProxy plan, Institute institute) {
		AuditRowProxy created = call(rf.createAuditRowRequestContext().create(plan.getId()).with("plan"));
		NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy topic = call(rf.nvaSprFauSubAuditControl().create());
		{
			AuditRequestFactory.NVA_SPR_FAU_SUB_AUDIT_CONTROLRequest ctx = rf.nvaSprFauSubAuditControl();
			NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy e = ctx.edit(topic);
			e.setName("Тема " + tag);
			topic = call(ctx.persist(e));
		}
		NVA_SPR_FAU_WORK_AUDITProxy task = call(rf.nvaSprFauWorkAuditRequest().create());
		{
			AuditRequestFactory.NVA_SPR_FAU_WORK_AUDITRequest ctx = rf.nvaSprFauWorkAuditRequest();
			NVA_SPR_FAU_WORK_AUDITProxy e = ctx.edit(task);
			e.setName("Проверка " + tag);
			task = call(ctx.persist(e));
		}
		NVA_SPR_FAU_USER_CONTROLProxy user = staff("Иванов", "инспектор");
		InstituteProxy instituteProxy = call(rf.instituteRequest().find(institute.getId()));

		AuditRowRequestContext ctx = rf.createAuditRowRequestContext();
		AuditRowProxy row = ctx.edit(created);
		row.setSprTopic(topic);
		row.setSprInstitute(instituteProxy);
		row.setPeriod(String.valueOf(year - 1));
		AuditMemberProxy member = ctx.create(AuditMemberProxy.class);
		member.setSprUser(user);
		member.setNumber(1);
		row.setMembers(new HashSet<>(Arrays.asList(member)));
		AuditTaskProxy auditTask = ctx.create(AuditTaskProxy.class);
		auditTask.setSprTask(task);
		auditTask.setNumber(1);
		row.setTasks(new HashSet<>(Arrays.asList(auditTask)));
		return call(ctx.persist(row).with("sprInstitute", "members.sprUser", "tasks.sprTask"));
	}

	/** Должностное лицо (справочник проверяющих) */
	private NVA_SPR_FAU_USER_CONTROLProxy staff(String familiya, String post) {
		NVA_SPR_FAU_USER_CONTROLProxy user = call(rf.nvaSprFauUserControlRequest().create());
		AuditRequestFactory.NVA_SPR_FAU_USER_CONTROLRequest ctx = rf.nvaSprFauUserControlRequest();
		NVA_SPR_FAU_USER_CONTROLProxy e = ctx.edit(user);
		e.setFamiliya(familiya);
		e.setImya("Пётр");
		e.setOtchestvo("Сергеевич");
		e.setPost(post);
		return call(ctx.persist(e));
	}

	/** Вопрос программы по новой записи справочника вопросов */
	private AuditQuestionProxy question(AuditProgramRequestContext programCtx, AuditProgramProxy program, String name, int number) {
		NVA_SPR_FAU_QUEST_WAYProxy sprQuestion = call(rf.nvaSprFauQuestWayRequest().create());
		AuditRequestFactory.NVA_SPR_FAU_QUEST_WAYRequest ctx = rf.nvaSprFauQuestWayRequest();
		NVA_SPR_FAU_QUEST_WAYProxy e = ctx.edit(sprQuestion);
		e.setName(name + " " + tag);
		sprQuestion = call(ctx.persist(e));
		AuditQuestionProxy question = programCtx.create(AuditQuestionProxy.class);
		question.setProgram(program);
		question.setSprQuestion(sprQuestion);
		question.setNumber(number);
		return question;
	}

	private Institute institute() {
		Institute institute = new Institute();
		institute.setCode("E" + tag);
		institute.setNameShort("Учреждение " + tag);
		institute.setNameFull("Государственное учреждение " + tag);
		return instituteService.validateAndPersist(institute);
	}

	/** Выполняет запрос RequestFactory (транспорт синхронный) и возвращает ответ или падает с сообщением сервера */
	private <T> T call(Request<T> request) {
		Object[] result = new Object[1];
		request.fire(new Receiver<T>() {
			@Override
			public void onSuccess(T response) {
				result[0] = response;
			}

			@Override
			public void onFailure(ServerFailure error) {
				throw new AssertionError(error.getExceptionType() + ": " + error.getMessage() + "\n" + error.getStackTraceString());
			}
		});
		// цепочка Spring Security очищает контекст потока после запроса
		SecurityContextHolder.setContext((SecurityContext) session.getAttribute(SPRING_SECURITY_CONTEXT_KEY));
		@SuppressWarnings("unchecked")
		T response = (T) result[0];
		return response;
	}
}

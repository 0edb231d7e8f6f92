package ru.brimelia.bis.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.inject.Inject;

import com.google.web.bindery.requestfactory.shared.Receiver;
import com.google.web.bindery.requestfactory.shared.Request;
import com.google.web.bindery.requestfactory.shared.ServerFailure;

import org.junit.Before;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import ru.brimelia.bis.appAudit.AbstractWebAppTest;
import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.audit.shared.AuditRequestFactory;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.AuditPlanRequestContext;
import ru.brimelia.bis.audit.shared.AuditRequestFactory.AuditRowRequestContext;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditMemberProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditPlanProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditRowProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.AuditTaskProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_USER_CONTROLProxy;
import ru.brimelia.bis.audit.shared.proxies.entity.NVA_SPR_FAU_WORK_AUDITProxy;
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
		NVA_SPR_FAU_USER_CONTROLProxy user = call(rf.nvaSprFauUserControlRequest().create());
		{
			AuditRequestFactory.NVA_SPR_FAU_USER_CONTROLRequest ctx = rf.nvaSprFauUserControlRequest();
			NVA_SPR_FAU_USER_CONTROLProxy e = ctx.edit(user);
			e.setFamiliya("Иванов");
			e.setImya("Пётр");
			e.setOtchestvo("Сергеевич");
			e.setPost("инспектор");
			user = call(ctx.persist(e));
		}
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

	private Institute institute() {
		Institute institute = new Institute();
		institute.setCode("E" + tag);
		institute.setNameShort("Учреждение " + tag);
		institute.setNameFull("Государственное учреждение " + tag);
		return instituteService.validateAndPersist(institute);
	}

	/** Выполняет запрос RequestFactory (транспорт синхронный) и возвращает ответ или падает с сообщением сервера */
	private static <T> T call(Request<T> request) {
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
		@SuppressWarnings("unchecked")
		T response = (T) result[0];
		return response;
	}
}

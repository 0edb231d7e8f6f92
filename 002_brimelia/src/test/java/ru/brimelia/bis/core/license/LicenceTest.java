/*
 * Drives licence handling through MockMvc as an administrator: the upload page, two ZIP archives
 * the server must reject, the empty end date and empty menu that follow, and the schedule of the
 * hourly check. upload builds a one-entry ZIP in memory, posts it as a multipart file and returns
 * the result so each caller adds its own expected error message. The schedule test reads the cron
 * expression from the @Scheduled annotation on syncSessions, checks the next firing time, then
 * runs the method once on the bean itself.
 */
package ru.brimelia.bis.core.license;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.io.*;
import java.lang.reflect.Method;
import java.time.*;
import java.util.*;
import java.util.zip.*;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.support.CronSequenceGenerator;
import org.springframework.test.util.AopTestUtils;
import org.springframework.test.web.servlet.ResultActions;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.core.AbstractCoreJobTest;
import ru.brimelia.bis.core.license.services.ScheduledTasksConfig;

/**
 * Лицензия: страница загрузки, отказ в загрузке негодных архивов, дата окончания, пункты меню, ежечасная проверка.
 * Ключей лицензии тест не делает: загружаются только архивы, которые программа должна отвергнуть.
 */
public class LicenceTest extends AbstractCoreJobTest {

	/**
	 * Injected bean that may be a proxy, so it is unwrapped to its target before the method is
	 * invoked reflectively.
	 */
	@Autowired
	private ScheduledTasksConfig licenceTasks;

	/**
	 * Every upload must answer 200 with no dateEnd in its JSON, so a rejected archive shows up
	 * only as an errorMessage in the body and never as an HTTP error.
	 */
	private ResultActions upload(String entryName, String content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// try-with-resources closes the ZipOutputStream before toByteArray, which writes the ZIP
		// trailer; without that the bytes would not be a complete archive.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(entryName));
			zip.write(content.getBytes("UTF-8"));
		}
		// The part name uploadedFileRef has to match the multipart parameter the controller reads.
		return mvc.perform(fileUpload("/uploadLicenseZip").file(new MockMultipartFile("uploadedFileRef", "licence.zip", "application/zip",
				bytes.toByteArray())).session(session)).andExpect(status().isOk()).andExpect(jsonPath("$.dateEnd").doesNotExist());
	}

	@Test
	public void licence() throws Exception {
		signIn("licence-admin", null, "ROLE_ADMIN");
		mvc.perform(get("/load-license.html").session(session)).andExpect(forwardedUrl("/WEB-INF/views/license-load.jsp"));
		upload("readme.txt", "без ключа").andExpect(jsonPath("$.errorMessage").value("Архив не соответствует формату"));
		// Right entry name, but content that fails decryption; the cipher's padding error text is
		// passed straight back as errorMessage.
		upload("licence.key", "QUHJYDKDF6kAEuuMPA6FEXOKB5DOAexVFSvcVcLyUOJ=").andExpect(jsonPath("$.errorMessage").value("pad block corrupted"));
		// Neither failed upload may leave a row in the Licence table.
		assertEquals(0, (int) fois().queryForObject("select count(*) from Licence", Integer.class));
		// With no stored licence, the end-date endpoint answers 200 with an empty body.
		mvc.perform(get("/readLicenseEndDate").session(session)).andExpect(status().isOk()).andExpect(content().string(""));
		assertTrue(fire(requestFactory(AppRequestFactory.class).menuItemRequest().getListMenuItem()).isEmpty());
	}

	@Test
	public void licenceIsCheckedEveryHour() throws Exception {
		// getDeclaredMethod also finds non-public methods, so the lookup works whatever the
		// method's visibility.
		Method check = ScheduledTasksConfig.class.getDeclaredMethod("syncSessions");
		Date next = new CronSequenceGenerator(check.getAnnotation(Scheduled.class).cron(), TimeZone.getDefault()).next(new Date());
		ZonedDateTime at = ZonedDateTime.ofInstant(next.toInstant(), ZoneId.systemDefault());
		// Minutes and seconds are never negative, so their sum is 0 only when both are 0, that is,
		// at the top of the hour; for example, 14:00:00 passes and 14:30:00 gives 30.
		assertEquals(0, at.getMinute() + at.getSecond());
		// The next run must be at most 3,600,000 ms (one hour) after now.
		assertTrue(next.getTime() - System.currentTimeMillis() <= 3_600_000);
		// Needed because the method need not be public.
		check.setAccessible(true);
		check.invoke(AopTestUtils.getTargetObject(licenceTasks));
	}
}

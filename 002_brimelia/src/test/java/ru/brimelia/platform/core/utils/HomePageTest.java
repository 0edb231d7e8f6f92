package ru.brimelia.platform.core.utils;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import org.junit.Test;

import ru.brimelia.bis.appAudit.shared.AppRequestFactory;
import ru.brimelia.bis.core.server.AbstractAccountTest;

/** Главная страница с версией из файла VersionExtractor (в war - pom.properties) */
public class HomePageTest extends AbstractAccountTest {

	@Inject
	private VersionExtractor versionExtractor;

	@Test
	public void homePageWithVersion() throws Exception {
		Path dir = Files.createTempDirectory("version");
		File file = Files.write(dir.resolve("pom.properties"), "groupId=ru.brimelia.bis\nversion=7.1.2-check\n"
				.getBytes(StandardCharsets.ISO_8859_1)).toFile();
		String path = Paths.get(context.getServletContext().getRealPath("/")).relativize(file.toPath()).toString();
		Constructor<VersionExtractor> constructor = VersionExtractor.class.getDeclaredConstructor(String.class, String.class,
				String.class, String.class);
		constructor.setAccessible(true);
		VersionExtractor extractor = constructor.newInstance(path, "version", "0", "");
		context.getAutowireCapableBeanFactory().autowireBean(extractor);
		extractor.addVersionAttributesToContext();
		try {
			String modified = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(file.lastModified()));
			for (String url : new String[] { "/", "/index.html" }) {
				mvc.perform(get(url)).andExpect(status().isOk()).andExpect(forwardedUrl("/WEB-INF/views/index.jsp"))
						.andExpect(model().attribute("version", "7.1.2-check"))
						.andExpect(model().attribute("lastModified", modified));
			}
			assertEquals("7.1.2-check (от " + modified + ")",
					fire(requestFactory(AppRequestFactory.class).userRequest().getCurrentVersion()));
		} finally {
			versionExtractor.addVersionAttributesToContext();
			file.delete();
			dir.toFile().delete();
		}
	}
}

/*
 * Serves a file as a download at /export. doGet picks the type from fileType, defaulting to
 * report, and sets caching and Content-Disposition headers on the request thread. It then hands
 * the copy to an async task, writeDocumentToResponse. For report, the task opens a file under the
 * container temp dir's Export folder; for manual, it opens a classpath resource under manual/. It
 * rejects names resolving outside that folder, streams the bytes, and completes the async context.
 * Failures before commit become 404 for a missing file and 500 otherwise.
 */
package ru.brimelia.platform.core.servlets;

import com.google.common.base.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.AsyncContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Сервлет для отдачи документов в браузер пользователя
 */
@WebServlet(asyncSupported = true, value = "/export")
public class DocumentExporter extends HttpServlet {

	/**
	 * Only report and manual select a source; any other value, html included, opens nothing and
	 * sends an empty body.
	 */
	public static final String REQUEST_TYPE_REPORT = "report";
        public static final String REQUEST_TYPE_HTML = "html";
	public static final String REQUEST_TYPE_USER_MANUAL = "manual";

	public static final String REQUEST_PARAMETER_FILE_NAME = "preparedFileName";
	public static final String REQUEST_PARAMETER_FILE_TYPE = "fileType";

	private static final Logger logger = LoggerFactory.getLogger(DocumentExporter.class);

	@Override
	@SuppressWarnings("resource")
	protected void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		String preparedFileName = request.getParameter(REQUEST_PARAMETER_FILE_NAME);
		final String fileType;

		// По-умолчанию "report"
		if (!Strings.isNullOrEmpty(request.getParameter(REQUEST_PARAMETER_FILE_TYPE))) {
			// Missing or empty fileType falls back to report.
			fileType = request.getParameter(REQUEST_PARAMETER_FILE_TYPE);
		} else {
			fileType = REQUEST_TYPE_REPORT;
		}

		// Over HTTPS, caching is disabled outright; over plain HTTP, the response is marked
		// private for caches.
		if (request.isSecure()) {
			// Secure requests using SSL
			response.addHeader("Pragma", "no-cache");
			response.addHeader("Expires", "-1");
			response.addHeader("Cache-Control", "no-cache");
		} else {
			// Non-secure requests
			response.addHeader("Cache-Control", "private");
			response.addHeader("Pragma", "public");
		}

		// Распознаем IE6 и IE7
		String userAgent = Strings.nullToEmpty(request.getHeader("User-Agent")).toLowerCase();
		// The header is lowercased and null becomes empty, so a request without User-Agent is not
		// treated as IE.
		boolean isIE = (userAgent.indexOf("msie 6.0") != -1) || (userAgent.indexOf("msie 7.0") != -1);

		if (isIE) {
			response.addHeader("Content-Disposition", "attachment; filename=\"" + preparedFileName + "\"");
			response.addHeader("Connection", "close");
			response.setContentType("application/force-download; name=\"" + preparedFileName + "\"");
		} else {
			// URLEncoder turns spaces into '+', so they are replaced with %20; "my report.pdf"
			// becomes "my%20report.pdf". URLEncoder.encode throws NullPointerException when the
			// name parameter is absent.
			response.addHeader("Content-Disposition", "attachment; filename=\"" + preparedFileName + "\"; filename*=UTF-8''"
					+ URLEncoder.encode(preparedFileName, "UTF-8").replace("+", "%20"));
			response.setContentType("application/octet-stream;");
		}

		// Headers are set before going async; the copy then runs on a container thread via
		// ctx.start.
		final AsyncContext ctx = request.startAsync(request, response);
		ctx.start(new Runnable() {

			@Override
			public void run() {
				writeDocumentToResponse(fileType, preparedFileName, ctx.getRequest(), ctx.getResponse());
				// Reached after every write, since writeDocumentToResponse catches all Throwables.
				ctx.complete();
			}
		});
	}

	/**
	 * Отправляет отчет пользователю
	 *
	 * @param fileType
	 *            - тип файла, пока что доступно 2 шаблона, отчет и файл помощи
	 * @param preparedFileName
	 *            - имя отчета
	 */
	@SuppressWarnings("resource")
	private void writeDocumentToResponse(String fileType, String preparedFileName, final ServletRequest request, final ServletResponse response) {
		try {
			InputStream prepareFileInputStream = null;
			if (REQUEST_TYPE_REPORT.equals(fileType)) {
				// Standard servlet context attribute holding the container's temporary directory
				// for this web application.
				File tempDirectory = (File) getServletContext().getAttribute("javax.servlet.context.tempdir");
				Path exportDirectory = Paths.get(tempDirectory.getAbsolutePath(), "Export");
				if (!Strings.isNullOrEmpty(preparedFileName)) {
					preparedFileName = Paths.get(exportDirectory.toString(), preparedFileName).toString();
					// файл должен лежать внутри каталога выгрузки
					if (!Paths.get(preparedFileName).normalize().startsWith(exportDirectory.normalize())) {
						throw new FileNotFoundException(preparedFileName);
					}
				}
				// An empty name skips the check and fails here with FileNotFoundException.
				prepareFileInputStream = new FileInputStream(preparedFileName);
			} else if (REQUEST_TYPE_USER_MANUAL.equals(fileType)) {
				logger.debug("patch to user manual: \"" + request.getServletContext().getRealPath(preparedFileName) + "\"");
				if (!Strings.isNullOrEmpty(preparedFileName)) {
					Path manualDirectory = Paths.get("manual");
					// файл должен лежать внутри каталога руководства
					if (!manualDirectory.resolve(preparedFileName).normalize().startsWith(manualDirectory)) {
						throw new FileNotFoundException(preparedFileName);
					}
				}
				ClassLoader classLoader = getClass().getClassLoader();
				prepareFileInputStream = classLoader.getResourceAsStream("manual/" + preparedFileName);
				// getResourceAsStream returns null for a missing resource; turning that into
				// FileNotFoundException yields a 404.
				if (prepareFileInputStream == null) {
					throw new FileNotFoundException(preparedFileName);
				}
			}

			response.setCharacterEncoding("windows-1251");

			try (OutputStream outputStream = response.getOutputStream(); BufferedOutputStream bouting = new BufferedOutputStream(outputStream);) {
				// Wrapping a null stream is allowed, and the null check below then skips reading.
				try (BufferedInputStream binting = new BufferedInputStream(prepareFileInputStream);) {
					int currtotal = 0;
					if (prepareFileInputStream != null) {
						byte[] buf = new byte[1024 * 256];
						int dataSize = 0;
						while ((dataSize = binting.read(buf)) > 0) {
							currtotal += dataSize;
							bouting.write(buf, 0, dataSize);
						}
					}
					// Set only after copying; if the body has already overflowed the buffer and
					// committed the response, this header cannot change anything.
					if (currtotal > 0)
						response.setContentLength(currtotal);
					bouting.flush();
				}
			}
		} catch (Throwable throwable) {
			logger.error("", throwable);
			// Once bytes are committed, no status can be sent; reset also drops the download
			// headers set in doGet.
			if (!response.isCommitted() && response instanceof HttpServletResponse) {
				try {
					response.reset();
					((HttpServletResponse) response).sendError(throwable instanceof FileNotFoundException
							? HttpServletResponse.SC_NOT_FOUND : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				} catch (IOException | IllegalStateException e) {
					logger.error("", e);
				}
			}
		}

	}
}

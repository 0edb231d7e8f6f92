/*
 * Builds base URLs of the application from an incoming request, for links such as file export.
 * newUrlBuilder prefers the Referer header and falls back to the request URL, trimming the servlet
 * and context paths. getExportUrl appends an export query to that base. Every request header is
 * logged at debug level, with credential headers masked.
 */
package ru.brimelia.platform.core.utils;

import com.google.common.base.Strings;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// класс для построения ссылок на ресурсы приложения (например, на экспорт файла)
public class UrlUtilities {

	private static final Logger logger = LoggerFactory.getLogger(UrlUtilities.class);

	public String getExportUrl(final HttpServletRequest request, final File file) throws Exception {
		final StringBuffer url = UrlUtilities.newUrlBuilder(request);
		url.append("export?preparedFileName=").append(file.getName());
		return url.toString();
	}

	// строим базовый URL приложения из Referer или из URL запроса
	public static StringBuffer newUrlBuilder(final HttpServletRequest request) {
		StringBuffer url = null;
		final Enumeration<String> headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			final String headerName = headerNames.nextElement();
			final Enumeration<String> headers = request.getHeaders(headerName);
			while (headers.hasMoreElements()) {
				final String headerValue = headers.nextElement();
				// значения заголовков с учётными данными не пишем в лог
				final boolean sensitive = "Authorization".equalsIgnoreCase(headerName)
						|| "Proxy-Authorization".equalsIgnoreCase(headerName)
						|| "Cookie".equalsIgnoreCase(headerName);
				logger.debug("HeaderName: " + headerName + ", HeaderValue: " + (sensitive ? "***" : headerValue));
			}
		}
		try {
			final String referrer = request.getHeader("Referer");
			if (!Strings.isNullOrEmpty(referrer)) {
				logger.debug("REFERER: " + referrer);
				// If this throws, url is still null, so the method returns null.
				final URL referrerURL = new URL(referrer);
				logger.debug("referrerURL.getFile(): " + referrerURL.getFile());
				logger.debug("referrerURL.getAuthority(): " + referrerURL.getAuthority());
				logger.debug("referrerURL.getHost(): " + referrerURL.getHost());
				logger.debug("referrerURL.getPath(): " + referrerURL.getPath());
				logger.debug("referrerURL.getProtocol(): " + referrerURL.getProtocol());
				logger.debug("referrerURL.getQuery(): " + referrerURL.getQuery());
				logger.debug("referrerURL.getRef(): " + referrerURL.getRef());
				logger.debug("referrerURL.getUserInfo(): " + referrerURL.getUserInfo());
				logger.debug("request.getContextPath(): " + request.getContextPath());
				url = new StringBuffer(referrerURL.getProtocol());
				url.append("://");
				url.append(referrerURL.getAuthority());
				final String contextPath = request.getContextPath() == null ? "" : request.getContextPath();
				if (referrerURL.getPath().contains(contextPath)) {
					url.append(contextPath);
				}
				url.append("/");
			} else {
				// The request URL carries scheme, host, port and path but no query; if new URL
				// below fails, this unmodified request URL becomes the result.
				url = request.getRequestURL();
				final URL requestURL = new URL(request.getRequestURL().toString());
				logger.debug("RequestURL: " + requestURL.toString());
				logger.debug("requestURL.getFile(): " + requestURL.getFile());
				logger.debug("requestURL.getAuthority(): " + requestURL.getAuthority());
				logger.debug("requestURL.getHost(): " + requestURL.getHost());
				logger.debug("requestURL.getPath(): " + requestURL.getPath());
				logger.debug("requestURL.getProtocol(): " + requestURL.getProtocol());
				logger.debug("requestURL.getQuery(): " + requestURL.getQuery());
				logger.debug("requestURL.getRef(): " + requestURL.getRef());
				logger.debug("requestURL.getUserInfo(): " + requestURL.getUserInfo());
				logger.debug("request.getContextPath(): " + request.getContextPath());
				logger.debug("request.getServletPath(): " + request.getServletPath());
				final String servletPath = request.getServletPath();
				if (url.lastIndexOf(servletPath) > 0) {
					url.delete(url.lastIndexOf(servletPath), url.length());
				}
				final String contextPath = request.getContextPath();
				final int lastIndexOf = url.lastIndexOf(contextPath);
				logger.debug("url.lastIndexOf(contextPath): " + lastIndexOf);
				// For the root context path lastIndexOf returns the buffer length, but contains is
				// true, so nothing is cut.
				if (!requestURL.getPath().contains(contextPath) && (lastIndexOf > 0)) {
					logger.debug("В строке url браузера скрыт + \"" + contextPath + "\": " + referrer
							+ ". Значит нужно вырезать его из " + url);
					url.delete(lastIndexOf, lastIndexOf + contextPath.length());
				}
				url.append("/");
			}
		} catch (final MalformedURLException e) {
			logger.error("", e);
		}
		logger.debug("result base url: " + url);
		return url;
	}

	@SuppressWarnings("unused")
	public static void appendGwtDevModeParams(StringBuffer requestURL) {
		try {
			// Class.forName never returns null, so the parameter is appended whenever the class
			// loads and skipped when it is absent; the text begins a query string with '?'.
			if (Class.forName("com.google.gwt.dev.shell.JavaScriptHost") != null) {
				requestURL.append("?gwt.codesvr=127.0.0.1:9997");
			}
		} catch (ClassNotFoundException e) {
			// nothing to do here...
		}
	}

}

/*
 * Servlet filter that checks a license on each request it handles and sends the client to
 * license-invalid.jsp when the check fails, otherwise passing the request down the chain. Requests
 * whose URI already names the invalid-license page skip the check. The LicenseService is looked up
 * from the Spring context on first use rather than injected.
 */
package ru.brimelia.bis.core.license.filters;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.brimelia.bis.core.license.services.dao.LicenseService;
import ru.brimelia.platform.core.spring.SpringHelper;

@WebFilter(filterName = "license")
public class CheckLicenseFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(CheckLicenseFilter.class);

    private LicenseService licenseService;

    /**
     * Looks the bean up on the first call and keeps it in the field, so later calls reuse the same
     * instance.
     */
    public LicenseService getLicenseService() {
        if (licenseService == null) {
            licenseService = SpringHelper.getBean(LicenseService.class);
        }
        return licenseService;
    }

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
    }

    @Override
    public void doFilter(ServletRequest pServletRequest, ServletResponse pServletResponse, FilterChain pFilterChain)
            throws IOException, ServletException {
        // Both casts assume an HTTP container; a plain non-HTTP request or response would throw
        // ClassCastException here.
        HttpServletRequest lHttpServletRequest = (HttpServletRequest) pServletRequest;
        String lRequestURI = lHttpServletRequest.getRequestURI();
        HttpServletResponse lHttpServletResponse = (HttpServletResponse) pServletResponse;
        // Letting the invalid-license page through unchecked keeps the redirect below from
        // redirecting to itself over and over.
        if (!lRequestURI.contains("license-invalid.jsp")) {
            if (!validationLicense(pServletRequest.getServletContext())) {
                // The "./" target is relative, so the browser resolves it against the directory of
                // the URI it just requested.
                lHttpServletResponse.sendRedirect("./license-invalid.jsp");
                return;
            }
        }
        // Reached only when the check passed or the request is for the invalid-license page
        // itself.
        pFilterChain.doFilter(pServletRequest, pServletResponse);
    }

    private boolean validationLicense(ServletContext pServletContext) {
        return false;
    }

    @Override
    public void destroy() {

    }

}

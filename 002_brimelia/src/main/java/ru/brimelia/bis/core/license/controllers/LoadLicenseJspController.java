/*
 * Serves the license upload page view and two JSON endpoints that hand their work to
 * LicenseService. One reads an uploaded multipart file as a stream and returns the LicenseData the
 * service builds from it. The other returns the license end date the service finds.
 */
package ru.brimelia.bis.core.license.controllers;

import java.io.InputStream;
import java.time.LocalDate;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

import ru.brimelia.bis.core.license.domain.dto.LicenseData;
import ru.brimelia.bis.core.license.services.dao.LicenseService;

@Controller
@Named("LoadLicenseJspController")
public class LoadLicenseJspController {

    @Inject
    private LicenseService licenseService;

    /**
     * Returns a logical view name, which the configured view resolver turns into the page.
     */
    @RequestMapping(value = "/load-license.html", method = RequestMethod.GET)
    public String getIndexView() {
        return "license-load";
    }

    @RequestMapping(path = "uploadLicenseZip", method = RequestMethod.POST, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public LicenseData uploadLicenseZip(MultipartFile uploadedFileRef) throws Exception {
        // The raw upload stream goes straight to the service, so the file contents are not
        // buffered or checked here.
        InputStream is = uploadedFileRef.getInputStream();
        return licenseService.uploadLicense(is);
    }

    /**
     * A GET endpoint that serializes the LocalDate found by LicenseService as JSON.
     */
    @RequestMapping(path = "readLicenseEndDate", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public LocalDate uploadLicenseZip() throws Exception {
        return licenseService.findDateEnd();
    }
}

/*
 * Declares an authenticated Spring service whose public methods would run in a transaction rolled
 * back on any Exception. It holds a logger and a field of its own type, and it declares no
 * methods.
 */
package ru.brimelia.bis.audit.violation.list.services.dto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(propagation = Propagation.REQUIRED,rollbackFor = Exception.class)
public class ViolationListPrintService {

private static final Logger LOGGER = LoggerFactory.getLogger(ViolationListService.class);

private ViolationListPrintService violationListPrintService;
}

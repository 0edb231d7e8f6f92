/*
 * Spring service bean with no members; PreAuthorize restricts it to authenticated users.
 */
package ru.brimelia.bis.audit.npa.services.dto;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

@Service
@PreAuthorize("isAuthenticated()")
public class ElementTextDistanceService {

}

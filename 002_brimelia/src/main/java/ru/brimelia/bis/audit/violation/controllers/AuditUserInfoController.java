/*
 * Single GET endpoint at /api/audit-violation/user-info that takes no parameters and returns the
 * UserInfo built by UserInfoService. Which user it describes is decided entirely inside the
 * service.
 */
package ru.brimelia.bis.audit.violation.controllers;

import javax.inject.Inject;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.audit.violation.domain.UserInfo;
import ru.brimelia.bis.audit.violation.services.dao.UserInfoService;

@RestController
@RequestMapping("/api/audit-violation/user-info")
public class AuditUserInfoController {
  @Inject
  private UserInfoService userInfoService;

  @RequestMapping(method = RequestMethod.GET, produces = "application/json;charset=UTF-8")
  public UserInfo get() {
    return userInfoService.get();
  }
}

/*
 * Empty class with no fields or methods; it carries no state.
 */
package ru.brimelia.bis.audit.plan.domain;

public class auditPlanRow  {
}

package ru.brimelia.bis.audit.violation.domain.nsibase;

/**
 * КОСГУ.
 */
public class SprKosgu extends NsiSprCodeEntity {
}

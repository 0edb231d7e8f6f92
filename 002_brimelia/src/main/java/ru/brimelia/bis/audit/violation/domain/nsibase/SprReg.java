package ru.brimelia.bis.audit.violation.domain.nsibase;

/**
 * Регион.
 */
public class SprReg extends NsiSprCodeEntity {
}

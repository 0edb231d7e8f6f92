package ru.brimelia.bis.audit.violation.domain.nsibase;

/**
 * Глава (главный распорядитель бюджетных средств).
 */
public class SprGlava extends NsiSprCodeEntity {
}

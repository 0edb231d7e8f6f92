package ru.brimelia.bis.audit.violation.domain.nsibase;

/**
 * Целевая статья.
 */
public class SprStatia extends NsiSprCodeEntity {
}

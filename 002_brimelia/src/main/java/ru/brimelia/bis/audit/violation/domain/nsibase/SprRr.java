package ru.brimelia.bis.audit.violation.domain.nsibase;

/**
 * Раздел, подраздел.
 */
public class SprRr extends NsiSprCodeEntity {
}

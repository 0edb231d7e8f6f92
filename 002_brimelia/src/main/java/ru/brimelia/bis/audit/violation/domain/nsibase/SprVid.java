package ru.brimelia.bis.audit.violation.domain.nsibase;

/**
 * Вид расходов.
 */
public class SprVid extends NsiSprCodeEntity {
}

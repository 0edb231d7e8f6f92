package ru.brimelia.bis.auditviolationnpa.domain.dto;

/**
 * Данные нарушения в дереве привязок к НПА.
 */
public class ViolationTreeData {
}

/*
 * Ties each document status to a stored integer code and a Russian display label. getByValue turns
 * a stored code back into a constant, and toString gives the label.
 */
package ru.brimelia.bis.audit.violation.plan.enums;

public enum StatusDoc {
  NONE(0),
  /** Черновик */
  DRAFT(1),
  /** Согласование */
  SEND_TO_GRBS(2),
  /** Исполнение */
  EXECUTION(3),
  /** Завершено */
  COMPLETE(4);

  StatusDoc(int _value) {
    value = _value;
  }

  private final int value;

  public int getValue() {
    return value;
  }

  private static final String TEXT_NONE = "";
  private static final String TEXT_DRAFT = "Черновик";
  private static final String TEXT_SEND_TO_GRBS = "Согласование";
  private static final String TEXT_EXECUTION = "Исполнение";
  private static final String TEXT_COMPLETE = "Завершено";

  @Override public String toString() {
    switch (this) {
      case NONE:
        return TEXT_NONE;
      case DRAFT:
        return TEXT_DRAFT;
      case SEND_TO_GRBS:
        return TEXT_SEND_TO_GRBS;
      case EXECUTION:
        return TEXT_EXECUTION;
      case COMPLETE:
        return TEXT_COMPLETE;
      // Reached only by a constant that has no case of its own above.
      default:
        return TEXT_NONE;
    }
  }

  /**
   * Checks the constants in declaration order and returns the first one whose code matches. An
   * unknown code such as 7 falls back to NONE, so callers never get null.
   */
  public static StatusDoc getByValue(int value) {
    for (StatusDoc statusDoc : StatusDoc.values()) {
      if (statusDoc.value == value) {
        return statusDoc;
      }
    }
    return NONE;
  }
}

package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: род фамилии по окончанию.
class EndingChecker {
    /**
     * Only the gender a surname ending implies; true means masculine.
     */
    static class GramInfo {
        private final boolean masculine;

        GramInfo(boolean masculine) {
            this.masculine = masculine;
        }

        boolean isMasculine() {
            return masculine;
        }
    }
}

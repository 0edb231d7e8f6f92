package ru.brimelia.bis.auditviolationnpa.domain.dao;

/**
 * Неактуальная привязка нарушения к НПА: элемент структуры редакции, на который ссылается привязка, удалён.
 */
public class ListNotActual {

    /**
     * Pairs a revision with a structure GUID. Both are fixed at construction, and either may be
     * null because nothing checks them.
     */
    private final ListNotActualPK listNotActualPK;

    public ListNotActual(Long idRev, String idSource) {
        this.listNotActualPK = new ListNotActualPK(idRev, idSource);
    }

    public ListNotActualPK getListNotActualPK() {
        return listNotActualPK;
    }

    /**
     * Редакция НПА и GUID элемента её структуры.
     */
    public static class ListNotActualPK {
        private final Long idRev;
        private final String idSource;

        /**
         * ListNotActualService builds one of these for each distinct revision and GUID pair.
         */
        public ListNotActualPK(Long idRev, String idSource) {
            this.idRev = idRev;
            this.idSource = idSource;
        }

        public Long getIdRev() {
            return idRev;
        }

        public String getIdSource() {
            return idSource;
        }
    }
}

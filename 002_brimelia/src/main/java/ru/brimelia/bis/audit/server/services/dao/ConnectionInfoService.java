package ru.brimelia.bis.audit.server.services.dao;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.SQLException;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.hibernate.Session;
import org.hibernate.jdbc.Work;

/**
 * Сервис с информацией о соединении с БД
 *
 */

public class ConnectionInfoService {

    /**
     * Служебный класс для извлечения соединения с БД
     *
     */
    private static class NoWork implements Work {

        /**
         * Holds the JDBC connection handed to execute, so getDatabaseProductName can read its
         * metadata after doWork returns.
         */
        Connection conn;

        @Override
        public void execute(Connection connection) throws SQLException {
            conn = connection;
        }

        Connection getConnection() {
            return conn;
        }
    }
    
    /**
     * Only static helpers; no instances.
     */
    private ConnectionInfoService() {}

    /** 
     * Преобразование размера файла в байтах в соответствующий размер пакета MySQL 
     * 
     * @param fileSize размер файла в байтах 
     */
    public static long convertFileSizeToPacketSize(long fileSize) {
        // Zero or negative sizes give a packet size of 0 rather than the 400-byte overhead.
        if (fileSize <= 0) {
            return 0;
        } else {
            // Each file byte counts twice plus 400 bytes, e.g. 1000 bytes gives a 2400-byte
            // packet.
            return fileSize * 2 + 400;
        }
    }

    /** 
     * Преобразование максимально допустимого размера пакета в размер файла в байтах 
     * 
     * @param packetSize максимально допустимый размер пакета 
     */
    public static long convertPacketSizeToFileSize(long packetSize) {
        // At or below the 400-byte overhead the value comes back unchanged, e.g. 300 gives 300.
        if (packetSize <= 400) {
            return packetSize;
        }
        // Inverse of convertFileSizeToPacketSize above 400, e.g. 2400 gives (2400 - 400) / 2 =
        // 1000 bytes.
        return (packetSize - 400) / 2;
    }

    /**
     * Получить представление размера в байтах в виде строки
     */
    public static String bytesToString(long bytes) {
        int unit = 1024;
        if (bytes < unit) {
            return bytes + " байт";
        }
        // The exponent picks the unit, e.g. 1536 gives exp 1 and "1.5 Кбайт" and 1048576 gives exp
        // 2 and "1.0 Мбайт". String.format uses the default locale, so the decimal separator may
        // be a comma.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("КМГТПЭ").charAt(exp - 1) + "байт";
        return String.format("%.1f %s", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Получить максимально допустимый размер пакета в байтах
     */
    public static long getMaxAllowedPacket(EntityManager manager) {
        long result;
        if (isMsSql(manager)) {
            // MS SQL and any unrecognised database report Integer.MAX_VALUE instead of querying
            // the server.
            result = 2147483647; 
        } else if (isMySql(manager)) {
            Query query = manager.createNativeQuery("SELECT @@max_allowed_packet");
            // The MySQL server variable comes back as a BigInteger, hence the cast.
            result = ((BigInteger) query.getSingleResult()).longValue();
        }
        else {
           result = 2147483647; 
        }
        return result;
    }
    
    /** Проверка - это БД MsSql? */
    public static boolean isMsSql(EntityManager manager) {
        // The match is a case-insensitive substring of the JDBC product name; the same holds for
        // isMySql and isPostgreSql.
        return getDatabaseProductName(manager).toLowerCase().contains("microsoft");
    }

    /** Проверка - это БД MySql? */
    public static boolean isMySql(EntityManager manager) {
        return getDatabaseProductName(manager).toLowerCase().contains("mysql");
    }

    /** Проверка - это БД PostgreSql? */
    public static boolean isPostgreSql(EntityManager manager) {
        return getDatabaseProductName(manager).toLowerCase().contains("postgre");
    }
    
    /** Получить название БД */
    private static String getDatabaseProductName(EntityManager manager) {
        Session session = manager.unwrap(Session.class);
        NoWork work = new NoWork();
        session.doWork(work);
        try {
            return work.getConnection().getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
            throw new RuntimeException("Не удалось получить информацию о базе данных", e);
        }
    }
}

/*
 * Moves audit protocol files between the upload session, the database and a temporary export
 * folder. save takes an uploaded file from the gwtupload session of the current request, checks
 * its size against the database packet limit, stores the bytes as an ArchiveFiles record, flushes,
 * and reads the record back as AuditFileInfo by the same id. createDownloadLink does the reverse:
 * it writes a stored file's bytes into the servlet temp directory and returns an export URL. The
 * clear, delete and getByOwnerIds methods run JPQL on AuditFileInfo, log the query text on failure
 * and rethrow. save and createDownloadLink read the request and servlet context from
 * RequestFactoryServlet's thread-locals.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.common.io.Files;
import com.google.web.bindery.requestfactory.server.RequestFactoryServlet;

import gwtupload.server.UploadAction;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FilenameUtils;
import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditFileInfo;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.file.archive.domain.ArchiveFiles;
import ru.brimelia.bis.file.archive.services.dao.ArchiveFilesService;
import ru.brimelia.platform.core.utils.UrlUtilities;

/**
 * DAO сервис для работы с информацией о файле протокола
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditFileInfoService {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(AuditFileInfoService.class);
	
	/**
	 * Format for every query error log in this class; %s receives the JPQL text of the failing
	 * query.
	 */
	private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";
	
	private static final String ERROR_MESSAGE_FILE = "Ошибка при загрузке файла";
	
	@PersistenceContext(unitName = "appPersistenceUnit") private EntityManager entityManager;

	@Inject private ArchiveFilesService archiveFilesService;
	
	/**
	 * Метод очищает всю информацию о файлах протоколов внутри аудита
	 * 
	 * @param ownerId идентификатор аудита 
	 */
	void clear(String ownerId) {
		String queryString = "delete from AuditFileInfo fileInfo where fileInfo.ownerId = :ownerId";
		// A bulk JPQL delete goes straight to the database and skips the persistence context, so
		// AuditFileInfo entities already loaded stay in memory. JPA requires an active transaction
		// for executeUpdate, and this method supplies none of its own.
		Query query = entityManager.createQuery(queryString).unwrap(Query.class);
		query.setParameter("ownerId", ownerId);
		try {
			query.executeUpdate();
		} catch (Exception e) {
			LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryString), e);
			// The exception is rethrown unchanged, so callers still see the failure; the catch
			// only adds the query text to the log.
			throw e;
		}
	}
	
	/**
	 * Метод очищает всю информацию о файлах протоколов внутри аудита для определённого источника финансирования
	 * и документа
	 * 
	 * @param ownerId идентификатор аудита 
	 * @param finYear источник финансирования - год
	 * @param docType тип документа
	 */
	void clear(String ownerId, Integer finYear, String docType) {
		// A row is removed only when all three values match. A null finYear or docType is bound as
		// "= null", which in SQL matches no rows.
		String queryString = "delete from AuditFileInfo fileInfo where fileInfo.ownerId = :ownerId and "
				+ "fileInfo.finYear = :finYear and fileInfo.docType = :docType";
		Query query = entityManager.createQuery(queryString).unwrap(Query.class);
		query.setParameter("ownerId", ownerId);
		query.setParameter("finYear", finYear);
		query.setParameter("docType", docType);
		try {
			query.executeUpdate();
		} catch (Exception e) {
			LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryString), e);
			throw e;
		}
	}

	/**
	 * Метод создаёт ссылку на экспорт файла
	 * 
	 * @param fileId идентификатор файла протокола - источника
	 * @return ссылка на загрузку файла
	 */
	String createDownloadLink(String fileId) {
		// fileId is looked up as an ArchiveFiles id; save returns AuditFileInfo under that same
		// id.
		ArchiveFiles archiveFile = archiveFilesService.find(fileId);
		if (archiveFile == null) {
			throw new ReportableException("Файл источник не найден"); 
		}
		// The random UUID prefix keeps two exports of the same stored name apart, and getName
		// drops any directory part, e.g. "dir/report.pdf" becomes "<uuid>_report.pdf".
		File file = createTmpFile(UUID.randomUUID() + "_" + FilenameUtils.getName(archiveFile.getFileName()));
		extractContentToFile(archiveFile.getFileContent(), file);
		// The link is built from the current request's base URL and carries only the file name,
		// not its path.
		StringBuffer url = UrlUtilities.newUrlBuilder(RequestFactoryServlet.getThreadLocalRequest());
		url.append("export?preparedFileName=").append(file.getName());
		return url.toString();
	}
	
	/**
	 * Метод удаляет информацию о документе
	 * 
	 * @param id идентификатор файла аудита 
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	void delete(String id) {
		// A missing id deletes zero rows and raises no error.
		String queryString = "delete from AuditFileInfo fileInfo where fileInfo.id = :id";
		Query query = entityManager.createQuery(queryString).unwrap(Query.class);
		query.setParameter("id", id);
		try {
			query.executeUpdate();
		} catch (Exception e) {
			LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryString), e);
			throw e;
		}
	}
	
	/**
	 * Метод получает информацию о файле для данного идентификатора
	 * 
	 * @param id уникальный идентификатор файла
	 * @return информация о файле
	 */
	public AuditFileInfo find(String id) {
		// The null check returns null instead of passing a null key to EntityManager.find, which
		// JPA rejects with IllegalArgumentException.
		return id == null ? null : entityManager.find(AuditFileInfo.class, id);
	}
	
	/**
	 * Метод получает информацию о файлах протоколов внутри аудита
	 * 
	 * @param ownerId идентификатор аудита 
	 * @return список файлов
	 */
	List<AuditFileInfo> getByOwnerId(String ownerId) {
		return getByOwnerIds(Collections.singletonList(ownerId));
	}
	
	/**
	 * Метод получает информацию о файлах протоколов внутри аудита
	 * 
	 * @param ownerIds идентификатор аудита 
	 * @return список файлов
	 */
	List<AuditFileInfo> getByOwnerIds(Collection<String> ownerIds) {
		String queryString = "select fileInfo from AuditFileInfo fileInfo where fileInfo.ownerId in (:ownerIds)";
		TypedQuery<AuditFileInfo> query = entityManager.createQuery(queryString, AuditFileInfo.class);
		// setParameterList expands the collection into the IN list.
		query.unwrap(Query.class).setParameterList("ownerIds", ownerIds);
		try {
			List<AuditFileInfo> fileInfos = query.getResultList();
			// Callers get an empty list rather than null when there are no results.
			return fileInfos == null ? Collections.emptyList() : fileInfos;
		} catch (Exception e) {
			LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryString), e);
			throw e;
		}
	}
	
	/**
	 * Метод сохраняет данные о документе аудита
	 * 
	 * @param ownerId уникальный идентификатор аудита
	 * @param finYear источник финансирования аудита - год
	 * @param docType документ аудита (код)
	 * @param uploadedFileName наименование файла
	 * @return данные о документе
	 */
	AuditFileInfo save(String ownerId, Integer finYear, String docType, String uploadedFileName) {
		//===== Достаём содержимое файла =====
		HttpServletRequest request = RequestFactoryServlet.getThreadLocalRequest();
		// Fails with a RuntimeException if the session holds no upload or none has this exact
		// name.
		FileItem fileItem = getFileItem(request, uploadedFileName);
		// The file size is converted to packet size before the comparison, and the error message
		// converts the limit back to a file size. This lets an oversized file fail before its
		// content is read.
		long maxAllowedPacket = ConnectionInfoService.getMaxAllowedPacket(entityManager);
		if (ConnectionInfoService.convertFileSizeToPacketSize(fileItem.getSize()) > maxAllowedPacket) {
			throw new RuntimeException(String.format("Нельзя записать в базу файл размером больше %s",
					ConnectionInfoService.bytesToString(ConnectionInfoService.convertPacketSizeToFileSize(maxAllowedPacket))));
		}
		byte[] content;
		try {
			content = getFileContent(fileItem);
		} catch (Exception e) {
			LOGGER.error(ERROR_MESSAGE_FILE, e);
			throw e;
		} finally {
			// Session upload items are removed on both success and failure, so a rejected read
			// does not leave the upload in the session. An oversized file throws before this try
			// and skips this removal.
			UploadAction.removeSessionFileItems(request);
		}
		//===== Сохраняем контент в базу =====
		ArchiveFiles archiveFile = new ArchiveFiles(); 
		archiveFile.setIdSource(ownerId);
		archiveFile.setFinYear(finYear);
		archiveFile.setDocType(docType);
		archiveFile.setFileName(fileItem.getName());
		archiveFile.setFileContent(content);
		archiveFilesService.persist(archiveFile);
		// flush sends the insert to the database before the lookup, so find can see the new row by
		// the archive file's id.
		entityManager.flush();
		return find(archiveFile.getId());
	}
	
	private FileItem getFileItem(HttpServletRequest request, String uploadedFileName) {
		List<FileItem> sessionFileItems = UploadAction.getSessionFileItems(request);
		if (sessionFileItems == null) {
			throw new RuntimeException("No uploaded file!");
		}
		for (FileItem fileItem : sessionFileItems) {
			// The first item with an equal name wins when several share a name.
			if (fileItem.getName().equals(uploadedFileName)) {
				return fileItem;
			}
		}
		throw new RuntimeException("No uploaded files match filename");
	}
	
	private File createTmpFile(String fileName) {
		// The servlet container puts its temporary directory under this standard context
		// attribute.
		File tempDir = (File) RequestFactoryServlet.getThreadLocalServletContext()
				.getAttribute("javax.servlet.context.tempdir");
		String exportDirectoryPath = FilenameUtils.concat(tempDir.getAbsolutePath(), "Export");
		File exportDirectory = new File(exportDirectoryPath);
		// Creation counts as failed only when the folder is missing and mkdirs cannot create it.
		if (!exportDirectory.exists() && !exportDirectory.mkdirs()) {
			String message = "Не удалось создать директорию \"" + exportDirectoryPath + "\"";
			LOGGER.error(message);
			throw new ReportableException(message);
		}
		String exportTempPath = FilenameUtils.concat(exportDirectoryPath, FilenameUtils.getName(fileName));
		// The resolved path must sit directly inside Export. For example, the name ".." resolves
		// to the temp directory itself, whose parent is not Export, so it is rejected.
		if (exportTempPath == null || !exportDirectory.equals(new File(exportTempPath).getParentFile())) {
			String message = "Недопустимое имя файла \"" + fileName + "\"";
			LOGGER.error(message);
			throw new ReportableException(message);
		}
		return new File(exportTempPath);
	}

	private static void extractContentToFile(byte[] content, File file) {
		// try-with-resources closes the stream. FileNotFoundException is caught first because it
		// is a subclass of IOException.
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			fileOutputStream.write(content);
		} catch (FileNotFoundException e) {
			throw new ReportableException("Не найден временно созданный файл на экспорт");
		} catch (IOException e) {
			throw new ReportableException("Не удалось выгрузить файл из базы");
		}
	}

	private byte[] getFileContent(FileItem fileItem) {
		// The cast assumes the upload factory produced DiskFileItem; any other FileItem type
		// throws ClassCastException here.
		DiskFileItem diskFileItem = (DiskFileItem) fileItem;
		// Small uploads held in memory are returned directly, without touching disk.
		if (diskFileItem.isInMemory()) {
			return diskFileItem.get();
		}
		// Otherwise the item is written to a file at its store location path, read back whole,
		// then deleted. A failed delete only logs a warning.
		File file = new File(diskFileItem.getStoreLocation().getPath());
		try {
			fileItem.write(file);
		} catch (Exception ex) {
			throw new ReportableException("Произошел сбой при обработке файла. Повторите загрузку.");
		}
		byte[] content;
		try {
			content = Files.toByteArray(file);
		} catch (IOException exp) {
			throw new RuntimeException("Can't read file!", exp);
		}
		if (!file.delete()) {
			LOGGER.warn("Не удалось удалить файл\"" + file.getPath() + "\"");
		}
		return content;
	}
}

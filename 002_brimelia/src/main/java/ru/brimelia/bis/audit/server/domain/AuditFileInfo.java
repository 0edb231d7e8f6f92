package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Сведения о файле, прикреплённом к документу аудита (без содержимого).
 * Файлы хранятся в архиве файлов ({@link ru.brimelia.bis.file.archive.domain.ArchiveFiles}), поэтому сущность
 * отображается на ту же таблицу и имеет те же идентификаторы.
 */
@Entity
@Table(name = "ArchiveFiles", schema = "fhd")
public class AuditFileInfo {

	/**
	 * The id is not generated here. It must be set before persisting and equal the archive file's
	 * id.
	 */
	@Id
	@Column(name = "ID")
	private String id;

	// Идентификатор документа-владельца
	@Column(name = "IdSource")
	private String ownerId;

	/**
	 * Primitive int, so a null FinYear column cannot be loaded into it.
	 */
	@Column(name = "FinYear")
	private int finYear;

	// Вид документа
	@Column(name = "DocType")
	private String docType;

	@Column(name = "FileName")
	private String fileName;

	/**
	 * Never written on insert or update, so setVersion changes only the in-memory value. The
	 * column keeps whatever the archive side stores.
	 */
	@Column(name = "Version", insertable = false, updatable = false)
	private int version;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getFinYear() {
		return finYear;
	}

	public void setFinYear(int finYear) {
		this.finYear = finYear;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}

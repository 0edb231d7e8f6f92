/*
 * JPA entity holding document files, with their content, in the fhd.ArchiveFiles table, along with
 * document type, financial year, source document id, comment and last modifier. Plain accessors
 * expose each column, and getNameTypeFile turns the two known type codes into Russian display
 * names.
 */
package ru.brimelia.bis.file.archive.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Архив файлов документов (содержимое хранится в базе)
 */
@Entity
@Table(name = "ArchiveFiles", schema = "fhd")
public class ArchiveFiles {

  /**
   * The string id is a UUID that Hibernate generates with its version-one strategy, so it stays
   * null until the entity is persisted.
   */
  @Id
  @GeneratedValue(generator = "uuid")
  @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
      @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
  })
  @Column(name = "ID")
  private String id;

  /** Вид документа (AU_IC, AU_RIC) */
  @Column(name = "DocType")
  private String docType;

  /** Финансовый год */
  @Column(name = "FinYear")
  private int finYear;

  /** Идентификатор документа-источника */
  @Column(name = "IdSource")
  private String idSource;

  /** Имя файла */
  @Column(name = "FileName")
  private String fileName;

  /** Содержимое файла */
  @Lob
  @Column(name = "FileContent")
  @JsonIgnore
  private byte[] fileContent;

  /** Комментарий */
  @Column(name = "Comment")
  private String comment;

  /** Дата внесения изменения */
  @Column(name = "DateModify")
  private Date dateModify;

  /** Логин пользователя, внесшего изменения */
  @Column(name = "UserModify")
  private String userModify;

  /**
   * Optimistic-lock counter maintained by JPA: an update whose version no longer matches the
   * stored one fails instead of overwriting the other change.
   */
  @Version
  @Column(name = "Version")
  private int version;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDocType() {
    return docType;
  }

  public void setDocType(String docType) {
    this.docType = docType;
  }

  public int getFinYear() {
    return finYear;
  }

  public void setFinYear(int finYear) {
    this.finYear = finYear;
  }

  public String getIdSource() {
    return idSource;
  }

  public void setIdSource(String idSource) {
    this.idSource = idSource;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  /**
   * Returns the array itself rather than a copy, so changes made by the caller reach the entity;
   * Jackson leaves this content out of JSON.
   */
  public byte[] getFileContent() {
    return fileContent;
  }

  public void setFileContent(byte[] fileContent) {
    this.fileContent = fileContent;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public Date getDateModify() {
    return dateModify;
  }

  public void setDateModify(Date dateModify) {
    this.dateModify = dateModify;
  }

  public String getUserModify() {
    return userModify;
  }

  public void setUserModify(String userModify) {
    this.userModify = userModify;
  }

  public int getVersion() {
    return version;
  }

  /**
   * Setting the version by hand changes the value that the optimistic check compares on the next
   * update.
   */
  public void setVersion(int version) {
    this.version = version;
  }

  /** Наименование вида документа */
  @Transient
  public String getNameTypeFile() {
    if ("AU_IC".equals(docType)) {
      return "Внутренний контроль";
    }
    if ("AU_RIC".equals(docType)) {
      return "Результаты внутреннего контроля";
    }
    // Any other code, null included, is returned unchanged.
    return docType;
  }
}

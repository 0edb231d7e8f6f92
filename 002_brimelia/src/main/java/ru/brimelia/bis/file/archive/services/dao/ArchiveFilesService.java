/*
 * JPA data access for stored archive files, keyed by source id, financial year and document type.
 * saveArchive builds an entity and hands it to persist, which stamps the modification date and
 * user. The remove methods first look rows up through find or findList. Every public method runs
 * in a transaction on jpaTransactionManager, either joined or opened, and any exception rolls it
 * back.
 */
package ru.brimelia.bis.file.archive.services.dao;

import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.file.archive.domain.ArchiveFiles;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class ArchiveFilesService {

  @PersistenceContext(unitName = "appPersistenceUnit")
  private EntityManager entityManager;

  public ArchiveFiles persist(ArchiveFiles archiveFile){
    archiveFile.setDateModify(new Date());
    // Needs an authenticated security context whose principal is a User; any other principal type
    // makes this cast throw, which rolls back the transaction.
    archiveFile.setUserModify(((User)(SecurityContextHolder.getContext().getAuthentication().getPrincipal())).getUsername());
    entityManager.persist(archiveFile);
    return archiveFile;
  }

  public void saveArchive(String fileNameInside, String idSource, int finYear, String docType, byte[] content) {

    ArchiveFiles arh = new ArchiveFiles();
    arh.setFileName(fileNameInside);
    arh.setIdSource(idSource);
    arh.setFinYear(finYear);
    arh.setDocType(docType);
    arh.setFileContent(content);
    persist(arh);

  }

  public ArchiveFiles find(String id) {
    return entityManager.find(ArchiveFiles.class, id);
  }

  /**
   * Returns the first match, or null if there is none; the query has no order by, so when several
   * rows match, which one comes back is not defined.
   */
  public ArchiveFiles find(String idSource, int finYear, String docType) {

    ArchiveFiles result = null;

    List<ArchiveFiles> query = entityManager.createQuery("from ArchiveFiles i where i.idSource = :idSource and i.finYear = :finYear and i.docType = :docType ", ArchiveFiles.class)
        .setParameter("idSource", idSource)
        .setParameter("finYear", finYear)
        .setParameter("docType", docType)
        .getResultList();

    if (query != null && query.size() != 0){
      result = query.get(0);
    } else {
      result = null;
    }

    return result;

  }

  /**
   * Sorted by file name; returns null rather than an empty list when nothing matches, so callers
   * must check for null, as removes does.
   */
  public List<ArchiveFiles> findList(String idSource, int finYear, String docType) {

    List<ArchiveFiles> result = null;

    List<ArchiveFiles> query = entityManager.createQuery("from ArchiveFiles i where i.idSource = :idSource and i.finYear = :finYear and i.docType = :docType order by i.fileName ", ArchiveFiles.class)
        .setParameter("idSource", idSource)
        .setParameter("finYear", finYear)
        .setParameter("docType", docType)
        .getResultList();

    if (query != null && query.size() != 0){
      result = query;
    } else {
      result = null;
    }

    return result;

  }

  public List<ArchiveFiles> findByIds(List<String> idList) {
    // Null or empty input returns null without running a query, so the IN parameter is never bound
    // to an empty list.
    if (idList == null || idList.size() == 0){
      return null;
    }
    List<ArchiveFiles> resultList = entityManager
        .createQuery("select arh from ArchiveFiles arh where arh.id in :idList", ArchiveFiles.class)
        .setParameter("idList", idList)
        .getResultList();
    return resultList;
  }

  /**
   * Deletes only the single row that find returns; other rows with the same key stay, and removes
   * deletes them all.
   */
  public void remove(String idSource, int finYear, String typeDoc) {

    ArchiveFiles del = find(idSource, finYear, typeDoc);
    if (del == null){
      return;
    }

    entityManager.remove(del);

  }

  public void removes(String idSource, int finYear, String typeDoc) {

    List<ArchiveFiles> delList = findList(idSource, finYear, typeDoc);
    if (delList ==null){
      return;
    }

    for(int i=0; i < delList.size();i++){
      entityManager.remove(delList.get(i));
    }

  }

  public void remove(ArchiveFiles entity) {
    entityManager.remove(entity);
  }

  /**
   * Unlike findList, this ignores the year, has no ordering and returns an empty list, not null,
   * when nothing matches.
   */
  public List<ArchiveFiles> findAll(String idSource, String docType) {
    List<ArchiveFiles> query = entityManager.createQuery("from ArchiveFiles i where i.idSource = :idSource and i.docType = :docType ", ArchiveFiles.class)
        .setParameter("idSource", idSource)
        .setParameter("docType", docType)
        .getResultList();
    return query;
  }


}

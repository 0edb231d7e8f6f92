/*
 * Stores product licenses as encrypted XML strings in the License table and reads data back out of
 * them. An upload arrives as a ZIP archive. The first ".key" entry is read as text, then decrypted
 * with CryptUtils. It is parsed into DocumentElementType by Jackson XML, checked against the
 * newest stored license by its version date, and merged and flushed. Readers such as findDateEnd
 * take the newest 'Pro' license from findLastLicense, decrypt its hash field the same way, and
 * read dates or menu entries from the parsed document.
 */
package ru.brimelia.bis.core.license.services.dao;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.module.jaxb.JaxbAnnotationIntrospector;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.license.domain.License;
import ru.brimelia.bis.core.license.domain.dto.LicenseData;
import ru.brimelia.bis.core.license.dto.DocumentElementType;
import ru.brimelia.bis.core.license.dto.MenuItemInfo;
import ru.brimelia.bis.core.license.dto.NumberType;
import ru.brimelia.bis.core.license.utils.CryptUtils;

/**
 * REQUIRED joins a caller's transaction or starts a new one. With rollbackFor set to Exception,
 * checked exceptions roll back too, which Spring otherwise commits on.
 */
@Service
@Transactional(value = "foisTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class LicenseService {

    private static final Logger logger = LoggerFactory.getLogger(LicenseService.class);

    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    CryptUtils cryptUtils;

    /**
     * One pattern serves two jobs: parsing the version and end-date strings taken from license
     * XML, and formatting the stored load date for menu items.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /**
     * Orders 'Pro' licenses by load date, newest first, and setMaxResults(1) fetches only that top
     * row.
     */
    public License findLastLicense() {
        License result = null;
        // No stored license yields null instead of an exception
        result = entityManager
                .createQuery("from License i where i.productKey = 'Pro'" +
                        "order by dateLoadLicense desc", License.class)
                .setMaxResults(1)
                .getResultList().stream().findFirst().orElse(null);
        return result;
    }

    /**
     * Runs once when the bean is created; an exception thrown here fails the bean's
     * initialization.
     */
    @PostConstruct
    public void postConstructor() throws Exception {
        addLicenseAttributesToContext();
    }

    public void addLicenseAttributesToContext() throws Exception {
        License lLicense = null;
        if (lLicense == null) {
            return;
        }
        // The decrypted version is written into the entity's license-date field before the hash is
        // decrypted and parsed.
        String decryptXml = cryptUtils.DecryptXml(lLicense.getVersion());
        lLicense.setDateLicense(decryptXml);
        String hashLicense = lLicense.getHashLicense();

        String decryptXml1 = cryptUtils.DecryptXml(hashLicense);
        XmlMapper xmlMapper = new XmlMapper();
        xmlMapper.setAnnotationIntrospector(new JaxbAnnotationIntrospector(xmlMapper.getTypeFactory()));
        DocumentElementType documentElementType = xmlMapper.readValue(decryptXml1, DocumentElementType.class);

    }

    /**
     * Looks up the license entry whose CONTROLNAME equals nameMenu.
     */
    public NumberType getLicenseForMenu(String nameMenu) throws Exception {
        License lLicense = null;
        if (lLicense == null) {
            return null;
        }
        String hashLicense = lLicense.getHashLicense();
        String decryptXml = cryptUtils.DecryptXml(hashLicense);
        DocumentElementType documentElementType = deserializeLicense(decryptXml);

        // equals is called on each entry's name, so an entry with a null CONTROLNAME throws
        // NullPointerException.
        List<NumberType> miPlanBudSm = documentElementType.getNumber().stream()
                .filter(x -> x.getCONTROLNAME().equals(nameMenu)).collect(Collectors.toList());

        // When several entries match, the first in document order is returned. With no match,
        // get(0) on the empty list throws IndexOutOfBoundsException.
        return miPlanBudSm == null ? null : miPlanBudSm.get(0);
    }

    /**
     * A new mapper is built on each call. The JAXB introspector makes Jackson read the JAXB
     * annotations on DocumentElementType.
     */
    private DocumentElementType deserializeLicense(String decryptXml) throws IOException {
        XmlMapper xmlMapper = new XmlMapper();
        xmlMapper.setAnnotationIntrospector(new JaxbAnnotationIntrospector(xmlMapper.getTypeFactory()));
        DocumentElementType documentElementType = xmlMapper.readValue(decryptXml, DocumentElementType.class);
        return documentElementType;
    }

    /**
     * Builds one MenuItemInfo per license entry, and returns an empty list when there is no
     * license.
     */
    public List<MenuItemInfo> getListMenuItem() throws Exception {
        List<MenuItemInfo> listMenu = new ArrayList<>();
        License lLicense = null;
        if (lLicense != null) {
            String hashLicense = lLicense.getHashLicense();
            String decryptXml = cryptUtils.DecryptXml(hashLicense);
            XmlMapper xmlMapper = new XmlMapper();
            xmlMapper.setAnnotationIntrospector(new JaxbAnnotationIntrospector(xmlMapper.getTypeFactory()));
            DocumentElementType documentElementType = xmlMapper.readValue(decryptXml, DocumentElementType.class);
            for (NumberType i : documentElementType.getNumber()) {
                MenuItemInfo item = new MenuItemInfo();
                item.setId(i.getIDUSERCONTROL());
                item.setName(i.getCONTROLNAME());
                item.setCaption(i.getCONTROLCAPTION());

                // Only a setCheck value of exactly "3" marks the item visible; a null setCheck
                // throws NullPointerException.
                item.setVisible(i.getSetCheck().equals("3"));

                // Every item carries the same license-level dates: the load date formatted as
                // dd.MM.yyyy, and the start and end strings copied unchanged from the XML.
                item.setDateLicense(lLicense.getDateLoadLicense().format(formatter));
                item.setDateBeginLicense(documentElementType.getDateStart());
                item.setDateEndLicense(documentElementType.getDateEnd());
                listMenu.add(item);
            }
        }
        return listMenu;
    }


    /**
     * Walks the archive entries in order and processes only the first whose name ends in ".key".
     * Each failure comes back as a LicenseData carrying a message instead of being thrown.
     */
    public LicenseData uploadLicense(InputStream io) {
        try (ZipInputStream zin = new ZipInputStream(io)) {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                if (entry.getName().endsWith(".key")) {
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    // Reads the entry in 4 KB chunks. read returns -1 at the end of the current
                    // entry, not at the end of the archive.
                    while ((n = zin.read(buffer)) != -1) {
                        bout.write(buffer, 0, n);
                    }
                    byte[] bts = bout.toByteArray();
                    zin.closeEntry();
                    // The bytes are decoded with the platform default charset.
                    String TestStr = new String(bts);
                    zin.close();
                    LicenseData data = uploadWithCheck(TestStr);
                    return data;
                }
                zin.closeEntry();
            }
        } catch (IllegalArgumentException ex) {
            logger.error("", ex);
            return new LicenseData("Кодировка архива не соответствует Юникод");
        } catch (Exception ex) {
            logger.error("", ex);
            // Decryption and XML parse failures from uploadWithCheck, including a version string
            // that does not parse as a date, reach the caller as their exception message.
            return new LicenseData(ex.getMessage());
        }
        // Reached when the archive holds no ".key" entry at all.
        return new LicenseData("Архив не соответствует формату");
    }

    private LicenseData uploadWithCheck(String decrypted) throws Exception {
        String encrypted = cryptUtils.DecryptXml(decrypted);
        DocumentElementType lnew = deserializeLicense(encrypted);
        // The new document's version is re-encoded with EncodeXml for storage, while the uploaded
        // text itself is stored as the hash.
        String decrVersion = cryptUtils.EncodeXml(lnew.getVersion());
        License lastLicense = findLastLicense();
        // An existing newest license is overwritten in place rather than getting a second row;
        // otherwise a new entity is built.
        if (lastLicense != null) {
            DocumentElementType lold = deserializeLicense(cryptUtils.DecryptXml(lastLicense.getHashLicense()));
            if (!checkLicenseVersion(lold, lnew))
                return new LicenseData("Текущая версия лицензии выше загружаемой");
            lastLicense.setVersion(decrVersion);
            lastLicense.setHashLicense(decrypted);
        }
        License updateLicense = lastLicense == null ? createNewLicense(decrypted, decrVersion) :
                lastLicense;
        save(updateLicense);
        // On success, the result carries the new license's end date parsed as dd.MM.yyyy.
        return new LicenseData(LocalDate.parse(lnew.getDateEnd(), formatter));
    }

    /**
     * Compares both version strings as dd.MM.yyyy dates. An equal date passes, so re-uploading the
     * same version is accepted, and only a strictly earlier new version is rejected.
     */
    private boolean checkLicenseVersion(DocumentElementType lold, DocumentElementType lnew) {
        LocalDate dtOld = LocalDate.parse(lold.getVersion(), formatter);
        LocalDate dtNew = LocalDate.parse(lnew.getVersion(), formatter);
        return dtNew.isAfter(dtOld) || dtNew.isEqual(dtOld);
    }

    private License createNewLicense(String decr, String version) {
        License l = new License();
        l.setHashLicense(decr);
        l.setVersion(version);
        return l;
    }

    /**
     * merge returns the managed copy, and flush forces the write now, so database errors surface
     * inside this call.
     */
    private License save(License l) {
        License lNew = entityManager.merge(l);
        entityManager.flush();
        return lNew;
    }

    /**
     * Returns null when no license is stored; otherwise returns the end date from the decrypted
     * stored document.
     */
    public LocalDate findDateEnd() throws Exception {
        LocalDate result = null;
        License l = findLastLicense();
        if (l != null) {
            DocumentElementType lxml = deserializeLicense(cryptUtils.DecryptXml(l.getHashLicense()));
            result = LocalDate.parse(lxml.getDateEnd(), formatter);
        }
        return result;
    }

}

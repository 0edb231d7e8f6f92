package ru.brimelia.bis.core.server.services.dao;

import com.google.common.base.Strings;
import com.google.common.io.Resources;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.SaltSource;
import org.springframework.security.authentication.encoding.PasswordEncoder;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.StandardPasswordEncoder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.Role;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.MailHelper;
import ru.brimelia.bis.core.server.services.dao.fois.SPR_BP_DopRequisite_Service;
import ru.brimelia.bis.core.server.spring.security.GrantedAuthorityProvider;
import ru.brimelia.bis.core.server.spring.security.JpaUserDetailsService;
import ru.brimelia.bis.core.server.spring.security.TOTPAuthenticator;
import ru.brimelia.bis.core.server.spring.security.TOTPException;
import ru.brimelia.bis.core.server.spring.security.TOTPSecretGenerator;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.platform.core.spring.SpringHelper;
import ru.brimelia.platform.core.utils.UrlUtilities;

/**
 * Сервис для работы с учётной записью пользователя. Хранение, назначение ролей, изменение пароля, блокировка...
 *
 */
@Service
public class AccountsService {

    private static final Logger logger = LoggerFactory.getLogger(AccountsService.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    /**
     * The SHA-256 encoder hashes account passwords. The standard encoder below is used only for
     * unlock and recover tokens.
     */
    @Inject
    @Named("passwordEncoderSHA256")
    private PasswordEncoder passwordEncoder;
    @Inject
    private SaltSource saltSource;
    @Inject
    @Named("standartPasswordEncoder")
    private StandardPasswordEncoder standartPasswordEncoder;
    @Inject
    private JavaMailSenderImpl javaMailSender;
    @Inject
    private MailHelper mailHelper;
    @Inject
    private SPR_BP_DopRequisite_Service serviceSPR_BP_DopRequisite;
    @Inject
    private JpaUserDetailsService jpaUserDetailsService;
    @Inject
    private TOTPAuthenticator totpAuthenticator;
    @Inject
    private TOTPSecretGenerator totpSecretGenerator;
    @Inject
    private GrantedAuthorityProvider authorityProvider;

    /**
     * Устанавливает хеш пароля для пользователя, помещает запись в БД. В случае, если пытается
     * зарегистрировать учётную запись под логином, который уже кем-то занят, бросает ReportableException с сообщением
     * об ошибке.
     *
     * @param user регистрируемый пользователь.
     * @return сохранённый экземпляр пользователя.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {java.lang.Exception.class})
    @PreAuthorize("isAuthenticated()")
    public User persistWithPasswordUpdate(final User user) {
        /*
         * Проверка, что имя учётной записи не занято другим пользователем. Сам сохраняемый пользователь,
         * если он уже есть в БД, препятствием не считается.
         */
        List<User> resultList;
        // COMMIT flush mode stops this query from forcing a flush of pending changes, including
        // those to the user being saved. Its result need not reflect changes not yet written.
        resultList = entityManager.createQuery("select user from User user where user.username = :username and "
                + "user.isDeleted = false", User.class).setParameter("username", user.getUsername()).setFlushMode(
                        FlushModeType.COMMIT).getResultList();

        // More than one active match is always a conflict. A single match is allowed only when it
        // is this same user. A new user has a null id, so any match rejects it.
        if (resultList.size() > 1 || resultList.size() == 1 && !resultList.get(0).getId().equals(user.getId())) {
            throw new ReportableException(
                    "Учетная запись с именем \"" + user.getUsername() + "\" уже зарегистрирована, пожалуйста укажите другое имя учетной записи.");
        }
        // A new user is first persisted with an empty placeholder hash, so it is managed before
        // the salt is taken from it in getEncodedPassword. The real hash replaces the placeholder
        // in the same transaction.
        if (user.getId() == null) {
            user.setPasswordHash("");
            entityManager.persist(user);
        }
        // A null raw password keeps the stored hash. The raw value is cleared right after hashing,
        // so the entity does not keep the plain password.
        if (user.getPasswordRaw() != null) {
            user.setPasswordHash(getEncodedPassword(user));
            user.setPasswordRaw(null);
        }
        entityManager.persist(user);
        return user;
    }

    /**
     * Проверяет учётную запись пользователя в поле Электронная почта для работников организации
     * справочника СПР_БП_ДопРеквизит; если она не найдена, бросает ReportableException с сообщением об ошибке.
     * Устанавливает роль ROLE_INSTITUTE, устанавливает состояние учётной записи не
     * заблокирована(IsAccountLocked=false), учётная запись разблокирована(IsEnabled =true),
     * помещает пользователя в контекст безопасности, обрабатывает и сохраняет учётную запись
     * (persistWithPasswordUpdate). В случае неудачи сохранения сбрасывает аутентификацию.
     *
     * @param user регистрируемый пользователь.
     * @return сохранённый экземпляр пользователя.
     */
    @PreAuthorize("permitAll")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {java.lang.Exception.class})
    public User registerAndAuthenticate(User user) {
        // Registration is allowed only when the username is listed as an e-mail for the user's
        // institute code. The id is cleared before rejecting, so the caller's object does not
        // carry one.
        if (!serviceSPR_BP_DopRequisite.isExistMail(user.getInstitute().getCode(), user.getUsername())) {
            user.setId(null);
            throw new ReportableException("Учетная запись с именем \"" + user.getUsername() + "\" не может быть зарегистрирована, обратитесь к кураторам");
        }
        user.setIsAccountLocked(false);
        user.setIsEnabled(true);
        // getSingleResult throws if ROLE_INSTITUTE is missing or not unique. With rollbackFor
        // Exception, the whole registration then rolls back.
        Role role = entityManager.createQuery("select r from Role r where r.authority = :authority", Role.class)
                .setParameter("authority", "ROLE_INSTITUTE")
                .getSingleResult();
		user.getRoles().add(role);

        // The new user is put into the security context before saving. The finally block removes
        // it only if saving threw, so on success the caller stays authenticated as this user.
        Authentication authentication = new UsernamePasswordAuthenticationToken(user, user.getPassword(), user.getAuthorities());
        SecurityContextHolder.getContext().setAuthentication(authentication);
        boolean isSucceeded = false;
        try {
            user = persistWithPasswordUpdate(user);
            isSucceeded = true;
        } finally {
            if (!isSucceeded) {
                SecurityContextHolder.getContext().setAuthentication(null);
            }
        }
        return user;
    }

    /**
     * Отправляет на электронную почту, зарегистрированную для пользователя, сообщение с ссылкой (токеном operationToken) на
     * сайт приложения для разблокировки учётной записи.
     *
     * @param username идентификатор пользователя.
     * @throws IOException
     * @throws javax.mail.MessagingException
     */
    @PreAuthorize("permitAll")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {java.lang.Exception.class})
    public void sendUnlockAccountMail(final String username) throws IOException, MessagingException {
        // An unknown username is not turned into a ReportableException here, unlike in the recover
        // methods. Whatever findByUsername throws propagates.
        User user = findByUsername(username);
        String email = user.getEmail();
        String mrUser = "Здравствуйте, " + user.getFirstname() + " " + user.getPatronymic();
        String token = getEncodedUnlockAccountToken(user);
        // The encoded token gets a '0' inserted at index 3 to mark an unlock link; the recover
        // mail inserts '1' at the same place. For an encoded token "abcdef…" the link carries
        // "abc0def…". The marker is not part of the encoder output, so it has to be removed before
        // the token reaches the validity checks, which compare against that output.
        String operationToken = token.substring(0, 3) + '0' + token.substring(3);

        HttpServletRequest request = SpringHelper.getCurrentRequest();
        StringBuffer requestURL = UrlUtilities.newUrlBuilder(request);
        requestURL.append("accounts"); //TODO вынести путь к контроллеру, отвечающему за учетные записи, в константу
        requestURL.append("?");
        requestURL.append("tk=" + URLEncoder.encode(operationToken, "UTF-8"));
        requestURL.append("&");
        requestURL.append("un=" + URLEncoder.encode(username, "UTF-8"));

        // The default encoding is set on the shared sender bean on every call, so it applies to
        // every message that sender creates.
        javaMailSender.setDefaultEncoding("UTF-8");
        MimeMessage message = javaMailSender.createMimeMessage();
        message.setHeader("Content-Type", "text/html; charset=UTF-8");

        String from = mailHelper.getFromEmail();
        message.setFrom(new InternetAddress(from, "Служба технической поддержки учетных записей", "UTF-8"));

        message.addRecipient(Message.RecipientType.TO, new InternetAddress(email, mrUser, "UTF-8"));
        message.setSubject("Активация вашей учетной записи", "UTF-8");
        String htmlString = Resources.toString(Resources.getResource("patternEmail/activationEmail.html"), Charset.forName("UTF-8"));
        htmlString = htmlString.replaceAll("exampleUsername", username);
        htmlString = htmlString.replaceAll("example@mail.com", email);
        htmlString = htmlString.replaceAll("exampleAccountProofLink", requestURL.toString());
        logger.trace("Шаблон письма прочитан в кодировке UTF-8, подготовлен к отправке");
        message.setContent(htmlString, "text/html; charset=UTF-8");
        javaMailSender.send(message);
    }

    /**
     * Формирует ссылку на сайт приложения для изменения пароля.
     *
     * @param username идентификатор пользователя.
     * @param operationToken токен операции.
     * @return ссылка для изменения пароля.
     * @throws IOException
     * @throws javax.mail.MessagingException
     */
    @PreAuthorize("permitAll")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {java.lang.Exception.class})
    public String getPasswordRecoverUrl(final String username, final String operationToken) throws IOException, MessagingException {
        // The token goes into the link exactly as passed. No marker digit is inserted, unlike in
        // sendPasswordRecoverMail.
        User user = null;
        try {
            user = findByUsername(username);
        } catch (NoResultException e) {
            throw new ReportableException("Учетная запись с именем \"" + username + "\" не найдена", e);
        }
        user.getEmail();
        String operationTokenUtf8 = URLEncoder.encode(operationToken, "UTF-8");
        HttpServletRequest request = SpringHelper.getCurrentRequest();
        StringBuffer requestURL = UrlUtilities.newUrlBuilder(request);
        requestURL.append("accounts"); //TODO вынести путь к контроллеру, отвечающему за учетные записи, в константу
        requestURL.append("?");
        requestURL.append("tk=" + operationTokenUtf8);
        requestURL.append("&");
        requestURL.append("un=" + URLEncoder.encode(username, "UTF-8"));
        return requestURL.toString();
    }

    /**
     * Отправляет на электронную почту, зарегистрированную пользователю, сообщение с ссылкой (токеном operationToken) на сайт приложения для изменения пароля.
     *
     * @param username идентификатор пользователя.
     *
     * @throws IOException
     * @throws javax.mail.MessagingException
     */
    @PreAuthorize("permitAll")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {java.lang.Exception.class})
    public void sendPasswordRecoverMail(final String username) throws IOException, MessagingException {
        User user = null;
        try {
            user = findByUsername(username);
        } catch (NoResultException e) {
            throw new ReportableException("Учетная запись с именем \"" + username + "\" не найдена", e);
        }
        String email = user.getEmail();
        String mrUser = "Здравствуйте, " + user.getFirstname() + " " + user.getPatronymic();
        String token = getEncodedPasswordRecoverToken(user);
        // A '1' inserted at index 3 marks a recover link, for example "abcdef…" becomes
        // "abc1def…". The same URL-encoded form fills both the link and the exampleToken
        // placeholder.
        String operationToken = token.substring(0, 3) + '1' + token.substring(3);
        String operationTokenUtf8 = URLEncoder.encode(operationToken, "UTF-8");
        HttpServletRequest request = SpringHelper.getCurrentRequest();
        StringBuffer requestURL = UrlUtilities.newUrlBuilder(request);
        requestURL.append("accounts"); //TODO вынести путь к контроллеру, отвечающему за учетные записи, в константу
        requestURL.append("?");
        requestURL.append("tk=" + operationTokenUtf8);
        requestURL.append("&");
        requestURL.append("un=" + URLEncoder.encode(username, "UTF-8"));

        javaMailSender.setDefaultEncoding("UTF-8");
        MimeMessage message = javaMailSender.createMimeMessage();
        message.setHeader("Content-Type", "text/html; charset=UTF-8");

        String from = mailHelper.getFromEmail();
        message.setFrom(new InternetAddress(from, "Служба технической поддержки учетных записей", "UTF-8"));

        message.addRecipient(Message.RecipientType.TO, new InternetAddress(email, mrUser, "UTF-8"));
        message.setSubject("Сброс пароля учетной записи", "UTF-8");
        String htmlString = Resources.toString(Resources.getResource("patternEmail/passwordRecoverEmail.html"), Charset.forName("UTF-8"));
        htmlString = htmlString.replaceAll("exampleUsername", username);
        htmlString = htmlString.replaceAll("example@mail.com", email);
        htmlString = htmlString.replaceAll("exampleAccountProofLink", requestURL.toString());
        htmlString = htmlString.replaceAll("exampleToken", operationTokenUtf8);
        logger.trace("Шаблон письма прочитан в кодировке UTF-8, подготовлен к отправке");
        message.setContent(htmlString, "text/html; charset=UTF-8");
        javaMailSender.send(message);
    }

    /**
     * Генерация токена разблокировки учётной записи пользователя.
     *
     * @param user пользователь
     * @return токен
     */
    private String getEncodedUnlockAccountToken(final User user) {
        String unlockAccountTokenRaw = getUnlockAccountToken(user);
        logger.debug("\tсформирована строка для генерации токена подтверждения учетной записи");
        // StandardPasswordEncoder salts randomly, so each call returns a different string for the
        // same input. A token can only be checked with matches, never compared for equality.
        String encodedUnlockAccountToken = standartPasswordEncoder.encode(unlockAccountTokenRaw);
        return encodedUnlockAccountToken;
    }

    /**
     * Формирование строки для генерации токена разблокировки учётной записи пользователя из id, хеша пароля, имени учётной записи
     * и часа последнего изменения учётной записи.
     *
     * @param user пользователь
     * @return строка для генерации токена.
     */
    private String getUnlockAccountToken(final User user) {
        // The raw token is the id, password hash and username, plus the modification date cut to
        // the hour ("dd:MM:yyyy HH"). Changing the password hash, or moving the modification date
        // into another hour, changes this string, so tokens issued earlier stop matching. Changes
        // within the same hour leave it the same. A null modification date throws here.
        return user.getId() + user.getPasswordHash() + user.getUsername() + new SimpleDateFormat("dd:MM:yyyy HH")
                .format(user.getDateModify().getTime());
    }

    /**
     * Генерация токена, используемого для сброса пароля.
     *
     * @param user пользователь.
     * @return Токен, используемый для сброса пароля.
     */
    private String getEncodedPasswordRecoverToken(final User user) {
        String passwordRecoverTokenRaw = getPasswordRecoverToken(user);
        logger.debug("\tсформирована строка для генерации токена сброса пароля учетной записи");
        String encodedPasswordRecoverToken = standartPasswordEncoder.encode(passwordRecoverTokenRaw);
        return encodedPasswordRecoverToken;
    }

    /**
     * Формирование строки для генерации токена, используемого для сброса пароля.
     *
     * @param user пользователь.
     * @return строка для генерации токена, используемого для сброса пароля.
     */
    private String getPasswordRecoverToken(final User user) {
        // Recover and unlock tokens are built from the same raw string, so a token of one kind
        // also matches the other check. Only the inserted marker digit tells them apart.
        return getUnlockAccountToken(user);
    }

    /**
     * Проверка токена, предъявленного для подтверждения пользователем факта владения аккаунтом.
     *
     * @param user пользователь.
     * @param presentedUnlockAccountToken токен, предъявленный для подтверждения пользователем прав.
     * @return true, если токен корректен.
     */
    @PreAuthorize("permitAll")
    public boolean isUnlockAccountTokenValid(final User user, final String presentedUnlockAccountToken) {
        String unlockAccountTokenRaw = getUnlockAccountToken(user);
        // There is no catch here, so a null modification date throws instead of returning false.
        return standartPasswordEncoder.matches(unlockAccountTokenRaw, presentedUnlockAccountToken);
    }

    /**
     * Проверка токена, предъявленного для подтверждения пользователем факта владения аккаунтом.
     *
     * @param user пользователь.
     * @param passwordRecoverToken токен, предъявленный для подтверждения пользователем прав на изменение пароля.
     * @return true, если токен корректен.
     */
    @PreAuthorize("permitAll")
    public boolean isPasswordRecoverTokenValid(final User user, final String passwordRecoverToken) {

        boolean result;
        try {
            String passwordRecoverTokenRaw = getPasswordRecoverToken(user);
            result = standartPasswordEncoder.matches(passwordRecoverTokenRaw, passwordRecoverToken);
        } catch (Exception ex) {
            // Any failure while building or matching the raw token, such as a null modification
            // date, counts as an invalid token and is logged.
            result = false;
            logger.error("", ex);
        }
        return result;
    }

    /**
     * Разблокирует учётную запись пользователя - устанавливает "учётная запись заблокирована" в false, "учётная запись доступна" в true, добавляет ему
     * роль ROLE_INSTITUTE и сохраняет изменения в БД.
     *
     * @param user разблокируемый пользователь.
     */
    @PreAuthorize("permitAll")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {java.lang.Exception.class})
    public void unlockUserAccount(final User user) {
        user.setIsAccountLocked(false);
        user.setIsEnabled(true);
        Role role = entityManager.createQuery("select r from Role r where r.authority = :authority", Role.class)
                .setParameter("authority", "ROLE_INSTITUTE")
                .getSingleResult();
		user.getRoles().add(role);
        entityManager.persist(user);
    }

    /**
     * Снимает признак истечения срока действия пароля, обновляет дату изменения учётной записи
     * и сохраняет изменения в БД.
     *
     * @param user пользователь учётной записи которого будет разблокирована для изменения пароля.
     */
    @PreAuthorize("permitAll")
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = {java.lang.Exception.class})
    public void passwordRecoverPrepare(User user) {
        // A new modification date changes the raw token string whenever the hour differs, so
        // unlock and recover tokens issued before stop matching.
        user.setIsCredentialsExpired(false);
        user.setDateModify(new Date());
        entityManager.persist(user);
    }

    /**
     * Возвращает хеш пароля, соответствующий заданному паролю.
     *
     * @param user пользователь.
     * @return хеш пароля.
     */
    private String getEncodedPassword(final User user) {
        Object salt = null;
        // Without a salt source, the password is encoded with a null salt.
        if (this.saltSource != null) {
            salt = this.saltSource.getSalt(user);
        }
        String presentedPassword = user.getPasswordRaw();
        String encodedPassword = this.passwordEncoder.encodePassword(presentedPassword, salt);
        return encodedPassword;
    }

    @PreAuthorize("permitAll")
    public User findByUsername(String username) {
        return jpaUserDetailsService.findByUsername(username);
    }

    /**
     * Генерация одноразового пароля и отправка его на адрес электронной почты.
     *
     * @param email адрес, на который отправляемся одноразовый пароль.
     *
     * @throws IOException
     * @throws javax.mail.MessagingException
     * @throws java.security.InvalidKeyException
     * @throws java.security.NoSuchAlgorithmException
     */
    public void sendOneTimePasswordMail(final String email) throws InvalidKeyException, NoSuchAlgorithmException, IOException, MessagingException {

        // This requires an authenticated context whose principal is a User; otherwise the cast
        // fails. The mail goes to the email argument, not to the address stored on the user.
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        UserDetails userDetails = (UserDetails) authentication
                .getPrincipal();
        User user = (User) userDetails;
        String mrUser = "Здравствуйте, " + user.getFirstname() + " " + user.getPatronymic();
        Date expires = totpAuthenticator.getExpires();
        // TODO: сделать проверку выхода за лимит.
        String secret = totpSecretGenerator.generateSecret(user);
        // The mailed code is computed from the secret generated just above. authorize checks codes
        // against getSecret(user).
        long totpKey = totpAuthenticator.generateCode(secret);

        javaMailSender.setDefaultEncoding("UTF-8");
        MimeMessage message = javaMailSender.createMimeMessage();
        message.setHeader("Content-Type", "text/html; charset=UTF-8");

        String from = mailHelper.getFromEmail();
        message.setFrom(new InternetAddress(from, "Служба технической поддержки учетных записей", "UTF-8"));

        message.addRecipient(Message.RecipientType.TO, new InternetAddress(email, mrUser, "UTF-8"));
        message.setSubject("Одноразовый пароль для вашей учетной записи", "UTF-8");
        String htmlString = Resources.toString(Resources.getResource("patternEmail/oneTimePasswordEmail.html"), Charset
                .forName("UTF-8"));

        htmlString = htmlString.replaceAll("exampleUsername", user.getUsername());
        htmlString = htmlString.replaceAll("example@mail.com", email);
        htmlString = htmlString.replaceAll("totpKey", String.valueOf(totpKey));

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        htmlString = htmlString.replaceAll("expireDate", format.format(expires));
        logger.trace("Шаблон письма прочитан в кодировке UTF-8, подготовлен к отправке");
        message.setContent(htmlString, "text/html; charset=UTF-8");
        javaMailSender.send(message);
    }

    public void authorize(final String totpKeyString) {

        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        UserDetails userDetails = (UserDetails) authentication
                .getPrincipal();
        Integer totpKey = null;
        boolean isTOTPKeyValid = false;
        try {
            // Null or empty input leaves totpKey null and ends in "not found". Text that does not
            // parse as an int, including numbers beyond the int range, also leaves it null through
            // NumberFormatException.
            if (!Strings.isNullOrEmpty(totpKeyString)) {
                totpKey = Integer.valueOf(totpKeyString);
            }
            if (totpKey != null) {
                User user = (User) userDetails;
                String secret = totpSecretGenerator.getSecret(user);
                // The code is verified against the current secret, and then a new secret is
                // generated whatever the outcome.
                isTOTPKeyValid = totpAuthenticator.verifyCode(secret, totpKey);
                // TODO: Продумать проверку выхода за лимит.
                totpSecretGenerator.generateSecret(user);
            }
        } catch (NumberFormatException | InvalidKeyException | NoSuchAlgorithmException e) {
            isTOTPKeyValid = false;
            logger.warn("", e);
        } catch (Throwable caught) {
            logger.error("", caught);
        }
        if (totpKey == null) {
            throw new TOTPException("Time based one time password not found!");
        } else
        if (!isTOTPKeyValid) {
            throw new TOTPException("Time based one time password does not match!");
        }
        // Authorities are added to userDetails first. The context then gets a new token built with
        // them, keeping the original principal and credentials, because the old token keeps its
        // own copy of the authority list.
        authorityProvider.provideGrantedAuthorities(userDetails, isTOTPKeyValid);

        SecurityContextHolder.getContext().setAuthentication(
                new UsernamePasswordAuthenticationToken(authentication.getPrincipal(), authentication
                        .getCredentials(), userDetails.getAuthorities()));
    }
}

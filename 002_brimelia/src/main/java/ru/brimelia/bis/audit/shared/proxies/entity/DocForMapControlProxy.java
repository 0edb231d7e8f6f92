package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.DocForMapControl;
import ru.brimelia.bis.audit.server.locators.DocForMapControlLocator;

/**
 * {@link DocForMapControl} прокладка.
 */
@ProxyFor(value = DocForMapControl.class, locator = DocForMapControlLocator.class)
public interface DocForMapControlProxy extends InnerControlBaseProxy {

    /**
     * Метод получения порядкового номера.
     * @return Возвращает строковое значение порядкового номера.
     */
    String getNumList();

    /**
     * Устанавливает значение порядкового номера.
     *
     * @param numList Переданное значение порядкового номера.
     */
    void setNumList(String numList);

    /**
     * Метод получения даты регистрации.
     * @return Возвращает дату регистрации.
     */
    Date getDateList();

    /**
     * Устанавливает значение даты регистрации.
     *
     * @param dateList Переданное значение даты регистрации.
     */
    void setDateList(Date dateList);

    /**
     * Метод получения признака включения в карту.
     *
     * @return Возвращает признак включения в карту.
     */
    Boolean getIsIncludeInMap();

    /**
     * Устанавливает значение признака включения в карту.
     *
     * @param isIncludeInMap Переданное значение признака включения в карту.
     */
    void setIsIncludeInMap(Boolean isIncludeInMap);

    /**
     * Метод получения наименования уровня риска.
     *
     * @return Возвращет наименование уровня риска.
     */
    String getLevelRiskName();

    /**
     * Метод получения уровня принимаемого риска.
     *
     * @return Возвращет уровень принимаемого риска.
     */
    String getLevelAfterName();

    /**
     * Метод получения наименования уровня риска 2019.
     *
     * @return Возвращет наименование уровня риска 2019.
     */
    String getLevelRisk2019Name();

    /**
     * Метод получения уровня принимаемого риска 2019.
     *
     * @return Возвращет уровень принимаемого риска 2019.
     */
    String getLevelAfter2019Name();

    /**
     * Метод получения наименования риска наступления события 2019.
     *
     * @return Возвращет наименование риска наступления события 2019.
     */
    String getLevelChance2019Name();

    /**
     * Метод получения уровня риска.
     *
     * @return Возвращет объект уровня риска.
     */
    NVA_SPR_FK_LevelRiskProxy getLevelRiskControl();

    /**
     * Метод получения уровня принимаемого риска.
     *
     * @return Возвращает объект уровня принимаемого риска.
     */
    NVA_SPR_FK_LevelAfterProxy getLevelAfterControl();

    /**
     * Метод получения возможности наступления события.
     *
     * @return Возвращет объект возможности наступления события.
     */
    NVA_SPR_FK_LevelChanceProxy getLevelChanceControl();

    /**
     * Метод получения уровня риска в 2019
     *
     * @return Возвращет объект уровня риска в 2019.
     */
    NVA_SPR_FK_LevelRisk2019Proxy getLevelRisk2019Control();

    /**
     * Метод получения уровня принимаемого риска 2019.
     *
     * @return Возвращет объект уровня принимаемого риска в 2019.
     */
    NVA_SPR_FK_LevelAfter2019Proxy getLevelAfter2019Control();

    /**
     * Метод получения риска наступления события 2019.
     *
     * @return Возвращет значение риска наступления события 2019.
     */
    NVA_SPR_FK_LevelChance2019Proxy getLevelChance2019Control();

    /**
     * Метод получения отклонения в процентах влияющего на мероприятие.
     *
     * @return Возвращет числовое значение отклонения.
     */
    double getProcentChanceControl();

    /**
     * Метод получения отклонения в процентах влияющего на мероприятие строковый эквивалент.
     *
     * @return Возвращет значение отклонения в виде строки.
     */
    String getProcentChanceControlString();


    /**
     * Устанавливает значение в процентах отклонения влияющего на мероприятие.
     *
     * @param procentChanceControl Переданное значение в процентах отклонения влияющего на мероприятие.
     */
    void setProcentChanceControl(double procentChanceControl);

    /**
     * Устанавливает значение в процентах отклонения влияющего на мероприятие эквивалент строки.
     *
     * @param procentChanceControlString Переданное значение в процентах отклонения влияющего на мероприятие.
     */
    void setProcentChanceControlString(String procentChanceControlString);

    /**
     * Устанавливает уровень.
     *
     * @param levelRiskControl Переданный уровень.
     */
    void setLevelRiskControl(NVA_SPR_FK_LevelRiskProxy levelRiskControl);

    /**
     * Устанавливает уровень принимаемого риска.
     *
     * @param levelAfterControl Переданный уровень принимаемого риска.
     */
    void setLevelAfterControl(NVA_SPR_FK_LevelAfterProxy levelAfterControl);

    /**
     * Устанавливает возможность наступления  события.
     *
     * @param levelChanceControl Переданное возможность наступления события.
     */
    void setLevelChanceControl(NVA_SPR_FK_LevelChanceProxy levelChanceControl);

    /**
     * Устанавливает уровень риска в 2019.
     *
     * @param levelRisk2019Control Переданный уровень риска в 2019.
     */
    void setLevelRisk2019Control(NVA_SPR_FK_LevelRisk2019Proxy levelRisk2019Control);

    /**
     * Устанавливает уровень принимаемого риска в 2019.
     *
     * @param levelAfter2019Control Переданный уровень принимаемого риска в 2019.
     */
    void setLevelAfter2019Control(NVA_SPR_FK_LevelAfter2019Proxy levelAfter2019Control);

    /**
     * Устанавливает риск наступления события в 2019.
     *
     * @param levelChance2019Control Переданный риск наступления события в 2019.
     */
    void setLevelChance2019Control(NVA_SPR_FK_LevelChance2019Proxy levelChance2019Control);

    /**
     * Метод получения признака автоматической постановки на учет.
     *
     * @return Возвращает признак автоматической постановки на учет.
     */
    Boolean getIsAutoWrite();

    /**
     * Устанавливает значение признака автоматической постановки на учет.
     *
     * @param isAutoWrite Переданное значение признака автоматической постановки на учет.
     */
    void setIsAutoWrite(Boolean isAutoWrite);

    /**
     * Метод получения порядкового номера автоматической постановки на учет.
     *
     * @return Возвращает порядковый номер автоматической постановки на учет.
     */
    Integer getNumPost();

    /**
     * Устанавливает значение порядкового номера автоматической постановки на учет.
     *
     * @param numPost Переданное значение порядкового номера автоматической постановки на учет.
     */
    void setNumPost(Integer numPost);

    /**
     * Метод получения периода исполнения.
     *
     * @return Возвращает строку с периодом исполнения.
     */
    String getPeriodExec();

    /**
     * Устанавливает значение периода исполнения.
     *
     * @param periodExec Переданное значение периода исполнения.
     */
    void setPeriodExec(String periodExec);

    /**
     * Метод получения даты занесения в журнал учета.
     *
     * @return Возвращает дату занесения в журнал учета.
     */
    Date getDateWriteToJournal();

    /**
     * Устанавливает значение даты занесения в журнал учета.
     *
     * @param dateWriteToJournal Переданное значение даты занесения в журнал учета.
     */
    void setDateWriteToJournal(Date dateWriteToJournal);

    /**
     * Метод получения прокладки сущности {@link NVA_SPR_StatusDocument}.
     *
     * @return Возвращает прокладку сущности {@link NVA_SPR_StatusDocument}.
     */
    NVA_SPR_StatusDocumentProxy getStatus();

    /**
     * Устанавливает прокладку сущности {@link NVA_SPR_StatusDocument}.
     *
     * @param status Переданная прокладка сущности {@link NVA_SPR_StatusDocument}.
     */
    void setStatus(NVA_SPR_StatusDocumentProxy status);

    /**
     * Метод получения статуса корреспонденции.
     *
     * @return Возвращает статус корреспонденции.
     */
    String getStatusName();

    /**
     * Метод получения кода статуса корреспонденции.
     *
     * @return Возвращает код статуса корреспонденции.
     */
    String getStatusCode();

}

package ru.brimelia.bis.npa.services.dto;

import org.springframework.stereotype.Service;

/**
 * Сервис сериализации данных НПА в XML (для архивов переноса): ZipArchiveService его внедряет, но не вызывает
 */
@Service
public class XmlSerializeService {
}

package ru.brimelia.bis.npa.services.dto;

import java.io.IOException;

import org.springframework.stereotype.Service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

/**
 * Сервис сериализации данных НПА в XML (для архивов переноса) и обратно
 */
@Service
public class XmlSerializeService {

	private final XmlMapper mapper = new XmlMapper();

	public XmlSerializeService() {
		mapper.findAndRegisterModules();
		mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
	}

	public byte[] serialize(Object data) throws IOException {
		return mapper.writeValueAsBytes(data);
	}

	public <T> T deserialize(String xml, Class<T> type) throws IOException {
		return mapper.readValue(xml, type);
	}
}

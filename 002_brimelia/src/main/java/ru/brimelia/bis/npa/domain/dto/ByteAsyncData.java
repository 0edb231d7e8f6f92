package ru.brimelia.bis.npa.domain.dto;

import ru.brimelia.bis.audit.npa.domain.dto.AsyncData;

/** Асинхронная задача с результатом в виде массива байт
 */
public class ByteAsyncData extends AsyncData {

	/**
	 * Result bytes; null until setData is called.
	 */
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}

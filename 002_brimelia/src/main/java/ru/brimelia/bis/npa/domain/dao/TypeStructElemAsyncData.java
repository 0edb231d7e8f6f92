package ru.brimelia.bis.npa.domain.dao;

import ru.brimelia.bis.audit.npa.domain.dto.AsyncData;

/** Асинхронные данные для типов элементов нпа
 */
public class TypeStructElemAsyncData extends AsyncData {

}

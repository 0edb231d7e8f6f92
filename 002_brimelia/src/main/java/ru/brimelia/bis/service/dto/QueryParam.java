package ru.brimelia.bis.service.dto;

/**
 * Запрос консоли администратора: текст SQL, база ("app", "fois", "nsi") и признак изменения данных.
 */
public class QueryParam {
	private String query;
	private String dataType;
	private boolean isUpdate;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/**
	 * Named getIsUpdate and setIsUpdate, so the bean property is isUpdate, not update.
	 */
	public boolean getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}
}

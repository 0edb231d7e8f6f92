/*
 * Mapped superclass adding a RecordsByYear count, stored as an Integer but exchanged as text.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class NVA_SPR_BaseAmount extends NVA_SPR_Base
{
	@Column(name = "RecordsByYear")
	private Integer amount;

	/**
	 * Null reads as "1" here, whereas getIntegerAmount returns the raw value, null included.
	 */
	public String getAmount() {
	    return amount == null ? "1" : amount.toString();
    }

    public Integer getIntegerAmount() { return amount; }

	/**
	 * Keeps only digit characters, cuts them to the first three, and falls back to 1 when none
	 * remain. For example, "a12b3456" gives 123 and "abc" gives 1. A null argument throws
	 * NullPointerException.
	 */
	public void setAmount(String amount) {
        if (amount.length() == 0)
            amount = "1";

		String amountNew = "";
		for (int i = 0; i < amount.length(); i++) // считываем все целочисленные символы
		{
			if (Character.isDigit(amount.charAt(i)))
				amountNew = amountNew.concat(amount.substring(i, i+1));
		}

		if (amountNew.length() > 3) // ограничение в 3 знакоместа
			amountNew = amountNew.substring(0, 3);

        if (amountNew.length() == 0)
            amountNew = "1";

		this.amount = Integer.valueOf(amountNew);
	}

	public void setIntegerAmount(Integer amount) {
        this.amount = amount;
    }
}

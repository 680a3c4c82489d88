/*
 * Describes one bank card by id, bank id, number, phone and bank name, plus a ready-made display
 * label. bankId and phone have setters only.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A bank card; bankNameAddNum is the label shown, e.g. "Bank(1234)".
 */
public class CardEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private int bankId;
	private String number;
	private String phone;
	private String bankName;
	private String bankNameAddNum;

	public CardEntity() {
	}

	/**
	 * Sets only the label and leaves every other field at its default, 0 or null, so such an
	 * instance carries nothing but its label text.
	 */
	public CardEntity(String bankNameAddNum) {
		this.bankNameAddNum = bankNameAddNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBankId(int bankId) {
		this.bankId = bankId;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankNameAddNum() {
		return bankNameAddNum;
	}

	public void setBankNameAddNum(String bankNameAddNum) {
		this.bankNameAddNum = bankNameAddNum;
	}
}

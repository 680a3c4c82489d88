/*
 * Holds one payment record in plain fields: the amount, the creation time and the payment are kept
 * as the strings they were given, and the id can be set but is never read back in this class.
 */
package com.evtenex.entity;

import com.framework.base.IEntity;

/**
 * A payment record.
 */
public class WalletEntity implements IEntity {

	private static final long serialVersionUID = 1L;

	private int id;
	private String amount;
	private String createTime;
	private String payment;

	public void setId(int id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}
}

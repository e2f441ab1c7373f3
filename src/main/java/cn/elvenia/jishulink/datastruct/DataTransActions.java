package cn.elvenia.jishulink.datastruct;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping: an annotated field accepts either its value name or its alternate key. Fields
 * without an annotation, such as createOn, must match the field name exactly.
 */
public class DataTransActions {

	// 转账参与者 A 的账 户 code

	@SerializedName(alternate = { "userId" }, value = "accountId")
	public String accountId;

	// 交易额

	public String amount;

	// 交易原由描述

	@SerializedName(alternate = { "transactionEvent" }, value = "description")
	public String description;

	// 更新时间

	@SerializedName(alternate = { "updatedTime" }, value = "updateTime")
	public long updateTime;

	public long createOn;

	// 客户对接数据：目前用来存储用户 id

	public String customerData;

	// 准备类型

	public String preparationType;

	// 账户交易方式：freeDeposit; freePayment.....的枚举

	public String transactionType;

	// 另一个参与者（交易对象）的账户 code

	public String otherAccountId;

	// 另一个参与者（交易对象）的账户名

	public String otherAccountName;

	// 实际交易额

	@SerializedName(alternate = { "goldNumber" }, value = "rawAmount")
	public String rawAmount;

	// 转账取消原因

	public String cancelReason;

	// 转账状态

	public String status;

	// 交易 id

	public String transactionId;

}

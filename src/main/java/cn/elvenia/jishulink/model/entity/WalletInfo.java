/*
 * Wallet summary: balance string, real-name certification flag and code, balance detail, and the
 * list of bound accounts.
 */
package cn.elvenia.jishulink.model.entity;

import cn.elvenia.jishulink.datastruct.DataAccount;

import java.util.List;

/**
 * 钱包信息
 */
public class WalletInfo {
    /*balance 钱包余额*/
    public String balance;
    /*identifyCertified true-实名认证 false-实名没有认证*/
    public boolean identifyCertified;
    /*1234 代表（所得税、增值税、教育费附加费、企业所得税）个人暂用1），实名认证*/
    public int identifyCert;
    public BalanceInfo balanceInfo;
    public List<DataAccount> bindAccounts;  // 绑定的账户
}

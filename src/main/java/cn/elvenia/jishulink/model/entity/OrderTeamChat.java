/*
 * The chat for an order, with its title, chat id and the messaging accounts of the customer and
 * the expert.
 */
package cn.elvenia.jishulink.model.entity;

public class OrderTeamChat {

    public String title;
    public String chatId;
    public RegisterInfo customerNimAccount,expertNimAccount;
}

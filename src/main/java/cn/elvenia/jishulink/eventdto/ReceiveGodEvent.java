/*
 * Carries no data, so a receiver can tell it apart only by its type.
 */
package cn.elvenia.jishulink.eventdto;

public class ReceiveGodEvent {
}

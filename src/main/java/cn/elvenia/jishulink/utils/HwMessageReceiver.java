/*
 * Empty class with no fields or methods.
 */
package cn.elvenia.jishulink.utils;

public class HwMessageReceiver {
}

/*
 * Package-private enum naming three tabs: HOME, DYNAMIC and CONTENT.
 */
package cn.elvenia.jishulink.ui.userinfopage;

enum TabType {
    HOME,
    DYNAMIC,
    CONTENT,
}

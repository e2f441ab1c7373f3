package cn.elvenia.jishulink.ui.main;

/**
 * 首页item
 */

public interface MainPageType
{
}

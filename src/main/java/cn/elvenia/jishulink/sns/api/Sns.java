package cn.elvenia.jishulink.sns.api;

/**
 * A social network's client (the renren one in Share). Nothing in the app uses one any more.
 */
public class Sns {
}

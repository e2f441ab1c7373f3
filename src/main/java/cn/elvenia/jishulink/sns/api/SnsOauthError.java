package cn.elvenia.jishulink.sns.api;

/**
 * A failed authorization, as SnsOauthListener.onAuthError receives it.
 */
public class SnsOauthError extends Exception {

    public SnsOauthError(String message) {
        super(message);
    }
}

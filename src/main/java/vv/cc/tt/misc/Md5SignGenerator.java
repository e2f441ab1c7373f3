/*
 * Holds constants for request signing: the signature parameter name and separator.
 */
package vv.cc.tt.misc;

public final class Md5SignGenerator {
    /**
     * 签名信息
     */
    public static final String SIGN_PARAM_NAME = "_sign";

    private static final String SEP = "&";

    private static final String DEFAULT_MD5KEY = "YOUR_MD5_KEY";
}

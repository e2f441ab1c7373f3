/*
 * Unchecked error that ApiTransform raises for any response with a non-zero rc, keeping that code
 * and its translated message.
 */
package cn.elvenia.jishulink.utils.http.rx;

/**
 * 一般服务系统接口异常返回
 */

public class MeNetException extends RuntimeException {
    private int rc;

    public MeNetException(){}

    public MeNetException(int rc, String message){
        super(message);
        this.rc = rc;
    }

    public int getRc() {
        return rc;
    }
}

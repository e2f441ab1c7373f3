/*
 * Unchecked error that ObjTransform raises for a response with rc 0 but no ret; HttpObserver shows
 * no toast for it.
 */
package cn.elvenia.jishulink.utils.http.rx;

public class EmptyDataException extends RuntimeException {
    private int rc;

    public EmptyDataException() {
    }

    public EmptyDataException(int rc, String message) {
        super(message);
        this.rc = rc;
    }

    public int getRc() {
        return rc;
    }
}

/*
 * Generic response wrapper holding an error message, an rc code and a typed payload.
 */
package cn.elvenia.jishulink.model.response;

import java.io.Serializable;

public class ObjResponse<T> implements Serializable {
    public String errorMsg;
    public int rc;
    public T ret;
}

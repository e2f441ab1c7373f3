/*
 * Wraps a response's integer rc and string ret; optResp reads raw JSON text through the shared
 * mapper to build one.
 */
package cn.elvenia.jishulink.net.response;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 *  返回结果的包装类
 */

public class Result {

    private int rc;
    private String ret;

    public Result() {
    }

    public Result(int rc, String ret) {
        this.rc = rc;
        this.ret = ret;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public static Result optResp(String resp) throws IOException {
        ObjectMapper mapper = JsonMapperInstance.getMapper();
        // Malformed text makes readTree throw, as an IOException subtype.
        JsonNode respJson = mapper.readTree(resp);
        // Both keys must sit at the top level; asInt and asText coerce, so {"rc":"5","ret":7}
        // yields rc 5 and ret "7".
        int rc = respJson.get("rc").asInt();
        String ret = respJson.get("ret").asText();
        Result result = new Result(rc, ret);
        return result;
    }
}

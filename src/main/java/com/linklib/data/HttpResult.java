package com.linklib.data;

/** One HTTP exchange: the body of a 2xx reply, the HTTP status (-1 when no reply) and the error. */
public class HttpResult {
    private String result = "";
    private int code = -1;
    private String errMsg = "";

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result == null ? "" : result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg == null ? "" : errMsg;
    }
}

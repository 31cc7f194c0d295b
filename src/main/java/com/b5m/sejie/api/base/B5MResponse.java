/*
 * Base for API responses. parser reads the JSON text in body and fills the shared succ, msg and
 * errorcode values. Only when succ equals 1 does it pass the same object to the subclass's
 * parserAgain for its own fields, and it returns false when JSON parsing fails.
 */
package com.b5m.sejie.api.base;

import com.b5m.sejie.api.utils.ParseUtils;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class B5MResponse implements Serializable {
    private static final long serialVersionUID = -7360137077894751145L;

    public static final String SUCCESS = "succ";

    public static final String MESSAGE = "msg";

    public static final String ERROR = "errorcode";


    private int succCode;

    private int errorCode;

    private String msg;

    protected String body;

    private Map<String, String> params;


    public int getSuccCode() {
        return succCode;
    }

    public void setSuccCode(int succCode) {
        this.succCode = succCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }


    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }




    private void parserHead(JSONObject json) throws JSONException {
        this.setSuccCode(ParseUtils.getJsonInt(json, SUCCESS));
        this.setMsg(ParseUtils.getJsonString(json, MESSAGE));
        this.setErrorCode(ParseUtils.getJsonInt(json, ERROR));
    }

    public boolean parser() {
        boolean ret = true;
        try {
            JSONObject json = new JSONObject(body);
            parserHead(json);
            // Any other succ value still returns true with only head fields set, so callers must
            // check getSuccCode as well as the result.
            if (succCode == 1) { //succ
                this.parserAgain(json);
            }
        } catch (JSONException e) {
            // A JSONException from the body or from parserAgain is printed and becomes false; head
            // fields already set are kept.
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public abstract void parserAgain(JSONObject json) throws JSONException;


    public abstract void parserNonArray(JSONObject json) throws JSONException;

}

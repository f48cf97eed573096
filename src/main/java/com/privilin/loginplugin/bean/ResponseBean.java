/*
 * Carries a response's token, status and list, with status starting at "0".
 */
package com.privilin.loginplugin.bean;

import java.util.ArrayList;
import java.util.List;

public final class ResponseBean {
    private String token;
    private String status = "0";
    private List list;

    public void setList(List list) {
        this.list = list;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    /**
     * When no list has been set, this returns a new empty list that is not stored, so items added
     * to it are lost; callers never receive null.
     */
    public synchronized List getList() {
        if (this.list == null) {
            return new ArrayList<Object>();
        }
        return list;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

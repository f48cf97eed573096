/*
 * Plain data holder for the parameters of one payment request: app id, partner id, prepay id,
 * nonce string, timestamp, package name and signature. Every field is stored exactly as set, with
 * no validation or formatting. The String fields are null and timestamp is 0 until their setters
 * are called.
 */
package com.privilin.payPlugin.model;

public final class PayRequest {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * Stored as a long, with 0 as its default when setTimestamp is never called.
     */
    private long timestamp;
    private String packageName;
    private String sign;

    public final void setAppId(String appId) {
        this.appId = appId;
    }

    public final void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public final void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public final void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getPartnerId() {
        return partnerId;
    }

    public final String getPrepayId() {
        return prepayId;
    }

    public final String getNonceStr() {
        return nonceStr;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final String getSign() {
        return sign;
    }

    /**
     * Returns 0 if setTimestamp was never called.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final void setSign(String sign) {
        this.sign = sign;
    }
}

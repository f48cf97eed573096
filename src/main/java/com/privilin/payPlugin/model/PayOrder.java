/*
 * Plain data holder for one payment order: the pay type and its display name, the order id, the
 * amount, the subject, an optional unit price and the PayRequest that goes with it. The setters
 * store values as given without checking them. amount defaults to 0.0, and every object field,
 * unitPrice included, stays null until it is set.
 */
package com.privilin.payPlugin.model;

public final class PayOrder {

    private String payType;
    private String payTypeName;
    private String orderId;
    private double amount;
    private String subject;
    private PayRequest request;
    /**
     * Boxed Float, so callers must allow for null before unboxing it.
     */
    private Float unitPrice;

    public final void setPayType(String payType) {
        this.payType = payType;
    }

    public final void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public final void setAmount(double amount) {
        this.amount = amount;
    }

    public final void setRequest(PayRequest request) {
        this.request = request;
    }

    public final void setUnitPrice(Float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public final void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns null if setUnitPrice was never called or was called with null.
     */
    public final Float getUnitPrice() {
        return unitPrice;
    }

    public final String getPayType() {
        return payType;
    }

    public final String getPayTypeName() {
        return payTypeName;
    }

    public final String getOrderId() {
        return orderId;
    }


    public final double getAmount() {
        return amount;
    }

    public final String getSubject() {
        return subject;
    }

    public final PayRequest getRequest() {
        return request;
    }

}

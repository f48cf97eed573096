/*
 * Mutable holder for one pushed item: its type code, an image-and-text message, props info, push
 * time and a voucher, each read and written through plain accessors. No setter checks its value,
 * so unset references stay null and type and pushTime stay 0 until they are set.
 */
package com.privilin.loginplugin.bean;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

public final class PushBean {
    // 推送type
    private int type;
    // 推送图文消息
    private ImageAndTextMessage imageAndTextMessage;
    // 推送道具类信息
    private PropsInfo props;
    // 推送时间
    private long pushTime;
    // 推送代金券
    private VoucherBean voucher;

    public void setVoucher(VoucherBean voucher) {
        this.voucher = voucher;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public PropsInfo getProps() {
        return props;
    }

    public void setProps(PropsInfo props) {
        this.props = props;
    }

    public ImageAndTextMessage getImageAndTextMessage() {
        return imageAndTextMessage;
    }

    public long getPushTime() {
        return pushTime;
    }

    public int getType() {
        return type;
    }

    public void setImageAndTextMessage(ImageAndTextMessage imageAndTextMessage) {
        this.imageAndTextMessage = imageAndTextMessage;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}

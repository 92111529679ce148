/*
 * Base for binary requests run by RequestUtil. A task calls setMsgLen, then createRequest to fill
 * command, then frames and sends the bytes according to requestType. It stores the reply in
 * responseContent and then calls parseResponse.
 */
package com.fentarel.android.sdk.net;

public abstract class BaseRequest {

    protected int requestType = 102;
    protected byte[] responseContent = new byte[0];
    protected int msgLen = 1;
    /**
     * getCommand returns this array itself, not a copy, so RequestUtil writes the sequence byte
     * straight into it.
     */
    protected byte[] command = new byte[11];

    public byte typeid = 0x00;
    public byte msgid = 0x00;

    protected abstract void setMsgLen();

    protected abstract void createRequest();

    protected abstract void parseResponse();

    protected byte[] getCommand() {
        return this.command;
    }

    public int getRequestType() {
        return this.requestType;
    }

    public byte[] getResponseContent() {
        return this.responseContent;
    }

    public byte getTypeId() {
        return typeid;
    }

    public byte getMsgId() {
        return msgid;
    }
}

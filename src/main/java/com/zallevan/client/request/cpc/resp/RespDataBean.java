package com.zallevan.client.request.cpc.resp;

/**
 * "data" of an apply/check answer: the phone's state (2 = ready), its device id, the server's
 * message and who serves its network path.
 */
public class RespDataBean {
    /**
     * There are no setters. A key missing from the answer leaves 0 or null here.
     */
    private int status;
    private String deviceId;
    private String message;
    private int supplierType;

    public int getStatus() {
        return status;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMessage() {
        return message;
    }

    public int getSupplierType() {
        return supplierType;
    }
}

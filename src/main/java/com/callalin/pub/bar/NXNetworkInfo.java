package com.callalin.pub.bar;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

class NXNetworkInfo {

    private String carrierCode;
    private String carrierName;
    private int connectionType; // Network Type
    /**
     * Marks an unknown IP; the starting value and the check for a finished lookup both compare
     * against it.
     */
    private final String defaultIPAddress = "0.0.0.0";
    private String deviceIP;
    /**
     * Stays true until a lookup yields an address other than defaultIPAddress.
     */
    private boolean needLookUP;
    private final String LOOK_UP_URL = "https://api.service.example/sdk/ip.nx";

    NXNetworkInfo(Context context) {

        this.carrierCode = NXSystemInfo.getCarrierCode(context);
        this.carrierName = NXSystemInfo.getCarrierName(context);
        this.connectionType = NXSystemInfo.getConnectionType(context);
        this.deviceIP = defaultIPAddress;
        this.needLookUP = true;
        this.setDeviceIP(context, null);
    }

    private void finishLookUP() {
        this.needLookUP = false;
    }

    private boolean needToLookUP() {
        return this.needLookUP;
    }

    private void setDeviceIP(Context context, NXReport.ICheckIPAddressHandler handler) {
        if (this.needToLookUP()) {

            NXNetwork.sendRequest(context, NXNetwork.Methods.GET,
                    this.LOOK_UP_URL, null, new NXNetwork.CompleteHandler() {
                        @Override
                        public void onResult(NXResponse response) {

                            // On an error response, deviceIP keeps its previous value and the flag
                            // stays set, so the next call tries again.
                            if (response.getError() == null) {

                                JSONObject jsonObject = response.getData();
                                JSONObject result = null;
                                if (jsonObject != null) {
                                    result = jsonObject.optJSONObject("result");
                                }

                                // The IP is read from the "ip" key of the "result" object; a
                                // missing object or key leaves deviceIP unchanged.
                                if (result != null && result.has("ip")) {
                                    deviceIP = result.optString("ip", defaultIPAddress);
                                }

                                if (!TextUtils.equals(defaultIPAddress, deviceIP)) {
                                    finishLookUP();
                                }
                            }

                            // The handler runs after success and failure alike, on the network
                            // thread.
                            if (handler != null) {
                                handler.onResult();
                            }

                        }
                    });

        } else {
            // When the IP is already known, the handler is called at once on the caller's thread.
            if (handler != null) {
                handler.onResult();
            }
        }
    }

    /**
     * Carrier and connection values are refreshed at once on the caller's thread; only the IP step
     * may wait on the network.
     */
    void setCurrentNetworkStatus(Context context, NXReport.ICheckIPAddressHandler handler) {
        this.carrierCode = NXSystemInfo.getCarrierCode(context);
        this.carrierName = NXSystemInfo.getCarrierName(context);
        this.connectionType = NXSystemInfo.getConnectionType(context);
        this.setDeviceIP(context, handler);
    }

    JSONObject toJsonObject() {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("carrier_code", this.carrierCode);
            jsonObject.put("connection_type", this.connectionType);
            jsonObject.put("carrier_name", this.carrierName);
            jsonObject.put("ip", this.deviceIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

}

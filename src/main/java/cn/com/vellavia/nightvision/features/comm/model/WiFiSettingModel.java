/*
 * Carries a Wi-Fi name and password, which Gson maps to and from the JSON keys WIFISSID and
 * WIFIPW.
 */
package cn.com.vellavia.nightvision.features.comm.model;

import com.google.gson.annotations.SerializedName;

public class WiFiSettingModel {
    @SerializedName("WIFISSID")
    public String wifiSSID;
    @SerializedName("WIFIPW")
    public String wifiPassword;
}

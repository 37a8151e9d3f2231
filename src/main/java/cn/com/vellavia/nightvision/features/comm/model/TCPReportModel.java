/*
 * Holds one report as twenty public int fields: a code, then nineteen settings named for photo,
 * video, sound, language, power, preview and screen-saver options. Each field is zero until
 * assigned.
 */
package cn.com.vellavia.nightvision.features.comm.model;

public class TCPReportModel {
    public int code;
    public int photoResolution;
    public int videoResolution;
    public int videoQuality;
    public int dateStamp;
    public int cyclicRecord;
    public int motionDetection;
    public int autoShutdown;
    public int photoQuality;
    public int exposureCompensation;
    public int whiteBalance;
    public int photoTimelapse;
    public int photoBurst;
    public int videoSound;
    public int buttonSound;
    public int language;
    public int power;
    public int previewResolution;
    public int previewQuality;
    public int screenSaver;
}

/*
 * Shows the device settings screen and keeps it in step with a remote device through MessageCenter
 * and the event bus. When the view is created it binds the preference keys, registers on the bus,
 * looks up six preferences and gives each a change listener, then asks the device to sync its
 * settings. A user change reaches a listener, which turns the one-based list index into a byte and
 * sends it. Messages from the device arrive at onReceiveMessage, reports are split into (id,
 * value) pairs, and each id is routed to an update method that sets the matching preference.
 */
package cn.com.vellavia.nightvision.features.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.eventbus.BusProvider;
import cn.com.vellavia.nightvision.features.comm.MessageCenter;
import cn.com.vellavia.nightvision.features.comm.TCPMessage;
import cn.com.vellavia.nightvision.preference.GoListPreference;
import cn.com.vellavia.nightvision.preference.GoSwitchPreference;

import com.squareup.otto.Subscribe;

import java.util.Arrays;

public class PrefsFragment extends PreferenceFragment {

    private static final String TAG = PrefsFragment.class.getSimpleName();

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so it is only valid
     * while the view exists.
     */
    private Unbinder mUnbinder;

    /**
     * These stay null until onCreateView resolves them by key, and the update methods call them
     * without a null check.
     */
    GoSwitchPreference mDateStampSwitchPreference;
    GoListPreference mPhotoResolutionListPreference;
    GoListPreference mVideoResolutionListPreference;
    GoListPreference mAutoShutdownListPreference;
    GoListPreference mNVDistanceListPreference;
    GoListPreference mLanguageListPreference;

    // Preference keys, filled in by PrefsFragment_ViewBinding
    String mKeyAutoShutdown;
    String mKeyButtonSound;
    String mKeyLanguage;
    String mKeyNVDistance;
    String mKeyExposureCompensation;
    String mKeyWhiteBalance;
    String mKeyMotionDetection;
    String mKeyDateStamp;
    String mKeyCyclicRecord;
    String mKeyVideoResolution;
    String mKeyPhotoResolution;
    String mKeyPhotoQuality;
    String mKeyFormatCard;

    /**
     * The cast to boolean means this listener fits only a two-state preference. It sends the
     * checked state, and returning true lets the preference store the new value.
     */
    private Preference.OnPreferenceChangeListener mButtonSoundPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean isChecked = (boolean) newValue;
            MessageCenter.getInstance().sendMessageButtonSound(isChecked);
            return true;
        }
    };

    /**
     * Index 1..4 becomes byte 0..3. Any other index has no case and keeps the initial 0, so it
     * sends the same byte as index 1.
     */
    private Preference.OnPreferenceChangeListener mScreenSaverPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            // A list preference hands over its selected entry value as a String. A value that is
            // not a number throws NumberFormatException here, before anything is sent.
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                case 4:
                    value = 3;
                    break;
            }
            MessageCenter.getInstance().sendMessageScreenSaver(value);
            return true;
        }
    };

    /**
     * Index 1..5 becomes 0..4. An index outside that range falls to default and sends 2, the same
     * as index 3. updateAutoShutdown maps byte 0..4 back to "1".."5".
     */
    private Preference.OnPreferenceChangeListener mAutoShutdownPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                case 4:
                    value = 3;
                    break;
                case 5:
                    value = 4;
                    break;
                default:
                    value = 2;
                    break;
            }
            MessageCenter.getInstance().sendMessageAutoShutdown(value);
            return true;
        }
    };

    /**
     * Index 2..12 becomes 1..11. Index 1 has no case and keeps the initial 0, which updateLanguage
     * turns back into "1", so all of 1..12 survive the round trip. Any other index also sends 0.
     */
    private Preference.OnPreferenceChangeListener mLanguagePreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);
            switch (index) {
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                case 4:
                    value = 3;
                    break;
                case 5:
                    value = 4;
                    break;
                case 6:
                    value = 5;
                    break;
                case 7:
                    value = 6;
                    break;
                case 8:
                    value = 7;
                    break;
                case 9:
                    value = 8;
                    break;
                case 10:
                    value = 9;
                    break;
                case 11:
                    value = 10;
                    break;
                case 12:
                    value = 11;
                    break;
            }
            MessageCenter.getInstance().sendMessageLanguage(value);
            return true;
        }
    };

    /**
     * There are only two outcomes: index 1 sends 0 and every other index sends 2. For example
     * index 2 sends 2, and updateVideoResolution maps byte 2 back to "2".
     */
    private Preference.OnPreferenceChangeListener mVideoResolutionPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                default:
                    value = 2;
                    break;
            }
            MessageCenter.getInstance().sendMessageVideoResolution(value);
            return true;
        }
    };

    /**
     * Index 1..3 becomes 0..2, and other indexes send 0. The device reports this setting as
     * message id 94, which is handled by updateNVDistance.
     */
    private Preference.OnPreferenceChangeListener mNVDistancePreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
            }

            MessageCenter.getInstance().sendMessageNVDistance(value);
            return true;
        }
    };

    /**
     * Index 1..4 becomes 0..3. Other indexes keep the initial 0.
     */
    private Preference.OnPreferenceChangeListener mCyclicRecordPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                case 4:
                    value = 3;
                    break;
            }

            MessageCenter.getInstance().sendMessageVideoCyclicRecord(value);
            return true;
        }
    };

    /**
     * Same shape as the button sound listener: the boolean is sent as it is and accepted.
     */
    private Preference.OnPreferenceChangeListener mVideoSoundPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean isChecked = (boolean) newValue;
            MessageCenter.getInstance().sendMessageVideoSound(isChecked);
            return true;
        }
    };

    /**
     * Index 1..5 becomes 0..4. Any other index sends 2, the byte of index 3.
     */
    private Preference.OnPreferenceChangeListener mExposureCompensationPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                case 4:
                    value = 3;
                    break;
                case 5:
                    value = 4;
                    break;
                default:
                    value = 2;
                    break;
            }
            MessageCenter.getInstance().sendMessageExposureCompensation(value);
            return true;
        }
    };

    /**
     * Index 1..5 becomes 0..4, with 2 as the fallback. This mirrors updatePhotoResolution, so
     * index 4 sends 3 and a report of 3 selects "4" again.
     */
    private Preference.OnPreferenceChangeListener mPhotoResolutionPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                case 4:
                    value = 3;
                    break;
                case 5:
                    value = 4;
                    break;
                default:
                    value = 2;
                    break;
            }
            MessageCenter.getInstance().sendMessagePhotoResolution(value);
            return true;
        }
    };

    /**
     * Index 1..3 becomes 0..2. Any other index sends 1, the byte of index 2.
     */
    private Preference.OnPreferenceChangeListener mPhotoQualityPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                default:
                    value = 1;
                    break;
            }
            MessageCenter.getInstance().sendMessagePhotoQuality(value);
            return true;
        }
    };

    /**
     * This is not a plain shift. Index 1..3 becomes 0..2, but index 4 sends 5 and index 5 sends 6,
     * so bytes 3 and 4 never come from here. Other indexes send 0.
     */
    private Preference.OnPreferenceChangeListener mWhiteBalancePreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            byte value = 0;
            int index = Integer.parseInt((String) newValue);

            switch (index) {
                case 1:
                    value = 0;
                    break;
                case 2:
                    value = 1;
                    break;
                case 3:
                    value = 2;
                    break;
                case 4:
                    value = 5;
                    break;
                case 5:
                    value = 6;
                    break;
            }
            MessageCenter.getInstance().sendMessageWhiteBalance(value);
            return true;
        }
    };

    /**
     * Sends the switch state as a boolean and accepts the change.
     */
    private Preference.OnPreferenceChangeListener mMotionDetectionPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean isChecked = (boolean) newValue;
            MessageCenter.getInstance().sendMessageMotionDetection(isChecked);
            return true;
        }
    };

    /**
     * Attached to the date stamp switch. The device's byte form of this setting comes back through
     * updateDateStamp, where 0 means off and 1 means on.
     */
    private Preference.OnPreferenceChangeListener mDateStampPreferenceChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            boolean isChecked = (boolean) newValue;
            MessageCenter.getInstance().sendMessageDateStamp(isChecked);
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the preference tree from the settings XML here, so that findPreference in
        // onCreateView can find the preferences by key.
        addPreferencesFromResource(R.xml.settings);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must run on this view and before the lookups below. The key strings stay
        // null until PrefsFragment_ViewBinding has set them.
        View view = super.onCreateView(inflater , container , savedInstanceState);
        mUnbinder = ButterKnife.bind(this, view);

        // Once registered, Otto delivers posted TCPMessage events to onReceiveMessage. This is
        // paired with unregister in onDestroyView, so updates stop when the view goes away.
        BusProvider.getBus().register(this);

        // The casts assume the XML declares these keys with these custom types. A missing key
        // returns null, and the setter call then throws. A different preference type throws
        // ClassCastException.
        mAutoShutdownListPreference = (GoListPreference) findPreference(mKeyAutoShutdown);
        mAutoShutdownListPreference.setOnPreferenceChangeListener(mAutoShutdownPreferenceChangeListener);

        mLanguageListPreference = (GoListPreference) findPreference(mKeyLanguage);
        mLanguageListPreference.setOnPreferenceChangeListener(mLanguagePreferenceChangeListener);

        mVideoResolutionListPreference = (GoListPreference) findPreference(mKeyVideoResolution);
        mVideoResolutionListPreference.setOnPreferenceChangeListener(mVideoResolutionPreferenceChangeListener);

        mNVDistanceListPreference = (GoListPreference) findPreference(mKeyNVDistance);
        mNVDistanceListPreference.setOnPreferenceChangeListener(mNVDistancePreferenceChangeListener);

        mPhotoResolutionListPreference = (GoListPreference) findPreference(mKeyPhotoResolution);
        mPhotoResolutionListPreference.setOnPreferenceChangeListener(mPhotoResolutionPreferenceChangeListener);

        mDateStampSwitchPreference = (GoSwitchPreference) findPreference(mKeyDateStamp);
        mDateStampSwitchPreference.setOnPreferenceChangeListener(mDateStampPreferenceChangeListener);

        // Sent last, after the listeners are set and the preference fields are resolved. Any
        // settings the device sends in reply can then be applied by the update methods.
        MessageCenter.getInstance().sendMessageSyncSettings((byte) 0x00);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before teardown keeps bus events away from the preferences while they go
        // away. The unbind after the super call releases the ButterKnife binding.
        BusProvider.getBus().unregister(this);
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Otto calls this for each TCPMessage posted while the fragment is registered. A non-report
     * message is handled as one id with its whole content.
     */
    @Subscribe
    public void onReceiveMessage(TCPMessage tcpMessage) {
        byte id = tcpMessage.getMessageId();
        byte[] content = tcpMessage.getContent();

        // id 2 is a report carrying several (id, value) pairs
        if (id == MessageCenter.MSG_REPORT) {
            processReport(content);
        } else {
            processMessage(id, content);
        }
    }

    /**
     * Consumes the report two bytes at a time, an id and then a one-byte value, handing each pair
     * to processMessage and recursing on the rest. For [5, 1, 7, 0] it handles (5, [1]), then (7,
     * [0]), then stops on the empty rest. A null or empty report, or a lone trailing byte, ends
     * the recursion, so an odd last byte is ignored. The recursion goes one level deeper per pair.
     */
    private void processReport(final byte[] report) {
        if (report != null && report.length > 1) {
            byte id = report[0];
            // This copy is always exactly one byte long, because the length check guarantees at
            // least two bytes.
            byte[] content = Arrays.copyOfRange(report, 1, 2);
            processMessage(id, content);
            processReport(Arrays.copyOfRange(report, 2, report.length));
        }
    }

    /**
     * Routes one id to its update method. Each case reads only content[0] and skips empty content,
     * so a message without a value changes nothing. Ids with no case fall through to default and
     * are ignored.
     */
    private void processMessage(byte id, byte[] content) {
        switch (id) {
            case MessageCenter.MSG_SCREEN_SAVER: // 屏保
                if (content.length > 0) updateScreenSaver(content[0]);
                break;

            case MessageCenter.MSG_AUTO_SHUTDOWN: // 自动关机
                if (content.length > 0) updateAutoShutdown(content[0]);
                break;

            case MessageCenter.MSG_BUTTON_SOUND: // 按键音
                if (content.length > 0) updateButtonSound(content[0]);
                break;

            case MessageCenter.MSG_LANGUAGE: // 语言
                if (content.length > 0) updateLanguage(content[0]);
                break;

            case MessageCenter.MSG_VIDEO_RESOLUTION: // 视频分辨率
                if (content.length > 0) updateVideoResolution(content[0]);
                break;

            case MessageCenter.MSG_VIDEO_SOUND: // 视频声音
                if (content.length > 0) updateVideoSound(content[0]);
                break;

            case MessageCenter.MSG_NV_DISTANCE: // 夜视灵敏度
                if (content.length > 0) updateNVDistance(content[0]);
                break;

            case MessageCenter.MSG_VIDEO_CYCLIC_RECORD: // 视频循环录像
                if (content.length > 0) updateCyclicRecord(content[0]);
                break;

            case MessageCenter.MSG_EXPOSURE_COMPENSATION: // 曝光补偿
                if (content.length > 0) updateExposureCompensation(content[0]);
                break;

            case MessageCenter.MSG_PHOTO_RESOLUTION: // 照片分辨率
                if (content.length > 0) updatePhotoResolution(content[0]);
                break;

            case MessageCenter.MSG_PHOTO_QUALITY: // 照片质量
                if (content.length > 0) updatePhotoQuality(content[0]);
                break;

            case MessageCenter.MSG_WHITE_BALANCE: // 白平衡
                if (content.length > 0) updateWhiteBalance(content[0]);
                break;

            case MessageCenter.MSG_MOTION_DETECTION: // 移动侦测
                if (content.length > 0) updateMotionDetection(content[0]);
                break;

            case MessageCenter.MSG_DATE_STAMP: // 日期标记
                if (content.length > 0) updateDateStamp(content[0]);
                break;

            default:
                break;
        }
    }

    /**
     * Byte 0..4 selects entry value "1".."5", and any other byte leaves the selection as it is.
     * ListPreference.setValue stores the value without calling the change listener, so this does
     * not send the setting back to the device.
     */
    private void updateAutoShutdown(byte value) {
        switch (value) {
            case 0:
                mAutoShutdownListPreference.setValue("1");
                break;
            case 1:
                mAutoShutdownListPreference.setValue("2");
                break;
            case 2:
                mAutoShutdownListPreference.setValue("3");
                break;
            case 3:
                mAutoShutdownListPreference.setValue("4");
                break;
            case 4:
                mAutoShutdownListPreference.setValue("5");
                break;
        }
    }

    private void updateScreenSaver(byte value) {

    }

    private void updateButtonSound(byte value) {

    }

    /**
     * Byte 0..11 selects "1".."12". For example, byte 3 selects "4", which the language listener
     * would send back as 3. Other bytes are ignored.
     */
    private void updateLanguage(byte value) {
        switch (value) {
            case 0:
                mLanguageListPreference.setValue("1");
                break;
            case 1:
                mLanguageListPreference.setValue("2");
                break;
            case 2:
                mLanguageListPreference.setValue("3");
                break;
            case 3:
                mLanguageListPreference.setValue("4");
                break;
            case 4:
                mLanguageListPreference.setValue("5");
                break;
            case 5:
                mLanguageListPreference.setValue("6");
                break;
            case 6:
                mLanguageListPreference.setValue("7");
                break;
            case 7:
                mLanguageListPreference.setValue("8");
                break;
            case 8:
                mLanguageListPreference.setValue("9");
                break;
            case 9:
                mLanguageListPreference.setValue("10");
                break;
            case 10:
                mLanguageListPreference.setValue("11");
                break;
            case 11:
                mLanguageListPreference.setValue("12");
                break;
        }
    }

    /**
     * Byte 0 selects "1", and both 1 and 2 select "2". Any other byte leaves the choice unchanged.
     */
    private void updateVideoResolution(byte value) {
        switch (value) {
            case 0:
                mVideoResolutionListPreference.setValue("1");
                break;
            case 1:
                mVideoResolutionListPreference.setValue("2");
                break;
            case 2:
                mVideoResolutionListPreference.setValue("2");
                break;
        }
    }

    private void updateVideoSound(byte value) {

    }

    /**
     * Byte 0..2 selects "1".."3", the inverse of the night vision distance listener. Other bytes
     * are ignored.
     */
    private void updateNVDistance(byte value) {
        switch (value) {
            case 0:
                mNVDistanceListPreference.setValue("1");
                break;
            case 1:
                mNVDistanceListPreference.setValue("2");
                break;
            case 2:
                mNVDistanceListPreference.setValue("3");
                break;
        }
    }

    private void updateCyclicRecord(byte value) {

    }

    private void updateExposureCompensation(byte value) {

    }

    /**
     * Byte 0..4 selects "1".."5". Any other byte changes nothing.
     */
    private void updatePhotoResolution(byte value) {
        switch (value) {
            case 0:
                mPhotoResolutionListPreference.setValue("1");
                break;
            case 1:
                mPhotoResolutionListPreference.setValue("2");
                break;
            case 2:
                mPhotoResolutionListPreference.setValue("3");
                break;
            case 3:
                mPhotoResolutionListPreference.setValue("4");
                break;
            case 4:
                mPhotoResolutionListPreference.setValue("5");
                break;
        }
    }

    private void updatePhotoQuality(byte value) {

    }

    private void updateWhiteBalance(byte value) {

    }

    private void updateMotionDetection(byte value) {

    }

    /**
     * Byte 0 turns the switch off and 1 turns it on. Other bytes leave it unchanged. setChecked
     * does not go through the change listener, so no date stamp message is sent back.
     */
    private void updateDateStamp(byte value) {
        switch (value) {
            case 0:
                mDateStampSwitchPreference.setChecked(false);
                break;
            case 1:
                mDateStampSwitchPreference.setChecked(true);
                break;
        }
    }

}

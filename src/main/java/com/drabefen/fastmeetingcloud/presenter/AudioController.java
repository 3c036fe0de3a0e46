/*
 * Runs an echo-delay detection through AudioModel, uploads the measured delay, and keeps a static
 * play-mute flag. detectEcho skips detection when a wired or Bluetooth headset is connected.
 * Otherwise it saves the music stream volume and the mic mute state, lowers the stream to 30% of
 * its maximum, mutes the mic, and starts detection with a reused callback. The callback uploads
 * the delay on success and restores the saved volume and mute state when the detection file ends.
 * It releases the audio device once both a result and the file end have arrived. changeMuteState
 * flips the static flag and pushes a play volume of 0 or 50 to AudioModel.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.util.MD5Utils;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.interfaces.AudioDevice;
import com.drabefen.nativeapi.interfaces.AudioDeviceNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.io.File;

public class AudioController {

    AudioModel audioModel;
    Context context = null;

    AudioEchoCallBack audioEchoCallBack = null;

    /**
     * Stream volume saved by detectEcho before it is lowered; the callback writes it back only on
     * the file-end report (2).
     */
    int volume = 0;

    /**
     * Mic mute state saved before detection forces mute, and restored on the file-end report.
     */
    boolean audioMute = false;

    private final static String TAG = "AudioEcho";

    private final static String detectFileName = "54.pcm";
    private final static double detectVolume = 0.3;
    /**
     * Static play-mute flag shared by every instance; it is separate from audioMute, which only
     * tracks the mic around a detection.
     */
    private static boolean isMute;

    public AudioController(Context context){
        this.audioModel = AudioModel.getInstance();
        this.context = context;
        // Each AudioParam in this class is reset with setNullInt before its fields are set, and
        // each sets aec to 1.
        AudioParam audioParam = new AudioParam();
        audioParam.setNullInt();
        audioParam.aec = 1;
        AudioModel.getInstance().setAudioParamPolicy(audioParam);
    }

    public static boolean isMute() {

        return isMute;
    }

    /**
     * Only records the flag; unlike changeMuteState, it sends nothing to AudioModel.
     */
    public static void setIsMute(boolean isMute) {
        AudioController.isMute = isMute;
    }

    public static void changeMuteState() {
        isMute = !isMute;
        AudioParam audioParam = new AudioParam();
        // The two branches differ only in playVolume: 0 when now muted, 50 when now unmuted.
        if (isMute){
            audioParam.setNullInt();
            audioParam.aec = 1;
            audioParam.playVolume = 0;
            AudioModel.getInstance().setCurAudioParam(audioParam);
        }else{
            audioParam.setNullInt();
            audioParam.aec = 1;
            audioParam.playVolume = 50;
            AudioModel.getInstance().setCurAudioParam(audioParam);
        }
    }

    public void detectEcho(){
        // Without a context no AudioManager can be obtained, so detection does nothing.
        if (context == null) return;
        //检测是否连接了耳机，如果插入了有线耳机或蓝牙耳机，不进行镜射回音检测
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            return;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter is null on devices without Bluetooth, and a disabled adapter cannot
        // have a headset connected, so both cases fall through to detection.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            int bluetoothState = bluetoothAdapter
                    .getProfileConnectionState(BluetoothHeadset.HEADSET);
            if (bluetoothState == BluetoothAdapter.STATE_CONNECTED) { //判断是否有链接
                return;
            }
        }
        //检测时需将会议音量调为最大音量的30%
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: with a maximum music volume of 15 the stream is set to (int)(0.3 * 15) = 4; the
        // earlier level is already kept in volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (detectVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);

        //检测时将麦克风静音
        audioMute = ConfDataContainer.getInstance().isAudioMute();
        ConfDataContainer.getInstance().setAudioMute(true);
        startDetect();
    }

    private void startDetect(){
        // The callback is created once and reused by later detections; destroyObj clears its
        // canDestroyObj state when it releases the device.
        if (audioEchoCallBack == null){
            audioEchoCallBack = new AudioEchoCallBack();
        }
        // Detection folder under the external storage root; the file name comes from
        // detectFileName.
        String detectFileFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fsmeeting" + File.separator + "cache";
        audioModel.startDetectAudioEcho(context, detectFileFolderPath, detectFileName, audioEchoCallBack);
    }

    /**
     * Signs the report with an upper-case MD5 of fields from AudioEchoInfo followed by the
     * timestamp; the same timestamp value is stored in the report, and the delay is sent as a
     * decimal string.
     */
    private void uploadAudioEcho(int delayTime){
        AudioEchoInfo audioEchoInfo = new AudioEchoInfo();
        long timestamp = System.currentTimeMillis();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(audioEchoInfo.getAppkey());
        stringBuilder.append(audioEchoInfo.getAppkey());
        stringBuilder.append(audioEchoInfo.getVersion());
        stringBuilder.append(timestamp);
        String sign = MD5Utils.caclMd5(stringBuilder.toString()).toUpperCase();
        audioEchoInfo.setSign(sign);
        audioEchoInfo.setEchoDelay(delayTime + "");
        audioEchoInfo.setTimestamp(timestamp);
        new AnalysisRequest().uploadAudioEcho(audioEchoInfo);
    }

    class AudioEchoCallBack implements AudioDeviceNotify {
        boolean canDestroyObj = false;
        @Override
        public void handleDelayDetectCallBack(int res,int time) {
            switch (res){
            case 1: // 检测成功
                uploadAudioEcho(time);
                Logger.info(TAG , "delay "+ time +"ms");
                destroyObj();
                break;
            case 0: // 检测失败
                Logger.info(TAG , "detect failed");
                destroyObj();
                break;
            // Only this case restores the saved volume and mic mute; success (1) and failure (0)
            // leave them unchanged.
            case 2: // 检测文件播放结束
                Logger.info(TAG , "detect file end");
                //更改回会议音量
                AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                //更改回静音状态
                ConfDataContainer.getInstance().setAudioMute(audioMute);
                destroyObj();
                break;
            default:
                break;
            }
        }

        /**
         * Releases the audio device only on the second call. A detection reports a result (1 or 0)
         * and a file end (2), and the device is freed only after both have arrived, in either
         * order. Releasing clears the flag for the next detection.
         */
        private void destroyObj(){
            if (canDestroyObj){
                AudioDevice.getInstance().release();
                canDestroyObj = false;
            }else
            {
                canDestroyObj = true;
            }
        }
    }

}

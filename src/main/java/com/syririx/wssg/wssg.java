/*
 * Hosts the cocos2d-x Lua engine and attaches push registration, speech recognition, battery
 * monitoring, a game SDK's lifecycle hooks and a chained run of runtime permission requests. Voice
 * capture runs in three steps. startSpeak opens the target file, resets the buffers and starts
 * listening on the UI thread. The recognizer's onVolumeChanged callback then appends raw audio
 * into mMp3Buffer. finishSpeak stops listening, encodes the buffered PCM through Lame into the
 * file, and reports the outcome to native code. Recognized text builds up in mResult and goes to
 * native code through RecorderVoiceHelper.nativeReceiveEvent when the last result arrives.
 */
package com.syririx.wssg;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.app.yjy.game.MiYuGame;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class wssg extends Cocos2dxActivity {
    static {
        // Runs once when the class loads, before any instance exists, so the native library is in
        // place before the engine starts.
        System.loadLibrary("cocos2dlua");
    }

    private MyReceiver myReceiver;
    private PushAgent mPushAgent;

    public final static String UPDATE_STATUS_ACTION = "com.syririx.wssg.action.UPDATE_STATUS";
    /**
     * This takes SdkHelper's simple name, not this class's, and it is the page name passed to
     * FlowerCollector in onResume and onPause.
     */
    public final static String TAG = SdkHelper.class.getSimpleName();

    private Dialog dialog;

    private SpeechRecognizer mIat;
    private boolean mSpeaking = false;
    private String mEngineType = "cloud";

    /**
     * A new buffer is made on every startSpeak, and onResult appends each partial result to it.
     */
    StringBuffer mResult;
    /**
     * 1207200 bytes of 16-bit mono PCM at the 8000 Hz set in setParam is 1207200 / 16000 ≈ 75
     * seconds of audio. onVolumeChanged appends into this buffer until it is full, so a longer
     * recording keeps its first 75 seconds.
     */
    int         mMp3BufferLen = 1207200;
    /**
     * Counts the valid bytes in mMp3Buffer. startSpeak resets it to 0, onVolumeChanged grows it,
     * and it never passes mMp3BufferLen.
     */
    int         mMp3Len = 0;
    byte[]      mMp3Buffer = new byte[mMp3BufferLen];
    /**
     * Holds the encoder output. Its length is passed as the capacity to both Lame.encode and
     * Lame.flush.
     */
    byte[]      mMp3Decode = new byte[mMp3BufferLen];
    /**
     * Open from a successful startSpeak until finishSpeak. While it is null, finishSpeak skips
     * encoding.
     */
    FileOutputStream mOutputFile = null;

    // 监听手机电量
    private BroadcastReceiver mBatteryLevelRcvr = null;
    private IntentFilter mBatteryLevelFilter = null;
    /**
     * Last raw "level" extra received; stays 0 until the first battery broadcast arrives.
     */
    private int mBatteryLevel = 0;

    private boolean mIsInitSDK = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UPDATE_STATUS_ACTION);
        // The push callback broadcasts UPDATE_STATUS_ACTION on both success and failure, and this
        // receiver catches it.
        registerReceiver(this.myReceiver, filter);

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.e("UmengApplication", "device token: " + deviceToken);
                wssg.this.sendBroadcast(new Intent(wssg.UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("UmengApplication", "register failed: " + s + " " + s1);
                wssg.this.sendBroadcast(new Intent(wssg.UPDATE_STATUS_ACTION));
            }
        });
        mPushAgent.onAppStart();

        // 语音
        SpeechUtility.createUtility(this, "appid=<IFLYTEK_APP_ID>");
        // onCreate runs on the UI thread, so runOnUiThread runs this at once and mIat is set
        // before onCreate continues. createUtility has to come before this line.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIat = SpeechRecognizer.createRecognizer(wssg.this, mInitListener);
            }
        });

        // 监听手机电量
        monitorBatteryState();

        // The logout callback forwards the result to native code.
        MiYuGame.onCreate(getContext(), new MiYuGameLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                SdkHelper.nativeLogoutResult();
            }
        });
        MiYuGame.splash(getContext() ,true);
        // Starts the permission chain with request code 1, and onRequestPermissionsResult moves it
        // forward.
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,1);
    }


	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 依次申请后续权限
		switch (requestCode){
            // Each code asks for the next permission: 1 storage, 2 audio, 3 contacts, 4 phone
            // state. Code 4 falls through the switch and ends the chain. grantResults is never
            // checked, so a denial still moves on to the next request.
            case 1 :
                requestPermissions(Manifest.permission.RECORD_AUDIO,2);
                break;
            case 2 :
                requestPermissions(Manifest.permission.WRITE_CONTACTS,3);
                break;
            case 3 :
                requestPermissions(Manifest.permission.READ_PHONE_STATE, 4);
                break;
        }

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Below API 23 nothing is requested, since permissions are granted at install. An already
	 * granted permission is skipped without a request, and the next one is asked for at once.
	 */
	@TargetApi(23) void requestPermissions(String pName,int requestCode){
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionState = checkSelfPermission(pName);
			if(permissionState!= PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[]{pName},requestCode);
			} else {
				// For an already granted permission, calling the callback directly keeps the chain
				// going. For example, if RECORD_AUDIO is granted, code 2 leads straight to the
				// WRITE_CONTACTS request.
				onRequestPermissionsResult(requestCode, new String[]{pName}, new int[]{PackageManager.PERMISSION_GRANTED});
			}
		}
	}

    @Override
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new LuaGLSurfaceView(this);
    }

    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Teardown unregisters both receivers that onCreate registered and releases the recognizer.
     */
    @Override
    protected void onDestroy() {
        //释放sdk
        MiYuGame.onDestroy(this);
        super.onDestroy();

        unregisterReceiver(mBatteryLevelRcvr);
        unregisterReceiver(myReceiver);

        mIat.cancel();
        mIat.destroy();
    }

    @Override
    protected void onResume() {
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(TAG);
        MiYuGame.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(this);

        // Pausing mid-recording finishes it, so the buffered audio is encoded, the file is closed
        // and SPEAK_STOP or SPEAK_ERROR goes to native code.
        if (mSpeaking) {
            finishSpeak();
        }

        MiYuGame.onPause(this);

        super.onPause();
    }

    /**
     * Posting to the UI thread lets recognizer callbacks and native callers show toasts from any
     * thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(wssg.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStop() {
        MiYuGame.onStop(this);
        super.onStop();
    }

    @Override
    protected void onStart() {
        MiYuGame.onStart(this);
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        MiYuGame.onNewIntent(intent, this);
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MiYuGame.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        MiYuGame.onBackPressed(this);
        super.onBackPressed();
    }

    public void doExit() {
        runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(wssg.this);
                builder.setTitle("是否退出游戏");
                builder.setPositiveButton("残忍退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes the activity, runs its teardown and then kills the
                        // process.
                        dialog.dismiss();
                        wssg.this.finish();
                        wssg.this.onDestroy();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                builder.setNegativeButton("再玩玩", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Keeps a reference to the most recently shown exit dialog.
                dialog = builder.create();
                dialog.show();
            }
        });
    }

    // 带sdk回调的录音
    public void startSpeak(final String filename) {
        // A second start while recording reports SPEAK_ERROR and leaves the current recording
        // untouched.
        if (mSpeaking) {
            showToast("正在说话！！");
            RecorderVoiceHelper.nativeReceiveEvent(RecorderVoiceCode.SPEAK_ERROR, "正在说话！！");
            return;
        }

        // Closes a file left open by an earlier start before a new one is opened.
        if (mOutputFile != null) {
            try {
                mOutputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOutputFile = null;
        }

        try {
            mOutputFile = new FileOutputStream(new File(filename));
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, SPEAK_ERROR is sent but recording still starts with
            // mOutputFile null. The later finishSpeak then skips encoding and reports SPEAK_STOP.
            RecorderVoiceHelper.nativeReceiveEvent(RecorderVoiceCode.SPEAK_ERROR, "");
        }

        mMp3Len = 0;
        mResult = new StringBuffer();
        // The flag is set before listening starts, so onVolumeChanged keeps the first audio
        // chunks.
        mSpeaking = true;

        FlowerCollector.onEvent(this, "iat_recognize");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Parameters are reset and applied on every start, just before startListening.
                setParam();
                mIat.startListening(mRecognizerListener);
            }
        });

        // SPEAK_START is sent right away, possibly before the runnable above has run.
        RecorderVoiceHelper.nativeReceiveEvent(RecorderVoiceCode.SPEAK_START, "");
    }

    // 说话录制完毕
    public void finishSpeak() {
        // The flag is cleared first so onVolumeChanged stops appending while stopListening is
        // still pending on the UI thread.
        mSpeaking = false;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIat.stopListening();
            }
        });

        if (mOutputFile != null) {
            // The encoder is set up again for each recording and closed at the end. The 8000
            // values match the sample_rate set in setParam.
            Lame.init(8000, 1, 8000, 16, 7);
            // The byte count is halved to get 16-bit samples. For example, 16000 bytes become 8000
            // samples, and an odd trailing byte is dropped.
            short[] buffer = byteArray2ShortArray(mMp3Buffer, mMp3Len / 2);
            // result is the number of encoded bytes placed in mMp3Decode, and that many bytes are
            // written to the file.
            int result = Lame.encode(buffer, buffer.length, mMp3Decode, mMp3BufferLen);
            boolean bError = false;
            try {
                mOutputFile.write(mMp3Decode, 0, result);
            } catch (IOException e) {
                e.printStackTrace();
                bError = true;
            }

            // Flush returns the encoder's remaining bytes. A negative value counts as an error,
            // and zero means there is nothing left to write.
            result = Lame.flush(mMp3Decode, mMp3BufferLen);
            if (result < 0) {
                bError = true;
            } else if (result != 0) {
                try {
                    mOutputFile.write(mMp3Decode, 0, result);
                } catch (IOException e) {
                    bError = true;
                }
            }

            try {
                mOutputFile.close();
            } catch (IOException e) {
                e.printStackTrace();
                bError = true;
            }
            Lame.close();

            // On any write, flush or close failure, native code gets SPEAK_ERROR instead of
            // SPEAK_STOP. The file and encoder are already closed at this point.
            if (bError) {
                mOutputFile = null;
                RecorderVoiceHelper.nativeReceiveEvent(RecorderVoiceCode.SPEAK_ERROR, "");
                return;
            }
        }

        mOutputFile = null;
        RecorderVoiceHelper.nativeReceiveEvent(RecorderVoiceCode.SPEAK_STOP, "");
    }

    // 录音数据回调函数
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            if (mSpeaking) {
                // The copy is clamped to the space left. For example, with 1207000 bytes used and
                // a 1280-byte chunk, only 200 bytes are copied, and once the buffer is full
                // nothing more is copied.
                int length = Math.min(bytes.length, mMp3BufferLen - mMp3Len);
                System.arraycopy(bytes, 0, mMp3Buffer, mMp3Len, length);
                mMp3Len += length;
            }
        }

        @Override
        public void onBeginOfSpeech() {
            showToast("开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            showToast("结束说话");
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Partial results are joined in order, and only the isLast call sends the combined
            // text to native code.
            mResult.append(recognizerResult.getResultString());
            if (isLast) {
                RecorderVoiceHelper.nativeReceiveEvent(RecorderVoiceCode.RESULT_SUCCESS, mResult.toString());
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            showToast(speechError.getPlainDescription(true));
            // Native code gets RESULT_ERROR with empty text, and only the toast shows the error
            // description.
            RecorderVoiceHelper.nativeReceiveEvent(RecorderVoiceCode.RESULT_ERROR, "");
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    // 录音格式转换
    private short[] byteArray2ShortArray(byte[] data, int items) {
        short[] retVal = new short[items];
        for (int i = 0; i < retVal.length; i++)
            retVal[i] = (short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] & 0xff) << 8);

        return retVal;
    }

    // 语音云端设置
    public void setParam() {
        //清空参数
        mIat.setParameter("params", null);
        // 设置采样率
        mIat.setParameter("sample_rate", "8000");
        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", "plain");

        mIat.setParameter("language", "zh_cn");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "4000");

        // 返回结果带标点
        mIat.setParameter("asr_ptt", "1");
    }

    // 语音初始化回调函数
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Code 0 means initialization succeeded, and any other code is shown with its number.
            if (code != 0) {
                showToast("语音初始化失败，错误码：" + code);
            }
        }
    };

    // 监听手机电量
    private void monitorBatteryState()
    {
        mBatteryLevelRcvr = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
                {
                    // The raw level extra is stored as is, without dividing by the battery scale
                    // extra.
                    mBatteryLevel = intent.getIntExtra("level", 0);
                }
            }
        };
        mBatteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once
        // instead of waiting for a change.
        registerReceiver(mBatteryLevelRcvr, mBatteryLevelFilter);
    }
    public final int getBatteryLevel()
    {
        return mBatteryLevel;
    }

    public void setSpeechTip(String tips) {

    }

    public void restartApplication(){
        // Relaunches through the launcher intent. FLAG_ACTIVITY_CLEAR_TOP removes any activities
        // above an existing instance of that activity.
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}

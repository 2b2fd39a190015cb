// Stand-in for the speech SDK's recognizer (cloud speech recognition is not rebuilt): it records
// 16-bit mono PCM from the microphone at the "sample_rate" parameter and hands each chunk to the
// listener; the recognized text is what a test's own call said, else a no-speech error.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int ERROR_NO_SPEECH = 1;

    private static String speech;

    private final Map<String, String> params = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean recording;
    private Thread thread;
    private RecognizerListener listener;

    /** A test's own call: the text recognized in the next recording. */
    public static void say(String text) {
        speech = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        initListener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener recognizerListener) {
        halt();
        listener = recognizerListener;
        final int rate = Integer.parseInt(params.getOrDefault("sample_rate", "16000"));
        final byte[] chunk = new byte[rate / 5]; // 100 ms of 16-bit samples
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(chunk.length * 2,
                AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        listener.onBeginOfSpeech();
        record.startRecording();
        recording = true;
        thread = new Thread(() -> {
            long start = System.nanoTime();
            long total = 0;
            while (recording) {
                int n = record.read(chunk, 0, chunk.length);
                if (n <= 0) {
                    break;
                }
                final byte[] data = Arrays.copyOf(chunk, n);
                final int volume = volume(data);
                mainHandler.post(() -> recognizerListener.onVolumeChanged(volume, data));
                total += n;
                long wait = total * 1000 / (2L * rate) - (System.nanoTime() - start) / 1000000;
                if (wait > 0) {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            record.stop();
            record.release();
        });
        thread.start();
        return 0;
    }

    /** 0 to 30, from the mean amplitude of the chunk. */
    private static int volume(byte[] data) {
        long sum = 0;
        for (int i = 0; i + 1 < data.length; i += 2) {
            sum += Math.abs((short) ((data[i] & 0xff) | data[i + 1] << 8));
        }
        return data.length < 2 ? 0 : (int) (sum * 30 / (data.length / 2) / 32768);
    }

    public void stopListening() {
        if (!halt()) {
            return;
        }
        listener.onEndOfSpeech();
        if (speech != null) {
            listener.onResult(new RecognizerResult(speech), true);
            speech = null;
        } else {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "no speech was recognized"));
        }
    }

    public void cancel() {
        halt();
    }

    public boolean destroy() {
        halt();
        return true;
    }

    private boolean halt() {
        if (thread == null) {
            return false;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        return true;
    }
}

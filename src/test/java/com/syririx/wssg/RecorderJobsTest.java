/*
 * Records voice through RecorderVoiceHelper's static calls while Robolectric's AudioRecord shadow
 * feeds a steady tone and SpeechRecognizer paces reading in real time, then checks the engine
 * events logged, the MP3 file written and the activity's byte counts. startApp prepares the voice
 * folder and the tone and resets the scripted text; record() lets wall-clock time pass while
 * running what the recognizer's thread posts to the main thread. Events are matched by number: 0
 * opens a recording, 1 closes it, 4 carries recognized text, 3 a recognition error and 2 a refused
 * start or unwritable file.
 */
package com.syririx.wssg;

import static com.syririx.wssg.AppStartTest.logs;
import static org.cocos2dx.lib.ShadowSdkHelper.ENGINE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Voice messages recorded through RecorderVoiceHelper as the engine calls it on the started app. */
@RunWith(RobolectricTestRunner.class)
public class RecorderJobsTest {
    private wssg activity;
    private String dir;

    @Before
    public void startApp() throws Exception {
        activity = AppStartTest.start();
        dir = activity.getFilesDir() + "/voice";
        RecorderVoiceHelper.createMp3Dir(dir);
        // The microphone hears a 440 Hz tone, as 16-bit samples at the recognizer's sample rate.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads so the tone runs on without a break between chunks.
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // Amplitude 8000 of the 32767 a short can hold; the low byte goes first, as
                    // 16-bit PCM is little-endian.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / record.getSampleRate()));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                // Only whole samples are reported read, so an odd size leaves its last byte out.
                return size & ~1;
            }
        });
        // The scripted text is static and would carry over from an earlier test; null makes the
        // next stop report no speech.
        SpeechRecognizer.say(null);
        ShadowLog.clear();
    }

    /** Lets the recording run for the given time, handing its chunks to the main thread. */
    private static void record(long millis) throws InterruptedException {
        // The recognizer's thread reads in real time, so only waiting lets audio build up; idling
        // every 10 ms runs the chunks it posts to the main looper.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> events() {
        return logs(ENGINE);
    }

    @Test
    public void recordingIsEncodedToMp3AndRecognized() throws Exception {
        SpeechRecognizer.say("你好");
        RecorderVoiceHelper.start(dir + "/a.mp3");
        record(1000);
        RecorderVoiceHelper.stop();

        assertEquals(List.of("nativeReceiveEvent(0, )", "nativeReceiveEvent(4, 你好)", "nativeReceiveEvent(1, )"),
                events());
        byte[] mp3 = Files.readAllBytes(new File(dir, "a.mp3").toPath());
        // An MP3 frame starts with eleven set sync bits: all of the first byte and the top three
        // bits of the second.
        assertEquals(0xFF, mp3[0] & 0xFF);
        assertEquals(0xE0, mp3[1] & 0xE0);
        // 16 kbit/s are 2000 bytes for each second recorded (16000 bytes of PCM at 8000 Hz), give or take
        // the encoder's few frames of 144 bytes.
        double seconds = activity.mMp3Len / 16000.0;
        // Leaves up to a fifth of the second for start-up before the first chunk arrives.
        assertTrue(seconds > 0.8);
        assertEquals(2000 * seconds, mp3.length, 3 * 144);
    }

    @Test
    public void secondStartIsRefusedWhileRecording() throws Exception {
        RecorderVoiceHelper.start(dir + "/a.mp3");
        record(200);
        // A start while recording is refused with a toast, and the first recording goes on.
        RecorderVoiceHelper.start(dir + "/b.mp3");
        assertEquals("正在说话！！", ShadowToast.getTextOfLatestToast());
        record(200);
        RecorderVoiceHelper.stop();

        assertEquals("nativeReceiveEvent(2, 正在说话！！)", events().get(1));
        assertEquals("nativeReceiveEvent(1, )", events().get(events().size() - 1));
        assertTrue(new File(dir, "a.mp3").length() > 0);
        // The refused file is never created.
        assertFalse(new File(dir, "b.mp3").exists());
    }

    @Test
    public void recordingPastTheBufferKeepsWhatFits() throws Exception {
        RecorderVoiceHelper.start(dir + "/a.mp3");
        // As if the recording had run for 75 seconds already.
        activity.mMp3Len = activity.mMp3BufferLen - 100;
        // 300 ms adds about 4800 bytes at 16000 bytes a second, far past the 100 left, so the
        // count must stop exactly at the buffer length.
        record(300);
        RecorderVoiceHelper.stop();

        assertEquals(activity.mMp3BufferLen, activity.mMp3Len);
        assertEquals("nativeReceiveEvent(1, )", events().get(events().size() - 1));
    }

    @Test
    public void unwritableFileStillRecordsButWritesNothing() throws Exception {
        RecorderVoiceHelper.start(dir + "/missing/a.mp3");
        record(200);
        RecorderVoiceHelper.stop();

        // The unwritable path reports 2 before recording begins, yet the recording still reports 0
        // and ends with 1.
        assertEquals(List.of("nativeReceiveEvent(2, )", "nativeReceiveEvent(0, )"), events().subList(0, 2));
        assertEquals("nativeReceiveEvent(1, )", events().get(events().size() - 1));
        assertFalse(new File(dir, "missing/a.mp3").exists());
    }

    @Test
    public void unrecognizedSpeechShowsTheError() throws Exception {
        RecorderVoiceHelper.start(dir + "/a.mp3");
        record(200);
        RecorderVoiceHelper.stop();

        assertTrue(events().contains("nativeReceiveEvent(3, )"));
        // No text was scripted, so the recognizer's no-speech error is toasted.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no speech"));
    }

    @Test
    public void leavingTheScreenFinishesTheRecording() throws Exception {
        RecorderVoiceHelper.start(dir + "/a.mp3");
        record(200);
        // onPause ends the recording by itself, without stop().
        activity.onPause();

        assertEquals("nativeReceiveEvent(1, )", events().get(events().size() - 1));
        assertTrue(new File(dir, "a.mp3").length() > 0);
    }

    @Test
    public void filesAreClearedAndChunksJoined() throws Exception {
        assertTrue(new File(dir, "old.mp3").createNewFile());
        RecorderVoiceHelper.clearMp3Files(dir);
        assertEquals(0, new File(dir).list().length);

        // encodeByte joins the chunks in list order; an empty list gives an empty array.
        byte[] joined = new RecorderVoiceHelper().encodeByte(List.of(new byte[] {1, 2, 3}, new byte[] {4, 5, 6, 7, 8}));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, joined);
        assertEquals(0, new RecorderVoiceHelper().encodeByte(List.of()).length);
    }
}

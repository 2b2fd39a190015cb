// Stand-in for LAME's natives in the engine library cocos2dlua: Robolectric routes Lame's natives here
// (robolectric.properties), and the encoding is done by jump3r's LameEncoder, a Java port of LAME.
package org.cocos2dx.lib;

import com.syririx.wssg.Lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Lame.class)
public class ShadowLame {
    private static LameEncoder encoder;

    @Implementation
    public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        encoder = new LameEncoder(new AudioFormat(inSamplerate, 16, outChannel, true, false), outBitrate,
                outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_AUTO, quality, false);
    }

    /**
     * Both encode and flush ignore mp3bufSize, while LAME limits what it writes to that size.
     */
    @Implementation
    public static int encode(short[] buffer_l, int samples, byte[] mp3buf, int mp3bufSize) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            pcm[2 * i] = (byte) buffer_l[i];
            pcm[2 * i + 1] = (byte) (buffer_l[i] >> 8);
        }
        return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
    }

    @Implementation
    public static int flush(byte[] mp3buf, int mp3bufSize) {
        return encoder.encodeFinish(mp3buf);
    }

    @Implementation
    public static void close() {
        encoder.close();
        encoder = null;
    }
}

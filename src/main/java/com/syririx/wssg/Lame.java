/*
 * Declares native encoder entry points that take 16-bit PCM sample buffers and write into
 * caller-supplied byte buffers; the four-argument init fixes quality at 8.
 */
package com.syririx.wssg;

public class Lame {
	public static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate){
		Lame.init(inSamplerate, outChannel, outSamplerate, outBitrate, 8);
	}

	public static native void init(int inSamplerate, int outChannel,
			int outSamplerate, int outBitrate, int quality);

	public static native int encode(short[] buffer_l, int samples, byte[] mp3buf, int mp3bufSize);

	public static native int flush(byte[] mp3buf, int mp3bufSize);

	public static native void close();
}

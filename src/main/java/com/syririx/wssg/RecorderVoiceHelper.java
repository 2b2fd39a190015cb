/*
 * Forwards recording start, stop and tip text to the wssg instance returned by wssg.getContext(),
 * and creates or empties a directory of MP3 files.
 */
package com.syririx.wssg;

import java.io.File;
import java.util.List;

public class RecorderVoiceHelper{
	static native void nativeReceiveEvent(int code, String params);
	
	public static void start(String filename) {
		wssg m_pWssg = (wssg)wssg.getContext();
		m_pWssg.startSpeak(filename);
	}

	public static void stop(){
		wssg m_pWssg = (wssg)wssg.getContext();
		m_pWssg.finishSpeak();
	}
	
	public static void setSpeechTip(String tips){
		wssg m_pWssg = (wssg)wssg.getContext();
		m_pWssg.setSpeechTip(tips);
	}
	
	/**
	 * Deletes each direct child; the delete results are ignored, so a non-empty subdirectory stays
	 * without any error.
	 */
	public static void clearMp3Files(String path){
		File dir = new File(path);
		if(dir.exists() && dir.isDirectory()){
			File fileList[] = dir.listFiles();
			for(int i=0;i<fileList.length;i++){
				fileList[i].delete();
			}        
		}
	}
	
	public static void createMp3Dir(String path){
		File dir = new File(path);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}
	
	/**
	 * Joins the chunks in list order. The first pass sums their lengths; the second copies each
	 * chunk at a running offset, e.g. chunks of 3 and 5 bytes give 8 bytes, with the second chunk
	 * starting at index 3.
	 */
	public byte[] encodeByte(List<byte[]> b){
		int len_Sum = 0;
		for(byte[] btmp : b){
			len_Sum += btmp.length;
		}
		byte[] ret = new byte[len_Sum];
		int destPos = 0;
		for(byte[] btmp : b){
			System.arraycopy(btmp, 0, ret, destPos, btmp.length);
			destPos += btmp.length;
		}
		return ret;
	}
}

package com.syririx.wssg;

public class RecorderVoiceCode {
	// 开始结果
	public static  int START_SUCCESS 	= 0;
	/**
	 * The start codes are not final and can be reassigned at runtime.
	 */
	public static  int START_PREPARE_ERROR 	= 1;
	
	// 停止结果
	public static  final int SPEAK_START 	= 0;
	/**
	 * Stop results reuse the same numbers as start results. SPEAK_START and START_SUCCESS are both
	 * 0.
	 */
	public static  final int SPEAK_STOP 	    = 1;
	public static  final int SPEAK_ERROR 	= 2;
	public static  final int RESULT_ERROR 	= 3;
	public static  final int RESULT_SUCCESS = 4;
	
	public static  final int EVENT_ERROR    = 11;  // 错误类型
}

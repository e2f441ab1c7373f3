/*
 * Static wrapper over `android.util.Log` with a global on/off switch, a minimum level, and an
 * option to tag each message with the caller's file name and line number. The three settings are
 * static fields shared by every caller. `enableLog` replaces them together, and each logging
 * method rechecks them on every call.
 */
package vv.cc.tt.trace;

import android.util.Log;

public final class Trace {
	
	public enum LogLevel {
		VERBOSE,
		DEBUG,
		INFO,
		WARNING,
		ERROR,
		/**
		 * `NONE` has the highest ordinal and no method logs at it, so a threshold of `NONE`
		 * suppresses every message.
		 */
		NONE
	}
	
	private static boolean sbLog = true;
	
	private static boolean sFileLine = true;
	
	private static LogLevel sLevel = LogLevel.VERBOSE;
	
	public static void enableLog(boolean bLog, boolean fileLine, LogLevel level){
		
		sbLog = bLog;
		sFileLine = fileLine;
		sLevel = level;
	}
	
	/**
	 * True when `level` is at or above the threshold. For example, with the threshold at
	 * `WARNING`, `ERROR` passes and `DEBUG` does not.
	 */
	public static boolean needLogout(LogLevel level){
		
		return sLevel.ordinal() <= level.ordinal();
	}
	
	public static void v(String value){
		
		if( !sbLog || !needLogout(LogLevel.VERBOSE))
			return;
		// A single-space tag is used when file and line tagging is off.
		String tag = " ";
		if(sFileLine){
			// Index 0 of a fresh exception's stack trace is this method and index 1 is its direct
			// caller. The tag therefore becomes the caller's file name and the message gains a
			// prefix such as "[ln_42]  ". Calls routed through another helper would report that
			// helper instead.
			StackTraceElement  stackTraceElement =  (new Exception()).getStackTrace()[1];
			tag = stackTraceElement.getFileName();
			value = "[ln_" + stackTraceElement.getLineNumber() + "]  " + value;
		}
		Log.v(tag, value);
	}
	
	public static void d(String value){
		
		if( !sbLog || !needLogout(LogLevel.DEBUG))
			return;
		String tag = " ";
		if(sFileLine){
			StackTraceElement  stackTraceElement =  (new Exception()).getStackTrace()[1];
			tag = stackTraceElement.getFileName();
			value = "[ln_" + stackTraceElement.getLineNumber() + "]  " + value;
		}
		Log.d(tag, value);
	}
	
	public static void i(String value){
		if( !sbLog || !(needLogout(LogLevel.INFO)))
			return;
		String tag = " ";
		if(sFileLine){
			StackTraceElement  stackTraceElement =  (new Exception()).getStackTrace()[1];
			tag = stackTraceElement.getFileName();
			value = "[ln_" + stackTraceElement.getLineNumber() + "]  " + value;
		}
		
		Log.i(tag, value);
	}
	
	public static void w(String value){
		if( !sbLog || !(needLogout(LogLevel.WARNING)))
			return;
		String tag = " ";
		if(sFileLine){
			StackTraceElement  stackTraceElement =  (new Exception()).getStackTrace()[1];
			tag = stackTraceElement.getFileName();
			value = "[ln_" + stackTraceElement.getLineNumber() + "]  " + value;
		}
		Log.w(tag, value);
	}
	
	public static void e(String value){
		if( !sbLog || !(needLogout(LogLevel.ERROR)))
			return;
		String tag = " ";
		if(sFileLine){
			StackTraceElement  stackTraceElement =  (new Exception()).getStackTrace()[1];
			tag = stackTraceElement.getFileName();
			value = "[ln_" + stackTraceElement.getLineNumber() + "]  " + value;
		}
		Log.e(tag, value);
	}
}

/*
 * Logging facade over Logger: every overload passes format and args through unchanged, and does
 * nothing unless AppConfig.isDebug() returns true. The overloads taking a tag route through
 * Logger.t(tag) first; the others use Logger's default tag.
 */
package com.valsaro.speed.utils;

import com.orhanobut.logger.Logger;
import com.valsaro.speed.app.AppConfig;

/**
 * @category app统一的日志类
 */
public class L {
	public L() {}
	public static void i(String format, Object... args) {
		// The caller still evaluates the arguments when logging is off, so any costly string
		// building runs regardless.
		if(AppConfig.isDebug()){
			Logger.i(format, args);
		}
	}
	public static void i(String tag, String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.t(tag).i(format, args);
		}
	}
	public static void e( Throwable t, String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.e(t, format, args);
		}
	}
	
	public static void e(String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.e(format,args);
		}
	}
	
	public static void e(String tag, Throwable t, String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.t(tag).e(t, format, args);
		}
	}
	public static void e(String tag, String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.t(tag).e(format, args);
		}
	}
	
	public static void v(String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.v(format,args);
		}
	}
	public static void v(String tag, String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.t(tag).v(format,args);
		}
	}
	
	public static void d(String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.d(format,args);
		}
	}
	public static void d(String tag, String format, Object... args) {
		if(AppConfig.isDebug()){
			Logger.t(tag).d(format, args);
		}
	}
}

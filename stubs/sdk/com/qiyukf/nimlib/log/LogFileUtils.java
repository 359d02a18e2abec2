// Stand-in for the Qiyu nimlib log file helpers: one "yyyyMMdd.log" file a day under LogFileWriter.logDir.
package com.qiyukf.nimlib.log;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds paths for the day log files, cleans and trims the log directory, maps files into memory
 * and formats log lines. With eight-digit day names, the sort that trimLogs runs is date order, so
 * the newest files end up last.
 */
final class LogFileUtils {
	// 保留最近7天的日志
	private static final int KEEP_DAYS = 7;

	private static final FileFilter DAY_LOGS = new FileFilter() {
		@Override
		public boolean accept(File file) {
			return file.isFile() && file.getName().matches("\\d{8}\\.log");
		}
	};

	// 删除日志目录中不是按天日志的文件
	static void cleanLogs() {
		File[] files = new File(LogFileWriter.logDir).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (!DAY_LOGS.accept(file)) {
				file.delete();
			}
		}
	}

	// 只保留最近KEEP_DAYS个日志文件, 文件名按日期排序
	static void trimLogs() {
		File[] logs = new File(LogFileWriter.logDir).listFiles(DAY_LOGS);
		if (logs == null) {
			return;
		}
		Arrays.sort(logs);
		for (int i = 0; i < logs.length - KEEP_DAYS; i++) {
			logs[i].delete();
		}
	}

	// 今天零点
	static Calendar getToday() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	static String getLogFilePath(Calendar day) {
		String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
		return LogFileWriter.logDir + File.separator + name + ".log";
	}

	// The mapping stays valid after the file is closed. Returns null when the file cannot be mapped.
	static MappedByteBuffer mapFile(File file, long position, long size) {
		RandomAccessFile accessFile = null;
		try {
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			accessFile = new RandomAccessFile(file, "rw");
			return accessFile.getChannel().map(FileChannel.MapMode.READ_WRITE, position, size);
		}
		catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			closeQuietly(accessFile);
		}
	}

	static String formatLog(String tag, long time, String msg, Throwable e) {
		StringBuilder log = new StringBuilder();
		log.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)));
		log.append(' ').append(tag).append(": ").append(msg).append('\n');
		if (e != null) {
			log.append(Log.getStackTraceString(e));
		}
		return log.toString();
	}

	static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		}
		catch (IOException e) {
			// ignore
		}
	}
}

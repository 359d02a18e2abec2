/*
 * Appends formatted log lines to a per-day file through a memory-mapped buffer, running all file
 * work one task at a time on a dedicated handler thread. The constructor queues a setup task that
 * can clean old logs first. It then maps either a fresh 512 KB region or, for an existing file,
 * the region after the last written byte that findValidLength finds. Each write task shares the
 * same state (day, mappedBuffer, writePos, mapSize). It starts a new file when a day has passed or
 * the file is gone, grows the mapping by 512 KB when the line won't fit, then puts the bytes and
 * advances writePos.
 */
package com.qiyukf.nimlib.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

final class LogFileWriter {
    /**
     * Static and set by the constructor; Logger.init assigns logDir directly when a writer already
     * exists, and the write task reads cleanOnStart again at each day change.
     */
    static boolean cleanOnStart;
    static String logDir;

    /**
     * Bound to the Log-Writer thread's looper; every file operation is posted here, so the mapping
     * fields are only touched from that thread and tasks apply in posting order.
     */
    private Handler handler;
    /**
     * Time of the file now being written; write compares it with the clock to decide when to start
     * a new file.
     */
    private Calendar day;

    // 映射的缓存空间
    private MappedByteBuffer mappedBuffer;
    // 写入数据的起始位置
    private long writePos;
    // 映射的空间大小
    private long mapSize;

    public LogFileWriter(String dir, boolean deleteDir) {
        logDir = dir;
        cleanOnStart = deleteDir;
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        HandlerThread thread = new HandlerThread("Log-Writer");
        thread.start();
        handler = new Handler(thread.getLooper());

        // Setup is queued ahead of any write task, so writes posted later see the mapping it
        // creates.
        handler.post(new WriteTask() {
            @Override
            public void execute() {
                if (cleanOnStart) {
                    LogFileUtils.cleanLogs();
                    LogFileUtils.trimLogs();
                }

                day = LogFileUtils.getToday();
                // 根据日期获取日志文件
                File file = new File(LogFileUtils.getLogFilePath(day));

                // 文件不存在, 就创建一个新的日志文件并进行内存映射
                if (!file.exists()) {
                    if (mappedBuffer != null) {
                        // force flushes mapped bytes to the file before the old buffer is dropped.
                        mappedBuffer.force();
                        mappedBuffer = null;
                    }
                    writePos = 0;
                    // 将日志初始化为512KB大小
                    mapSize = 512 * 1024;
                    mappedBuffer = LogFileUtils.mapFile(file, 0, mapSize);
                }
                else { // 日志文件存在, 就进行内存映射, 映射的起始地址是writePos, 映射的大小是最新日志大小-起始地址
                    // Resuming an existing file: for a 524288-byte file whose text ends at 1000,
                    // bytes 1000 to 524287 are mapped, so the next put lands right after the old
                    // text.
                    writePos = findValidLength(file);
                    mapSize = (int) file.length();
                    mappedBuffer = LogFileUtils.mapFile(file, writePos, mapSize - writePos);
                }
            }
        });
    }

    public void write(final String tag, final long time, final String msg, final Throwable e) {
        handler.post(new WriteTask() {
            @Override
            public void execute() {
                // Setup failed or mapping gave no buffer; the line is dropped.
                if (mappedBuffer == null) {
                    return;
                }

                String log = LogFileUtils.formatLog(tag, time, msg, e);
                if (TextUtils.isEmpty(log)) {
                    return;
                }

                // 如果距当前日志日期超过1天, 就进行日志清理和日志文件新建
                if (System.currentTimeMillis() - day.getTimeInMillis() >= TimeUnit.DAYS.toMillis(1)) {
                    if (cleanOnStart) {
                        LogFileUtils.trimLogs();
                    }

                    // 获取当前的时间
                    day = LogFileUtils.getToday();
                    if (mappedBuffer != null) {
                        mappedBuffer.force();
                        mappedBuffer = null;
                    }

                    // 创建新的日志文件
                    File file = new File(LogFileUtils.getLogFilePath(day));
                    writePos = 0;
                    mapSize = 512 * 1024;
                    // 内存映射
                    mappedBuffer = LogFileUtils.mapFile(file, 0, mapSize);
                }

                // 日志文件不存在, 就创建文件并进行内存映射
                if (!new File(LogFileUtils.getLogFilePath(day)).exists()) {
                    if (mappedBuffer != null) {
                        mappedBuffer.force();
                        mappedBuffer = null;
                    }

                    File file = new File(LogFileUtils.getLogFilePath(day));
                    writePos = 0;
                    // 将日志初始化为512KB大小
                    mapSize = 512 * 1024;
                    mappedBuffer = LogFileUtils.mapFile(file, 0, mapSize);
                }

                // 需要写入的日志大小(字节)
                byte[] bytes = log.getBytes();
                // 当前写入日志数据量超过映射的大小
                if (writePos + bytes.length > mapSize) {
                    // 关闭映射
                    if (mappedBuffer != null) {
                        // Growth example: writePos 524200 plus a 200-byte line exceeds mapSize
                        // 524288, so mapSize becomes 1048576 and the new mapping starts at 524200.
                        mappedBuffer.force();
                        mappedBuffer = null;
                    }

                    // 日志文件扩容
                    File file = new File(LogFileUtils.getLogFilePath(day));
                    // 增加块
                    mapSize = mapSize + 512 * 1024;
                    // 映射起始地址为当前的写入位置
                    mappedBuffer = LogFileUtils.mapFile(file, writePos, mapSize - writePos);
                }

                // The mapping always begins at file offset writePos, so put writes at that offset;
                // writePos then tracks the file position for the next line and for any remap.
                mappedBuffer.put(bytes);
                // 更新下次日志写入的起始位置
                writePos = writePos + bytes.length;
            }
        });
    }

    // 二分查找日志文件中已写入数据的末尾位置
    private static int findValidLength(File file) {
        // Reads the whole file and takes the first zero byte after the text as its end, relying on
        // unwritten space being zero bytes; returns -1 if reading fails.
        int fileLen = (int) file.length();
        byte[] bytes = new byte[fileLen];
        RandomAccessFile accessFile = null;
        try {
            accessFile = new RandomAccessFile(file, "r");
            accessFile.read(bytes);
        }
        catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        finally {
            LogFileUtils.closeQuietly(accessFile);
        }

        // The file counts as empty if it is zero-length or its first byte is zero. It counts as
        // full if its last byte is non-zero.
        if (fileLen == 0 || bytes[0] == 0) {
            return 0;
        }
        else if (bytes[fileLen - 1] != 0) {
            return fileLen;
        }

        // Binary search for a non-zero byte followed by a zero, assuming the text holds no zero
        // bytes. Example: 'a','b',0,0 gives middle 1, bytes[2] is zero, result 2.
        int low = 0;
        int high = fileLen - 1;
        while (low <= high) {
            int middle = (high + low) / 2;
            if (bytes[middle] == 0) {
                // 前一个字节也未写入, 继续往左查找
                if (bytes[middle - 1] == 0) {
                    high = middle - 1;
                }
                else {
                    // middle 正好是边界
                    return middle;
                }
            }
            // 下一个字节是0, 说明对应的位置就是边界
            else if (bytes[middle + 1] == 0) {
                return middle + 1;
            }
            else {
                // 还需要往右查找
                low = middle + 1;
            }
        }

        return -1;
    }

    /**
     * Wraps each posted job so an exception is printed instead of propagating out of the handler
     * thread.
     */
    private abstract static class WriteTask implements Runnable {
        public abstract void execute();

        @Override
        public final void run() {
            try {
                execute();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

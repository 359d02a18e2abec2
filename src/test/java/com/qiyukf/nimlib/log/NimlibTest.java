package com.qiyukf.nimlib.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Parcel;
import android.util.Log;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.parcel.ParcelBuffer;
import com.qiyukf.nimlib.protocol.packet.PacketHeader;
import com.qiyukf.nimlib.protocol.packet.pack.Packer;

/** The Qiyu logger's day file and the parcel buffer's chunked transfer (L1-L3). */
@RunWith(RobolectricTestRunner.class)
public class NimlibTest {
	private static String today(String dir) throws Exception {
		File file = new File(dir, LogFileUtils.getLogFilePath(LogFileUtils.getToday()).replaceAll(".*/", ""));
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	private static String waitFor(String dir, String text) throws Exception {
		for (int i = 0; i < 100 && !today(dir).contains(text); i++) {
			Thread.sleep(50);
		}
		return today(dir);
	}

	@Test
	public void loggerWritesLinesAtItsLevelToTheDayFileAndGrowsIt() throws Exception {
		String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "log").getPath();
		Logger.init(dir, Log.INFO, true);
		Logger.debug("T", "below the level");
		Logger.info("T", "kept line");
		assertTrue(waitFor(dir, "kept line").contains("kept line"));
		assertFalse(today(dir).contains("below the level"));
		// More than the first 512 KB mapping: the writer maps a larger region and goes on.
		StringBuilder kb = new StringBuilder();
		for (int i = 0; i < 1024; i++) {
			kb.append('x');
		}
		for (int i = 0; i < 600; i++) {
			Logger.warn("T", i + kb.toString());
		}
		Logger.error("T", "after growing");
		String text = waitFor(dir, "after growing");
		assertTrue(text.contains("after growing") && text.contains("kept line") && text.contains("599x"));
		assertTrue(new File(LogFileUtils.getLogFilePath(LogFileUtils.getToday())).length() > 512 * 1024);
	}

	@Test
	public void aNewWriterResumesAfterWhatTheFileHolds() throws Exception {
		String dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "resume").getPath();
		new LogFileWriter(dir, false).write("T", System.currentTimeMillis(), "first entry", null);
		waitFor(dir, "first entry");
		new LogFileWriter(dir, false).write("T", System.currentTimeMillis(), "second entry", null);
		String text = waitFor(dir, "second entry");
		assertTrue(text.indexOf("first entry") >= 0 && text.indexOf("second entry") > text.indexOf("first entry"));
	}

	private static ParcelBuffer roundTrip(ParcelBuffer buffer) {
		ParcelBuffer whole = null;
		List<ParcelBuffer> chunks = buffer.splitIntoChunks();
		for (ParcelBuffer chunk : chunks) {
			Parcel parcel = Parcel.obtain();
			chunk.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			ParcelBuffer read = ParcelBuffer.CREATOR.createFromParcel(parcel);
			parcel.recycle();
			if (chunk != chunks.get(chunks.size() - 1)) {
				assertNull(read);
			} else {
				whole = read;
			}
		}
		return whole;
	}

	@Test
	public void aLargePayloadCrossesAParcelInChunksAndComesBackWhole() {
		final PacketHeader header = new PacketHeader();
		header.serviceId = 3;
		header.commandId = 7;
		header.serialId = 42;
		final byte[] body = new byte[300 * 1024];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31);
		}
		ParcelBuffer buffer = new ParcelBuffer(new Request() {
			public PacketHeader getHeader() {
				return header;
			}

			public Packer getBody() {
				Packer packer = new Packer();
				for (byte b : body) {
					packer.put(b);
				}
				return packer;
			}
		});
		assertEquals(3, buffer.splitIntoChunks().size());
		ParcelBuffer whole = roundTrip(buffer);
		assertEquals(buffer.bufferId, whole.bufferId);
		PacketHeader read = whole.toMessage();
		assertEquals(7, read.commandId);
		assertEquals(42, read.serialId);
		ByteBuffer payload = whole.getPayload();
		assertArrayEquals(body, payload.array());
	}
}

package com.example.courierapp.leavemessage.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device microphone (the recorder part of AudioRecordUtils). It hears
 * nothing: it counts the recorded time across pauses and writes that much silence as a small
 * audio file (WAV data, 8 kHz, 8 bit, mono; at most 60 s).
 */
public class Microphone {
	private static final int RATE = 8000;
	private static final long MAX_MS = 60000;
	private long recordedMs;
	private long startedAt = -1;

	public synchronized void start() {
		if (startedAt < 0) {
			startedAt = System.currentTimeMillis();
		}
	}

	public synchronized void pause() {
		if (startedAt >= 0) {
			recordedMs += System.currentTimeMillis() - startedAt;
			startedAt = -1;
		}
	}

	public synchronized void reset() {
		recordedMs = 0;
		startedAt = -1;
	}

	public synchronized void writeTo(File file) throws IOException {
		int samples = (int) (Math.min(Math.max(recordedMs, 100), MAX_MS) * RATE / 1000);
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + samples));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(RATE));
			out.writeInt(Integer.reverseBytes(RATE));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 8));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(samples));
			byte[] silence = new byte[samples];
			java.util.Arrays.fill(silence, (byte) 0x80);
			out.write(silence);
		} finally {
			out.close();
		}
	}
}

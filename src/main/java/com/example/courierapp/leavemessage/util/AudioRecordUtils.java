package com.example.courierapp.leavemessage.util;

import android.app.Activity;

import java.io.File;
import java.io.IOException;

/**
 * Pausable voice recording for a message item: startRecord starts or resumes, pauseRecord
 * pauses, stopRecord writes fileNameNoExt.m4a in the audio folder and calls onRecordComplete,
 * reRecord throws the recording away. The sound itself comes from the Microphone.
 */
public class AudioRecordUtils {
	private Activity activity;
	private String fileNameNoExt;
	private IMediaCallback callback;
	private Microphone microphone = new Microphone();

	public AudioRecordUtils(Activity activity, String fileNameNoExt, IMediaCallback callback) {
		this.activity = activity;
		this.fileNameNoExt = fileNameNoExt;
		this.callback = callback;
	}

	public void startRecord() {
		microphone.start();
	}

	public void pauseRecord() {
		microphone.pause();
	}

	public void stopRecord() {
		microphone.pause();
		String dir = MediaComponent.audioDir();
		new File(dir).mkdirs();
		String fileName = fileNameNoExt + ".m4a";
		try {
			microphone.writeTo(new File(dir, fileName));
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.longTimeTextToast("录音保存失败");
			return;
		} finally {
			microphone.reset();
		}
		callback.onRecordComplete(dir, fileName);
	}

	public void reRecord() {
		microphone.reset();
	}
}

/*
 * Plays one sound resource once per palyMusic call, each time through a new MediaPlayer after
 * releasing the previous one. Volume follows the current level of stream type 3 unless the static
 * isStopVolumn flag is set, which zeroVolumn flips for all instances. When playback completes,
 * freeMusic stops and releases the player; stopMusic only stops it.
 */
package com.example.courierapp.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class PlayMusic implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private AudioManager audioManager;
	private MediaPlayer mMediaPlayer;
	private int mMusicId;
	private Context mContext;
	private int curVolumn;


	/**
	 * Static, so muting applies to every PlayMusic object and lasts for the process.
	 */
	public static boolean isStopVolumn;


	public int getCurVolumn() {
		return curVolumn;
	}



	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}



	public PlayMusic(Context context, int nMusicId) {
		mMusicId = nMusicId;
		mContext = context;
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	

	public void palyMusic() {

		if (mMediaPlayer != null)
			mMediaPlayer.release();
		mMediaPlayer = MediaPlayer.create(mContext, mMusicId);
		if (isStopVolumn) {
			mMediaPlayer.setVolume(0, 0);
		} else {

			curVolumn = audioManager.getStreamVolume(3);
			mMediaPlayer.setVolume(curVolumn, curVolumn);

		}
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.start();

	}




	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("PlayMusic", "onCompletion");
		freeMusic();
	}



	@Override
	public void onPrepared(MediaPlayer mp) {
		mMediaPlayer.start();
	}



	public void stopMusic() {
		Log.i("PlayMusic", "stopMusic");
		if (mMediaPlayer == null)
			return;
		try {
			mMediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void freeMusic() {
		Log.i("PlayMusic", "freeMusic");
		if (mMediaPlayer == null)
			return;
		try {
			mMediaPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		mMediaPlayer.release();
	}

	public void zeroVolumn() {

		// The new value is only read by the next palyMusic call; a sound already playing keeps its
		// volume.
		isStopVolumn = !isStopVolumn;
	}
}

/*
 * Plays one background music track through a single shared MediaPlayer held in static fields, so
 * every call acts on the same player. playBackgroundMusic builds the player with
 * createMediaplayer, which opens either an absolute file path or an asset through the Context
 * given to setContext, so setContext must be called before the first asset path is played. The
 * pause, resume, stop and volume calls act on that player only when it exists. The volume is also
 * kept in fields, so a later player starts at the stored level. end releases the player and
 * restores the starting field values.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.Log;

import java.io.FileInputStream;

public class AudioEngine {
	// ===========================================================
	// Fields
	// ===========================================================
	private static Context mContext;

	/**
	 * Null before the first play, after end, or when the last build failed; every method checks it
	 * before use.
	 */
	private static MediaPlayer mBackgroundMediaPlayer = null;

	/**
	 * setBackgroundVolume always sets both channels together, and createMediaplayer applies them
	 * to each new player.
	 */
	private static float mLeftVolume = 0.5f;
	private static float mRightVolume = 0.5f;

	/**
	 * True only between a pauseBackgroundMusic that actually paused and the next play, resume or
	 * stop; resume acts only when it is set.
	 */
	private static boolean mPaused = false;

	/**
	 * Path of the last track requested; playBackgroundMusic compares against it to decide whether
	 * to rebuild the player.
	 */
	private static String mCurrentPath = null;

	private static final String TAG = Cocos2dxMusic.class.getSimpleName();

	// ===========================================================
	// Methods
	// ===========================================================
	public static void end() {
		if (mBackgroundMediaPlayer != null) {
			mBackgroundMediaPlayer.release();
		}
		initData();
	}

	public static float getBackgroundVolume() {
		if (mBackgroundMediaPlayer != null) {
			// Reports the stored level only while a player exists, e.g. after
			// setBackgroundVolume(0.8) with no player this still returns 0.
			return (mLeftVolume + mRightVolume) / 2;
		}

		return 0.0f;
	}

	private static void initData() {
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;
		mBackgroundMediaPlayer = null;
		mPaused = false;
		mCurrentPath = null;
	}

	public static void pauseBackgroundMusic(){
		if(mBackgroundMediaPlayer != null && mBackgroundMediaPlayer.isPlaying()){
			mBackgroundMediaPlayer.pause();
			mPaused = true;
		}
	}

	public static void playBackgroundMusic(final String pPath, final boolean isLoop) {
		// The same path reuses the existing player. A different path, or a player that failed to
		// build, releases it and builds a new one.
		if(AudioEngine.mCurrentPath == null) {		
			mBackgroundMediaPlayer = createMediaplayer(pPath);
			AudioEngine.mCurrentPath = pPath;
			
		}else{
			if(!AudioEngine.mCurrentPath.equals(pPath) || AudioEngine.mBackgroundMediaPlayer == null){			
				if(AudioEngine.mBackgroundMediaPlayer != null){ 
					AudioEngine.mBackgroundMediaPlayer.release();
				}
				mBackgroundMediaPlayer = createMediaplayer(pPath);
				AudioEngine.mCurrentPath = pPath;
			}
		}
		
		if (mBackgroundMediaPlayer == null) {
			Log.e(TAG, "playBackgroundMusic: background media player is null");
		} else {
			// if the music is playing or paused, stop it
			mBackgroundMediaPlayer.stop();
			
			mBackgroundMediaPlayer.setLooping(isLoop);
			 
			try {
				// A stopped player has to be prepared again before start, so prepare follows stop
				// even for a freshly built player that is already prepared.
				mBackgroundMediaPlayer.prepare();

				mBackgroundMediaPlayer
						.setOnPreparedListener(new OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.seekTo(0);
								mp.start();
							}
						});

				mBackgroundMediaPlayer.seekTo(0);
				mBackgroundMediaPlayer.start();

				mPaused = false;

			} catch (Exception e) {
				// Any failure here leaves the player in place and mPaused unchanged; it is only
				// logged.
				Log.e(TAG, "playBackgroundMusic: error state");
			}
		}

	}

	public static void resumeBackgroundMusic(){
		// Requiring mPaused keeps resume from restarting a track that was stopped or never paused.
		if(mBackgroundMediaPlayer != null && mPaused){
			mBackgroundMediaPlayer.start();
			mPaused = false;
		}
	}

	public static void setBackgroundVolume(float volume){
		// Clamps to 0..1, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0, then stores the value for
		// both channels.
		volume = volume < 0.0f ? 0.0f : volume;
		volume = volume > 1.0f ? 1.0f : volume;
		mRightVolume = mLeftVolume = volume;
		if(mBackgroundMediaPlayer != null){
			mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
			
		}
	}

	public static void setContext(final Context context){
		mContext = context;
	}

	public static void stopBackgroundMusic(){
		if(mBackgroundMediaPlayer != null){
			mBackgroundMediaPlayer.stop();
			mPaused = false;
			System.out.println("music stop is called..........................................................");
		}else{
			System.out.println("mBackgroundMediaPlayer..........................................................is null...");
		}
		if(mCurrentPath == null){
			System.out.println("MCurrentPath..........................................................is null...");
		}
	}

	private static MediaPlayer createMediaplayer(final String pPath) {
		MediaPlayer mediaPlayer = new MediaPlayer();

		try {
			// A leading slash marks an absolute file path; any other path is opened as an asset
			// through mContext.
			if (pPath.startsWith("/")) {
				FileInputStream fis = new FileInputStream(pPath);
				try {
					mediaPlayer.setDataSource(fis.getFD());
				} finally {
					// The stream is closed once setDataSource has the descriptor, whether or not
					// that call threw.
					fis.close();
				}
			} else {
				AssetFileDescriptor assetFileDescritor = mContext.getAssets()
						.openFd(pPath);
				
				try {
					mediaPlayer.setDataSource(assetFileDescritor.getFileDescriptor(),
							assetFileDescritor.getStartOffset(),
							assetFileDescritor.getLength());
				} finally {
					assetFileDescritor.close();
				}
			}

			// The player is returned already prepared and set to the stored volume.
			mediaPlayer.prepare();
			mediaPlayer.setVolume(mLeftVolume, mRightVolume);
		} catch (final Exception e) {
			// On any failure the half-built player is released and null is returned, which callers
			// treat as having no player.
			mediaPlayer.release();
			mediaPlayer = null;
			Log.e(TAG, "error: " + e.getMessage(), e);
		}

		return mediaPlayer;
	}
}

/*
 * Wraps one Android MediaPlayer that plays a single media URI, with its volume, audio attributes,
 * a loop count and start and stop callbacks, and asks for or gives up audio focus through
 * whichever platform API the SDK level calls for. play() prepares the player asynchronously when
 * it is not yet prepared and then goes through start(), which arms a timed stop when the loop
 * count is positive. stop() cancels that timer, runs the stop listener and clears the prepared
 * flag, so the next play() prepares again. Focus state lives in mHasAudioFocus, which is set both
 * by request results and by the internal focus listener. After release() the player is null, and
 * every method that calls validateState() throws IllegalStateException.
 */
package com.telnenor.smartalarm.managers;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;

import java.io.IOException;

public class MediaPlayerManager {
    /**
     * Any nonzero loop amount turns looping on, but start() arms a timed stop only for positive
     * values, so -1 loops until stop() is called.
     */
    public static final int LOOP_FOREVER = -1;
    private final Context mContext;
    /**
     * The player is created eagerly, and release() sets it to null, which validateState() treats
     * as the released marker.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private AudioAttributes mAudioAttributes;
    private String mMediaPath;
    private Uri mMediaUri;
    private float mVolume;
    private Runnable mOnStartListener;
    private Runnable mOnStopListener;

    // For audio focus
    private boolean mAcceptsDelayedFocusGain = false;
    private boolean mWillPauseWhenDucked = false;
    private int mFocusGainType = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    /**
     * Registered with AudioManager on both request paths; it keeps mHasAudioFocus in step with
     * focus changes (a loss that allows ducking clears it too), and gain types other than
     * AUDIOFOCUS_GAIN leave it as it is; every change is then forwarded to the optional client
     * listener.
     */
    private AudioManager.OnAudioFocusChangeListener mBasicOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mHasAudioFocus = false;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    mHasAudioFocus = true;
                    break;
            }

            if (mOnAudioFocusChangeListener != null) {
                mOnAudioFocusChangeListener.onAudioFocusChange(focusChange);
            }
        }
    };

    // Looping instances
    private final Handler mLoopHandler = new Handler();
    /**
     * Posted by start() to end a finite loop count; it calls stop(), which also removes any copy
     * of this runnable that is still pending.
     */
    private final Runnable mLoopRunnable = new Runnable() {
        public void run() {
            stop();
        }
    };

    private boolean mIsPrepared = false;
    private boolean mHasAudioFocus = false;
    /**
     * 0 plays once, a positive value plays that many extra times through the timed stop, and a
     * negative value loops until stopped.
     */
    private int mLoopAmount = 0;

    public MediaPlayerManager(Context context) {
        mContext = context;
    }

    public String getMediaPath() {
        validateState();
        return mMediaPath;
    }

    /**
     * If setDataSource fails with IOException the whole manager is released, so any later call
     * that validates state throws; MediaPlayer accepts a data source only before it is prepared,
     * so set the path before the first play().
     */
    public void setMediaPath(String mediaPath) {
        validateState();

        mMediaPath = mediaPath;
        mMediaUri = Uri.parse(mMediaPath);

        try {
            mMediaPlayer.setDataSource(mContext, mMediaUri);
        } catch (IOException ignored) {
            release();
        }
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        validateState();

        mVolume = volume;
        mMediaPlayer.setVolume(volume, volume);
    }

    public AudioAttributes getAudioAttributes() {
        return mAudioAttributes;
    }

    /**
     * The stored attributes are also needed by the Oreo-and-above focus methods, which throw if
     * this setter was never called.
     */
    public void setAudioAttributes(AudioAttributes audioAttributes) {
        validateState();

        mAudioAttributes = audioAttributes;
        mMediaPlayer.setAudioAttributes(mAudioAttributes);
    }

    public boolean isAcceptsDelayedFocusGain() {
        return mAcceptsDelayedFocusGain;
    }

    public void setAcceptsDelayedFocusGain(boolean acceptsDelayedFocusGain) {
        mAcceptsDelayedFocusGain = acceptsDelayedFocusGain;
    }

    public boolean isWillPauseWhenDucked() {
        return mWillPauseWhenDucked;
    }

    public void setWillPauseWhenDucked(boolean willPauseWhenDucked) {
        mWillPauseWhenDucked = willPauseWhenDucked;
    }

    public int getFocusGainType() {
        return mFocusGainType;
    }

    public void setFocusGainType(int focusGainType) {
        mFocusGainType = focusGainType;
    }

    public AudioManager.OnAudioFocusChangeListener getOnAudioFocusChangeListener() {
        return mOnAudioFocusChangeListener;
    }

    public void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        mOnAudioFocusChangeListener = onAudioFocusChangeListener;
    }

    @Nullable
    public Runnable getOnStartListener() {
        return mOnStartListener;
    }

    public void setOnStartListener(@Nullable Runnable onStartListener) {
        mOnStartListener = onStartListener;
    }

    @Nullable
    public Runnable getOnStopListener() {
        return mOnStopListener;
    }

    public void setOnStopListener(@Nullable Runnable onStopListener) {
        mOnStopListener = onStopListener;
    }

    public int getLoopAmount() {
        validateState();

        return mLoopAmount;
    }

    public boolean hasAudioFocus() {
        return mHasAudioFocus;
    }

    /**
     * Only whether the amount is zero reaches the player; the actual count is enforced by the
     * timer that start() posts.
     */
    public void setLoopAmount(int loopAmount) {
        validateState();

        mLoopAmount = loopAmount;

        // On API 21 and 22, looping is done by seeking back to the start and starting again on
        // completion instead of setLooping(). A completed player stays stopped until start() is
        // called. The early return keeps setLooping() from also being called.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            if (loopAmount != 0) {
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.seekTo(0);
                        mp.start();
                    }
                });
            } else {
                mMediaPlayer.setOnCompletionListener(null);
            }
            return;
        }

        if (loopAmount != 0) {
            mMediaPlayer.setLooping(true);
        } else {
            mMediaPlayer.setLooping(false);
        }
    }

    /**
     * When the player is not prepared, playback starts from onPrepared, so the start listener runs
     * only once playback has begun; when it is already prepared, as after pause(), it starts
     * immediately.
     */
    public void play() {
        validateState();

        if (!mIsPrepared) {
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mIsPrepared = true;
                    start();

                    if (mOnStartListener != null) {
                        mOnStartListener.run();
                    }
                }
            });

            mMediaPlayer.prepareAsync();
        } else {
            start();

            if (mOnStartListener != null) {
                mOnStartListener.run();
            }
        }
    }

    public boolean isPlaying() {
        // The null check lets this be called after release() without throwing.
        return mMediaPlayer != null && mIsPrepared && mMediaPlayer.isPlaying();
    }

    public void pause() {
        validateState();

        if (mIsPrepared) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(int timestamp) {
        validateState();

        if (mIsPrepared) {
            mMediaPlayer.seekTo(timestamp);
        }
    }

    /**
     * The timer is cancelled first so that a pending loop stop cannot fire later; the stop
     * listener runs even if the player was never prepared.
     */
    public void stop() {
        validateState();

        mLoopHandler.removeCallbacks(mLoopRunnable);

        if (mIsPrepared) {
            mMediaPlayer.stop();
        }

        if (mOnStopListener != null) {
            mOnStopListener.run();
        }

        // Clearing the flag makes the next play() call prepareAsync() again, which a stopped
        // MediaPlayer needs before it can start.
        mIsPrepared = false;
    }

    public void release() {
        validateState();

        // stop() runs first so the loop timer is cancelled and the stop listener fires before the
        // player is freed.
        stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * Returns the stream volume as a fraction of its maximum, for example 3 of 7 gives about 0.43,
     * or 0 when no AudioManager is available.
     */
    public static float getStreamVolume(Context context, int stream) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return 0F;
        }

        int maxVolume = audioManager.getStreamMaxVolume(stream);
        int volume = audioManager.getStreamVolume(stream);

        return (float) volume / (float) maxVolume;
    }

    /**
     * Scales a 0 to 1 fraction by the stream maximum and rounds it; for example 0.5 with a maximum
     * of 7 gives 3.5, which rounds to 4, and flags of 0 show no volume UI.
     */
    public static void setStreamVolume(Context context, int stream, float volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        final float maxVolume = audioManager.getStreamMaxVolume(stream);

        volume = volume * maxVolume;

        try {
            // On SecurityException the volume is left as it was.
            audioManager.setStreamVolume(stream, Math.round(volume), 0);
        } catch (SecurityException ignored) {
            // Don't have Do Not Disturb permission
        }
    }

    public void requestAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestAudioFocusOreoAndAbove();
        } else {
            requestAudioFocusLegacy();
        }
    }

    public void abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            abandonAudioFocusOreoAndAbove();
        } else {
            abandonAudioFocusLegacy();
        }
    }

    /**
     * With a positive loop amount, a stop is posted after duration times (amount + 1) ms, so a
     * 3000 ms clip with amount 2 stops after 9000 ms, which is three plays; with an unknown
     * duration it falls back to 5000 ms per loop, so amount 2 gives 10000 ms.
     */
    private void start() {
        if (mLoopAmount > 0) {
            int duration = mMediaPlayer.getDuration();
            // getDuration() returns -1 when the duration is unknown
            mLoopHandler.postDelayed(mLoopRunnable, (duration != -1) ? duration * (mLoopAmount + 1) : mLoopAmount * 5000);
        }

        mMediaPlayer.start();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private AudioFocusRequest getAudioFocusRequest() {
        if (mAudioAttributes == null) {
            throw new IllegalStateException("Method setAudioAttributes() must be called before manipulating audio focus");
        }

        return new AudioFocusRequest.Builder(mFocusGainType)
                .setAudioAttributes(mAudioAttributes)
                .setAcceptsDelayedFocusGain(mAcceptsDelayedFocusGain)
                .setWillPauseWhenDucked(mWillPauseWhenDucked)
                .setOnAudioFocusChangeListener(mBasicOnAudioFocusChangeListener)
                .build();
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void requestAudioFocusOreoAndAbove() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        int result = audioManager.requestAudioFocus(getAudioFocusRequest());

        // Only an immediate grant sets the flag; a delayed result leaves it false until the
        // listener reports AUDIOFOCUS_GAIN.
        mHasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    @SuppressWarnings("deprecation")
    private void requestAudioFocusLegacy() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        int result = audioManager.requestAudioFocus(mBasicOnAudioFocusChangeListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);

        mHasAudioFocus = (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void abandonAudioFocusOreoAndAbove() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        audioManager.abandonAudioFocusRequest(getAudioFocusRequest());
        // The flag is cleared whatever the abandon call returns.
        mHasAudioFocus = false;
    }

    @SuppressWarnings("deprecation")
    private void abandonAudioFocusLegacy() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager == null) {
            return;
        }

        audioManager.abandonAudioFocus(mBasicOnAudioFocusChangeListener);
        // The flag is cleared whatever the abandon call returns.
        mHasAudioFocus = false;
    }

    private void validateState() {
        if (mMediaPlayer == null) {
            throw new IllegalStateException("This class instance is no longer usable after calling release()");
        }
    }
}

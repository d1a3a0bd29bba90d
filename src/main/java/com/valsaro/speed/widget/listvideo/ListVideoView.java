/*
 * Plays one video path through an IjkMediaPlayer onto this TextureView's surface. The player, the
 * Surface and the prepared and play-when-ready flags are shared between the public controls and
 * the player and surface callbacks, which can arrive in either order. If the surface already
 * exists, setVideoPath hands it to the new player. If the player already exists,
 * onSurfaceTextureAvailable hands it the new surface. Playback begins from onPrepared or from
 * start, whichever call finds the player prepared with mPlayWhenReady set. Video size reports and
 * view size changes both feed updateTransform.
 */
package com.valsaro.speed.widget.listvideo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view of a feed page, playing through an IjkMediaPlayer onto this TextureView. Use:
 * setVideoPath, then (optionally) listeners on getMediaPlayer(), then prepareAsync, which starts
 * playback once the player is prepared. The picture keeps the video's aspect ratio, centred.
 * stopPlayback releases the player; setVideoPath makes a new one.
 */
public class ListVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "ListVideoView";

    private IMediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * True only between onPrepared and the next error or release. Start, pause and stop reach the
     * player only while it holds.
     */
    private boolean mPrepared;
    /** Start as soon as the player is prepared (set by prepareAsync/start, cleared by pause). */
    private boolean mPlayWhenReady;
    /**
     * Size from the player's last size report. It stays 0 until a report arrives, and while it is
     * 0 updateTransform does nothing.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public ListVideoView(Context context) {
        this(context, null);
    }

    public ListVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own surface listener, so the player gets a Surface only once the texture
        // exists.
        setSurfaceTextureListener(this);
    }

    /** Releases any current player and opens path in a new one (not prepared yet). */
    public void setVideoPath(String path) {
        // Releasing first also clears both flags, so a prepared state or pending start from the
        // old video never carries over to the new player.
        releasePlayer();
        // Zeroed so the old video's size cannot shape the new picture before the new video reports
        // its own size.
        mVideoWidth = 0;
        mVideoHeight = 0;
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mPrepared = true;
                // Set by prepareAsync or start before preparation finished. If pause came in
                // between, it is false and the player ends up prepared but not playing.
                if (mPlayWhenReady) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                mVideoWidth = width;
                mVideoHeight = height;
                updateTransform();
            }
        });
        mMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.w(TAG, "play error " + what + "/" + extra);
                mPrepared = false;
                // Cleared so a later prepared state does not start playback on its own; start must
                // be called again.
                mPlayWhenReady = false;
                // Handled here: no completion callback follows an error.
                return true;
            }
        });
        // If the texture is already available, its Surface is attached now; otherwise
        // onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(path);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w(TAG, "setDataSource " + path, e);
        }
    }

    /** The current player, or null before setVideoPath / after stopPlayback. */
    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    /** Plays now if prepared, else as soon as the player is prepared. */
    public void start() {
        // Set even when there is no player or it is not prepared yet, so the onPrepared listener
        // can start playback later.
        mPlayWhenReady = true;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        // Clearing the flag also cancels a pending start from onPrepared.
        mPlayWhenReady = false;
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public void setLooping(boolean looping) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(looping);
        }
    }

    /** Prepares the player set by setVideoPath; playback starts when it is prepared. */
    public void prepareAsync() {
        if (mMediaPlayer == null) {
            return;
        }
        // Set before prepareAsync so that an onPrepared arriving at once already sees it.
        mPlayWhenReady = true;
        try {
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Log.w(TAG, "prepareAsync", e);
        }
    }

    /** Stops and releases the player. */
    public void stopPlayback() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            // Stop is sent only to a prepared player; an unprepared one is released directly.
            if (mPrepared) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mPlayWhenReady = false;
    }

    /** Scales the stretched texture back to the video's aspect ratio, centred in the view. */
    private void updateTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (mVideoWidth == 0 || mVideoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // The smaller of the two ratios keeps the whole video inside the view. Example: view
        // 1080x1920 and video 1280x720 give min(0.84375, 2.667) = 0.84375.
        float scale = Math.min((float) viewWidth / mVideoWidth, (float) viewHeight / mVideoHeight);
        Matrix matrix = new Matrix();
        // The texture is drawn stretched over the whole view, so each axis is scaled about the
        // centre by video size × scale ÷ view size. Continuing the example: x is 1280×0.84375/1080
        // = 1.0 and y is 720×0.84375/1920 ≈ 0.316. That gives a 1080x607.5 picture, centred
        // vertically with bars above and below.
        matrix.setScale(mVideoWidth * scale / viewWidth, mVideoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Each new texture is wrapped in a new Surface, and a player made earlier receives it
        // here.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            // Order matters: the player lets go of the surface before that surface is released.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself; this view keeps
        // no reference to it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}

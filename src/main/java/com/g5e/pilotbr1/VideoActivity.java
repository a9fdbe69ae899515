/*
 * Plays the start or final cutscene from the app's raw resources in a VideoView laid over the GL
 * layout, inside a backdrop frame scaled to the screen. The static playVideo stores the type and
 * sound flag on the shared App.sActivity.videoView and switches the window state. It then posts to
 * the UI thread, where playVideo(String) inflates the backdrop, sizes its border views, computes
 * the video rectangle and hands it to the five-argument playVideo to start playback. Completion,
 * error, any touch or the Back key call stopVideo, which tears the backdrop down, restores the GL
 * view and reports the video type to native code. doPause and doResume keep the playback position
 * in pauseVideo across pauses.
 */
package com.g5e.pilotbr1;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class VideoActivity extends VideoView implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, View.OnTouchListener {

    public static final String finalVideo = "/raw/final1";

    /**
     * Formatted with a locale code only after getLocaledStartVideo finds that code in supportLang.
     */
    private static final String startVideo = "/raw/start_%s";
    private static final String startVideoDefault = "/raw/start_en";
    /**
     * Locales that have their own start video; any other locale falls back to startVideoDefault.
     */
    private static List<String> supportLang = Arrays.asList(new String[] { "de", "en", "fr", "it", "ru" });

    private View backView;
    /**
     * Тип видео: 0 - стартовое, иначе - финальное
     */
    int mVideoType;
    SurfaceHolder mHolder;
    String videoFileName;

    public boolean videoPlaing = false;
    private boolean needSubtitres = false;
    public Subtitres subtitres = new Subtitres();
    private boolean prepared = false;
    private boolean surfaceCreated = false;
    /**
     * Playback position in milliseconds saved by doPause; -1 means the video was not playing, so
     * doResume only resumes and does not seek or start.
     */
    int pauseVideo = -1;

    /**
     * When false, onPrepared mutes the player, and playVideo(String) turns subtitles on for the
     * start video.
     */
    private boolean allowSound = true;

    
    /**
     * Registers this view as its own completion, error and prepared listener, so those callbacks
     * reach the methods below.
     */
    public VideoActivity(Context context) {
        super(context);
        setBackgroundResource(android.R.color.transparent);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setOnPreparedListener(this);
    }
    


    /**
     * Sets the fields on the shared instance before posting, so the runnable and the callbacks
     * read the new type and sound flag. Type 0 selects the localized start video and any other
     * type selects finalVideo. View work is posted to the UI thread.
     */
    public static void playVideo(final int aType, final boolean aAllowSound) {
        App.sActivity.videoView.mVideoType = aType;
        App.sActivity.videoView.allowSound = aAllowSound;
        SurfaceViewStub.currentWindowState = SurfaceViewStub.CurrentWindowState.Video;
        App.sActivity.runOnUiThread(new Runnable() {

            public void run() {
                // getLocaledStartVideo runs before playVideo(String) and sets needSubtitres, which
                // playVideo(String) may then override.
                App.sActivity.videoView.playVideo((aType == 0) ? getLocaledStartVideo() : finalVideo);
            }

        });
    }

    

    public void playVideo(String aFileName) {
        videoFileName = aFileName;

        // A muted start video forces subtitles on and any non-start video forces them off. In all
        // other cases the value from getLocaledStartVideo stands.
        if (!allowSound && mVideoType == 0) {
            // стартовое видео без звука - с субтитрами
            needSubtitres = true;
        }
        if (mVideoType != 0) {
            needSubtitres = false; // финальное видео - без субтитров
        }

        LayoutInflater mInflater = LayoutInflater.from(App.sActivity);
        // The inflated backdrop gets this view as touch listener, so a tap anywhere on it stops
        // the video; stopVideo removes it again.
        backView = mInflater.inflate(ResPack.getLayoutVideo(), null);
        backView.setOnTouchListener(this);
        App.sActivity.layoutGl.addView(backView);

        setTapToContinueText(true);

        View vv_up = getView(ResPack.getIdVideo_up());
        View vv_down = getView(ResPack.getIdVideo_down());
        View vv_l = getView(ResPack.getIdVideo_left());
        View vv_r = getView(ResPack.getIdVideo_right());
        SurfaceView sv = (SurfaceView) getView(ResPack.getIdVideoSurface());

        // подгоняем рамку 640x480 под пропорции экрана

        float back_width = 640.0f, back_height = 480.0f, DIV_X = 0.0f, DIV_Y = 0.0f;

        // Compares screen aspect with the 4:3 frame. For 1280x720, 1.78 > 1.33, so h_ =
        // 640*720/1280 = 360 and DIV_Y = (480-360)/2 = 60. For 1024x768 the ratios are equal, so
        // the else branch gives w_ = 640 and DIV_X = 0.
        if ((float) SurfaceViewStub.mWidth / SurfaceViewStub.mHeight > back_width / back_height) {
            // у нас есть чёрное сверху и снизу
            float h_ = back_width * SurfaceViewStub.mHeight / SurfaceViewStub.mWidth;
            DIV_Y = (back_height - h_) / 2;
        }
        else {
            // значит есть чёнрое слева-справа
            float w_ = back_height * SurfaceViewStub.mWidth / SurfaceViewStub.mHeight;
            DIV_X = (back_width - w_) / 2;
        }

        // Weights in frame units, with -1 meaning match parent. Left 176, video 320 and right 144
        // add up to 640. Each border is trimmed by the part of the frame cut off on its side.
        vv_l.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 176.0f - DIV_X));
        vv_r.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 144.0f - DIV_X));
        
        vv_up.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 97.0f - DIV_Y));
        vv_down.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 136.0f - DIV_Y));

        
        if (needSubtitres) {
            subtitres.init((TextView) getView(ResPack.getIdVideo_text()));
        }
        

        // Maps the video window at frame (176, 97), size 320x240, to screen pixels across the
        // visible span (back_width - 2*DIV_X, back_height - 2*DIV_Y). For 1280x720 with DIV_Y = 60
        // this gives x = 352, y = 37*720/360 = 74, w = 640 and h = 480.
        int x = (int)((176.0f - DIV_X) * SurfaceViewStub.mWidth / (back_width - 2.0f * DIV_X));
        int y = (int)((97.0f - DIV_Y) * SurfaceViewStub.mHeight / (back_height - 2.0f * DIV_Y));
        int w = (int)(320.0f * SurfaceViewStub.mWidth / (back_width - 2.0f * DIV_X));
        int h = (int)(240.0f * SurfaceViewStub.mHeight / (back_height - 2.0f * DIV_Y));

        playVideo(aFileName, x, y, w, h);

    }

    /**
     * Shrinks the given box to 4:3 and centres it on the long side. For w = 800 and h = 480,
     * 480*1.3333 < 800 gives w_ = 639, x += 80 and w = 639.
     */
    public void playVideoWithCoord(String fileName, int x, int y, int w, int h) {
        if (h * 1.3333f < w) {
            int w_ = (int)(h * 1.3333f);
            x += (w - w_) / 2;
            w = w_;
        }
        else {
            int h_ = (int)(w / 1.3333f);
            y += (h - h_) / 2;
            h = h_;
        }

        playVideo(fileName, x, y, w, h);
    }

    /**
     * All work runs on the UI thread. The layout margins place the view at (x, y) inside the
     * RelativeLayout.
     */
    public void playVideo(final String fileName, final int x, final int y, final int w, final int h) {
        final App activity = App.sActivity;
        
        activity.runOnUiThread(new Runnable() {

            public void run() {
                Utils.trace("VideoViewPilots.playVideo(): " + x + ", " + y + ", " + w + ", " + h);

                activity.videoView.setKeepScreenOn(true);
                
                
                final String uri = "android.resource://" + activity.getPackageName() + fileName;
                activity.videoView.setVideoPath(uri);
                Utils.trace("uri=" + uri);
                
                activity.videoView.setZOrderMediaOverlay(false);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                lp.setMargins(x, y, 0, 0);

                SurfaceHolder holder = getHolder();

                setMeasuredDimension(w, h);

                activity.videoView.setLayoutParams(lp);
                activity.videoView.setVisibility(View.VISIBLE);

                // Left as a media overlay so the video surface is drawn above the GL surface
                // beneath it.
                activity.videoView.setZOrderMediaOverlay(true);

                // VideoView defers the actual start until the player is prepared; onPrepared then
                // applies muting and subtitles.
                activity.videoView.start(); 
                activity.videoView.requestFocus();
                
                // Forces the surface buffer to the computed size when a holder exists.
                if (holder != null) {
                    holder.setFixedSize(w, h);
                    requestLayout();
                    invalidate();
                }


            }
        });
    }

    /**
     * Works on the shared instance, so it can be called from any of the stop triggers. The GL view
     * is shown and focused before native code is told which video type ended.
     */
    public static void stopVideo() {
        Utils.trace("VideoViewPilots.stopVideo()");

        App activity = App.sActivity;
        
        activity.videoView.setVisibility(View.GONE);
        activity.videoView.stopPlayback();
        activity.layoutGl.removeView(activity.videoView.backView);
        
        if (activity.videoView.subtitres != null) {
            activity.videoView.subtitres.stop();
        }

        System.gc();
        
        activity.mGLView.setVisibility(View.VISIBLE);
        activity.mGLView.requestFocus();
        j.VideoActivityOnEndVideo(activity.videoView.mVideoType);
    }

    /**
     * For an image, true loads the localized picture and false clears it. For text, the flag is
     * ignored.
     */
    private void setTapToContinueText(boolean b) {
        View tapView = getView(ResPack.getIdVideo_tap_text());
        if (tapView != null) {
            if (tapView instanceof ImageView) {
                // if TapToContinue is picture
                if (b) {
                    setTapToContinueText((ImageView)tapView);
                }
                else {
                    ((ImageView)tapView).setImageBitmap(null);
                }
            }
            else {
                // if TapToContinue is text
                if (tapView instanceof TextView)
                    setTapToContinueText((TextView)tapView);
            }
        }
    }

    /**
     * English keeps the image from the layout. Other locales load videotext/tap_<locale>.png from
     * assets. A missing asset or decode error is swallowed and leaves the current image.
     */
    private void setTapToContinueText(ImageView tapText) {
        String defaultLocale = Utils.getDefaultLocale().toLowerCase();
        if (!"en".equals(defaultLocale)) {
            String tapImage = "videotext/tap_" + defaultLocale + ".png";

            try {
                AssetManager assman = App.sActivity.getAssets();
                InputStream in = assman.open(tapImage);
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                tapText.setImageBitmap(bmp);

            }
            catch (Exception e) {
            }
        }

    }

    /**
     * Each pass measures the string with the view's paint, which setTextSize updates. It stops at
     * the first fit, so after at most 20 passes the size has shrunk by 60 px or less.
     */
    private void setTapToContinueText(TextView textView) {
        textView.setText(Utils.TapTheScreen);
        float width = SurfaceViewStub.mWidth;

        float textSize = textView.getTextSize();

        // shrink the text until it fits into half of the screen width
        for (int i = 0; i < 20; i++) {
            String text = Utils.TapTheScreen;

            Rect bounds = new Rect();

            Paint textPaint = textView.getPaint();
            textPaint.getTextBounds(text, 0, text.length(), bounds);

            int textWidth = bounds.width();
            if (textWidth <= width / 2) {
                break;
            }
            textSize -= 3;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public View getView(int id) {
        return App.sActivity.findViewById(id);
    }

    /**
     * Has a side effect: it resets needSubtitres. A supported locale such as "de" yields
     * "/raw/start_de" with subtitles off. Otherwise it yields the English video with subtitles per
     * Utils.SupportString, except for type 1. An exception also falls through to that default.
     */
    public static String getLocaledStartVideo() {
        String locale = SoundManager.currentLocale;
        try {
            App.sActivity.videoView.needSubtitres = false;
            if (supportLang.contains(locale)) {
                return String.format(startVideo, locale);
            }
        }
        catch (Exception e) {
        }
        App.sActivity.videoView.needSubtitres = Utils.SupportString;
        if (App.sActivity.videoView.mVideoType == 1)
            App.sActivity.videoView.needSubtitres = false;
        return startVideoDefault;
    }

    /**
     * Position in seconds. It returns 0 if the player throws, for example before a source is set.
     */
    public float getPosition() {
        float result = 0.0f;
        try {
            result = getCurrentPosition() / 1000.0f;
        }
        catch (Exception e) {
        }
        return result;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        Utils.trace("VideoViewPilots.onCompletion");
        stopVideo();
    }

    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Utils.error("VideoViewPilots.onError() " + what + ", " + extra);
        stopVideo();
        // Handled: VideoView shows no error dialog and does not report a completion as well.
        return true;
    }

    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Subtitles start only once the player is prepared, so their timing begins with playback.
     * Failures are logged and do not stop the video.
     */
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (!allowSound) {
                mediaPlayer.setVolume(0, 0);
            }
            if (needSubtitres) {
                subtitres.startPlay();
            }
        }
        catch (Exception e) {
            Utils.error("VideoView.onPrepared failed", e);
        }
    }

    /**
     * The position and subtitle pause are recorded only when playing. pause() is called in every
     * case.
     */
    public void doPause() {
        Utils.trace("Video.doPause(): " + isPlaying());
        pauseVideo = -1;
        if (isPlaying()) {
            pauseVideo = getCurrentPosition();
            if (needSubtitres && subtitres!=null) {
                subtitres.onPause();
            }
        }
        pause();
    }

    /**
     * Seeks back to the saved position and restarts, since resume() alone does not return to it.
     * Subtitles resume only in that case.
     */
    public void doResume() {
        Utils.trace("Video.doResume(): " + pauseVideo);
        resume();
        if (pauseVideo >= 0) {
            seekTo(pauseVideo);
            start();
            if (needSubtitres && subtitres!=null) {
                subtitres.onResume();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap directly on the video skips it.
        stopVideo();
        return super.onTouchEvent(event);
    }

    public boolean onTouch(View v, MotionEvent event) {
        stopVideo();
        // Returns false, so the touch on the backdrop is reported as not consumed.
        return false;
    }
    
    // KEY[BACK] stops the video
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        // Switches on the event's own key code rather than the keyCode parameter. Back is consumed
        // and all other keys go to VideoView.
        switch (event.getKeyCode()) {
                
            case KeyEvent.KEYCODE_BACK: {
                ret = true;
                stopVideo();
                break;
            }

            default: {
                ret = super.onKeyDown(keyCode, event);
                break;
            }
        }

        return ret;
    }
}

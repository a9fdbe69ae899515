/*
 * Static bridge between the Java side and the native library. The private native methods are
 * exposed through public NativeCall* wrappers, and further public native methods let Java report
 * events such as billing updates or the end of a video (VideoActivity.stopVideo calls
 * VideoActivityOnEndVideo). The remaining static methods forward to Java helpers such as Utils,
 * MusicPlayer, SQLHelper, BillingHelper and VideoActivity. Most of them catch every exception and
 * return a neutral value ("", null, false, 0 or an empty array), so failures show up as defaults
 * rather than exceptions.
 */
package com.g5e.pilotbr1;

import android.util.DisplayMetrics;

public class j {

    // bridge : private static native void AppOnBackPressedNative();
    public static void NativeCallAppOnBackPressedNative() {
        // Public wrapper so other classes can reach the private native method; the same pattern
        // repeats for each NativeCall* method below.
        AppOnBackPressedNative();
    }

    private static native void AppOnBackPressedNative();

    // bridge : private static native void AppRenderLoad();
    public static void NativeCallAppRenderLoad() {
        AppRenderLoad();
    }

    private static native void AppRenderLoad();

    // bridge : private static native boolean AppGetBuyStatus();
    public static boolean NativeCallAppGetBuyStatus() {
        return AppGetBuyStatus();
    }

    private static native boolean AppGetBuyStatus();

    // bridge : private static native void SurfaceViewStubRenderCreate();
    public static void NativeCallSurfaceViewStubRenderCreate() {
        SurfaceViewStubRenderCreate();
    }

    private static native void SurfaceViewStubRenderCreate();

    // bridge : private static native void SurfaceViewStubRenderInit(int width, int height);
    public static void NativeCallSurfaceViewStubRenderInit(int width, int height) {
        SurfaceViewStubRenderInit(width, height);
    }

    private static native void SurfaceViewStubRenderInit(int width, int height);

    // bridge : private static native void SurfaceViewStubRenderTick(float deltaTime);
    public static void NativeCallSurfaceViewStubRenderTick(float deltaTime) {
        SurfaceViewStubRenderTick(deltaTime);
    }

    private static native void SurfaceViewStubRenderTick(float deltaTime);

    // bridge : private static native void SurfaceViewStubRenderSuspend();
    public static void NativeCallSurfaceViewStubRenderSuspend() {
        SurfaceViewStubRenderSuspend();
    }

    private static native void SurfaceViewStubRenderSuspend();

    // bridge : private static native void SurfaceViewStubRenderResume();
    public static void NativeCallSurfaceViewStubRenderResume() {
        SurfaceViewStubRenderResume();
    }

    private static native void SurfaceViewStubRenderResume();

    // bridge : private static native void SurfaceViewStubSplashFinished(int idx);
    public static void NativeCallSurfaceViewStubSplashFinished(int idx) {
        SurfaceViewStubSplashFinished(idx);
    }

    private static native void SurfaceViewStubSplashFinished(int idx);

    // bridge : private static native void SurfaceViewStubOnTouchDown(float aX, float aY);
    public static void NativeCallSurfaceViewStubOnTouchDown(float aX, float aY) {
        SurfaceViewStubOnTouchDown(aX, aY);
    }

    private static native void SurfaceViewStubOnTouchDown(float aX, float aY);

    // bridge : private static native void SurfaceViewStubOnTouchMove(float aX, float aY);
    public static void NativeCallSurfaceViewStubOnTouchMove(float aX, float aY) {
        SurfaceViewStubOnTouchMove(aX, aY);
    }

    private static native void SurfaceViewStubOnTouchMove(float aX, float aY);

    // bridge : private static native void SurfaceViewStubOnTouchUp(float aX, float aY);
    public static void NativeCallSurfaceViewStubOnTouchUp(float aX, float aY) {
        SurfaceViewStubOnTouchUp(aX, aY);
    }

    private static native void SurfaceViewStubOnTouchUp(float aX, float aY);

    public static native void AppSertInit(String sertPath);

    public static native void BillingHelperUpdatePurchase1(String item, int notifyId, boolean isPurchased);

    public static native void BillingHelperUpdatePurchase2(String item, int notifyId, int ristrictedState, boolean isSubscription);

    public static native void BillingHelperUpdatePurchase3(String item, int notifyId, int ristrictedState, boolean developerPayload);

    public static native void NativeGameCircleInited(boolean initedSuccess);

    /**
     * Receives mVideoType from stopVideo: 0 for the start video, any other value for the final
     * one.
     */
    public static native void VideoActivityOnEndVideo(int mVideoType);

    public static native void UtilsDataLength(int aDataLength);

    public static native void UtilsPlatformReport(String aSku);

    /**
     * Returns "" when the lookup throws.
     */
    public static String UtilsGetDefaultLocale() {
        try {
            return Utils.getDefaultLocale();
        }
        catch (Exception ex) {
            return "";
        }
    }

    public static String UtilsGetDataDirectory() {
        try {
            return Utils.getDataDirectory();
        }
        catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns null on failure, so a caller must treat null as a missing asset.
     */
    public static byte[] UtilsLoadAsset(String aFileName) {
        try {
            return Utils.loadAsset(aFileName);
        }
        catch (Exception ex) {
            return null;
        }
    }

    public static boolean UtilsIsFileExist(String aFileName) {
        try {
            return Utils.isFileExist(aFileName);
        }
        catch (Exception ex) {
            return false;
        }
    }
    
    /**
     * An empty array stands for failure, so it cannot be told apart from a resource with no
     * strings.
     */
    public static String[] UtilsLoadStrings(int aText) {
        try {
            return Utils.loadStrings(aText);
        }
        catch (Exception ex) {
            return new String[0];
        }
    }

    public static boolean UtilsHasConnection() {
        try {
            return Utils.hasConnection();
        }
        catch (Exception ex) {
            return false;
        }
    }

    public static void UtilsTraceLog(int aCallType, int aPointId) {
        try {
            Utils.traceLog(aCallType, aPointId);
        }
        catch (Exception ex) {
        }
    }

    public static void UtilsTrace(String aStr) {
        try {
            Utils.trace(aStr);
        }
        catch (Exception ex) {
        }
    }

    public static String UtilsGetImei() {
        try {
            return Utils.getImei();
        }
        catch (Exception ex) {
            return "";
        }
    }

    public static void FacebookHelperFbPublishFeed(String aHttpLink, String aLocaledCaption) {
        try {
            FacebookHelper.fbPublishFeed(aHttpLink, aLocaledCaption);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Forwards to VideoActivity.playVideo, which posts playback to the UI thread and returns at
     * once.
     */
    public static void VideoActivityPlayVideo(int aType, boolean allowSound) {
        VideoActivity.playVideo(aType, allowSound);
    }

    public static void AppExit() {
        try {
            App.exit();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Does nothing once App.exit is set. Otherwise it forwards the level and point to
     * App.nativeCrashed.
     */
    public static void AppNativeCrashed(int aLastLevel, int aLastPoint) {
        try {
            if (App.exit)
                return;
            App.nativeCrashed(aLastPoint, aLastLevel);
        }
        catch (Exception ex) {
        }
    }

    public static void MarketUtilsCallRateGame() {
        try {
            MarketUtils.callRateGame();
        }
        catch (Exception ex) {
        }
    }

    public static void SurfaceViewStubSetFps(int fps) {
        try {
            SurfaceViewStub.setFps(fps);
        }
        catch (Exception ex) {
        }
    }

    public static void SurfaceViewStubShowSplash(int aSplashId) {
        try {
            SurfaceViewStub.showSplash(aSplashId);
        }
        catch (Exception ex) {
        }
    }

    public static void BillingHelperBuyFullVersion(int notifyId) {
        try {
            BillingHelper.buyFullVersion(notifyId);
        }
        catch (Exception ex) {
        }
    }

    public static void BillingHelperRestorePurchase(int notifyId) {
        try {
            BillingHelper.restorePurchase(notifyId);
        }
        catch (Exception ex) {
        }
    }

    public static void MusicPlayerStartLevel(int aLevel) {
        try {
            MusicPlayer.startLevel(aLevel);
        }
        catch (Exception ex) {
        }
    }

    public static void MusicPlayerStaticPlaySound(String aFileName) {
        try {
            MusicPlayer.staticPlaySound(aFileName);
        }
        catch (Exception ex) {
        }
    }

    public static void MusicPlayerStaticPlayMusic(final String aFileName, boolean aLooped) {
        try {
            MusicPlayer.staticPlayMusic(aFileName, aLooped);
        }
        catch (Exception ex) {
        }
    }

    public static void MusicPlayerStaticSetSoundVolume(float volume) {
        try {
            MusicPlayer.staticSetSoundVolume(volume);
        }
        catch (Exception ex) {
        }
    }

    public static void MusicPlayerStaticSetMusicVolume(float volume) {
        try {
            MusicPlayer.staticSetMusicVolume(volume);
        }
        catch (Exception ex) {
        }
    }

    public static void MusicPlayerStaticStopMusicPlayer() {
        try {
            MusicPlayer.staticStopMusicPlayer();
        }
        catch (Exception ex) {
        }
    }

    public static void MusicPlayerStaticStopSounds() {
        try {
            MusicPlayer.staticStopSounds();
        }
        catch (Exception ex) {
        }
    }

    /**
     * Returns 0 on failure, which matches a record that actually stores 0.
     */
    public static int SQLHelperReadRecord(int aRecord) {
        try {
            return SQLHelper.readRecord(aRecord);
        }
        catch (Exception ex) {
            return 0;
        }
    }

    public static void SQLHelperAddOrUpdateRecord(int aRecord, int aData) {
        try {
            SQLHelper.addOrUpdateRecord(aRecord, aData);
        }
        catch (Exception ex) {
        }
    }
    
    public static void xpromo_loaded() {
    }
    
    /**
     * Unlike the wrappers above, this and the methods after it have no try/catch, so an exception
     * reaches the caller. This one sends the monetized tag, logs the unlock and reports the buy,
     * in that order.
     */
    public static void UtilsReportBuy() {
        App.sendTag("Stage", "Monetized");
        Utils.traceLog("UnlockGame", "0", 0);
        Utils.reportBuy();
    }

    
    public static void UtilsAlreadyOwned() {
        Utils.alreadyOwned();
    }
    
    public static void UtilsSetNumber(int purchaseConstStart) {
        // Stores the value in a static field of BillingHelper for its later purchase handling.
        BillingHelper.purchaseConstStart = purchaseConstStart;
    }
    
    /**
     * Always forwards the tag. Only the value "Launched" also sends DeviceType and SalesModel
     * tags.
     */
    public static void sendTag(String _name, String _value) {
        App.sendTag(_name, _value);
        if ("Launched".equals(_value)) {            
            App.sendTag("DeviceType", isTablet() ? "Tablet" : "Phone");
            if (Utils.isFullVersion())
                App.sendTag("SalesModel", "Full");
            else
                App.sendTag("SalesModel", "Freemium");                      
        }

    }

    /**
     * Diagonal in inches from pixels and dpi. At 1280x800 with 213 dpi on both axes: 6.01 and 3.76
     * inches give sqrt(36.1 + 14.1) ≈ 7.09, which reaches the 7.0 threshold, so the device counts
     * as a tablet.
     */
    private static boolean isTablet() {
        DisplayMetrics dm = Utils.getDisplayMetrics(App.sActivity);
        final float widthInches = dm.widthPixels / dm.xdpi;
        final float heightInches = dm.heightPixels / dm.ydpi;
        double diagonalInches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
        return diagonalInches >= 7.0;
    }
    
    public static void showAchivments() {
        AmazonGameCircle.show();
    }

    public static void sendAchivment(int idx) {
        AmazonGameCircle.send(idx);
    }
    
    /**
     * Resumes music first, then the video. doResume only seeks and restarts if doPause recorded a
     * position.
     */
    public static void ResumeMusic() {
        MusicPlayer.onResume();
        App.sActivity.videoView.doResume();
    }
        
    /**
     * Forwards to the activity's onMain on the shared App.sActivity instance.
     */
    public static void platformOnMain() {
        App.sActivity.onMain();
    }
}

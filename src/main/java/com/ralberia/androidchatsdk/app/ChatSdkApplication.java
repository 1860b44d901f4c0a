/*
 * Forwards every Context and Application call it overrides to a separate Application supplied
 * through setApplication, so the instance the platform creates acts as a proxy for that target.
 * setApplication stores the target in one field, and each overridden method reads that field,
 * passes its arguments through unchanged and returns the target's result. No work is done locally
 * and nothing is caught, so exceptions from the target reach the caller as they are. Files,
 * preferences, resources and permission checks all come from the target's context, not from the
 * base context the platform attaches to this object. The target has to be set before any
 * overridden method runs.
 */
package com.ralberia.androidchatsdk.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.view.Display;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Application that forwards its Application and Context calls to the application
 * given in {@link #setApplication(Application)}.
 */
public class ChatSdkApplication extends Application {

    /**
     * Target of all forwarded calls. It is null until setApplication runs, and while it is null
     * each forwarding method below throws NullPointerException when it dereferences it. A later
     * setApplication call replaces it, and every method after that uses the new target.
     */
    private Application mApplication;

    /** ----------------------------------------------
     * Sets the application that all calls below are forwarded to.
     ** ----------------------------------------------*/

    public void setApplication(Application application)
    {
        // Stored without a null check, so passing null returns to the state in which any forwarded
        // call fails. Setting a new target redirects later calls only; receivers, bindings or
        // callbacks already registered stay with the earlier target.
        mApplication = application;
    }

    /**
     * Callbacks are added to the target's list rather than this object's, so they fire only when
     * the target dispatches events. Unregistering has to reach the same target: if the target
     * changed in between, the old registration stays in place.
     */
    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        mApplication.registerComponentCallbacks(callback);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        mApplication.unregisterComponentCallbacks(callback);
    }

    /**
     * Activity lifecycle callbacks follow the same rule: they live on the target, and
     * unregistering through this object only removes them while the same target is still set.
     */
    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        mApplication.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        mApplication.unregisterActivityLifecycleCallbacks(callback);
    }

    /**
     * Assist data listeners are likewise kept by the target, so add and remove must pair up
     * against one target.
     */
    @Override
    public void registerOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        mApplication.registerOnProvideAssistDataListener(callback);
    }

    @Override
    public void unregisterOnProvideAssistDataListener(OnProvideAssistDataListener callback) {
        mApplication.unregisterOnProvideAssistDataListener(callback);
    }

    /**
     * Both getBaseContext and getApplicationContext below return the target's contexts, never this
     * instance. Code that compares them with this object, or expects getApplicationContext to
     * return this class, sees the target instead.
     */
    @Override
    public Context getBaseContext() {
        return mApplication.getBaseContext();
    }

    /**
     * Assets and resources come from the target's package, so resource lookups made through this
     * object match those made on the target.
     */
    @Override
    public AssetManager getAssets() {
        return mApplication.getAssets();
    }

    @Override
    public Resources getResources() {
        return mApplication.getResources();
    }

    @Override
    public PackageManager getPackageManager() {
        return mApplication.getPackageManager();
    }

    @Override
    public ContentResolver getContentResolver() {
        return mApplication.getContentResolver();
    }

    /**
     * Returns the target's main looper, which is the process's main-thread looper, so Handlers
     * built from it post to the UI thread.
     */
    @Override
    public Looper getMainLooper() {
        return mApplication.getMainLooper();
    }

    @Override
    public Context getApplicationContext() {
        return mApplication.getApplicationContext();
    }

    /**
     * setTheme and getTheme both act on the target, so a theme set here is the one read back by
     * getTheme and by anything else asking the target.
     */
    @Override
    public void setTheme(int resid) {
        mApplication.setTheme(resid);
    }

    @Override
    public Resources.Theme getTheme() {
        return mApplication.getTheme();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mApplication.getClassLoader();
    }

    /**
     * Package name, application info and the package paths all describe the target's package.
     */
    @Override
    public String getPackageName() {
        return mApplication.getPackageName();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mApplication.getApplicationInfo();
    }

    @Override
    public String getPackageResourcePath() {
        return mApplication.getPackageResourcePath();
    }

    @Override
    public String getPackageCodePath() {
        return mApplication.getPackageCodePath();
    }

    /**
     * Preferences are opened by name and mode in the target's data directory. Edits made through
     * this object and edits made directly on the target therefore land in the same file.
     */
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        return mApplication.getSharedPreferences(name, mode);
    }

    /**
     * Returns the boolean the target reports. No check is made here on whether sourceContext is
     * this object or the target itself.
     */
    @Override
    public boolean moveSharedPreferencesFrom(Context sourceContext, String name) {
        return mApplication.moveSharedPreferencesFrom(sourceContext, name);
    }

    @Override
    public boolean deleteSharedPreferences(String name) {
        return mApplication.deleteSharedPreferences(name);
    }

    /**
     * Names are resolved against the target's files directory. FileNotFoundException from the
     * target propagates unchanged rather than being handled here.
     */
    @Override
    public FileInputStream openFileInput(String name) throws FileNotFoundException {
        return mApplication.openFileInput(name);
    }

    @Override
    public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
        return mApplication.openFileOutput(name, mode);
    }

    @Override
    public boolean deleteFile(String name) {
        return mApplication.deleteFile(name);
    }

    @Override
    public File getFileStreamPath(String name) {
        return mApplication.getFileStreamPath(name);
    }

    @Override
    public String[] fileList() {
        return mApplication.fileList();
    }

    /**
     * Each directory getter returns the target's path, so files written through this object and
     * through the target share one storage area.
     */
    @Override
    public File getDataDir() {
        return mApplication.getDataDir();
    }

    @Override
    public File getFilesDir() {
        return mApplication.getFilesDir();
    }

    @Override
    public File getNoBackupFilesDir() {
        return mApplication.getNoBackupFilesDir();
    }

    /**
     * The external storage getters may return null, or arrays with null entries, when a volume is
     * unavailable. That result is passed back as-is and callers must check for it.
     */
    @Override
    public File getExternalFilesDir(String type) {
        return mApplication.getExternalFilesDir(type);
    }

    @Override
    public File[] getExternalFilesDirs(String type) {
        return mApplication.getExternalFilesDirs(type);
    }

    @Override
    public File getObbDir() {
        return mApplication.getObbDir();
    }

    @Override
    public File[] getObbDirs() {
        return mApplication.getObbDirs();
    }

    @Override
    public File getCacheDir() {
        return mApplication.getCacheDir();
    }

    @Override
    public File getCodeCacheDir() {
        return mApplication.getCodeCacheDir();
    }

    @Override
    public File getExternalCacheDir() {
        return mApplication.getExternalCacheDir();
    }

    @Override
    public File[] getExternalCacheDirs() {
        return mApplication.getExternalCacheDirs();
    }

    @Override
    public File[] getExternalMediaDirs() {
        return mApplication.getExternalMediaDirs();
    }

    /**
     * getDir creates or opens the named directory under the target's data area with the given
     * mode.
     */
    @Override
    public File getDir(String name, int mode) {
        return mApplication.getDir(name, mode);
    }

    /**
     * Both overloads pass the cursor factory and the optional error handler straight through. A
     * null factory gives the default cursor type, and the database file is placed in the target's
     * databases directory.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return mApplication.openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return mApplication.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    @Override
    public boolean moveDatabaseFrom(Context sourceContext, String name) {
        return mApplication.moveDatabaseFrom(sourceContext, name);
    }

    @Override
    public boolean deleteDatabase(String name) {
        return mApplication.deleteDatabase(name);
    }

    @Override
    public File getDatabasePath(String name) {
        return mApplication.getDatabasePath(name);
    }

    @Override
    public String[] databaseList() {
        return mApplication.databaseList();
    }

    /**
     * Wallpaper calls act on the device wallpaper through the target. IOException from the setters
     * and from clearWallpaper propagates to the caller.
     */
    @Override
    public Drawable getWallpaper() {
        return mApplication.getWallpaper();
    }

    @Override
    public Drawable peekWallpaper() {
        return mApplication.peekWallpaper();
    }

    @Override
    public int getWallpaperDesiredMinimumWidth() {
        return mApplication.getWallpaperDesiredMinimumWidth();
    }

    @Override
    public int getWallpaperDesiredMinimumHeight() {
        return mApplication.getWallpaperDesiredMinimumHeight();
    }

    @Override
    public void setWallpaper(Bitmap bitmap) throws IOException {
        mApplication.setWallpaper(bitmap);
    }

    @Override
    public void setWallpaper(InputStream data) throws IOException {
        mApplication.setWallpaper(data);
    }

    @Override
    public void clearWallpaper() throws IOException {
        mApplication.clearWallpaper();
    }

    /**
     * Activities started from this non-activity context go through the target. Callers are
     * expected to put FLAG_ACTIVITY_NEW_TASK on such intents themselves, because nothing is added
     * to the intent here.
     */
    @Override
    public void startActivity(Intent intent) {
        mApplication.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        mApplication.startActivity(intent, options);
    }

    @Override
    public void startActivities(Intent[] intents) {
        mApplication.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        mApplication.startActivities(intents, options);
    }

    /**
     * SendIntentException thrown by the target reaches the caller unchanged. flagsMask and
     * flagsValues decide which flags of fillInIntent are applied to the sent intent.
     */
    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        mApplication.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        mApplication.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Broadcasts are sent under the target's identity. When receiverPermission is non-null,
     * delivery is limited to receivers that hold that permission.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        mApplication.sendBroadcast(intent);
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        mApplication.sendBroadcast(intent, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        mApplication.sendOrderedBroadcast(intent, receiverPermission);
    }

    /**
     * resultReceiver is run last, on the scheduler handler or on the main thread when scheduler is
     * null. It starts from initialCode, initialData and initialExtras as modified by each earlier
     * receiver.
     */
    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        mApplication.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user) {
        mApplication.sendBroadcastAsUser(intent, user);
    }

    @Override
    public void sendBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission) {
        mApplication.sendBroadcastAsUser(intent, user, receiverPermission);
    }

    @Override
    public void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String receiverPermission, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        mApplication.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    /**
     * The sticky variants require the BROADCAST_STICKY permission in the app's manifest; the
     * target checks it, not this object.
     */
    @Override
    public void sendStickyBroadcast(Intent intent) {
        mApplication.sendStickyBroadcast(intent);
    }

    @Override
    public void sendStickyOrderedBroadcast(Intent intent, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        mApplication.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void removeStickyBroadcast(Intent intent) {
        mApplication.removeStickyBroadcast(intent);
    }

    @Override
    public void sendStickyBroadcastAsUser(Intent intent, UserHandle user) {
        mApplication.sendStickyBroadcastAsUser(intent, user);
    }

    @Override
    public void sendStickyOrderedBroadcastAsUser(Intent intent, UserHandle user, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        mApplication.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
    }

    @Override
    public void removeStickyBroadcastAsUser(Intent intent, UserHandle user) {
        mApplication.removeStickyBroadcastAsUser(intent, user);
    }

    /**
     * Receivers are registered against the target, so unregisterReceiver has to reach the same
     * target. The returned Intent is the current sticky broadcast matching filter, or null if
     * there is none.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return mApplication.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return mApplication.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        mApplication.unregisterReceiver(receiver);
    }

    /**
     * Returns the component that was started, or null when no matching service exists.
     */
    @Override
    public ComponentName startService(Intent service) {
        return mApplication.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        return mApplication.stopService(name);
    }

    /**
     * Bindings belong to the target. The same conn must be passed to unbindService to release the
     * binding.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return mApplication.bindService(service, conn, flags);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        mApplication.unbindService(conn);
    }

    /**
     * Returns whatever the target reports for starting className with the given profile file and
     * arguments.
     */
    @Override
    public boolean startInstrumentation(ComponentName className, String profileFile, Bundle arguments) {
        return mApplication.startInstrumentation(className, profileFile, arguments);
    }

    /**
     * The returned service object is whatever the target hands back for that name, or null for an
     * unknown name. Nothing is cached here, so each call asks the target again.
     */
    @Override
    public Object getSystemService(String name) {
        return mApplication.getSystemService(name);
    }

    @Override
    public String getSystemServiceName(Class<?> serviceClass) {
        return mApplication.getSystemServiceName(serviceClass);
    }

    /**
     * The check methods return PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED as decided
     * by the target. The enforce variants further down throw SecurityException carrying message
     * instead of returning a result.
     */
    @Override
    public int checkPermission(String permission, int pid, int uid) {
        return mApplication.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkCallingPermission(String permission) {
        return mApplication.checkCallingPermission(permission);
    }

    @Override
    public int checkCallingOrSelfPermission(String permission) {
        return mApplication.checkCallingOrSelfPermission(permission);
    }

    @Override
    public int checkSelfPermission(String permission) {
        return mApplication.checkSelfPermission(permission);
    }

    @Override
    public void enforcePermission(String permission, int pid, int uid, String message) {
        mApplication.enforcePermission(permission, pid, uid, message);
    }

    @Override
    public void enforceCallingPermission(String permission, String message) {
        mApplication.enforceCallingPermission(permission, message);
    }

    @Override
    public void enforceCallingOrSelfPermission(String permission, String message) {
        mApplication.enforceCallingOrSelfPermission(permission, message);
    }

    /**
     * URI grants are made and revoked on the target's behalf, so a grant made here can be revoked
     * directly through the target.
     */
    @Override
    public void grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        mApplication.grantUriPermission(toPackage, uri, modeFlags);
    }

    @Override
    public void revokeUriPermission(Uri uri, int modeFlags) {
        mApplication.revokeUriPermission(uri, modeFlags);
    }

    /**
     * Both checkUriPermission overloads return the target's GRANTED or DENIED result for the given
     * pid, uid and mode flags.
     */
    @Override
    public int checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return mApplication.checkUriPermission(uri, pid, uid, modeFlags);
    }

    @Override
    public int checkCallingUriPermission(Uri uri, int modeFlags) {
        return mApplication.checkCallingUriPermission(uri, modeFlags);
    }

    @Override
    public int checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return mApplication.checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    @Override
    public int checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
        return mApplication.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    @Override
    public void enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        mApplication.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    @Override
    public void enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        mApplication.enforceCallingUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        mApplication.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    @Override
    public void enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        mApplication.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    /**
     * Creates a context for another package through the target. NameNotFoundException propagates
     * when that package is not installed.
     */
    @Override
    public Context createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return mApplication.createPackageContext(packageName, flags);
    }

    /**
     * The configuration and display contexts are derived from the target, not from this object, so
     * calls made on them do not pass back through this forwarding class.
     */
    @Override
    public Context createConfigurationContext(Configuration overrideConfiguration) {
        return mApplication.createConfigurationContext(overrideConfiguration);
    }

    @Override
    public Context createDisplayContext(Display display) {
        return mApplication.createDisplayContext(display);
    }

    /**
     * Reports the target's restricted state, not a state of this object.
     */
    @Override
    public boolean isRestricted() {
        return mApplication.isRestricted();
    }

    /**
     * The returned context stores data in the target's device-protected area.
     * isDeviceProtectedStorage below reports the target's state, not whether this object was
     * created that way.
     */
    @Override
    public Context createDeviceProtectedStorageContext() {
        return mApplication.createDeviceProtectedStorageContext();
    }

    @Override
    public boolean isDeviceProtectedStorage() {
        return mApplication.isDeviceProtectedStorage();
    }


}

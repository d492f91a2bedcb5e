package com.garmin.health;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Handler;
import android.os.HandlerThread;

import ch.qos.logback.classic.Logger;

import com.garmin.android.gncs.GNCSListenerService;
import com.garmin.android.gncs.GncsModule;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Tracks the first active media session and forwards music commands to it. Controller work runs on
 * a private handler thread that exists only between onServiceCreated and onServiceDestroyed.
 */
public class MusicControlModule extends GncsModule {

    private final ComponentName componentName;
    private final Logger log = LogUtil.getLogger("MC#MusicModule");

    /**
     * Receiver for volume change broadcasts.
     */
    private final VolumeChangedReceiver volumeReceiver = new VolumeChangedReceiver();

    /**
     * Receives music control commands and executes them on the current media controller.
     */
    private final MusicManager.CommandListener commandListener = command -> {

        // A null service means the command is dropped, not queued.
        GNCSListenerService service = getService();

        if (service == null) {
            return;
        }

        log.debug("musicControlCommandReceiver -> " + command);

        executeCommand(service, command, false);
    };

    /**
     * Reference to the current media controller.
     */
    private final AtomicReference<MediaController> controllerRef = new AtomicReference<>();

    /**
     * Media controller callback - triggered when current media controller actions are generated.
     */
    private final MediaController.Callback controllerCallback = new MediaControllerCallback(controllerRef);

    /**
     * Triggered when the active media sessions change.
     */
    private final MediaSessionManager.OnActiveSessionsChangedListener sessionsListener = controllers -> {
        log.debug("activeSessionChangedListener -> evaluating...");
        evaluateActiveSessions();
    };

    /**
     * Both stay null until onServiceCreated and are reset to null on destroy. Callers treat a null
     * handler as not running.
     */
    private Handler handler = null;
    private HandlerThread handlerThread = null;

    public MusicControlModule(GNCSListenerService service) {
        super(service);

        // Identifies the notification listener service. getActiveSessions and the sessions
        // listener accept it only while that listener is enabled.
        this.componentName = new ComponentName(service.getApplicationContext().getPackageName(), GNCSListenerService.class.getName());
    }

    /**
     * Retrieves the media session manager.
     *
     * @param context service context.
     * @return {@link MediaSessionManager}.
     */
    private static MediaSessionManager getMediaSessionManager(Context context) {
        return (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    /**
     * Invoked when the {@link com.garmin.android.gncs.GNCSListenerService} is disconnected.
     *
     * @param context service context.
     */
    @Override
    protected void onListenerDisconnected(Context context) {
        log.info("onListenerDisconnected");

        MediaSessionManager msm = getMediaSessionManager(context);

        if (msm == null) {
            log.info("onListenerDisconnected -> no media session manager");
            return;
        }

        msm.removeOnActiveSessionsChangedListener(sessionsListener);
    }

    @Override
    protected void onServiceCreated(Context context) {

        log.info("onServiceCreated");

        // The thread and handler must exist before the receiver is registered, because broadcasts
        // are delivered on this handler.
        this.handlerThread = new HandlerThread("MusicControlsThread");
        handlerThread.start();

        this.handler = new Handler(handlerThread.getLooper());

        // Register the volume change receiver.
        final IntentFilter volumeFilter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, volumeFilter, null, handler);

        // Register the command listener for sending music commands to the current media controller
        MusicManager musicManager = MusicManager.getInstance();
        musicManager.addCommandListener(commandListener);
    }

    @Override
    protected void onServiceDestroyed(Context context) {

        log.info("onServiceDestroyed");

        // Commands are unhooked first so none arrive while the handler is being torn down.
        MusicManager.getInstance().removeCommandListener(commandListener);

        // unregisterReceiver throws if the receiver was never registered. That is ignored so the
        // rest of the teardown still runs.
        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception ignored) {
        }

        MediaController controller = controllerRef.get();

        if (controller != null) {
            controller.unregisterCallback(controllerCallback);
        }

        // Pending tasks are dropped before the looper quits. Nulling the handler turns later
        // evaluate and execute calls into no-ops.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    private void evaluateActiveSessions() {

        if (handler != null && GNCSListenerService.isConnected()) {

            // Posted to the front so a session change is applied before commands already queued.
            // The connection is rechecked inside because it may change before the task runs.
            handler.postAtFrontOfQueue(() -> {

                Context context = getService();

                if (context != null) {
                    context = context.getApplicationContext();
                }
                if (context == null) {
                    log.warn("evaluateActiveSessions -> GNCSListenerService is null");
                    return;
                }
                if (!GNCSListenerService.isConnected()) {
                    log.warn("evaluateActiveSessions -> GNCSListenerService is not connected");
                    return;
                }

                MediaSessionManager mediaSessionManager = getMediaSessionManager(context);

                if (mediaSessionManager == null) {
                    log.warn("evaluateActiveSessions -> MediaSessionManager is null");
                    return;
                }
                try {
                    // Unregister listeners from the previous controller
                    MediaController prevController = controllerRef.get();
                    // Detaching from the old controller first keeps its callbacks from arriving
                    // after a switch.
                    if (prevController != null) {
                        prevController.unregisterCallback(controllerCallback);
                    }
                } catch (Exception ignored) {
                }

                try {
                    List<MediaController> activeSessions = mediaSessionManager.getActiveSessions(componentName);

                    // With no sessions the controller is cleared, so a later PLAY or
                    // TOGGLE_PLAY_PAUSE takes the launch path in executeCommand.
                    if (activeSessions.isEmpty()) {
                        log.warn("evaluateActiveSessions -> no active media sessions");

                        controllerRef.set(null);

                        // Clear the active session in the music manager
                        MusicManager.getInstance().detachController();
                    } else {
                        // Set the first active session (if there are multiple) as the controller
                        MediaController controller = activeSessions.get(0);
                        // Only the first session is considered. If it is rejected below, later
                        // sessions in the list are not tried.
                        String packageName = controller.getPackageName();

                        // Ignore media sessions that are not from a music player
                        if (MusicConfig.getInstance().isTeamsPackage(packageName)) {
                            log.warn("evaluateActiveSessions -> active media session (package name: '" + packageName + "') is not from a music player");
                            controllerRef.set(null);

                            // Clear the active session in the music manager
                            MusicManager.getInstance().detachController();
                            return;
                        }

                        controllerRef.set(controller);

                        // Save the package name of the current media session
                        MusicPlayerSettings.saveLastMusicPlayerPackage(context, packageName);

                        // Attach the controller together with the app label
                        MusicManager.getInstance().attachController(controller, getAppLabel(context, packageName));

                        // Subscribe for events
                        controller.registerCallback(controllerCallback, handler);

                        log.debug("evaluateActiveSessions -> active media session: '" + packageName + "'");
                    }
                } catch (Exception ex) {
                    // The user may have revoked access to notifications
                    log.warn("evaluateActiveSessions -> user may have revoked access to Android notifications", ex);
                }
            });
        }
    }

    @Override
    protected void onListenerConnected(final Context context) {

        log.info("onListenerConnected");

        MediaSessionManager msm = getMediaSessionManager(context);

        if (msm == null) {
            log.info("onListenerConnected -> no media session manager");
            return;
        }

        // Session changes are delivered on the handler thread and each one triggers a full
        // re-evaluation.
        msm.addOnActiveSessionsChangedListener(sessionsListener, componentName, handler);

        // Evaluate the active sessions now that the listener is (re)connected
        evaluateActiveSessions();
    }

    /**
     * @param context      - Device's context.
     * @param command      - A music control command.
     * @param internalCall - A flag indicating whether this is an internal call or not (to prevent an infinite recursive loop).
     */
    private void executeCommand(Context context, MediaKey command, boolean internalCall) {

        // Nothing happens unless the handler thread is running and the listener service is
        // connected.
        if (handler != null && GNCSListenerService.isConnected()) {

            // evaluateActiveSessions only posts a task (at the front of the queue), so the read just
            // below may still see null; the command's runner takes the controller when it runs, after it.
            if (controllerRef.get() == null) {
                log.warn("executeCommand -> no active media controller, evaluating...");
                evaluateActiveSessions();
            }

            MediaController controller = controllerRef.get();
            boolean isControllerValid = controller != null && controller.getPlaybackState() != null;

            // Commands other than PLAY and TOGGLE_PLAY_PAUSE are posted even with a null
            // controller or one without a playback state. A play command with no usable controller
            // launches a player instead.
            if (isControllerValid || (command != MediaKey.TOGGLE_PLAY_PAUSE && command != MediaKey.PLAY)) {
                handler.post(() -> new MediaCommandRunner(context.getApplicationContext(), command, controllerRef.get()).run());
            } else if (!internalCall) {
                log.debug("executeCommand -> launching media player...");
                // The retry passes internalCall as true. If the launched player still yields no
                // valid controller, that attempt only logs instead of launching again.
                MusicPlayerUtil.launchMusicPlayer(context, controllerRef, handler, () -> {
                    executeCommand(context, MediaKey.PLAY, true);
                    return null;
                });
            } else {
                log.debug("executeCommand -> forbid to launch media player...");
            }
        }
    }

    private static String getAppLabel(Context context, String packageName) {

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException nnfe) {
            // Returns the literal string "null", not a null reference, for an unknown package.
            return "null";
        }
    }

}

/*
 * The host's part of running the app under Robolectric, as Android would do it: launching the
 * launcher activity from the manifest, running the services the app starts and letting its
 * threads and loopers finish their work. It holds no app logic.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

import server.PushServer;
import server.TimelineServer;

public final class Host {

    private static int startId;

    private Host() {
    }

    /** The stand-in servers that the app's fixed host names reach on this machine. */
    public static void startServers() throws Exception {
        PushServer.start();
        TimelineServer.start();
    }

    /** Starts the manifest's launcher activity and lets its start-up run. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent).setup();
        settle();
        return controller;
    }

    /**
     * Runs what the app has set going until nothing is left: started services, background
     * loopers, AsyncTasks and the main looper's due messages.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3;) {
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                busy = true;
                startService(intent);
            }
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper != Looper.getMainLooper()) {
                    try {
                        shadowOf(looper).idle();
                    } catch (RuntimeException e) {
                        // A looper that has quit has nothing left to run.
                    }
                }
            }
            while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                busy = true;
                Thread.sleep(10);
            }
            busy |= !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    private static void startService(Intent intent) {
        try {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No service " + intent.getComponent(), e);
        }
    }
}

/*
 * Tests the app's GCM bookkeeping and its handling of push messages against PushServer.
 * Registration tests launch the app, then compare GCMRegistrar's id, the ids Prefs keeps pending
 * and PushServer.registrations. Message tests start GCMIntentService directly with a RECEIVE
 * intent whose "message" extra holds caret-separated numbers. They then read the notification it
 * posts. Only trains added with Prefs.addPushTrain cause a notification.
 */
package com.draderel.caltrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.draderel.caltrain.push.API;
import com.draderel.caltrain.schedule.Stop;
import com.draderel.caltrain.schedule.Train;
import com.draderel.caltrain.util.Prefs;
import com.draderel.caltrain.util.Util;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import host.Host;
import server.PushServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private Prefs prefs;

    @Before
    public void setUp() throws Exception {
        Screen.newProcess();
        Host.startServers();
        app = RuntimeEnvironment.getApplication();
        prefs = Prefs.getInstance(app);
    }

    @Test
    public void firstStartRegistersWithGcmAndThePushServer() throws Exception {
        Host.launch();

        String id = GCMRegistrar.getRegistrationId(app);
        assertFalse(id.isEmpty());
        assertEquals(id, prefs.getGcmId());
        // An empty pending id means the server has acknowledged the registration.
        assertEquals("", prefs.getGcmToRegisterToServer());
        assertEquals(Util.getDeviceId(app), PushServer.registrations().get(id));
    }

    @Test
    public void anIdTheServerMissedIsSentAtTheNextStart() throws Exception {
        // With the server down during the first launch, the id stays pending in Prefs. The finally
        // block restarts the server even if the launch throws. The second launch then sends the
        // pending id, and the server keeps it, which clears the pending id.
        PushServer.stop();
        try {
            Host.launch();
        } finally {
            PushServer.start();
        }
        String id = prefs.getGcmId();
        assertEquals(id, prefs.getGcmToRegisterToServer());
        assertFalse(PushServer.registrations().containsKey(id));

        Host.launch();
        assertEquals("", prefs.getGcmToRegisterToServer());
        assertTrue(PushServer.registrations().containsKey(id));
    }

    @Test
    public void unregisteringRemovesTheIdFromTheServer() throws Exception {
        Host.launch();
        String id = prefs.getGcmId();

        // Settling after unregister lets the work it sets going finish. Afterwards the registrar
        // id, the stored id and the pending unregister id are all empty, and the server no longer
        // holds the id.
        GCMRegistrar.unregister(app);
        Host.settle();

        assertEquals("", GCMRegistrar.getRegistrationId(app));
        assertEquals("", prefs.getGcmId());
        assertEquals("", prefs.getGcmToUnregisterFromServer());
        assertFalse(PushServer.registrations().containsKey(id));
    }

    @Test
    public void theApiCountsOnlyTheServersYes() throws Exception {
        // The API calls return true only when the server answers yes. An unknown id gives false,
        // and so does a stopped server.
        assertTrue(API.getInstance().registerGcm("rid-1", "device-1"));
        assertFalse(API.getInstance().unregisterGcm("rid-unknown"));
        assertTrue(API.getInstance().unregisterGcm("rid-1"));
        PushServer.stop();
        try {
            assertFalse(API.getInstance().registerGcm("rid-2", "device-2"));
        } finally {
            PushServer.start();
        }
    }

    @Test
    public void aMessageForAFollowedTrainPostsANotificationThatOpensTwitter() throws Exception {
        ActivityController<? extends android.app.Activity> main = Host.launch();
        prefs.addPushTrain(new Train(101, new ArrayList<Stop>()));

        Notification notification = message("999^101");
        assertEquals("Caltrain #101", shadowOf(notification).getContentTitle());
        assertEquals("Click to view Twitter feed", shadowOf(notification).getContentText());

        // The saved intent of the notification's PendingIntent opens the Twitter page, both in the
        // running activity and in a new one built after the old one is destroyed.
        main.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(2, ((ViewPager) main.get().findViewById(R.id.pager)).getCurrentItem());

        main.pause().stop().destroy();
        Intent tap = shadowOf(message("999^101").contentIntent).getSavedIntent();
        android.app.Activity started = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        assertEquals(2, ((ViewPager) started.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void theFirstFollowedTrainInAMessageWinsAndNoneFollowedPostsNothing() throws Exception {
        prefs.addPushTrain(new Train(101, new ArrayList<Stop>()));
        prefs.addPushTrain(new Train(103, new ArrayList<Stop>()));

        // With 101 and 103 both followed, "999^103^101" names 103 first, so 103 wins. cancelAll
        // clears that notification so that the null for "999^555", which names no followed train,
        // comes from the new message alone.
        assertEquals("Caltrain #103", shadowOf(message("999^103^101")).getContentTitle());
        notifications().cancelAll();
        assertEquals(null, message("999^555"));
    }

    private Notification message(String trains) throws Exception {
        // The intent targets GCMIntentService by class name. startService only records it, and
        // Host.settle then runs it. getNotification(0) looks up the notification posted with id 0,
        // and it returns null when nothing was posted.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", trains);
        app.startService(intent.setClassName(app, GCMIntentService.class.getName()));
        Host.settle();
        return shadowOf(notifications()).getNotification(0);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}

/*
 * Tests the Twitter tab against TimelineServer. The first test checks the first page of 20 tweets
 * and their order and row texts. It then checks that pause and resume add nothing and that an idle
 * scroll at the last row loads the rest. It waits on the AsyncTask pool directly, so the moment
 * between the fetch finishing and its result reaching the list can be seen. The second test starts
 * with the server stopped and expects an empty list.
 */
package com.draderel.caltrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.draderel.caltrain.twitter.Tweet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import host.Host;
import server.TimelineServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

    @Test
    public void twitterTabListsTweetsNewestFirstAndLoadsMoreAtTheLastRow() throws Exception {
        Screen.newProcess();
        Host.startServers();
        ActivityController<? extends android.app.Activity> controller = Host.launch();
        ListView list = twitterList((MainActivity) controller.get());

        ListAdapter tweets = list.getAdapter();
        // Each tweet must be strictly newer than the next one, so two equal timestamps would fail.
        assertEquals(20, tweets.getCount());
        for (int i = 1; i < tweets.getCount(); i++) {
            assertTrue(((Tweet) tweets.getItem(i - 1)).getCreatedDate().after(((Tweet) tweets.getItem(i)).getCreatedDate()));
        }
        Tweet first = (Tweet) tweets.getItem(0);
        // A row shows the tweet's text and then its age, which has a form like "5 mins".
        assertEquals(Arrays.asList(first.getText(), first.getTimeSince()), Screen.texts(tweets.getView(0, null, list)));
        assertTrue(first.getTimeSince().matches("\\d+ \\w+"));

        // Pausing and resuming must not add rows: the count stays 20 after settling.
        controller.pause().resume();
        Host.settle();
        assertEquals(20, list.getAdapter().getCount());

        list.setSelection(19);
        Host.settle();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The completed-task count is taken before the scroll event, so the wait loop ends once a
        // pool task has finished after it.
        long fetches = pool.getCompletedTaskCount();
        shadowOf((AbsListView) list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        while (pool.getCompletedTaskCount() == fetches) {
            Thread.sleep(10);
        }
        // The fetch is done but its result has not reached the UI thread: the list lays out as before.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(20, list.getAdapter().getCount());
        // Settling delivers the fetched page. The distinct-id check shows that the second page
        // repeats none of the first page's tweets.
        Host.settle();
        // The stand-in server holds 32 of the account's tweets.
        assertEquals(32, list.getAdapter().getCount());
        Set<Long> ids = new HashSet<Long>();
        for (int i = 0; i < 32; i++) {
            ids.add(((Tweet) list.getAdapter().getItem(i)).getId());
        }
        assertEquals(32, ids.size());
    }

    @Test
    public void withTheServerDownTheTabStaysEmpty() throws Exception {
        Screen.newProcess();
        // The server is stopped before launch, and the finally block restarts it for later tests
        // even if an assertion fails.
        TimelineServer.stop();
        try {
            MainActivity activity = (MainActivity) Host.launch().get();
            assertEquals(0, twitterList(activity).getAdapter().getCount());
        } finally {
            TimelineServer.start();
        }
    }

    private static ListView twitterList(MainActivity activity) {
        return (ListView) MainActivityTest.pages(activity).getTwitter().getView().findViewById(R.id.listView);
    }
}

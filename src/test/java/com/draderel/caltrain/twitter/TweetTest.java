/*
 * Robolectric tests of Tweet, built from a JSONObject with id, text and created_at. They check its
 * fields, its age text, its sort order and its equality. Timestamps are written with FORMAT, so
 * each test can set a tweet's age in minutes.
 */
package com.draderel.caltrain.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TweetTest {

    /**
     * The pattern of created_at, with the US locale so day and month names are English whatever
     * the default locale is.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);

    @Test
    public void aTweetReadsItsFieldsAndShowsItsAgeInMinutesHoursOrDate() throws Exception {
        Tweet recent = tweet(7, "#101 on time", minutesAgo(42));
        assertEquals(7, recent.getId());
        assertEquals("#101 on time", recent.getText());
        assertEquals("42m", recent.getTimeSince());
        // 150 minutes and a second is 2.5 hours, shown as 2h, so hours are truncated, not rounded.
        assertEquals("2h", tweet(8, "", minutesAgo(150)).getTimeSince());
        // A date far outside the hour range shows as day and short month.
        assertEquals("3 Mar", tweet(9, "", "Sun Mar 03 10:00:00 +0000 2013").getTimeSince());

        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // Under a German default locale the age text is still 42m.
            assertEquals("42m", tweet(10, "", minutesAgo(42)).getTimeSince());
        } finally {
            Locale.setDefault(phone);
        }
    }

    @Test
    public void tweetsSortNewestFirstAndAreEqualByIdAlone() throws Exception {
        Tweet old = tweet(1, "old", minutesAgo(300));
        Tweet newest = tweet(2, "new", minutesAgo(5));
        Tweet middle = tweet(3, "middle", minutesAgo(60));
        List<Tweet> tweets = new ArrayList<Tweet>(Arrays.asList(old, newest, middle));
        // Tweet's natural order puts the newest first.
        Collections.sort(tweets);
        assertEquals(Arrays.asList(newest, middle, old), tweets);

        // Equality looks at the id only: id 1 with another text and time is equal, and the same
        // text with id 4 is not.
        assertEquals(old, tweet(1, "edited", minutesAgo(1)));
        assertFalse(old.equals(tweet(4, "old", minutesAgo(300))));
    }

    private static String minutesAgo(int minutes) {
        // The long literal keeps the product in long arithmetic; the extra second keeps the age
        // above the whole minutes asked for, so 42 goes back 2,521,000 ms.
        return FORMAT.format(new Date(System.currentTimeMillis() - minutes * 60000L - 1000));
    }

    private static Tweet tweet(long id, String text, String createdAt) throws Exception {
        return new Tweet(new JSONObject().put("id", id).put("text", text).put("created_at", createdAt));
    }
}

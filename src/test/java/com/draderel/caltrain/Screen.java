/*
 * Test helpers. newProcess clears Prefs' static instance field by reflection so the next
 * getInstance builds a fresh one. texts walks a view tree depth-first and gathers the non-empty
 * TextView texts a user would read.
 */
package com.draderel.caltrain;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draderel.caltrain.util.Prefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What a user reads in a view, and the start of a new process. */
public final class Screen {

    private Screen() {
    }

    /** A new process has no Prefs loaded yet; Robolectric keeps statics between tests. */
    public static void newProcess() throws Exception {
        // The field name must match the field Prefs declares, or getDeclaredField throws
        // NoSuchFieldException. The null target works because the field is static.
        Field instance = Prefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only each view's own visibility is checked. A gone or invisible group prunes its whole
        // subtree, parents come before children, and children are visited in index order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

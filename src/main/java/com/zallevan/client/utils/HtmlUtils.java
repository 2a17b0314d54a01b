package com.zallevan.client.utils;

import android.text.Html;
import android.widget.TextView;

import com.zallevan.client.utils.rich.RichImageGetter;

/**
 * Shows HTML (with images) in a text view, and stops its image loads when it goes away.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    public static void setHtml(TextView view, String html) {
        RichImageGetter getter = new RichImageGetter(view);
        // The getter is kept in the tag so clearHtml can find it. This replaces any earlier tag on
        // the view.
        view.setTag(getter);
        view.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, getter, null));
    }

    public static void clearHtml(TextView view) {
        Object tag = view.getTag();
        // Only a getter set by setHtml is reset. Any other tag is left in place.
        if (tag instanceof RichImageGetter) {
            ((RichImageGetter) tag).reset();
            view.setTag(null);
        }
    }
}

/*
 * Inflates or wraps a layout whose root is itself a RecyclerView, so there are no child lookups
 * and both fields refer to the same view.
 */
package app.pellavia.mobile.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.pellavia.mobile.media.R$layout;

public final class MediaSetttingListViewBinding {
    public final RecyclerView mediaSettingsListview;
    public final RecyclerView rootView;

    public MediaSetttingListViewBinding(RecyclerView rootView, RecyclerView mediaSettingsListview) {
        this.rootView = rootView;
        this.mediaSettingsListview = mediaSettingsListview;
    }

    public static MediaSetttingListViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MediaSetttingListViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.media_settting_list_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the other bind methods here, a null root is checked explicitly and yields a
     * NullPointerException with the message rootView.
     */
    public static MediaSetttingListViewBinding bind(View rootView) {
        if (rootView != null) {
            RecyclerView recyclerView = (RecyclerView) rootView;
            // The same object is passed twice, so rootView and mediaSettingsListview are one
            // RecyclerView; a root of another type throws ClassCastException at the cast above.
            return new MediaSetttingListViewBinding(recyclerView, recyclerView);
        }
        throw new NullPointerException("rootView");
    }
}

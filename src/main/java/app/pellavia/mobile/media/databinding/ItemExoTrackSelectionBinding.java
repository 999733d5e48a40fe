/*
 * Inflates or wraps the track selection item layout, a ScrollView holding one
 * CustomTrackSelectionView, and exposes both as final fields. Both inflate overloads end in bind,
 * which throws NullPointerException if that child is absent.
 */
package app.pellavia.mobile.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBindings;

import app.pellavia.mobile.media.R$id;
import app.pellavia.mobile.media.R$layout;
import app.pellavia.mobile.media.widget.CustomTrackSelectionView;

public final class ItemExoTrackSelectionBinding {
    public final CustomTrackSelectionView exoTrackSelectionView;
    public final ScrollView rootView;

    public ItemExoTrackSelectionBinding(ScrollView rootView, CustomTrackSelectionView exoTrackSelectionView) {
        this.rootView = rootView;
        this.exoTrackSelectionView = exoTrackSelectionView;
    }

    public static ItemExoTrackSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent is given to the inflater only for layout params; attachment is done by addView when
     * requested, which then needs a non-null parent.
     */
    public static ItemExoTrackSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.item_exo_track_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemExoTrackSelectionBinding bind(View rootView) {
        int id = R$id.exo_track_selection_view;
        CustomTrackSelectionView exoTrackSelectionView = (CustomTrackSelectionView) ViewBindings.findChildViewById(rootView, R$id.exo_track_selection_view);
        if (exoTrackSelectionView != null) {
            // The cast assumes the layout root is a ScrollView; any other root type throws
            // ClassCastException here.
            return new ItemExoTrackSelectionBinding((ScrollView) rootView, exoTrackSelectionView);
        }
        // The message names exo_track_selection_view through getResourceName, the only lookup this
        // bind performs.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

/*
 * Inflates or wraps the track selection dialog layout and exposes its tab layout and view pager as
 * final fields. Both inflate overloads end in bind, which looks up each required child by id and
 * throws NullPointerException naming the first one missing, so a binding returned by bind or
 * inflate never holds a null child.
 */
package app.pellavia.mobile.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import app.pellavia.mobile.media.R$id;
import app.pellavia.mobile.media.R$layout;

import com.google.android.material.tabs.TabLayout;

public final class DialogTrackSelectionBinding {
    public final TabLayout trackSelectionDialogTabLayout;
    public final ViewPager trackSelectionDialogViewPager;
    public final LinearLayout rootView;

    public DialogTrackSelectionBinding(LinearLayout rootView, TabLayout trackSelectionDialogTabLayout,
            ViewPager trackSelectionDialogViewPager) {
        this.rootView = rootView;
        this.trackSelectionDialogTabLayout = trackSelectionDialogTabLayout;
        this.trackSelectionDialogViewPager = trackSelectionDialogViewPager;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container.
     */
    public static DialogTrackSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToParent false and adds the root itself afterwards; parent still
     * supplies layout params, and passing true with a null parent fails at addView.
     */
    public static DialogTrackSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.dialog_track_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogTrackSelectionBinding bind(View rootView) {
        int id = R$id.track_selection_dialog_tab_layout;
        TabLayout trackSelectionDialogTabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, R$id.track_selection_dialog_tab_layout);
        if (trackSelectionDialogTabLayout != null) {
            int viewPagerId = R$id.track_selection_dialog_view_pager;
            ViewPager trackSelectionDialogViewPager = (ViewPager) ViewBindings.findChildViewById(rootView, R$id.track_selection_dialog_view_pager);
            if (trackSelectionDialogViewPager != null) {
                return new DialogTrackSelectionBinding((LinearLayout) rootView, trackSelectionDialogTabLayout, trackSelectionDialogViewPager);
            }
            // Reached only when the tab layout was found but the view pager was not, so the
            // message names the view pager id.
            id = viewPagerId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

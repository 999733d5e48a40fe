/*
 * Inflates or wraps the overlay layout, a ConstraintLayout with a CircleClipTapView and a
 * SecondsView. bind finds the tap view first, then the seconds view, and throws
 * NullPointerException naming the first one absent.
 */
package app.pellavia.mobile.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.pellavia.mobile.media.R$id;
import app.pellavia.mobile.media.R$layout;
import app.pellavia.mobile.media.widget.ytoverlay.CircleClipTapView;
import app.pellavia.mobile.media.widget.ytoverlay.SecondsView;

public final class YtOverlayBinding {
    public final CircleClipTapView circleClipTapView;
    /**
     * Holds the same ConstraintLayout as rootView; bind passes one object to both.
     */
    public final ConstraintLayout rootConstraintLayout;
    public final ConstraintLayout rootView;
    public final SecondsView secondsView;

    public YtOverlayBinding(ConstraintLayout rootView, CircleClipTapView circleClipTapView, ConstraintLayout rootConstraintLayout, SecondsView secondsView) {
        this.rootView = rootView;
        this.circleClipTapView = circleClipTapView;
        this.rootConstraintLayout = rootConstraintLayout;
        this.secondsView = secondsView;
    }

    public static YtOverlayBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Attaches the inflated overlay with addView only if asked; with attachToParent true, a null
     * parent would fail there.
     */
    public static YtOverlayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.yt_overlay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static YtOverlayBinding bind(View rootView) {
        int id = R$id.circle_clip_tap_view;
        CircleClipTapView circleClipTapView = (CircleClipTapView) ViewBindings.findChildViewById(rootView, R$id.circle_clip_tap_view);
        if (circleClipTapView != null) {
            // The cast happens only after the tap view is found, so a missing tap view gives
            // NullPointerException before any ClassCastException from a root that is not a
            // ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            int secondsViewId = R$id.seconds_view;
            SecondsView secondsView = (SecondsView) ViewBindings.findChildViewById(rootView, R$id.seconds_view);
            if (secondsView != null) {
                return new YtOverlayBinding(constraintLayout, circleClipTapView, constraintLayout, secondsView);
            }
            // The tap view is present but the seconds view is missing, so the message names
            // seconds_view.
            id = secondsViewId;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

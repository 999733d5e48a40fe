/*
 * Inflates or wraps the seconds view layout, made of three triangle icons, a triangle container
 * and a seconds text, all exposed as final fields. bind checks them in the order icon_1, icon_2,
 * icon_3, triangle_container, tv_seconds and throws NullPointerException naming the first missing
 * one.
 */
package app.pellavia.mobile.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.pellavia.mobile.media.R$id;
import app.pellavia.mobile.media.R$layout;

public final class YtSecondsViewBinding {
    public final ImageView icon1;
    public final ImageView icon2;
    public final ImageView icon3;
    public final LinearLayout rootView;
    public final LinearLayout triangleContainer;
    public final TextView tvSeconds;

    public YtSecondsViewBinding(LinearLayout rootView, ImageView icon1, ImageView icon2, ImageView icon3, LinearLayout triangleContainer, TextView tvSeconds) {
        this.rootView = rootView;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.triangleContainer = triangleContainer;
        this.tvSeconds = tvSeconds;
    }

    public static YtSecondsViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Parent supplies layout params to the inflater, but attachment happens through addView, so
     * bind always gets this layout's own root.
     */
    public static YtSecondsViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.yt_seconds_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each nested level starts its local with the id it searches for; a failure leaves that value,
     * which the reassignments below copy outward to id.
     */
    public static YtSecondsViewBinding bind(View rootView) {
        int id = R$id.icon_1;
        ImageView icon1 = (ImageView) ViewBindings.findChildViewById(rootView, R$id.icon_1);
        if (icon1 != null) {
            int icon2Id = R$id.icon_2;
            ImageView icon2 = (ImageView) ViewBindings.findChildViewById(rootView, R$id.icon_2);
            if (icon2 != null) {
                int icon3Id = R$id.icon_3;
                ImageView icon3 = (ImageView) ViewBindings.findChildViewById(rootView, R$id.icon_3);
                if (icon3 != null) {
                    int containerId = R$id.triangle_container;
                    LinearLayout triangleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R$id.triangle_container);
                    if (triangleContainer != null) {
                        int secondsId = R$id.tv_seconds;
                        TextView tvSeconds = (TextView) ViewBindings.findChildViewById(rootView, R$id.tv_seconds);
                        if (tvSeconds != null) {
                            return new YtSecondsViewBinding((LinearLayout) rootView, icon1, icon2, icon3, triangleContainer, tvSeconds);
                        }
                        // tv_seconds is missing, so its id replaces containerId and then passes
                        // through icon3Id and icon2Id.
                        containerId = secondsId;
                    }
                    icon3Id = containerId;
                }
                icon2Id = icon3Id;
            }
            // Example: with icon_1 present and icon_2 absent, icon2Id still equals R$id.icon_2 and
            // becomes id, so the message names icon_2.
            id = icon2Id;
        }
        // Reached for every lookup failure; with no icon_1, id keeps R$id.icon_1 from its first
        // assignment.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

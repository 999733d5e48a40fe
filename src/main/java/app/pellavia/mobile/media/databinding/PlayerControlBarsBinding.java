/*
 * Inflates or wraps the player control bars layout, a RelativeLayout with a brightness group and a
 * volume group, each made of an image, a progress bar and a RelativeLayout. bind looks up the six
 * children in nested order, brightness first, and builds the binding only when all are found. On
 * the first miss it unwinds through a chain of id reassignments, so the thrown
 * NullPointerException names exactly that child.
 */
package app.pellavia.mobile.media.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBindings;

import app.pellavia.mobile.media.R$id;
import app.pellavia.mobile.media.R$layout;

public final class PlayerControlBarsBinding {
    public final ImageView brightnessImageView;
    public final ProgressBar brightnessProgressBar;
    public final RelativeLayout brightnessRelativeLayout;
    public final ImageView volumeImageView;
    public final ProgressBar volumeProgressBar;
    public final RelativeLayout volumeRelativeLayout;
    public final RelativeLayout rootView;

    public PlayerControlBarsBinding(RelativeLayout rootView, ImageView brightnessImageView, ProgressBar brightnessProgressBar, RelativeLayout brightnessRelativeLayout, ImageView volumeImageView, ProgressBar volumeProgressBar, RelativeLayout volumeRelativeLayout) {
        this.rootView = rootView;
        this.brightnessImageView = brightnessImageView;
        this.brightnessProgressBar = brightnessProgressBar;
        this.brightnessRelativeLayout = brightnessRelativeLayout;
        this.volumeImageView = volumeImageView;
        this.volumeProgressBar = volumeProgressBar;
        this.volumeRelativeLayout = volumeRelativeLayout;
    }

    public static PlayerControlBarsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and then calls addView itself when asked, so the returned binding's root
     * is always the bars layout; attachToParent true needs a non-null parent.
     */
    public static PlayerControlBarsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R$layout.player_control_bars, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each local id starts as the id its level looks up and is overwritten as a failure bubbles
     * out, which leaves id holding the first missing view.
     */
    public static PlayerControlBarsBinding bind(View rootView) {
        int id = R$id.brightnessImageView;
        ImageView brightnessImageView = (ImageView) ViewBindings.findChildViewById(rootView, R$id.brightnessImageView);
        if (brightnessImageView != null) {
            int brightnessProgressBarId = R$id.brightnessProgressBar;
            ProgressBar brightnessProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R$id.brightnessProgressBar);
            if (brightnessProgressBar != null) {
                int brightnessLayoutId = R$id.brightnessRelativeLayout;
                RelativeLayout brightnessRelativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R$id.brightnessRelativeLayout);
                if (brightnessRelativeLayout != null) {
                    int volumeImageViewId = R$id.volumeImageView;
                    ImageView volumeImageView = (ImageView) ViewBindings.findChildViewById(rootView, R$id.volumeImageView);
                    if (volumeImageView != null) {
                        int volumeProgressBarId = R$id.volumeProgressBar;
                        ProgressBar volumeProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R$id.volumeProgressBar);
                        if (volumeProgressBar != null) {
                            int volumeLayoutId = R$id.volumeRelativeLayout;
                            RelativeLayout volumeRelativeLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R$id.volumeRelativeLayout);
                            if (volumeRelativeLayout != null) {
                                return new PlayerControlBarsBinding((RelativeLayout) rootView, brightnessImageView, brightnessProgressBar, brightnessRelativeLayout, volumeImageView, volumeProgressBar, volumeRelativeLayout);
                            }
                            // The volume layout is missing, so its id replaces the progress bar id
                            // and flows through the assignments below into id.
                            volumeProgressBarId = volumeLayoutId;
                        }
                        volumeImageViewId = volumeProgressBarId;
                    }
                    // Worked case: if volumeImageView is absent, volumeImageViewId keeps its own
                    // value here and passes through brightnessLayoutId and brightnessProgressBarId
                    // to id.
                    brightnessLayoutId = volumeImageViewId;
                }
                brightnessProgressBarId = brightnessLayoutId;
            }
            // Reached for any miss after the first lookup; a missing brightnessImageView skips
            // this block and leaves id at its starting value.
            id = brightnessProgressBarId;
        }
        // getResourceName turns the int id into its resource name for the message; this throw
        // covers a miss in any of the six lookups.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

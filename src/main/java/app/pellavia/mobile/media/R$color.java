/*
 * Int resource identifiers for the dtpv_yt background and tap circle colors.
 */
package app.pellavia.mobile.media;

public final class R$color {
    public static final int dtpv_yt_background_circle_color = 2131099799;
    public static final int dtpv_yt_tap_circle_color = 2131099800;
}

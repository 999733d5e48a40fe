/*
 * Int layout resource identifiers, each inflated by the binding class of matching name, such as
 * player_control_bars by PlayerControlBarsBinding.
 */
package app.pellavia.mobile.media;

public final class R$layout {
    public static final int dialog_track_selection = 2131623993;
    public static final int item_exo_track_selection = 2131624008;
    public static final int item_setting_list = 2131624011;
    public static final int item_sub_setting_list = 2131624012;
    public static final int media_settting_list_view = 2131624091;
    public static final int player_control_bars = 2131624154;
    public static final int yt_overlay = 2131624178;
    public static final int yt_seconds_view = 2131624179;
}

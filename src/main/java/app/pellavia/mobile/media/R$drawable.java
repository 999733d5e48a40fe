/*
 * Int resource identifier for the play triangle drawable in media.
 */
package app.pellavia.mobile.media;

public final class R$drawable {
    public static final int ic_play_triangle = 2131231208;
}

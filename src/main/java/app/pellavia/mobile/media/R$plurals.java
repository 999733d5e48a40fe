/*
 * Int resource identifier for the quick seek seconds plural string.
 */
package app.pellavia.mobile.media;

public final class R$plurals {
    public static final int quick_seek_x_second = 2131820547;
}

/*
 * Int resource identifier for the notification logo drawable in updates.
 */
package app.pellavia.mobile.feature.updates;

public final class R$drawable {
    public static final int ic_notification_logo = 2131231205;
}

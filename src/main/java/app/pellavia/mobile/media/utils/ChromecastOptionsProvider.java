/*
 * Supplies the Cast framework's configuration. getCastOptions builds NotificationOptions with
 * three actions and PlayerManager as the notification target. It wraps them in CastMediaOptions,
 * which also opens PlayerManager as the expanded controller, then wraps those in CastOptions with
 * a receiver application ID. No extra session providers are added.
 */
package app.pellavia.mobile.media.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.pellavia.mobile.media.PlayerManager;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ChromecastOptionsProvider implements OptionsProvider {
  @NonNull
  @Override
  public CastOptions getCastOptions(@NonNull Context context) {
    // The int array picks compact-view actions by index into the list below: 1 is TOGGLE_PLAYBACK
    // and 2 is STOP_CASTING, so SKIP_NEXT is left out of the compact view. Every index must stay
    // below the list's size of three.
    NotificationOptions notificationOptions =
        new NotificationOptions.Builder()
            .setActions(Arrays.asList(
                "com.google.android.gms.cast.framework.action.SKIP_NEXT",
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
            ), new int[] {1, 2})
            .setTargetActivityClassName(PlayerManager.class.getName())
            .build();

    CastMediaOptions mediaOptions =
        new CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .setExpandedControllerActivityClassName(PlayerManager.class.getName())
            .build();

    // The true flag below makes ending a session also stop the receiver application on the Cast
    // device.
    return new CastOptions.Builder()
        .setReceiverApplicationId("RECEIVER_APP_ID")
        .setStopReceiverApplicationWhenEndingSession(true)
        .setCastMediaOptions(mediaOptions)
        .build();
  }

  @Nullable
  @Override
  public List<SessionProvider> getAdditionalSessionProviders(@NonNull Context context) {
    // An empty list means the Cast framework's own session provider is the only one.
    return Collections.emptyList();
  }
}

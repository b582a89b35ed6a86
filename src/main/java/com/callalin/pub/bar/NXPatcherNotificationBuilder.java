/*
 * Builds the notifications shown while a patch downloads and when it finishes or fails. Every
 * builder starts from getDefaultBuilder, which sets the channel on Android 8.0 and later, the app
 * name as title and the app icon as large icon. The completion, failure and progress builders add
 * a tap action that reopens the app's launcher activity with the message packed into a Bundle
 * extra.
 */
package com.callalin.pub.bar;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

public class NXPatcherNotificationBuilder {

  private final String CHANNEL_ID = "patch_notification_channel";
  private final String BUNDLE_NAME = "nxpatcher_local_push_click_event_extra";
  /**
   * Fixed request code: with FLAG_UPDATE_CURRENT all these notifications share one PendingIntent,
   * whose extras are replaced by the most recent message.
   */
  private final int REQUEST_CODE = 18324;
  private final String title;

  /**
   * A null context leaves the title empty instead of failing.
   */
  public NXPatcherNotificationBuilder(Context context) {
    // Set title with application's name.
    this.title = (context != null) ? NXSystemInfo.getAppName(context) : "";
  }

  /**
   * 기본 틀이 되는 Notification Builder 를 생성한다.<br>
   * 이 함수는 ChannelID 와 ContentTitle 를 포함하고 있다.
   * @return 제목이 설정된 Notification Builder 를 반환한다.
   */
  private NotificationCompat.Builder getDefaultBuilder(@NonNull Context context) {
    // The empty channel id is replaced on API 26 and later; older versions have no notification
    // channels.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.setChannelId(CHANNEL_ID);
    }
    builder.setContentTitle(title);

    Bitmap icon = getNotificationIcon(context);
    if (icon != null) {
      builder.setLargeIcon(icon);
    }
    return builder;
  }

  private Intent getLaunchingIntent(@NonNull Context context) {
    // Resolves the launcher activity's class name and builds an explicit Intent for it; if the
    // class cannot be loaded, intent stays null and callers attach no tap action.
    ComponentName componentName = context.getPackageManager()
      .getLaunchIntentForPackage(context.getPackageName()).getComponent();
    Intent intent = null;
    try {
      intent = new Intent(context, Class.forName(componentName.getClassName()));
    } catch (ClassNotFoundException ignored) {
    }
    return intent;
  }

  private PendingIntent getLaunchingPendingIntent(@NonNull Context context, @NonNull String message){
    Intent intent = getLaunchingIntent(context);
    if(intent != null) {
      Bundle bundle = new Bundle();
      // Extras mark the tap as coming from this SDK and carry the message and title, nested under
      // BUNDLE_NAME.
      bundle.putString("pushsourcetype", "nxpatcher");
      bundle.putString("body", message);
      bundle.putString("subject", title);
      intent.putExtra(BUNDLE_NAME, bundle);

      // Android 12 (API 31) requires a mutability flag on every PendingIntent, so FLAG_IMMUTABLE
      // is added there; older versions get FLAG_UPDATE_CURRENT alone.
      int nFlag = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
      return PendingIntent.getActivity(context, REQUEST_CODE, intent, nFlag);
    }
    return null;
  }

  private Bitmap getNotificationIcon(@NonNull Context context) {
    try {
      Drawable drawable = context.getResources().getDrawable(context.getApplicationInfo().icon);

      // In most cases, the icon is Bitmap type. Return it if drawable is Bitmap type.
      if (drawable instanceof BitmapDrawable) {
        return ((BitmapDrawable) drawable).getBitmap();
      }

      // If icon is Vector type, it is necessary to transform it to Bitmap type to show icon.
      Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

      // A drawable without intrinsic size reports -1, which makes createBitmap above throw; the
      // catch logs it and null is returned, so no large icon is set.
      if (bitmap != null) {
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
      }
      return bitmap;
    } catch (Exception e) {
      NXLog.e(e.toString());
    }
    return null;
  }

  /**
   * Dismisses on tap, plays the default notification sound and opens the app; an empty message
   * leaves the body blank but is still passed into the tap extras.
   */
  public Notification buildCompleteNotification(@NonNull Context context, @NonNull String message) {
    NotificationCompat.Builder builder = getDefaultBuilder(context);

    if (!TextUtils.isEmpty(message)) {
      builder.setContentText(message);
    }

    builder.setAutoCancel(true);
    builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

    PendingIntent pendingIntent = getLaunchingPendingIntent(context, message);
    if(pendingIntent != null) {
      builder.setContentIntent(pendingIntent);
    }
    return builder.build();
  }

  /**
   * Built the same way as the completion notification, with the same small icon and sound; only
   * the caller's message sets it apart.
   */
  public Notification buildFailNotification(@NonNull Context context, @NonNull String message) {
    NotificationCompat.Builder builder = getDefaultBuilder(context);

    if (!TextUtils.isEmpty(message)) {
      builder.setContentText(message);
    }

    builder.setAutoCancel(true);
    builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
    builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

    PendingIntent pendingIntent = getLaunchingPendingIntent(context, message);
    if(pendingIntent != null) {
      builder.setContentIntent(pendingIntent);
    }

    return builder.build();
  }

  /**
   * Carries only the title and icons, with no body, sound or tap action.
   */
  public Notification buildForegroundNotification(@NonNull Context context) {
    NotificationCompat.Builder builder = getDefaultBuilder(context);
    builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
    return builder.build();
  }

  /**
   * text is the visible body, while message goes only into the tap extras; progress and max form a
   * determinate bar, e.g. progress 40 with max 100 shows it 40% full.
   */
  public Notification buildProgressNotification(@NonNull Context context,
    @NonNull String text, @NonNull String message, int progress, int max) {
    NotificationCompat.Builder builder = getDefaultBuilder(context);

    if (!TextUtils.isEmpty(text)) {
      builder.setContentText(text);
    }

    builder.setSmallIcon(android.R.drawable.stat_sys_download);
    builder.setProgress(max, progress, false);

    PendingIntent pendingIntent = getLaunchingPendingIntent(context, message);
    if(pendingIntent != null) {
      builder.setContentIntent(pendingIntent);
    }

    return builder.build();
  }
}

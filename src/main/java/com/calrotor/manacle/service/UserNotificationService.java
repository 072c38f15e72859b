/*
 * Receives Firebase push messages, saves each one that carries a notification payload to the local
 * database, and then posts it as a system notification. onMessageReceived copies the payload into
 * instance fields, and showNotification then reads those fields, so the fields must be set before
 * it runs. If the message has an image path, the image is downloaded and shown in big-picture
 * style; otherwise the text is shown in big-text style. Tapping the notification opens either the
 * complaint detail screen or the home screen, depending on the message's notify_type value.
 */
package com.calrotor.manacle.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ComplaintsSummaryDetail;
import com.calrotor.manacle.activity.HomeActivity;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.network.ApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class UserNotificationService extends FirebaseMessagingService {
    private static final String TAG = UserNotificationService.class.getSimpleName();

    /* Message Params */
    private String messageFrom, messageTitle, messageBody, messageImagePath, messageId, complaintId, messageDateTime;
    /**
     * A value of 1 routes the tap to the complaint detail screen with complaint_id attached; any
     * other value opens the home screen.
     */
    private int notifyType;
    /* Date Format */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /* Common Methods */
    private void showBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder notificationBuilder, String notificationTitle,
                                            String notificationMessage, String notificationDateTime, PendingIntent pendingIntent) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(notificationTitle);
        // The expanded summary has its HTML markup stripped through Html.fromHtml, while the
        // collapsed content text below receives the raw message.
        bigPictureStyle.setSummaryText(Html.fromHtml(notificationMessage).toString());
        bigPictureStyle.bigPicture(bitmap);

        Notification pushNotification = notificationBuilder.setContentTitle(notificationTitle)
                .setAutoCancel(true)
                .setTicker(notificationTitle)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(bigPictureStyle)
                .setWhen(parseTimestamp(notificationDateTime))
                .setSmallIcon(R.drawable.ndmc_logo).setContentText(notificationMessage).build();

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 101 makes each new picture notification replace the previous one; text
        // notifications use 100, so at most one of each kind is on screen.
        if (notificationManager != null)
            notificationManager.notify(101, pushNotification);
    }

    private void showTextNotification(NotificationCompat.Builder notificationBuilder, String notificationTitle,
                                            String notificationMessage, String notificationDateTime, PendingIntent pendingIntent) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notificationMessage);

        Notification pushNotification = notificationBuilder.setContentTitle(notificationTitle)
                .setAutoCancel(true)
                .setTicker(notificationTitle)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(bigTextStyle)
                .setWhen(parseTimestamp(notificationDateTime))
                .setSmallIcon(R.drawable.ndmc_logo).setContentText(notificationMessage).build();

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.notify(100, pushNotification);
    }

    private void showNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ndmc_officer_channel");
        Intent intent = notifyType == 1 ? new Intent(this, ComplaintsSummaryDetail.class)
                : new Intent(this, HomeActivity.class);
        if (notifyType == 1)
            intent.putExtra("complaint_id", complaintId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Intents that differ only in their extras count as equal, so with request code 0 and
        // FLAG_CANCEL_CURRENT each new notification cancels the earlier PendingIntent for the same
        // activity and carries the latest complaint_id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // An absent icon was turned into "" in onMessageReceived, which leads to the text style.
        // Otherwise the download runs synchronously before anything is posted.
        if (!messageImagePath.isEmpty() && !messageImagePath.equalsIgnoreCase("na")) {
            Bitmap urlImage = downloadBitmap(messageImagePath);
            showBigPictureNotification(urlImage, notificationBuilder, messageTitle, messageBody,
                    messageDateTime, pendingIntent);
        } else {
            showTextNotification(notificationBuilder, messageTitle, messageBody,
                    messageDateTime, pendingIntent);
        }
    }

    /* Custom Public Methods */
    public static long parseTimestamp(String timestamp) {
        // A new formatter is created on each call because this static method cannot reach the
        // instance field. It returns epoch milliseconds in the device time zone, and a string that
        // does not match the pattern is logged and yields 0.
        SimpleDateFormat pushNotificationTimestampFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return pushNotificationTimestampFormat.parse(timestamp).getTime();
        } catch (ParseException parseException) {
            parseException.printStackTrace();
        }

        return 0;
    }

    /* Firebase Methods */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Messages for which getNotification() returns null are dropped without being stored or
            // shown.
            if (remoteMessage.getNotification() != null) {
                Map<String, String> notificationData = remoteMessage.getData();
                complaintId = notificationData.get("complaint_id");
                // A missing or non-numeric notify_type makes parseInt throw; the catch below
                // swallows it, so that message is neither stored nor shown.
                notifyType = Integer.parseInt(notificationData.get("notify_type"));
                messageId = remoteMessage.getMessageId();
                messageFrom = remoteMessage.getFrom();
                // The device's time of receipt is recorded, not the time the message was sent.
                messageDateTime = dateFormat.format(Calendar.getInstance().getTime());
                messageTitle = remoteMessage.getNotification().getTitle();
                messageBody = remoteMessage.getNotification().getBody();
                messageImagePath = remoteMessage.getNotification().getIcon();
                // The icon field carries a path relative to ApiClient.IMAGE_BASE_URL; null becomes
                // "" so that showNotification's empty check selects text style.
                messageImagePath = (messageImagePath == null) ? "" : ApiClient.IMAGE_BASE_URL + messageImagePath;
                Log.e(TAG, "MessageId: " + messageId + "\nMessageFrom: " + messageFrom + "\n" +
                        "MessageDateTime: " + messageDateTime + "\nMessageTitle: " + messageTitle + "\n" +
                        "MessageBody: " + messageBody + "\nMessageImagePath: " + messageImagePath);
                AppDatabaseHelper databaseHelper = new AppDatabaseHelper(this);
                // The row is saved before the notification is built, so it stays stored even if
                // the download or posting fails afterwards.
                databaseHelper.insertNotification(messageId, messageFrom, messageDateTime, messageTitle, messageBody,
                        messageImagePath);
                showNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the connection with the default GET request and decodes the response body. It returns
     * null on an IOException, and also when BitmapFactory cannot decode the data. The stream and
     * the connection are always released.
     */
    public Bitmap downloadBitmap(String imageURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}

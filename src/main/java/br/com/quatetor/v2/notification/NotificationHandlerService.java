/*
 * Turns Firebase Cloud Messaging pushes into Android notifications, and prepares the notification
 * channels and the siren sound those notifications use. onMessageReceived sends messages with a
 * notification payload to oldPush and data-only messages to newPush. Each handler calls
 * defineSoundAndChannel, which stores the chosen channel id and sound URI in fields; it then
 * builds the notification with getBuilder, wakes the screen and posts it under a rising static id.
 * newPush also looks up the matching stored panel to replace the sender's panel and zone names and
 * to attach a tap action that connects to that panel. initializeNotificationService must run with
 * a Context on Android O and later before the channel helpers can read context resources; it
 * removes dashed channel ids, creates the three app channels and copies the bundled siren into
 * shared storage and the MediaStore.
 */
package br.com.quatetor.v2.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import br.com.quatetor.v2.R;
import br.com.quatetor.v2.bean.Pgm;
import br.com.quatetor.v2.bean.Receptor;
import br.com.quatetor.v2.dao.PgmDAO;
import br.com.quatetor.v2.dao.ReceptorDAO;
import br.com.quatetor.v2.util.AndroidHelper;
import br.com.quatetor.v2.util.Constantes;
import br.com.quatetor.v2.util.TokenHelper;
import br.com.quatetor.v2.util.Util;
import br.com.quatetor.v2.view.ActivityHelper;
import br.com.quatetor.v2.view.StartApp;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Optional;

public class NotificationHandlerService extends FirebaseMessagingService {

    private static final String TAG = NotificationHandlerService.class.getSimpleName();
    private static final String FCM_DEFAULT_CHANNEL = "fcm_default_channel_amt";
    private static final String FCM_ALARM_CHANNEL = "fcm_alarm_channel";
    private static final String APP_NAME = "amt_mobile_v3";
    private static final String DEFAULT_SOUND = "default";

    /**
     * Static, so ids keep rising across messages while the process lives and each notification
     * gets its own id instead of replacing the last one; a new process starts again at 1.
     */
    private static int sMessageId = 1;
    /**
     * Set only by initializeNotificationService; while it is null, the channel-id helpers fall
     * back to the constant ids and getNotificationManager returns null.
     */
    private Context mContext;
    /**
     * Written by defineSoundAndChannel and read right after by the same push handler, so this
     * field and mSoundUri hold only the choice for the message being handled.
     */
    private String mChannelId;
    private Uri mSoundUri;
    /**
     * Suffix for the custom alarm channel id, which buildCustomAlarmChannelId turns into
     * fcm_alarm_channel_5.
     */
    private static final int CUSTOM_ALARM_CHANNEL_ID_INDEX = 5;

    /**
     * Called if token is refreshed.
     */
    @Override
    public void onNewToken(String token) {

        // Only the fact of a refresh is logged, not the token value.
        Log.d(TAG, "Refreshed token");

        TokenHelper.setNewToken(token);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // A message with a notification payload takes its text and sound from that payload; a
        // data-only message goes to newPush, which reads named data keys.
        if (remoteMessage.getNotification() != null) {
            oldPush(remoteMessage);
        } else {
            newPush(remoteMessage);
        }
    }

    private void oldPush(RemoteMessage remoteMessage) {
        try {

            // Despite its name, isRemoteMessageNull returns true when the payload has no sound, so
            // a notification without a sound value is dropped here.
            if (isRemoteMessageNull(remoteMessage)) {
                return;
            }

            String notificationMessage = remoteMessage.getNotification().getBody();
            String soundName = remoteMessage.getNotification().getSound();
            // The title is always the app name from resources; the payload's own title is not
            // read.
            String title = getString(R.string.title_app);
            String color = remoteMessage.getNotification().getColor();
            String TAG = NotificationHandlerService.TAG;

            Log.d(TAG, "From: " + remoteMessage.getFrom());
            Log.d(TAG, "Notification Message Body: " + notificationMessage);
            Log.d(TAG, "Notification Sound: " + soundName);

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            defineSoundAndChannel(soundName);

            // Empty when the app is running in the foreground, and then the notification has no
            // tap action.
            Optional<PendingIntent> intent = getIntent();

            NotificationCompat.Builder builder = getBuilder(title, soundName, color, getPushIcon(remoteMessage),
                    notificationMessage, intent.orElse(null), mChannelId, mSoundUri, this);

            setWakeLock();

            // Any exception above, including an unparseable color in getBuilder, lands in the
            // catch below, and the notification is not shown.
            mNotificationManager.notify(sMessageId++, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void newPush(RemoteMessage remoteMessage) {
        // Data messages without a sound key are ignored.
        if (isRemoteMessageNull(remoteMessage)) {
            return;
        }

        String panelName = remoteMessage.getData().get("name");
        String event = remoteMessage.getData().get("event");
        String zoneUserPgm = remoteMessage.getData().get("zoneUser");
        String date = remoteMessage.getData().get("dateEvent");
        String soundName = remoteMessage.getData().get("sound");
        String color = remoteMessage.getData().get("color");
        String channelIdFcm = remoteMessage.getData().get("android_channel_id");
        // Both mac_address and contactId_account must be present in the data, since toUpperCase on
        // a missing value throws and nothing in this method catches it; both are upper-cased
        // before the panel lookup.
        String MAC = remoteMessage.getData().get("mac_address").toUpperCase();
        String contactIdAccount = remoteMessage.getData().get("contactId_account").toUpperCase();

        if (event != null) {
            // Collapses runs of two or more whitespace characters into one space, e.g. "Alarm
            // zone" becomes "Alarm zone".
            event = event.replaceAll("\\s{2,}", " ");
        }

        NotificationCompat.Builder builder;

        String notificationMessage;

        defineSoundAndChannel(soundName);

        int iconPush = getPushIcon(remoteMessage);

        // From Android N on, a matching stored panel replaces the panel and zone names and
        // supplies a tap action tied to that panel; below N the payload names are used as sent and
        // a generic tap action is attached.
        if (Util.getSdkLevel() >= Build.VERSION_CODES.N) {
            Optional<Receptor> panel = getReceiver(MAC, contactIdAccount, new ReceptorDAO(getApplicationContext()));
            if (panel.isPresent()) {
                panelName = definePanelName(panelName, panel.get());
                zoneUserPgm = defineZoneUserPgmName(zoneUserPgm, panel.get());
            }

            // Example: event "Alarm", zone "Zone 03" and date value d give "Alarm Zone 03", a
            // newline, then d; string concatenation prints a null part as the text null.
            notificationMessage = event + " " + zoneUserPgm + "\n" + date;
            log(remoteMessage, panelName, soundName, MAC, notificationMessage);
            // If no panel matched, an empty Receptor is passed, and getOptionalIntent returns no
            // tap action when the panel id is null.
            builder = getBuilder(panelName, soundName, color, iconPush, notificationMessage,
                    getOptionalIntent(panel.orElseGet(Receptor::new), this).orElse(null), mChannelId, mSoundUri, this);
        } else {
            notificationMessage = event + " " + zoneUserPgm + "\n" + date;
            log(remoteMessage, panelName, soundName, MAC, notificationMessage);
            builder = getBuilder(panelName, soundName, color, iconPush, notificationMessage,
                    getIntent(new Receptor(), mContext), mChannelId, mSoundUri, this);
        }

        setWakeLock();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);

        // Posting happens only when POST_NOTIFICATIONS is granted; otherwise the message is
        // dropped after the wake lock has already been taken.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            notificationManagerCompat.notify(sMessageId++, builder.build());
        }


    }

    private void log(RemoteMessage remoteMessage, String panelName, String soundName, String MAC, String notificationMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Log.d(TAG, "Panel: " + panelName);

        Log.d(TAG, "MAC: " + MAC);

        Log.d(TAG, "Notification Message Body: " + notificationMessage);

        Log.d(TAG, "Notification Sound: " + soundName);
    }

    /**
     * Picks the stored panel by three rules. An empty account looks up by MAC. Account "0000"
     * looks up the panel whose receiver identification equals the MAC. Any other account takes the
     * first panel with that account. In that last case, a panel with no receiver identification
     * gets the incoming MAC written and saved, so later lookups by identification can find it.
     */
    private Optional<Receptor> getReceiver(String MAC, String contactIdAccount, ReceptorDAO receptorDAO) {
        if (!contactIdAccount.isEmpty()) {
            if (!contactIdAccount.equals("0000")) {
                // getByAccount returns an Optional; an empty result or an empty list falls through
                // to Optional.empty().
                List<Receptor> listaReceptor = receptorDAO.getByAccount(contactIdAccount).orElse(null);
                if (listaReceptor != null && listaReceptor.size() > 0) {

                    Receptor receptor = listaReceptor.get(0);

                    if (receptor.getReceiverIdentification() == null || receptor.getReceiverIdentification().isEmpty()) {
                        receptor.setReceiverIdentification(MAC);
                        receptorDAO.salvar(receptor);
                    }
                    return Optional.of(receptor);
                }
            } else {
                Receptor receptor = receptorDAO.getByReceiverIdentification(MAC);
                if (receptor != null) {
                    return Optional.of(receptor);
                }
            }
        } else {
            Receptor receptor = receptorDAO.getByMac(MAC);
            if (receptor != null) {
                return Optional.of(receptor);
            }
        }

        return Optional.empty();
    }

    /**
     * The stored description wins over the name in the payload; a null or empty description keeps
     * the payload name.
     */
    private String definePanelName(String panelName, Receptor panel) {
        if (panel != null && panel.getDescricao() != null && !panel.getDescricao().isEmpty()){
            return panel.getDescricao();
        }

        return panelName;
    }

    private String defineZoneUserPgmName(String zoneUserPgm, Receptor panel) {

        // A missing zone or user text becomes an empty string rather than null.
        if (zoneUserPgm != null) {
            String zoneUserPgmString = zoneUserPgm.replaceAll("\\s{2,}", " ");
            // Repairs the word when its accented letter arrived as the Unicode replacement
            // character U+FFFD.
            zoneUserPgmString = zoneUserPgmString.replaceAll("Usu\uFFFDrio", "Usuário");

            // PGM names are looked up only for panels outside the three PanelModelId models
            // checked here; for those models, or for a null panel, the cleaned text is kept.
            if (panel != null && (panel.getModelId() != Constantes.PanelModelId.AMT8000.getModelId()
                    && panel.getModelId() != Constantes.PanelModelId.AMT8000PRO.getModelId()
                    && panel.getModelId() != Constantes.PanelModelId.AMT8000LITE.getModelId()) && zoneUserPgmString.contains("PGM ")) {
                try {
                    PgmDAO pgmDAO = new PgmDAO(getApplicationContext());

                    // Takes the two characters at index 4 and 5 as the PGM number, so "PGM 03"
                    // gives 3, and finds that PGM for this panel. Text that is too short, a
                    // non-number or a missing PGM throws, and the catch below keeps the cleaned
                    // text.
                    Pgm pgm = pgmDAO.getByIdPgmIdReceptor(Integer.valueOf(zoneUserPgmString.substring(4, 6)), panel.getId());

                    // A stored description equal to the text itself changes nothing, so the
                    // cleaned text is returned below.
                    if (!pgm.getDescricao().equals(zoneUserPgmString)) {
                        return pgm.getDescricao();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            return zoneUserPgmString;
        }

        return "";
    }


    /**
     * Icon name priority is the data key icon, then the notification payload icon, then
     * ic_notification; getIdentifier returns 0 when no drawable has that name.
     */
    private int getPushIcon(RemoteMessage remoteMessage) {

        String iconName;
        if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getIcon() != null) {
            iconName = remoteMessage.getNotification().getIcon();
        } else {
            iconName = "ic_notification";
        }

        if (remoteMessage.getData().containsKey("icon")) {
            iconName = (String) remoteMessage.getData().get("icon");
        }

        return getResources().getIdentifier(iconName, "drawable", getPackageName());
    }

    /**
     * Starts from the default channel and the default notification sound. Any sound value other
     * than null or "default" switches to the custom alarm channel with the bundled siren. Example:
     * sound "default" keeps the default channel, while sound "alarm" gives fcm_alarm_channel_5.
     */
    private void defineSoundAndChannel(String soundName) {
        // Without mContext this gives fcm_default_channel_amt; otherwise it is the id from
        // resources.
        mChannelId = getDefaultNotificationChannelId();
        mSoundUri = getDefaultNotificationSoundPath();

        try {
            if (soundName != null && !soundName.equals(DEFAULT_SOUND)) {
                mSoundUri = getAlarmNotificationSoundPath();
                mChannelId = getDefaultAlarmNotificationChannelId(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mSoundUri = getAlarmNotificationSoundPath();
            mChannelId = getDefaultAlarmNotificationChannelId(true);
        }
    }

    /**
     * Turns the screen on for at most 15 seconds; the timeout given to acquire releases the lock
     * without an explicit release call.
     */
    private void setWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);

            wakeLock.acquire(15000);
        } catch (Exception e) {
            Log.e(TAG, "Notification handler. Power manager failed trying to get system power service. " + e.getMessage());
        }
    }

    /**
     * Static, so it works only from its arguments. From Android O the channel id is given to the
     * builder, and on those versions the channel's own sound and importance apply, while setSound
     * and setPriority act on older versions. Priority is default for the "default" sound and
     * maximum for any other value, including null.
     */
    private static NotificationCompat.Builder getBuilder(String title, String soundName, String color,
                                                         int push_icon, String notificationMessage, PendingIntent intent,
                                                         String channelId, Uri soundUri, Context context) {
        NotificationCompat.Builder notificationBuilder;

        if (!AndroidHelper.isAndroidVersionLowerThanAndroidO()) {
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }


        notificationBuilder.setSmallIcon(push_icon)
                .setContentTitle(title)
                .setContentText(notificationMessage)
                .setSound((soundUri))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationMessage))
                .setPriority(DEFAULT_SOUND.equals(soundName) ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_MAX)
                .setAutoCancel(true);

        if (color != null) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; it
            // accepts forms such as #RRGGBB or a color name.
            notificationBuilder.setColor(Color.parseColor(color));
        }

        if (intent != null) {
            notificationBuilder.setContentIntent(intent);
        }

        return notificationBuilder;
    }

    /**
     * Returns no tap action for a panel without an id, or for a panel whose receiver
     * identification equals the connected_panel preference. Otherwise, tapping opens StartApp with
     * conectar set and the panel as client, behind StartApp's parent stack.
     */
    private Optional<PendingIntent> getOptionalIntent(Receptor panel, Context context) {
        if (panel.getId() == null) {
            return Optional.empty();
        }

        SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);

        if (preferences.contains("connected_panel") && preferences.getString("connected_panel", "").equals(panel.getReceiverIdentification())) {
            return Optional.empty();
        }

        Intent i = new Intent(context, StartApp.class);
        i.putExtra("conectar", true);
        i.putExtra("client", panel);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(i);
        // The request code is the panel id, so each panel has its own PendingIntent
        // and FLAG_UPDATE_CURRENT only refreshes the extras of that same panel.
        return Optional.of(stackBuilder.getPendingIntent(panel.getId(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * The request code is random in the range 0 to 99, so with FLAG_UPDATE_CURRENT two
     * notifications that draw the same code share one PendingIntent and the later extras replace
     * the earlier ones.
     */
    private PendingIntent getIntent(Receptor panel, Context context) {
        Intent i = new Intent(getApplicationContext(), StartApp.class);
        i.putExtra("conectar", true);
        if (Util.getSdkLevel() >= Build.VERSION_CODES.N) {
            i.putExtra("client", panel);
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addNextIntentWithParentStack(i);
        return stackBuilder.getPendingIntent((int) (Math.random() * 100), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Tapping opens StartApp only when the app is not running or is in the background, and the
     * flags bring an existing instance to the top instead of stacking a new one. Request code 0
     * without an update flag means an existing matching PendingIntent is reused as it is.
     */
    private Optional<PendingIntent> getIntent() {
        PendingIntent contentIntent = null;

        //TODO VERIFICAR SE TEM APP EM BACKGROUND E TO ABRINDO O ACTIVITY CERTO
        if (!ActivityHelper.isRunning(this.getApplicationContext()) || ActivityHelper.isAppInBackGround()) {
            Intent intent = new Intent(this, StartApp.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        if (contentIntent == null) {
            return Optional.empty();
        } else {
            return Optional.of(contentIntent);
        }
    }

    /**
     * True means the message has no sound: for a notification payload when its sound is null, and
     * for a data message when the sound key is absent.
     */
    private boolean isRemoteMessageNull(RemoteMessage remoteMessage) {
        if (remoteMessage.getNotification() == null) {
            return !remoteMessage.getData().containsKey("sound");
        } else {
            return remoteMessage.getNotification().getSound() == null;
        }
    }

    /**
     * Null until initializeNotificationService has stored a context.
     */
    private NotificationManager getNotificationManager() {
        if (mContext != null) {
            if (mContext.getSystemService(Context.NOTIFICATION_SERVICE) != null) {
                return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
        }

        return null;
    }

    /**
     * Deletes every existing channel whose id contains a dash; the constant ids in this class use
     * underscores instead. Both branches do the same work.
     */
    private void removeChannelsIfExists() {
        NotificationManager notificationManager = getNotificationManager();

       List<NotificationChannel> notificationChannels = notificationManager.getNotificationChannels();

        if (!notificationChannels.isEmpty()) {
            if (Util.getSdkLevel() >= Build.VERSION_CODES.N) {
                notificationChannels.forEach(notificationChannel -> {
                    if (notificationChannel.getId().contains("-")) {
                        notificationManager.deleteNotificationChannel(notificationChannel.getId());
                    }
                });
            } else {
                for (NotificationChannel channel : notificationChannels) {
                    if (channel.getId().contains("-")) {
                        notificationManager.deleteNotificationChannel(channel.getId());
                    }
                }
            }
        }
    }

    /**
     * Returns at once below Android O, where channels do not exist. Order matters: mContext must
     * be set first, old channels are removed before the new ones are created, and the siren is
     * registered from shared storage and then, if still not found, from the app's files directory.
     */
    public void initializeNotificationService(Context context) {
        if (AndroidHelper.isAndroidVersionLowerThanAndroidO()) {
            return;
        }

        mContext = context;

        removeChannelsIfExists();

        createChannels();

        registerAppSound();
        registerAppSound(true);
    }

    private void registerAppSound() {
        registerAppSound(false);
    }

    /**
     * Skips all work when a ringtone title already contains amt_mobile_v3. Otherwise it deletes
     * older copies, writes the bundled siren as amt_mobile_v3.mp3, adds a MediaStore row for it,
     * copies the bytes into that row and asks the media scanner to index the file. Any failure,
     * including a null file from writeRawResourceToDirectory, is logged and the remaining steps
     * are skipped.
     */
    private void registerAppSound(boolean fromInternalStorage) {
        try {

            if (isSoundRegistered()) {
                return;
            }

            deleteFileIfExists();

            // false picks the public Notifications folder in external storage; true picks a
            // Notifications folder under the app's files directory.
            File fileBasePath = !fromInternalStorage ? getFileBasePath() :
                    getFileBasePath(mContext.getFilesDir().getPath() + "/" + Environment.DIRECTORY_NOTIFICATIONS);

            File file = writeRawResourceToDirectory(R.raw.sirene, fileBasePath.getAbsolutePath(), "amt_mobile_v3.mp3");

            ContentValues values = getNotificationAudioContentValues(file);

            Uri uri = mContext.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            writeFileToMediaStore(file, uri);

            notifySystemAboutTheNewFile(mContext, file.getAbsoluteFile().toURI());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private File getFileBasePath() {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);

        return getFileBasePath(file.toString());
    }

    /**
     * Creates the directory chain if it is missing; the result of mkdirs is not checked, so a
     * failure shows up later when the file is written.
     */
    private File getFileBasePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

        return file;
    }

    /**
     * Removes files whose names contain amt_mobile_v3 from the public Notifications and Music
     * folders before a new copy is written.
     */
    private void deleteFileIfExists() {
        try {
            String notification = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS).toString();
            String music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();
            String media = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();

            deleteNotificationAudioFileIfExists(notification, APP_NAME);
            deleteNotificationAudioFileIfExists(music, APP_NAME);
            deleteNotificationAudioFileIfExists(media, APP_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends the media-scanner broadcast action by its string name so the new file gets indexed.
     */
    private void notifySystemAboutTheNewFile(Context context, URI fileUri) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(Uri.fromFile((new File(fileUri))));
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Title, artist and display name are all amt_mobile_v3, which is the text isSoundRegistered
     * searches for. The ringtone, notification, alarm and music flags make the sound selectable in
     * each picker type.
     */
    private ContentValues getNotificationAudioContentValues(File file) {
        ContentValues content = new ContentValues();
        content.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        content.put(MediaStore.MediaColumns.TITLE, APP_NAME);
        content.put(MediaStore.MediaColumns.ARTIST, APP_NAME);
        content.put(MediaStore.MediaColumns.DISPLAY_NAME, APP_NAME);
        content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        content.put(MediaStore.MediaColumns.SIZE, file.length());
        content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        content.put(MediaStore.Audio.Media.IS_ALARM, true);
        content.put(MediaStore.Audio.Media.IS_MUSIC, true);

        return content;
    }

    /**
     * Reads the whole raw resource into memory and writes it to path/filename, overwriting any
     * existing file. Returns null if the resource is missing or an I/O error occurs.
     */
    private File writeRawResourceToDirectory(int fileResourceId, String path, String filename){
        try {
            byte[] buffer;
            buffer = Util.getBytesFromInputStream(mContext.getResources().openRawResource(fileResourceId));

            File file = new File(path, filename);
            file.createNewFile();

            OutputStream oS = new FileOutputStream(file);
            oS.write(buffer);
            oS.flush();
            oS.close();

            file.getAbsolutePath();
            return file;
        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        return null;
    }

    /**
     * Scans every ringtone type and returns true at the first title that contains amt_mobile_v3;
     * the cursor is closed on both exits.
     */
    private boolean isSoundRegistered(){
        RingtoneManager ringtoneMgr = new RingtoneManager(mContext);

        ringtoneMgr.setType(RingtoneManager.TYPE_ALL);

        Cursor alarmsCursor = ringtoneMgr.getCursor();
        int alarmsCount = alarmsCursor.getCount();
        if (alarmsCount != 0) {
            while (alarmsCursor.moveToNext()) {
                if (alarmsCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX).contains(APP_NAME)) {
                    alarmsCursor.close();
                    return true;
                }
            }
        }
        alarmsCursor.close();

        return false;
    }

    /**
     * Reads the whole file with one read call into a buffer sized by its length, then writes that
     * buffer to the MediaStore entry.
     */
    private void writeFileToMediaStore(File file, Uri uri) throws IOException{
        OutputStream o = mContext.getContentResolver().openOutputStream(uri);
        byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
        bufferedInputStream.read(buffer, 0, buffer.length);
        bufferedInputStream.close();
        o.write(buffer);
        o.close();
        o.flush();
        o.close();
    }

    /**
     * The three arrays are parallel: index 0 is the default push channel, 1 the alarm channel and
     * 2 the custom alarm channel, so they must keep the same length and order. A channel that
     * already exists is left as it is, since an app cannot change a channel's sound after creating
     * it.
     */
    private void createChannels() {
        String[] channelIds = getChannelIds();

        Uri[] notificationSoundPath = getNotificationSoundPath();

        String[] channelNames = getChannelNames();

        NotificationManager notificationManager = getNotificationManager();

        for (int i = 0; i < channelIds.length; i++) {
            String channelId = channelIds[i];

            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            if (channel == null) {
                AudioAttributes audioAttributes = getAudioAttributes();

                String channelName = channelNames[i];

                Uri notificationSound = notificationSoundPath[i];

                // IMPORTANCE_HIGH lets these channels play sound and show heads-up notifications.
                channel = new NotificationChannel(channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_HIGH);

                channel.setSound(notificationSound, audioAttributes);
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

    /**
     * The parameter shadows the constant of the same name. listFiles returns null for a path that
     * is not a readable directory, and that case is skipped. A failure is logged rather than
     * thrown.
     */
    private void deleteNotificationAudioFileIfExists(String pathFile, String APP_NAME) {
        try {
            File f = new File(pathFile);

            File[] files = f.listFiles();

            if (files != null) {
                for (int k = 0; k < files.length; k++){
                    if (files[k].getName().contains(APP_NAME)){
                        files[k].delete();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * USAGE_NOTIFICATION decides which volume stream plays the channel sound.
     */
    private AudioAttributes getAudioAttributes() {
        return new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
    }

    private String[] getChannelNames() {
        String[] channelNames =new String[] {
                mContext.getString(R.string.notification_channel_push),
                mContext.getString(R.string.notification_channel_alarm),
                mContext.getString(R.string.notification_channel_alarm_custom)};

        return channelNames;
    }

    /**
     * Both alarm channels share the bundled siren; the push channel uses the system default
     * notification sound.
     */
    private Uri[] getNotificationSoundPath() {
        Uri[] notificationSoundPath = new Uri[] {
                getDefaultNotificationSoundPath(),
                getAlarmNotificationSoundPath(),
                getAlarmNotificationSoundPath()};

        return notificationSoundPath;
    }

    private String[] getChannelIds() {
        String[] channelIds = new String[] {
                getDefaultNotificationChannelId(),
                getDefaultAlarmNotificationChannelId(),
                getDefaultAlarmNotificationChannelId(true),};
        return channelIds;
    }

    private String getDefaultAlarmNotificationChannelId() {
        return getDefaultAlarmNotificationChannelId(false);
    }

    /**
     * The plain alarm id comes from resources when a context is set and is fcm_alarm_channel
     * otherwise; the custom id never depends on the context.
     */
    private String getDefaultAlarmNotificationChannelId(boolean isCustom) {
        if(!isCustom) {
            if (mContext != null) {
                return mContext.getString(R.string.alarm_notification_channel_id);
            }
            return FCM_ALARM_CHANNEL;
        } else {
            return buildCustomAlarmChannelId();
        }
    }

    private String buildCustomAlarmChannelId() {
        StringBuilder builder = new StringBuilder(FCM_ALARM_CHANNEL);
        builder.append("_").append(CUSTOM_ALARM_CHANNEL_ID_INDEX);
        return builder.toString();
    }

    private String getDefaultNotificationChannelId() {
        if (mContext != null) {
            return mContext.getString(R.string.default_notification_channel_id);
        }

        return FCM_DEFAULT_CHANNEL;
    }

    /**
     * Reports the sound set on the plain alarm channel, not the custom one. It is empty without a
     * context or when that channel does not exist.
     */
    public Optional<Uri> getCurrentAlarmSoundUri() {
        NotificationManager notificationManager = getNotificationManager();

        if (notificationManager != null && notificationManager.getNotificationChannel(getDefaultAlarmNotificationChannelId()) != null) {
            return Optional.ofNullable(notificationManager.getNotificationChannel(getDefaultAlarmNotificationChannelId()).getSound());
        }

        return Optional.empty();
    }

    /**
     * Resolves to the system's default notification sound setting, not to a fixed file.
     */
    public Uri getDefaultNotificationSoundPath() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    public Uri getAlarmNotificationSoundPath() {
        // Resolves R.raw.sirene inside the br.com.quatetor.v2 package.
        Uri someUri =
                Uri.parse("android.resource://br.com.quatetor.v2/" + R.raw.sirene);
        return someUri;
    }
}

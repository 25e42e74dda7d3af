/*
 * Static helpers for device and network checks, dialogs, window flags, an MD5 hex digest and a
 * video thumbnail writer. Several methods share the private SharedPreferences file "DB":
 * getOrCreateUserId keeps "userID", getFirebaseToken reads "firebaseToken", registerDevice reads
 * "DeviceNo" and "DeviceHash", and showSkippableDialog reads one boolean per message, keyed by the
 * MD5 hex of its text. md5Hex produces both the user id and those dialog keys. Failures in the
 * token request, the digest, the confirm dialog and the thumbnail writer are printed and swallowed
 * instead of thrown.
 */
package com.weldedex.app.functions;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.weldedex.app.R;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class AppUtils {
    /**
     * Returns the device's UTC offset in ±HH:MM form. The formatter has no zone set, so "Z" prints
     * the default zone's offset, and the GMT calendar only supplies the current instant. For
     * example, "+0530" becomes "+05" + ":" + "30", which is "+05:30".
     */
    public static String getTimezoneOffset() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.ENGLISH);
        SimpleDateFormat formatter = new SimpleDateFormat("Z", Locale.ENGLISH);
        String timezone = formatter.format(calendar.getTime());
        return timezone.substring(0, 3) + ":" + timezone.substring(3, 5);
    }

    /**
     * Shows an OK/Cancel dialog only when the app is not yet exempt from battery optimizations. If
     * it is already exempt, a long toast says so instead. Below Android M, or when there is no
     * PowerManager, nothing happens. OK goes to BatteryOptimizationClickListener, and Cancel only
     * dismisses.
     */
    public static void promptBatteryOptimization(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                if (!powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                    builder.setTitle(context.getString(R.string.action_BatteryOptimizations));
                    builder.setMessage(context.getString(R.string.batteryoptimizations_Message));
                    builder.setPositiveButton(android.R.string.ok, new BatteryOptimizationClickListener(context));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.show();
                }
                else {
                    Toast.makeText(context, context.getString(R.string.batteryoptimizations_Completed), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, or an active network
     * that is not connected yet.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the token cached under "firebaseToken", or "error" when none is cached. In that case
     * it also starts an asynchronous instance-id request whose success listener receives the same
     * preferences. This call still returns "error" whatever the request later yields, and a
     * failure to start the request is only printed.
     */
    public static String getFirebaseToken(final Context context) {
        String firebaseToken = "error";

        SharedPreferences preferences = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        String firebaseTokenSetting = preferences.getString("firebaseToken", "error");
        if (firebaseTokenSetting != null) {
            if (firebaseTokenSetting.equals("error")) {
                try {
                    FirebaseInstanceId firebaseInstance = FirebaseInstanceId.getInstance();
                    firebaseInstance.getInstanceId().addOnSuccessListener(new FirebaseTokenSaver(preferences));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            firebaseToken = firebaseTokenSetting;
        }

        return firebaseToken;
    }

    /**
     * Returns true below Android M and when no PowerManager is available. Otherwise it returns the
     * platform's answer for this package.
     */
    public static boolean isBatteryOptimizationIgnored(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null)
                return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }

        return true;
    }

    /**
     * On first use, a random UUID is hashed with md5Hex to 32 lowercase hex characters and saved
     * under "userID". Later calls return the saved value. apply() writes to disk asynchronously,
     * but the in-memory preferences hold the new value at once, so an immediate second call gets
     * the same id.
     */
    public static String getOrCreateUserId(Context context) {
        String userID = "";

        SharedPreferences mPrefs = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        String userIDSetting = mPrefs.getString("userID", "");
        if (userIDSetting != null) {
            if (userIDSetting.equals("")) {
                userID = md5Hex(UUID.randomUUID().toString());
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                prefsEditor.putString("userID", userID);
                prefsEditor.apply();
            }
            else {
                userID = userIDSetting;
            }
        }

        return userID;
    }

    /**
     * Reads the stored device number (0 if absent) and hash ("" if absent) and passes them to a
     * DeviceRegistrationTask on a new thread. The method returns without waiting for that thread.
     */
    public static void registerDevice(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences("DB", Context.MODE_PRIVATE);
        long deviceNo = preferences.getLong("DeviceNo", 0);
        String deviceHash = preferences.getString("DeviceHash", "");

        new Thread(new DeviceRegistrationTask(deviceNo, deviceHash, appContext)).start();
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes two lowercase hex
     * digits per byte, so a successful result is always 32 characters. If the digest fails, the
     * exception is printed and "" is returned.
     */
    public static String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] byteData = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aByteData : byteData) {
                // two hex digits per byte, zero-padded
                StringBuilder hex = new StringBuilder(Integer.toHexString(0xFF & aByteData));
                while (hex.length() < 2) {
                    hex.insert(0, "0");
                }
                hexString.append(hex);
            }

            return hexString.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Nothing is shown, and neither button listener runs, when the boolean stored under
     * md5Hex(message) is true. The key depends only on the message text, so dialogs with identical
     * messages share one skip setting. The checkbox listener is given the context and that key.
     * The negative button is added only when its text is non-null.
     */
    public static void showSkippableDialog(Context context, String title, String message, String p_button_text, @Nullable DialogInterface.OnClickListener p_button_listener, @Nullable String n_button_text, @Nullable DialogInterface.OnClickListener n_button_listener) {
        SharedPreferences preferences = context.getSharedPreferences("DB", Context.MODE_PRIVATE);
        String messageKey = md5Hex(message);
        boolean isSkipEnabled = preferences.getBoolean(messageKey, false);

        if (!isSkipEnabled) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_checkbox, null);
            CheckBox checkbox = layout.findViewById(R.id.skip);
            checkbox.setOnCheckedChangeListener(new PreferenceCheckListener(context, messageKey));

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setView(layout);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(p_button_text, p_button_listener);
            if (n_button_text != null) {
                builder.setNegativeButton(n_button_text, n_button_listener);
            }
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.show();
        }
    }

    /**
     * Sets one fullscreen flag and clears the opposite one, so the window never carries
     * FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN together.
     */
    public static void setFullScreen(boolean isFullscreen, Window window) {
        if (isFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void keepScreenOn(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Matches a running service by its component class name. getRunningServices is deprecated,
     * hence the suppression, and from Android O on it lists only the caller's own services.
     * Returns false without an ActivityManager.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager != null) {
            String serviceName = serviceClass.getName();
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceName.equals(service.service.getClassName()))
                    return true;
            }
        }

        return false;
    }

    /**
     * Shows a plain two-button dialog without the skip checkbox. Any exception while building or
     * showing it, for example from a context that cannot host a window, is printed and no dialog
     * appears.
     */
    public static void showConfirmDialog(Context context, String title, String message, String p_button_text, @Nullable DialogInterface.OnClickListener p_button_listener, @Nullable String n_button_text, @Nullable DialogInterface.OnClickListener n_button_listener) {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton(p_button_text, p_button_listener);
            if (n_button_text != null) {
                builder.setNegativeButton(n_button_text, n_button_listener);
            }

            builder.create().show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves one frame of the video as a JPEG at quality 100, overwriting thumbnailPath. A negative
     * time lets the retriever choose a representative frame. A null frame throws at compress
     * before the output file is opened. Every failure is printed and not reported to the caller.
     */
    public static void saveVideoThumbnail(String filePath, String thumbnailPath) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            Bitmap bitmap = retriever.getFrameAtTime(-1);
            retriever.release();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] imageInByte = stream.toByteArray();
            FileOutputStream fos = new FileOutputStream(thumbnailPath);
            fos.write(imageInByte);
            fos.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Gathers independent static helpers used across the app; none keeps state between calls. Most are
 * formatting or lookups that return a fallback instead of throwing. Two reach further:
 * setVidRingtone may send the user to a system settings screen instead of acting, and
 * getBackgroundMusic runs ffmpeg synchronously and reports its result only through EventBus
 * events, never through a return value.
 */
package privavo.com.android.vidlike.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import privavo.com.android.vidlike.R;
import privavo.com.android.vidlike.entity.FileInfoEntity;
import privavo.com.android.vidlike.event.BgMusicErrorEvent;
import privavo.com.android.vidlike.event.DownloadedEvent;

import com.lansosdk.videoeditor.VideoEditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * System helpers: app version and language, clipboard, assets, time and size texts, ringtone, and
 * the extraction of a video's sound to an MP3.
 */
public class SystemUtils {
    private static final String TAG = "OverSeaLog_SystemUtils";

    /**
     * Size as text: "512B", "12.5KB", "3.20MB", "1.05GB".
     */
    public static String bytes2kb(long bytes) {
        // Below 1024 bytes the exact count is shown; 1536 gives 1.5KB, and values just under a
        // unit boundary round up in the text, so 1048575 gives 1024.0KB.
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", bytes / 1024f);
        }
        if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fGB", bytes / (1024f * 1024f * 1024f));
    }

    /**
     * The app's version name, or "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * A duration in ms as "mm:ss", or "hh:mm:ss" from one hour on.
     */
    public static String getDuration(long durationMs) {
        // Negative input counts as zero and remainders truncate: 3725000 ms gives 01:02:05, 59999
        // ms gives 00:59.
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * A time as "yyyyMMddHHmmss", used in file names.
     */
    public static String getTimeString(long timeMillis) {
        // A new formatter on every call because SimpleDateFormat is not thread-safe; it uses the
        // device's default time zone.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(timeMillis));
    }

    /**
     * The text of an asset file, or "" when it can't be read.
     */
    public static String getJsonFromAsset(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        try (InputStream in = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks vanish, which JSON parses the
                // same without; on a read error the part read so far is returned.
                builder.append(line);
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "getJsonFromAsset " + fileName + ": " + e.getMessage());
        }
        return builder.toString();
    }

    /**
     * The text on the clipboard, or null when it holds none.
     */
    public static String getTextFromClip(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item is read; coerceToText also turns a URI or intent item into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? null : text.toString();
    }

    /**
     * Applies the language chosen in the language settings (PrefUtil.KEY_LANGUAGE_SETTING:
     * "default" follows the system, otherwise "language" or "language-country") to the activity's
     * resources.
     */
    public static void setAppLanguage(Activity activity) {
        String language = PrefUtil.getString(activity, PrefUtil.KEY_LANGUAGE_SETTING, "default");
        Locale locale;
        if ("default".equals(language)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
        } else {
            // "pt-BR" gives Locale("pt", "BR") and "en" gives Locale("en"); "zh-" splits into one
            // part and gives Locale("zh").
            String[] newLang = language.split("-");
            if (newLang.length > 1 && !TextUtils.isEmpty(newLang[1])) {
                locale = new Locale(newLang[0], newLang[1]);
            } else {
                locale = new Locale(newLang[0]);
            }
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Configuration configuration = activity.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Resources read after this use the locale, but text already inflated keeps its language,
        // so the call has to precede inflation to change what is shown.
        activity.getResources().updateConfiguration(configuration, dm);
    }

    /**
     * Sets the audio file as the phone's ringtone. Without the "modify system settings" right the
     * system screen to grant it is opened instead.
     */
    public static void setVidRingtone(Activity activity, File file) {
        if (activity == null) {
            return;
        }
        if (file == null || !file.exists()) {
            ToastUtil.shortToast(activity.getString(R.string.file_not_exist));
            return;
        }
        // From Android 6 on, writing the ringtone setting needs the write-settings grant; without
        // it the method stops after opening the grant screen, so the user repeats the action once
        // it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                LogUtil.e(TAG, "setVidRingtone: " + e.getMessage());
            }
            return;
        }
        // Lookup, insert and setting failures are logged, not thrown; a null uri leaves the
        // ringtone unchanged.
        try {
            Uri uri = getAudioContentUri(activity, file);
            if (uri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, uri);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setVidRingtone: " + e.getMessage());
        }
    }

    /**
     * The media-store entry of the audio file, added as a ringtone when it has none yet.
     */
    private static Uri getAudioContentUri(Context context, File file) {
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String path = file.getAbsolutePath();
        // Looks the file up by its absolute path; try-with-resources closes the cursor and
        // tolerates a null one.
        try (Cursor cursor = context.getContentResolver().query(base, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Uri.withAppendedPath(base, String.valueOf(cursor.getLong(0)));
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, file.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        // The new entry is marked as a ringtone with a fixed audio/mpeg type whatever the file's
        // format; insert may return null, which the caller checks.
        return context.getContentResolver().insert(base, values);
    }

    /**
     * Extracts the sound of the video into an MP3 in the ringtone folder (FileUtil.getBGMDir()),
     * by ffmpeg through the video editor. Blocks: callers run it on a worker thread. On success a
     * DownloadedEvent with the new audio file (type 3) goes to the files tab, which adds it to
     * the ringtone list and closes the loading dialog; on failure a BgMusicErrorEvent is posted.
     */
    public static void getBackgroundMusic(Context context, File videoFile) {
        if (videoFile == null || !videoFile.exists()) {
            EventBus.getDefault().post(new BgMusicErrorEvent());
            return;
        }
        String name = videoFile.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names that start with a dot whole; "clip.v1.mp4" becomes "clip.v1".
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The time suffix gives repeated extractions of one video separate files, down to the
        // second.
        File dstFile = new File(FileUtil.getBGMDir(), name + "-" + getTimeString(System.currentTimeMillis()) + ".mp3");
        // -vn drops the picture, libmp3lame encodes MP3 and -q:a 2 picks a variable-bitrate
        // quality.
        int code = new VideoEditor().executeVideoEditor(new String[]{
                "-i", videoFile.getAbsolutePath(), "-vn", "-acodec", "libmp3lame", "-q:a", "2",
                dstFile.getAbsolutePath()});
        // Success needs exit code 0 and a non-empty output; anything less is a failure, and a
        // partial file is deleted so the folder holds no broken MP3.
        if (code != 0 || !dstFile.exists() || dstFile.length() == 0) {
            LogUtil.e(TAG, "getBackgroundMusic failed (" + code + ") for " + videoFile.getAbsolutePath());
            if (dstFile.exists()) {
                dstFile.delete();
            }
            EventBus.getDefault().post(new BgMusicErrorEvent());
            return;
        }
        // The entry carries what the files tab shows: name, path, byte size and its text form.
        FileInfoEntity info = new FileInfoEntity();
        info.setFileName(dstFile.getName());
        info.setFilePath(dstFile.getAbsolutePath());
        info.setFileSize(dstFile.length());
        info.setFileSizeStr(FileUtil.FormetFileSize(dstFile.length()));
        info.setSuffix("mp3");
        info.setFileType(3);
        EventBus.getDefault().post(new DownloadedEvent(info));
    }
}

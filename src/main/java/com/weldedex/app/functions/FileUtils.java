/*
 * Static helpers for storage: resolving and creating the app folder, reading and writing text
 * files, detecting a text file's charset, recursive deletion, readable sizes and a dialog-based
 * file chooser. Failures come back as return values, the string "error" or false, rather than as
 * exceptions. The chooser runs through showFileChooser, buildFileList and the listener classes,
 * which call showFileChooser again to move between folders, until the chosen path reaches the
 * caller's Handler.Callback.
 */
package com.weldedex.app.functions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.adapter.FileChooserAdapter;
import app.adapter.FileChooserItem;

import com.weldedex.app.R;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Picks a base folder, creates a folder named after the app inside it plus a .nomedia file,
     * and returns the folder's absolute path or "error". The base is primary external storage
     * unless the "UseExternalStorage" preference in "DB" is true and a second app-specific storage
     * exists.
     */
    public static String getAppDirectory(Context context)
    {
        try
        {
            SharedPreferences pref = context.getSharedPreferences("DB", Context.MODE_PRIVATE);

            File basedir = Environment.getExternalStorageDirectory();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                // Index 0 is the primary storage's app folder and index 1, when present and
                // non-null, a secondary storage's, which is the one used here. Both branches do
                // the same; the older one goes through ContextCompat for API levels below 19.
                File[] storages = context.getExternalFilesDirs(null);
                String external = null;
                if (storages.length>1)
                {
                    if (storages[1] != null)
                    {
                        external = storages[1].getAbsolutePath() + "/";
                    }
                }
                if (external != null)
                {
                    if (pref.getBoolean("UseExternalStorage", false))
                    {
                        basedir = new File(external);
                    }
                }
            }
            else
            {
                File[] storages = ContextCompat.getExternalFilesDirs(context, null);
                String external = null;
                if (storages.length>1)
                {
                    if (storages[1] != null)
                    {
                        external = storages[1].getAbsolutePath() + "/";
                    }
                }
                if (external != null)
                {
                    if (pref.getBoolean("UseExternalStorage", false))
                    {
                        basedir = new File(external);
                    }
                }
            }

            // If the base is not a directory, control falls through to the final "error".
            if (basedir.isDirectory())
            {
                File appDir = new File(basedir.getAbsolutePath() + "/" + context.getString(R.string.app_name));
                if (!appDir.isDirectory())
                {
                    if (!appDir.mkdirs())
                    {
                        return "error";
                    }
                }

                // A .nomedia file makes the Android media scanner skip the folder's contents;
                // failing to create it also yields "error".
                File nomedia = new File(appDir.getAbsolutePath() + "/.nomedia");
                if (!nomedia.exists())
                {
                    if (!nomedia.createNewFile())
                    {
                        return "error";
                    }
                }

                return appDir.getAbsolutePath();
            }
        }
        catch (Exception er)
        {
            return "error";
        }
        return "error";
    }

    /**
     * Appends by rewriting the file: every existing line is read and written back, each ending in
     * "\n", then the new line. Line terminators are therefore normalized to "\n", and both reader
     * and writer use the platform default charset. Returns false if the file cannot be created or
     * any I/O step throws.
     */
    public static boolean appendLineToFile(String filePath, String line) {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                List<String> list = new ArrayList<>();
                try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
                    String currentLine;
                    while ((currentLine = bufferedReader.readLine()) != null) {
                        list.add(currentLine);
                    }
                }

                // Opening the FileOutputStream truncates the file, which is why all lines were
                // read into memory first.
                try (OutputStreamWriter myOutWriter = new OutputStreamWriter(new FileOutputStream(file))) {
                    for (int i = 0; i < list.size(); i++) {
                        myOutWriter.append(list.get(i));
                        myOutWriter.append("\n");
                    }
                    myOutWriter.append(line);
                    myOutWriter.append("\n");
                }

            } else {
                if (file.createNewFile()) {
                    try (OutputStreamWriter myOutWriter = new OutputStreamWriter(new FileOutputStream(file))) {
                        myOutWriter.append(line);
                        myOutWriter.append("\n");
                    }
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
    /**
     * Replaces the whole content (append flag false) with data exactly as given, adding no
     * newline. Returns false when the file is missing and cannot be created, or on an exception.
     */
    public static boolean writeFile(String filePath, String data) {
        try {
            File file = new File(filePath);

            if (file.exists() || file.createNewFile()) {
                try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, false))) {
                    bufferedWriter.write(data);
                }
                return true;
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }
    /**
     * Decodes with the named charset and ends each line with "\n", so a non-empty file always
     * yields a trailing newline; any failure, including an unknown charset name, gives "error".
     */
    private static String readStream(String filePath, String encoding) {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), encoding))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (Exception e1) {
            return "error";
        }
    }
    /**
     * Feeds the file to juniversalchardet in 4096-byte chunks until end of file or until the
     * detector is sure, then returns its charset name. Falls back to "UTF-8" when nothing is
     * detected or reading fails.
     */
    private static String detectEncoding(String filePath) {
        String encoding = "UTF-8";
        try (FileInputStream fis = new FileInputStream(filePath)) {

            UniversalDetector detector = new UniversalDetector(null);

            byte[] buf = new byte[4096];
            int nread;
            while ((nread = fis.read(buf)) != -1 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }

            // dataEnd lets the detector settle on a guess from the data seen so far when the loop
            // stopped at end of file.
            detector.dataEnd();

            String detected = detector.getDetectedCharset();

            if (detected != null) {
                encoding = detected;
            }

            detector.reset();

        } catch (Exception er) {
            er.printStackTrace();
        }
        return encoding;
    }
    /**
     * Reads with the default charset and trims the joined text, so leading and trailing blank
     * lines and spaces are lost; returns "error" on failure.
     */
    public static String readFile(String filePath) {
        try {
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
            br.close();
            return sb.toString().trim();
        } catch (Exception e1) {
            return "error";
        }
    }
    /**
     * Detects the charset and decodes with it. For "WINDOWS-1252" the text is checked again: if
     * its byte digits contain any of the fixed sequences in the pattern, the file is decoded a
     * second time as "WINDOWS-1254". A read failure surfaces as readStream's "error".
     */
    static String readTextDetectEncoding(String filePath) {
        try {
            String encoding = detectEncoding(filePath);

            String fileText = readStream(filePath, encoding);

            if (encoding.equals("WINDOWS-1252")) {
                // Runs of one to five periods or commas are removed first, then the text is
                // re-encoded with the default charset and turned into one digit string by
                // bytesToString.
                String byteDigits = bytesToString(fileText.replaceAll("[.,]{1,5}", "").getBytes());
                Pattern pattern = Pattern.compile("(32729712119518911432|32971951909719517619518932|3210010119517610510832|3210011119517611411732|321109711519518910832|3210510810111610519519010510932|321211171079711419518932)");
                Matcher matcher = pattern.matcher(byteDigits);
                if (matcher.find()) {
                    fileText = readStream(filePath,"WINDOWS-1254");
                }
            }
            return fileText;
        } catch (Exception er) {
            return "error";
        }
    }
    /**
     * Creates directory/name if absent and returns its absolute path, or "error" if mkdirs fails
     * or throws. Example: ("/sdcard/App", "Cache") returns "/sdcard/App/Cache".
     */
    public static String createSubdirectory(String directory, String name)
    {
        try {
            File sub = new File(directory + "/" + name);
            if (!sub.isDirectory()) {
                if (!sub.mkdirs()) {
                    return "error";
                }
            }
            return sub.getAbsolutePath();
        } catch (Exception ex) {
            return "error";
        }
    }

    /**
     * Concatenates each byte as an unsigned decimal with no separator: values from -128 to 0 gain
     * 256, so -61 becomes "195" while 65 stays "65", and the bytes {65, -61} give "65195".
     */
    private static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int n : bytes) {
            if (n <= 0) {
                n += 255;
                n++;
            }
            sb.append(n);
        }
        return sb.toString();
    }

    /**
     * Deletes a file or a directory tree depth-first and returns whether the top-level path was
     * removed.
     */
    public static boolean deleteRecursive(String filePath) {
        File fileOrDirectory = new File(filePath);

        // A missing path goes to delete(), which reports false.
        if (!fileOrDirectory.exists()) {
            return fileOrDirectory.delete();
        }

        File[] fileArray = fileOrDirectory.listFiles();

        // A plain file lists nothing and is deleted as it is.
        if (fileArray == null) {
            return fileOrDirectory.delete();
        }

        // A plain child that fails to delete stops the walk at once, leaving earlier children
        // deleted. A subdirectory's result is not checked here, but anything left inside it keeps
        // this directory non-empty, so the final delete() returns false.
        for (final File child : fileArray) {
            if (child.isDirectory()) {
                FileUtils.deleteRecursive(child.getAbsolutePath());
            } else {
                if (!child.delete()) {
                    return false;
                }
            }
        }

        return fileOrDirectory.delete();
    }

    /**
     * Returns false for a missing path, otherwise what File.delete reports.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Uses base-1024 units with at most one decimal, grouped per the default locale. digitGroups
     * is floor(log10(size)/log10(1024)): 1536 gives 1.06, so group 1 and "1.5 KB"; 1023 gives
     * group 0 and "1,023 B" in an English locale. Zero and negative sizes return "0" with no unit,
     * and the largest long reaches group 6, the last entry.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "HB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Builds the chooser's rows: an Up row unless the path is a root, then sorted subfolders with
     * a trailing "/", then sorted files that pass the extension filter. listFiles returns null for
     * a missing or unreadable folder, leaving only the Up row.
     */
    private static List<FileChooserItem> buildFileList(Activity activity, String filePath, String extensions) {
        String path;
        List<FileChooserItem> items = new ArrayList<>();

        File currentDirectory = new File(filePath);
        // Example: "/storage/emulated/0/Music/" has parent "/storage/emulated/0", stored as
        // "/storage/emulated/0/"; a parent of "/" is kept as is.
        if (currentDirectory.getParent() != null) {
            path = currentDirectory.getParent();
            if (!path.equals("/")) {
                path += "/";
            }
            items.add(new FileChooserItem(activity.getString(R.string.filemanager_parentDirectory), path, "Up"));
        }

        File[] dirArray = currentDirectory.listFiles(new DirectoryFilter());
        if (dirArray != null) {
            Arrays.sort(dirArray);
            for (final File dir : dirArray) {
                items.add(new FileChooserItem(dir.getName(), dir.getAbsolutePath() + "/", "Directory"));
            }
        }

        File[] fileArray = currentDirectory.listFiles(new FileExtensionFilter(extensions));
        if (fileArray != null) {
            Arrays.sort(fileArray);
            for (final File i : fileArray) {
                items.add(new FileChooserItem(i.getName(), i.getAbsolutePath(), "File"));
            }
        }
        return items;
    }
    /**
     * Opens the chooser at initPath for files matching extensions, as FileExtensionFilter reads
     * them. The callback gets a Message whose data key "filePath" holds the chosen path, or null
     * when MediaUtils.hasStoragePermissions returns false; Cancel sends nothing.
     */
    public static void showFileChooser(Activity activity, String initPath, String extensions, Handler.Callback callback) {
        if (MediaUtils.hasStoragePermissions(activity)) {
            final DialogInterface.OnClickListener cancelButtonClickListener = new CancelClickListener();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Back presses and outside taps do not close the dialog; only Cancel, a folder change
            // or a file pick does.
            builder.setCancelable(false);
            builder.setView(R.layout.dialog_filechooser);
            builder.setNegativeButton(android.R.string.cancel, cancelButtonClickListener);
            // The content given to setView is installed when the dialog is shown, so the view
            // lookups come after show().
            AlertDialog dialog = builder.create();
            dialog.show();
            Button sdcard_internal = (Button) dialog.findViewById(R.id.sdcard_internal);
            Button sdcard_external = (Button) dialog.findViewById(R.id.sdcard_external);
            ListView listView = (ListView) dialog.findViewById(R.id.fileList);
            TextView path = (TextView) dialog.findViewById(R.id.filePath);
            // If the layout lacks any of these views the method returns, leaving the shown dialog
            // with only its Cancel button.
            if (listView == null || path == null || sdcard_internal == null || sdcard_external == null) {
                return;
            }
            path.setText(initPath);

            sdcard_internal.setOnClickListener(new SdcardInternalClickListener(dialog, activity, extensions, callback));

            // The external button appears only when the SECONDARY_STORAGE environment variable is
            // set, and its value is then used as the root path.
            String secondary_storage = System.getenv("SECONDARY_STORAGE");
            if (secondary_storage != null) {
                sdcard_external.setOnClickListener(new SdcardExternalClickListener(dialog, activity, secondary_storage, extensions, callback));
            } else {
                sdcard_external.setVisibility(View.GONE);
            }

            List<FileChooserItem> items = buildFileList(activity, initPath, extensions);
            FileChooserAdapter adapter = new FileChooserAdapter(activity, items);
            listView.setAdapter(adapter);
            listView.setDivider(new ColorDrawable(Color.GRAY));
            listView.setDividerHeight(1);

            // The listener gets the same items list the adapter shows, so click positions map
            // straight onto it.
            listView.setOnItemClickListener(new FileItemClickListener(items, dialog, activity, extensions, callback));

        } else {
            Bundle data = new Bundle();
            data.putString("filePath", null);
            Message msg = new Message();
            msg.setData(data);
            callback.handleMessage(msg);
        }
    }

}

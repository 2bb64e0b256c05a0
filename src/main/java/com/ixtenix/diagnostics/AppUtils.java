/*
 * Static helpers shared across the app: file copying and collision-free naming, asset lookup that
 * prefers copies under a data directory over the APK's bundled assets, network and SD-card checks,
 * hashing and hex formatting, a download that both saves and decodes a bitmap, and small dialog
 * and toast helpers. Methods that do I/O rethrow any failure unchecked through sneakyThrow, so
 * callers get the original exception without a throws clause. listAssets and openAsset agree on
 * names: a stored name listed with .sd stripped is found again because openAsset tries path plus
 * .sd first. The only shared state is the Random behind randomIndex.
 */
package com.ixtenix.diagnostics;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.ImageDecoder;
import com.ixtenix.funnetworks.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Formatter;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;

public class AppUtils {

    public static final String TAG = AppUtils.class.getName();
    /**
     * Shared generator used by randomIndex.
     */
    public static final Random random = new Random();

    /**
     * Posts a ToastMessageRunnable to the activity's UI thread, so this can be called from a
     * worker thread.
     */
    public static void postOnUiThread(Activity activity, String message) {
        activity.runOnUiThread(new ToastMessageRunnable(activity, message));
    }

    public static void copyFile(File src, File dst) {
        try {
            // Makes dst first if missing; the FileOutputStream below truncates an existing dst, so
            // its old contents are replaced.
            if (!dst.exists()) {
                dst.createNewFile();
            }
                
            FileChannel inChannel = null;
            FileChannel outChannel = null;
            try {
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                // Copies all bytes from position 0 in one transferFrom call, sized by the source
                // length at this moment.
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally { // clean up FIS, FOS, and FCs
                // Closing each channel also closes the stream it came from; the null checks cover
                // a failure before a channel was opened.
                if (inChannel != null) {
                    inChannel.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }                    
            }
        } catch (Throwable e) {
            // Any failure, checked or not, reaches the caller unchanged.
            throw sneakyThrow(e);
        }
    }
    
    /**
     * Returns 1 when file does not exist, otherwise the smallest n of 2 or more for which
     * name(n).ext is free in the same folder. Example: with photo.png and photo(2).png present,
     * the loop tests photo(3).png and returns 3 if it is absent. The name is expected to hold a
     * dot, since everything from the last dot on is kept as the extension.
     */
    public static int nextFreeIndex(File file) {
        int count = 1;
        if (file.exists()) {
            File parent = file.getParentFile();
            if (parent.exists()) {
                String fileName = file.getName();
                int dotIndex = fileName.lastIndexOf('.');
                String extension = fileName.substring(dotIndex);
                String withoutExtension = fileName.substring(0, dotIndex);
                count++;
                while (new File(parent, withoutExtension + "(" + count + ")" + extension).exists()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Returns file unchanged when it is free, else the same name with (n) from nextFreeIndex
     * before the extension; it also creates the parent folder, one level only through mkdir, so
     * the result can be written at once.
     */
    public static File uniqueFile(File file) {
        File parent = file.getParentFile();
        String fileName = file.getName();
        int count = nextFreeIndex(file);
        if (count != 1) {
            int dotIndex = fileName.lastIndexOf('.');
            String extension = fileName.substring(dotIndex);
            String withoutExtension = fileName.substring(0, dotIndex);
            file = new File(parent, withoutExtension + "(" + count + ")" + extension);
        }
        if (!parent.exists()) {
            parent.mkdir();
        }
        return file;
    }

    /**
     * Same as the four-argument form with no filter.
     */
    public static String[] listAssets(File dataDir, AssetManager amanager, String path) {
        return listAssets(dataDir, amanager, path, (FilenameFilter) null);
    }

    public static String[] listAssets(File dataDir, AssetManager amanager, String path, FilenameFilter filter) {
        String[] assets;
        // A trailing slash is dropped so the same path suits both File and AssetManager.list.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        try {
            File file = new File(dataDir, path);
            assets = file.list(filter);
            // A missing folder (null) or an empty one becomes an exception so the catch below
            // falls back to the bundled assets.
            if (assets == null || assets.length == 0) {
                throw new RuntimeException("Asset doesn't exist: " + file.getAbsolutePath());
            }
            for (int i = 0; i < assets.length; i++) {
                // Strips .sd from each name, so a stored x.png.sd is listed as x.png; only this
                // branch sorts its result.
                assets[i] = assets[i].replace(".sd", "");
            }
            Arrays.sort(assets);
        } catch (Exception e2) {
            try {
                // fall back to the bundled assets
                assets = amanager.list(path);
                // An empty bundled list is an error as well, and the catch below wraps it, so a
                // path found in neither place ends in a RuntimeException.
                if (assets.length == 0) {
                    throw new IOException("No assets in internal storage for path: " + path);
                }
                if (filter != null) {
                    List<String> list = new LinkedList<String>();
                    for (int j = 0; j < assets.length; j++) {
                        // The filter gets a null directory here because bundled assets have no
                        // File, so filters passed in must judge by name alone.
                        if (filter.accept(null, assets[j])) {
                            list.add(assets[j]);
                        }
                    }
                    assets = list.toArray(new String[0]);
                }
            } catch (Exception e3) {
                throw new RuntimeException(e3);
            }
        }
        return assets;
    }

    /**
     * Returns an open stream that the caller must close.
     */
    public static InputStream openAsset(File dataDir, AssetManager amanager, String path) {
        try {
            InputStream inputStream;

            String bugFixPath = path;
            // Collapses each // to /; replace makes a single pass, so /// becomes //.
            bugFixPath = bugFixPath.replace("//", "/");

            // try the ".sd" copy first, then the plain file, then the bundled asset
            try {
                inputStream = new FileInputStream(new File(dataDir, bugFixPath + ".sd"));

            } catch (Exception e) {
                try {
                    inputStream = new FileInputStream(new File(dataDir, bugFixPath));

                } catch (Exception e2) {
                    // Each fallback runs only when opening the previous one threw; if the bundled
                    // asset is missing too, its IOException reaches the caller through
                    // sneakyThrow.
                    inputStream = amanager.open(bugFixPath);
                }
            }
            return inputStream;

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network (null) counts as not connected, while a network still connecting
        // counts as connected.
        return (null != activeNetworkInfo) && (activeNetworkInfo.isConnectedOrConnecting());
    }

    /**
     * Picks the entry of sizes closest either directly to spread or, scaled to two thirds, to
     * size; with no sizes it returns spread. Example: size 300, spread 480, sizes {320, 480, 720}:
     * 320 scores min(160, |213-300|) = 87, 480 scores 0, so 480 wins. Ties keep the earlier entry
     * because the comparison is strict.
     */
    public static int closestSize(int size, int spread, int[] sizes) {
        int result;
        if (sizes.length == 0) {
            result = spread;
        } else {
            int smallestDiff;
            result = sizes[0];
            smallestDiff = Integer.MAX_VALUE;
            for (int i = 0; i < sizes.length; i++) {
                int diff = Math.abs(sizes[i] - spread);
                int intermediateDiff = Math.abs((sizes[i] * 2) / 3 - size);
                diff = Math.min(diff, intermediateDiff);
                if (diff < smallestDiff) {
                    result = sizes[i];
                    smallestDiff = diff;
                }
            }
        }
        return result;
    }

    public static String sha1Hex(String str) {
        String sha1Hex = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 gives one byte per char, so str.length() equals the byte count; chars
            // outside that charset each become one replacement byte.
            messageDigest.update(str.getBytes("iso-8859-1"), 0, str.length());
            byte[] sha1hash = messageDigest.digest();
            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < sha1hash.length; i++) {
                // Each byte yields its high nibble, then on the loop's second pass its low nibble,
                // as lowercase hex; 0xA3 gives a then 3.
                int halfbyte = (sha1hash[i] >>> 4) & 0x0F;
                int two_halfs = 0;
                do {
                    if ((0 <= halfbyte) && (halfbyte <= 9)) {
                        buf.append((char) ('0' + halfbyte));
                    } else {
                        buf.append((char) ('a' + (halfbyte - 10)));
                    }
                    halfbyte = sha1hash[i] & 0x0F;
                } while (two_halfs++ < 1);
            }
            sha1Hex = buf.toString();
        } catch (Exception e) {
        }
        // Returns an empty string if hashing failed, since the catch above swallows the error.
        return sha1Hex;
    }

    public static String getDeviceId(Context context) {
        return Util.getDeviceId(context);
    }

    public static String getAppId(Context context) {
        return Util.getAppId(context);
    }

    public static int randomIndex() {
        // 0, 1 or 2
        return random.nextInt(3);
    }

    public static boolean isDeviceRooted() {
        // True only if an su binary sits at one of these two fixed paths; no other location is
        // checked.
        return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
    }

    public static boolean fileExists(String location) {
        return fileExists(location, false);
    }

    /**
     * With sd set, location is appended directly to the data directory's string form, so it needs
     * its own leading separator; otherwise it is used as a full path.
     */
    public static boolean fileExists(String location, boolean sd) {
        File file;
        if (sd) {
            file = new File(TalkingFriendsApplication.getDataDirectory() + location);
        } else {
            file = new File(location);
        }
        return file.exists();
    }

    /**
     * Downloads the file from the given URL and loads image from the file if it
     * was successfully downloaded.
     *
     * @param path The URL to download.
     * @param location The location where the file should be saved.
     * @param width the width of the loaded bitmap.
     * @return The downloaded bitmap.
     */
    public static Bitmap downloadBitmap(String path, String location, int width, int height) {
        // Only a 404 is treated as an error; any other status has its body saved and decoded. A
        // null response returns null without touching the file.
        try {
        	Bitmap bmp = null;
            HttpResponse res = HttpUtil.get(path);
            if (res != null) {
                if (res.getStatusLine().getStatusCode() == 404) {
                    throw new HttpException(res.getStatusLine().getReasonPhrase());
                }
                InputStream is = res.getEntity().getContent();
                File file = new File(location);
                // If the parent folder is missing and cannot be made, nothing is read and null is
                // returned.
                if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {

                    FileOutputStream fs = null;
                    try {
                        int read;
                        byte[] buf = new byte[1024];
                        fs = new FileOutputStream(location);
                        // The body goes to the file and to memory at once, so it is decoded from
                        // memory without reading the file back.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                        read = is.read(buf);
                        while (read > 0) {
                            fs.write(buf, 0, read);
                            baos.write(buf, 0, read);
                            read = is.read(buf);
                        }
                        is.close();
                        fs.flush();
                        fs.close();
                        baos.flush();
                        baos.close();

                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                        // The decoded bitmap is returned while the file keeps the raw downloaded
                        // bytes.
                        bmp = ImageDecoder.decodeStreamSampled(bais, null, width, height);
                        bais.close();
                    } catch (java.lang.Exception e) {
                        // A cut or failed body leaves no partial file behind; the caller gets the error.
                        if (fs != null) {
                            fs.close();
                        }
                        file.delete();
                        throw e;
                    }
                }
            }
            return bmp;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns true if the SD card is mounted writable.
     */
    public static boolean isSdCardMounted() {
        boolean mounted = false;
        String state = Environment.getExternalStorageState();
        // Only a writable mount returns true; a read-only mount falls through with false like any
        // other state.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mounted = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
        }
        return mounted;
    }

    public static void showSdCardMissingToast(Activity activity) {
        Toast.makeText(activity, activity.getString(R.string.sd_card_missing), Toast.LENGTH_LONG).show();
    }
    
    /**
     * Posts a MessageDialogRunnable to the UI thread for callers on other threads, since
     * showMessageDialog itself has to run on the UI thread.
     */
    public static void showDialogOnUi(final Activity activity, final String message) {
        activity.runOnUiThread(new MessageDialogRunnable(activity, message));
    }
        
    public static AlertDialog showMessageDialog(Activity activity, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(message);
        dialogBuilder.setNeutralButton(R.string.ok, new OkButtonListener());
        // Builds and shows in one step and returns the dialog so the caller can dismiss it.
        return dialogBuilder.show();
    }
    
    public static String toHex(byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            // For a byte argument %02x prints its unsigned value, so -1 becomes ff and each byte
            // gives exactly two digits.
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }
    
    public static void fixDialogWidth(Dialog dialog, Context activity) {
        // Only on tablets whose scaleFactor resource is exactly the string 1.0 is the width fixed
        // at 384 dp, converted to pixels for this context; the height wraps the content.
        if (MainProxy.isTablet && activity.getString(R.string.scaleFactor).equals("1.0")) {
            dialog.getWindow().setLayout(Util.dpToPx(activity, 384), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    
    public static String getPromoText(Activity activity) {
        String defaultPromo = activity.getString(TalkingFriendsApplication.getEmailSubjectRes());
        // Reads promoText from the prefs file, falling back to the app's email subject string, and
        // removes newlines without putting spaces in their place.
        return activity.getSharedPreferences("prefs", 0).getString("promoText", defaultPromo).replace("\n", "");
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast is never checked at run time and the original throwable
        // propagates as it is; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e) so the compiler sees that branch end.
        throw (T) thrown;
    }
}

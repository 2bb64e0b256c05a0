/*
 * Robolectric tests that fix AppUtils behaviour: copyFile truncating the destination, uniqueFile
 * numbering and making missing folders, openAsset's lookup order across a data directory and the
 * bundled assets, and the form of sha1Hex output. Each file test works inside a fresh temporary
 * folder, so the tests leave no files behind.
 */
package com.ixtenix.diagnostics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file, asset and hash rules the other parts rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws IOException {
        // Parent folders are made first, so paths under folders that do not exist yet can be
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream closing = in) {
            return closing.readAllBytes();
        }
    }

    @Test
    public void copyFileReplacesALongerDestination() throws IOException {
        File src = tmp.newFile("src.txt");
        File dst = tmp.newFile("dst.txt");
        write(src, "new");
        // The destination starts longer than the source, so a copy that did not truncate would
        // leave old trailing bytes and fail the check.
        write(dst, "old and longer");
        AppUtils.copyFile(src, dst);
        assertEquals("new", new String(Files.readAllBytes(dst.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void uniqueFileTakesTheFirstFreeNumberAndMakesTheFolder() throws IOException {
        File dir = tmp.newFolder("videos");
        assertEquals(new File(dir, "clip.mp4"), AppUtils.uniqueFile(new File(dir, "clip.mp4")));
        write(new File(dir, "clip.mp4"), "1");
        // With the plain name and the (2) name taken, the expected answer is (3).
        write(new File(dir, "clip(2).mp4"), "2");
        assertEquals(new File(dir, "clip(3).mp4"), AppUtils.uniqueFile(new File(dir, "clip.mp4")));
        // Neither this file nor its folder exists yet; uniqueFile must return the name unchanged
        // and create the folder.
        File fresh = new File(tmp.getRoot(), "new/clip.mp4");
        assertEquals(fresh, AppUtils.uniqueFile(fresh));
        assertEquals(true, fresh.getParentFile().isDirectory());
    }

    @Test
    public void openAssetPrefersSdCopyThenDataFileThenBundledAsset() throws IOException {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        File dataDir = tmp.newFolder("data");
        String path = "animations/background.jpg";
        byte[] bundled = read(assets.open(path));
        // With no data copy present, a doubled slash in the path must still resolve to the bundled
        // asset.
        assertArrayEquals(bundled, read(AppUtils.openAsset(dataDir, assets, "animations//background.jpg")));
        write(new File(dataDir, path), "plain");
        assertEquals("plain", new String(read(AppUtils.openAsset(dataDir, assets, path)), StandardCharsets.UTF_8));
        // A copy with the .sd suffix outranks the plain data file, which in turn outranks the
        // bundled asset.
        write(new File(dataDir, path + ".sd"), "sd");
        assertEquals("sd", new String(read(AppUtils.openAsset(dataDir, assets, path)), StandardCharsets.UTF_8));
    }

    @Test
    public void sha1HexIsLowercaseHex() {
        // The expected values are 40 lowercase hex digits, which fixes both the case and the full
        // length; the second case covers empty input.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AppUtils.sha1Hex("abc"));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", AppUtils.sha1Hex(""));
    }
}

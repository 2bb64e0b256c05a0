/*
 * Prepares a scratch directory named .videoCache under the application's assets directory and
 * deletes the files directly inside it. It then opens sound.pcm there for writing. VideoEncoder
 * appends each mixed audio chunk to it through writePcm. I/O failures on open or write are
 * rethrown as RuntimeException.
 */
package com.ixtenix.engine;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

final class VideoCache {
    File pcmFile;
    File cacheDir;
    final VideoEncoder owner;
    Map<String, byte[]> chunks;
    OutputStream pcmStream;

    VideoCache(VideoEncoder encoder) {
        super();
        this.owner = encoder;
        File baseDir = TalkingFriendsApplication.getAssetsDirectoryFor(
                TalkingFriendsApplication.getMainProxy());
        this.cacheDir = new File(baseDir, ".videoCache");
        if(!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        // Empty the cache directory
        File[] oldFiles = this.cacheDir.listFiles();
        if(oldFiles != null) {
            for(int index = 0; index < oldFiles.length; ++index) {
                File oldFile = oldFiles[index];
                // Only entries directly in the directory are deleted; delete on a non-empty
                // subdirectory returns false and it stays.
                oldFile.delete();
            }
        }

        this.chunks = new HashMap<String, byte[]>();
        this.pcmFile = new File(this.cacheDir, "sound.pcm");

        try {
            // FileOutputStream truncates any existing sound.pcm; the stream stays open for the
            // encoder's lifetime.
            this.pcmStream = new FileOutputStream(this.pcmFile);
        }
        catch(IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Bytes go to the stream in call order, so the file is the concatenation of every chunk passed
     * in.
     */
    final void writePcm(byte[] data) {
        try {
            this.pcmStream.write(data);
        }
        catch(IOException e) {
            throw new RuntimeException(e);
        }
    }
}

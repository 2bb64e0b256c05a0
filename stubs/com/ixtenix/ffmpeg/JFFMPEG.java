// Stand-in for the native ffmpeg build: reads the app's ffmpeg command line, takes the raw RGB565
// frames given by addImage and the raw PCM input file, and writes the named output: H.264 video
// with 16-bit PCM audio in MP4 (jcodec) where a video is asked for (the app asks for MPEG-4 or
// H.263/AMR), and a 16-bit PCM WAV where audio only is asked for (the app asks for MP3).
package com.ixtenix.ffmpeg;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.AudioFormat;
import org.jcodec.common.Codec;
import org.jcodec.common.MuxerTrack;
import org.jcodec.common.VideoCodecMeta;
import org.jcodec.common.VideoEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Packet;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.muxer.MP4Muxer;
import org.jcodec.containers.mp4.muxer.PCMMP4MuxerTrack;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.TreeMap;

public class JFFMPEG {

    private static final TreeMap<Integer, byte[]> images = new TreeMap<Integer, byte[]>();
    private static int running;
    private static boolean quitRequested;
    private static volatile int frameNumber;

    public static void addImage(int number, byte[] rgb565) {
        synchronized (images) {
            images.put(number, rgb565.clone());
            images.notifyAll();
        }
    }

    /** 1 while encoding, 2 when no more input will be queued, 0 once the input has all been given. */
    public static void setIsRunning(int state) {
        synchronized (images) {
            running = state;
            images.notifyAll();
        }
    }

    public static void quit() {
        synchronized (images) {
            quitRequested = true;
            images.notifyAll();
        }
    }

    /** Frames written so far by the running command. */
    public static int getFrameNumber() {
        return frameNumber;
    }

    /** cpu-features numbering: 1 ARM, 2 x86, 4 ARM64, 0 other. */
    public static int getCPUFamily() {
        String arch = System.getProperty("os.arch", "");
        if (arch.equals("aarch64") || arch.equals("arm64")) {
            return 4;
        }
        if (arch.startsWith("arm")) {
            return 1;
        }
        return arch.contains("86") || arch.equals("amd64") ? 2 : 0;
    }

    /** No optional instruction sets are used by this build. */
    public static int getCPUFeatures() {
        return 0;
    }

    public static int main_ffmpeg(int argc, String[] argv) {
        String imageSize = null, pcmFile = null;
        int imageRate = 10, pcmRate = 16000, outRate = -1;
        boolean imageInput = false;
        String format = null, size = null, rate = null, audioRate = null;
        for (int i = 1; i < argc - 1; i++) {
            String a = argv[i];
            if (a.equals("-f")) {
                format = argv[++i];
            } else if (a.equals("-s")) {
                size = argv[++i];
            } else if (a.equals("-r")) {
                rate = argv[++i];
            } else if (a.equals("-ar")) {
                audioRate = argv[++i];
            } else if (a.equals("-i")) {
                i++;
                if ("image2".equals(format)) {
                    imageInput = true;
                    imageSize = size;
                    imageRate = rate == null ? imageRate : Integer.parseInt(rate);
                } else {
                    pcmFile = argv[i];
                    pcmRate = audioRate == null ? pcmRate : Integer.parseInt(audioRate);
                }
                format = size = rate = audioRate = null;
            }
        }
        // Of the options after the last input, only -ar is used; -f, -s and -r given for the
        // output are read and dropped, while ffmpeg applies them to the output file.
        if (audioRate != null) {
            outRate = Integer.parseInt(audioRate);
        }
        File output = new File(argv[argc - 1]);
        synchronized (images) {
            running = 1;
            quitRequested = false;
            frameNumber = 0;
        }
        try {
            if (imageInput) {
                String[] wh = (imageSize == null ? "320x480" : imageSize).split("x");
                return writeVideo(output, Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), imageRate, pcmFile, pcmRate);
            }
            // The raw input is read as signed 16-bit little-endian mono whatever its -f names, and
            // no channel count is read, while ffmpeg takes both the sample format and the channel
            // count from the input options.
            short[] pcm = readPcm(pcmFile);
            int rateOut = outRate > 0 ? outRate : pcmRate;
            writeWav(output, resample(pcm, pcmRate, rateOut), rateOut);
            return 0;
        } catch (IOException e) {
            output.delete();
            return 1;
        } finally {
            synchronized (images) {
                images.clear();
            }
        }
    }

    private static int writeVideo(File output, int width, int height, int fps, String pcmFile, int pcmRate) throws IOException {
        SeekableByteChannel channel = NIOUtils.writableChannel(output);
        try {
            MP4Muxer muxer = MP4Muxer.createMP4MuxerToChannel(channel);
            MuxerTrack video = muxer.addVideoTrack(Codec.H264, VideoCodecMeta.createSimpleVideoCodecMeta(new Size(width, height), ColorSpace.YUV420J));
            H264Encoder encoder = H264Encoder.createH264Encoder();
            Transform toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J);
            Picture rgb = Picture.create(width, height, ColorSpace.RGB);
            Picture yuv = Picture.create(width, height, ColorSpace.YUV420J);
            ByteBuffer buffer = ByteBuffer.allocate(width * height * 3);
            int written = 0;
            while (true) {
                byte[] image;
                synchronized (images) {
                    // Frames are written in number order; at the end of input whatever is left follows.
                    while (!quitRequested && running != 0 && !images.containsKey(written)) {
                        try {
                            images.wait(100);
                        } catch (InterruptedException e) {
                            return 1;
                        }
                    }
                    if (quitRequested) {
                        throw new IOException("quit");
                    }
                    if (images.isEmpty()) {
                        break;
                    }
                    image = images.pollFirstEntry().getValue();
                }
                toRgb(image, rgb);
                toYuv.transform(rgb, yuv);
                buffer.clear();
                VideoEncoder.EncodedFrame frame = encoder.encodeFrame(yuv, buffer);
                video.addFrame(Packet.createPacket(frame.getData(), written, fps, 1, written,
                        frame.isKeyFrame() ? Packet.FrameType.KEY : Packet.FrameType.INTER, null));
                frameNumber = ++written;
            }
            if (pcmFile != null) {
                PCMMP4MuxerTrack audio = muxer.addPCMAudioTrack(AudioFormat.MONO_S16_LE(pcmRate));
                byte[] bytes = Files.readAllBytes(new File(pcmFile).toPath());
                audio.addSamples(ByteBuffer.wrap(bytes, 0, bytes.length & ~1));
            }
            muxer.finish();
            return 0;
        } finally {
            channel.close();
        }
    }

    /** RGB565 in native byte order, as Bitmap.copyPixelsToBuffer writes it; jcodec keeps 8-bit values minus 128. */
    private static void toRgb(byte[] image, Picture rgb) {
        ByteBuffer in = ByteBuffer.wrap(image).order(ByteOrder.nativeOrder());
        byte[] out = rgb.getPlaneData(0);
        int pixels = Math.min(image.length / 2, out.length / 3);
        for (int i = 0; i < pixels; i++) {
            int p = in.getShort(i * 2) & 0xffff;
            out[i * 3] = (byte) ((((p >> 11) & 31) * 255 / 31) - 128);
            out[i * 3 + 1] = (byte) ((((p >> 5) & 63) * 255 / 63) - 128);
            out[i * 3 + 2] = (byte) (((p & 31) * 255 / 31) - 128);
        }
    }

    private static short[] readPcm(String file) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(file).toPath());
        short[] pcm = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(pcm);
        return pcm;
    }

    private static short[] resample(short[] pcm, int from, int to) {
        if (from == to || pcm.length == 0) {
            return pcm;
        }
        short[] out = new short[(int) ((long) pcm.length * to / from)];
        for (int i = 0; i < out.length; i++) {
            double pos = (double) i * from / to;
            int j = (int) pos;
            double f = pos - j;
            int next = Math.min(j + 1, pcm.length - 1);
            out[i] = (short) Math.round(pcm[j] * (1 - f) + pcm[next] * f);
        }
        return out;
    }

    private static void writeWav(File output, short[] pcm, int rate) throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(output));
        try {
            ByteBuffer b = ByteBuffer.allocate(44 + pcm.length * 2).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes("US-ASCII")).putInt(36 + pcm.length * 2).put("WAVEfmt ".getBytes("US-ASCII"));
            b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
            b.put("data".getBytes("US-ASCII")).putInt(pcm.length * 2);
            for (short s : pcm) {
                b.putShort(s);
            }
            out.write(b.array());
        } finally {
            out.close();
        }
    }
}

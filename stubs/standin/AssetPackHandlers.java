// Stand-in for the app's asset-pack server and the offer wall's server: serves <asset>/<asset>.json
// (the frame heights), the <asset><size>[-part].tar.lzma pack built from the placeholder frames
// under src/main/assets/animations (with Range for resume, and a cut answer when a run asks for
// one), and the offers of the asked action (starting one it holds, refusing an id it does not).
package standin;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.tukaani.xz.LZMA2Options;
import org.tukaani.xz.LZMAOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class AssetPackHandlers {

    /** Path prefix of the asset packs; the stats answer's assetsURLPrefix is url() + this. */
    public static final String ASSETS_PATH = "/rest/talkingFriends/v2/assets/";

    /** Offers served: action, id, title, required action, points (set by whoever runs the server). */
    public static final List<String[]> offers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Bytes of the next pack answer sent before its connection drops (a cut download); -1: all. */
    public static volatile int cutNextPackAfter = -1;

    private static byte[] pack;

    private AssetPackHandlers() {
    }

    public static void install(StandInServer server) {
        server.handle(ASSETS_PATH, AssetPackHandlers::asset);
        server.handle("/offerwall/", AssetPackHandlers::offerWall);
    }

    /** The folder the pack is built from: assets/ of the source tree (its animations/ subfolder). */
    static File assetsDir() {
        return new File(System.getProperty("standin.assets", "src/main/assets"));
    }

    private static StandInServer.Response asset(StandInServer.Request request) throws IOException {
        StandInServer.Response answer = wholeAsset(request);
        int cut = cutNextPackAfter;
        if (cut < 0 || !request.path.endsWith(".tar.lzma")) {
            return answer;
        }
        cutNextPackAfter = -1;
        StandInServer.Response part = new StandInServer.Response(answer.status, answer.contentType, Arrays.copyOf(answer.body, cut));
        part.announced = answer.body.length;
        return part;
    }

    private static StandInServer.Response wholeAsset(StandInServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (name.endsWith(".json")) {
            return new StandInServer.Response(200, "application/json",
                    ("{\"heights\":[" + frameHeight() + "]}").getBytes("UTF-8"));
        }
        if (!name.endsWith(".tar.lzma")) {
            return StandInServer.Response.text(404, "no such asset: " + name);
        }
        byte[] body = pack();
        List<String> range = request.headers.get("Range");
        if (range == null || range.isEmpty()) {
            return new StandInServer.Response(200, "application/octet-stream", body);
        }
        // "bytes=N-": the rest from N on
        String spec = range.get(0).replace("bytes=", "");
        int from = Integer.parseInt(spec.substring(0, spec.indexOf('-')));
        if (from >= body.length) {
            return StandInServer.Response.text(416, "range not satisfiable");
        }
        return new StandInServer.Response(206, "application/octet-stream", Arrays.copyOfRange(body, from, body.length));
    }

    /** The tar.lzma of every file under animations/, built once. */
    public static synchronized byte[] pack() throws IOException {
        if (pack == null) {
            Path root = assetsDir().toPath();
            ByteArrayOutputStream tarBytes = new ByteArrayOutputStream();
            try (TarArchiveOutputStream tar = new TarArchiveOutputStream(tarBytes);
                 Stream<Path> files = Files.walk(root.resolve("animations"))) {
                tar.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
                for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    TarArchiveEntry entry = new TarArchiveEntry(file.toFile(), root.relativize(file).toString().replace('\\', '/'));
                    tar.putArchiveEntry(entry);
                    Files.copy(file, tar);
                    tar.closeArchiveEntry();
                }
            }
            byte[] tarData = tarBytes.toByteArray();
            ByteArrayOutputStream lzma = new ByteArrayOutputStream();
            try (LZMAOutputStream out = new LZMAOutputStream(lzma, new LZMA2Options(), tarData.length)) {
                out.write(tarData);
            }
            pack = lzma.toByteArray();
        }
        return pack;
    }

    /** Height of the first PNG frame found (from its header), 480 if there is none. */
    private static int frameHeight() throws IOException {
        try (Stream<Path> files = Files.walk(assetsDir().toPath().resolve("animations"))) {
            for (Path file : files.filter(p -> p.toString().endsWith(".png")).sorted().collect(Collectors.toList())) {
                byte[] head = Arrays.copyOf(Files.readAllBytes(file), 24);
                return ((head[20] & 0xff) << 24) | ((head[21] & 0xff) << 16) | ((head[22] & 0xff) << 8) | (head[23] & 0xff);
            }
        }
        return 480;
    }

    private static StandInServer.Response offerWall(StandInServer.Request request) throws IOException {
        String asked = request.query == null ? "" : java.net.URLDecoder.decode(request.query, "UTF-8");
        if (request.path.endsWith("/offers")) {
            StringBuilder json = new StringBuilder("[");
            for (String[] offer : offers) {
                if (!asked.equals("action=" + offer[0])) {
                    continue;
                }
                if (json.length() > 1) {
                    json.append(',');
                }
                json.append("{\"id\":").append(org.json.JSONObject.quote(offer[1]))
                        .append(",\"title\":").append(org.json.JSONObject.quote(offer[2]))
                        .append(",\"requiredAction\":").append(org.json.JSONObject.quote(offer[3]))
                        .append(",\"points\":").append(Integer.parseInt(offer[4])).append('}');
            }
            return new StandInServer.Response(200, "application/json", json.append(']').toString().getBytes("UTF-8"));
        }
        if (request.path.endsWith("/start")) {
            for (String[] offer : offers) {
                if (asked.equals("id=" + offer[1])) {
                    return StandInServer.Response.text(200, "started");
                }
            }
            return StandInServer.Response.text(404, "no such offer");
        }
        return StandInServer.Response.text(404, "unknown");
    }
}

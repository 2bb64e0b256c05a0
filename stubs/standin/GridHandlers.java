// Stand-in for the app's own server: the grid/config request (app groups, news, update and HTML-grid
// URLs, video lists, the push registration URL and further config values), the stats request,
// report-ia, the game-URL version check, icons, news pages, the video gallery's thumbnails,
// impression/click pings and report events. It answers from the
// catalog it holds below, which whoever runs the server may change.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class GridHandlers {

    public static final String GRID_PATH = "/rest/talkingFriends/v2/Android";
    public static final String STATS_PATH = "/rest/talkingFriends/v2/stats/Android";
    public static final String GAME_PATH = "/rest/talkingFriends/v2/game/Android";
    public static final String REPORT_IA_PATH = "/rest/talkingFriends/v2/report-ia";
    public static final String REPORT_EVENT_PATH = "/rest/talkingFriends/v1/video/report-event/";

    /** An app of the grid: package, title, description, store URL; hidden keeps it out of the grid. */
    public static final class App {
        public final String friendId, title, description, storeUrl;
        public boolean hidden;

        public App(String friendId, String title, String description, String storeUrl) {
            this.friendId = friendId;
            this.title = title;
            this.description = description;
            this.storeUrl = storeUrl;
        }
    }

    /** A group of apps: one or more grid pages under one title. */
    public static final class Group {
        public final String id, title;
        public final List<App> apps = new CopyOnWriteArrayList<>();

        public Group(String id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    /** A gallery video with its counts; missingThumbnail answers its thumbnail with 404. */
    public static final class Video {
        public final String videoId, title, description, author;
        public final int duration;
        public long viewCount;
        public int thumbsUp, thumbsDown, reports, impressions, clicks;
        public boolean isNew, missingThumbnail;
        public String promoText, promoUrl;

        public Video(String videoId, String title, String description, String author, int duration, long viewCount,
                int thumbsUp, int thumbsDown, boolean isNew) {
            this.videoId = videoId;
            this.title = title;
            this.description = description;
            this.author = author;
            this.duration = duration;
            this.viewCount = viewCount;
            this.thumbsUp = thumbsUp;
            this.thumbsDown = thumbsDown;
            this.isNew = isNew;
        }
    }

    /** A news item; it is sent to clients whose newsTs is older than its timestamp. */
    public static final class News {
        public final long timestamp;
        public final String appId, title, description, okButtonText, closeButtonText, url;
        public String requiredConnectivity = "none";
        /** "dialog" or "fullScreen" serves an HTML page instead of the native dialog; null for native. */
        public String html;

        public News(long timestamp, String appId, String title, String description, String okButtonText,
                String closeButtonText, String url) {
            this.timestamp = timestamp;
            this.appId = appId;
            this.title = title;
            this.description = description;
            this.okButtonText = okButtonText;
            this.closeButtonText = closeButtonText;
            this.url = url;
        }
    }

    // ---- the catalog

    public static final List<Group> groups = new CopyOnWriteArrayList<>();
    public static final List<Video> videos = new CopyOnWriteArrayList<>();
    public static volatile News news;
    /** Offered as "updateUrl" when set. */
    public static volatile String updateUrl;
    /** When set, "gridHtmlUrl" points at the server's own grid page. */
    public static volatile boolean htmlGrid;
    /** Further config values offered as they are (about page links, newsletter address). */
    public static final Map<String, String> config = new ConcurrentHashMap<>();
    /** The game-URL check's answer; "v1" tells the client to leave the apps2 host. */
    public static volatile String serverVersion = "v2";
    /** Installed app ids per device, as reported by the grid request and report-ia. */
    public static final Map<String, Set<String>> installed = new ConcurrentHashMap<>();
    /** Every report event array received, in order. */
    public static final List<JSONArray> reportEvents = new CopyOnWriteArrayList<>();

    static {
        reset();
    }

    private GridHandlers() {
    }

    /** Puts back the starting catalog: two groups of apps and four videos, no news, no update. */
    public static synchronized void reset() {
        groups.clear();
        videos.clear();
        installed.clear();
        reportEvents.clear();
        news = null;
        updateUrl = null;
        htmlGrid = false;
        serverVersion = "v2";

        Group friends = new Group("friends", "Friends");
        friends.apps.add(new App("com.ixtenix.superstarfree", "Superstar", "Sing with the friends", "market://details?id=com.ixtenix.superstarfree"));
        for (int i = 1; i <= 9; i++) {
            friends.apps.add(new App("com.example.friend" + i, "Friend " + i, "Friend app " + i, "market://details?id=com.example.friend" + i));
        }
        Group games = new Group("games", "Games");
        for (int i = 1; i <= 4; i++) {
            games.apps.add(new App("com.example.game" + i, "Game " + i, "Game app " + i, "market://details?id=com.example.game" + i));
        }
        groups.add(friends);
        groups.add(games);

        videos.add(new Video("vidTop1", "Stage show", "The three friends sing", "tomfan", 75, 12345, 30, 10, false));
        videos.add(new Video("vidTop2", "Duet", "Ginger and Angela", "angelafan", 125, 800, 2, 1, false));
        videos.add(new Video("vidNew1", "First song", "A new video", "newbie", 42, 5, 0, 0, true));
        videos.add(new Video("vidNew2", "Second song", "Another new video", "newbie", 61, 0, 1, 2, true));
    }

    public static void install(StandInServer server) {
        server.handle(GRID_PATH, GridHandlers::grid);
        server.handle(STATS_PATH, GridHandlers::stats);
        server.handle(GAME_PATH, request -> StandInServer.Response.text(200, serverVersion));
        server.handle(REPORT_IA_PATH, GridHandlers::reportIa);
        server.handle(REPORT_EVENT_PATH, GridHandlers::reportEvent);
        server.handle("/icons/", request -> png(request.path, 57));
        server.handle("/news/", GridHandlers::newsFile);
        server.handle("/grid/", request -> html("<html><body><h1>More apps</h1>" + gridLinks(base(request)) + "</body></html>"));
        server.handle("/thumbs/", GridHandlers::thumbnail);
        server.handle("/ping/", GridHandlers::ping);
    }

    // ---- handlers

    private static StandInServer.Response grid(StandInServer.Request request) throws IOException {
        Map<String, String> query = params(request.query);
        Map<String, String> form = params(new String(request.body, StandardCharsets.UTF_8));
        String did = query.getOrDefault("did", "");
        Set<String> ia = ids(form.get("ia"));
        installed.put(did, ia);
        String base = base(request);
        try {
            JSONObject answer = new JSONObject();
            JSONArray appGroups = new JSONArray();
            for (Group group : groups) {
                JSONArray items = new JSONArray();
                for (App app : group.apps) {
                    JSONObject item = new JSONObject()
                            .put("friendId", app.friendId)
                            .put("title", app.title)
                            .put("description", app.description)
                            .put("storeUrl", app.storeUrl)
                            .put("iconUrl", base + "/icons/" + app.friendId + "57.png")
                            .put("gridButtonUrl", base + "/icons/" + app.friendId + "-button60.png")
                            .put("ia", ia.contains(app.friendId) ? "1" : "0");
                    if (app.hidden) {
                        item.put("hidden", "1");
                    }
                    items.put(item);
                }
                appGroups.put(new JSONObject().put("id", group.id).put("title", group.title).put("appGroupItems", items));
            }
            answer.put("appGroups", appGroups);
            answer.put("firstInstall", "0".equals(query.getOrDefault("last_update", "0")));
            answer.put("assetsURLPrefix", base + AssetPackHandlers.ASSETS_PATH);

            News current = news;
            if (current != null && current.timestamp > parseLong(query.get("newsTs"))) {
                JSONObject n = new JSONObject()
                        .put("timestamp", current.timestamp)
                        .put("appId", current.appId)
                        .put("title", current.title)
                        .put("description", current.description)
                        .put("okButtonText", current.okButtonText)
                        .put("closeButtonText", current.closeButtonText)
                        .put("url", current.url)
                        .put("imageBigUrl", base + "/news/" + current.timestamp + ".png")
                        .put("requiredConnectivity", current.requiredConnectivity);
                if ("dialog".equals(current.html)) {
                    n.put("dialogNewsHtmlUrl", base + "/news/" + current.timestamp + ".html");
                } else if ("fullScreen".equals(current.html)) {
                    n.put("fullScreenNewsHtmlUrl", base + "/news/" + current.timestamp + ".html");
                }
                answer.put("news", n);
            }
            if (updateUrl != null) {
                answer.put("updateUrl", updateUrl);
            }
            if (htmlGrid) {
                answer.put("gridHtmlUrl", base + "/grid/index.html");
            }
            answer.put("videoLists", videoLists(base).toString());
            answer.put("pnp", base + PushHandlers.REGISTER_PATH);
            for (Map.Entry<String, String> value : config.entrySet()) {
                answer.put(value.getKey(), value.getValue());
            }
            return json(answer);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static StandInServer.Response stats(StandInServer.Request request) throws IOException {
        try {
            return json(new JSONObject().put("assetsURLPrefix", base(request) + AssetPackHandlers.ASSETS_PATH));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static StandInServer.Response reportIa(StandInServer.Request request) {
        Map<String, String> query = params(request.query);
        Map<String, String> form = params(new String(request.body, StandardCharsets.UTF_8));
        installed.put(query.getOrDefault("udid", ""), ids(form.get("ia")));
        return StandInServer.Response.text(200, "OK");
    }

    /** Applies each state: firstFlag a thumbs up, secondFlag a thumbs down, thirdFlag a report. */
    private static StandInServer.Response reportEvent(StandInServer.Request request) throws IOException {
        try {
            JSONArray states = new JSONObject(new String(request.body, StandardCharsets.UTF_8)).getJSONArray("states");
            reportEvents.add(states);
            for (int i = 0; i < states.length(); i++) {
                JSONObject state = states.getJSONObject(i);
                Video video = video(state.optString("label"));
                if (video == null) {
                    continue;
                }
                video.thumbsUp += state.optInt("firstFlag");
                video.thumbsDown += state.optInt("secondFlag");
                video.reports += state.optInt("thirdFlag");
            }
            return StandInServer.Response.text(200, "OK");
        } catch (JSONException e) {
            return StandInServer.Response.text(400, "bad report: " + e.getMessage());
        }
    }

    private static StandInServer.Response newsFile(StandInServer.Request request) throws IOException {
        News current = news;
        if (request.path.endsWith(".png")) {
            return png(request.path, 200);
        }
        if (current == null) {
            return StandInServer.Response.text(404, "no news");
        }
        return html("<html><body><h1>" + current.title + "</h1><p>" + current.description
                + "</p><a href=\"" + current.url + "\">" + current.okButtonText + "</a></body></html>");
    }

    private static StandInServer.Response thumbnail(StandInServer.Request request) throws IOException {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        Video video = video(name.replaceFirst("\\.[a-z]+$", ""));
        if (video == null || video.missingThumbnail) {
            return StandInServer.Response.text(404, "no thumbnail: " + name);
        }
        return png(request.path, 96);
    }

    /** /ping/imp/<videoId> and /ping/click/<videoId> count an impression or a click. */
    private static StandInServer.Response ping(StandInServer.Request request) {
        String[] parts = request.path.split("/");
        Video video = parts.length >= 4 ? video(parts[3]) : null;
        if (video == null) {
            return StandInServer.Response.text(404, "no such video");
        }
        if ("imp".equals(parts[2])) {
            video.impressions++;
        } else {
            video.clicks++;
            video.viewCount++;
        }
        return StandInServer.Response.text(200, "OK");
    }

    // ---- helpers

    /** {"topList": most liked first, "newList": the new ones}, reported videos left out. */
    static JSONObject videoLists(String base) throws JSONException {
        List<Video> top = new ArrayList<>();
        JSONArray newList = new JSONArray();
        for (Video video : videos) {
            if (video.reports > 0) {
                continue;
            }
            if (video.isNew) {
                newList.put(videoJson(base, video));
            } else {
                top.add(video);
            }
        }
        top.sort((a, b) -> Integer.compare(b.thumbsUp - b.thumbsDown, a.thumbsUp - a.thumbsDown));
        JSONArray topList = new JSONArray();
        for (Video video : top) {
            topList.put(videoJson(base, video));
        }
        return new JSONObject().put("topList", topList).put("newList", newList);
    }

    private static JSONObject videoJson(String base, Video video) throws JSONException {
        JSONObject o = new JSONObject()
                .put("videoId", video.videoId)
                .put("videoUrl", "http://www.youtube.com/watch?v=" + video.videoId)
                .put("thumbnailUrl", base + "/thumbs/" + video.videoId + ".png")
                .put("title", video.title)
                .put("description", video.description)
                .put("author", video.author)
                .put("duration", video.duration)
                .put("viewCount", video.viewCount)
                .put("thumbsUpCount", video.thumbsUp)
                .put("thumbsDownCount", video.thumbsDown)
                .put("impUrl", base + "/ping/imp/" + video.videoId)
                .put("clickUrl", base + "/ping/click/" + video.videoId);
        if (video.promoText != null) {
            o.put("promoText", video.promoText).put("promoUrl", video.promoUrl);
        }
        return o;
    }

    public static Video video(String videoId) {
        for (Video video : videos) {
            if (video.videoId.equals(videoId)) {
                return video;
            }
        }
        return null;
    }

    private static String gridLinks(String base) {
        StringBuilder links = new StringBuilder();
        for (Group group : groups) {
            for (App app : group.apps) {
                links.append("<p><a href=\"").append(app.storeUrl).append("\">").append(app.title).append("</a></p>");
            }
        }
        return links.toString();
    }

    private static String base(StandInServer.Request request) {
        List<String> host = request.headers.get("Host");
        return "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host.get(0));
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> result = new LinkedHashMap<>();
        if (encoded == null) {
            return result;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static Set<String> ids(String list) {
        Set<String> result = new HashSet<>();
        if (list != null) {
            for (String id : list.split(",")) {
                if (!id.isEmpty()) {
                    result.add(id);
                }
            }
        }
        return result;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static StandInServer.Response json(JSONObject o) {
        return new StandInServer.Response(200, "application/json", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static StandInServer.Response html(String page) {
        return new StandInServer.Response(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A square PNG of one colour taken from the path, size px. */
    private static StandInServer.Response png(String path, int size) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xbfbfbf);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StandInServer.Response(200, "image/png", out.toByteArray());
    }
}

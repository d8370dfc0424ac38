/*
 * Serves each request by path: poster paths get a generated PNG, and /3/ paths with an api_key go
 * through answer to search, certification lists or a title's details, credits and ratings, built
 * from the data file in TMDB's reply shapes. Anything else gets a 404 JSON reply, and a failure
 * while building becomes a 500 whose body is the exception text, which TMDB itself does not send.
 */
package tmdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the TMDB web API and its image server, which can't be had here: a small HTTP
 * server on 127.0.0.1 that answers every request the app makes from its own data file,
 * stubs/tmdb-data.json (run from the project's folder). Point the app at it with the system
 * properties tmdb.api and tmdb.images (see apiUrl() and imagesUrl()). Posters are plain
 * one-colour PNGs made for each poster_path of the data. Start it alone with
 * mvn -q compile exec:java -Dexec.mainClass=tmdb.TmdbStandIn -Dexec.classpathScope=compile
 * -Dexec.args=PORT
 */
public class TmdbStandIn implements HttpHandler {

    private static final int PAGE_SIZE = 20;

    private final JSONObject data;
    private final HttpServer server;

    private TmdbStandIn(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/tmdb-data.json")),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on the port, or on a free one for 0. */
    public static TmdbStandIn start(int port) throws IOException, JSONException {
        return new TmdbStandIn(port);
    }

    public static void main(String[] args) throws IOException, JSONException {
        TmdbStandIn tmdb = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dtmdb.api=" + tmdb.apiUrl() + " -Dtmdb.images=" + tmdb.imagesUrl());
    }

    /** The value for tmdb.api: RemoteFetch fills %s with the endpoint. */
    public String apiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/3/%s";
    }

    /** The value for tmdb.images: a poster_path is added to it. */
    public String imagesUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/t/p/w500";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        int status = 200;
        byte[] body;
        String type = "application/json;charset=utf-8";
        try {
            Object answer;
            if (path.startsWith("/t/p/w500/")) {
                answer = poster(path.substring("/t/p/w500".length()));
            } else if (!path.startsWith("/3/")) {
                answer = null;
            } else if (params.getOrDefault("api_key", "").isEmpty()) {
                status = 401;
                answer = new JSONObject().put("status_message", "Invalid API key");
            } else {
                answer = answer(path.substring(3).split("/"), params);
            }
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("status_message", "The resource could not be found.");
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = "image/png";
            } else {
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The reply to /3/{parts}, or null where TMDB would answer 404. */
    private JSONObject answer(String[] parts, Map<String, String> params) throws JSONException {
        String endpoint = String.join("/", parts);
        if (endpoint.equals("search/multi")) {
            // A page below 1 gives an empty results list here, where TMDB answers with an error.
            return search(params.getOrDefault("query", ""), Integer.parseInt(params.getOrDefault("page", "1")));
        }
        if (parts.length == 3 && parts[0].equals("certification") && parts[2].equals("list")) {
            JSONObject lists = data.getJSONObject("certification").optJSONObject(parts[1]);
            return lists == null ? null : new JSONObject().put("certifications", lists);
        }
        if (parts.length < 2 || !(parts[0].equals("movie") || parts[0].equals("tv"))) {
            return null;
        }
        JSONObject title = find(parts[0], "id", parts[1]);
        if (title == null) {
            return null;
        }
        String what = parts.length == 2 ? "" : parts.length == 3 ? parts[2] : null;
        if ("".equals(what)) {
            return details(parts[0], title);
        } else if ("credits".equals(what)) {
            return credits(title);
        } else if ("release_dates".equals(what) && parts[0].equals("movie")) {
            return ratings(title, "release_dates");
        } else if ("content_ratings".equals(what) && parts[0].equals("tv")) {
            return ratings(title, "rating");
        }
        return null;
    }

    /** Films, TV shows and people whose title or name holds the query, whatever the case. */
    private JSONObject search(String query, int page) throws JSONException {
        String wanted = query.toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (String mediaType : new String[] {"movie", "tv", "person"}) {
            JSONArray titles = data.getJSONArray(mediaType);
            for (int i = 0; i < titles.length(); i++) {
                JSONObject title = titles.getJSONObject(i);
                // A plain substring match listing films, then shows, then people in data order;
                // TMDB's search ranks all kinds together in one list.
                if (!wanted.isEmpty() && name(title).toLowerCase(Locale.ROOT).contains(wanted)) {
                    found.put(result(mediaType, title));
                }
            }
        }
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(found.length(), page * PAGE_SIZE); i++) {
            results.put(found.get(i));
        }
        return new JSONObject().put("page", page).put("results", results)
                .put("total_results", found.length())
                .put("total_pages", (found.length() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private static String name(JSONObject title) throws JSONException {
        return title.has("title") ? title.getString("title") : title.getString("name");
    }

    private static JSONObject result(String mediaType, JSONObject title) throws JSONException {
        JSONObject result = new JSONObject().put("media_type", mediaType).put("id", title.getInt("id"));
        if (mediaType.equals("person")) {
            return result.put("name", title.getString("name"));
        }
        String date = mediaType.equals("movie") ? "release_date" : "first_air_date";
        // Only these fields are given; TMDB's results also carry others such as vote_average and
        // popularity.
        return result.put(mediaType.equals("movie") ? "title" : "name", name(title))
                .putOpt(date, title.opt(date))
                .put("overview", title.optString("overview", ""))
                .put("poster_path", title.opt("poster_path") == null ? JSONObject.NULL : title.get("poster_path"));
    }

    /** The title of the data whose field (such as id or poster_path) reads as the value, or null. */
    private JSONObject find(String mediaType, String field, String value) throws JSONException {
        JSONArray titles = data.getJSONArray(mediaType);
        for (int i = 0; i < titles.length(); i++) {
            if (value.equals(titles.getJSONObject(i).optString(field, null))) {
                return titles.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject details(String mediaType, JSONObject title) throws JSONException {
        JSONObject details = result(mediaType, title);
        details.remove("media_type");
        JSONArray genres = new JSONArray();
        JSONArray names = title.optJSONArray("genres");
        for (int i = 0; names != null && i < names.length(); i++) {
            genres.put(new JSONObject().put("name", names.getString(i)));
        }
        details.put("genres", genres);
        if (mediaType.equals("movie")) {
            return details.put("runtime", title.optInt("runtime", 0));
        }
        JSONArray runTimes = title.optJSONArray("episode_run_time");
        return details.put("episode_run_time", runTimes == null ? new JSONArray() : runTimes);
    }

    /** Cast as given; crew from pairs of name and job. */
    private static JSONObject credits(JSONObject title) throws JSONException {
        JSONArray cast = new JSONArray();
        JSONArray crew = new JSONArray();
        JSONArray castNames = title.optJSONArray("cast");
        for (int i = 0; castNames != null && i < castNames.length(); i++) {
            cast.put(new JSONObject().put("name", castNames.getString(i)).put("order", i));
        }
        JSONArray crewPairs = title.optJSONArray("crew");
        for (int i = 0; crewPairs != null && i < crewPairs.length(); i++) {
            JSONArray pair = crewPairs.getJSONArray(i);
            crew.put(new JSONObject().put("name", pair.getString(0)).put("job", pair.getString(1)));
        }
        return new JSONObject().put("id", title.getInt("id")).put("cast", cast).put("crew", crew);
    }

    /**
     * The data's "ratings" (country: list of certifications) in TMDB's shapes: for a film, one
     * entry a country with its release_dates; for a TV show, one entry a rating.
     */
    private static JSONObject ratings(JSONObject title, String shape) throws JSONException {
        JSONArray results = new JSONArray();
        JSONObject ratings = title.optJSONObject("ratings");
        if (ratings == null) {
            ratings = new JSONObject();
        }
        for (Iterator<String> countries = ratings.keys(); countries.hasNext(); ) {
            String country = countries.next();
            JSONArray certifications = ratings.getJSONArray(country);
            JSONArray releaseDates = new JSONArray();
            for (int i = 0; i < certifications.length(); i++) {
                if (shape.equals("rating")) {
                    results.put(new JSONObject().put("iso_3166_1", country).put("rating", certifications.getString(i)));
                } else {
                    // Each entry holds only a certification; TMDB's release_dates entries also
                    // give the date and release type.
                    releaseDates.put(new JSONObject().put("certification", certifications.getString(i)));
                }
            }
            if (shape.equals("release_dates")) {
                results.put(new JSONObject().put("iso_3166_1", country).put("release_dates", releaseDates));
            }
        }
        return new JSONObject().put("id", title.getInt("id")).put("results", results);
    }

    /** A plain poster for a poster_path that the data holds, its colour taken from the path. */
    private byte[] poster(String posterPath) throws JSONException {
        if (find("movie", "poster_path", posterPath) == null && find("tv", "poster_path", posterPath) == null) {
            return null;
        }
        BufferedImage image = new BufferedImage(200, 300, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((posterPath.hashCode() & 0xff) / 255f, 0.6f, 0.6f);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The stand-in server's calls for sharing: shop posts for shared photos, share reports, Facebook posts. */
final class SlideShowRoutes {
    private SlideShowRoutes() {
    }

    static void register(ApiServer server) {
        server.route("shareshop", request -> {
            JsonArray posts = state(server, request.param("uguid")).getAsJsonArray("shopPosts");
            JsonObject post = new JsonObject();
            post.addProperty("postId", String.valueOf(posts.size() + 1));
            post.addProperty("uguid", request.param("uguid"));
            post.addProperty("package", request.param("package"));
            post.add("pic_names", JsonParser.parseString(request.param("data")).getAsJsonObject().getAsJsonArray("pic_names"));
            posts.add(post);
            JsonObject answer = new JsonObject();
            answer.add("postId", post.get("postId"));
            return answer;
        });
        server.route("sharereport", request -> {
            JsonObject reports = state(server, request.param("uguid")).getAsJsonObject("shareReports");
            String app = request.param("app");
            int count = (reports.has(app) ? reports.get(app).getAsInt() : 0) + Integer.parseInt(request.param("count"));
            reports.addProperty(app, count);
            return String.valueOf(count);
        });
        server.route("sharestack", request -> {
            JsonArray posts = state(server, request.param("uguid")).getAsJsonArray("facebookPosts");
            if (request.param("token").isEmpty()) return "error: invalid access token";
            JsonArray urls = JsonParser.parseString(request.param("urls")).getAsJsonArray();
            JsonObject post = new JsonObject();
            post.addProperty("uguid", request.param("uguid"));
            post.add("urls", urls);
            posts.add(post);
            return "shared " + urls.size() + " photos";
        });
        server.route("shareimage", request -> {
            JsonArray posts = state(server, request.param("uguid")).getAsJsonArray("facebookPosts");
            JsonObject answer = new JsonObject();
            if (request.param("token").isEmpty() || request.param("file").isEmpty()) {
                answer.addProperty("result", "failure");
                answer.addProperty("message", request.param("token").isEmpty() ? "invalid access token" : "no photo");
                return answer;
            }
            String album = request.param("albumId");
            if (album.isEmpty() || album.equals("0")) album = "album" + (posts.size() + 1);
            JsonObject post = new JsonObject();
            post.addProperty("uguid", request.param("uguid"));
            post.addProperty("file", request.param("file"));
            post.addProperty("album", album);
            posts.add(post);
            answer.addProperty("result", "success");
            answer.addProperty("facebookAlbumKey", album);
            return answer;
        });
    }

    /** slideshow.json, once the caller is known to be a client. */
    private static JsonObject state(ApiServer server, String uguid) {
        if (server.store.user(uguid) == null) throw new IllegalArgumentException("no client " + uguid);
        return server.store.data("slideshow.json").getAsJsonObject();
    }
}

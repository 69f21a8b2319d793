package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;

/**
 * The stand-in server's calls for the gallery: the cart count, a photo added to or removed from a
 * product's selection or the quick album, favourites, and a finished selection.
 */
final class GalleryRoutes {
    private GalleryRoutes() {
    }

    static void register(ApiServer server) {
        server.route("cartcount", request -> {
            JsonElement lines = server.store.data("carts.json").getAsJsonObject().get(request.param("uguid"));
            return count(lines == null ? 0 : lines.getAsJsonArray().size());
        });
        server.route("addremoveproduct", request -> {
            JsonObject user = server.store.user(request.param("uguid"));
            boolean isAdd = Boolean.parseBoolean(request.param("isAdd"));
            String file = request.param("file");
            if (Boolean.parseBoolean(request.param("isQuickAlbum"))) {
                JsonArray pics = new JsonArray();
                if (user.has("buyalbumjson")) {
                    for (JsonElement album : user.getAsJsonArray("buyalbumjson")) {
                        for (String pic : album.getAsJsonObject().get("pics").getAsString().split(",")) {
                            if (!pic.trim().isEmpty()) pics.add(pic.trim());
                        }
                    }
                }
                change(pics, file, isAdd);
                StringBuilder joined = new StringBuilder();
                for (JsonElement pic : pics) joined.append(joined.length() > 0 ? "," : "").append(pic.getAsString());
                JsonObject album = new JsonObject();
                album.addProperty("pics", joined.toString());
                JsonArray albums = new JsonArray();
                albums.add(album);
                user.add("buyalbumjson", albums);
                user.addProperty("numberOfImagesQuickAlbum", pics.size());
                return count(pics.size());
            }
            for (JsonElement product : user.getAsJsonArray("products")) {
                if (product.getAsJsonObject().get("id").getAsString().equals(request.param("albumKey"))) {
                    JsonArray images = product.getAsJsonObject().getAsJsonArray("images");
                    change(images, file, isAdd);
                    return count(images.size());
                }
            }
            throw new IllegalArgumentException("no product " + request.param("albumKey"));
        });
        server.route("favorite", request -> {
            JsonObject user = server.store.user(request.param("uguid"));
            if (!user.has("favouriteImages")) user.add("favouriteImages", new JsonArray());
            JsonArray favourites = user.getAsJsonArray("favouriteImages");
            change(favourites, request.param("file"), Boolean.parseBoolean(request.param("isAdd")));
            return count(favourites.size());
        });
        server.route("completeproduct", request -> {
            JsonObject user = server.store.user(request.param("uguid"));
            user.addProperty("doneGallery", Boolean.parseBoolean(request.param("isDone")) ? 1 : 0);
            if (!"0".equals(request.param("moodboardId"))) user.addProperty("moodboardId", Long.parseLong(request.param("moodboardId")));
            return "{\"result\":\"success\"}";
        });
    }

    /** Adds the file to the list (once) or removes it; paths match without a leading "/" and decoded. */
    private static void change(JsonArray files, String file, boolean isAdd) throws Exception {
        String key = normal(file);
        for (int i = files.size() - 1; i >= 0; i--) {
            if (normal(files.get(i).getAsString()).equals(key)) {
                if (isAdd) return;
                files.remove(i);
            }
        }
        if (isAdd) files.add(new JsonPrimitive(file));
    }

    private static String normal(String path) throws Exception {
        return URLDecoder.decode(path.replaceFirst("^/+", "").trim(), "UTF-8");
    }

    private static JsonObject count(int n) {
        JsonObject answer = new JsonObject();
        answer.addProperty("count", n);
        return answer;
    }
}

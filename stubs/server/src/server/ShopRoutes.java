package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The stand-in server's calls for the shop: products, a product's properties, and adding a cart line. */
final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(ApiServer server) {
        server.route("products", request -> {
            JsonObject shop = shop(server, request);
            boolean quickAlbum = Boolean.parseBoolean(request.param("quickAlbum"));
            JsonArray answer = new JsonArray();
            for (JsonElement element : shop.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                if (product.get("quickAlbum").getAsBoolean() != quickAlbum) continue;
                JsonObject item = product.deepCopy();
                JsonObject category = find(shop.getAsJsonArray("categories"), product.get("categoryID").getAsLong());
                item.addProperty("categoryName", category.get("name").getAsString());
                item.addProperty("categoryImageURL", category.get("imageURL").getAsString());
                item.addProperty("categoryDescription", category.get("description").getAsString());
                JsonObject properties = new JsonObject();
                properties.add("options", item.remove("options"));
                item.addProperty("properties", properties.toString());
                item.remove("prices");
                if (item.has("colors")) item.addProperty("colors", item.remove("colors").toString());
                item.addProperty("available", 1);
                item.addProperty("haveProperty", properties.getAsJsonArray("options").size() > 0 ? 1 : 0);
                item.addProperty("isShowProperties", item.get("haveProperty").getAsInt());
                answer.add(item);
            }
            return answer;
        });
        server.route("properties", request -> {
            JsonObject product = find(shop(server, request).getAsJsonArray("products"), Long.parseLong(request.param("productID")));
            JsonObject answer = new JsonObject();
            answer.add("options", product.get("options"));
            answer.add("prices", product.get("prices"));
            if (product.has("colors")) answer.add("colors", product.get("colors"));
            answer.add("price", product.get("price"));
            return answer;
        });
        server.route("savecart", request -> {
            JsonObject result = new JsonObject();
            JsonObject product = find(shop(server, request).getAsJsonArray("products"), Long.parseLong(request.param("productID")));
            if (server.store.user(request.param("uguid")) == null || product == null) {
                result.addProperty("result", false);
                return result;
            }
            JsonObject carts = server.store.data("carts.json").getAsJsonObject();
            long id = 0;
            for (String client : carts.keySet()) {
                for (JsonElement line : carts.getAsJsonArray(client)) id = Math.max(id, line.getAsJsonObject().get("id").getAsLong());
            }
            JsonArray pictures = new JsonArray();
            if (!request.param("picture").isEmpty()) pictures.add(request.param("picture"));
            else pictures = JsonParser.parseString(request.param("pictures").replaceAll("^\\{(.*)\\}$", "$1")).getAsJsonArray();
            JsonObject line = new JsonObject();
            line.addProperty("id", id + 1);
            line.addProperty("productID", product.get("id").getAsLong());
            line.addProperty("name", product.get("name").getAsString());
            line.addProperty("description", product.get("description").getAsString());
            line.addProperty("video", "");
            line.addProperty("count", Integer.parseInt(request.param("count")));
            line.addProperty("categoryID", product.get("categoryID").getAsInt());
            line.addProperty("totalPrice", Double.parseDouble(request.param("totalPrice")));
            line.addProperty("discountText", "");
            line.addProperty("discountPrice", 0);
            line.add("colors", product.has("colors") ? product.get("colors") : JsonParser.parseString("{\"values\":[]}"));
            line.add("imageGallery", pictures);
            line.addProperty("picture", pictures.size() > 0 ? pictures.get(0).getAsString() : "");
            line.addProperty("numberOfImages", pictures.size());
            line.addProperty("maxImages", product.get("maxSelectedImage").getAsString());
            line.add("options", request.param("options").isEmpty() ? new JsonObject() : JsonParser.parseString(request.param("options")));
            if (!request.param("croppingData").isEmpty()) line.add("croppingData", JsonParser.parseString(request.param("croppingData")));
            line.addProperty("previewType", product.get("quickAlbum").getAsBoolean() ? "album" : "single");
            if (!carts.has(request.param("uguid"))) carts.add(request.param("uguid"), new JsonArray());
            carts.getAsJsonArray(request.param("uguid")).add(line);
            result.addProperty("result", true);
            return result;
        });
    }

    /** data/shop.json with "{base}" made the server's own address. */
    private static JsonObject shop(ApiServer server, ApiServer.Request request) {
        return JsonParser.parseString(CoreRoutes.withBase(server.store.data("shop.json"), request)).getAsJsonObject();
    }

    private static JsonObject find(JsonArray items, long id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsLong() == id) return item.getAsJsonObject();
        }
        return null;
    }
}

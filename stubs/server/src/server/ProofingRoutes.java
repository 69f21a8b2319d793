package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in server's calls for proofing. */
final class ProofingRoutes {
    private ProofingRoutes() {
    }

    static void register(ApiServer server) {
        // Confirms a product's selection; answers the next product not yet confirmed, after it in
        // order (-1 when every product is confirmed), and keeps it as the client's next product.
        server.route("proofing", request -> {
            String guid = request.param("uguid");
            JsonObject user = server.store.user(guid);
            JsonArray products = user.getAsJsonArray("products");
            long key = Long.parseLong(request.param("albumKey"));
            int index = -1;
            for (int i = 0; i < products.size(); i++) {
                if (products.get(i).getAsJsonObject().get("id").getAsLong() == key) index = i;
            }
            if (index < 0) throw new IllegalArgumentException("no product " + key);
            JsonObject confirmed = server.store.data("proofing.json").getAsJsonObject().getAsJsonObject("confirmed");
            if (!confirmed.has(guid)) confirmed.add(guid, new JsonArray());
            JsonArray done = confirmed.getAsJsonArray(guid);
            if (!done.contains(products.get(index).getAsJsonObject().get("id"))) done.add(key);
            long next = -1;
            for (int k = 1; k <= products.size() && next == -1; k++) {
                JsonElement id = products.get((index + k) % products.size()).getAsJsonObject().get("id");
                if (!done.contains(id)) next = id.getAsLong();
            }
            user.addProperty("nextAlbumKeyProof", next);
            JsonObject answer = new JsonObject();
            answer.addProperty("nextAlbumKeyProof", next);
            return answer;
        });
        // Keeps the name and date for the album cover.
        server.route("updatecover", request -> {
            JsonObject user = server.store.user(request.param("uguid"));
            String name = request.param("albumCoverName");
            String date = request.param("albumCoverDate");
            boolean saved = user != null && !name.isEmpty() && !date.isEmpty();
            if (saved) {
                user.addProperty("albumCoverTitle", name);
                user.addProperty("dateOnCover", date);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("result", saved);
            return answer;
        });
    }
}

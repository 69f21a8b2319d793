package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The stand-in server's calls for the portfolio: the album styles and the client's choice. */
final class PortfolioRoutes {
    private PortfolioRoutes() {
    }

    static void register(ApiServer server) {
        server.route("albumstyles", request -> {
            String uguid = request.param("uguid");
            if (server.store.user(uguid) == null) throw new IllegalArgumentException("no client " + uguid);
            JsonObject data = server.store.data("portfolio.json").getAsJsonObject();
            JsonObject chosen = data.getAsJsonObject("chosenStyles");
            if (!request.param("guid").isEmpty()) chosen.addProperty(uguid, request.param("guid"));
            JsonArray styles = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("albumStyles")) {
                JsonObject style = element.getAsJsonObject().deepCopy();
                style.addProperty("selected", chosen.has(uguid) && chosen.get(uguid).getAsString().equals(style.get("guid").getAsString()));
                styles.add(style);
            }
            return CoreRoutes.withBase(styles, request);
        });
    }
}

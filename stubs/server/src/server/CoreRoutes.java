package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The stand-in server's calls for core: the login and the photographer profile. "{base}" in the
 * data files stands for the server's own address.
 */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(ApiServer server) {
        server.route("login", request -> {
            for (JsonElement user : server.store.data("users.json").getAsJsonArray()) {
                JsonObject client = user.getAsJsonObject();
                if (client.get("userName").getAsString().equals(request.param("userName"))
                        && client.get("password").getAsString().equals(request.param("password"))) {
                    return withBase(client, request);
                }
            }
            return "{\"id\":0}";
        });
        server.route("profile", request -> withBase(server.store.data("profile.json"), request));
    }

    static String withBase(JsonElement data, ApiServer.Request request) {
        return data.toString().replace("{base}", request.baseUrl);
    }
}

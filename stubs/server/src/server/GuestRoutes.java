package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The stand-in server's calls for the wedding guests. data/guests.json holds, per client uguid,
 * "guests" (status: 0 not yet answered, 1 coming, 2 maybe, 3 not coming) and the "sms" sent.
 */
final class GuestRoutes {
    private GuestRoutes() {
    }

    static void register(ApiServer server) {
        server.route("guests", request -> {
            int type = Integer.parseInt(request.param("type"));
            JsonArray visitors = new JsonArray();
            for (JsonElement guest : book(server, request).getAsJsonArray("guests")) {
                if (guest.getAsJsonObject().get("status").getAsInt() == type) visitors.add(guest);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("count", visitors.size());
            answer.addProperty("status", type);
            answer.addProperty("baseUrl", request.baseUrl + "invitation/");
            answer.add("visitors", visitors);
            return answer;
        });
        server.route("guestsadd", request -> {
            JsonArray guests = book(server, request).getAsJsonArray("guests");
            JsonArray added = JsonParser.parseString(request.param("visitors")).getAsJsonArray();
            long id = 0;
            for (JsonElement guest : guests) id = Math.max(id, guest.getAsJsonObject().get("id").getAsLong());
            for (JsonElement visitor : added) {
                JsonObject guest = new JsonObject();
                guest.addProperty("id", ++id);
                guest.addProperty("name", visitor.getAsJsonObject().get("Name").getAsString());
                guest.addProperty("phone", visitor.getAsJsonObject().get("Phone").getAsString());
                guest.addProperty("comming", 0);
                guest.addProperty("maybe", 0);
                guest.addProperty("invited", false);
                guest.addProperty("status", 0);
                guest.addProperty("postfix", request.param("uguid") + "/" + id);
                guests.add(guest);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("added", added.size());
            return answer;
        });
        server.route("guestedit", request -> {
            long id = Long.parseLong(request.param("id"));
            for (JsonElement element : book(server, request).getAsJsonArray("guests")) {
                JsonObject guest = element.getAsJsonObject();
                if (guest.get("id").getAsLong() != id) continue;
                guest.addProperty("name", request.param("name"));
                guest.addProperty("phone", request.param("phone"));
                guest.addProperty("comming", Integer.parseInt(request.param("comming")));
                guest.addProperty("maybe", Integer.parseInt(request.param("maybe")));
                guest.addProperty("status", Integer.parseInt(request.param("status")));
                return guest;
            }
            throw new IllegalArgumentException("no guest " + id);
        });
        server.route("sendsms", request -> {
            JsonObject book = book(server, request);
            int type = Integer.parseInt(request.param("type"));
            JsonArray phones = JsonParser.parseString(request.param("phones")).getAsJsonArray();
            JsonArray urls = JsonParser.parseString(request.param("urls")).getAsJsonArray();
            for (int i = 0; i < phones.size(); i++) {
                JsonObject sms = new JsonObject();
                sms.addProperty("type", type);
                sms.add("phone", phones.get(i));
                sms.add("url", urls.get(i));
                sms.addProperty("message", request.param("message"));
                book.getAsJsonArray("sms").add(sms);
                for (JsonElement guest : book.getAsJsonArray("guests")) {
                    if (type == 1 && guest.getAsJsonObject().get("phone").equals(phones.get(i)))
                        guest.getAsJsonObject().addProperty("invited", true);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("sent", phones.size());
            return answer;
        });
    }

    /** The guests and sent messages of the client whose uguid the call sends. */
    static JsonObject book(ApiServer server, ApiServer.Request request) {
        String uguid = request.param("uguid");
        if (server.store.user(uguid) == null) throw new IllegalArgumentException("no client " + uguid);
        JsonObject books = server.store.data("guests.json").getAsJsonObject();
        if (!books.has(uguid)) {
            JsonObject book = new JsonObject();
            book.add("guests", new JsonArray());
            book.add("sms", new JsonArray());
            books.add(uguid, book);
        }
        return books.getAsJsonObject(uguid);
    }
}

package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The stand-in server's calls for the cart and the checkout. data/carts.json holds each client's
 * cart lines by uguid ({ "<uguid>": [ line, ... ] }, a line in the JSON shape that CartItem parses,
 * "totalPrice" being the price of one piece); data/checkout.json the countries, states, couriers,
 * PayPal receivers, and the saved addresses and placed orders.
 */
final class CartRoutes {
    private CartRoutes() {
    }

    static void register(ApiServer server) {
        server.route("cart", request -> CoreRoutes.withBase(cart(server, request), request));
        server.route("updatecartnum", request -> {
            JsonObject line = line(server, request);
            int count = Integer.parseInt(request.param("count"));
            if (line != null && count >= 1) line.addProperty("count", count);
            return result(line != null && count >= 1);
        });
        server.route("deletecart", request -> result(cart(server, request).remove(line(server, request))));
        server.route("lastshipaddress", request -> {
            JsonObject last = last(server, request.param("uguid"));
            return last == null ? new JsonObject() : last;
        });
        server.route("countries", request -> checkout(server).get("countries"));
        server.route("states", request -> {
            JsonElement states = checkout(server).getAsJsonObject("states").get(request.param("countryID"));
            return states == null ? new JsonArray() : states;
        });
        server.route("shippingmethods", request -> {
            JsonArray couriers = new JsonArray();
            for (JsonElement courier : checkout(server).getAsJsonArray("couriers")) {
                if (courier.getAsJsonObject().get("countryID").getAsString().equals(request.param("countryID"))) couriers.add(courier);
            }
            return couriers;
        });
        server.route("saveshipaddress", request -> {
            JsonArray addresses = checkout(server).getAsJsonArray("addresses");
            if (server.store.user(request.param("uguid")) == null) return "{\"id\":0}";
            JsonObject address = new JsonObject();
            for (String text : new String[]{"uguid", "firstName", "lastName", "phone", "email", "city", "address1", "postalCode"}) {
                address.addProperty(text, request.param(text));
            }
            for (String number : new String[]{"clientID", "countryID", "stateID", "shipmentPricingID", "shippingMethodID"}) {
                address.addProperty(number, request.param(number).isEmpty() ? 0 : Long.parseLong(request.param(number)));
            }
            address.addProperty("id", addresses.size() + 1);
            addresses.add(address);
            return address;
        });
        server.route("shipmentprice", request -> {
            double shipping = courier(server, request.param("shipmentPricingID")).get("price").getAsDouble();
            JsonObject answer = new JsonObject();
            answer.addProperty("shipmentPrice", money(shipping));
            answer.addProperty("total", money(cartTotal(cart(server, request)) + shipping));
            return answer;
        });
        server.route("makeanoffer", request -> {
            JsonArray cart = cart(server, request);
            JsonObject address = last(server, request.param("uguid"));
            if (cart.size() == 0 || address == null) return result(false);
            JsonObject order = new JsonObject();
            order.addProperty("id", checkout(server).getAsJsonArray("orders").size() + 1);
            order.addProperty("uguid", request.param("uguid"));
            order.addProperty("payment", "offer");
            order.add("lines", cart.deepCopy());
            order.add("address", address);
            order.addProperty("total", orderTotal(server, cart, address));
            checkout(server).getAsJsonArray("orders").add(order);
            while (cart.size() > 0) cart.remove(0);
            return result(true);
        });
        server.route("chainpaymentinfo", request -> {
            JsonObject address = last(server, request.param("uguid"));
            double total = orderTotal(server, cart(server, request), address);
            JsonObject chain = new JsonObject();
            chain.addProperty("total", total);
            chain.addProperty("currencyCode", checkout(server).get("currencyCode").getAsString());
            chain.addProperty("shortDescription", "Order of " + request.param("uguid"));
            JsonArray payments = new JsonArray();
            for (JsonElement receiver : checkout(server).getAsJsonArray("paypalReceivers")) {
                JsonObject payment = new JsonObject();
                payment.addProperty("account", receiver.getAsJsonObject().get("account").getAsString());
                payment.addProperty("total", Double.parseDouble(money(total * receiver.getAsJsonObject().get("share").getAsDouble())));
                payments.add(payment);
            }
            chain.add("payments", payments);
            JsonObject answer = new JsonObject();
            answer.add("paypalChain", chain);
            return answer;
        });
        // PayPal, Braintree and the card company can't be reached here: nothing is ever paid.
        server.route("paymentsuccess", request -> "{\"suceess\":\"false\"}");
        server.route("braintreetransfer", request -> "{\"result\":\"failure\",\"message\":\"Braintree can't be reached: nothing was charged\"}");
        server.route("paymentiframe", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("url", request.baseUrl + "cardpage?uguid=" + request.param("uguid")
                    + "&shippingAddressID=" + request.param("shippingAddressID"));
            return answer;
        });
        server.route("cardpage", request -> "<html><body><p>Card payments can't be taken here: nothing was charged.</p></body></html>");
    }

    /** The client's cart lines (created empty when the client has none). */
    static JsonArray cart(ApiServer server, ApiServer.Request request) {
        JsonObject carts = server.store.data("carts.json").getAsJsonObject();
        if (!carts.has(request.param("uguid"))) carts.add(request.param("uguid"), new JsonArray());
        return carts.getAsJsonArray(request.param("uguid"));
    }

    private static JsonObject line(ApiServer server, ApiServer.Request request) {
        for (JsonElement line : cart(server, request)) {
            if (line.getAsJsonObject().get("id").getAsString().equals(request.param("id"))) return line.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject checkout(ApiServer server) {
        return server.store.data("checkout.json").getAsJsonObject();
    }

    private static JsonObject courier(ApiServer server, String id) {
        for (JsonElement courier : checkout(server).getAsJsonArray("couriers")) {
            if (courier.getAsJsonObject().get("id").getAsString().equals(id)) return courier.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject last(ApiServer server, String uguid) {
        JsonObject last = null;
        for (JsonElement address : checkout(server).getAsJsonArray("addresses")) {
            if (address.getAsJsonObject().get("uguid").getAsString().equals(uguid)) last = address.getAsJsonObject();
        }
        return last;
    }

    /** Each line's price (the discount price when above 0) times its count, summed. */
    private static double cartTotal(JsonArray cart) {
        double total = 0;
        for (JsonElement element : cart) {
            JsonObject line = element.getAsJsonObject();
            double discount = line.has("discountPrice") ? line.get("discountPrice").getAsDouble() : 0;
            total += (discount > 0 ? discount : line.get("totalPrice").getAsDouble()) * line.get("count").getAsInt();
        }
        return total;
    }

    private static double orderTotal(ApiServer server, JsonArray cart, JsonObject address) {
        JsonObject courier = address == null ? null : courier(server, address.get("shipmentPricingID").getAsString());
        return cartTotal(cart) + (courier == null ? 0 : courier.get("price").getAsDouble());
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static JsonObject result(boolean result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        return answer;
    }
}

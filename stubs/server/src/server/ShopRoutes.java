package server;

/** The stand-in server's calls for shop. */
final class ShopRoutes {
    private ShopRoutes() {
    }

    static void register(ApiServer server) {
    }
}

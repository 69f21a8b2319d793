package server;

/** The stand-in server's calls for cart. */
final class CartRoutes {
    private CartRoutes() {
    }

    static void register(ApiServer server) {
    }
}

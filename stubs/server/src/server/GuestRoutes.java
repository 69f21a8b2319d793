package server;

/** The stand-in server's calls for guest. */
final class GuestRoutes {
    private GuestRoutes() {
    }

    static void register(ApiServer server) {
    }
}

package server;

/** The stand-in server's calls for core. */
final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register(ApiServer server) {
    }
}

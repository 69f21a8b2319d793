package server;

/** The stand-in server's calls for portfolio. */
final class PortfolioRoutes {
    private PortfolioRoutes() {
    }

    static void register(ApiServer server) {
    }
}

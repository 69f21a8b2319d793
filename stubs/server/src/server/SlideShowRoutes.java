package server;

/** The stand-in server's calls for slideshow. */
final class SlideShowRoutes {
    private SlideShowRoutes() {
    }

    static void register(ApiServer server) {
    }
}

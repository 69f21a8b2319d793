package server;

/** The stand-in server's calls for gallery. */
final class GalleryRoutes {
    private GalleryRoutes() {
    }

    static void register(ApiServer server) {
    }
}

package server;

/** The stand-in server's calls for proofing. */
final class ProofingRoutes {
    private ProofingRoutes() {
    }

    static void register(ApiServer server) {
    }
}

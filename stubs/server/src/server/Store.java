package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The stand-in server's state: each data file, read once and then changed in memory only. */
public class Store {
    public final File dataDir;
    private final Map<String, JsonElement> files = new HashMap<>();

    Store(File dataDir) {
        this.dataDir = dataDir;
    }

    /** The client whose "uguid" this is (from users.json), or null. */
    public JsonObject user(String guid) {
        for (JsonElement user : data("users.json").getAsJsonArray()) {
            if (user.getAsJsonObject().get("uguid").getAsString().equals(guid)) return user.getAsJsonObject();
        }
        return null;
    }

    /** The parsed contents of data/name (for example "users.json"), the same object on each call. */
    public JsonElement data(String name) {
        return files.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, n).toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + n, e);
            }
        });
    }
}

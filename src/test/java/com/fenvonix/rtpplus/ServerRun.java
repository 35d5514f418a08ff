package com.fenvonix.rtpplus;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Console;

/** The plugin, as built in target/classes, on the stand-in server in a folder of its own. */
final class ServerRun {
    private static final Pattern ARRIVAL = Pattern.compile(
            "teleported to (\\S+) (-?[\\d.]+) (-?[\\d.]+) (-?[\\d.]+) on (\\w+) in (\\w+)");

    private final Path dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Console console;

    ServerRun(Path dir) {
        this.dir = dir;
    }

    /** Writes the default config.yml into the data folder, each pair of texts replaced. */
    ServerRun config(String... replacements) throws Exception {
        String config = Files.readString(Path.of("src/main/resources/config.yml"));
        for (int i = 0; i < replacements.length; i += 2) {
            assertTrue(config.contains(replacements[i]), replacements[i]);
            config = config.replace(replacements[i], replacements[i + 1]);
        }
        Files.createDirectories(dir.resolve("plugins/RtpPlus"));
        Files.writeString(dir.resolve("plugins/RtpPlus/config.yml"), config);
        return this;
    }

    ServerRun start() throws Exception {
        return start(true);
    }

    ServerRun start(boolean economy) throws Exception {
        output.reset();
        console = new Console(dir.toFile(), new PrintStream(output, true, UTF_8), economy);
        console.start(new File("target/classes"));
        return this;
    }

    /** What the start and every line since the last call printed, then these lines' output. */
    String run(String... lines) {
        for (String line : lines) console.run(line);
        String printed = output.toString(UTF_8);
        output.reset();
        return printed;
    }

    String stop() {
        console.stop();
        return run();
    }

    /** Runs SQL on the plugin's database file: a query gives its first value, an update the rows it changed. */
    long sql(String sql, Object... params) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/RtpPlus/data.db"));
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) statement.setObject(i + 1, params[i]);
            if (!statement.execute()) return statement.getUpdateCount();
            try (ResultSet rows = statement.getResultSet()) {
                return rows.next() ? rows.getLong(1) : 0;
            }
        }
    }

    /** The arrival that the output shows: world, x, y, z, block below the feet, biome. */
    static Matcher arrival(String output) {
        Matcher matcher = ARRIVAL.matcher(output);
        assertTrue(matcher.find(), output);
        return matcher;
    }
}

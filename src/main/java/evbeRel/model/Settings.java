/*
 * Reads the key from workDirectory/settings.properties on every call, so edits to the file apply
 * to the next query; a missing file yields the default.
 */
package evbeRel.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

// Einstellungen aus workDirectory/settings.properties, bei jeder Abfrage gelesen
public final class Settings {

    private static final Settings INSTANCE = new Settings();

    public static Settings getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defaultValue) {
        // With workDirectory unset, the parent is null and the file is looked up relative to the
        // current directory.
        final File file = new File(System.getProperty("workDirectory"), "settings.properties");
        final Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return properties.getProperty(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Only "true", in any letter case, parses to true; for example "yes" gives false.
        return Boolean.parseBoolean(getString(key, String.valueOf(defaultValue)));
    }
}

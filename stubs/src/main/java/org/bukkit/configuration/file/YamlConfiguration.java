// Stand-in for the Bukkit API: written from the callers of ChestRestock and its stand-in server (see README).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    /** An absent file gives an empty configuration; an unreadable one is reported and gives one too. */
    public static YamlConfiguration loadConfiguration(File file) {
        final YamlConfiguration configuration = new YamlConfiguration();
        if (file.exists()) {
            try {
                final Object loaded = new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                // A top level that is not a map gives an empty configuration silently; Bukkit
                // reports it as invalid.
                if (loaded instanceof Map) {
                    configuration.root = section((Map<?, ?>) loaded);
                }
            } catch (IOException | RuntimeException exception) {
                // Errors print to standard error here; Bukkit logs them through its server logger.
                System.err.println("Cannot load " + file + ": " + exception);
            }
        }
        return configuration;
    }

    /** YAML keys such as 0 are read as numbers; sections keep them as strings. */
    private static Map<String, Object> section(Map<?, ?> map) {
        final Map<String, Object> section = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            final Object value = entry.getValue();
            section.put(String.valueOf(entry.getKey()), value instanceof Map ? section((Map<?, ?>) value) : value);
        }
        return section;
    }

    @Override
    public String saveToString() {
        final DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // An empty configuration is written as {} here, where Bukkit writes no text at all.
        return new Yaml(options).dump(root);
    }
}

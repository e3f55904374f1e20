// Stand-in for the Bukkit API: a YAML configuration read by dotted paths, with defaults behind it.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	public YamlConfigurationOptions options() {
		return options;
	}

	public boolean isSet(String path) {
		// Defaults never count here, unlike Bukkit, where they count when copyDefaults is on.
		return find(values, path) != null;
	}

	public void addDefault(String path, Object value) {
		Map<String, Object> section = defaults;
		String[] keys = path.split("\\.");
		for (int i = 0; i < keys.length - 1; i++) {
			section = section(section, keys[i]);
		}
		section.put(keys[keys.length - 1], value);
	}

	/** The value at this path, or else its default, or else null. */
	private Object get(String path) {
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		// A set value that is not a number gives 0 here, unlike Bukkit, which then gives the
		// default's number.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path, boolean def) {
		Object value = get(path);
		// A default added with addDefault comes before def here, unlike Bukkit, where this
		// overload returns def for an unset path.
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public List<?> getList(String path) {
		Object value = get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	/** Writes the values, and first the missing defaults when options().copyDefaults(true) is set. */
	public void save(File file) throws IOException {
		if (options.copyDefaults) {
			copy(defaults, values);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
		Files.writeString(file.toPath(), header + new Yaml(dumper).dump(values));
	}

	private static Object find(Map<String, Object> section, String path) {
		Object value = section;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> section(Map<String, Object> parent, String key) {
		if (!(parent.get(key) instanceof Map)) {
			parent.put(key, new LinkedHashMap<String, Object>());
		}
		return (Map<String, Object>) parent.get(key);
	}

	private static void copy(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			if (entry.getValue() instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> inner = (Map<String, Object>) entry.getValue();
				copy(inner, section(into, entry.getKey()));
			} else {
				into.putIfAbsent(entry.getKey(), entry.getValue());
			}
		}
	}
}

// Stand-in for the Bukkit API: how a configuration is saved.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
	boolean copyDefaults;
	String header;

	public YamlConfigurationOptions copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public YamlConfigurationOptions header(String value) {
		header = value;
		return this;
	}
}

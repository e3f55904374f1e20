// Stand-in for the Bukkit API: enables plug-ins and hands events to their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public List<JavaPlugin> getPlugins() {
		return plugins;
	}

	public void enablePlugin(JavaPlugin plugin) {
		plugins.add(plugin);
		plugin.setEnabled(true);
	}

	public void disablePlugins() {
		for (JavaPlugin plugin : plugins) {
			plugin.setEnabled(false);
		}
	}

	public boolean isPluginEnabled(String name) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getName().equals(name) && plugin.isEnabled()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The plugin argument is ignored here, unlike Bukkit, which ties the listener to that plug-in.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Calls each @EventHandler method of the registered listeners that takes this kind of event. */
	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						// A handler that throws ends the event here, while Bukkit logs the error
						// and goes on.
						throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + listener, e);
					}
				}
			}
		}
	}
}

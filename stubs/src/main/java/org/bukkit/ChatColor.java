// Stand-in for the Bukkit API: the chat colours the plug-in uses, as Minecraft's section-sign codes.
package org.bukkit;

public enum ChatColor {
	BLUE('9'), GREEN('a'), RED('c'), LIGHT_PURPLE('d'), GOLD('6'), WHITE('f');

	private static final String CODES = "0-9a-fk-orA-FK-OR";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}

	/** Turns altColorChar into the section sign wherever a colour or format code follows it. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[" + CODES + "])", "\u00a7");
	}

	/** The text without its colour and format codes, as a console shows it. */
	public static String stripColor(String input) {
		return input.replaceAll("\u00a7[" + CODES + "]", "");
	}
}

/*
 * Groups a flag, a name and a count, each set by the constructor.
 */
package de.quatevio.rssreader;

final class SettingEntry {

	boolean enabled;
	String name;

	int count;

    SettingEntry(boolean p_enabled, String p_name, int p_count) {
        enabled = p_enabled;
        name = p_name;
        count = p_count;
    }

}

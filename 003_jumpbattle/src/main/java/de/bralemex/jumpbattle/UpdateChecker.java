package de.bralemex.jumpbattle;

import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

/**
 * Reads the files feed (RSS) of the plugin's page, http://dev.bukkit.org/bukkit-plugins/jumpbattle/,
 * at the address in the config's update-feed. The newest item's title is the version, with its link.
 */
public class UpdateChecker {
	private String version;
	private String link;

	/**
	 * True when the newest version on the feed is not the running one; false when the feed cannot
	 * be read.
	 */
	public boolean updateNeeded() {
		try {
			URLConnection c = new URL(Main.getInstance().getConfig().getString("update-feed")).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(c.getInputStream()).getElementsByTagName("item").item(0);
			version = item.getElementsByTagName("title").item(0).getTextContent().trim();
			link = item.getElementsByTagName("link").item(0).getTextContent().trim();
			return !version.equals(Main.getInstance().getDescription().getVersion());
		} catch (Exception e) {
			return false;
		}
	}

	public String getVersion() {
		return version;
	}

	public String getLink() {
		return link;
	}
}

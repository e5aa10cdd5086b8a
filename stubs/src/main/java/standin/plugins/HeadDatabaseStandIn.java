// Stand-in for the HeadDatabase plugin (named "HeadDatabase"). Its API class comes from Maven
// (com.arcaniax:HeadDatabase-API), whose getItemHead answers null without the real plugin, so
// heads are not available; this only makes the hook see the plugin.
package standin.plugins;

import org.bukkit.plugin.java.JavaPlugin;

public class HeadDatabaseStandIn extends JavaPlugin {
}

package org.bukkit.command;

import java.util.List;

/** Stand-in for a command that a plugin.yml declares, handed to the plugin's executor and completer. */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name) { super(name); }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Runs the executor with no permission test, unlike Bukkit's PluginCommand, which tests
        // the permission first.
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = tabCompleter == null ? null : tabCompleter.onTabComplete(sender, this, alias, args);
        return completions == null ? List.of() : completions;
    }
}

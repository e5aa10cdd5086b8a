// Stand-in helper for the LuckPerms plugin: LuckPermsProvider.register/unregister are
// package-private, so the stand-in plugin registers its API through this class.
package net.luckperms.api;

public final class StandInRegistrar {

    private StandInRegistrar() {
    }

    public static void register(LuckPerms api) {
        LuckPermsProvider.register(api);
    }

    public static void unregister() {
        LuckPermsProvider.unregister();
    }
}

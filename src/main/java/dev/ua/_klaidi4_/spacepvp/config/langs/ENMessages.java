/*
 * Default English text for every player-facing message, grouped into nested ConfigLib sections so
 * each field becomes a YAML key under its section. Single replies are Strings, and multi-line
 * output is a List<String> with one element per chat line. The random-choice broadcasts are maps
 * of named MessageGroup entries, each with its own switch, and the static list helper builds the
 * mutable lists those defaults need.
 */
package dev.ua._klaidi4_.spacepvp.config.langs;

import de.exlll.configlib.Comment;
import de.exlll.configlib.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Default (English) texts, written to langs/<language>.yml by LanguageManager; &-codes and &#RRGGBB. */
@Configuration
public class ENMessages {
    /**
     * messages holds the single texts and usage holds the help screens. join_queue and
     * victory_messages hold the broadcast groups picked from at random.
     */
    public Messages messages = new Messages();
    public Usage usage = new Usage();
    @Comment("Broadcast when a party joins the team queue (one random enabled group)")
    public JoinQueue join_queue = new JoinQueue();
    @Comment("Broadcast when a team fight ends (one random enabled group)")
    public VictoryMessages victory_messages = new VictoryMessages();

    /**
     * Copies the varargs into a new ArrayList. Arrays.asList alone returns a fixed-size view, on
     * which add or remove throws UnsupportedOperationException. It is static and package-private
     * so the nested classes can call it from their field initialisers.
     */
    static List<String> list(String... lines) {
        return new ArrayList<>(Arrays.asList(lines));
    }

    /**
     * One broadcast variant: an on/off switch plus its lines. It is the value type of the named
     * group maps in JoinQueue and VictoryMessages.
     */
    @Configuration
    public static class MessageGroup {
        public boolean enabled = true;
        public List<String> messages = new ArrayList<>();

        /**
         * Empty public constructor for ConfigLib, which creates configuration objects without
         * arguments and then sets their fields from the file.
         */
        public MessageGroup() {
        }

        /**
         * Package-private shortcut that builds the default groups below. It replaces the empty
         * list with a mutable list of the given lines.
         */
        MessageGroup(String... lines) {
            this.messages = list(lines);
        }
    }

    /**
     * Every single-line message plus the nested event_points, pagination and gladiators sections.
     * In the file these sit under messages, for example messages.gladiators.joined.
     */
    @Configuration
    public static class Messages {
        // General
        public String no_permission = "&cYou don't have permission to do that.";
        /**
         * Unlike its neighbours, it carries no & colour code.
         */
        public String only_player = "This command can only be used by players.";
        public String not_enough_arguments = "&cNot enough arguments.";
        public String player_not_found = "&cPlayer not found.";
        public String invalid_amount = "&cInvalid amount.";
        public String config_reload = "&aConfiguration reloaded.";
        public String invalid_page = "&cInvalid page number.";
        public String invalid_world = "&cYou are not in a valid world.";
        public String lobby_set_success = "&aLobby set to your location.";
        public String teleport_to_lobby = "&aTeleported to the lobby.";

        // Points
        public String points_given = "&aGave &e{points} &apoints to {prefix}{player_name}.";
        public String points_taken = "&aTook &e{points} &apoints from {prefix}{player_name}.";
        /**
         * Per its wording, this is the reply when a take exceeds what the player holds; {total} is
         * the balance shown to the sender.
         */
        public String points_take_insufficient = "&c{prefix}{player_name} has only &e{total} &cpoints.";
        public String points_set = "&aSet the points of {prefix}{player_name} to &e{points}&a.";
        public String points_check = "&7{prefix}{player_name} has &e{points} &7points.";
        public String points_self_check = "&7You have &e{points} &7points.";
        /**
         * The earned line and its streak bonus are separate keys, so the bonus can be worded or
         * coloured apart from the total.
         */
        public String points_earned = "&a+{points} points &7(total: &e{total}&7)";
        public String points_streak_bonus = "&6(+{bonus} streak bonus)";
        public String stats_farming_detected = "&cNo stats were counted: farming detected.";
        /**
         * A nested section, so its three texts are written under messages.event_points.
         */
        public EventPoints event_points = new EventPoints();
        @Comment("Event id -> display name")
        public Map<String, String> event_names = new LinkedHashMap<>(Map.of("gladiators", "&6Gladiators"));

        // Backup
        public String backup_not_initialized = "&cThe backup system is not initialized.";
        public String backup_creation_started = "&7Creating a backup...";
        public String backup_created = "&aBackup created: &e{filename}";
        public String backup_list_empty = "&7There are no backups.";
        public String backup_list_header = "&6Backups:";
        public String backup_list_format = "&7- &e{filename}";
        public String backup_restore_usage = "&cUsage: /spacepvp backup restore <file>";
        public String backup_not_found = "&cBackup not found: &e{filename}";
        public String backup_restore_started = "&7Restoring backup &e{filename}&7...";
        public String backup_restore_successful = "&aBackup &e{filename} &arestored.";
        /**
         * Plain text with no colour codes. Whether anyone is kicked during a restore is set by
         * restore_action in config.yml.
         */
        public String backup_restore_kick = "Server data is being restored from a backup. Please rejoin.";

        // Party
        public String party_cannot_invite_self = "&cYou cannot invite yourself.";
        public String party_not_leader = "&cOnly the party leader can do that.";
        public String party_target_already_in_party = "&c{prefix}{player_name} is already in a party.";
        public String party_is_full = "&cThe party is full.";
        public String party_player_ignoring = "&c{prefix}{player_name} does not accept party invites.";
        public String party_already_invited = "&c{prefix}{player_name} has already been invited.";
        public String party_invited = "&aYou invited {prefix}{player_name} to your party.";
        /**
         * Two elements give two chat lines. The second holds {accept_button} and {deny_button},
         * and the four party_*_button keys after it give each button a text and a hover.
         */
        public List<String> party_invite_received = list(
                "&e{leader_prefix}{leader_name} &7invited you to their party.",
                "{accept_button} {deny_button}");
        public String party_accept_button_text = "&a&l[ACCEPT]";
        public String party_accept_button_hover = "&7Click to join the party";
        public String party_deny_button_text = "&c&l[DENY]";
        public String party_deny_button_hover = "&7Click to deny the invite";
        public String party_no_invite = "&cYou have no pending party invite.";
        public String party_already_in_party = "&cYou are already in a party.";
        /**
         * Uses {player_name} alone, without the {prefix} most party lines put before it.
         */
        public String party_player_offline = "&c{player_name} is offline.";
        public String party_joined = "&aYou joined the party of {leader_prefix}{leader_name}.";
        public String party_player_joined = "&a{prefix}{player_name} joined the party.";
        public String party_invite_denied = "&7You denied the invite from {leader_prefix}{leader_name}.";
        public String party_invite_denied_leader = "&c{prefix}{player_name} denied your party invite.";
        public String party_invite_expired = "&7The party invite from {leader_prefix}{leader_name} has expired.";
        public String party_not_in_party = "&cYou are not in a party.";
        public String party_left = "&7You left the party.";
        public String party_player_left = "&7{prefix}{player_name} left the party.";
        public String party_disbanded = "&cThe party has been disbanded.";
        public String party_cannot_kick_self = "&cYou cannot kick yourself.";
        public String party_player_not_in_your_party = "&c{prefix}{player_name} is not in your party.";
        public String party_kicked = "&cYou were kicked from the party.";
        public String party_player_kicked = "&7{prefix}{player_name} was kicked from the party.";
        public String party_leader_changed = "&e{prefix}{player_name} &7is now the party leader.";
        public String party_ignore_enabled = "&7You now ignore party invites.";
        public String party_ignore_disabled = "&7You now accept party invites.";
        /**
         * The first line is a header with the leader and the {members_count}/{max_members} count.
         * {members} is a single token for the member block, and the keys after it hold a
         * per-member line format and its role and status words.
         */
        public List<String> party_list = list(
                "&6Party of {leader_prefix}{leader_name} &7({members_count}/{max_members})",
                "{members}");
        /**
         * The &8 right after {role} switches back to dark grey, so the closing bracket keeps its
         * colour whatever colour the role word such as &6Leader uses.
         */
        public String party_list_member_format = "&7- {prefix}{player_name} &8[{role}&8] {status}";
        public String party_list_role_leader = "&6Leader";
        public String party_list_role_member = "&7Member";
        public String party_list_status_online = "&aonline";
        public String party_list_status_offline = "&coffline";
        /**
         * Per their wording, the two force_ignore lines go to the admin who ran the command and
         * the two target lines to the affected player.
         */
        public String party_force_ignore_enabled = "&aParty invites are now ignored for {prefix}{player_name}.";
        public String party_force_ignore_disabled = "&aParty invites are no longer ignored for {prefix}{player_name}.";
        public String party_force_ignore_target_enabled = "&7An admin turned party invites off for you.";
        public String party_force_ignore_target_disabled = "&7An admin turned party invites on for you.";

        // Bounty
        public String bounty_disabled = "&cBounties are disabled.";
        public String bounty_cannot_set_self = "&cYou cannot set a bounty on yourself.";
        public String bounty_invalid_amount = "&cInvalid amount.";
        public String bounty_currency_not_available = "&cThat currency is not available.";
        public String bounty_already_exists = "&cThis player already has a bounty in that currency.";
        public String bounty_min_limit = "&cThe minimum bounty is &e{min}&c.";
        public String bounty_max_limit = "&cThe maximum bounty is &e{max}&c.";
        public String bounty_not_enough_funds = "&cYou don't have enough funds.";
        public String bounty_set_success = "&aYou set a bounty of &e{amount} &a({currency}) on {target_prefix}{target_name}.";
        /**
         * Broadcasts are lists with one chat line per element, while direct replies to a player
         * are single strings.
         */
        public List<String> bounty_broadcast_set = list(
                "&6[Bounty] &e{setter_prefix}{setter_name} &7set a bounty of &e{amount} &7on &c{target_prefix}{target_name}&7!");
        public String bounty_cannot_claim_own = "&cYou cannot claim a bounty you set yourself.";
        /**
         * There are two claim paths, each with its own broadcast: an instant claim on kill, or a
         * dropped head that must be carried back. bounty_head_expired and bounty_claim_need_head
         * are replies on the head path.
         */
        public List<String> bounty_broadcast_claim_instant = list(
                "&6[Bounty] &e{killer_prefix}{killer_name} &7claimed the bounty on &c{victim_prefix}{victim_name}&7!");
        public List<String> bounty_broadcast_drop_head = list(
                "&6[Bounty] &c{victim_prefix}{victim_name} &7was killed by &e{killer_prefix}{killer_name}&7. Bring the head to claim the bounty!");
        public String bounty_head_expired = "&cThe bounty for this head no longer exists.";
        public String bounty_claim_need_head = "&cCarry this player's bounty head to claim the bounty.";
        public List<String> bounty_broadcast_claim_head = list(
                "&6[Bounty] &e{claimer_prefix}{claimer_name} &7claimed the bounty on &c{target_prefix}{target_name}&7!");
        public List<String> bounty_broadcast_piggy_jackpot = list(
                "&d[Piggy Bank] &e{player_prefix}{player_name} &7broke the piggy bank and won &e{rewards}&7!");
        public String bounty_admin_piggy_empty = "&cThe piggy bank is empty.";
        public String bounty_admin_piggy_force_break = "&aThe piggy bank was broken for {player_name}.";
        public String bounty_admin_piggy_restore = "&aThe piggy bank cooldown was reset.";

        // Team queue
        public String team_queue_disabled = "&cTeam PvP is disabled.";
        public String team_queue_invalid_format = "&cUnknown format: &e{format}";
        public String team_queue_not_in_party = "&cYou need a party to join the team queue.";
        public String team_queue_only_leader = "&cOnly the party leader can join the queue.";
        /**
         * {required} is players per team and {current} the party size. A three-player party
         * joining a two-per-team format reads "needs 2 players per team, your party has 3."
         */
        public String team_queue_wrong_party_size = "&cFormat {format} needs {required} players per team, your party has {current}.";
        public String team_queue_no_available_arena = "&cNo free arena for {format}.";
        public String team_queue_all_members_online = "&cAll party members must be online.";
        public String already_in_queue = "&cYou or a party member are already in a queue.";
        public String team_queue_cooldown = "&cYou must wait before joining the queue again.";
        public String invalid_state = "&cYou or a party member cannot join right now.";
        public String team_queue_joined = "&aYour party joined the {format} queue.";
        public String team_queue_left = "&7Your party left the queue.";
        public String team_queue_match_found = "&aMatch found ({format})!";
        public String team_fight_start_failed = "&cThe fight could not be started.";
        public String queue_timeout = "&cNo opponent found in time: you left the queue.";

        // Team fight
        public String team_fight_started = "&aThe {format} fight in {arena} has started!";
        public String arena_auto_close = "&7The arena closes in &e{time}";
        public String team_fight_player_eliminated = "&c{prefix}{player_name} was eliminated.";
        public String fight_cancelled_damage = "&cThe fight was cancelled.";
        public String team_arena_regen_countdown = "&7Leaving the arena in &e{time}";

        // Team arena admin
        public String teamarena_not_found = "&cTeam arena not found.";
        /**
         * Team arenas, solo arenas, cabins and gladiators each have their own create, position,
         * confirm, display-name and lobby texts, so every mode can be worded separately even where
         * the defaults match.
         */
        public String teamarena_already_exists = "&cA team arena with that name already exists.";
        public String teamarena_created = "&aTeam arena &e{arena_name} &acreated.";
        public String teamarena_deleted = "&aTeam arena &e{arena_name} &aremoved.";
        public String teamarena_modify_confirmed = "&cThis arena is confirmed and cannot be changed.";
        public String teamarena_position_set = "&aPosition {position} of &e{arena_name} &aset.";
        public String teamarena_center_set = "&aCenter of &e{arena_name} &aset.";
        public String teamarena_spawn_set = "&aSpawn {type} of &e{arena_name} &aset.";
        public String teamarena_formats_set = "&aFormats of &e{arena_name}&a: {formats}";
        public String arena_already_confirmed = "&cThis arena is already confirmed.";
        public String worldedit_selection_set = "&aPositions taken from your WorldEdit selection.";
        /**
         * Lists everything a team arena needs before it can be confirmed. arena_data_incomplete
         * further down is the shorter text that names only the two positions.
         */
        public String teamarena_data_incomplete = "&cSet pos1, pos2, center, both team spawns and formats first.";
        public String teamarena_confirmed = "&aTeam arena &e{arena_name} &aconfirmed.";
        public String arena_data_incomplete = "&cSet both positions first.";
        public String schematic_saved = "&aSchematic saved.";
        public String schematic_save_failed = "&cThe schematic could not be saved.";
        public String worldedit_required = "&cWorldEdit is required for this.";
        public String schematic_not_found = "&cNo schematic found for {type} {arena}.";
        public String no_lobby_set = "&cNo lobby has been set.";
        public String arena_regen_started = "&7Regenerating the arena...";
        public String arena_regen_success = "&aArena &e{arena_name} &aregenerated.";
        public String teleported_to_center = "&aTeleported to the center of &e{arena_name}&a.";
        public String center_not_set = "&cThe center of this arena is not set.";
        public String no_teamarenas = "&7There are no team arenas.";
        public String teamarena_list_header = "&6Team arenas &7(page {page}/{total})";
        /**
         * One string whose \n escapes become line breaks in the hover, rather than a list with one
         * element per line.
         */
        public String teamarena_list_hover = "&7Name: &e{name}\n&7Display name: {display_name}\n&7Formats: &e{formats}\n&7Status: {status}\n&7Confirmed: {confirmed}";
        /**
         * These yes/no words and the four state words after them are display values for
         * {confirmed} and {status} in the list hover, kept apart so they can be recoloured without
         * touching the template.
         */
        public String status_confirmed = "&ayes";
        public String status_not_confirmed = "&cno";
        public String status_ready = "&aready";
        public String status_busy = "&cbusy";
        public String status_opening = "&eopening";
        public String status_regen = "&6regenerating";
        @Comment("Command run when an arena in the list is clicked")
        public String teleport_teamarena_cmd = "/spacepvp teamarena teleport {name}";
        public String teleport_copied = "&7Click to copy the teleport command";
        public String teamarena_list_footer = "&8----------------";
        /**
         * Nested, so its texts are written under messages.pagination.
         */
        public Pagination pagination = new Pagination();
        public String teamarena_displayname_set = "&aDisplay name of &e{arena_name} &aset to {display_name}&a.";
        public String teamarena_displayname_removed = "&aDisplay name of &e{arena_name} &aremoved.";
        public String teamarena_lobby_set = "&aTeam lobby set.";
        public String teamarena_lobby_removed = "&aTeam lobby removed.";
        public String teleported_teamarena_lobby = "&aTeleported to the team lobby.";

        // Arena admin (/spacepvp arena)
        public String arena_not_found = "&cArena not found.";
        public String arena_already_exists = "&cAn arena with that name already exists.";
        public String arena_created = "&aArena &e{arena_name} &acreated.";
        public String arena_deleted = "&aArena &e{arena_name} &aremoved.";
        public String arena_modify_confirmed = "&cThis arena is confirmed and cannot be changed.";
        @Comment("{position} is pos1, pos2, posplayer1, posplayer2 or center")
        public String arena_position_set = "&a{position} of &e{arena_name} &aset.";
        /**
         * Solo arenas need two player positions, posplayer1 and posplayer2, instead of team
         * spawns, so they have their own incomplete message.
         */
        public String arena_confirm_incomplete = "&cSet pos1, pos2, posplayer1, posplayer2 and center first.";
        public String arena_confirmed = "&aArena &e{arena_name} &aconfirmed.";
        public String no_arenas = "&7There are no arenas.";
        public String arena_list_header = "&6Arenas &7(page {page}/{total})";
        /**
         * Same layout as the team arena hover, minus the formats line.
         */
        public String arena_list_hover = "&7Name: &e{name}\n&7Display name: {display_name}\n&7Status: {status}\n&7Confirmed: {confirmed}";
        @Comment("Command run when an arena in the list is clicked")
        public String teleport_arena_cmd = "/spacepvp arena teleport {name}";
        public String arena_displayname_set = "&aDisplay name of &e{arena_name} &aset to {display_name}&a.";
        public String arena_displayname_removed = "&aDisplay name of &e{arena_name} &aremoved.";
        public String arena_lobby_set = "&aArena lobby set.";
        public String arena_lobby_removed = "&aArena lobby removed.";
        public String teleported_arena_lobby = "&aTeleported to the arena lobby.";

        // Cabins admin (/spacepvp cabins)
        public String cabin_not_found = "&cCabin not found.";
        public String cabin_already_exists = "&cA cabin with that name already exists.";
        public String cabin_created = "&aCabin &e{cabin_name} &acreated.";
        public String cabin_deleted = "&aCabin &e{cabin_name} &aremoved.";
        public String cabin_modify_confirmed = "&cThis cabin is confirmed and cannot be changed.";
        @Comment("{position} is pos1, pos2 or center")
        public String cabin_position_set = "&a{position} of &e{cabin_name} &aset.";
        /**
         * The 10 blocks is plain text, not a placeholder, so the wording follows no setting.
         */
        public String cabin_no_target_block = "&cLook at the door block (within 10 blocks).";
        /**
         * {number} is the door's number within the cabin and {material} its block type.
         */
        public String cabin_door_added = "&aDoor &e#{number} &7({material}) &aadded to &e{cabin_name}&a.";
        public String cabin_door_removed = "&aDoor &e#{number} &aremoved from &e{cabin_name}&a.";
        public String cabin_no_doors = "&cThis cabin has no doors.";
        public String cabin_already_confirmed = "&cThis cabin is already confirmed.";
        public String cabin_data_incomplete = "&cSet pos1, pos2, center and at least one door first.";
        public String cabin_confirmed = "&aCabin &e{cabin_name} &aconfirmed.";
        public String cabin_not_confirmed = "&cThis cabin is not confirmed.";
        public String cabin_loaded = "&aDoors of &e{cabin_name} &aplaced.";
        public String cabin_unloaded = "&aDoors of &e{cabin_name} &aremoved.";
        public String no_cabins = "&7There are no cabins.";
        public String cabin_list_header = "&6Cabins &7({count})";
        /**
         * Cabins are listed on one page with a {count} header, unlike the paged team and solo
         * arena lists.
         */
        public String cabin_list_line = "&e{name} &7{display_name} &7doors: &e{doors} &7status: {status} &7confirmed: {confirmed}";
        public String cabin_displayname_set = "&aDisplay name of &e{cabin_name} &aset to {display_name}&a.";
        public String cabin_displayname_removed = "&aDisplay name of &e{cabin_name} &aremoved.";
        public String cabin_lobby_set = "&aCabins lobby set.";
        public String cabin_lobby_removed = "&aCabins lobby removed.";
        public String teleported_cabin_lobby = "&aTeleported to the cabins lobby.";

        // Kits (/spacepvp kit)
        public String kit_not_found = "&cKit not found.";
        public String kit_already_exists = "&cA kit with that name already exists.";
        /**
         * Both create and edit read the sender's current inventory, as the kit usage lines say.
         */
        public String kit_created = "&aKit &e{kit_name} &acreated from your inventory.";
        public String kit_edited = "&aKit &e{kit_name} &aupdated from your inventory.";
        public String kit_empty = "&cThis kit has no items.";
        public String kit_already_confirmed = "&cThis kit is already confirmed.";
        public String kit_confirmed = "&aKit &e{kit_name} &aconfirmed.";
        public String kit_not_confirmed = "&cThis kit is not confirmed.";
        public String kit_given = "&aKit &e{kit_name} &agiven to &e{player_name}&a.";
        public String kit_deleted = "&aKit &e{kit_name} &aremoved.";
        public String no_kits = "&7There are no kits.";
        public String kit_list_header = "&6Kits &7({count})";
        public String kit_list_line = "&e{name} &7items: &e{items} &7confirmed: {confirmed}";
        /**
         * Reply when the connect or disconnect type word is wrong. The two accepted words match
         * the arenas and cabins maps of linkedKits in kits.yml.
         */
        public String kit_invalid_type = "&cUse 'arena' or 'cabin'.";
        public String kit_connected = "&aKit &e{kit_name} &aconnected to {type} &e{name}&a.";
        public String kit_disconnected = "&aKit disconnected from {type} &e{name}&a.";
        public String kit_not_connected = "&c{type} {name} has no kit.";

        // Custom items (/spacepvp customitems)
        public String customitem_not_found = "&cCustom item not found.";
        public String customitem_already_exists = "&cA custom item with that name already exists.";
        public String customitem_no_item = "&cHold the item in your main hand.";
        public String customitem_created = "&aCustom item &e{name} &asaved.";
        public String customitem_removed = "&aCustom item &e{name} &aremoved.";
        public String customitem_given = "&aCustom item &e{name} &agiven to &e{player_name}&a.";
        public String no_customitems = "&7There are no custom items.";
        public String customitem_list_header = "&6Custom items &7({count})";
        /**
         * {material} and {amount} describe the saved item stack.
         */
        public String customitem_list_line = "&e{name} &7{material} x{amount}";
        /**
         * Nested, so the gladiators texts are written under messages.gladiators.
         */
        public Gladiators gladiators = new Gladiators();
    }

    /**
     * Gladiators texts, with setup replies first and live-event messages after them. Most of the
     * live-event lines start with &6[Gladiators].
     */
    @Configuration
    public static class Gladiators {
        // Setup
        public String not_found = "&cGladiators arena not found.";
        public String already_exists = "&cA gladiators arena with that name already exists.";
        public String created = "&aGladiators arena &e{arena_name} &acreated.";
        public String deleted = "&aGladiators arena &e{arena_name} &aremoved.";
        public String modify_confirmed = "&cThis arena is confirmed and cannot be changed.";
        public String arena_in_use = "&cThis arena is in use by the running event.";
        public String position_set = "&aPosition {position} of &e{arena_name} &aset.";
        public String center_set = "&aCenter of &e{arena_name} &aset.";
        /**
         * The {index} shown is 1-based, since invalid_spawn_index asks for 1 to {max}, so the
         * first spawn point is #1.
         */
        public String spawn_added = "&aSpawn point &e#{index} &aadded to &e{arena_name}&a.";
        public String spawn_removed = "&aSpawn point &e#{index} &aremoved from &e{arena_name}&a.";
        public String invalid_spawn_index = "&cInvalid spawn point number. Use 1-{max}.";
        /**
         * {min} is the smallest number of spawn points an arena needs. no_free_arena uses the same
         * placeholder when no arena qualifies.
         */
        public String data_incomplete = "&cSet pos1, pos2, center and at least {min} spawn points first.";
        public String confirmed = "&aGladiators arena &e{arena_name} &aconfirmed.";
        public String no_arenas = "&7There are no gladiators arenas.";
        public String list_header = "&6Gladiators arenas:";
        public String list_line = "&7- &e{name} &7({display_name}&7) spawns: &e{spawns}&7, status: {status}&7, confirmed: {confirmed}";
        public String displayname_set = "&aDisplay name of &e{arena_name} &aset to {display_name}&a.";
        public String displayname_removed = "&aDisplay name of &e{arena_name} &aremoved.";
        public String lobby_set = "&aGladiators lobby set.";
        public String lobby_removed = "&aGladiators lobby removed.";
        public String teleported_lobby = "&aTeleported to the gladiators lobby.";
        // Event
        public String already_running = "&cThe gladiators event is already running.";
        public String not_running = "&cThe gladiators event is not running.";
        public String no_free_arena = "&cNo free confirmed gladiators arena with at least {min} spawn points.";
        @Comment("Broadcast when registration opens. Placeholders: {arena} {seconds} {max}")
        public List<String> registration_open = list(
                "&6[Gladiators] &eThe gladiators event starts in &6{seconds} &eseconds in &6{arena}&e!",
                "&6[Gladiators] &7Join from the /pvp menu ({max} places).");
        public String registration_closed = "&cRegistration for the gladiators event is not open.";
        /**
         * {count}/{max} shows the filled places, so the third of eight places reads (3/8).
         */
        public String joined = "&aYou joined the gladiators event &7({count}/{max})&a.";
        public String already_joined = "&cYou have already joined the gladiators event.";
        public String full = "&cAll places of the gladiators event are taken.";
        public String banned = "&cYou are banned from the gladiators event.";
        public String in_fight = "&cYou cannot join the gladiators event during a fight.";
        /**
         * Pairs with min_players in gladiators/config.yml. With the default of 2, one joined
         * player reads (1/2).
         */
        public String not_enough_players = "&6[Gladiators] &cCancelled: not enough players ({count}/{min}).";
        public String started = "&6[Gladiators] &eThe fight has begun with &6{count} &eplayers in &6{arena}&e!";
        /**
         * Per its wording, {remaining} is how many players are still fighting.
         */
        public String eliminated = "&6[Gladiators] &c{player_name} &7was eliminated. &e{remaining} &7left.";
        public String winner = "&6[Gladiators] &e{player_name} &6won the gladiators event!";
        /**
         * Separate from winner, for an event that ends with no one left to name.
         */
        public String no_winner = "&6[Gladiators] &7The event ended without a winner.";
        public String stopped = "&6[Gladiators] &cThe event was stopped.";
    }

    @Configuration
    public static class EventPoints {
        public String kill_reward = "&a+{points} points &7for a kill in {event}";
        public String participation_reward = "&a+{points} points &7for taking part in {event}";
        public String rank_reward = "&a+{points} points &7for place #{rank} in {event}";
    }

    @Configuration
    public static class Pagination {
        public String prev = "&e« Previous";
        public String prev_hover = "&7Previous page";
        /**
         * Uses {total_pages}, not the {total} of the list headers above.
         */
        public String page_info = " &7Page {page}/{total_pages} ";
        public String next = "&eNext »";
        public String next_hover = "&7Next page";
    }

    @Configuration
    public static class Usage {
        /**
         * Main admin help. The lists after it expand the subcommands named here, one list per
         * topic.
         */
        public List<String> admin_main = list(
                "&6SpacePvP admin commands:",
                "&e/spacepvp reload &7- reload the configuration",
                "&e/spacepvp help &7- show this help",
                "&e/spacepvp setlobby &7- set the lobby to your location",
                "&e/spacepvp points <give|take|set|check> &7- manage points",
                "&e/spacepvp arena &7- set up arenas",
                "&e/spacepvp teamarena &7- set up team arenas",
                "&e/spacepvp cabins &7- set up cabins",
                "&e/spacepvp gladiators &7- set up and run the gladiators event",
                "&e/spacepvp kit &7- manage kits",
                "&e/spacepvp customitems &7- manage custom items",
                "&e/spacepvp party forceignore <player> &7- toggle invites of a player",
                "&e/spacepvp backup <create|list|restore> &7- backups",
                "&e/spacepvp bounty <breakpiggy|restorepiggy> &7- piggy bank",
                "&e/spacepvp ban|ipban|unban|checkban &7- mode bans");
        public List<String> admin_bounty = list(
                "&e/spacepvp bounty breakpiggy [player] &7- break the piggy bank",
                "&e/spacepvp bounty restorepiggy &7- reset the piggy bank cooldown");
        public List<String> admin_party = list(
                "&e/spacepvp party forceignore <player> &7- toggle party invites of a player");
        public List<String> backup = list(
                "&e/spacepvp backup create [name] &7- create a backup",
                "&e/spacepvp backup list &7- list backups",
                "&e/spacepvp backup restore <file> &7- restore a backup");
        /**
         * Player commands under /pvp, while the admin lists use /spacepvp.
         */
        public List<String> bounty_usage = list(
                "&e/pvp bounty &7- open the bounties menu",
                "&e/pvp bounty <player> <currency> <amount> &7- set a bounty");
        public List<String> party = list(
                "&e/pvp party invite <player> &7- invite a player",
                "&e/pvp party accept [player] &7- accept an invite",
                "&e/pvp party deny [player] &7- deny an invite",
                "&e/pvp party list &7- list party members",
                "&e/pvp party leave &7- leave the party",
                "&e/pvp party ignore &7- toggle party invites",
                "&e/pvp party kick <player> &7- kick a member",
                "&e/pvp party leader <player> &7- pass leadership",
                "&e/pvp party disband &7- disband the party");
        @Comment("/pvp help")
        public List<String> help = list(
                "&6PvP commands:",
                "&e/pvp &7- open the PvP menu",
                "&e/pvp list &7- parties waiting in the team queue",
                "&e/pvp lobby &7- go to the lobby",
                "&e/pvp party &7- party commands",
                "&e/pvp bounty &7- bounties",
                "&e/pvp help &7- show this help");
        /**
         * One line per points subcommand, each showing the arguments it takes.
         */
        public List<String> points = list(
                "&e/spacepvp points give <player> <amount>",
                "&e/spacepvp points take <player> <amount>",
                "&e/spacepvp points set <player> <amount>",
                "&e/spacepvp points check [player]");
        /**
         * Subcommands that share arguments are joined with |, so "pos1|pos2|center <name>" stands
         * for three separate commands.
         */
        public List<String> teamarena = list(
                "&e/spacepvp teamarena create|remove <name>",
                "&e/spacepvp teamarena pos1|pos2|center <name>",
                "&e/spacepvp teamarena setspawn <name> <team1|team2>",
                "&e/spacepvp teamarena formats <name> <format,format..>",
                "&e/spacepvp teamarena confirm|saveschem|regen|teleport <name>",
                "&e/spacepvp teamarena list [page]",
                "&e/spacepvp teamarena setdisplayname <name> <text>",
                "&e/spacepvp teamarena removedisplayname <name>",
                "&e/spacepvp teamarena setlobby|removelobby|lobby");
        public List<String> arena = list(
                "&e/spacepvp arena create|remove <name>",
                "&e/spacepvp arena pos1|pos2|posplayer1|posplayer2|center <name>",
                "&e/spacepvp arena confirm|saveschem|regen|teleport <name>",
                "&e/spacepvp arena list [page]",
                "&e/spacepvp arena setdisplayname <name> <text>",
                "&e/spacepvp arena removedisplayname <name>",
                "&e/spacepvp arena setlobby|removelobby|lobby");
        /**
         * adddoor takes the block the sender looks at (see cabin_no_target_block) and removedoor
         * drops the last door added.
         */
        public List<String> cabins = list(
                "&e/spacepvp cabins create|remove <name>",
                "&e/spacepvp cabins pos1|pos2|center <name>",
                "&e/spacepvp cabins adddoor|removedoor <name> &7- the block you look at / the last door",
                "&e/spacepvp cabins confirm|load|unload|teleport <name>",
                "&e/spacepvp cabins list",
                "&e/spacepvp cabins setdisplayname <name> <text>",
                "&e/spacepvp cabins removedisplayname <name>",
                "&e/spacepvp cabins setlobby|removelobby|lobby");
        /**
         * The arena|cabin argument of connect and disconnect is the type word that
         * kit_invalid_type answers when it is wrong.
         */
        public List<String> kit = list(
                "&e/spacepvp kit create|edit <name> &7- from your inventory",
                "&e/spacepvp kit confirm|remove <name>",
                "&e/spacepvp kit give <name> [player]",
                "&e/spacepvp kit list",
                "&e/spacepvp kit connect <arena|cabin> <name> <kit>",
                "&e/spacepvp kit disconnect <arena|cabin> <name>");
        public List<String> customitems = list(
                "&e/spacepvp customitems create <name> &7- the item in your hand",
                "&e/spacepvp customitems give <name> [player]",
                "&e/spacepvp customitems remove <name>",
                "&e/spacepvp customitems list");
        /**
         * start and stop run the event, and the remaining lines set up arenas the same way as the
         * other modes.
         */
        public List<String> gladiators = list(
                "&e/spacepvp gladiators start|stop",
                "&e/spacepvp gladiators create|remove <name>",
                "&e/spacepvp gladiators pos1|pos2|center|addplayerpos <name>",
                "&e/spacepvp gladiators removeplayerpos <name> <number>",
                "&e/spacepvp gladiators confirm|saveschem|regen|teleport <name>",
                "&e/spacepvp gladiators list",
                "&e/spacepvp gladiators setdisplayname <name> <text>",
                "&e/spacepvp gladiators removedisplayname <name>",
                "&e/spacepvp gladiators setlobby|removelobby|lobby");
    }

    @Configuration
    public static class JoinQueue {
        @Comment("Seconds between two join broadcasts, -1 = no limit")
        public int cooldown = 30;
        /**
         * Map.of is copied into a LinkedHashMap so more groups can be added. Each key names one
         * group, and extra keys add variants to choose from, each with its own enabled switch.
         */
        @Comment("Placeholders: {prefix} {leader_name} {leader_displayname} {player_name} {player_displayname} {size} {format}")
        public Map<String, MessageGroup> groups_team = new LinkedHashMap<>(Map.of("default",
                new MessageGroup("&6[PvP] &e{prefix}{leader_name}&7's party ({size}) joined the &e{format} &7queue!")));
    }

    @Configuration
    public static class VictoryMessages {
        /**
         * Same shape as groups_team: one default group in a mutable LinkedHashMap, to which more
         * named variants can be added.
         */
        @Comment("Placeholders: {winning_team_members} {losing_team_members} {winning_team_leader} {losing_team_leader} {format}")
        public Map<String, MessageGroup> groups_teampvp = new LinkedHashMap<>(Map.of("default",
                new MessageGroup("&6[PvP] &e{winning_team_members} &7won the &e{format} &7fight against &c{losing_team_members}&7!")));
    }
}

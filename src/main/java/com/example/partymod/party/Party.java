/*
 * Holds one party's id, owner, join-ordered members, roles and display names, and writes them to
 * or rebuilds them from an NBT compound. The constructor seeds the owner as the first member with
 * the OWNER role and an empty name, and addMember, removeMember and setOwner keep the three
 * collections in step. getMembers builds an owner-first copy for callers. load starts from the
 * constructor, then appends saved members directly and overwrites roles and names from their own
 * tags.
 */
package com.example.partymod.party;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class Party {

    private UUID id;

    private UUID owner;

    public enum Role {
        OWNER,
        MEMBER
    }

    /**
     * Join order; load appends to this list directly, so roles for those entries come only from
     * the saved roles tag.
     */
    public final List<UUID> membersOrdered = new ArrayList<>();

    private final Map<UUID, Role> roles = new HashMap<>();

    /**
     * An empty string marks a member whose name is not known yet; save skips such entries.
     */
    private final Map<UUID, String> knownNames = new HashMap<>();

    /**
     * Players invited and not yet joined. ACCEPT takes one out. They are not saved.
     */
    public final Set<UUID> invited = new HashSet<>();

    public Party(UUID owner) {
        this.id = UUID.randomUUID();
        this.owner = owner;
        membersOrdered.add(owner);
        roles.put(owner, Role.OWNER);
        knownNames.put(owner, "");
    }

    public UUID getId() { return id; }
    public void setId(UUID id) { this.id = id; }

    public UUID getOwner() { return owner; }

    /**
     * Builds a new list with the owner first, then the others in join order, e.g. membersOrdered
     * [A, B, C] with owner B gives [B, A, C]; changing the result leaves the party untouched.
     */
    public List<UUID> getMembers() {
        List<UUID> sorted = new ArrayList<>();
        sorted.add(owner);
        for (UUID member : membersOrdered) {
            if (!member.equals(owner)) {
                sorted.add(member);
            }
        }
        return sorted;
    }

    /**
     * Duplicate joins are ignored, and putIfAbsent keeps a name already learned for that player.
     */
    public void addMember(UUID player) {
        if (!membersOrdered.contains(player)) {
            membersOrdered.add(player);
            roles.put(player, Role.MEMBER);
            knownNames.putIfAbsent(player, "");
        }
    }

    /**
     * Clears the player from all three collections but leaves the owner field as it is.
     */
    public void removeMember(UUID player) {
        membersOrdered.remove(player);
        roles.remove(player);
        knownNames.remove(player);
    }

    public boolean isMember(UUID player) {
        return membersOrdered.contains(player);
    }

    /**
     * Non-members are ignored; the previous owner is demoted to MEMBER only while still in the
     * list.
     */
    public void setOwner(UUID newOwner) {
        if (!membersOrdered.contains(newOwner)) {
            return;
        }
        if (owner != null && membersOrdered.contains(owner)) {
            roles.put(owner, Role.MEMBER);
        }
        owner = newOwner;
        roles.put(newOwner, Role.OWNER);
    }

    public Role getRole(UUID player) {
        return roles.getOrDefault(player, null);
    }

    public boolean isOwner(UUID player) {
        return player.equals(owner);
    }

    public void setPlayerName(UUID uuid, String name) {
        knownNames.put(uuid, name);
    }

    public String getPlayerName(UUID uuid) {
        // A present but empty entry returns "" rather than the fallback; only an absent key gives
        // the first eight characters of the UUID string.
        return knownNames.getOrDefault(uuid, uuid.toString().substring(0, 8));
    }

    public Map<UUID, String> getKnownNames() {
        return Collections.unmodifiableMap(knownNames);
    }

    // ── Serialización NBT ─────────────────────────────────────────────
    // Guarda todo el estado del grupo para que persista en disco.

    public CompoundTag save(CompoundTag tag) {
        // putUUID needs non-null id and owner.
        tag.putUUID("id", id);
        tag.putUUID("owner", owner);

        // Guardar orden de miembros como ListTag de strings UUID
        ListTag membersTag = new ListTag();
        for (UUID member : membersOrdered) {
            membersTag.add(StringTag.valueOf(member.toString()));
        }
        tag.put("members", membersTag);

        // Guardar roles
        CompoundTag rolesTag = new CompoundTag();
        for (Map.Entry<UUID, Role> entry : roles.entrySet()) {
            rolesTag.putString(entry.getKey().toString(), entry.getValue().name());
        }
        tag.put("roles", rolesTag);

        // Guardar nombres conocidos
        CompoundTag namesTag = new CompoundTag();
        for (Map.Entry<UUID, String> entry : knownNames.entrySet()) {
            // Empty names are not written, so after load those members have no entry and
            // getPlayerName returns the short UUID, except the owner, whose "" comes back from the
            // constructor.
            if (!entry.getValue().isEmpty()) {  // Solo guardar nombres válidos
                namesTag.putString(entry.getKey().toString(), entry.getValue());
            }
        }
        tag.put("names", namesTag);

        return tag;
    }

    public static Party load(CompoundTag tag) {
        UUID id = tag.getUUID("id");
        UUID owner = tag.getUUID("owner");

        // The constructor assigns a random id, replaced by the saved one on the next line.
        Party party = new Party(owner);
        party.id = id;

        ListTag membersTag = tag.getList("members", Tag.TAG_STRING);
        // El dueño ya fue agregado en el constructor; se omiten los miembros ya presentes.
        for (int i = 0; i < membersTag.size(); i++) {
            UUID member = UUID.fromString(membersTag.getString(i));
            // The owner is already present from the constructor, so its saved entry is skipped.
            if (!party.membersOrdered.contains(member)) {
                party.membersOrdered.add(member);
            }
        }

        // Restaurar roles
        CompoundTag rolesTag = tag.getCompound("roles");
        for (String key : rolesTag.getAllKeys()) {
            UUID member = UUID.fromString(key);
            // Role.valueOf throws IllegalArgumentException if the stored string is not OWNER or
            // MEMBER.
            Role role = Role.valueOf(rolesTag.getString(key));
            party.roles.put(member, role);
        }

        // Restaurar nombres conocidos
        CompoundTag namesTag = tag.getCompound("names");
        for (String key : namesTag.getAllKeys()) {
            UUID uuid = UUID.fromString(key);
            party.knownNames.put(uuid, namesTag.getString(key));
        }

        return party;
    }
}

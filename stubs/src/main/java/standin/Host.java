// Stand-in host example: does the part of NeoForge and Minecraft that loads this mod (as FML does) and
// plays one integrated server with one client, driven by commands on standard input (see README.md).
package standin;

import com.google.gson.Gson;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.UsernameCache;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import xaero.common.XaeroMinimapSession;
import xaero.hud.minimap.player.tracker.system.IRenderedPlayerTracker;

public final class Host {

    /** Everything printed, for the tests. */
    public static final List<String> LOG = new ArrayList<>();

    private static final GameProfileCache PROFILES = new GameProfileCache();
    private static final Map<String, Holder<MobEffect>> EFFECTS = new HashMap<>();
    private static final Map<String, LivingEntity> PETS = new HashMap<>();
    private static final Minecraft CLIENT = Minecraft.getInstance();
    private static boolean loaded;
    private static String clientName = "";
    private static MinecraftServer server;
    /** The world on "disk": saved data by name, and each player's saved attachments. */
    private static Map<String, CompoundTag> savedData;
    private static Map<UUID, Map<AttachmentType<?>, Tag>> playerData;

    public static void main(String[] args) throws Exception {
        load(Arrays.asList(args).contains("xaerominimap"));
        newWorld();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank() || line.startsWith("#")) continue;
            print("> " + line);
            try {
                run(line);
            } catch (RuntimeException e) {
                print("error: " + e);
            }
        }
    }

    public static void print(String text) {
        LOG.add(text);
        System.out.println(text);
    }

    /** Loads the mod once, as FML does, from the class-path entry that holds its neoforge.mods.toml. */
    public static void load(boolean xaeroMinimap) throws Exception {
        if (loaded) return;
        loaded = true;
        URL toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String modId;
        try (InputStream in = toml.openStream()) {
            // Only the first modId in the toml is read, so just one mod loads, where FML loads
            // each mod the file declares.
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            m.find();
            modId = m.group(1);
        }
        ModList.get().loaded.add(modId);
        if (xaeroMinimap) ModList.get().loaded.add("xaerominimap");
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
            if (in != null) Component.LANG.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class));
        }

        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId);
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            Constructor<?> constructor = c.getConstructors()[0];
            // Parameters other than IEventBus, ModContainer and Dist get null here, where FML
            // refuses to build a mod whose constructor asks for another type.
            Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? FMLEnvironment.dist : null)
                .toArray();
            constructor.newInstance(args);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber subscriber = c.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        // Only these four mod-bus events fire, once and in this order; FML lifecycle events such
        // as FMLCommonSetupEvent never fire here.
        for (Event event : List.of(new RegisterEvent(), new RegisterPayloadHandlersEvent(), new RegisterKeyMappingsEvent(), new FMLClientSetupEvent())) {
            modBus.post(event);
        }
        print("loaded mod " + modId + (xaeroMinimap ? " with xaerominimap" : ""));
    }

    /** Starts a new world with no players. */
    public static void newWorld() {
        savedData = new HashMap<>();
        playerData = new HashMap<>();
        PETS.clear();
        disconnect();
        server = new MinecraftServer(PROFILES, savedData);
    }

    public static void run(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "quit" -> quit(a[1]);
            case "client" -> {
                clientName = a[1];
                disconnect();
                if (player(a[1]) != null) connect(player(a[1]));
            }
            case "act" -> act(a[1], a[2], a.length > 3 ? a[3] : null);
            case "key" -> {
                KeyMapping.click(InputConstants.KEY_P);
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            case "screen" -> printScreen();
            case "click" -> click(line.trim().substring(6));
            case "type" -> CLIENT.screen.renderables.stream().filter(w -> w instanceof EditBox).map(w -> (EditBox) w)
                .findFirst().orElseThrow().setValue(a.length > 1 ? a[1] : "");
            case "close" -> CLIENT.screen.onClose();
            case "move" -> {
                ServerPlayer p = player(a[1]);
                p.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                if (a.length > 5) p.setLevel(server.getLevel(a[5]));
            }
            case "pet" -> {
                UUID owner = a[1].equals("none") ? null : offlineId(a[1]);
                PETS.put(a[2].toLowerCase(Locale.ROOT), a[3].equals("horse")
                    ? new AbstractHorse(server.overworld(), a[2], owner) : new TamableAnimal(server.overworld(), a[2], owner));
            }
            case "hurt" -> hurt(entity(a[1]), Float.parseFloat(a[2]), a.length > 4 ? entity(a[4]) : null);
            case "heal" -> {
                ServerPlayer p = player(a[1]);
                // Whatever listeners do, the heal is then applied in full, whereas NeoForge's
                // LivingHealEvent can be cancelled or have its amount changed.
                NeoForge.EVENT_BUS.post(new LivingHealEvent(p));
                p.setHealth(p.getHealth() + Float.parseFloat(a[2]));
            }
            case "effect" -> {
                ServerPlayer p = player(a[1]);
                Holder<MobEffect> effect = EFFECTS.computeIfAbsent(a[2], id -> () -> id.contains(":") ? id : "minecraft:" + id);
                p.activeEffects.put(effect, new MobEffectInstance(effect, Integer.parseInt(a[3]) * 20, a.length > 4 ? Integer.parseInt(a[4]) : 0));
                NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(p));
            }
            case "milk" -> {
                ServerPlayer p = player(a[1]);
                for (Holder<MobEffect> effect : List.copyOf(p.activeEffects.keySet())) {
                    // Each effect is gone before its Remove event and no listener can keep it,
                    // whereas NeoForge posts Remove first and lets it be cancelled.
                    p.activeEffects.remove(effect);
                    NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(p));
                }
                NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(p, new ItemStack(Items.MILK_BUCKET)));
            }
            case "respawn" -> respawn(player(a[1]));
            case "tick" -> {
                for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--) tick();
            }
            case "restart" -> restart();
            case "map" -> {
                XaeroMinimapSession session = XaeroMinimapSession.getCurrentSession();
                if (session == null) print("map: no minimap");
                else session.getModMain().getPlayerTrackerSystemManager().trackers.forEach((name, tracker) -> printTracker(name, tracker));
            }
            default -> print("unknown command: " + a[0]);
        }
    }

    // ── Players ─────────────────────────────────────────────────────────

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    public static ServerPlayer clientPlayer() {
        return player(clientName);
    }

    private static LivingEntity entity(String name) {
        ServerPlayer p = player(name);
        return p != null ? p : PETS.get(name.toLowerCase(Locale.ROOT));
    }

    private static void join(String name) {
        GameProfile profile = new GameProfile(offlineId(name), name);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), profile);
        loadAttachments(p, playerData.getOrDefault(p.getUUID(), Map.of()));
        server.getPlayerList().getPlayers().add(p);
        PROFILES.add(profile);
        UsernameCache.setUsername(profile.getId(), name);
        print(name + " joined");
        if (name.equalsIgnoreCase(clientName)) connect(p);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
    }

    private static void quit(String name) {
        ServerPlayer p = player(name);
        server.getPlayerList().getPlayers().remove(p);
        playerData.put(p.getUUID(), saveAttachments(p, false));
        if (name.equalsIgnoreCase(clientName)) disconnect();
        print(name + " left");
    }

    /** Death keeps only copyOnDeath attachments, copied through their codec. */
    private static void respawn(ServerPlayer old) {
        // The new player always starts in the overworld, whatever dimension the old one was in or
        // where a respawn point lies.
        ServerPlayer p = new ServerPlayer(server, server.overworld(), old.getGameProfile());
        loadAttachments(p, saveAttachments(old, true));
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(p, old));
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        players.set(players.indexOf(old), p);
        print(p.getName().getString() + " respawned");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(p));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Map<AttachmentType<?>, Tag> saveAttachments(Entity entity, boolean death) {
        Map<AttachmentType<?>, Tag> saved = new HashMap<>();
        entity.attachments.forEach((type, value) -> {
            if (type.serializer() != null && (type.copyOnDeath() || !death)) saved.put(type, ((Codec) type.serializer()).encode(value));
        });
        return saved;
    }

    private static void loadAttachments(Entity entity, Map<AttachmentType<?>, Tag> saved) {
        saved.forEach((type, tag) -> entity.attachments.put(type, type.serializer().decode(tag)));
    }

    // ── World ───────────────────────────────────────────────────────────

    private static void hurt(LivingEntity target, float amount, Entity attacker) {
        String name = target.getName().getString();
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(target, new DamageSource(attacker))).isCanceled()) {
            print("damage to " + name + " cancelled");
            return;
        }
        target.setHealth(target.getHealth() - amount);
        print(name + " health " + target.getHealth());
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(target));
        if (target.getHealth() <= 0) {
            print(name + " died");
            // A listener cannot stop this death, as NeoForge's cancellable LivingDeathEvent
            // allows, and the entity is not removed: it stays with health at or below zero.
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(target));
        }
    }

    private static void tick() {
        server.runTasks();
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) {
            for (MobEffectInstance effect : List.copyOf(p.activeEffects.values())) {
                if (!effect.tick()) {
                    p.activeEffects.remove(effect.getEffect());
                    NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(p));
                }
            }
        }
        // Server and client ticks run back to back on one thread, so each client tick sees that
        // tick's server changes at once.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Saves the world, stops the server and starts it again; the players who were online join again. */
    private static void restart() {
        server.overworld().getDataStorage().save();
        List<String> online = new ArrayList<>();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            playerData.put(p.getUUID(), saveAttachments(p, false));
            online.add(p.getGameProfile().getName());
        }
        disconnect();
        server = new MinecraftServer(PROFILES, savedData);
        print("server restarted");
        // Online players rejoin at once through join, firing PlayerLoggedInEvent again, with no
        // client having to reconnect.
        online.forEach(Host::join);
    }

    // ── Network ─────────────────────────────────────────────────────────

    private static void act(String name, String action, String other) {
        ServerPlayer p = player(name);
        com.example.partymod.network.PartyActionPayload.Action a =
            com.example.partymod.network.PartyActionPayload.Action.valueOf(action.toUpperCase(Locale.ROOT));
        boolean kick = a == com.example.partymod.network.PartyActionPayload.Action.KICK;
        toServer(p, new com.example.partymod.network.PartyActionPayload(a, kick ? offlineId(other) : null,
            kick || other == null ? "" : other));
    }

    public static void toServer(ServerPlayer sender, CustomPacketPayload payload) {
        print(sender.getName().getString() + " -> server: " + payload.type().id());
        deliver(registration(PayloadRegistrar.TO_SERVER, payload), payload, sender);
    }

    /** Only the client's own packets are handled; the other players' clients are not played. */
    public static void toClient(ServerPlayer receiver, CustomPacketPayload payload) {
        print("-> " + receiver.getName().getString() + ": " + payload.type().id());
        PayloadRegistrar.Registration<?> registration = registration(PayloadRegistrar.TO_CLIENT, payload);
        if (CLIENT.player != null && CLIENT.player.getUUID().equals(receiver.getUUID())) {
            deliver(registration, payload, CLIENT.player);
        }
    }

    private static PayloadRegistrar.Registration<?> registration(
            Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> channel, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = channel.get(payload.type());
        if (registration == null) throw new IllegalStateException("unregistered payload " + payload.type().id());
        return registration;
    }

    /** Encodes the payload with its registered codec into a buffer, decodes it and runs the handler. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(PayloadRegistrar.Registration registration, CustomPacketPayload payload, Player receiver) {
        ByteBuf buf = Unpooled.buffer();
        registration.codec().encode(buf, payload);
        Object decoded = registration.codec().decode(buf);
        registration.handler().handle(decoded, new IPayloadContext() {
            public Player player() { return receiver; }
            // Work runs at once on the caller's thread instead of being queued for the game's main
            // thread as in NeoForge.
            public void enqueueWork(Runnable task) { task.run(); }
        });
    }

    // ── Client ──────────────────────────────────────────────────────────

    private static void connect(ServerPlayer p) {
        List<ServerPlayer> online = server.getPlayerList().getPlayers();
        // The client level and connection share the server's live player list, so the client sees
        // every online player and move at once, without the packets or tracking range of
        // Minecraft.
        CLIENT.level = new ClientLevel(p.level().dimension(), online);
        CLIENT.player = new LocalPlayer(CLIENT.level, p.getGameProfile(), new ClientPacketListener(online));
        if (ModList.get().isLoaded("xaerominimap")) XaeroMinimapSession.setCurrentSession(new XaeroMinimapSession());
    }

    private static void disconnect() {
        CLIENT.player = null;
        CLIENT.level = null;
        CLIENT.screen = null;
        XaeroMinimapSession.setCurrentSession(null);
    }

    /** Prints the screen's text and widgets row by row, top to bottom. */
    private static void printScreen() {
        if (CLIENT.screen == null) {
            print("| (no screen)");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        CLIENT.screen.render(graphics, 0, 0, 0);
        Map<Integer, List<GuiGraphics.Text>> rows = new TreeMap<>(graphics.drawn.stream().collect(Collectors.groupingBy(GuiGraphics.Text::y)));
        rows.values().forEach(row -> print("| " + row.stream().sorted((x, y) -> Integer.compare(x.x(), y.x()))
            .map(GuiGraphics.Text::text).collect(Collectors.joining("  "))));
    }

    private static void click(String label) {
        CLIENT.screen.renderables.stream()
            .filter(w -> w instanceof Button && w.getMessage().getString().equalsIgnoreCase(label))
            .map(w -> (Button) w).findFirst()
            .ifPresentOrElse(Button::onPress, () -> print("no button " + label));
    }

    private static <P> void printTracker(String name, IRenderedPlayerTracker<P> tracker) {
        for (Iterator<P> it = tracker.getTrackedPlayerIterator(); it.hasNext(); ) {
            P p = it.next();
            var reader = tracker.getReader();
            print("map " + name + ": " + UsernameCache.getLastKnownUsername(reader.getId(p)) + " " + reader.getX(p) + " "
                + reader.getY(p) + " " + reader.getZ(p) + " " + reader.getDimension(p).location());
        }
    }
}

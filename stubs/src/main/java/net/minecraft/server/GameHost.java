// Stand-in for the game itself: one process running the server, its levels and one client, driven by its caller.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;

public final class GameHost {
    private static final ResourceKey<net.minecraft.core.Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.m_135785_(DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    private static final int FULL_LIGHT = 15728880;
    private static boolean loaded;

    public final MinecraftServer server = new MinecraftServer();
    public final RegistryAccess registries = new RegistryAccess();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final Minecraft client = Minecraft.m_91087_();
    /** Host-only: player saves by name, written on logout and read on the next login. */
    public final Map<String, CompoundTag> saves = new HashMap<>();
    /** Host-only: each account's UUID by name, drawn at its first login on this host and kept by its name after. */
    public final Map<String, java.util.UUID> accounts = new HashMap<>();
    private final Consumer<String> out;

    /** Loads the mod (once per process), starts the server with an overworld and a nether, and registers the commands. */
    public GameHost(Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        if (!loaded) {
            ModLoader.load();
            loaded = true;
        }
        dataDamageTypes();
        server.levels.put(OVERWORLD, new ServerLevel(server, OVERWORLD, registries));
        server.levels.put(NETHER, new ServerLevel(server, NETHER, registries));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
    }

    /** Registers each data/NS/damage_type/NAME.json of the mods as NS:NAME. */
    private void dataDamageTypes() {
        Pattern path = Pattern.compile("data/([a-z0-9_.-]+)/damage_type/([a-z0-9_/.-]+)\\.json");
        for (String name : ModLoader.resources()) {
            Matcher m = path.matcher(name);
            if (m.matches()) registries.m_175515_(Registries.f_268580_).register(new ResourceLocation(m.group(1), m.group(2)), new DamageType());
        }
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    /** A player joins the overworld under its account's UUID: loaded from its last save, with its connection, and becomes the client's player. */
    public ServerPlayer login(String name) {
        ServerPlayer player = new ServerPlayer(server, overworld(), name);
        player.m_20084_(accounts.computeIfAbsent(name, n -> java.util.UUID.randomUUID()));
        CompoundTag save = saves.get(name);
        if (save != null) player.m_20258_(save);
        join(player, overworld());
        ClientLevel level = new ClientLevel(OVERWORLD, registries);
        level.setGameTime(overworld().m_46467_());
        client.f_91073_ = level;
        client.f_91074_ = new LocalPlayer(level, name);
        mirror(player);
        level.m_7967_(client.f_91074_);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void join(ServerPlayer player, ServerLevel level) {
        player.setLevel(level);
        player.f_8906_ = new ServerGamePacketListenerImpl(player);
        level.m_7967_(player);
        server.m_6846_().m_11314_().add(player);
        SimpleChannel.localPlayer = () -> player;
    }

    /** The player leaves: logout posted, saved with its capabilities, removed from the level. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        saves.put(player.name(), player.m_20240_(new CompoundTag()));
        leave(player);
        client.f_91074_ = null;
        client.f_91073_ = null;
        client.m_91152_(null);
    }

    private void leave(ServerPlayer player) {
        server.m_6846_().m_11314_().remove(player);
        player.m_146870_();
        player.invalidateCaps();
        SimpleChannel.localPlayer = () -> null;
    }

    /** After death or the End: a new player object takes the old one's place (Clone, then respawn). */
    public ServerPlayer respawn(ServerPlayer old, boolean wasDeath) {
        leave(old);
        ServerPlayer fresh = new ServerPlayer(server, overworld(), old.name());
        fresh.m_20084_(old.m_20148_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, wasDeath));
        join(fresh, overworld());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, !wasDeath));
        return fresh;
    }

    /** The player moves to another level and arrives there. */
    public void changeDimension(ServerPlayer player, ResourceKey<Level> to) {
        player.m_9236_().entities().remove(player);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(player, player.m_9236_()));
        ServerLevel level = server.getLevel(to);
        player.setLevel(level);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
    }

    /** Advances the game by ticks: server, levels, entities and players, then the client. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (ServerLevel level : server.levels.values()) level.tickTime();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            for (ServerLevel level : server.levels.values()) tickLevel(level);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            if (client.f_91073_ != null) {
                client.f_91073_.setGameTime(overworld().m_46467_());
                mirror(SimpleChannel.localPlayer.get());
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (client.f_91074_ != null) {
                MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(client.f_91074_, client.f_91074_.f_108618_));
                tickEntity(client.f_91074_);
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            if (client.f_91080_ != null) client.f_91080_.m_86600_();
        }
    }

    private void tickLevel(Level level) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        for (Entity entity : new ArrayList<>(level.entities())) {
            if (entity.m_6084_() || entity instanceof Player) tickEntity(entity);
            if (entity.m_6084_()) level.entityInsideBlocks(entity);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
    }

    private void tickEntity(Entity entity) {
        if (entity instanceof Player player) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        if (!(entity instanceof LivingEntity living) || !MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living))) entity.m_8119_();
        if (entity instanceof Player player) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
    }

    /** The client's player follows the server's (LocalPlayer.mirror). */
    private void mirror(ServerPlayer player) {
        LocalPlayer local = client.f_91074_;
        if (player == null || local == null) return;
        local.mirror(player);
    }

    /** Runs a command line as the server console (permission level 4); replies and errors go to the output. */
    public int command(String line) {
        return command(line, 4);
    }

    public int command(String line, int permission) {
        try {
            return commands.execute(line, new CommandSourceStack(server, permission, c -> out.accept(c.getString())));
        } catch (CommandSyntaxException e) {
            out.accept(e.getMessage());
            return 0;
        }
    }

    /** Presses a key mapping by name and runs one tick, so the client acts on the press. */
    public void press(String name) {
        KeyMapping key = key(name);
        key.click();
        key.setDown(true);
        tick(1);
        key.setDown(false);
    }

    /** Holds or releases a key mapping by name. */
    public void hold(String name, boolean down) {
        key(name).setDown(down);
    }

    private static KeyMapping key(String name) {
        KeyMapping key = KeyMapping.byName(name);
        if (key == null) throw new IllegalArgumentException("Unknown key: " + name);
        return key;
    }

    /** The text the open screen draws, or an empty list with no screen open. */
    public List<String> screen() {
        return client.f_91080_ == null ? List.of() : client.f_91080_.renderText();
    }

    /** Presses the button of that label on the open screen. */
    public boolean click(String label) {
        return client.f_91080_ != null && client.f_91080_.clickButton(label);
    }

    /** The text the HUD overlays draw this frame: the health bar (behind its Pre event), the mods' overlays, then RenderGuiEvent.Post. */
    public List<String> hud() {
        GuiGraphics graphics = new GuiGraphics(client, client.renderBuffers().bufferSource());
        int width = client.m_91268_().m_85445_(), height = client.m_91268_().m_85446_();
        ForgeGui gui = (ForgeGui) client.f_91065_;
        NamedGuiOverlay health = new NamedGuiOverlay(VanillaGuiOverlay.PLAYER_HEALTH.id(), (g, graphics2, partial, w, h) -> g.renderHealth(w, h, graphics2));
        List<NamedGuiOverlay> overlays = new ArrayList<>(List.of(health));
        overlays.addAll(ModLoader.OVERLAYS);
        for (NamedGuiOverlay overlay : overlays) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(client.m_91268_(), graphics, overlay))) overlay.overlay().render(gui, graphics, 0.0F, width, height);
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        return graphics.recordedText();
    }

    /** Draws one client frame: the players of the client level through the player renderer, the level stage, the hand and arm, the view and the HUD. */
    public List<String> frame() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
        PoseStack pose = new PoseStack();
        MultiBufferSource.BufferSource buffers = client.renderBuffers().bufferSource();
        buffers.requested.clear();
        LocalPlayer local = client.f_91074_;
        if (client.f_91073_ != null) {
            for (Player p : client.f_91073_.m_6907_()) {
                if (p instanceof AbstractClientPlayer shown) ModLoader.SKINS.get("default").m_7392_(shown, shown.m_146908_(), 1.0F, pose, buffers, FULL_LIGHT);
            }
        }
        if (local != null) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, pose, 1.0F, new Camera(local.m_146892_())));
            if (!MinecraftForge.EVENT_BUS.post(new RenderHandEvent(1.0F))) MinecraftForge.EVENT_BUS.post(new RenderArmEvent(local, pose, buffers, FULL_LIGHT, HumanoidArm.RIGHT));
            MinecraftForge.EVENT_BUS.post(new ComputeFovModifierEvent(local, 1.0F));
        }
        List<String> text = hud();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
        return text;
    }

    /** Prints and clears what the players received, server and client side. */
    public void flushMessages() {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            for (Component c : player.takeMessages()) out.accept("[" + player.name() + "] " + c.getString());
        }
        if (client.f_91074_ != null) {
            for (Component c : client.f_91074_.takeMessages()) out.accept("[client] " + c.getString());
        }
    }
}

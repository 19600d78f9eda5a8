// Stand-in host: the integrated server and the client in one process, on a launched Loader.
package standin.host;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.ArmorStandRenderer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public final class Game {
    public static final float PARTIAL_TICK = 1f;
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public final Loader loader;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;
    public final Minecraft mc;
    /** The last frame: what the hand pass submitted and what the HUD drew. */
    public final Submissions hands = new Submissions();
    /** The last frame's world pass: each player and armor stand as its renderer submitted it. */
    public final Submissions world = new Submissions();
    public GuiGraphicsExtractor gui;
    /** The last frame's camera field of view, degrees. */
    public float fov;
    private int frames;
    private long fpsSince = System.nanoTime();
    /** Every payload delivered, as decoded on the receiving side: client to server, and server to each player. */
    public final List<CustomPacketPayload> up = new ArrayList<>();
    public final List<Loader.Sent> down = new ArrayList<>();

    private final List<String> log = new ArrayList<>();
    private final Map<List<?>, Integer> read = new IdentityHashMap<>();
    private final Map<Integer, String> known = new LinkedHashMap<>();
    private ItemStack lastHeld = ItemStack.EMPTY;
    private long tickNanos, nextTickAt;
    private int blocksSynced;

    /** A fresh server level with the local player at (0.5, 64, 0.5) facing south, and the client's level and LocalPlayer twin. */
    public Game(Loader loader) {
        this.loader = loader;
        server = new MinecraftServer();
        level = new ServerLevel(server);
        player = join("Player", 0.5, 64, 0.5);

        mc = Minecraft.getInstance();
        KeyMapping.releaseAll();
        mc.screen = null;
        mc.hitResult = null;
        mc.gameMode = new MultiPlayerGameMode();
        mc.level = new ClientLevel();
        mc.particleEngine.setLevel(mc.level);
        mc.player = new LocalPlayer(mc.level);
        copyIdentity(player, mc.player);
        mc.player.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        mc.level.addFreshEntity(mc.player);
        mc.getMainRenderTarget().width = GUI_WIDTH * 4;
        mc.getMainRenderTarget().height = GUI_HEIGHT * 4;
        var renderers = mc.getEntityRenderDispatcher().renderers; // the game's own renderers of what the world pass draws
        renderers.putIfAbsent(AbstractClientPlayer.class, new AvatarRenderer<>(new EntityRendererProvider.Context()));
        renderers.putIfAbsent(ArmorStand.class, new ArmorStandRenderer(new EntityRendererProvider.Context()));
        sync();
    }

    private ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer p = new ServerPlayer(server, level);
        p.setCustomName(Component.literal(name));
        p.connection = new ServerGamePacketListenerImpl(p);
        p.moveTo(x, y, z, 0f, 0f);
        p.setOnGround(standing(level, p));
        level.addFreshEntity(p);
        server.getPlayerList().getPlayers().add(p);
        return p;
    }

    private static void copyIdentity(Entity from, Entity to) {
        to.setId(from.getId());
        to.setUUID(from.getUUID());
        if (from instanceof Player) to.setCustomName(from.getName());
    }

    /** No physics here: an entity is on the ground when a block with collision is right under its feet. */
    private static boolean standing(Level level, Entity e) {
        BlockPos below = BlockPos.containing(e.getX(), e.getY() - 0.01, e.getZ());
        return !level.getBlockState(below).getCollisionShape(level, below).isEmpty();
    }

    // ---- the game loop

    /** One game tick: client, payloads up, server, sync, payloads down, a frame. */
    public void tick() {
        if (tickNanos > 0) { // paced: each tick waits for its turn in real time
            long wait = nextTickAt - System.nanoTime();
            if (wait > 0) LockSupport.parkNanos(wait);
            nextTickAt = Math.max(nextTickAt, System.nanoTime() - tickNanos) + tickNanos;
        }
        LocalPlayer lp = mc.player;
        lp.setOnGround(standing(mc.level, lp));
        lp.setShiftKeyDown(mc.options.keyShift.isDown());
        mc.tick();
        loader.clientTick(mc);

        player.connection.handleMovePlayer(lp.getX(), lp.getY(), lp.getZ(), lp.getYRot(), lp.getXRot(), lp.onGround());
        player.connection.handlePlayerInput(lp.isShiftKeyDown());
        player.setSprinting(lp.isSprinting()); // the sprint flag the client reports
        player.connection.handleSetCarriedItem(lp.getInventory().getSelectedSlot());
        for (Consumer<ServerGamePacketListenerImpl> packet; (packet = mc.gameMode.sent.poll()) != null; ) packet.accept(player.connection);
        for (CustomPacketPayload p : loader.deliverToServer(player)) { up.add(p); log.add("C->S " + shortText(p)); }

        level.tick();
        loader.serverTick(server);

        sync();
        for (Loader.Sent s : loader.deliverToClients(player)) {
            down.add(s);
            log.add("S->C " + (s.to() == player ? "" : name(s.to()) + " ") + shortText(s.payload()));
        }
        frame();
        collect();
    }

    /** Copies the server's state to the client, as the game's packets would. */
    private void sync() {
        ClientLevel cl = mc.level;
        cl.setGameTime(level.getGameTime());
        cl.tickRateManager().setTickRate(level.tickRateManager().tickrate()); // the ticking state, as /tick sends it
        cl.tickRateManager().setFrozen(level.tickRateManager().isFrozen());
        for (; blocksSynced < level.blockChanges.size(); blocksSynced++) {
            BlockPos pos = level.blockChanges.get(blocksSynced);
            cl.setServerVerifiedBlockState(pos, level.getBlockState(pos), 3);
        }

        Map<Integer, Entity> alive = new HashMap<>();
        for (Entity e : level.getAllEntities()) {
            if (e.isRemoved()) continue;
            alive.put(e.getId(), e);
            if (known.put(e.getId(), name(e)) == null) log.add("+ " + name(e) + " at " + vec(e.position()));
            if (e == player) continue;
            Entity twin = cl.getEntity(e.getId());
            if (twin == null) {
                twin = e instanceof Player ? new RemotePlayer(cl) : e.getType().create(cl);
                if (twin == null) continue;
                copyIdentity(e, twin);
                cl.addFreshEntity(twin);
            }
            copyState(e, twin);
        }
        for (ServerLevel.EntityEvent ev : fresh(level.entityEvents)) {
            Entity twin = cl.getEntity(ev.entity().getId());
            if (twin != null) twin.handleEntityEvent(ev.event());
        }
        known.entrySet().removeIf(k -> {
            if (alive.containsKey(k.getKey())) return false;
            log.add("- " + k.getValue());
            return true;
        });
        for (Entity twin : cl.getAllEntities())
            if (twin != mc.player && !alive.containsKey(twin.getId())) { twin.discard(); cl.getAllEntities().remove(twin); }

        LocalPlayer lp = mc.player;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack s = player.getInventory().getItem(i);
            if (!ItemStack.matches(s, lp.getInventory().getItem(i))) lp.getInventory().setItem(i, s.copy());
        }
        lp.setHealth(player.getHealth());
        lp.setCreative(player.isCreative());
        lp.getAbilities().instabuild = player.getAbilities().instabuild;
        lp.setSpectator(player.isSpectator());
    }

    private static void copyState(Entity from, Entity to) {
        to.setPos(from.position());
        to.xo = from.xo; to.yo = from.yo; to.zo = from.zo;
        to.setYRot(from.getYRot()); to.setXRot(from.getXRot());
        to.yRotO = from.yRotO; to.xRotO = from.xRotO;
        to.setDeltaMovement(from.getDeltaMovement());
        to.setOnGround(from.onGround());
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setSprinting(from.isSprinting());
        to.getEntityData().assignValues(from.getEntityData());
        if (from instanceof LivingEntity f && to instanceof LivingEntity t) {
            t.setHealth(f.getHealth());
            t.yBodyRot = f.yBodyRot; t.yHeadRot = f.yHeadRot;
            for (EquipmentSlot slot : EquipmentSlot.values())
                if (!ItemStack.matches(f.getItemBySlot(slot), t.getItemBySlot(slot))) t.setItemSlot(slot, f.getItemBySlot(slot).copy());
        }
        if (from instanceof ThrowableItemProjectile f && to instanceof ThrowableItemProjectile t) {
            t.setItem(f.getItem().copy());
            t.setOwner(f.getOwner() == null ? null : to.level().getEntity(f.getOwner().getId())); // the owner id rides with the spawn
        }
    }

    /** One frame: the world pass (players and armor stands), the hand pass of the game renderer in first person, then the HUD. */
    public void frame() {
        LocalPlayer p = mc.player;
        float pt = PARTIAL_TICK;
        mc.gameRenderer.getMainCamera().setRotation(p.getViewYRot(pt), p.getViewXRot(pt));
        fov = mc.gameRenderer.getFov(mc.gameRenderer.getMainCamera(), pt, true); // the world view's projection
        mc.particleEngine.render(mc.gameRenderer.getMainCamera(), pt);
        PlayerRenderState ps = new PlayerRenderState();
        ps.x = p.getX(); ps.y = p.getY(); ps.z = p.getZ();
        ps.ageInTicks = p.tickCount + pt;
        ps.xRot = p.getViewXRot(pt);
        ps.walkAnimationPos = p.walkAnimation.position(pt);
        ps.walkAnimationSpeed = p.walkAnimation.speed(pt);
        ps.mainArm = p.getMainArm();
        ps.swingAnimation = p.getSwingAnimation(pt);
        FirstPersonHandsAndItemsRenderState hs = new FirstPersonHandsAndItemsRenderState();
        hs.mainHandItem = p.getMainHandItem();
        hs.offHandItem = p.getOffhandItem();
        hs.attackAnim = p.getCurrentSwing() != null && p.getCurrentSwing().hand() == InteractionHand.MAIN_HAND ? ps.swingAnimation : 0f;
        hs.xRot = ps.xRot;
        renderEntities(pt);
        hands.clear();
        if (mc.options.getCameraType().isFirstPerson()) {
            PoseStack view = new PoseStack(); // the hand pass is drawn in the camera's orientation
            view.mulPose(new Quaternionf(mc.gameRenderer.getMainCamera().rotation()));
            mc.gameRenderer.renderItemInHand(ps, hs, pt, view, hands, 0xF000F0);
        }
        gui = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        DeltaTracker delta = runsNormally -> pt;
        loader.renderHud(gui, delta);
        frames++; // frames counted over each real second give the fps
        if (System.nanoTime() - fpsSince >= 1_000_000_000L) { mc.fps = frames; frames = 0; fpsSince = System.nanoTime(); }
    }

    /** The world pass: each entity the game has a renderer for (not the local player in first person), extracted and submitted. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void renderEntities(float pt) {
        world.clear();
        boolean firstPerson = mc.options.getCameraType().isFirstPerson();
        Vec3 cam = mc.player.getEyePosition(pt);
        if (!firstPerson) cam = cam.subtract(mc.player.getViewVector(pt).scale(4.0));
        for (Entity e : List.copyOf(mc.level.getAllEntities())) {
            EntityRenderer r = mc.getEntityRenderDispatcher().getRenderer(e);
            if (r == null || e.isRemoved() || (e == mc.player && firstPerson)) continue;
            EntityRenderState state = r.createRenderState();
            r.extractRenderState(e, state, pt);
            PoseStack pose = new PoseStack();
            pose.translate(state.x - cam.x, state.y - cam.y, state.z - cam.z);
            r.submit(state, pose, world);
        }
    }

    /** Runs ticks at {@code tps} a second of real time, as /tick rate sets it (the mod's animation clock runs at tps/20); 0: back to back at 20. */
    public void tickRate(float tps) {
        tickNanos = tps > 0 ? (long) (1e9 / tps) : 0L;
        nextTickAt = System.nanoTime();
        level.tickRateManager().setTickRate(tps > 0 ? tps : 20f);
        sync();
    }

    // ---- input

    /** A key by its short name: the end of its mapping name ("attack" is key.attack, "reload" key.strikearsenal.reload). */
    public KeyMapping key(String name) {
        for (Map.Entry<String, KeyMapping> e : KeyMapping.ALL.entrySet())
            if (e.getKey().equals(name) || e.getKey().endsWith("." + name)) {
                KeyMapping k = e.getValue(); // the game's own keys, or a mod's registered with the loader
                if (k.getCategory().id().getNamespace().equals("minecraft") || loader.keys.contains(k)) return k;
                throw new IllegalStateException("key mapping " + e.getKey() + " was not registered with " + loader.name());
            }
        throw new IllegalArgumentException("no key mapping named " + name);
    }

    /** Another player's client sends a payload: through the loader's client send, received by the server as that player's. */
    public void sendAs(ServerPlayer from, CustomPacketPayload payload) {
        loader.sendFromClient(payload);
        for (CustomPacketPayload p : loader.deliverToServer(from)) { up.add(p); log.add("C->S " + name(from) + " " + shortText(p)); }
    }

    public void press(String key) { key(key).setDown(true); }
    public void release(String key) { key(key).setDown(false); }

    /** Moves the player on both sides at once, as a server teleport does (rotation kept). */
    public void teleport(double x, double y, double z) {
        for (Player p : List.of(player, mc.player)) {
            p.moveTo(x, y, z, p.getYRot(), p.getXRot());
            p.setOnGround(standing(p.level(), p));
        }
    }

    /** Sets the view on both sides at once: yaw (0 south, 90 west) and pitch (positive down), degrees. */
    public void look(float yRot, float xRot) {
        for (Player p : List.of(player, mc.player)) p.moveTo(p.getX(), p.getY(), p.getZ(), yRot, xRot);
    }

    /** Mouse movement in pixels, through the game's mouse handler. */
    public void turn(double dx, double dy) { mc.mouseHandler.turnPlayer(dx, dy); }

    // ---- world set-up (server side, synced at once)

    public void give(ItemStack stack) {
        if (!player.getInventory().add(stack)) throw new IllegalStateException("inventory full");
        sync();
    }

    /** Selects a hotbar slot on the client; the server hears it on the next tick. */
    public void select(int slot) { mc.player.getInventory().setSelectedSlot(slot); }

    public void setBlock(BlockPos pos, BlockState state) {
        level.setBlockAndUpdate(pos, state);
        sync();
    }

    public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.create(level);
        if (e == null) throw new IllegalArgumentException("cannot spawn " + BuiltInRegistries.ENTITY_TYPE.getKey(type));
        e.moveTo(x, y, z, 0f, 0f);
        e.setOnGround(standing(level, e));
        level.addFreshEntity(e);
        sync();
        return e;
    }

    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        ServerPlayer p = join(name, x, y, z);
        sync();
        return p;
    }

    /** A player leaves: the loader's logout event, then the server drops the player. */
    public void logout(ServerPlayer p) {
        loader.logout(p);
        server.getPlayerList().getPlayers().remove(p);
        p.discard();
    }

    // ---- what happened

    public List<String> drainLog() {
        collect();
        List<String> out = List.copyOf(log);
        log.clear();
        return out;
    }

    /** Moves what the levels and players recorded since the last call into the log. */
    private void collect() {
        for (ServerLevel.Sound s : fresh(level.sounds))
            log.add("sound " + s.sound().location() + " at " + vec(new Vec3(s.x(), s.y(), s.z())));
        for (ClientLevel.SoundCall s : fresh(mc.level.sounds))
            log.add("client sound " + s.sound().location() + " at " + vec(new Vec3(s.x(), s.y(), s.z())));
        particles("particles", fresh(level.sentParticles).stream().map(b -> (ParticleOptions) b.type()).toList());
        particles("client particles", fresh(mc.level.particles).stream().map(ClientLevel.ParticleCall::options).toList());
        for (ServerLevel.Damage d : fresh(level.damage))
            log.add(String.format(Locale.ROOT, "damage %s %.1f (%s%s), health %.1f", name(d.entity()), d.amount(),
                    d.source().getMsgId(), d.source().getEntity() == null ? "" : " by " + name(d.source().getEntity()), d.health()));
        for (ServerLevel.Death d : fresh(level.deaths)) log.add("death " + name(d.entity()) + " (" + d.source().getMsgId() + ")");
        for (ServerPlayer p : server.getPlayerList().getPlayers()) messages(p, p == player ? "" : " to " + name(p));
        messages(mc.player, " (client)");
        blocks();
        ItemStack held = mc.player.getMainHandItem();
        if (!ItemStack.matches(held, lastHeld)) {
            lastHeld = held.copy();
            log.add("held " + (held.isEmpty() ? "nothing" : held + (held.isDamageableItem()
                    ? " durability " + (held.getMaxDamage() - held.getDamageValue()) + "/" + held.getMaxDamage() : "")));
        }
    }

    private void messages(Player p, String who) {
        for (Player.SystemMessage m : fresh(p.systemMessages))
            log.add((m.overlay() ? "action bar" : "chat") + who + ": " + m.message().getString());
    }

    private void particles(String what, List<ParticleOptions> list) {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (ParticleOptions o : list) count.merge(String.valueOf(BuiltInRegistries.PARTICLE_TYPE.getKey(o.getType())), 1, Integer::sum);
        if (!count.isEmpty()) log.add(what + " " + count.toString().replace("=", " x").replaceAll("[{}]", ""));
    }

    /** Block changes grouped by the new state: one line per state. */
    private void blocks() {
        Map<BlockState, List<BlockPos>> byState = new LinkedHashMap<>();
        for (BlockPos pos : fresh(level.blockChanges).stream().distinct().toList())
            byState.computeIfAbsent(level.getBlockState(pos), s -> new ArrayList<>()).add(pos);
        byState.forEach((state, at) -> log.add("block " + state + (at.size() == 1 ? " at " + pos(at.get(0))
                : " x" + at.size() + " from " + pos(at.get(0)) + " to " + pos(at.get(at.size() - 1)))));
    }

    /** The part of {@code list} added since the last call with it (these lists only grow). */
    private <T> List<T> fresh(List<T> list) {
        int from = Math.min(read.getOrDefault(list, 0), list.size());
        read.put(list, list.size());
        return List.copyOf(list.subList(from, list.size()));
    }

    private static String name(Entity e) {
        if (e instanceof Player) return e.getName().getString();
        return BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()) + "#" + e.getId();
    }

    private static String shortText(Object o) {
        String s = o.toString();
        return s.length() <= 160 ? s : s.substring(0, 157) + "...";
    }

    private static String vec(Vec3 v) { return String.format(Locale.ROOT, "%.1f %.1f %.1f", v.x, v.y, v.z); }
    private static String pos(BlockPos p) { return p.getX() + " " + p.getY() + " " + p.getZ(); }
}

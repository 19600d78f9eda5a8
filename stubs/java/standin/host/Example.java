// Stand-in host: the example, a command-line session that starts the mod on a loader and plays commands.
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Usage: Example LOADER [FILE|-]. Commands, one a line ('#' starts a comment):
 * block X Y Z ID | fill X1 Y1 Z1 X2 Y2 Z2 ID | mob X Y Z | stand X Y Z | player NAME X Y Z |
 * give ITEM [COUNT] | slot N | creative on|off | tp X Y Z | look YAW PITCH | turn DX DY |
 * press KEY | release KEY | click KEY (attack, use, reload, inspect) | tick [N] | frame (prints FOV and HUD) | status
 * | rate TPS | camera first|third
 */
public final class Example {
    private final Game game;
    private int ticks;

    private Example(Game game) { this.game = game; }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) { System.err.println("usage: Example fabric|forge|neoforge [FILE|-]"); System.exit(2); }
        Loader loader = Loader.launch(args[0].toLowerCase(Locale.ROOT));
        Example session = new Example(new Game(loader));
        System.out.println("started the mod on " + loader.name());
        session.print();
        try (BufferedReader in = args.length < 2 || args[1].equals("-")
                ? new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                : Files.newBufferedReader(Path.of(args[1]), StandardCharsets.UTF_8)) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.replaceFirst("#.*", "").trim();
                if (line.isEmpty()) continue;
                System.out.println("> " + line);
                try {
                    session.run(line.split("\\s+"));
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                }
                session.print();
            }
        }
        System.exit(0);
    }

    private void run(String[] a) {
        switch (a[0]) {
            case "block" -> game.setBlock(pos(a, 1), block(a[4]).defaultBlockState());
            case "fill" -> {
                BlockPos from = pos(a, 1), to = pos(a, 4);
                for (int x = from.getX(); x <= to.getX(); x++)
                    for (int y = from.getY(); y <= to.getY(); y++)
                        for (int z = from.getZ(); z <= to.getZ(); z++) game.setBlock(new BlockPos(x, y, z), block(a[7]).defaultBlockState());
            }
            case "mob" -> game.spawn(EntityType.ZOMBIE, d(a[1]), d(a[2]), d(a[3]));
            case "stand" -> { // an armor stand, holding ITEM if given
                var stand = game.spawn(EntityType.ARMOR_STAND, d(a[1]), d(a[2]), d(a[3]));
                if (a.length > 4) { stand.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item(a[4]))); game.tick(); }
            }
            case "player" -> game.addPlayer(a[1], d(a[2]), d(a[3]), d(a[4]));
            case "give" -> game.give(new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "slot" -> game.select(Integer.parseInt(a[1]));
            case "creative" -> game.player.setCreative(a[1].equals("on"));
            case "tp" -> game.teleport(d(a[1]), d(a[2]), d(a[3]));
            case "look" -> game.look(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
            case "turn" -> game.turn(d(a[1]), d(a[2]));
            case "press" -> game.press(a[1]);
            case "release" -> game.release(a[1]);
            case "click" -> { game.press(a[1]); tick(1); game.release(a[1]); }
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "frame" -> { game.frame(); hud(); drawn(); }
            case "rate" -> game.tickRate(Float.parseFloat(a[1]));
            case "camera" -> game.mc.options.setCameraType(a[1].equals("third") ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
            case "status" -> status();
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
            ticks++;
            for (String line : game.drainLog()) System.out.println("  [t" + ticks + "] " + line);
        }
    }

    private void print() {
        for (String line : game.drainLog()) System.out.println("  " + line);
    }

    /** What the last frame showed: the camera FOV, then the HUD's draws (texts and textures by name, fills counted). */
    private void hud() {
        StringBuilder out = new StringBuilder(String.format(Locale.ROOT, "  fov %.1f, hud:", game.fov));
        int fills = 0;
        for (var e : game.gui.entries) {
            if (e.kind().equals("fill")) fills++;
            else out.append(' ').append(e.kind()).append(' ').append(e.kind().equals("text") ? "\"" + e.subject() + "\"" : e.subject());
        }
        System.out.println(out.append(" and ").append(fills).append(" fills"));
    }

    /** What the last frame drew: the hand pass's item models, arm parts and geometry; the world pass's posed right arms. */
    private void drawn() {
        StringBuilder out = new StringBuilder("  hands:");
        for (var e : game.hands) out.append(' ').append(e.kind().equals("item") ? e.subject() : e.kind());
        for (Submissions.Posed p : game.world.<Submissions.Posed>subjects("model"))
            out.append(String.format(Locale.ROOT, "%n  %s right arm %.2f %.2f %.2f rad", p.state().getClass().getSimpleName(),
                    p.rightArm().xRot, p.rightArm().yRot, p.rightArm().zRot));
        System.out.println(out);
    }

    private void status() {
        ItemStack held = game.player.getMainHandItem();
        System.out.println("  held " + held + (held.isDamageableItem() ? " ammo " + (held.getMaxDamage() - 1 - held.getDamageValue()) : ""));
        for (Entity e : game.level.getAllEntities()) {
            System.out.println("  entity #" + e.getId() + " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())
                    + String.format(Locale.ROOT, " at %.2f %.2f %.2f", e.getX(), e.getY(), e.getZ())
                    + (e instanceof LivingEntity le ? " health " + le.getHealth() : ""));
        }
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    private static double d(String s) { return Double.parseDouble(s); }

    private static Block block(String id) {
        Identifier key = Identifier.parse(id);
        if (!BuiltInRegistries.BLOCK.containsKey(key)) throw new IllegalArgumentException("no block " + id);
        return BuiltInRegistries.BLOCK.getValue(key);
    }

    private static Item item(String id) {
        Identifier key = id.contains(":") ? Identifier.parse(id) : Identifier.fromNamespaceAndPath("strikearsenal", id);
        if (!BuiltInRegistries.ITEM.containsKey(key)) throw new IllegalArgumentException("no item " + id);
        return BuiltInRegistries.ITEM.getValue(key);
    }
}

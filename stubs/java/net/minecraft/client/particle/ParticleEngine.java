// Stand-in for Minecraft's ParticleEngine: sprite sets from the particle definitions, the registered providers, the live particles it ticks.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ClasspathResources;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    /** Live particles, in the order they were made. */
    public final List<Particle> particles = new ArrayList<>();
    /** One drawn particle quad of the last frame: where, how big, which way it faces, its tint and light. */
    public record Quad(Particle particle, TextureAtlasSprite sprite, Vec3 pos, float size, Quaternionf rotation,
                       float r, float g, float b, float alpha, int light, SingleQuadParticle.Layer layer) {}
    public final List<Quad> quads = new ArrayList<>();
    private ClientLevel level;

    /** Resource load: each type's sprite set from assets/NS/particles/PATH.json, handed to its provider factory. */
    public void reload(Map<ParticleType<?>, Function<SpriteSet, ParticleProvider<?>>> factories) {
        providers.clear();
        factories.forEach((type, factory) -> providers.put(type, factory.apply(spriteSet(BuiltInRegistries.PARTICLE_TYPE.getKey(type)))));
    }

    private static SpriteSet spriteSet(Identifier type) {
        URL def = resource("assets/" + type.getNamespace() + "/particles/" + type.getPath() + ".json");
        if (def == null) throw new IllegalStateException("no particle definition for " + type);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        for (JsonElement t : JsonParser.parseString(ClasspathResources.read(def)).getAsJsonObject().getAsJsonArray("textures")) {
            Identifier tex = Identifier.parse(t.getAsString());
            if (resource("assets/" + tex.getNamespace() + "/textures/particle/" + tex.getPath() + ".png") == null)
                throw new IllegalStateException("particle " + type + ": missing texture " + tex);
            sprites.add(new TextureAtlasSprite(tex, 0, 1, 0, 1));
        }
        if (sprites.isEmpty()) throw new IllegalStateException("particle " + type + " has no textures");
        return new SpriteSet() {
            @Override public TextureAtlasSprite get(int age, int lifetime) {
                return sprites.get(Math.max(0, Math.min(sprites.size() - 1, age * (sprites.size() - 1) / Math.max(1, lifetime))));
            }
            @Override public TextureAtlasSprite get(RandomSource random) { return sprites.get(random.nextInt(sprites.size())); }
        };
    }

    private static URL resource(String path) { return ParticleEngine.class.getClassLoader().getResource(path); }

    /** A new level: the particles of the old one are gone. */
    public void setLevel(ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    /** Makes the particle through its type's provider; a type without one (the vanilla ones here) makes none. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.getType());
        if (provider == null || level == null) return null;
        Particle p = provider.createParticle(options, level, x, y, z, xd, yd, zd, level.getRandom());
        if (p != null) particles.add(p);
        return p;
    }

    /** A frame: each quad particle at its interpolated place, size and facing, rolled by its roll. */
    public void render(Camera camera, float pt) {
        quads.clear();
        for (Particle p : particles) {
            if (!(p instanceof SingleQuadParticle q)) continue;
            Quaternionf rot = new Quaternionf();
            q.getFacingCameraMode().setRotation(rot, camera, pt);
            float roll = Mth.lerp(pt, q.oRoll, q.roll);
            if (roll != 0) rot.rotateZ(roll);
            quads.add(new Quad(q, q.getSprite(), new Vec3(q.xo + pt * (q.x - q.xo), q.yo + pt * (q.y - q.yo), q.zo + pt * (q.z - q.zo)),
                    q.getQuadSize(pt), rot, q.rCol, q.gCol, q.bCol, q.alpha, q.getLightCoords(pt), q.getLayer()));
        }
    }

    /** Ticks every live particle and drops the ones that died. */
    public void tick() {
        for (Particle p : List.copyOf(particles)) p.tick();
        particles.removeIf(p -> !p.isAlive());
    }
}

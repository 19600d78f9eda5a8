// Stand-in for Minecraft's DamageType: a data-driven damage type, as in data/<ns>/damage_type/*.json (written for this mod's calls).
package net.minecraft.world.damagesource;

/** Fields mirror the JSON keys message_id, scaling, exhaustion, effects and death_message_type. */
public record DamageType(String msgId, String scaling, float exhaustion, String effects, String deathMessageType) {
    public DamageType(String msgId, float exhaustion) {
        this(msgId, "when_caused_by_living_non_player", exhaustion, "hurt", "default");
    }
}

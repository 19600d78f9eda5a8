// Stand-in for Forge's PacketDistributor: describes where a packet goes (written for this mod's calls).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>();
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    private PacketDistributor() {}

    public PacketTarget noArg() { return new PacketTarget(this, null); }

    public PacketTarget with(T arg) { return new PacketTarget(this, arg); }

    /** arg is the target player for PLAYER, null for SERVER. */
    public record PacketTarget(PacketDistributor<?> distributor, Object arg) {}
}

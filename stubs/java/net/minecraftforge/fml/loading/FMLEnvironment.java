// Stand-in for Forge's FMLEnvironment: the running dist, set by the host before mod construction (written for this mod's calls).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist dist = Dist.CLIENT;
}

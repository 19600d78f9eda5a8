/*
 * Tracks one hold-to-defuse session per player and finishes the defuse when the hold lasts long
 * enough. `use` must be called repeatedly while the player keeps using the block. Each call
 * extends or restarts the session in a static map keyed by UUID, shows a progress bar on the
 * action bar, and removes the block once the required ticks have passed.
 */
package com.veldatro.strikearsenal.server;

import com.veldatro.strikearsenal.block.PlantedC4Block;
import com.veldatro.strikearsenal.registry.SASounds;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;

public final class DefuseTracker {
	private DefuseTracker() {
	}

	private record Defuse(BlockPos pos, long start, long last) {
	}

	/**
	 * A player's entry stays here until that player's next call replaces it or the defuse
	 * completes.
	 */
	private static final Map<UUID, Defuse> ACTIVE = new HashMap<>();

	public static void use(ServerPlayer p, ServerLevel sl, BlockPos pos) {
		long now = sl.getGameTime();
		Defuse d = ACTIVE.get(p.getUUID());
		// A new session starts if there is none, the player switched to another block, or more
		// than 7 ticks passed since the last call, so short gaps between use packets do not reset
		// progress.
		if (d == null || !d.pos.equals(pos) || now - d.last > 7) {
			d = new Defuse(pos.immutable(), now, now);
			sl.playSound(null, pos, SASounds.C4_DEFUSE, SoundSource.BLOCKS, 1.0f, 1.0f);
		} else {
			// A second call within the same tick returns before storing anything, so it neither
			// advances the session nor resends the action bar.
			if (d.last == now)
				return;
			d = new Defuse(d.pos, d.start, now);
			// Within each 20-tick window this plays on up to the first 4 ticks, counted from the
			// session start.
			if ((now - d.start) % 20 < 4)
				sl.playSound(null, pos, SASounds.C4_DEFUSE, SoundSource.BLOCKS, 0.6f, 1.1f);
		}
		ACTIVE.put(p.getUUID(), d);

		// 100 ticks with a kit and 200 without, which is 5 s or 10 s at 20 ticks per second.
		int need = PlantedC4Block.hasKit(p) ? 100 : 200;
		long held = now - d.start;
		int bars = 20;
		// Example: with a kit and 50 ticks held, filled = 50 × 20 / 100 = 10 bars, and the time
		// shown is (100 − 50) / 20 = 2.5 s.
		int filled = (int) Math.min(bars, held * bars / need);
		StringBuilder bar = new StringBuilder();
		for (int i = 0; i < bars; i++)
			bar.append(i < filled ? '|' : '.');
		double sec = Math.max(0, (need - held) / 20.0);
		Messages.actionBar(p, Component.translatable("message.strikearsenal.c4.defusing")
			.withStyle(ChatFormatting.AQUA)
			.append(Component.literal(" [" + bar + "] " + String.format(Locale.ROOT, "%.1fs", sec))
				.withStyle(ChatFormatting.WHITE)));

		// The session entry is removed before the block is removed, so a later call starts a fresh
		// session.
		if (held >= need) {
			ACTIVE.remove(p.getUUID());
			sl.removeBlock(pos, false);
			sl.playSound(null, pos, SASounds.C4_DEFUSED, SoundSource.BLOCKS, 2.0f, 1.0f);
			Messages.broadcast(sl, Component.translatable("message.strikearsenal.c4.defused", p.getName())
				.withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
		}
	}
}

/*
 * Provides the mod entry point and the shared logger used by the hooks; startup only writes one
 * log line, and the work happens in the mixin hooks.
 */
package dev.brilarel;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BrilaRelMod implements ModInitializer {
    public static final String MOD_ID = "shared-life";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Shared Life loaded; mixin hooks active.");
    }
}

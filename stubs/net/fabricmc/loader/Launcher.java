// Stand-in for Fabric Loader (not shipped), the class a user starts: it applies the mixin configs
// of fabric.mod.json, then runs its main entrypoints and the server's console through a loader
// that defines the game's and the mod's classes from their transformed bytes.
package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;

import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        ClassLoader parent = Launcher.class.getClassLoader();
        JsonObject mod;
        try (Reader reader = new InputStreamReader(parent.getResourceAsStream("fabric.mod.json"))) {
            mod = new JsonParser().parse(reader).getAsJsonObject();
        }

        MixinBootstrap.init();
        // Each entry is read as a config name string; Fabric Loader also accepts objects with
        // config and environment keys, which getAsString rejects.
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClassLoader loader = new TransformingClassLoader(parent);
        // Only main entries that are class names run; Fabric Loader also runs server entrypoints
        // on a server and accepts adapter objects.
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
        }
        loader.loadClass("net.minecraft.server.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    private static final class TransformingClassLoader extends ClassLoader {
        TransformingClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("net.minecraft.") && !name.startsWith("dev.brilarel.")) {
                return super.loadClass(name, resolve);
            }
            synchronized (this.getClassLoadingLock(name)) {
                Class<?> loaded = this.findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes = StandInMixinService.transformer.transformClassBytes(name, name, StandInMixinService.readClass(name));
                    loaded = this.defineClass(name, bytes, 0, bytes.length);
                }
                return loaded;
            }
        }
    }
}

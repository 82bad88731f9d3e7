// Stand-in for Forge for this project: the mod loader (mods.toml, @Mod scan, construction, registration, setup events).
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ModLifecycleEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final List<ModLoadingContext> MODS = new ArrayList<>();
    private static boolean loaded;

    private ModLoader() {}

    /** Loads every mod on the classpath once per JVM; a second call does nothing. */
    public static synchronized void loadMods(Path gameDir) {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ModLoader.class.getClassLoader();
        try {
            for (URL modsToml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                loadModFile(modsToml, loader, gameDir.resolve("config"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Posts RegisterEvent for only these five registries, in this order, where Forge posts one
        // for every registry.
        for (ResourceKey<? extends Registry<?>> registry : List.of(Registries.BLOCK, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE,
                Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            postToMods(() -> new RegisterEvent(registry));
        }
        postToMods(FMLCommonSetupEvent::new);
        postToMods(FMLClientSetupEvent::new);
        postToMods(() -> new RegisterColorHandlersEvent.Block(Minecraft.m_91087_().getBlockColors()));
    }

    public static IEventBus modBus(String modId) {
        for (ModLoadingContext mod : MODS) {
            if (mod.modId().equals(modId)) return mod.modBus();
        }
        return null;
    }

    private static void loadModFile(URL modsToml, ClassLoader loader, Path configDir) throws IOException {
        List<Class<?>> annotated = new ArrayList<>();
        for (String name : scan(modsToml)) {
            try {
                annotated.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("Scanned class not loadable: " + name, e);
            }
        }
        List<Config> mods = new TomlParser().parse(modsToml).get("mods");
        for (Config entry : mods) {
            String modId = entry.get("modId");
            ModLoadingContext mod = new ModLoadingContext(modId, new EventBus(), configDir);
            MODS.add(mod);
            mod.run(() -> construct(modId, annotated));
        }
    }

    private static void construct(String modId, List<Class<?>> annotated) {
        Class<?> main = annotated.stream()
                .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod class for mod id " + modId));
        try {
            main.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException("Constructing " + main.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + main.getName(), e);
        }
        for (Class<?> c : annotated) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))
                    || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? ModLoadingContext.get().modBus() : MinecraftForge.EVENT_BUS;
            bus.register(c);
        }
    }

    private static void postToMods(Supplier<? extends Event> factory) {
        for (ModLoadingContext mod : MODS) {
            Event event = factory.get();
            mod.run(() -> {
                mod.modBus().post(event);
                if (event instanceof ModLifecycleEvent lifecycle) lifecycle.runEnqueuedWork();
            });
        }
    }

    /** Names of the classes in the mod file whose bytes name the @Mod or @Mod.EventBusSubscriber descriptor. */
    private static List<String> scan(URL modsToml) throws IOException {
        List<String> found = new ArrayList<>();
        if (modsToml.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) modsToml.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.getName().endsWith(".class")) continue;
                    try (InputStream in = jar.getInputStream(entry)) {
                        if (annotated(in.readAllBytes())) found.add(className(entry.getName()));
                    }
                }
            }
            return found;
        }
        Path root;
        try {
            root = Path.of(modsToml.toURI()).getParent().getParent();
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                if (annotated(Files.readAllBytes(file))) found.add(className(root.relativize(file).toString()));
            }
        }
        return found;
    }

    /**
     * Looks for the descriptor text anywhere in the raw class bytes, unlike Forge, which reads
     * annotations with a class-file parser.
     */
    private static boolean annotated(byte[] classFile) {
        String text = new String(classFile, StandardCharsets.ISO_8859_1);
        return text.contains(MOD) || text.contains(SUBSCRIBER);
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('\\', '/').replace('/', '.');
    }
}

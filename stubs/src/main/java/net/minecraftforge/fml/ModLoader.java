// Stand-in for Forge's mod loading: finds the @Mod classes on the class path, constructs them and fires the loading events.
package net.minecraftforge.fml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** The mod bus (one for all mods here); FMLJavaModLoadingContext answers it. */
    public static final IEventBus MOD_BUS = new EventBus();
    /** The dists loaded: the one-process game runs client and server. */
    public static final Set<Dist> DISTS = EnumSet.allOf(Dist.class);
    /** Default attributes of the mods' entity types, filled by EntityAttributeCreationEvent. */
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new HashMap<>();
    /** What the client mod-bus events collected: key mappings, entity renderers, player renderers by skin, HUD overlays. */
    public static final List<KeyMapping> KEYS = new ArrayList<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> RENDERERS = new HashMap<>();
    public static final Map<String, PlayerRenderer> SKINS = new HashMap<>();
    public static final List<NamedGuiOverlay> OVERLAYS = new ArrayList<>();
    /** The constructed @Mod instances. */
    public static final List<Object> MODS = new ArrayList<>();

    private static List<String> resources;
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private ModLoader() { }

    /** Loads every mod on the class path; the client-only mod-bus events follow when Dist.CLIENT is loaded. */
    public static void load() throws ReflectiveOperationException {
        Map<String, String> candidates = new TreeMap<>(); // class name -> annotation descriptors it mentions
        for (String name : resources()) {
            if (!name.endsWith(".class")) continue;
            try (InputStream in = open(name)) {
                note(name, in.readAllBytes(), candidates);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ClassLoader loader = ModLoader.class.getClassLoader();
        ForgeMod.register(MOD_BUS);
        List<Class<?>> subscribers = new ArrayList<>();
        for (Map.Entry<String, String> c : candidates.entrySet()) {
            if (!c.getValue().contains(MOD)) continue;
            Class<?> modClass = Class.forName(c.getKey(), false, loader);
            if (!modClass.isAnnotationPresent(Mod.class)) continue;
            MODS.add(modClass.getDeclaredConstructor().newInstance());
            // Subscribers are tied to a mod by package prefix, not by Forge's modid attribute
            // within the mod's own file. For a mod class a.b.M, the prefix is "a.b.", so
            // a.b.c.Events matches but a.bx.Events does not. A subscriber under two mods' packages
            // (a.b and a.b.c) is added once per mod, and so it is registered twice.
            String prefix = modClass.getPackageName() + ".";
            for (Map.Entry<String, String> s : candidates.entrySet()) {
                if (s.getKey().startsWith(prefix) && s.getValue().contains(SUBSCRIBER)) subscribers.add(Class.forName(s.getKey(), false, loader));
            }
        }
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || Arrays.stream(sub.value()).noneMatch(DISTS::contains)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(subscriber);
        }
        // Forge posts RegisterEvent once for each registry; here it is posted a single time for
        // all of them.
        MOD_BUS.post(new RegisterEvent());
        MOD_BUS.post(new RegisterCapabilitiesEvent());
        MOD_BUS.post(new EntityAttributeCreationEvent(ATTRIBUTES));
        ATTRIBUTES.forEach(AttributeSupplier::register);
        MOD_BUS.post(new FMLCommonSetupEvent());
        if (DISTS.contains(Dist.CLIENT)) {
            MOD_BUS.post(new FMLClientSetupEvent());
            MOD_BUS.post(new RegisterKeyMappingsEvent(KEYS));
            MOD_BUS.post(new EntityRenderersEvent.RegisterRenderers(RENDERERS));
            EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityRenderDispatcher(), new ItemInHandRenderer());
            SKINS.put("default", new PlayerRenderer(context, false));
            SKINS.put("slim", new PlayerRenderer(context, true));
            MOD_BUS.post(new EntityRenderersEvent.AddLayers(SKINS));
            // All mods share one bus, so every overlay listener runs once per mod: with three
            // mods, each listener gets three calls, one for each mod id. Forge posts the event
            // once to each mod's own bus.
            for (Object mod : MODS) MOD_BUS.post(new RegisterGuiOverlaysEvent(mod.getClass().getAnnotation(Mod.class).value(), OVERLAYS));
        }
    }

    /** The folders and jars that hold a META-INF/mods.toml, as Forge finds mods. */
    public static List<File> modRoots() {
        List<File> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("META-INF/mods.toml"))) {
                String path = url.getPath();
                if (url.getProtocol().equals("jar")) path = new URL(path.substring(0, path.indexOf("!/"))).getPath();
                File file = new File(URLDecoder.decode(path, StandardCharsets.UTF_8));
                roots.add(url.getProtocol().equals("jar") ? file : file.getParentFile().getParentFile());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return roots;
    }

    /** Every file name in the mods' folders and jars, as resource names; read once. */
    public static synchronized List<String> resources() {
        if (resources == null) {
            resources = new ArrayList<>();
            try {
                for (File root : modRoots()) {
                    if (root.isDirectory()) {
                        try (Stream<Path> files = Files.walk(root.toPath())) {
                            files.filter(Files::isRegularFile).forEach(f -> resources.add(root.toPath().relativize(f).toString().replace(File.separatorChar, '/')));
                        }
                    } else {
                        try (JarFile jar = new JarFile(root)) {
                            jar.stream().filter(e -> !e.isDirectory()).forEach(e -> resources.add(e.getName()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return resources;
    }

    /** Opens one of the mods' resources by name. */
    public static InputStream open(String name) throws IOException {
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        if (in == null) throw new FileNotFoundException(name);
        return in;
    }

    /** Keeps the classes whose constant pool mentions the Mod or EventBusSubscriber annotation. */
    private static void note(String path, byte[] bytes, Map<String, String> candidates) {
        // Forge reads annotations with a class-file parser; this instead searches the raw bytes as
        // text. ISO-8859-1 maps each byte to exactly one char, so the ASCII descriptor stays
        // intact. False hits are dropped later by the isAnnotationPresent check and the null check
        // on the subscriber annotation.
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        String found = (text.contains(MOD) ? MOD : "") + (text.contains(SUBSCRIBER) ? SUBSCRIBER : "");
        if (!found.isEmpty() && !path.endsWith("module-info.class")) {
            candidates.put(path.substring(0, path.length() - 6).replace('/', '.'), found);
        }
    }
}

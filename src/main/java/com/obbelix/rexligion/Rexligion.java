/*
 * Serves as the mod entry point. The constructor attaches four deferred registers and the common
 * config to the mod bus, and subscribes this instance plus ten gameplay listeners to the Forge
 * game bus. Common setup registers networking, then on the main thread uses reflection to make
 * altar block states a Cleric work site, widening the Cleric POI type's state set and the static
 * state-to-POI map. Client setup binds the altar menu to its screen and the altar block entity to
 * its renderer. Commands are added whenever RegisterCommandsEvent fires.
 */
package com.obbelix.rexligion;

import com.obbelix.rexligion.client.gui.AltarMenuScreen;
import com.obbelix.rexligion.client.render.AltarBlockEntityRenderer;
import com.obbelix.rexligion.command.RexligionCommand;
import com.obbelix.rexligion.guidebook.GuidebookListener;
import com.obbelix.rexligion.network.RexligionNetwork;
import com.obbelix.rexligion.religion.AltarGlowListener;
import com.obbelix.rexligion.religion.DeityEffectsListener;
import com.obbelix.rexligion.religion.EntitySacrificeListener;
import com.obbelix.rexligion.religion.HolyBookListener;
import com.obbelix.rexligion.religion.HolyWarListener;
import com.obbelix.rexligion.religion.ItemRestrictionListener;
import com.obbelix.rexligion.religion.NameFormatListener;
import com.obbelix.rexligion.religion.PeriodicScanListener;
import com.obbelix.rexligion.religion.SpiritualityEffectsListener;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rexligion mod entry point.
 */
@Mod(Rexligion.MOD_ID)
public class Rexligion {

    public static final String MOD_ID = "rexligion";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Deferred registers must reach the mod bus before registry events fire, which is why all of
     * them are attached here in the constructor.
     */
    public Rexligion() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);

        ModRegistry.register(modEventBus);
        ModCreativeTabs.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        // Registering this instance lets onRegisterCommands receive game-bus events; each listener
        // below is a single instance that lives for the whole session.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new ItemRestrictionListener());
        MinecraftForge.EVENT_BUS.register(new HolyWarListener());
        MinecraftForge.EVENT_BUS.register(new PeriodicScanListener());
        MinecraftForge.EVENT_BUS.register(new GuidebookListener());
        MinecraftForge.EVENT_BUS.register(new NameFormatListener());
        MinecraftForge.EVENT_BUS.register(new HolyBookListener());
        MinecraftForge.EVENT_BUS.register(new EntitySacrificeListener());
        MinecraftForge.EVENT_BUS.register(new DeityEffectsListener());
        MinecraftForge.EVENT_BUS.register(new SpiritualityEffectsListener());
        MinecraftForge.EVENT_BUS.register(new AltarGlowListener());

        // The COMMON type means the same config file is loaded on both client and server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, RexligionConfig.SPEC);
    }

    /**
     * Networking registers right away, while the POI patch is queued with enqueueWork so that it
     * runs on the main thread instead of in parallel mod setup.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        RexligionNetwork.register();
        event.enqueueWork(this::registerAltarAsClericPoi);
    }

    /**
     * Add altar as Cleric job site (acts like brewing stand).
     * Appends to existing states instead of overwriting — preserves valid Cleric POI blocks.
     */
    @SuppressWarnings("unchecked")
    private void registerAltarAsClericPoi() {
        try {
            ResourceKey<PoiType> clericKey = PoiTypes.f_218050_;
            // The POI type is looked up by the key's id; a null result stops the patch with a
            // warning.
            PoiType poiType = ForgeRegistries.POI_TYPES.getValue(clericKey.m_135782_());
            if (poiType == null) {
                LOGGER.warn("Cleric POI type not found — altar will not act as job site");
                return;
            }
            // Takes the first Set-typed field declared on PoiType as its matching-states set.
            Field matchingField = null;
            for (Field f : PoiType.class.getDeclaredFields()) {
                if (Set.class.isAssignableFrom(f.getType())) {
                    matchingField = f;
                    break;
                }
            }
            if (matchingField == null) {
                LOGGER.warn("Could not find matchingStates field on PoiType");
                return;
            }
            matchingField.setAccessible(true);
            Set<BlockState> existing = (Set<BlockState>) matchingField.get(poiType);
            // The current set is copied rather than changed in place; before holds the copy's size
            // so the log can count the new states.
            Set<BlockState> updated = new HashSet<>(existing);
            int before = updated.size();
            // The HashSet drops duplicates, so states that are already present add nothing.
            updated.addAll(ModRegistry.ALTAR.get().m_49965_().m_61056_());
            try {
                matchingField.set(poiType, updated);
            } catch (IllegalAccessException e) {
                // PoiType is a record, so its set is final and stays as it was; the state-to-POI
                // lookup below is still patched, and that lookup is what places job sites.
                updated = existing;
            }

            // Also map the altar states in the static state-to-POI lookup of PoiTypes
            Field typeByStateField = null;
            // Takes the first Map-typed field of PoiTypes as the lookup; if none exists, this step
            // is skipped without a warning.
            for (Field f : PoiTypes.class.getDeclaredFields()) {
                if (Map.class.isAssignableFrom(f.getType())) {
                    typeByStateField = f;
                    break;
                }
            }
            if (typeByStateField != null) {
                typeByStateField.setAccessible(true);
                // get(null) works because the field is static.
                Map<BlockState, Holder<PoiType>> typeByState = (Map<BlockState, Holder<PoiType>>) typeByStateField.get(null);
                var holder = ForgeRegistries.POI_TYPES.getHolder(clericKey.m_135782_()).orElse(null);
                if (holder != null && typeByState != null) {
                    // put replaces any earlier mapping, so an altar state claimed by another POI
                    // type now points to Cleric.
                    for (BlockState state : ModRegistry.ALTAR.get().m_49965_().m_61056_()) {
                        typeByState.put(state, holder);
                    }
                }
            }
            // For example, if the set write succeeds and the altar contributes 2 states that were
            // not there before, this logs "added 2 states".
            LOGGER.info("Altar registered as Cleric job site (added {} states). Brewing stands remain valid.", updated.size() - before);
        } catch (Exception e) {
            // Any reflection failure ends the patch here, so the set can be replaced while the map
            // stays unpatched.
            LOGGER.warn("Could not register altar as Cleric POI: {}", e.toString());
        }
    }

    private void clientSetup(final FMLClientSetupEvent event) {
        // FMLClientSetupEvent fires only on the client, and both bindings are queued onto the main
        // thread.
        event.enqueueWork(() -> {
            // For each opened menu of this type, the lambda builds a new AltarMenuScreen from the
            // menu, inventory and title.
            MenuScreens.m_96206_(ModMenuTypes.ALTAR_MENU.get(),
                (menu, inventory, title) -> new AltarMenuScreen(menu, inventory, title));
            BlockEntityRenderers.m_173590_(
                    ModBlockEntities.ALTAR.get(),
                    AltarBlockEntityRenderer::new);
        });
    }

    /**
     * Fires on the game bus each time the server rebuilds its command dispatcher, and
     * RexligionCommand attaches its commands to that dispatcher on every firing.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        RexligionCommand.register(event.getDispatcher());
    }
}

/*
 * Defines the fixed set of playable races as enum constants, each bundling a rarity tier, a list
 * of activatable abilities wired to handler methods, and a list of passive attribute modifier
 * entries. The modifier entries are built while the enum initializes, through mod, which parses
 * each UUID string. Each entry is turned into a live AttributeModifier on demand through
 * toModifier. Callers look up abilities by string id through getAbility and get player-facing text
 * through getInfoLines, which is written by hand and is not derived from the modifier lists. All
 * per-race state is set once by the constructor and held in final fields.
 */
package com.dranoto.mod.race;

import com.dranoto.mod.event.BerserkerHandler;
import com.dranoto.mod.event.BlazeHandler;
import com.dranoto.mod.event.DragonWingbeatHandler;
import com.dranoto.mod.event.GuardianDashHandler;
import com.dranoto.mod.event.OceanToxinMasteryHandler;
import com.dranoto.mod.event.ShulkerHandler;
import com.dranoto.mod.event.WitchStaffHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeMod;

/**
 * Every constant passes a tier, an ability list and a modifier list, and every modifier UUID in
 * the enum is distinct. Declaration order fixes ordinal() and the order of values(), so inserting
 * a constant in the middle shifts the ordinals of every constant after it.
 */
public enum Race {

    /**
     * Both lists are empty, so getAbility returns null for any id and no passive modifiers exist
     * for this race, yet getInfoLines still returns one line of text.
     */
    HUMANO(RaceTier.COMUN,
        List.of(),
        List.of()),

    /**
     * The ability's first number is 0 while its description says it is unlocked through three
     * masteries, the same pairing seen on dragon_aliento.
     */
    ZOMBIE(RaceTier.COMUN,
        List.of(
            new RaceAbility("zombie_berserker", "Modo berserker",
                "Transformación mutante de 90 segundos, desbloqueada por tres maestrías.",
                BerserkerHandler::activate, 0, 600)
        ),
        List.of(
            mod(Attributes.f_22284_, "d1111111-0000-0000-0000-000000000001", 2.0, AttributeModifier.Operation.ADDITION)
        )),

    ESQUELETO(RaceTier.POCO_COMUN,
        List.of(
            new RaceAbility("esqueleto_certero", "Tiro Certero",
                "Disparás una flecha cargada con toda tu fuerza, capaz de derribar a casi cualquier enemigo de un solo tiro. El impulso es tan grande que quedás totalmente inmóvil por 10 segundos mientras recuperás el equilibrio.",
                AbilityEffects::deadlyAim, 30, 30)
        ),
        List.of(
            mod(Attributes.f_22279_, "d1111111-0000-0000-0000-000000000002", 0.02, AttributeModifier.Operation.ADDITION)
        )),

    ARANA(RaceTier.POCO_COMUN,
        List.of(
            new RaceAbility("arana_tela", "Tela Pegajosa",
                "Lanzas una telaraña visible hasta 8 bloques que ralentiza a los enemigos durante 5 segundos al impactar.",
                AbilityEffects::webShot, 30, 10)
        ),
        List.of(
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-000000000003", -2.0, AttributeModifier.Operation.ADDITION)
        )),

    /**
     * The description states a mastery requirement, but nothing in this enum checks it; only the
     * handler reference and the two numbers are stored here.
     */
    AHOGADO(RaceTier.POCO_COMUN,
        List.of(
            new RaceAbility("ahogado_rayo", "Rayo del Guardián",
                "5 de daño por segundo durante 5 segundos, hasta tres objetivos. Requiere ambas maestrías marinas.",
                OceanToxinMasteryHandler::activateBeam, 30, 60)
        ),
        List.of(
            mod(Attributes.f_22279_, "d1111111-0000-0000-0000-000000000004", 0.01, AttributeModifier.Operation.ADDITION)
        )),

    /**
     * Three of the four abilities route to WitchStaffHandler.cast and pass a literal that repeats
     * the ability's own id. The id and the argument are separate strings, so renaming one leaves
     * the other unchanged and the two no longer match.
     */
    BRUJO(RaceTier.RARA, List.of(
        new RaceAbility("brujo_pocion", "Poción Arrojadiza",
            "Lanzas una poción maldita siguiendo la mira. Estalla al impactar y aplica daño, veneno, lentitud y debilidad a 2,5 bloques del impacto.",
            p -> WitchStaffHandler.cast(p, "brujo_pocion"), 30, 20),
        new RaceAbility("brujo_compartir", "Compartir Encantamientos",
            "Comparte efectos positivos de nivel II o superior con jugadores cercanos: un nivel menos y mitad de duración restante.",
            WitchEffectSharing::activate, 30, 60),
        new RaceAbility("brujo_circulo", "Círculo del Caldero",
            "Un círculo de 3 bloques concede Regeneración I durante 7 s a su creador y a seres vinculados por efectos compartidos; debilita y marea a los demás. Requiere el bastón.",
            p -> WitchStaffHandler.cast(p, "brujo_circulo"), 30, 60),
        new RaceAbility("brujo_embrujo", "Embrujo",
            "Sujeta al objetivo durante 3 s de concentración; 50% de éxito para paralizarlo otros 5 s. Si resiste, sufres Náuseas y Ceguera durante 2 s. Recarga: 30 s. Requiere el bastón.",
            p -> WitchStaffHandler.cast(p, "brujo_embrujo"), 30, 30)
        ),
        List.of(
            mod(Attributes.f_22281_, "d1111111-0000-0000-0000-00000000000c", -1.5, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-000000000021", -4.0, AttributeModifier.Operation.ADDITION)
        )),

    SLIME(RaceTier.RARA,
        List.of(
            new RaceAbility("slime_absorcion", "Super Rebote y Propulsión",
                "Agáchate para comprimirte; al soltarte saltas hacia delante y empujas a los enemigos al aterrizar.",
                AbilityEffects::slimeLaunch, 30, 60)
        ),
        List.of(mod(Attributes.f_22281_, "d1111111-0000-0000-0000-000000000005", -0.7, AttributeModifier.Operation.ADDITION))
    ),

    CREEPER(RaceTier.RARA,
        List.of(
            new RaceAbility("creeper_explosion", "Fusible Mantenido",
                "Mantén pulsada la tecla para cargar hasta 3 segundos; suéltala para detonar. Consume la mitad de tu vida actual.",
                AbilityEffects::creeperExplosion, 30, 10)
        ),
        List.of(mod(Attributes.f_22276_, "d1111111-0000-0000-0000-000000000006", -4.0, AttributeModifier.Operation.ADDITION))
    ),

    VINDICATOR(RaceTier.EPICA,
        List.of(
            new RaceAbility("vindicator_furia", "Furia del Hacha",
                "Entrás en un frenesí de combate: tu hacha golpea mas fuerte y mas rápido durante 10 segundos.",
                AbilityEffects::axeRage, 30, 40)
        ),
        List.of(
            mod(Attributes.f_22281_, "d1111111-0000-0000-0000-000000000009", 1.5, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-00000000000a", -3.0, AttributeModifier.Operation.ADDITION)
        )
    ),

    /**
     * getAbilities returns this race's abilities in declaration order, so "evocador_zombies" comes
     * before "evocador_ola".
     */
    EVOCADOR(RaceTier.EPICA,
        List.of(
            new RaceAbility("evocador_zombies", "Invocar Zombies",
                "Invocas tres zombis y tres vex aliados: te siguen y combaten a tu lado durante 60 segundos.",
                AbilityEffects::summonAllyZombies, 30, 60),
            new RaceAbility("evocador_ola", "Ola de Espinas",
                "Invocás cuatro pares de colmillos: 8 puntos de daño por mordida. Si una ola golpea a dos enemigos distintos, no tiene recarga; con uno o ninguno, recarga normal de 10 s.",
                AbilityEffects::spikeWave, 30, 10)
        ),
        List.of(
            mod(Attributes.f_22284_, "d1111111-0000-0000-0000-00000000000b", -2.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22279_, "d1111111-0000-0000-0000-000000000013", 0.02, AttributeModifier.Operation.ADDITION)
        )
    ),

    /**
     * The modifier list is empty, so the passives listed for BLAZE in getInfoLines come from
     * nowhere in this enum, unlike races whose text sits next to real modifier entries.
     */
    BLAZE(RaceTier.EPICA, List.of(
        new RaceAbility("blaze_rafaga", "Ráfaga Trinuclear",
            "Dispara tres bolas de fuego sin consumir calor. Requiere 10% de calor; recarga de 30 segundos.",
            BlazeHandler::burst, 30, 30),
        new RaceAbility("blaze_escudo", "Varas Giratorias",
            "Escudo de 10 segundos: desvía flechas, quema enemigos cercanos y tiene 25% de probabilidad de bloquear golpes sacrificando una vara.",
            BlazeHandler::shield, 30, 40)
        ), List.of()),

    /**
     * These two UUIDs start with the c2222222 prefix instead of the d1111111 prefix the other
     * races use, and they are still unique in the enum. The second entry uses MULTIPLY_TOTAL,
     * which scales the attribute's total by (1 + value): a total of 0.10 becomes 0.10 × (1 − 0.2)
     * = 0.08. ADDITION entries add their value before any multiplier is applied.
     */
    SHULKER(RaceTier.RARA,
        List.of(
            new RaceAbility("shulker_bullet", "Disparo de Levitación",
                "Proyectil guiado usable dentro o fuera del caparazón: Levitación I durante 5 segundos. Recarga de 20 segundos.",
                ShulkerHandler::shoot, 30, 20)
        ),
        List.of(
            mod(Attributes.f_22278_, "c2222222-0000-0000-0000-000000000003", 0.8, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22279_, "c2222222-0000-0000-0000-000000000004", -0.2,  AttributeModifier.Operation.MULTIPLY_TOTAL)
        )
    ),

    /**
     * GOLEM carries five modifiers, the most of any race, and two abilities. One of them, protect,
     * comes from GuardianDashHandler, the same class WITHER uses for its dash. The MULTIPLY_TOTAL
     * entry of −0.1 multiplies its attribute's total by 0.9, so 4.0 becomes 3.6.
     */
    GOLEM(RaceTier.EPICA,
        List.of(
            new RaceAbility("golem_puno", "Puño de Hierro",
                "Fuerza I y Resistencia III durante 9 segundos. Recarga de 50 segundos al terminar el efecto.",
                AbilityEffects::ironFist, 30, 50),
            new RaceAbility("golem_guardian", "Guardián del Poblado",
                "Protege a un jugador o aldeano durante 60 segundos: transfiere 30% del daño a tu vida dentro de 12 bloques.",
                GuardianDashHandler::protect, 30, 60)
        ),
        List.of(
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-000000000025", 20.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22284_, "d1111111-0000-0000-0000-000000000014", 14.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22278_, "d1111111-0000-0000-0000-000000000007", 0.9, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22283_, "d1111111-0000-0000-0000-000000000035", -0.1, AttributeModifier.Operation.MULTIPLY_TOTAL),
            mod(Attributes.f_22279_, "d1111111-0000-0000-0000-000000000008", -0.07, AttributeModifier.Operation.ADDITION)
        )
    ),

    /**
     * ForgeMod.BLOCK_REACH.get() and ForgeMod.ENTITY_REACH.get() run when this enum is first
     * initialized. A Forge RegistryObject's get() fails if the entry is not registered yet, so
     * Race must not be loaded before Forge's attributes are registered, or class initialization
     * fails.
     */
    ENDERMAN(RaceTier.EPICA,
        List.of(
            new RaceAbility("enderman_teleport", "Teletransporte",
                "Te disolvés en partículas oscuras y reaparecés 12 bloques mas adelante, en la dirección exacta hacia donde estés mirando.",
                AbilityEffects::enderTeleport, 30, 12)
        ),
        List.of(
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-00000000000d", -2.0, AttributeModifier.Operation.ADDITION),
            mod(ForgeMod.BLOCK_REACH.get(), "d1111111-0000-0000-0000-000000000015", 1.5, AttributeModifier.Operation.ADDITION),
            mod(ForgeMod.ENTITY_REACH.get(), "d1111111-0000-0000-0000-000000000016", 1.5, AttributeModifier.Operation.ADDITION)
        )
    ),

    /**
     * Three abilities are listed. The dash handler is GuardianDashHandler::startDash, a different
     * method of the class that also supplies GOLEM's protect ability.
     */
    WITHER(RaceTier.LEGENDARIA,
        List.of(
            new RaceAbility("wither_calavera", "Calavera del Wither",
                "Escupís una calavera explosiva como munición limitada: tenés 3 disparos casi seguidos, y al gastarlos todos necesitás 10 segundos para recargar.",
                AbilityEffects::witherSkull, 30, 10),
            new RaceAbility("wither_absorcion", "Absorción Wither",
                "Envolvés tu cuerpo en una armadura de energía que te da 2 filas extra de corazones de absorción durante 14 segundos. Al agotarse, toda esa energía libera una explosión a tu alrededor.",
                AbilityEffects::witherAbsorption, 30, 50),
            new RaceAbility("wither_dash", "Embestida Marchita",
                "Pulsa V para avanzar hasta 5 bloques, dañar y empujar a los objetivos cercanos. Durante el dash reducís un 40% los golpes y explosiones. Recarga: 20 s al terminar.",
                GuardianDashHandler::startDash, 30, 20)
        ),
        List.of(
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-00000000000e", 4.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22284_, "d1111111-0000-0000-0000-000000000028", 2.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22285_, "d1111111-0000-0000-0000-00000000001a", 4.0, AttributeModifier.Operation.ADDITION)
        )
    ),

    /**
     * Where a description states a recharge, it matches the ability's last number. Here aleteo
     * says 25 s and passes 25, aliento says 75 seconds and passes 75, and other races follow the
     * same rule: Embrujo 30, Ráfaga 30, Disparo 20, Puño 50, Embestida 20. Aleteo's "Desbloqueo:
     * 30 XP" likewise matches its first number, 30. Editing a number without its text makes the
     * two disagree.
     */
    DRAGON(RaceTier.LEGENDARIA,
        List.of(
            new RaceAbility("dragon_vuelo", "Vuelo",
                "Volás durante 10 segundos; al completar las tres maestrías del Dragón, el vuelo comprado se vuelve ilimitado.",
                AbilityEffects::dragonFlight, 30, 40),
            new RaceAbility("dragon_aliento", "Aliento Ácido",
                "Lanzas una bola de aliento de dragón que deja una nube dañina durante 15 segundos y aplica Lentitud X durante 2 segundos. Se obtiene al completar las tres maestrías del Dragón. Recarga: 75 segundos.",
                AbilityEffects::dragonBreath, 0, 75),
            new RaceAbility("dragon_cristal", "Regeneración Cristalina",
                "Tu cuerpo se regenera a una velocidad brutal durante 10 segundos, pero ese poder tiene un precio: al terminar, perdés 11 corazones de golpe, o solo 5 si completaste las tres maestrías del Dragón.",
                AbilityEffects::dragonRegenCrystal, 60, 40),
            new RaceAbility("dragon_aleteo", "Batir de Alas",
                "Un aleteo frontal: 6 puntos de daño, empuje y desvío de proyectiles a 6 bloques. Desbloqueo: 30 XP. Recarga: 25 s.",
                DragonWingbeatHandler::activate, 30, 25)
        ),
        List.of(
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-00000000000f", 20.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22278_, "d1111111-0000-0000-0000-000000000017", 0.3, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22279_, "d1111111-0000-0000-0000-000000000010", -0.02, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22284_, "d1111111-0000-0000-0000-000000000029", 2.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22285_, "d1111111-0000-0000-0000-00000000001b", 4.0, AttributeModifier.Operation.ADDITION)
        )
    ),

    /**
     * The sonic ability passes 60 as its first number, a value only dragon_cristal shares. Most
     * abilities pass 30.
     */
    WARDEN(RaceTier.LEGENDARIA,
        List.of(
            new RaceAbility("warden_rugido", "Rugido Sónico",
                "Rugís con la fuerza sónica del Warden: un estruendo que viaja en línea recta, atraviesa obstáculos, daña y empuja con fuerza todo lo que encuentre.",
                AbilityEffects::sonicBoom, 60, 25)
        ),
        List.of(
            mod(Attributes.f_22281_, "d1111111-0000-0000-0000-000000000011", 5.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22284_, "d1111111-0000-0000-0000-000000000018", 5.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22278_, "d1111111-0000-0000-0000-000000000012", 0.5, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22276_, "d1111111-0000-0000-0000-000000000019", 20.0, AttributeModifier.Operation.ADDITION),
            mod(Attributes.f_22285_, "d1111111-0000-0000-0000-00000000001c", 4.0, AttributeModifier.Operation.ADDITION)
        )
    );

    /**
     * Set once by the constructor, so each constant's tier never changes at runtime.
     */
    private final RaceTier tier;
    /**
     * Holds the list exactly as passed. Every constant passes List.of, so the list is unmodifiable
     * and getAbilities can hand it out directly.
     */
    private final List<RaceAbility> abilities;
    /**
     * Holds plain entries rather than AttributeModifier objects. Live modifiers are built only
     * when toModifier is called.
     */
    private final List<AttributeModifierEntry> attributeModifiers;

    /**
     * Stores the given lists by reference without copying them. An enum constructor is implicitly
     * private, so only the constants above ever reach it.
     */
    Race(RaceTier tier, List<RaceAbility> abilities, List<AttributeModifierEntry> attributeModifiers) {
        this.tier = tier;
        this.abilities = abilities;
        this.attributeModifiers = attributeModifiers;
    }

    public RaceTier getTier() {
        return tier;
    }

    /**
     * Returns the stored unmodifiable list. Callers that try to add or remove abilities get an
     * UnsupportedOperationException from List.of's implementation.
     */
    public List<RaceAbility> getAbilities() {
        return abilities;
    }

    /**
     * An empty list, as for HUMANO and BLAZE, means the race applies no passive modifiers.
     */
    public List<AttributeModifierEntry> getAttributeModifiers() {
        return attributeModifiers;
    }

    /**
     * Searches only this race's list from the start and returns the first ability whose id equals
     * the argument. An id that belongs to another race, or any id asked of HUMANO, yields null, so
     * callers must check for null before using the result. Within each race in this enum the
     * ability ids are distinct, so "first" never hides a second match.
     */
    public RaceAbility getAbility(String id) {
        return abilities.stream().filter(a -> a.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * Returns fixed description text, written separately from the modifier and ability data, so
     * changing a modifier value does not update these lines. Most lines begin with "+" for an
     * advantage, "-" for a drawback, and "~" for the mixed potion line of WITHER; HUMANO's single
     * line has no prefix.
     */
    public List<String> getInfoLines() {
        // The switch expression has no default branch, so the compiler requires a case for every
        // constant: adding a race to the enum without adding its text here stops the build.
        return switch (this) {
            case HUMANO -> List.of(
                "Sin ventajas iniciales. Desarrolla sus fortalezas completando maestrías."
            );
            case ZOMBIE -> List.of(
                "+ Armadura extra (mayor defensa pasiva)",
                "+ 20% más de daño de ataque usando una pala",
                "+ Casco puesto = no te quemás (gasta durabilidad)",
                "- Se prende fuego de día sin casco"
            );
            case ESQUELETO -> List.of(
                "+ Algo más de velocidad de movimiento",
                "+ Casco puesto = no te quemás (gasta durabilidad)",
                "- Se prende fuego de día sin casco"
            );
            case ARANA -> List.of(
                "+ Trepás paredes automáticamente al tocarlas (agacharte detiene la subida)",
                "+ 10% más de daño y 10% más de velocidad de noche",
                "- 2 corazones menos de vida máxima",
                "- No puedes usar pantalones ni botas normales; usa armadura especial de abdomen",
                "- Ocasionalmente haces un 10% menos de daño cuerpo a cuerpo durante el día"
            );
            case AHOGADO -> List.of(
                "+ Más agilidad para nadar y 10% más de daño mientras estás en el agua",
                "+ Algo más de velocidad y respiración infinita en el agua",
                "+ El tridente siempre vuelve a tus manos y hace 20% más de daño",
                "+ Mejor visión y minás más rápido bajo el agua",
                "- Fuera del agua y la lluvia, ocasionalmente haces un 10% menos de daño cuerpo a cuerpo"
            );
            case BRUJO -> List.of(
                "+ Te curás con el tiempo si hay un gato cerca",
                "+ Corazones extra mientras tenés una poción activa",
                "- Menos daño de ataque cuerpo a cuerpo",
                "- Perdés fuerza si usás hierro encima o en la mano"
            );
            case SLIME -> List.of(
                "+ Sin daño de caída",
                "+ Salta muchísimo más alto",
                "+ Si morirías, te encogés a 4 corazones en vez de morir",
                "- Menos daño de ataque",
                "- Te movés mucho más lento en el agua"
            );
            case CREEPER -> List.of(
                "+ A veces parpadeás como un creeper antes de explotar (solo visual)",
                "+ Comer pólvora cura y da comida (acumulable)",
                "+ Los enemigos te detectan menos",
                "+ Explosión final al morir",
                "- 4 corazones menos de vida máxima",
                "- Perdés fuerza si hay un gato cerca"
            );
            case VINDICATOR -> List.of(
                "+ Mayor daño de ataque base",
                "+ Con 60 esmeraldas: recibes un 20% menos de daño cuerpo a cuerpo",
                "- 3 corazones menos de vida máxima"
            );
            case EVOCADOR -> List.of(
                "+ Más velocidad de movimiento",
                "+ 10% más de daño y corazones extra si llevás un tótem encima",
                "- Menos armadura"
            );
            case SHULKER -> List.of(
                "+ 10 de armadura natural; reforzada completa: 20 de armadura y 12 de dureza",
                "+ Inmune a caídas y 80% de resistencia al empuje",
                "+ Shift: caparazón inmóvil, refleja flechas y permite Disparo de Levitación",
                "+ Cerrado repara 1 de durabilidad por segundo en cada parte",
                "- 20% más lento; agua y lluvia ralentizan un 30% adicional",
                "- Solo cascos y botas equipables; cerrado no puedes usar objetos ni atacar cuerpo a cuerpo y consumes más hambre"
            );
            case BLAZE -> List.of(
                "+ Inmune al fuego, lava, fuego de almas y magma; lava cura 1 punto cada 2 s",
                "+ Mantener V permite elevarse y planear; coste único de 10% de calor por despegue",
                "+ 12 varas orbitantes; recuperan 1 minuto después de perderse",
                "+ Al 100%: velocidad +50%, regeneración natural +40%, recarga de ataque máxima de 0,8 s (conserva armas más rápidas), explosión de fuego y disparos rápidos",
                "- Agua y lluvia: 8 de daño por segundo; bolas de nieve y frascos de agua: 6",
                "- Frío: -15% de velocidad y más hambre; sin calor no disparas ni te protegen las varas",
                "- Luz real de nivel 12 delata tu posición"
            );
            case GOLEM -> List.of(
                "+ 20 corazones de vida máxima base",
                "+ Impacto de Hierro: cae al menos 4 bloques manteniendo agacharse para golpear y empujar a 3 bloques",
                "+ Reducción pasiva del 25% de daño físico",
                "+ 14 puntos de armadura natural",
                "+ Resistencia a empuje",
                "+ Confianza de aldeanos con una amapola",
                "+ Resistencia I con armadura de hierro completa",
                "- Te movés más lento",
                "- Ataques 10% más lentos con cualquier arma",
                "- Te hundís en el agua"
            );
            case ENDERMAN -> List.of(
                "+ Sin daño de caída",
                "+ Más alcance para minar y golpear",
                "+ Inmune a flechas",
                "- 2 corazones menos de vida máxima",
                "- Daño constante en agua; lluvia salvo con casco de diamante o netherite"
            );
            case WITHER -> List.of(
                "+ 2 puntos de armadura natural y 10% menos daño físico y de explosiones",
                "+ A veces aparece una carga eléctrica alrededor de tu cuerpo (solo visual)",
                "+ 2 corazones extra de vida máxima y más dureza natural",
                "+ Inmune al efecto Wither, al fuego, la lava y el veneno",
                "+ Toque marchito: 25% de probabilidad de aplicar Wither I por 2 segundos al atacante",
                "+ A media vida: Resistencia II e inmunidad a flechas",
                "~ Pociones invertidas (las dañinas te curan, las de cura te dañan)",
                "- Golems y lobos te atacan; los aldeanos no te quieren comerciar"
            );
            case DRAGON -> List.of(
                "+ 2 puntos de armadura natural y 10% menos daño físico y de explosiones",
                "+ Alas de dragón en la espalda (aletean durante el vuelo)",
                "+ 10 corazones extra de vida máxima y más dureza natural",
                "+ Sin daño de caída",
                "+ Resistencia a empuje",
                "- Te movés algo más lento"
            );
            case WARDEN -> List.of(
                "+ Mucho más daño de ataque y más dureza natural",
                "+ 10 corazones extra de vida máxima",
                "+ Resistencia a empuje",
                "+ 20% menos daño físico y de explosiones; al 100% de ira: 40%",
                "+ Ecolocalización pasiva: solo entidades que hacen ruido, 30 bloques, 15 segundos",
                "+ Al matar recuperás 1 corazón y generás sculk",
                "+ 50% de velocidad al caminar sobre sculk",
                "- Ceguera al azar de vez en cuando"
            );
        };
    }

    /**
     * Pairs an attribute with a fixed UUID, an amount and an operation. As a record it gets equals
     * and hashCode over all four components, so two entries compare equal only when every field
     * matches.
     */
    public record AttributeModifierEntry(Attribute attribute, UUID id, double value, AttributeModifier.Operation operation) {
        /**
         * Builds a new modifier on every call. All of them share the name "dranoto_passive", so
         * only the UUID tells them apart.
         */
        public AttributeModifier toModifier() {
            return new AttributeModifier(id, "dranoto_passive", value, operation);
        }
    }

    /**
     * Runs only while the enum constants are being created. UUID.fromString throws
     * IllegalArgumentException on a malformed string, and since this happens during static
     * initialization, one bad UUID makes the whole Race class fail to load. The fixed UUIDs keep
     * each race's modifiers identifiable by the same id every time toModifier is called.
     */
    private static AttributeModifierEntry mod(Attribute attribute, String uuid, double value, AttributeModifier.Operation op) {
        // Converts the string to a UUID once here, so toModifier reuses the parsed value instead
        // of parsing on every call.
        return new AttributeModifierEntry(attribute, UUID.fromString(uuid), value, op);
    }
}

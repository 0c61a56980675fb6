/*
 * Reads compiled classes as ASM trees to check how the mixins are wired, without applying them.
 * The mixin list comes from dranoto.mixins.json through mixins(), and read() loads each named
 * class from the test classpath. The first test gathers every method call made by the mixins, plus
 * the calls made one level deeper inside the event package, and requires each HOOKS entry among
 * them. The second test matches each injector annotation's method references and @At targets to
 * real members and compares the handler's parameter types with what those members take.
 */
package com.dranoto.mod.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * The mixins cannot be applied on the stand-in, so their bytecode is read instead: every hook is called
 * from a mixin listed in dranoto.mixins.json, and every injection names a member its target has.
 */
class MixinWiringTest {
    /**
     * Entries are Owner.method relative to com/dranoto/mod/event/, so
     * "HumanFurnaceHooks.beforeTick" is looked up as
     * "com/dranoto/mod/event/HumanFurnaceHooks.beforeTick"; the descriptor is not part of the key,
     * so any overload counts.
     */
    private static final String[] HOOKS = {"HumanEnchantmentHooks.bind", "HumanEnchantmentHooks.beginRefresh",
        "HumanEnchantmentHooks.discount", "HumanEnchantmentHooks.power", "HumanEnchantmentHooks.unbind",
        "HumanEquipmentHooks.bindResult", "HumanEquipmentHooks.result", "HumanEquipmentHooks.crafted",
        "HumanEquipmentHooks.maxDamage", "HumanEquipmentHooks.wearAmount", "HumanEquipmentHooks.mending",
        "HumanEquipmentHooks.fortune", "HumanFurnaceHooks.beforeTick", "HumanFurnaceHooks.afterTick",
        "HumanMasteryHandler.craftedBy", "HumanMasteryHandler.enchanted", "SpiderWebHooks.dynamicProperties",
        "SpiderWebHooks.collision", "GolemMovementHandler.airSpeed"};
    /**
     * Simple names, compared with the annotation descriptor after its package is stripped; other
     * annotations on a handler are ignored.
     */
    private static final Set<String> INJECTORS = Set.of("Inject", "ModifyVariable", "Redirect", "ModifyArg");

    private static ClassNode read(String internalName) throws IOException {
        // The argument is an internal name with slashes, so "a/b/C" loads "/a/b/C.class"; a
        // missing resource fails with that name as the message rather than a null stream error.
        try (InputStream in = MixinWiringTest.class.getResourceAsStream("/" + internalName + ".class")) {
            assertTrue(in != null, internalName);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, 0);
            return node;
        }
    }

    /**
     * The config must declare compatibility level JAVA_17, and each "mixins" entry is joined to
     * "package" and turned into an internal name, e.g. package "a.b" with entry "C" gives "a/b/C".
     */
    private static List<ClassNode> mixins() throws IOException {
        JsonObject config;
        try (InputStream in = MixinWiringTest.class.getResourceAsStream("/dranoto.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        assertEquals("JAVA_17", config.get("compatibilityLevel").getAsString());
        List<ClassNode> mixins = new ArrayList<>();
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            mixins.add(read((config.get("package").getAsString() + "." + name.getAsString()).replace('.', '/')));
        }
        return mixins;
    }

    /**
     * ASM leaves either annotation list null when a member has none, so both are merged
     * null-tolerantly into one fresh list.
     */
    private static List<AnnotationNode> annotations(List<AnnotationNode> visible, List<AnnotationNode> invisible) {
        List<AnnotationNode> all = new ArrayList<>();
        if (visible != null) all.addAll(visible);
        if (invisible != null) all.addAll(invisible);
        return all;
    }

    /**
     * AnnotationNode.values alternates name and value, so the loop steps by two and returns the
     * entry after a matching name, or null when the key is absent or values is null.
     */
    private static Object value(AnnotationNode annotation, String key) {
        for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
            if (annotation.values.get(i).equals(key)) return annotation.values.get(i + 1);
        }
        return null;
    }

    /**
     * ASM stores array-valued annotation members as a List; this lets a single value, an array or
     * an absent key all be iterated the same way.
     */
    private static List<?> list(Object value) {
        return value == null ? List.of() : value instanceof List<?> l ? l : List.of(value);
    }

    /**
     * Keys are owner internal name plus "." plus method name, with no descriptor, matching the
     * form HOOKS entries take after prefixing.
     */
    private static void calls(MethodNode method, Set<String> into) {
        for (AbstractInsnNode insn : method.instructions) {
            if (insn instanceof MethodInsnNode call) into.add(call.owner + "." + call.name);
        }
    }

    @Test
    void everyHookIsCalledByAMixinOrByWhatAMixinCalls() throws IOException {
        Set<String> called = new HashSet<>();
        for (ClassNode mixin : mixins()) for (MethodNode method : mixin.methods) calls(method, called);
        // Iterating over a copy lets calls() add to the set during the loop, and it also limits
        // the search to one level: calls found inside these event methods are recorded but not
        // expanded further.
        for (String call : Set.copyOf(called)) {
            if (!call.startsWith("com/dranoto/mod/event/")) continue;
            // Owners use slashes, never dots, so splitting on the dot always yields exactly owner
            // and method name; every overload with that name is scanned.
            String[] ownerAndName = call.split("\\.");
            for (MethodNode method : read(ownerAndName[0]).methods) if (method.name.equals(ownerAndName[1])) calls(method, called);
        }
        for (String hook : HOOKS) assertTrue(called.contains("com/dranoto/mod/event/" + hook), hook);
    }

    @Test
    void everyInjectionNamesAMemberOfItsTargetAndTakesThatMembersArguments() throws IOException {
        for (ClassNode mixin : mixins()) {
            // orElseThrow fails the test for any listed mixin without a @Mixin annotation.
            AnnotationNode mixinAnnotation = annotations(mixin.visibleAnnotations, mixin.invisibleAnnotations).stream()
                    .filter(a -> a.desc.endsWith("/Mixin;")).findFirst().orElseThrow();
            // Only the first class in @Mixin's value is read as the target for the method
            // references checked below.
            ClassNode target = read(((Type) list(value(mixinAnnotation, "value")).get(0)).getInternalName());
            int injections = 0;
            for (MethodNode handler : mixin.methods) {
                for (AnnotationNode injector : annotations(handler.visibleAnnotations, handler.invisibleAnnotations)) {
                    // The descriptor "La/b/Inject;" becomes "a.b.Inject" and then "Inject" once
                    // everything up to the last dot is removed.
                    String kind = Type.getType(injector.desc).getClassName().replaceAll(".*\\.", "");
                    if (!INJECTORS.contains(kind)) continue;
                    injections++;
                    // What the handler takes before any captured arguments of the target method.
                    List<Type> base = new ArrayList<>();
                    // ModifyVariable and ModifyArg handlers receive the value they replace, which
                    // has the handler's own return type, so that type comes first.
                    if (kind.equals("ModifyVariable") || kind.equals("ModifyArg")) base.add(Type.getReturnType(handler.desc));
                    for (Object at : list(value(injector, "at"))) {
                        String invoked = (String) value((AnnotationNode) at, "target");
                        if (invoked == null) continue;
                        // A target like "Lowner;name(desc)" is split at the first semicolon into
                        // the owner internal name and the name plus descriptor, which must equal
                        // some method's name+desc exactly or the AssertionError names the string.
                        String owner = invoked.substring(1, invoked.indexOf(';'));
                        String member = invoked.substring(invoked.indexOf(';') + 1);
                        MethodNode called = read(owner).methods.stream().filter(m -> member.equals(m.name + m.desc))
                                .findFirst().orElseThrow(() -> new AssertionError(invoked));
                        if (kind.equals("Redirect")) {
                            // A Redirect handler takes the receiver first when the redirected call
                            // is an instance call, then that call's arguments; with several @At
                            // entries these accumulate in order.
                            if ((called.access & Opcodes.ACC_STATIC) == 0) base.add(Type.getObjectType(owner));
                            base.addAll(Arrays.asList(Type.getArgumentTypes(called.desc)));
                        }
                    }
                    for (Object reference : list(value(injector, "method"))) {
                        String ref = (String) reference;
                        int paren = ref.indexOf('(');
                        // A reference with no parenthesis matches by name alone, so an overloaded
                        // name without a descriptor finds two methods and fails the exactly-one
                        // check.
                        String name = paren < 0 ? ref : ref.substring(0, paren);
                        List<MethodNode> found = target.methods.stream()
                                .filter(m -> m.name.equals(name) && (paren < 0 || m.desc.equals(ref.substring(paren)))).toList();
                        assertEquals(1, found.size(), mixin.name + " " + ref);
                        List<Type> targetArgs = Arrays.asList(Type.getArgumentTypes(found.get(0).desc));
                        List<Type> handlerArgs = Arrays.asList(Type.getArgumentTypes(handler.desc));
                        if (kind.equals("Inject")) {
                            // An Inject handler must take exactly the target's arguments followed
                            // by one callback-info parameter; the contains check also accepts
                            // CallbackInfoReturnable, and the handler must be static exactly when
                            // the target is.
                            assertEquals(targetArgs, handlerArgs.subList(0, handlerArgs.size() - 1), handler.name);
                            assertTrue(handlerArgs.get(handlerArgs.size() - 1).getClassName().contains(".callback.CallbackInfo"));
                            assertEquals((found.get(0).access & Opcodes.ACC_STATIC) != 0, (handler.access & Opcodes.ACC_STATIC) != 0);
                        } else {
                            List<Type> captured = new ArrayList<>(base);
                            captured.addAll(targetArgs);
                            // Other kinds may take only the base types or the base types plus
                            // every target argument; e.g. a Redirect of an instance call
                            // owner.f(I)V inside m(Ljava/lang/String;)V accepts (owner, int) or
                            // (owner, int, String).
                            assertTrue(handlerArgs.equals(base) || handlerArgs.equals(captured), handler.name + " " + handlerArgs);
                        }
                    }
                }
            }
            // A listed mixin with no injector annotations at all fails here.
            assertTrue(injections > 0, mixin.name);
        }
    }
}

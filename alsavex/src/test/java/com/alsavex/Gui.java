/*
 * Reflection helpers for driving the settings screen in tests. get reads private methods and
 * fields of the open screen and its rows, box and row turn them into hit boxes, and click presses
 * the centre of a box. The screen records those boxes while drawing, so the helpers that click by
 * name draw a frame first. settings snapshots the live config as JSON, and restore copies a
 * snapshot back and saves it.
 */
package com.alsavex;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import net.fabricmc.loader.api.FabricLoader;

import standin.host.Host;

/**
 * Clicks what the open screen drew, where it recorded its hit boxes while drawing (private members read by
 * reflection); and puts the settings back after a test changed them through the screen.
 */
final class Gui {
    private static final Gson GSON = new Gson();

    private Gui() {}

    /** A private method's result for these arguments, else a field, or its map's entry for the one argument. */
    static Object get(Object o, String name, Object... args) throws Exception {
        // Only methods declared on the object's own class are searched, not inherited ones. The
        // first with the same name and argument count is invoked, so overloads are told apart by
        // count alone.
        for (Method m : o.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(o, args);
            }
        }
        // With no method of that name and count, a field is required; getDeclaredField throws
        // NoSuchFieldException when there is none.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // With arguments, the field must hold a Map and the first argument is its key; further
        // arguments are ignored.
        return args.length > 0 ? ((Map<?, ?>) f.get(o)).get(args[0]) : f.get(o);
    }

    /** A box {x, y, w, h} the open screen recorded. */
    static float[] box(String name, Object... args) throws Exception {
        return (float[]) get(Host.client().screen, name, args);
    }

    static void click(float[] r) {
        // The centre of {x, y, w, h}: for {10, 20, 30, 40} the click lands at (25, 40).
        Host.click(r[0] + r[2] / 2, r[1] + r[3] / 2);
        // A frame after the click lets the screen react and record its new boxes before the next
        // lookup.
        Host.frame();
    }

    /** Draws a frame, then clicks the named box. */
    static void click(String name, Object... args) throws Exception {
        Host.frame();
        click(box(name, args));
    }

    /** The settings rows the screen drew last (the current tab, filtered by the search). */
    static List<Object> rows() throws Exception {
        List<Object> rows = new ArrayList<>();
        for (Object s : (List<?>) get(Host.client().screen, "sections")) rows.addAll((List<?>) get(s, "rows"));
        return rows;
    }

    static List<String> labels() throws Exception {
        List<String> labels = new ArrayList<>();
        for (Object r : rows()) labels.add((String) get(r, "label"));
        return labels;
    }

    /** The control of the first row with this label: {x, y, w, h}, plus the segment boxes and the slider track. */
    static Object row(String label) throws Exception {
        Host.frame();
        // The first row with the label wins; a missing label fails and lists the labels that were
        // drawn.
        for (Object r : rows()) if (label.equals(get(r, "label"))) return r;
        throw new AssertionError("no row " + label + " in " + labels());
    }

    static float f(Object row, String field) throws Exception {
        return (float) get(row, field);
    }

    static void clickRow(String label) throws Exception {
        Object r = row(label);
        click(new float[] {f(r, "ctrlX"), f(r, "ctrlY"), f(r, "ctrlW"), f(r, "ctrlH")});
    }

    static void clickOption(String label, int i) throws Exception {
        Object r = row(label);
        // Segments share the row's optY and optH; only the x and width differ per index.
        click(new float[] {((float[]) get(r, "optX"))[i], f(r, "optY"), ((float[]) get(r, "optW"))[i], f(r, "optH")});
    }

    /** Clicks an item of the open popover (dropdown options, colour presets, then the chroma switch). */
    static void clickPopover(int i) throws Exception {
        Host.frame();
        List<?> items = (List<?>) get(Host.client().screen, "popItems");
        // A negative index counts from the end, so -1 is the last item.
        Object p = items.get(i < 0 ? items.size() + i : i);
        click(new float[] {f(p, "x"), f(p, "y"), f(p, "w"), f(p, "h")});
    }

    static void type(String text) {
        text.chars().forEach(Host::typeChar);
    }

    /** What the config file holds now. */
    static ConfigManager.Config saved() {
        // A new ConfigManager reads the file itself, so this shows only what was saved, not
        // unsaved changes in the live config.
        return new ConfigManager(FabricLoader.getInstance().getConfigDir().resolve("alsavex.json")).getConfig();
    }

    static String settings() {
        // JSON of the live config; tests compare two of these strings to check that nothing
        // changed.
        return GSON.toJson(AlsaVexMod.config.getConfig());
    }

    /** Puts every setting back as it was and saves them. */
    static void restore(String settings) throws Exception {
        ConfigManager.Config cfg = AlsaVexMod.config.getConfig(), old = GSON.fromJson(settings, ConfigManager.Config.class);
        for (Field f : ConfigManager.Config.class.getFields()) {
            // Fields are copied into the existing Config object rather than replacing it, so code
            // that holds a reference sees the old values again; static fields are left alone.
            if (!Modifier.isStatic(f.getModifiers())) f.set(cfg, f.get(old));
        }
        AlsaVexMod.config.save();
    }
}

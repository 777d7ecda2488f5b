/*
 * Owns one process-wide NanoVG GL3 context and the fonts and images loaded into it, and wraps each
 * NanoVG frame so drawing leaves the surrounding OpenGL state as it found it. init creates the
 * context, then loads fonts, a main icon and a set of named icons from classpath resources. The
 * direct buffers holding that data stay referenced in static fields because NanoVG reads from that
 * memory. Callers bracket drawing with beginFrame and endFrame: beginFrame records the current GL
 * bindings and prepares the target framebuffer, and endFrame flushes NanoVG and puts the recorded
 * state back. destroy deletes the images and the context and resets the handles, so a later get or
 * beginFrame runs init again.
 */
package com.alsavex.gui.clickgui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.lwjgl.nanovg.NanoVG;
import org.lwjgl.nanovg.NanoVGGL3;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

/**
 * NanoVG rendering context manager.
 * Handles initialization, frame management, and GL state save/restore.
 */
public final class NanoVGContext {

    /**
     * Native context handle; 0 means not created or creation failed, and destroy sets it to -1.
     */
    private static long vg = 0;
    /**
     * Font and image ids use -1 for "not loaded", the value NanoVG returns when creation fails.
     */
    private static int fontRegular = -1;
    private static int fontBold = -1;
    private static int fontMinecraft = -1;
    private static int iconImage = -1;
    /**
     * Set only after every loader has run, so a failed init leaves it false and the next get or
     * beginFrame retries.
     */
    private static boolean initialized = false;
    private static boolean drawing = false;
    /**
     * One-shot flags for diagnostics; destroy does not reset them, so they fire once per process.
     */
    private static boolean debugLogged = false;
    private static boolean samplerDebugLogged = false;
    // Number of beginFrame calls logged so far (limits diagnostic spam)
    private static int frameDebugCount = 0;
    private static final int FRAME_DEBUG_LIMIT = 5;

    // Keep font buffers alive - NanoVG holds pointers to this memory
    private static ByteBuffer fontRegularBuffer = null;
    /**
     * Shares the regular buffer after loadFonts, since the bold face is the regular one.
     */
    private static ByteBuffer fontBoldBuffer = null;
    private static ByteBuffer fontMinecraftBuffer = null;
    private static ByteBuffer iconBuffer = null;

    // Commission icon images (NanoVG images keyed by name)
    private static final Map<String, Integer> commissionIcons = new HashMap<>();
    /**
     * Holds each icon's bytes under the same name as its handle; only successful images enter
     * either map, so both always hold the same keys.
     */
    private static final Map<String, ByteBuffer> commissionIconBuffers = new HashMap<>();

    // Saved GL state
    private static int previousProgram;
    /**
     * A single slot of saved state written by saveGLState and read by restoreGLState, so frames
     * cannot nest; beginFrame refuses to, using the drawing flag.
     */
    private static int previousVao;
    private static int previousArrayBuffer;
    private static int previousElementBuffer;
    private static int previousTexture;
    private static int previousActiveTexture;
    private static int previousFramebuffer;
    /**
     * Viewport is stored as x, y, width, height; blend factors as src RGB, dst RGB, src alpha, dst
     * alpha, the argument order of glBlendFuncSeparate.
     */
    private static int[] previousViewport = new int[4];
    private static int[] previousBlendFunc = new int[4];
    private static boolean previousBlend;
    private static boolean previousDepthTest;
    private static boolean previousCullFace;
    private static boolean previousScissorTest;
    private static boolean previousStencilTest;

    // Font names
    public static final String FONT_REGULAR = "regular";
    public static final String FONT_BOLD = "bold";
    public static final String FONT_MINECRAFT = "minecraft";

    /**
     * Static-only holder; no instances.
     */
    private NanoVGContext() {
    }

    /**
     * Initialize NanoVG. Call once after GL is available.
     */
    public static void init() {
        // Repeated calls after success do nothing.
        if (initialized) return;

        try {
            // Antialiasing is requested for all paths drawn through this context.
            vg = NanoVGGL3.nvgCreate(NanoVGGL3.NVG_ANTIALIAS);
            if (vg == 0) {
                System.err.println("[AlsaVex] Failed to create NanoVG context");
                return;
            }

            // Every loader passes vg to NanoVG, so they must run after the context exists.
            loadFonts();
            loadIcon();
            loadCommissionIcons();
            initialized = true;
            System.out.println("[AlsaVex] NanoVG initialized successfully");
        } catch (Exception e) {
            System.err.println("[AlsaVex] Exception during NanoVG initialization: " + e.getMessage());
            e.printStackTrace();
            // Zeroing vg makes beginFrame skip drawing instead of using a half-initialized
            // context.
            vg = 0;
        }
    }

    /**
     * Regular face: the bundled font first, then a system font from disk; bold then mirrors
     * whatever regular ended with, including -1 if both failed.
     */
    private static void loadFonts() {
        // Try to load the bundled Roboto font first
        FontLoadResult regular = loadFont("/assets/alsavex/fonts/Roboto-Medium.ttf", FONT_REGULAR);
        if (regular != null) {
            fontRegular = regular.fontId;
            fontRegularBuffer = regular.buffer;
        }

        // If custom font failed, try to use a fallback
        if (fontRegular == -1) {
            FontLoadResult system = loadSystemFont(FONT_REGULAR);
            if (system != null) {
                fontRegular = system.fontId;
                fontRegularBuffer = system.buffer;
            }
        }

        // Use same font for bold
        fontBold = fontRegular;
        // Bold shares the regular id, so getFontBold and getFontRegular return the same face.
        fontBoldBuffer = fontRegularBuffer;

        if (fontRegular == -1) {
            System.err.println("[AlsaVex] Warning: No fonts loaded. Text may not render correctly.");
        } else {
            System.out.println("[AlsaVex] Font loaded successfully, ID: " + fontRegular);
        }

        // Load Minecraftia for the Minecraft font option
        FontLoadResult minecraft = loadFont("/assets/alsavex/fonts/Minecraftia-Regular.ttf", FONT_MINECRAFT);
        // If the bundled file is missing or rejected, fontMinecraft stays -1.
        if (minecraft != null) {
            fontMinecraft = minecraft.fontId;
            fontMinecraftBuffer = minecraft.buffer;
            System.out.println("[AlsaVex] Monocraft font loaded successfully, ID: " + fontMinecraft);
        } else {
            System.out.println("[AlsaVex] Monocraft font not found, Minecraft font option will fall back to Roboto");
        }
    }

    /**
     * Pairs a NanoVG font id with the buffer it reads from so the caller can keep that buffer
     * referenced.
     */
    private static class FontLoadResult {
        final int fontId;
        final ByteBuffer buffer;

        FontLoadResult(int fontId, ByteBuffer buffer) {
            this.fontId = fontId;
            this.buffer = buffer;
        }
    }

    /**
     * Returns null when the resource is missing, cannot be read, or NanoVG rejects the data; the
     * font is registered under fontName for use with nvgFontFace.
     */
    private static FontLoadResult loadFont(String resourcePath, String fontName) {
        try {
            InputStream is = NanoVGContext.class.getResourceAsStream(resourcePath);
            if (is == null) return null;

            byte[] data = is.readAllBytes();
            is.close();

            // Create ByteBuffer that will persist
            ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            buffer.put(data);
            // flip sets position to 0 and limit to the data length, e.g. a 1000-byte file gives
            // position 0, limit 1000, so NanoVG sees the whole file.
            buffer.flip();

            // Passing false tells NanoVG not to free this memory, leaving ownership with the Java
            // buffer.
            int fontId = NanoVG.nvgCreateFontMem(vg, fontName, buffer, false);
            if (fontId == -1) {
                return null;
            }

            return new FontLoadResult(fontId, buffer);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Chooses candidate paths by a substring of the os.name property, then returns the first file
     * that exists and that NanoVG accepts; unreadable files are skipped, and null means none
     * worked.
     */
    private static FontLoadResult loadSystemFont(String fontName) {
        String os = System.getProperty("os.name").toLowerCase();
        String[] possiblePaths;

        if (os.contains("win")) {
            possiblePaths = new String[]{
                    "C:/Windows/Fonts/segoeui.ttf",
                    "C:/Windows/Fonts/arial.ttf"
            };
        } else if (os.contains("mac")) {
            possiblePaths = new String[]{
                    "/System/Library/Fonts/Helvetica.ttc",
                    "/Library/Fonts/Arial.ttf"
            };
        } else {
            possiblePaths = new String[]{
                    "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf",
                    "/usr/share/fonts/TTF/DejaVuSans.ttf"
            };
        }

        // Candidates are tried in array order, so earlier paths win when several are present.
        for (String fontPath : possiblePaths) {
            try {
                File fontFile = new File(fontPath);
                if (fontFile.exists()) {
                    byte[] data = Files.readAllBytes(fontFile.toPath());

                    ByteBuffer buffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
                    buffer.put(data);
                    buffer.flip();

                    int fontId = NanoVG.nvgCreateFontMem(vg, fontName, buffer, false);
                    if (fontId != -1) {
                        System.out.println("[AlsaVex] Loaded system font: " + fontPath);
                        return new FontLoadResult(fontId, buffer);
                    }
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Loads the main icon; the flags value 0 requests no image options, and on any failure
     * iconImage stays -1.
     */
    private static void loadIcon() {
        try {
            InputStream is = NanoVGContext.class.getResourceAsStream("/assets/alsavex/icons/icon.png");
            if (is == null) {
                System.err.println("[AlsaVex] Icon not found in resources");
                return;
            }

            byte[] data = is.readAllBytes();
            is.close();

            iconBuffer = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
            iconBuffer.put(data);
            iconBuffer.flip();

            iconImage = NanoVG.nvgCreateImageMem(vg, 0, iconBuffer);
            if (iconImage == -1) {
                System.err.println("[AlsaVex] Failed to create NanoVG image from icon");
                iconBuffer = null;  // Free the buffer if image creation failed
            } else {
                System.out.println("[AlsaVex] Icon loaded successfully, ID: " + iconImage);
            }
        } catch (IOException e) {
            System.err.println("[AlsaVex] Failed to load icon: " + e.getMessage());
        }
    }

    /**
     * Names map to resource files by appending ".png"; missing files and failed reads are skipped
     * silently.
     */
    private static void loadCommissionIcons() {
        String[] iconNames = {
            "glacite", "goblin_head", "iron_sword", "minecart", "mithril",
            "raffle", "rough_amber_gemstone", "rough_amethyst_gemstone",
            "rough_aquamarine_gemstone", "rough_citrine_gemstone",
            "rough_jade_gemstone", "rough_jasper_gemstone",
            "rough_onyx_gemstone", "rough_opal_gemstone",
            "rough_peridot_gemstone", "rough_ruby_gemstone",
            "rough_sapphire_gemstone", "rough_topaz_gemstone",
            "star_sentry", "suspicious_scrap", "titanium",
            "treasure_hoarder", "tungsten", "umber", "yog"
        };

        // Counts only images NanoVG accepted, e.g. 25 names with 3 missing files logs 22.
        int loaded = 0;
        for (String name : iconNames) {
            try {
                InputStream is = NanoVGContext.class.getResourceAsStream(
                        "/assets/alsavex/icons/commissions/" + name + ".png");
                if (is == null) continue;

                byte[] data = is.readAllBytes();
                is.close();

                ByteBuffer buf = ByteBuffer.allocateDirect(data.length).order(ByteOrder.nativeOrder());
                buf.put(data);
                buf.flip();

                int handle = NanoVG.nvgCreateImageMem(vg, 0, buf);
                if (handle != -1) {
                    commissionIcons.put(name, handle);
                    commissionIconBuffers.put(name, buf);
                    loaded++;
                }
            } catch (IOException ignored) {
            }
        }
        System.out.println("[AlsaVex] Loaded " + loaded + " commission icons");
    }

    /** Returns NanoVG image handle for the given icon name, or -1 if not found. */
    public static int getCommissionIcon(String name) {
        // Gives -1 both for unknown names and for names whose file was missing or rejected.
        return commissionIcons.getOrDefault(name, -1);
    }

    /**
     * -1 when the icon failed to load.
     */
    public static int getIconImage() { return iconImage; }

    /** Get the NanoVG context handle. */
    public static long get() {
        // Lazily initializes; the result is 0 if context creation failed.
        if (!initialized) init();
        return vg;
    }

    /** Check if NanoVG is initialized and ready. */
    public static boolean isInitialized() { return initialized && vg != 0; }

    /** Check if currently in a frame. */
    public static boolean isDrawing() { return drawing; }

    /**
     * Begin a NanoVG frame. Must be called before any NanoVG drawing.
     *
     * @param width  viewport width
     * @param height viewport height
     * @param fbo    target framebuffer ID (0 = default framebuffer)
     */
    public static void beginFrame(int width, int height, int fbo) {
        // Lazy init lets the first frame create the context once GL is current.
        if (!initialized) {
            init();
        }

        // If initialization failed, don't try to draw
        if (vg == 0) return;

        // A nested call would overwrite the saved GL state, so it is logged and ignored.
        if (drawing) {
            System.err.println("[AlsaVex] Already drawing, but called beginFrame");
            return;
        }

        // Only the first five frames are logged.
        if (frameDebugCount < FRAME_DEBUG_LIMIT) {
            frameDebugCount++;
            System.out.println("[CHUD DEBUG] beginFrame #" + frameDebugCount
                    + " on thread: " + Thread.currentThread().getName()
                    + " | fbo=" + fbo
                    + " | size=" + width + "x" + height);
        }

        // Save current GL state
        saveGLState();

        // Debug diagnostics - log on first frame
        if (!debugLogged) {
            // Logs once per process, after saveGLState, so the "previous" values describe the
            // caller's state.
            System.out.println("[CHUD DEBUG] NanoVG beginFrame diagnostics:");
            System.out.println("[CHUD DEBUG]   NVG context: " + vg);
            System.out.println("[CHUD DEBUG]   Font regular: " + fontRegular + ", bold: " + fontBold);
            System.out.println("[CHUD DEBUG]   Previous FBO: " + previousFramebuffer);
            System.out.println("[CHUD DEBUG]   Target FBO: " + fbo);
            System.out.println("[CHUD DEBUG]   Viewport: " + previousViewport[2] + "x" + previousViewport[3]);
            System.out.println("[CHUD DEBUG]   Requested size: " + width + "x" + height);
            System.out.println("[CHUD DEBUG]   Blend=" + previousBlend + " Depth=" + previousDepthTest
                    + " Scissor=" + previousScissorTest + " Stencil=" + previousStencilTest);
            System.out.println("[CHUD DEBUG]   Program=" + previousProgram + " VAO=" + previousVao);
            debugLogged = true;
        }

        // Render into the target framebuffer
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, fbo);
        // Viewport matches the size passed to nvgBeginFrame, so NanoVG's coordinates map
        // one-to-one to pixels.
        GL11.glViewport(0, 0, width, height);

        // Unit 0 is made active both for the sampler query below and for NanoVG's texture binds.
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        if (!samplerDebugLogged) {
            samplerDebugLogged = true;
            System.out.println("[CHUD DEBUG] Sampler bound on active unit before NanoVG: " + GL11.glGetInteger(GL33.GL_SAMPLER_BINDING));
        }
        // Unbind sampler objects so NanoVG's texture parameters apply
        for (int unit = 0; unit < 8; unit++) {
            // restoreGLState does not rebind samplers, so units 0 to 7 end the frame with no
            // sampler bound.
            GL33.glBindSampler(unit, 0);
        }
        // Depth and scissor tests are off so leftover depth values or clip rectangles do not hide
        // 2D paths; endFrame puts back the saved flags, but the color mask set below is not saved.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        // Enable writing to all color channels
        GL11.glColorMask(true, true, true, true);

        // NanoVG frame setup
        NanoVG.nvgBeginFrame(vg, width, height, 1.0f);
        // Default text alignment is left and vertically centered, so a text call's y is the line's
        // middle unless the caller changes it.
        NanoVG.nvgTextAlign(vg, NanoVG.NVG_ALIGN_LEFT | NanoVG.NVG_ALIGN_MIDDLE);

        // Set last, so every early return above leaves drawing false.
        drawing = true;
    }

    /**
     * End the current frame and restore GL state.
     */
    public static void endFrame() {
        // An unmatched endFrame is logged and ignored.
        if (!drawing) {
            System.err.println("[AlsaVex] Not drawing, but called endFrame");
            return;
        }

        if (vg == 0) return;

        // Flushing issues NanoVG's GL draw calls, so it must run while the target framebuffer and
        // viewport are still bound, before the restore.
        NanoVG.nvgEndFrame(vg);
        restoreGLState();
        drawing = false;
    }

    /**
     * Leaves texture unit 0 active as a side effect; the caller's unit is only put back at the end
     * of restoreGLState.
     */
    private static void saveGLState() {
        previousProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        previousVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
        previousArrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
        previousElementBuffer = GL11.glGetInteger(GL15.GL_ELEMENT_ARRAY_BUFFER_BINDING);
        // NanoVG binds its images on unit 0, so that unit's texture is the one saved; the caller's
        // active unit is put back after it in restoreGLState.
        previousActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
        GL13.glActiveTexture(GL13.GL_TEXTURE0);
        previousTexture = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
        // Read before beginFrame binds the target framebuffer, so these describe the caller's
        // binding.
        previousFramebuffer = GL11.glGetInteger(GL30.GL_FRAMEBUFFER_BINDING);
        GL11.glGetIntegerv(GL11.GL_VIEWPORT, previousViewport);

        // Each factor is read separately so RGB and alpha blending are restored independently.
        previousBlendFunc[0] = GL11.glGetInteger(GL14.GL_BLEND_SRC_RGB);
        previousBlendFunc[1] = GL11.glGetInteger(GL14.GL_BLEND_DST_RGB);
        previousBlendFunc[2] = GL11.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
        previousBlendFunc[3] = GL11.glGetInteger(GL14.GL_BLEND_DST_ALPHA);

        previousBlend = GL11.glIsEnabled(GL11.GL_BLEND);
        previousDepthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        previousCullFace = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        previousScissorTest = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);
        previousStencilTest = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);
    }

    private static void restoreGLState() {
        // Clears NanoVG's own scissor state; the GL scissor test is restored from the saved flag
        // below.
        NanoVG.nvgResetScissor(vg);

        // The VAO is unbound first because the element buffer binding belongs to the bound VAO, so
        // zeroing it otherwise would change NanoVG's VAO.
        GL30.glBindVertexArray(0);
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
        GL30.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

        // Reset pixel store parameters
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
        // Unpack state is set to fixed values rather than saved ones: alignment 1, no row length
        // and no skipped pixels or rows.
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);

        if (previousBlend) GL11.glEnable(GL11.GL_BLEND); else GL11.glDisable(GL11.GL_BLEND);
        if (previousDepthTest) GL11.glEnable(GL11.GL_DEPTH_TEST); else GL11.glDisable(GL11.GL_DEPTH_TEST);
        if (previousCullFace) GL11.glEnable(GL11.GL_CULL_FACE); else GL11.glDisable(GL11.GL_CULL_FACE);
        if (previousScissorTest) GL11.glEnable(GL11.GL_SCISSOR_TEST); else GL11.glDisable(GL11.GL_SCISSOR_TEST);
        if (previousStencilTest) GL11.glEnable(GL11.GL_STENCIL_TEST); else GL11.glDisable(GL11.GL_STENCIL_TEST);

        GL14.glBlendFuncSeparate(previousBlendFunc[0], previousBlendFunc[1], previousBlendFunc[2], previousBlendFunc[3]);

        // The VAO is rebound before the buffers so the saved element buffer goes back into the
        // caller's VAO.
        GL20.glUseProgram(previousProgram);
        GL30.glBindVertexArray(previousVao);
        GL30.glBindBuffer(GL15.GL_ARRAY_BUFFER, previousArrayBuffer);
        GL30.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, previousElementBuffer);
        // Bound before the active unit is restored, so the texture goes back on unit 0, where
        // saveGLState read it.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, previousTexture);
        GL13.glActiveTexture(previousActiveTexture);
        // Framebuffer and viewport are restored last, returning output to the caller's target.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, previousFramebuffer);
        GL11.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
    }

    /** Get the regular font ID. */
    public static int getFontRegular() {
        // -1 when neither the bundled nor a system font loaded.
        return fontRegular;
    }

    /** Get the bold font ID. */
    public static int getFontBold() {
        // Same id as the regular font.
        return fontBold;
    }

    /** Get the Minecraft font ID (Minecraftia). */
    public static int getFontMinecraft() {
        // -1 when the bundled file did not load.
        return fontMinecraft;
    }

    /**
     * Get the currently active font name.
     * @return Font name string for use with NanoVG.nvgFontFace()
     */
    public static String getActiveFont() {
        // Always the regular face's name, whatever loadFonts achieved.
        return FONT_REGULAR;
    }

    /**
     * Get the current font scale factor.
     * @return Font scale
     */
    public static float getFontScale() {
        // Fixed at 1.0, so multiplying sizes by it leaves them unchanged.
        return 1.0f;
    }

    /**
     * Get the current font Y offset for vertical alignment.
     * @return Y offset to apply to text position
     */
    public static float getFontYOffset() {
        // Fixed at 0, so text positions are used as given.
        return 0.0f;
    }

    /** Clean up NanoVG resources. */
    public static void destroy() {
        // Images are deleted before nvgDelete because deleting an image needs the live context.
        if (initialized && vg != -1) {
            if (iconImage != -1) {
                NanoVG.nvgDeleteImage(vg, iconImage);
                iconImage = -1;
            }
            for (int handle : commissionIcons.values()) {
                NanoVG.nvgDeleteImage(vg, handle);
            }
            commissionIcons.clear();
            commissionIconBuffers.clear();

            NanoVGGL3.nvgDelete(vg);
            // Handles are reset and initialized cleared so a later get or beginFrame builds a new
            // context; the buffers are dropped only after nvgDelete, which is the last point
            // NanoVG can read them.
            vg = -1;
            fontRegular = -1;
            fontBold = -1;
            fontMinecraft = -1;
            fontRegularBuffer = null;
            fontBoldBuffer = null;
            fontMinecraftBuffer = null;
            iconBuffer = null;
            initialized = false;
        }
    }
}

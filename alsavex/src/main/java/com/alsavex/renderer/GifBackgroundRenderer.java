/*
 * Plays an animated GIF from the bundled resources as a full-screen background. The first render
 * call triggers init, which decodes every frame once, composites each onto a shared canvas using
 * its offset and disposal method, and stores the results as class_1011 images with per-frame
 * delays in milliseconds. init then registers one class_1043 texture under TEXTURE_ID. Each later
 * render advances the frame once its delay has elapsed, copies that frame into the texture's image
 * and draws the texture. All state is static, so cleanup must run before init can load again, and
 * once a load fails rendering stays off.
 */
package com.alsavex.renderer;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class GifBackgroundRenderer {
    private static final class_2960 TEXTURE_ID = class_2960.method_60655("alsavex", "gif_background");
    /**
     * initialized and failed gate render; failed is set by any init error and is never cleared,
     * not even by cleanup.
     */
    private static boolean initialized = false;
    private static boolean failed = false;
    private static class_1011[] frames;
    /**
     * Display time of each frame in milliseconds, parallel to frames.
     */
    private static int[] delays;
    private static int currentFrame = 0;
    /**
     * Zero means no frame has been timed yet; render replaces it with the current time on its
     * first call, so frame 0 shows for its full delay.
     */
    private static long lastFrameTime = 0;
    private static int gifWidth;
    private static int gifHeight;
    private static class_1043 texture;

    public static void render(class_332 context, int width, int height) {
        if (failed) return;
        if (!initialized) {
            init();
            if (failed) return;
        }

        long now = System.currentTimeMillis();
        if (lastFrameTime == 0) lastFrameTime = now;

        // Advances at most one frame per call, even if several delays have passed; with three
        // frames, index 2 wraps to (2 + 1) % 3 = 0.
        if (now - lastFrameTime >= delays[currentFrame]) {
            currentFrame = (currentFrame + 1) % frames.length;
            lastFrameTime = now;

            // The image already held by texture is overwritten with the stored frame and
            // method_4524 is then called; if that image is null the index still moves but the
            // texture keeps its old pixels.
            class_1011 img = texture.method_4525();
            if (img != null) {
                img.method_4317(frames[currentFrame]);
                texture.method_4524();
            }
        }

        context.method_25290(class_10799.field_56883, TEXTURE_ID, 0, 0, 0,
                0, width, height, width, height);
    }

    private static void init() {
        try {
            InputStream is = GifBackgroundRenderer.class.getResourceAsStream("/assets/alsavex/gif/background.gif");
            if (is == null) {
                System.err.println("[AlsaVex] GIF background not found in resources");
                failed = true;
                return;
            }

            // next() throws if no GIF reader is available, and the outer catch turns that into
            // failed.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            ImageInputStream iis = ImageIO.createImageInputStream(is);
            reader.setInput(iis);

            // Passing true lets the reader scan the whole stream to count the frames.
            int numFrames = reader.getNumImages(true);
            if (numFrames <= 0) {
                System.err.println("[AlsaVex] GIF has no frames");
                failed = true;
                reader.dispose();
                iis.close();
                is.close();
                return;
            }

            // Canvas and texture size come from frame 0; later frames are drawn at their own
            // offsets onto that canvas.
            BufferedImage firstFrame = reader.read(0);
            gifWidth = firstFrame.getWidth();
            gifHeight = firstFrame.getHeight();

            frames = new class_1011[numFrames];
            delays = new int[numFrames];

            // One persistent canvas builds up the frames, because a GIF frame may cover only part
            // of the image and build on what earlier frames left.
            BufferedImage compositeCanvas = new BufferedImage(gifWidth, gifHeight, BufferedImage.TYPE_INT_ARGB);

            for (int i = 0; i < numFrames; i++) {
                BufferedImage frameImage = reader.read(i);
                IIOMetadata metadata = reader.getImageMetadata(i);

                int frameX = 0, frameY = 0, delay = 100;
                String disposalMethod = "none";

                // Any metadata error is swallowed, leaving whichever of the defaults had not yet
                // been replaced.
                try {
                    IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");

                    IIOMetadataNode imgDescriptor = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
                    if (imgDescriptor != null) {
                        frameX = Integer.parseInt(imgDescriptor.getAttribute("imageLeftPosition"));
                        frameY = Integer.parseInt(imgDescriptor.getAttribute("imageTopPosition"));
                    }

                    IIOMetadataNode gce = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
                    if (gce != null) {
                        String delayStr = gce.getAttribute("delayTime");
                        if (delayStr != null && !delayStr.isEmpty()) {
                            // GIF delays are stored in hundredths of a second
                            delay = Integer.parseInt(delayStr) * 10;
                            // A stored delay of 5 becomes 50 ms; a stored 0 gives 0, which is
                            // replaced by 100 ms.
                            if (delay <= 0) delay = 100;
                        }
                        disposalMethod = gce.getAttribute("disposalMethod");
                        if (disposalMethod == null) disposalMethod = "none";
                    }
                } catch (Exception ignored) {}

                delays[i] = delay;

                BufferedImage previousCanvas = null;
                // The canvas is copied before this frame is drawn, so restoreToPrevious can undo
                // the frame afterwards.
                if ("restoreToPrevious".equals(disposalMethod)) {
                    previousCanvas = new BufferedImage(gifWidth, gifHeight, BufferedImage.TYPE_INT_ARGB);
                    previousCanvas.getGraphics().drawImage(compositeCanvas, 0, 0, null);
                }

                Graphics2D g = compositeCanvas.createGraphics();
                g.drawImage(frameImage, frameX, frameY, null);
                g.dispose();

                // The snapshot is taken after drawing but before disposal, so disposal only
                // changes what later frames are drawn over.
                frames[i] = bufferedImageToNativeImage(compositeCanvas);

                switch (disposalMethod) {
                    // Clears only this frame's rectangle to transparent.
                    case "restoreToBackgroundColor" -> {
                        Graphics2D g2 = compositeCanvas.createGraphics();
                        g2.setComposite(java.awt.AlphaComposite.Clear);
                        g2.fillRect(frameX, frameY, frameImage.getWidth(), frameImage.getHeight());
                        g2.dispose();
                    }
                    case "restoreToPrevious" -> {
                        if (previousCanvas != null) {
                            Graphics2D g3 = compositeCanvas.createGraphics();
                            // Src replaces canvas pixels outright, so transparent areas of the
                            // saved copy overwrite as well.
                            g3.setComposite(java.awt.AlphaComposite.Src);
                            g3.drawImage(previousCanvas, 0, 0, null);
                            g3.dispose();
                        }
                    }
                }
            }

            reader.dispose();
            iis.close();
            is.close();

            texture = new class_1043("alsavex_gif_bg", gifWidth, gifHeight, false);
            class_1011 texImg = texture.method_4525();
            texImg.method_4317(frames[0]);
            texture.method_4524();

            // Registering under TEXTURE_ID is what lets render draw the texture by that id.
            class_310.method_1551().method_1531().method_4616(TEXTURE_ID, texture);

            initialized = true;
            // Restarts the animation; a lastFrameTime of 0 lets render start the clock on its next
            // call.
            currentFrame = 0;
            lastFrameTime = 0;

            System.out.println("[AlsaVex] GIF background loaded: " + numFrames + " frames, " + gifWidth + "x" + gifHeight);

        } catch (Exception e) {
            System.err.println("[AlsaVex] Failed to load GIF background: " + e.getMessage());
            e.printStackTrace();
            failed = true;
        }
    }

    /**
     * Copies the image pixel by pixel through getRGB, which returns ARGB ints, into a new
     * class_1011 of the same size that the caller then holds.
     */
    private static class_1011 bufferedImageToNativeImage(BufferedImage buffered) {
        int w = buffered.getWidth();
        int h = buffered.getHeight();
        class_1011 nativeImg = new class_1011(w, h, false);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = buffered.getRGB(x, y);
                // Coloured pixels with zero alpha are made fully opaque
                if ((argb & 0xFF000000) == 0 && argb != 0) {
                    // For example, 0x00FF0000 becomes 0xFFFF0000, while 0x00000000 stays fully
                    // transparent.
                    argb |= 0xFF000000;
                }
                nativeImg.method_61941(x, y, argb);
            }
        }
        return nativeImg;
    }

    /**
     * Unregisters the texture and closes each stored frame, then resets the animation so the next
     * render calls init again.
     */
    public static void cleanup() {
        if (texture != null) {
            class_310.method_1551().method_1531().method_4615(TEXTURE_ID);
            texture = null;
        }
        if (frames != null) {
            for (class_1011 frame : frames) {
                if (frame != null) frame.close();
            }
            frames = null;
        }
        initialized = false;
        currentFrame = 0;
        lastFrameTime = 0;
    }
}

/*
 * Imitates CameraX ImageCapture for tests without a camera. Once a camera provider has bound it,
 * takePicture writes a solid grey bitmap of the builder's resolution (480x640 unless set) to the
 * options' file and reports success or failure on the given executor.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/*
 * CameraX stand-in (a device: no camera here). Only the members the app calls; a capture writes
 * a plain placeholder image to the requested file and reports it saved.
 */
public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    /** Placeholder size when no target resolution is given. */
    private static final Size DEFAULT_SIZE = new Size(480, 640);

    private final Size resolution;
    private int flashMode;

    private ImageCapture(Size resolution, int flashMode) {
        this.resolution = resolution;
        this.flashMode = flashMode;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    /** Writes a solid grey image (PNG for a .png file, else JPEG) and reports it on the executor. */
    public void takePicture(final OutputFileOptions options, Executor executor,
                            final OnImageSavedCallback callback) {
        if (!isBound()) {
            executor.execute(() -> callback.onError(new ImageCaptureException("Not bound to a camera", null)));
            return;
        }
        executor.execute(() -> {
            // Unlike CameraX, which saves the camera's frame and mirrors it when the metadata
            // asks, this writes a grey image and ignores the metadata, rotation and capture mode.
            Bitmap bitmap = Bitmap.createBitmap(resolution.getWidth(), resolution.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            File file = options.file;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, 90, out)) {
                    throw new IOException("Could not encode the image");
                }
            } catch (IOException e) {
                callback.onError(new ImageCaptureException("Could not save the image", e));
                return;
            } finally {
                bitmap.recycle();
            }
            callback.onImageSaved(new OutputFileResults());
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class OutputFileResults {
    }

    /** Capture options; the placeholder image does not depend on them. */
    public static final class Metadata {

        private boolean reversedHorizontal;

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {

        final File file;
        final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static final class Builder {

            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static final class Builder {

        private Size resolution = DEFAULT_SIZE;
        private int flashMode = FLASH_MODE_OFF;

        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.resolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(resolution, flashMode);
        }
    }
}

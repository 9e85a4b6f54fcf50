package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

/*
 * CameraX stand-in (a device: no camera here). Only the members the app calls; a capture writes
 * a plain placeholder image to the requested file and reports it saved.
 */
public final class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private ImageAnalysis() {
    }

    /** Without a camera no frame arrives, so the analyzer is never called. */
    public void setAnalyzer(Executor executor, Analyzer analyzer) {
    }

    public static final class Builder {

        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}

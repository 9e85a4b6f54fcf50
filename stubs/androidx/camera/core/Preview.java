package androidx.camera.core;

import android.util.Size;

/*
 * CameraX stand-in (a device: no camera here). Only the members the app calls; a capture writes
 * a plain placeholder image to the requested file and reports it saved.
 */
public final class Preview extends UseCase {

    /** Receives the preview stream; here told only that the preview is running. */
    public interface SurfaceProvider {
        void onSurfaceRequested();
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        requestSurface();
    }

    @Override
    public void setBound(boolean bound) {
        super.setBound(bound);
        requestSurface();
    }

    private void requestSurface() {
        if (isBound() && surfaceProvider != null) {
            surfaceProvider.onSurfaceRequested();
        }
    }

    public static final class Builder {

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}

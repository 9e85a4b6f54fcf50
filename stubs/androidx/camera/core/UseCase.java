package androidx.camera.core;

/*
 * CameraX stand-in (a device: no camera here). Only the members the app calls; a capture writes
 * a plain placeholder image to the requested file and reports it saved.
 */
public abstract class UseCase {

    private boolean bound;

    /** Called by the camera provider when the use case is bound or unbound. */
    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return bound;
    }
}

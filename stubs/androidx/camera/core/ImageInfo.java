package androidx.camera.core;

/*
 * CameraX stand-in (a device: no camera here). Only the members the app calls; a capture writes
 * a plain placeholder image to the requested file and reports it saved.
 */
public interface ImageInfo {

    int getRotationDegrees();
}

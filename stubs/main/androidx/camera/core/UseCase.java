// Stand-in for CameraX's androidx.camera.core.UseCase, which no registry here serves.
package androidx.camera.core;

public abstract class UseCase {
}

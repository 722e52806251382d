package app.core;

/**
 * The side of a banner view that its controller fills (app.internal.task.AdController.BannerHost).
 */
public interface BannerContainer {
}

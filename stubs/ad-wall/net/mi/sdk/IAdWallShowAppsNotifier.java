package net.mi.sdk;

/**
 * Stand-in for the ad-wall SDK: told when the wall of recommended apps shows and when it goes.
 */
public interface IAdWallShowAppsNotifier {

    void onDismissApps();

    void onShowApps();
}

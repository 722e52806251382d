// Stand-in for com.appbrain.KeepClass from the ad SDK's library: a marker interface for classes
// that code shrinking must keep whole, because their members are called by name (here, from
// JavaScript). Not served by any registry here; it has no members.
package com.appbrain;

public interface KeepClass {
}

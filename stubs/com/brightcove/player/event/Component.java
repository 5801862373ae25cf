// Stand-in for the Brightcove player SDK (no registry serves it): marks a class that takes part in the player's events.
package com.brightcove.player.event;

public interface Component {
}

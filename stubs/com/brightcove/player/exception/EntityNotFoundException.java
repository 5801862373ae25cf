// Stand-in for the Brightcove player SDK (no registry serves it): a catalog entity that was looked for and not found.
package com.brightcove.player.exception;

public class EntityNotFoundException extends Exception {
    public EntityNotFoundException(String message) {
        super(message);
    }
}

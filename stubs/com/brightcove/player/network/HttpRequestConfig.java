// Stand-in for the Brightcove player SDK (no registry serves it): settings of a catalog request.
package com.brightcove.player.network;

public class HttpRequestConfig {
}

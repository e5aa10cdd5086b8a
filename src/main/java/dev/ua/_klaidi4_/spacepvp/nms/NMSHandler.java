/*
 * A single contract: implementations report a version string.
 */
package dev.ua._klaidi4_.spacepvp.nms;

public interface NMSHandler {
    String getVersion();
}

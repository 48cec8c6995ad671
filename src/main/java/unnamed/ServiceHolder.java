/*
 * Holds one mutable FlowController reference in a public field, nothing more.
 */
package unnamed;

public final class ServiceHolder {
   public FlowController service;
}

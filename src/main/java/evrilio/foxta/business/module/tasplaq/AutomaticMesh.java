package evrilio.foxta.business.module.tasplaq;

/**
 * A grid of node coordinates generated from the zones of a plate (see
 * {@link TasplaqVariant#generateAutomaticMesh()}): {@link Automatic2DMesh} along X for the 2D
 * plate modes, {@link Automatic3DMesh} along X and Y for the 3D ones. Callers cast it to the one
 * that the plate mode gives.
 */
public interface AutomaticMesh {
}

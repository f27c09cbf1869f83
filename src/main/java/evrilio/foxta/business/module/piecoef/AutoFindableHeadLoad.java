package evrilio.foxta.business.module.piecoef;

/**
 * Head load that is its own finder, so that it can be looked up in a head load manager.
 */
public interface AutoFindableHeadLoad extends InteractionDiagramHeadLoad, HeadLoadFinder {
}

package evrilio.foxta.gui.print.printshot;

import java.awt.Component;

import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.panel.GroupieGraphicsConfigurationPanel;

/**
 * Graphics printshot for the <em>Groupie</em> module.
 */
public class GroupieGraphicsPrintShot extends GraphicsPrintShot<GroupieVariant> {

  // ==============================================================================================
  // Constructors
  // ==============================================================================================

  /**
   * Constructor.
   *
   * @param variant
   *          The variant containing the printshot.
   * @param dataPanel
   *          The tab in the tree being overridden by the printshot.
   * @param visibilities
   *          The visibilities to apply to the document object list: what is visible/invisible among
   *          the different tree objects which appear in the data panel.
   * @param viewType
   *          The view type to be used for displaying the data panel.
   */
  public GroupieGraphicsPrintShot(final GroupieVariant variant, final DataPanel<GroupieVariant> dataPanel,
      final Sequence<? extends FoxtaObjectVisibility> visibilities, final ViewType viewType) {
    // The initial image is taken from the graphical panel at construction time, so the printshot
    // starts as a snapshot of what is displayed now.
    super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), variant, dataPanel, visibilities, viewType);
  }

  // ==============================================================================================
  // Accessors
  // ==============================================================================================

  @Override
  public Component getConfigurationPanel() {
    // A new configuration panel is built on each call.
    return new GroupieGraphicsConfigurationPanel(this);
  }
}

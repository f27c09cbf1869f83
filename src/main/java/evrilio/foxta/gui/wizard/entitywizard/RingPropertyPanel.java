/*
 * Swing form for editing a ring-shaped geometry through four numeric spinners for centre X, centre
 * Y, radius and thickness, each on a labelled row. initializePanel copies a Ring's values into the
 * spinners, and getOutput reads them back into a new StandardRing. Input that is not a Ring leaves
 * the form as it was.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Ring;
import evrilio.foxta.business.entity.geometry.StandardRing;

public class RingPropertyPanel extends AbstractContentPanel<Geometry>
{

   private final GUIFactory.PJSpinner centerXSpinner;

   private final GUIFactory.PJSpinner centerYSpinner;

   private final GUIFactory.PJSpinner radiusSpinner;

   private final GUIFactory.PJSpinner thicknessSpinner;

   public RingPropertyPanel()
   {
      super( new BorderLayout() );
      // A 7-row grid gives each row one seventh of the height, so the four filled rows keep a
      // fixed size and the three unused rows stay as blank space at the bottom. Rows are 20 pixels
      // apart.
      JPanel centerXPanel = new JPanel( new GridLayout( 7, 1, 0, 20 ) );
      add( centerXPanel );

      JPanel xPanel = new JPanel( new GridLayout( 1, 2, 10, 0 ) );
      centerXPanel.add( xPanel );
      xPanel.add( new JLabel( Resource.getLabel( "x_centre_m_tooltip" ) ) );
      // The centre coordinates start at 0.0, may be negative down to -1E100, and move in steps of
      // 0.5.
      centerXSpinner = GUIFactory.createSpinnerNum( 0.0, -1E100d, 1E100d, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00 );
      xPanel.add( centerXSpinner );

      JPanel yPanel = new JPanel( new GridLayout( 1, 2, 10, 0 ) );
      centerXPanel.add( yPanel );
      yPanel.add( new JLabel( Resource.getLabel( "y_centre_m_tooltip" ) ) );
      centerYSpinner = GUIFactory.createSpinnerNum( 0.0, -1E100d, 1E100d, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00 );
      yPanel.add( centerYSpinner );

      JPanel radiusPanel = new JPanel( new GridLayout( 1, 2, 10, 0 ) );
      centerXPanel.add( radiusPanel );
      radiusPanel.add( new JLabel( Resource.getLabel( "rayon_nominal_m_tooltip" ) ) );
      // A minimum of 0 stops the radius spinner from taking negative values, and thickness below
      // uses the same bound.
      radiusSpinner = GUIFactory.createSpinnerNum( 0.0, 0d, 1E100d, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00 );
      radiusPanel.add( radiusSpinner );

      JPanel thicknessPanel = new JPanel( new GridLayout( 1, 2, 10, 0 ) );
      centerXPanel.add( thicknessPanel );
      thicknessPanel.add( new JLabel( Resource.getLabel( "epaisseur_m_tooltip" ) ) );
      thicknessSpinner = GUIFactory.createSpinnerNum( 0.0, 0.d, 1E100d, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00 );
      thicknessPanel.add( thicknessSpinner );
   }

   @Override
   public Geometry getOutput()
   {
      // Each call builds a fresh ring, so the input given to initializePanel is never changed.
      Ring result = new StandardRing();
      // The cast throws ClassCastException if the spinner ever holds a value that is not a Double.
      result.centerXProperty().set( (Double) centerXSpinner.getValue() );
      result.centerYProperty().set( (Double) centerYSpinner.getValue() );
      result.radiusProperty().set( (Double) radiusSpinner.getValue() );
      result.thicknessProperty().set( (Double) thicknessSpinner.getValue() );
      return result;
   }

   @Override
   public void initializePanel( Geometry input )
   {
      // A null or non-Ring input fails this test, so the spinners keep whatever values they
      // already show.
      if ( input instanceof Ring )
      {
         centerXSpinner.setValue( ((Ring) input).centerXProperty().get() );
         centerYSpinner.setValue( ((Ring) input).centerYProperty().get() );
         radiusSpinner.setValue( ((Ring) input).radiusProperty().get() );
         thicknessSpinner.setValue( ((Ring) input).thicknessProperty().get() );
      }

   }

}

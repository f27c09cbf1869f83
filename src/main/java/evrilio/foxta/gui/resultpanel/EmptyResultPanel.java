/*
 * A result panel with a NullVariant type, null passed to its superclass, no images and no-op
 * handlers for actions and for returning to data input.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import evrilio.foxta.business.module.NullVariant;

public class EmptyResultPanel extends AbstractResultPanel<NullVariant>
{

    public EmptyResultPanel()
    {
        super( null );
    }

    @Override
    public BufferedImage[] getResultImages( ResultType resultType )
    {
        // A zero-length array is returned rather than null, so callers can loop over the result
        // without a null check.
        return new BufferedImage[0];
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
    }

    @Override
    public void returnToDataInput()
    {
    }
}

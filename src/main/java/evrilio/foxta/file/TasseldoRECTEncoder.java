/*
 * Writes one tab-separated line for each rectangle geometry of each entity whose role is an
 * external load. Entities with any other role, and geometries of any other kind, are skipped. Each
 * line combines the rectangle's x, y, width, height and orientation with the load's z and density.
 * An entity with several rectangles therefore gives several lines that share the same z and
 * density.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoRECTEncoder extends Encoder<TasseldoVariant> {
    public TasseldoRECTEncoder(TasseldoVariant variant) {
        super(variant);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter writer = prepareWriting(file);
        for (Entity entity : variant.entitiesProperty()) {
            Role role = entity.getRole();
            // instanceof is false for a null role, so entities that have no role are skipped as
            // well.
            if (!(role instanceof ExternalLoad))
                continue;
            ExternalLoad externalLoad = (ExternalLoad) role;
            for (Geometry geometry : entity.getGeometries()) {
                if (!(geometry instanceof Rectangle))
                    continue;
                Rectangle rectangle = (Rectangle) geometry;
                // The column order is x, y, z, width, height, orientation, density, and z and
                // density come from the load rather than from the rectangle.
                writer.write(rectangle.xProperty().get() + "\t" + rectangle.yProperty().get() + "\t" + externalLoad.zProperty().get() + "\t" +
                        rectangle.widthProperty().get() + "\t" + rectangle.heightProperty().get() + "\t" +
                        rectangle.orientationProperty().get() + "\t" + externalLoad.densityProperty().get());
                writer.newLine();
            }
        }
        writer.close();
    }
}

/*
 * Writes the triangles of every external load in the variant as a tab-separated text file, one
 * line per triangle: the vertex coordinates x1 y1 x2 y2 x3 y3, then the load's z and density.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoTRIEncoder extends Encoder<TasseldoVariant> {

    /**
     * @param variant the variant
     */
    public TasseldoTRIEncoder(TasseldoVariant variant) {
        super(variant);

    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter bwriter = prepareWriting(file);

        // For each external load
        for (Entity entity : variant.entitiesProperty()) {
            Role role = entity.getRole();
            // Entities whose role is not an ExternalLoad, including any with a null role, are
            // skipped.
            if (!(role instanceof ExternalLoad)) {
                continue;
            }
            ExternalLoad externalLoad = (ExternalLoad) role;
            // For each triangle
            for (Geometry geometry : entity.getGeometries()) {
                // Only Triangle geometries are written; a load with three triangles gives three
                // lines that repeat the same z and density.
                if (!(geometry instanceof Triangle)) {
                    continue;
                }
                Triangle triangle = (Triangle) geometry;
                String line = triangle.x1Property().get() + "";
                line += "\t" + triangle.y1Property().get();
                line += "\t" + triangle.x2Property().get();
                line += "\t" + triangle.y2Property().get();
                line += "\t" + triangle.x3Property().get();
                line += "\t" + triangle.y3Property().get();
                line += "\t" + externalLoad.zProperty().get();
                line += "\t" + externalLoad.densityProperty().get();
                bwriter.write(line);
                bwriter.newLine();
            }
        }
        bwriter.close();
    }
}

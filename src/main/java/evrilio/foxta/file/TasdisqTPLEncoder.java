/*
 * Writes a plate variant as a tab-separated input file based on an automatic 2D mesh that is
 * generated once at the start of encoding. The output starts with a flags line, a tolerance line
 * and the mesh's X zones. Counted sections follow for deactivated ranges, material zones,
 * distributed loads, node loads, soil layers and external loads, and finally separated and
 * plasticized node lists. Each section begins with its row count, and zone bounds given as X
 * coordinates are turned into mesh indices through getNodeIndex.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.Zone;
import evrilio.foxta.gui.MainFrame;

public class TasdisqTPLEncoder extends Encoder<TasplaqVariant> {

    public TasdisqTPLEncoder(TasplaqVariant getCurrentVariant) {
        super(getCurrentVariant);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter writer = prepareWriting(file);
        Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

        String decomposition;
        // The project's advanced subdivision count, when enabled, replaces the default of 20. The
        // last field on this line is 0 when the interface language is FR and 1 otherwise.
        if (MainFrame.getMainFrame().getProject().getUseAdvancedTasdisqSubdivisionCount())
        {
            decomposition = "" + MainFrame.getMainFrame().getProject().getAdvancedTasdisqSubdivisionCount();
        }
        else {
            decomposition = "20";
        }
        writeln(writer, variant.getReprendreMatrice() + "\t" + variant.getCalculIteratif() + "\t" + variant.getSauvegardeMatrice() + "\t" + decomposition + "\t"+(MainFrame.getMainFrame().getManager().getLangue().equals("FR")?0:1));

        String epsilon;
        // The tolerance defaults to 1e-4 unless the project's advanced tolerance is enabled. Xkur
        // is written as 0.0 when it is not defined.
        if (MainFrame.getMainFrame().getProject().getUseAdvancedTasdisqTolerance())
        {
            epsilon = "" + MainFrame.getMainFrame().getProject().getAdvancedTasdisqTolerance();
        }
        else {
            epsilon = "1e-4";
        }
        writeln(writer, variant.getZP() + "\t" + epsilon + "\t" + variant.getSeuilDecollement() + "\t" + variant.getSeuilPlastification() + "\t" + variant.getContrainteIni() + "\t" + 0 + "\t" + (variant.isXkurDefined() ? variant.getXkur() : 0.0));

        Zone[] zones = automaticMesh.identifyXZones();
        writeln(writer, "" + zones.length);

        for (int i = 0; i < zones.length; i++) {
            writeln(writer, "" + zones[i].getLength() + "\t" + zones[i].getSubdivisionCount());
        }

        List2<ZoneValue> arbitraryZones = new SmartList<>();
        // Each X element whose centre lies in no deactivated zone and no material zone becomes a
        // one-element zone from node i to node i+1. Containment is tested at each zone's own
        // minimum Y, so only the X position decides. These zones are written below together with
        // the deactivated zones.
        for (int i = 0; i < automaticMesh.getXElementCount(); i++) {
            double z = automaticMesh.getElementCenterX(i);
            boolean oneStrate = false;
            for (ZoneValue zoneNoDown : variant.getPlate().getZonesDesactivees()) {
                if (zoneNoDown.contains(z, zoneNoDown.getMinY())) {
                    oneStrate = true;
                    break;
                }
            }
            if (!oneStrate) {
                for (ZoneValue zoneValue : variant.getPlate().getZonesMateriau()) {
                    if (zoneValue.contains(z, zoneValue.getMinY())) {
                        oneStrate = true;
                        break;
                    }
                }
            }
            if (!oneStrate)
                arbitraryZones.add(new DefaultZoneValue(automaticMesh.getNodeX(i), automaticMesh.getNodeX(i + 1), 0.0, 0.0));
        }
        // This count covers the rows of both loops that follow.
        writeln(writer, "" + (variant.getPlate().getNbZonesDesactivees() + arbitraryZones.size()));
        for (ZoneValue zoneNoDown : variant.getPlate().getZonesDesactivees()) {
            int iZoneNoDownDebut = automaticMesh.getNodeIndex(zoneNoDown.getMinX());
            int iZoneNoDownFin = automaticMesh.getNodeIndex(zoneNoDown.getMaxX());
            // Node indices count from 0 and element i lies between nodes i and i+1, as built
            // above. Writing start+1 and end therefore gives the first and last element numbers
            // counted from 1; for example, nodes 2 to 5 give 3 and 5.
            writeln(writer, "" + (iZoneNoDownDebut + 1) + "\t" + iZoneNoDownFin);
        }
        for (ZoneValue zoneNoDown : arbitraryZones) {
            int iZoneNoDownDebut = automaticMesh.getNodeIndex(zoneNoDown.getMinX());
            int iZoneNoDownFin = automaticMesh.getNodeIndex(zoneNoDown.getMaxX());
            writeln(writer, "" + (iZoneNoDownDebut + 1) + "\t" + iZoneNoDownFin);
        }

        writeln(writer, "" + variant.getPlate().getNbZonesMateriau());
        for (ZoneValue zoneValue : variant.getPlate().getZonesMateriau()) {
            // Material zones use the same node-to-element conversion, followed by four values read
            // from the zone.
            int iPermDebut = automaticMesh.getNodeIndex(zoneValue.getMinX());
            int iPermFin = automaticMesh.getNodeIndex(zoneValue.getMaxX());
            writeln(writer,
                (iPermDebut + 1) + "\t" + iPermFin + "\t"
                + zoneValue.get(ZoneValue.ValueType.MODULE_ZONE) + "\t"
                + zoneValue.get(ZoneValue.ValueType.NU_ZONE) + "\t"
                + zoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE) + "\t"
                + zoneValue.get(ZoneValue.ValueType.MASSE_VOL_ZONE)
            );
        }
        // The count line comes from getNbChargesReparties, not from the list iterated below, so
        // the two must stay in step.
        writeln(writer, "" + variant.getPlate().getNbChargesReparties());
        for (ZoneValue zoneValue : variant.getPlate().getZonesChargementsRepartis()) {
            int iPermDebut = automaticMesh.getNodeIndex(zoneValue.getMinX());
            int iPermFin = automaticMesh.getNodeIndex(zoneValue.getMaxX());
            writeln(writer,
                (iPermDebut + 1) + "\t" + iPermFin + "\t"
                + zoneValue.get(ZoneValue.ValueType.CHARGE_ZONE) + "\t"
                + zoneValue.get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE)
            );
        }
        writeln(writer, "" + variant.getPlate().getNbChargesNoeuds());
        for (ZoneValue zoneValue : variant.getPlate().getZonesChargementsNoeuds()) {
            // A node load uses only the zone's minimum X. It writes that node's 1-based number as
            // both the start and the end of the range.
            int iNoeud = automaticMesh.getNodeIndex(zoneValue.getMinX());
            writeln(writer,
                (iNoeud + 1) + "\t" + (iNoeud + 1) + "\t"
                + zoneValue.get(ZoneValue.ValueType.EFFORT_2D_NOEUD) + "\t"
                + zoneValue.get(ZoneValue.ValueType.M_2D_NOEUD) + "\t"
                + zoneValue.get(ZoneValue.ValueType.RAIDEUR_2D_NOEUD) + "\t"
                + zoneValue.get(ZoneValue.ValueType.C_2D_NOEUD)
            );
        }

        writeln(writer, "" + variant.getTerrain().getSoilLayerCount());
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
            // Writes one row per soil layer: level, Young's modulus, Poisson coefficient and a
            // constant 0.0.
            writeln(writer,
                variant.getTerrain().getCotationAt(i) + "\t"
                + variant.getTerrain().getSoilLayerAt(i).getYoungModulus() + "\t"
                + variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() + "\t" + 0.0
            );
        }
        // When external loads are off, the section is still written with a count of 0, so the
        // later sections keep their place.
        if (variant.isExternalLoadsEnabled()) {
            writeln(writer, "" + variant.getExternalLoadCount());
            for (int i = 0; i < variant.getExternalLoadCount(); i++) {
                writeln(writer,
                    (variant.getExternalLoad(i).getCoordinates().getX() + "\t"
                    + variant.getExternalLoad(i).getCoordinates().getZ() + "\t"
                    + variant.getExternalLoad(i).getXLength() + "\t"
                    + variant.getExternalLoad(i).getCharge())
                );
            }
        } else {
            writeln(writer, "0");
        }
        // Nodes from every separated-node zone are gathered as 1-based numbers from start+1 to
        // end+1 inclusive, in first-seen order. Duplicates are skipped by a linear search; for
        // example, zones on nodes 0..2 and 2..3 give 1, 2, 3, 4. Each node is written as a
        // one-node range.
        if (variant.getPlate().isDecollementPlastificationManuel()) {
            List2<Integer> zonesNoDownNodes = new SmartList<>();
            for (ZoneValue zoneValue : variant.getPlate().getZonesNoeudsDecolles()) {
                int iPermDebut = automaticMesh.getNodeIndex(zoneValue.getMinX());
                int iPermFin = automaticMesh.getNodeIndex(zoneValue.getMaxX());
                for (int iNoeud = iPermDebut + 1; iNoeud <= iPermFin + 1; iNoeud++) {
                    boolean nodePresent = false;
                    for (Integer idList : zonesNoDownNodes)
                        if (idList == iNoeud) {
                            nodePresent = true;
                            break;
                        }
                    if (!nodePresent)
                        zonesNoDownNodes.add(iNoeud);
                }
            }
            writeln(writer, "" + zonesNoDownNodes.size());
            for (Integer noDownNode : zonesNoDownNodes) {
                writeln(writer, noDownNode + "\t" + noDownNode);
            }
        } else
            writeln(writer, "0");
        // Plasticized nodes are gathered and written the same way. Outside manual mode, both node
        // sections are written as 0.
        if (variant.getPlate().isDecollementPlastificationManuel()) {
            List2<Integer> plasticizedZones = new SmartList<>();
            for (ZoneValue zoneValue : variant.getPlate().getZonesNoeudsPlastifies()) {
                int iPermDebut = automaticMesh.getNodeIndex(zoneValue.getMinX());
                int iPermFin = automaticMesh.getNodeIndex(zoneValue.getMaxX());
                for (int iNoeud = iPermDebut + 1; iNoeud <= iPermFin + 1; iNoeud++) {
                    boolean nodePresent = false;
                    for (Integer idList : plasticizedZones)
                        if (idList == iNoeud) {
                            nodePresent = true;
                            break;
                        }
                    if (!nodePresent)
                        plasticizedZones.add(iNoeud);
                }
            }
            writeln(writer, "" + plasticizedZones.size());
            for (Integer plasticNode : plasticizedZones) {
                writeln(writer, plasticNode + "\t" + plasticNode);
            }
        } else
            writeln(writer, "0");
        writer.close();
    }
}

/*
 * Shows a small form where the user picks a soil type, then one of that type's soil states, and
 * reads off the alpha coefficient tied to that state. Picking a type rebuilds the state list from
 * the SoilState constants whose getSoilType matches it, then resets the state. Picking a state
 * copies its getAlpha into the alpha field, which the alpha label reads back on repaint. The
 * constructor builds and shows the window. After it closes, getWizardResult gives the last alpha
 * together with whether the OK button was pressed.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.EnumSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.gui.MainFrame;

/**
 * Fenetre pas-à-pas pour calculer Alpha
 *
 */
public class AlphaWizard extends Wizard
{
    /**
     * Becomes true only in the OK button handler; closing the window or pressing cancel leaves it
     * false.
     */
    private boolean validated = false;
    /**
     * Alpha of the currently selected soil state, kept in step by both combo listeners and read by
     * the alpha label and getWizardResult.
     */
    private double alpha;
    /**
     * The type combo drives the state combo: its listener replaces the state list whenever a new
     * type is selected.
     */
    private final PJComboBox<SoilType> soilTypesComboBox;
    private final PJComboBox<SoilState> soilStatesComboBox;

    public AlphaWizard(final Terrain terrain)
    {
        super(Resource.getLabel("assistant_alpha_fondsup_titre"));

        final JPanel panel = new JPanel(null);
        // Content is stacked top to bottom: the type row, the state row, then the alpha and button
        // row.
        panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.setContentPane(panel);

        soilTypesComboBox = GUIFactory.createComboBox(SoilType.class);
        // The default type is selected before the listener is attached, so the listener cannot run
        // here while soilStatesComboBox is still unassigned; the state combo built below reads
        // this selection for its first list.
        soilTypesComboBox.setSelectedIndex(0);
        soilTypesComboBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent event)
            {
                // A change of selection also reports the old item as DESELECTED; returning here
                // lets only the event for the new type rebuild the list.
                if (event.getStateChange() == ItemEvent.DESELECTED)
                {
                    return;
                }

                // Offers only the states whose getSoilType is the newly selected type, using the
                // same test as the selector given when the state combo is created.
                soilStatesComboBox.setNewValues(Tools.arrayAmong(EnumSet.allOf(SoilState.class), new Selector<SoilState>()
                {
                    @Override
                    public boolean shouldSelect(final SoilState soilState)
                    {
                        return soilState.getSoilType() == soilTypesComboBox.getSelectedItem2();
                    }
                }));
                // The first offered state is selected and alpha is recomputed from it at once, so
                // alpha never keeps the value of a state belonging to the previous type.
                soilStatesComboBox.setSelectedIndex(0);

                alpha = soilStatesComboBox.getSelectedItem2().getAlpha();

                // The alpha label builds its text in getText, so a repaint is what makes the new
                // value appear.
                AlphaWizard.this.repaint();
            }
        });
        soilTypesComboBox.setMaximumSize(new Dimension(350, 24));
        soilTypesComboBox.setPreferredSize(new Dimension(350, 24));
        final PJLabel soilTypeLabel = new PJLabel(Resource.getLabel("type_sol"));
        soilTypeLabel.setMaximumSize(new Dimension(100, 24));
        soilTypeLabel.setPreferredSize(new Dimension(100, 24));
        panel.add(GUIFactory.createPanel(new Component[]{soilTypeLabel, soilTypesComboBox}));

        // Built after the type combo has a selection, because the selector reads that selection to
        // restrict the first list to the default type's states.
        soilStatesComboBox = GUIFactory.createComboBox(SoilState.class, new Selector<SoilState>()
        {
            @Override
            public boolean shouldSelect(final SoilState soilState)
            {
                return soilState.getSoilType() == soilTypesComboBox.getSelectedItem2();
            }
        });
        // Gives the combo a selection so that getSelectedItem2 below has a state to read alpha
        // from.
        soilStatesComboBox.setSelectedIndex(0);
        soilStatesComboBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(final ItemEvent event)
            {
                // Reads the combo's current selection rather than the event's item, so unlike the
                // type listener it does not filter DESELECTED events.
                alpha = soilStatesComboBox.getSelectedItem2().getAlpha();
                AlphaWizard.this.repaint();
            }
        });
        soilStatesComboBox.setMaximumSize(new Dimension(350, 24));
        soilStatesComboBox.setPreferredSize(new Dimension(350, 24));
        final PJLabel soilStateLabel = new PJLabel(Resource.getLabel("etat_sol"));
        soilStateLabel.setMaximumSize(new Dimension(100, 24));
        soilStateLabel.setPreferredSize(new Dimension(100, 24));
        panel.add(GUIFactory.createPanel(new Component[]{soilStateLabel, soilStatesComboBox}));

        // Sets the starting alpha, so the label shows a value before any change and pressing OK at
        // once still returns the default state's alpha.
        alpha = soilStatesComboBox.getSelectedItem2().getAlpha();
        final PJLabel alphaLabel = new PJLabel(new ReadOnlyLabelModel()
        {
            @Override
            public String getText()
            {
                // The text is rebuilt from the current alpha on every getText call, so the label
                // never holds a copy that could go stale.
                try
                {
                    return "Alpha=" + GUIFactory.DECIMAL_FORMATTER_00.valueToString(alpha);
                }
                catch (final ParseException e)
                {
                    // valueToString can throw ParseException; the label then shows a question mark
                    // instead of failing.
                    return "Alpha=?";
                }
            }
        });
        alphaLabel.setMaximumSize(new Dimension(100, 24));
        alphaLabel.setPreferredSize(new Dimension(100, 24));

        final JButton sendButton = new JButton(Resource.getLabel("ok_bouton"));
        sendButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // The flag is set before dispose so that a caller reading getWizardResult after
                // the window closes sees the validation.
                AlphaWizard.this.validated = true;
                AlphaWizard.this.dispose();
            }
        });
        sendButton.setMaximumSize(new Dimension(70, 24));
        sendButton.setPreferredSize(new Dimension(70, 24));
        final JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent e)
            {
                // Closes without touching validated, so the result reports not validated.
                AlphaWizard.this.dispose();
            }
        });
        cancelButton.setMaximumSize(new Dimension(70, 24));
        cancelButton.setPreferredSize(new Dimension(70, 24));

        // Bottom row: the rigid areas push the alpha label and the two buttons to the right.
        panel.add(GUIFactory.createPanel(new Component[]{Box.createRigidArea(new Dimension(110, 24)), alphaLabel, Box.createRigidArea(new Dimension(110,
                24)), sendButton, cancelButton}));

        // A fixed 500 by 180 window that is disposed on close, so closing it from the title bar
        // behaves like cancel.
        this.setSize(500, 180);
        this.setResizable(false);
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        this.setLocationRelativeTo(MainFrame.getMainFrame());
        // The window is shown only at the end of the constructor, after every component and
        // listener is in place.
        this.setVisible(true);
    }


    /**
     * Retourne le résultat de la saisie dans la fenetre
     * 
     * @return résultat de la saisie dans la fenetre
     */
    public WizardResult getWizardResult()
    {
        // Takes a snapshot of validated and alpha. Alpha holds the last chosen state's value even
        // when not validated, so callers should check isValidated first.
        return new WizardResult(this.validated, this.alpha);
    }

    /**
     * Immutable pair returned to callers; its constructor is private, so only AlphaWizard creates
     * it.
     */
    public static class WizardResult
    {
        private final boolean validated;
        private final double alpha;

        private WizardResult(final boolean validated, final double alpha)
        {
            super();

            this.validated = validated;
            this.alpha = alpha;
        }

        public double getAlpha()
        {
            return this.alpha;
        }

        public boolean isValidated()
        {
            return this.validated;
        }
    }

    /**
     * Each of the sixteen constants fixes one alpha value and the soil type it belongs to, and
     * supplies through toString the label shown in the state combo. Values range from 1/4 for
     * SABLE_ET_GRAVIER_NORMALEMENT_CONSOLIDES_OU_NORMALEMENT_SERRES to 1 for
     * TOURBE_NORMALEMENT_CONSOLIDEE_OU_NORMALEMENT_SERREE and ARGILE_SURCONSOLIDEE_OU_TRES_SERREE.
     */
    private enum SoilState
    {
        TOURBE_NORMALEMENT_CONSOLIDEE_OU_NORMALEMENT_SERREE
        {
            @Override
            protected double getAlpha()
            {
                return 1d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.TOURBE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("tourbe_1_assistant_alpha");
            }
        },
        ARGILE_SURCONSOLIDEE_OU_TRES_SERREE
        {
            @Override
            protected double getAlpha()
            {
                // Evaluates to exactly 1.0.
                return 2d / 2d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.ARGILE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("argile_1_assistant_alpha");
            }
        },
        ARGILE_NORMALEMENT_CONSOLIDEE_OU_NORMALEMENT_SERREE
        {
            @Override
            protected double getAlpha()
            {
                // Fractions are written as double literals so the division is done in floating
                // point; 2d / 3d gives about 0.667, whereas integer 2 / 3 would give 0.
                return 2d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.ARGILE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("argile_2_assistant_alpha");
            }
        },
        ARGILE_SOUS_CONSOLIDEE_ALTEREE_REMANIEE_OU_LACHE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 2d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.ARGILE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("argile_3_assistant_alpha");
            }
        },
        LIMON_SURCONSOLIDE_OU_TRES_SERRE
        {
            @Override
            protected double getAlpha()
            {
                return 2d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.LIMON;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("limon_1_assistant_alpha");
            }
        },
        LIMON_NORMALEMENT_CONSOLIDE_OU_NORMALEMENT_SERRE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 2d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.LIMON;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("limon_2_assistant_alpha");
            }
        },
        LIMON_SOUS_CONSOLIDE_ALTERE_REMANIE_OU_LACHE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 2d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.LIMON;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("limon_3_assistant_alpha");
            }
        },
        SABLE_SURCONSOLIDE_OU_TRES_SERRE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 2d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.SABLE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("sable_1_assistant_alpha");
            }
        },
        SABLE_NORMALEMENT_CONSOLIDE_OU_NORMALEMENT_SERRE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.SABLE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("sable_2_assistant_alpha");
            }
        },
        SABLE_SOUS_CONSOLIDE_ALTERE_REMANIE_OU_LACHE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.SABLE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("sable_3_assistant_alpha");
            }
        },
        SABLE_ET_GRAVIER_SURCONSOLIDES_OU_TRES_SERRES
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.SABLE_ET_GRAVIER;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("sable_et_gravier_1_assistant_alpha");
            }
        },
        SABLE_ET_GRAVIER_NORMALEMENT_CONSOLIDES_OU_NORMALEMENT_SERRES
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 4d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.SABLE_ET_GRAVIER;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("sable_et_gravier_2_assistant_alpha");
            }
        },
        ROCHE_TRES_PEU_FRACTUREE
        {
            @Override
            protected double getAlpha()
            {
                return 2d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.ROCHE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("roche_1_assistant_alpha");
            }
        },
        ROCHE_NORMALE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 2d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.ROCHE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("roche_2_assistant_alpha");
            }
        },
        ROCHE_TRES_FRACTUREE
        {
            @Override
            protected double getAlpha()
            {
                return 1d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.ROCHE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("roche_3_assistant_alpha");
            }
        },
        ROCHE_TRES_ALTEREE
        {
            @Override
            protected double getAlpha()
            {
                return 2d / 3d;
            }

            @Override
            protected SoilType getSoilType()
            {
                return SoilType.ROCHE;
            }

            @Override
            public String toString()
            {
                return Resource.getLabel("roche_4_assistant_alpha");
            }
        };

        /**
         * Every constant must override both abstract methods; a new state that lacks either one
         * does not compile.
         */
        protected abstract double getAlpha();

        protected abstract SoilType getSoilType();

        /**
         * Declared abstract so every constant must supply its own label from Resource, which is
         * the text the combo shows.
         */
        @Override
        public abstract String toString();
    }

    /**
     * Six soil families. Each SoilState names one of them through getSoilType, and the type combo
     * lists these constants with toString as their text.
     */
    private enum SoilType
    {
        TOURBE
        {
            @Override
            public String toString()
            {
                return Resource.getLabel("tourbe_assistant_alpha");
            }
        },
        ARGILE
        {
            @Override
            public String toString()
            {
                return Resource.getLabel("argile_assistant_alpha");
            }
        },
        LIMON
        {
            @Override
            public String toString()
            {
                return Resource.getLabel("limon_assistant_alpha");
            }
        },
        SABLE
        {
            @Override
            public String toString()
            {
                return Resource.getLabel("sable_assistant_alpha");
            }
        },
        SABLE_ET_GRAVIER
        {
            @Override
            public String toString()
            {
                return Resource.getLabel("sable_et_gravier_assistant_alpha");
            }
        },
        ROCHE
        {
            @Override
            public String toString()
            {
                return Resource.getLabel("roche_assistant_alpha");
            }
        };

        @Override
        public abstract String toString();

        /**
         * Selects the states of this type through the same getSoilType comparison that the combo
         * selectors use; for example, ROCHE matches its four states.
         */
        private SoilState[] getSoilStates()
        {
            return Tools.arrayAmong(EnumSet.allOf(SoilState.class), new Selector<SoilState>()
            {
                @Override
                public boolean shouldSelect(final SoilState soilState)
                {
                    return soilState.getSoilType() == SoilType.this;
                }
            });
        }
    }
}
